/*
 * Shows a drop-down with three sort entries, highlights the current one through setMenuColor and
 * can hide the third. A tap is reported to an OnPopClickListener as a code plus the entry's label,
 * and then the popup closes.
 */
package com.solvelin.fxbk.module.my.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvelin.fxbk.R;

public class PopMyMemberSort extends PopupWindow implements View.OnClickListener {
    private View conentView;
    private OnPopClickListener mListener;
    private TextView tv_menu_one, tv_menu_two, tv_menu_three;

    public PopMyMemberSort(Context context, OnPopClickListener listener) {
        super();
        this.mListener = listener;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.pop_my_member_sort, null);

        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();

        setBackgroundDrawable(new ColorDrawable(0));

        // init reads views from conentView, so it has to run after the inflation above.
        init();
    }

    private void init() {
        tv_menu_one = (TextView) conentView.findViewById(R.id.tv_pop_letao_my_member_sort_menu_one);
        tv_menu_two= (TextView) conentView.findViewById(R.id.tv_pop_letao_my_member_sort_menu_two);
        tv_menu_three = (TextView) conentView.findViewById(R.id.tv_pop_letao_my_member_sort_menu_three);

        tv_menu_one.setOnClickListener(this);
        tv_menu_two.setOnClickListener(this);
        tv_menu_three.setOnClickListener(this);
    }

    /**
     * Highlights one entry with #fd4b0f and sets the others to #333333. "1" picks the first entry,
     * "4" the third, and anything else, including null, the second, which matches the codes
     * onClick sends ("1", "2", "4").
     */
    public void setMenuColor(String states){
        if("1".equals(states)){
            tv_menu_one.setTextColor(Color.parseColor("#fd4b0f"));
            tv_menu_two.setTextColor(Color.parseColor("#333333"));
            tv_menu_three.setTextColor(Color.parseColor("#333333"));
        } else if("4".equals(states)){
            tv_menu_one.setTextColor(Color.parseColor("#333333"));
            tv_menu_two.setTextColor(Color.parseColor("#333333"));
            tv_menu_three.setTextColor(Color.parseColor("#fd4b0f"));
        } else{
            tv_menu_one.setTextColor(Color.parseColor("#333333"));
            tv_menu_three.setTextColor(Color.parseColor("#333333"));
            tv_menu_two.setTextColor(Color.parseColor("#fd4b0f"));
        }
    }

    public void setThreeMenuVis(boolean vis){
        if(vis){
            tv_menu_three.setVisibility(View.VISIBLE);
        } else{
            // GONE removes the third entry from layout, so the wrap-content popup shrinks instead
            // of leaving a gap.
            tv_menu_three.setVisibility(View.GONE);
        }
    }

    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // A call while the popup is open dismisses it. The x offset is half the anchor's
            // layout width, so WRAP_CONTENT gives -1 and MATCH_PARENT gives 0.
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 0);
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pop_letao_my_member_sort_menu_one:
                // The listener is called without a null check and before dismiss, so the listener
                // passed to the constructor must be non-null. The third entry sends "4", not "3".
                mListener.onPopMenuClick("1","注册时间");
                dismiss();
                break;
            case R.id.tv_pop_letao_my_member_sort_menu_two:
                mListener.onPopMenuClick("2","佣金排名");
                dismiss();
                break;
            case R.id.tv_pop_letao_my_member_sort_menu_three:
                mListener.onPopMenuClick("4","已付款");
                dismiss();
                break;

        }
    }

    public interface OnPopClickListener {
        void onPopMenuClick(String type, String s);
    }
}
