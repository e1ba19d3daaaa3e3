/*
 * Lists FamilyVO members in one of two row layouts, picked by the isExistKingdom flag passed to
 * the constructor. With "1" it shows ranked member rows with avatar, sex icon, name and
 * commission. Any other value shows kingdom summary rows with an optional three-column bottom
 * section and a join button. The flag never changes after construction, so every recycled view
 * comes from the same layout and its holder has exactly the fields that binding uses. Avatars load
 * through the shared Universal Image Loader instance, and join clicks go to the OnAdapterListener
 * set through setOnAdapterListener.
 */
package com.solvelin.fxbk.module.my.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.constant.Constants;
import com.solvelin.fxbk.module.my.bean.FamilyVO;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyFamilyAdapter extends BaseAdapter {

    private Context mContext;
    private List<FamilyVO> mBeans;
    /**
     * Layout switch fixed for the adapter's lifetime: only "1" picks the ranked layout, while
     * null, empty or any other value picks the kingdom layout.
     */
    private String mIsExistKingdom;
    private OnAdapterListener mOnItemListener;

    public MyFamilyAdapter(Context context, List<FamilyVO> beans, String isExistKingdom) {
        this.mContext = context;
        this.mBeans = beans;
        this.mIsExistKingdom = isExistKingdom;
    }
    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mBeans == null ? 0 : mBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return mBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Only the holder fields of the chosen layout are filled; the other layout's fields
            // stay null.
            if(!TextUtils.isEmpty(mIsExistKingdom) && ("1".equals(mIsExistKingdom))) {
                view = View.inflate(mContext, R.layout.listitem_my_family_kingdom, null);
                holder.iv_head = view.findViewById(R.id.iv_lisitem_my_family_head);
                holder.iv_sex = view.findViewById(R.id.iv_lisitem_my_family_sex);
                holder.tv_name = view.findViewById(R.id.tv_lisitem_my_family_name);
                holder.tv_sort = view.findViewById(R.id.tv_lisitem_my_family_sort);
                holder.tv_commissionMoney = view.findViewById(R.id.tv_lisitem_my_family_commissionMoney);
            } else {
                view = View.inflate(mContext, R.layout.listitem_my_family_kingdom_norl, null);
                holder.tv_kingdom_name = view.findViewById(R.id.tv_listitem_kingdom_name);
                holder.tv_kingdom_join = view.findViewById(R.id.tv_listitem_kingdom_join);
                holder.ll_kingdom_bottom = view.findViewById(R.id.ll_listitem_kingdom_bottom);
                holder.tv_kingdom_menu_one = view.findViewById(R.id.tv_listitem_kingdom_menu_one);
                holder.tv_kingdom_menu_one_key = view.findViewById(R.id.tv_listitem_kingdom_menu_one_key);
                holder.tv_kingdom_menu_two = view.findViewById(R.id.tv_listitem_kingdom_menu_two);
                holder.tv_kingdom_menu_two_key = view.findViewById(R.id.tv_listitem_kingdom_menu_two_key);
                holder.tv_kingdom_menu_three = view.findViewById(R.id.tv_listitem_kingdom_menu_three);
                holder.tv_kingdom_menu_three_key = view.findViewById(R.id.tv_listitem_kingdom_menu_three_key);
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The item is read outside the try, so an invalid position throws here instead of being
        // caught below.
        final FamilyVO item = mBeans.get(position);
        try {
            // Same test as at inflation, so binding touches only the fields that inflation filled.
            if(!TextUtils.isEmpty(mIsExistKingdom) && ("1".equals(mIsExistKingdom))) {
                // Ranks "1" to "3" show a badge image with empty text. Any other Num, such as "4",
                // shows as text on a white background, and null shows as "null". Each branch sets
                // both text and background, clearing a badge or number left from a recycled row.
                if ("1".equals(item.Num)) {
                    holder.tv_sort.setText("");
                    holder.tv_sort.setBackgroundResource(R.drawable.ic_my_member_team_sort_one);
                } else if ("2".equals(item.Num)) {
                    holder.tv_sort.setText("");
                    holder.tv_sort.setBackgroundResource(R.drawable.ic_my_member_team_sort_two);
                } else if ("3".equals(item.Num)) {
                    holder.tv_sort.setText("");
                    holder.tv_sort.setBackgroundResource(R.drawable.ic_my_member_team_sort_three);
                } else {
                    holder.tv_sort.setText(item.Num + "");
                    holder.tv_sort.setBackgroundResource(R.color.white);
                }
                // The default image is set first so a recycled row does not show the previous
                // member's avatar while the new one loads; displayImage then replaces it using the
                // shared round display options.
                holder.iv_head.setImageResource(R.drawable.ic_default_bg);
                ImageLoader.getInstance().displayImage(item.HeadImgUrl, holder.iv_head, Constants.options_round);
                holder.tv_name.setText(item.NickName);
                // Sex "1" and "2" pick the icon; any other value, including null, hides it.
                if ("1".equals(item.Sex)) {
                    holder.iv_sex.setVisibility(View.VISIBLE);
                    holder.iv_sex.setImageResource(R.drawable.ic_my_member_sex_man);
                } else if ("2".equals(item.Sex)) {
                    holder.iv_sex.setVisibility(View.VISIBLE);
                    holder.iv_sex.setImageResource(R.drawable.ic_my_member_sex_woman);
                } else {
                    holder.iv_sex.setVisibility(View.GONE);
                }
                // The full-width yen sign is prefixed, so 8.5 shows as "￥8.5" and null as "￥null".
                holder.tv_commissionMoney.setText("￥" + item.CommissionMoney + "");
            } else {
                holder.tv_kingdom_name.setText(item.MyKingdomName);

                // The bottom section appears only when IsExistKingdomCommissionMoney is "1". Each
                // of its three columns pairs a value view with its label view, both taken from the
                // record.
                if(!TextUtils.isEmpty(item.IsExistKingdomCommissionMoney)
                && ("1".equals(item.IsExistKingdomCommissionMoney))) {
                    holder.ll_kingdom_bottom.setVisibility(View.VISIBLE);
                    holder.tv_kingdom_menu_one.setText(item.KingdomBelongName);
                    holder.tv_kingdom_menu_one_key.setText(item.KingdomBelongNameName);
                    holder.tv_kingdom_menu_two.setText(item.MyKingdomNum);
                    holder.tv_kingdom_menu_two_key.setText(item.MyKingdomNumName);
                    holder.tv_kingdom_menu_three.setText(item.KingdomTotalCommissionMoney);
                    holder.tv_kingdom_menu_three_key.setText(item.ListCommissionName);
                } else {
                    holder.ll_kingdom_bottom.setVisibility(View.GONE);
                }

                // The join listener is replaced on every bind so it reports the record now at this
                // position, and it is ignored while no listener is set.
                holder.tv_kingdom_join.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(mOnItemListener != null) {
                            mOnItemListener.onJoinKingdomClick(item);
                        }
                    }
                });
            }
        } catch (Exception ex) {
        }
        return view;
    }

    /**
     * One holder type serves both layouts: the first group belongs to the ranked layout and the
     * rest to the kingdom layout.
     */
    private static class ViewHolder {
        private ImageView iv_head;
        private ImageView iv_sex;
        private TextView tv_name;
        private TextView tv_commissionMoney;
        private TextView tv_sort;

        private TextView tv_kingdom_name;
        private TextView tv_kingdom_join;
        private LinearLayout ll_kingdom_bottom;

        private TextView tv_kingdom_menu_one;
        private TextView tv_kingdom_menu_two;
        private TextView tv_kingdom_menu_three;

        private TextView tv_kingdom_menu_one_key;
        private TextView tv_kingdom_menu_two_key;
        private TextView tv_kingdom_menu_three_key;
    }

    /**
     * May be called at any time, since each join click checks for a listener.
     */
    public void setOnAdapterListener(OnAdapterListener onItemListener) {
        this.mOnItemListener = onItemListener;
    }

    public interface OnAdapterListener {
        void onJoinKingdomClick(FamilyVO vo);
    }
}
