/*
 * Shows payout card entries (GetCashNeedVO.CardBean) as checkable rows, each with an edit icon
 * and, when the entry has no account, a colored add prompt. The prompt text is built once in the
 * constructor and shared by all rows. Check clicks, and edit clicks from either the prompt or the
 * icon, go to the OnAdapterListener. The click handlers call it without a null check, so it has to
 * be set before the user can tap a row.
 */
package com.solvelin.fxbk.module.my.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.my.bean.GetCashNeedVO;

import java.util.List;

public class GetCashCardsAdapter extends BaseAdapter {

    private Context mContext;
    private List<GetCashNeedVO.CardBean> mBean;
    /**
     * A single styled prompt shared by every row; it is only styled in the constructor and not
     * changed afterwards.
     */
    private SpannableString mAddSpan;
    private OnAdapterListener mListener;

    public GetCashCardsAdapter(Context context, List<GetCashNeedVO.CardBean> beans) {
        this.mContext = context;
        this.mBean = beans;

        mAddSpan = new SpannableString("（去添加）");
        // The span range is [1, 4): in the five-character prompt it colors the three characters
        // inside the full-width brackets and leaves both brackets in the default color.
        mAddSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#fc9200")), 1, 4,  Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }
    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mBean == null ? 0 : mBean.size();
    }

    @Override
    public Object getItem(int i) {
        return mBean.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if(view == null) {
            holder = new ViewHolder();
            // Inflating with the parent and attachToRoot false gives the row layout params from
            // the parent without adding it to the parent yet.
            view = LayoutInflater.from(mContext).inflate(R.layout.listitem_get_cash_cards, viewGroup, false);
            holder.cb_select = view.findViewById(R.id.cb_listitem_get_cash_choose);
            holder.tv_edit = view.findViewById(R.id.tv_listitem_get_cash_edit);
            holder.iv_edit = view.findViewById(R.id.iv_listitem_get_cash_edit);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        try {
            final GetCashNeedVO.CardBean item = mBean.get(position);
            holder.cb_select.setText(item.simpleAccount);
            // Only an IsCheck of "1" checks the box; null or any other value unchecks it. Both
            // branches set the state, so a recycled row never keeps the old check.
            if("1".equals(item.IsCheck)) {
                holder.cb_select.setChecked(true);
            } else {
                holder.cb_select.setChecked(false);
            }
            // An empty or null Account shows the add prompt; otherwise the prompt is hidden, also
            // for recycled rows that showed it before.
            if(TextUtils.isEmpty(item.Account)) {
                holder.tv_edit.setVisibility(View.VISIBLE);
                holder.tv_edit.setText(mAddSpan);
            } else {
                holder.tv_edit.setVisibility(View.GONE);
            }
            // The CheckBox toggles itself on click, but each bind resets it from IsCheck, so the
            // shown state only lasts if IsCheck changes.
            holder.cb_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onItemCheckClick(item);
                }
            });
            // The prompt and the icon both report an edit click for the same item.
            holder.tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onItemEditClick(item);
                }
            });
            holder.iv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onItemEditClick(item);
                }
            });
        } catch (Exception ex) {
        }
        return view;
    }

    public void setOnAdapterListener(OnAdapterListener listener) {
        this.mListener = listener;
    }

    private class ViewHolder {
        CheckBox cb_select;
        TextView tv_edit;
        ImageView iv_edit;
    }

    public interface OnAdapterListener {
        void onItemCheckClick(GetCashNeedVO.CardBean bean);
        void onItemEditClick(GetCashNeedVO.CardBean bean);
    }
}
