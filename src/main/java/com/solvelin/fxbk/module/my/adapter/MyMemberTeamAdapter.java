/*
 * Renders a member list for a list view, choosing one of two row layouts by the sort rule given at
 * construction and filling each row from a MyMemberTeamVO. getView inflates a row once, caches its
 * views in a ViewHolder tag, and on every call rebinds avatar, sex icon, name and the fields that
 * the sort rule selects, while the user type picks which count and label appear. Tapping the phone
 * text in the team layout goes through callPhoneDialog, which asks for confirmation and then
 * starts PermissionsCheckActivity with the number. The context, list and both rule strings are
 * fixed by the constructor, so every row of one adapter uses the same layout.
 */
package com.solvelin.fxbk.module.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.common.view.CommonDialog;
import com.solvelin.fxbk.constant.Constants;
import com.solvelin.fxbk.module.common.ui.PermissionsCheckActivity;
import com.solvelin.fxbk.module.my.bean.MyMemberTeamVO;
import com.solvelin.fxbk.utils.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyMemberTeamAdapter extends BaseAdapter {
    private List<MyMemberTeamVO> mBeans;
    private Context mContext;
    private OnAdapterListener mOnItemListener;

    /**
     * Only "1" is tested: it makes the count column show PromotingAlliesNum under the first label;
     * any other value, null included, shows DevelopingPerson under the second label.
     */
    private String mUserType;

    // "3" 使用分组布局，其余使用团队布局
    private String mSortRule;

    public MyMemberTeamAdapter(Context context, List<MyMemberTeamVO> beans, String userType, String sortRule) {
        this.mContext = context;
        this.mBeans = beans;
        this.mUserType = userType;
        this.mSortRule = sortRule;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem and getView index the list directly, and the list
        // view asks only for positions below this count.
        return mBeans == null ? 0 : mBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // First use of a row: inflate it and look its views up once; later calls take them back
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            if ("3".equals(mSortRule)) {
                // With a null root the inflater ignores the layout root's layout_ attributes.
                convertView = View.inflate(mContext, R.layout.listitem_my_member_group, null);
            } else {
                // The team layout has extra views; in the group layout these holder fields stay
                // null, which is why binding touches them only when the sort rule is not "3".
                convertView = View.inflate(mContext, R.layout.listitem_my_member_team, null);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_lisitem_letao_my_member_team_time);
                holder.tv_promotingallies_num_key = (TextView) convertView.findViewById(R.id.tv_lisitem_letao_my_member_team_promotingallies_num_key);
                holder.tv_promotingallies_num = (TextView) convertView.findViewById(R.id.tv_lisitem_letao_my_member_team_promotingallies_num);
                holder.tv_group_phone = (TextView) convertView.findViewById(R.id.tv_lisitem_letao_my_member_group_phone);
                holder.iv_head_level = (ImageView) convertView.findViewById(R.id.iv_lisitem_letao_my_member_team_head_level);
            }
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_lisitem_letao_my_member_team_head);
            holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_lisitem_letao_my_member_team_sex);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_lisitem_letao_my_member_team_name);
            holder.tv_singularnum = (TextView) convertView.findViewById(R.id.tv_lisitem_letao_my_member_team_singularnum);
            holder.tv_sort = (TextView) convertView.findViewById(R.id.tv_lisitem_letao_my_member_team_sort);
            holder.tv_commissionMoney = (TextView) convertView.findViewById(R.id.tv_lisitem_letao_my_member_team_commissionMoney);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MyMemberTeamVO item = mBeans.get(position);
        // Any exception while binding is swallowed, and the row is returned with whatever was
        // bound before the failure.
        try {
            // Reset the avatar before the asynchronous load so a recycled row does not keep
            // showing the previous member while the new image loads.
            holder.iv_head.setImageResource(R.drawable.ic_default_bg);
            ImageLoader.getInstance().displayImage(item.HeadImgUrl, holder.iv_head, Constants.options_round);

            // "1" and "2" each pick their own icon; any other value, null included, hides the view
            // so a recycled row drops its old icon.
            if ("1".equals(item.Sex)) {
                holder.iv_sex.setVisibility(View.VISIBLE);
                holder.iv_sex.setImageResource(R.drawable.ic_my_member_sex_man);
            } else if ("2".equals(item.Sex)) {
                holder.iv_sex.setVisibility(View.VISIBLE);
                holder.iv_sex.setImageResource(R.drawable.ic_my_member_sex_woman);
            } else {
                holder.iv_sex.setVisibility(View.GONE);
            }
            holder.tv_name.setText(item.NickName);
            // Rules "1" and "4" bind team commission, registration time, phone, order count and
            // the user-type count, and hide the rank while keeping its space.
            if ("1".equals(mSortRule) || "4".equals(mSortRule)) {
                holder.tv_commissionMoney.setText(item.TeamCommissionMoney + "");
                holder.tv_sort.setVisibility(View.INVISIBLE);
                holder.tv_time.setText(item.RegisterTime);
                holder.tv_group_phone.setText(item.Phone + "");
                holder.tv_singularnum.setText(item.SingularNum + "");
                if ("1".equals(mUserType)) {
                    holder.tv_promotingallies_num_key.setText("推荐盟友/人");
                    holder.tv_promotingallies_num.setText(item.PromotingAlliesNum + "");
                } else {
                    holder.tv_promotingallies_num_key.setText("推荐人");
                    holder.tv_promotingallies_num.setText(item.DevelopingPerson + "");
                }

                // The handler captures this row's item, so a recycled row always dials the member
                // it currently shows.
                holder.tv_group_phone.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        callPhoneDialog(item.Phone);
                    }
                });

            } else if ("2".equals(mSortRule)) {
                // Rule "2" binds the same fields as rules "1" and "4" and also shows the rank.
                holder.tv_sort.setVisibility(View.VISIBLE);
                holder.tv_commissionMoney.setText(item.TeamCommissionMoney + "");
                holder.tv_group_phone.setText(item.Phone + "");

                holder.tv_time.setText(item.RegisterTime);
                holder.tv_singularnum.setText(item.SingularNum + "");
                if ("1".equals(mUserType)) {
                    holder.tv_promotingallies_num_key.setText("推荐盟友/人");
                    holder.tv_promotingallies_num.setText(item.PromotingAlliesNum + "");
                } else {
                    holder.tv_promotingallies_num_key.setText("推荐人");
                    holder.tv_promotingallies_num.setText(item.DevelopingPerson + "");
                }
                // Num "1" to "3" show a medal background with no text; any other value is printed
                // as text on a white background, e.g. Num "7" shows "7".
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

                holder.tv_group_phone.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        callPhoneDialog(item.Phone);
                    }
                });

            } else {
                // The group rule "3" and any rule not tested above land here; values get a fixed
                // label prefix, e.g. CommunityCommissionMoney 12.5 shows the commission label
                // followed by "￥12.5".
                holder.tv_commissionMoney.setText("佣金:￥" + item.CommunityCommissionMoney);
                holder.tv_singularnum.setText("单数:" + item.SingularNum);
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

            }
            // Level 0 hides the badge with INVISIBLE so the row keeps its shape; any other level
            // is mapped to a drawable by ViewUtil.getHeaderLevelResId.
            if ("3".equals(mSortRule)) {
                // The group layout has no level badge view.
            } else if (item.Level == 0) {
                holder.iv_head_level.setVisibility(View.INVISIBLE);
            } else {
                holder.iv_head_level.setVisibility(View.VISIBLE);
                holder.iv_head_level.setImageResource(ViewUtil.getHeaderLevelResId(item.Level));
            }

        } catch (Exception e) {

        }

        return convertView;
    }

    /**
     * Stored as the row's tag so findViewById runs once per inflated row, not once per bind.
     */
    private static class ViewHolder {
        private ImageView iv_head, iv_sex, iv_head_level;
        private TextView tv_name, tv_promotingallies_num_key, tv_time, tv_singularnum, tv_commissionMoney, tv_sort, tv_promotingallies_num, tv_group_phone;
    }

    public interface OnAdapterListener {
        public void onItemClick();
    }

    public void setOnAdapterListener(OnAdapterListener listener) {
        this.mOnItemListener = listener;
    }

    /**
     * Does nothing for a null or empty number; otherwise the dialog shows the confirm string with
     * the number appended, and only the right button starts PermissionsCheckActivity, passing the
     * number as "phone" and from_type 1, while the left button's handler is empty.
     */
    private void callPhoneDialog(final String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        new CommonDialog(mContext, R.style.common_dialog)
                .setTitleVisible(false)
                .setContent(mContext.getString(R.string.about_us_call_service_confirm) + phone)
                .setContentCenter()
                .setButtonText(R.string.cancel, R.string.confirm)
                .setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
                    @Override
                    public void onClickButtonRight() {
                        Intent intent = new Intent(mContext,
                                PermissionsCheckActivity.class);
                        intent.putExtra("phone", phone);
                        intent.putExtra("from_type", 1);
                        mContext.startActivity(intent);
                    }

                    @Override
                    public void onClickButtonLeft() {

                    }
                }).show();
    }
}
