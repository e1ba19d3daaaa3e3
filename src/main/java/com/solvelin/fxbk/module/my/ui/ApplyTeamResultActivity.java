/*
 * Shows the outcome of a team application from intent extras, choosing success or failure styling
 * from the code extra. init fills the title and content views, keeping the layout's own text when
 * an extra is empty. On success the bottom button only closes the screen; on failure it reopens
 * ApplyTeamAgreementActivity with the retry url and info extras and closes this one.
 */
package com.solvelin.fxbk.module.my.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;

/**
 * @Description:申请战队结果
 */
public class ApplyTeamResultActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView tv_titlebar;
    private TextView tv_title;
    private TextView tv_content;
    private ImageView iv_type;
    private TextView tv_commit;

    private int mCode;
    private String mTitle;
    private String mContent;
    private String mApplyAgainUrl;
    private String mApplyAgainInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_team_result);
        Intent intent = getIntent();
        // A missing code defaults to -1, so anything but an explicit 0 is shown as a failure.
        mCode = intent.getIntExtra("code", -1);
        mTitle = intent.getStringExtra("title");
        mContent = intent.getStringExtra("info");
        // Used only on the failure path; if it is absent, the relaunched agreement screen finishes
        // at once because its url is empty.
        mApplyAgainUrl = intent.getStringExtra("apply_again_url");
        mApplyAgainInfo = intent.getStringExtra("apply_again_info");
        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);

        tv_titlebar = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title = (TextView) findViewById(R.id.tv_apply_team_result_title);
        tv_content = (TextView) findViewById(R.id.tv_apply_team_result_content);
        iv_type = (ImageView) findViewById(R.id.iv_apply_team_result_type);
        tv_commit = (TextView) findViewById(R.id.tv_apply_team_result_commit);
        tv_commit.setOnClickListener(this);

        if (!TextUtils.isEmpty(mTitle)) {
            tv_title.setText(mTitle);
        }
        if (!TextUtils.isEmpty(mContent)) {
            tv_content.setText(mContent);
        }
        // Only the exact value 0 counts as success; success uses the theme colour for the title
        // and a close label, failure uses a grey title and a resubmit label.
        if (mCode == 0) {
            tv_titlebar.setText("申请成功");
            iv_type.setImageResource(R.drawable.ic_apply_team_success);
            tv_title.setTextColor(getResources().getColor(R.color.base_theme_color));
            tv_commit.setText("关闭");
        } else {
            tv_titlebar.setText("申请失败");
            iv_type.setImageResource(R.drawable.ic_apply_team_fail);
            tv_title.setTextColor(getResources().getColor(R.color.c_666666));
            tv_commit.setText("重新提交");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                this.finish();
                break;
            case R.id.tv_apply_team_result_commit:
                if (mCode == 0) {
                    finish();
                } else {
                    Intent intent = new Intent(mContext, ApplyTeamAgreementActivity.class);
                    intent.putExtra("url", mApplyAgainUrl);
                    intent.putExtra("info", mApplyAgainInfo);
                    startActivity(intent);
                    // This screen finishes after launching the retry so the new agreement screen
                    // replaces it.
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
