/*
 * Shows a three-step privacy consent dialog that takes the user from the agreement text, to a
 * reminder, to a final exit choice. setStep swaps the title, body and button labels for the
 * current step. onClick reads mStep to move between steps: cancel advances from step 1 to 2 to 3
 * and, on step 3, finishes the host activity, while confirm on step 2 or 3 returns to step 1. Only
 * confirm on step 1 dismisses the dialog and notifies the listener. On step 1, setFirstStepContent
 * turns two character ranges of the body into clickable links that open AgreementActivity with a
 * url extra.
 */
package com.solvelin.fxbk.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.common.ui.AgreementActivity;

public class PrivacyAgreTipsDialog extends Dialog implements View.OnClickListener {

    /**
     * The host activity is used to look up strings and colors, to start the agreement screen and
     * to finish when the user exits on step 3.
     */
    private Activity mActivity;
    private TextView tv_title, tv_content, tv_content_two;
    private LinearLayout ll_content;
    /**
     * When false, the back key is swallowed and touches outside the dialog do not cancel it; the
     * value is set once in the constructor.
     */
    private boolean isBackAvailable = false;
    /**
     * Holds the current step, 1 to 3. It starts at 1, but the views show the layout's own text
     * until setStep runs.
     */
    private int mStep = 1;
    private OnDialogListener mOnDialogListener;
    private TextView tv_cancel;
    private TextView tv_confirm;

    public PrivacyAgreTipsDialog(Activity activity) {
        this(activity, false);
    }

    public PrivacyAgreTipsDialog(Activity activity, boolean isBackAvailable) {
        super(activity, R.style.common_dialog);
        mActivity = activity;
        this.isBackAvailable = isBackAvailable;
        setCanceledOnTouchOutside(isBackAvailable);
        // Views are bound here, before setStep or setFirstStepContent can write to them.
        loadLayout();
        getWindow().setGravity(Gravity.CENTER);
    }

    private void loadLayout() {
        setContentView(R.layout.dialog_privacy_agreement_tips);
        tv_title = (TextView) findViewById(R.id.tv_privacy_agreement_title);
        ll_content = (LinearLayout) findViewById(R.id.ll_privacy_agreement_content);
        tv_content = (TextView) findViewById(R.id.tv_privacy_agreement_content);
        tv_content_two = (TextView) findViewById(R.id.tv_privacy_agreement_content_two);
        tv_cancel = (TextView) findViewById(R.id.tv_privacy_agreement_btn_cancel);
        tv_cancel.setOnClickListener(this);
        tv_confirm = (TextView) findViewById(R.id.tv_privacy_agreement_btn_confirm);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Declining never closes the dialog directly: it moves up one step, and only the third
            // decline dismisses and finishes the activity.
            case R.id.tv_privacy_agreement_btn_cancel:
                // 不同意
                if (1 == mStep) {
                    setStep(2);
                } else if (2 == mStep) {
                    setStep(3);
                } else if (3 == mStep) {
                    // Dismissing first means the activity is not finished while its dialog window
                    // is still showing.
                    dismiss();
                    mActivity.finish();
                }
                break;
            // Confirm accepts only on step 1; on steps 2 and 3 it returns to step 1, so the
            // agreement text and links are shown again.
            case R.id.tv_privacy_agreement_btn_confirm:
                // 同意
                if (1 == mStep) {
                    dismiss();
                    // There is no null check, so a listener has to be set before the user can
                    // reach step 1's confirm.
                    mOnDialogListener.onPrivacyAgreConfirm();
                } else if (2 == mStep) {
                    setStep(1);
                } else if (3 == mStep) {
                    setStep(1);
                }
                break;
        }
    }

    /**
     * Returns this so it can be chained with setOnDialogListener. Values other than 1 to 3 are
     * stored but change no view.
     */
    public PrivacyAgreTipsDialog setStep(int step) {
        mStep = step;
        if (1 == mStep) {
            tv_title.setText(R.string.privacy_agreement_steps_title_one);
            // Step 1 rebuilds the linked text each time it is entered, so returning from step 2 or
            // 3 restores the links.
            setFirstStepContent(mActivity.getString(R.string.privacy_agreement_steps_content_one), tv_content);
            tv_content_two.setVisibility(View.VISIBLE);
            tv_content_two.setText(R.string.privacy_agreement_steps_content_one_tips);
            ll_content.setVisibility(View.VISIBLE);
            tv_cancel.setText("不同意");
            tv_confirm.setText("同意");
        } else if (2 == mStep) {
            tv_title.setText(R.string.privacy_agreement_steps_title_two);
            // Step 2 puts plain text into the same view that holds the linked text on step 1.
            tv_content.setText(R.string.privacy_agreement_steps_content_two);
            tv_content_two.setVisibility(View.GONE);
            ll_content.setVisibility(View.VISIBLE);
            tv_cancel.setText("仍不同意");
            tv_confirm.setText("查看协议");
        } else if (3 == mStep) {
            tv_title.setText(R.string.privacy_agreement_steps_title_three);
            // Step 3 hides the whole content block, so only the title and the two buttons remain;
            // steps 1 and 2 make it visible again.
            ll_content.setVisibility(View.GONE);
            tv_cancel.setText("退出应用");
            tv_confirm.setText("再次查看");
        }
        return this;
    }

    /**
     * str must be at least 46 characters long, or setSpan throws. The links cover characters 32 to
     * 38 and 40 to 45 (end exclusive), whatever text sits at those offsets in the resource.
     */
    public void setFirstStepContent(String str, TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                String url = "http://docs.example/secretrgreement/agreement.html";
                // Opens the agreement page inside the app by passing the address as the url extra.
                mActivity.startActivity(new Intent(mActivity, AgreementActivity.class).putExtra("url", url));

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(mActivity.getResources().getColor(R.color.c_0084ff));// 设置字体颜色
                ds.setUnderlineText(false);// 去掉下划线
            }
        };
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                String url = "http://docs.example/useragreement/agreement.html";
                mActivity.startActivity(new Intent(mActivity, AgreementActivity.class).putExtra("url", url));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(mActivity.getResources().getColor(R.color.c_0084ff));// 设置字体颜色
                ds.setUnderlineText(false);// 去掉下划线
            }
        };
        //把其给予SpannableStringBuilder builder，实际过程中可以挑出我们所需要的字符位置
        builder.setSpan(privacyPolicySpan, 32, 39, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The exclusive flags stop the spans from growing when text is inserted at their edges;
        // index 39 between the two spans stays plain text.
        builder.setSpan(userAgreementSpan, 40, 46, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Replaces the highlight drawn behind a tapped link with the color_no resource.
        textView.setHighlightColor(mActivity.getResources().getColor(R.color.color_no));
    }

    public PrivacyAgreTipsDialog setOnDialogListener(OnDialogListener listener) {
        mOnDialogListener = listener;
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reaches the superclass only when enabled. When back is disabled the key is reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return isBackAvailable ? super.onKeyDown(keyCode, event) : true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called only when the user accepts on step 1, after the dialog has been dismissed.
     */
    public interface OnDialogListener {
        void onPrivacyAgreConfirm();
    }
}
