/*
 * Full-screen notice popup with a transparent background that shows a text. Its "see" button opens
 * WebSiteActivity with the stored URL under the extra key "url"; the close button only dismisses
 * it. The constructor calls showAsDropDown with the popup's own content view as anchor and then
 * wires the buttons, and callers supply the text and URL through setPopData.
 */
package com.solvelin.fxbk.module.home.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.common.ui.WebSiteActivity;

/**
 * 描述：首页公告弹窗
 */

public class PopHomeNotice extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private View conentView;
    private TextView tv_content;
    private String mUrl;

    public PopHomeNotice(Context context) {
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popupwindow_home_notice, null);
        // 设置弹窗的View
        this.setContentView(conentView);
        // 设置弹窗的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹窗的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setFocusable(true);
        this.setOutsideTouchable(true);

        // 刷新状态
        this.update();
        // 设置弹窗的透明背景
        this.setBackgroundDrawable(new ColorDrawable(0));
        showAsDropDown(conentView);
        // init runs after the show call, so the buttons get their listeners only at this point.
        init();
    }

    private void init() {
        conentView.findViewById(R.id.tv_pop_home_notice_close).setOnClickListener(this);
        conentView.findViewById(R.id.tv_pop_home_notice_see).setOnClickListener(this);
        tv_content = (TextView) conentView.findViewById(R.id.tv_pop_home_notice_content);
    }

    /**
     * The URL is only stored here; if this is never called the "see" button passes a null extra.
     */
    public void setPopData(String url, String content) {
        tv_content.setText(content);
        mUrl = url;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pop_home_notice_close:
                dismiss();
                break;
            case R.id.tv_pop_home_notice_see:
                // Starting an activity without FLAG_ACTIVITY_NEW_TASK needs mContext to be an
                // Activity.
                mContext.startActivity(new Intent(mContext, WebSiteActivity.class).putExtra("url", mUrl));
                dismiss();
                break;
        }
    }
}
