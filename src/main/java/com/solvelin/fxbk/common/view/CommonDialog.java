/*
 * Builds a centered prompt dialog from one layout and offers chainable setters for its title,
 * message and buttons. Each constructor inflates the layout, binds the views and attaches click
 * handlers before returning, so the setters can be called right after construction. A tap on the
 * left, right or single button closes the dialog and then calls the listener registered for it;
 * with no listener the tap is ignored and the dialog stays open. The back key follows
 * isBackAvailable, which onKeyDown reads on every key press.
 */
package com.solvelin.fxbk.common.view;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvelin.fxbk.R;

/**
 * 提示对话框
 */
public class CommonDialog extends Dialog {

    private OnClickButtonListener mOnClickButtonListener;
    private OnClickLonelyButtonListener mOnClickLonelyButtonListener;

    private LinearLayout ll_double_button;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_btnLeft;
    private TextView tv_btnRight;
    private TextView tv_lonely_button;

    /**
     * Read by onKeyDown on each back press; when false, the press is swallowed.
     */
    private boolean isBackAvailable = true;

    public CommonDialog(Context context) {
        this(context, true);
    }

    public CommonDialog(Context context, int theme) {
        this(context, theme, true);
    }

    public CommonDialog(Context context, int theme, boolean isBackAvailable) {
        super(context, theme);
        this.isBackAvailable = isBackAvailable;
        // Outside-touch cancelling is set only here, from the constructor argument;
        // setBackAvailable later changes back-key handling alone.
        setCanceledOnTouchOutside(isBackAvailable);
        // Must run before any setter is used, since each setter dereferences views bound here.
        loadLayout();
        getWindow().setGravity(Gravity.CENTER);//布局显示剧中
    }

    public CommonDialog(Context context, boolean isBackAvailable) {
        // Uses the shared common_dialog style when no theme is given.
        super(context, R.style.common_dialog);
        this.isBackAvailable = isBackAvailable;
        setCanceledOnTouchOutside(isBackAvailable);
        loadLayout();
        getWindow().setGravity(Gravity.CENTER);//布局显示剧中
    }

    private void loadLayout() {
        // The content view has to be set before the findViewById calls, or the lookups below have
        // no views to find.
        setContentView(R.layout.dialog_common);
        ll_double_button = (LinearLayout) findViewById(R.id.dialogCommon_ll_double_button);
        tv_title = (TextView) findViewById(R.id.dialogCommon_tv_title);
        tv_content = (TextView) findViewById(R.id.dialogCommon_tv_content);

        tv_btnLeft = (TextView) findViewById(R.id.dialogCommon_tv_btnLeft);
        tv_btnRight = (TextView) findViewById(R.id.dialogCommon_tv_btnRight);
        tv_lonely_button = (TextView) findViewById(R.id.dialogCommon_tv_lonely_button);
        addListener();
    }

    private void addListener() {
        tv_btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickButtonListener != null) {
                    // Dismissing before the callback means the listener runs with the dialog
                    // already closed; all three buttons use this order.
                    dismiss();
                    mOnClickButtonListener.onClickButtonLeft();
                }
            }
        });
        tv_btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickButtonListener != null) {
                    dismiss();
                    mOnClickButtonListener.onClickButtonRight();
                }
            }
        });
        tv_lonely_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickLonelyButtonListener != null) {
                    dismiss();
                    mOnClickLonelyButtonListener.onClickLonelyButton();
                }
            }
        });
    }


    public CommonDialog setTitleText(String title) {
        // Concatenating with an empty string turns a null title into the text "null" instead of
        // passing null to the view; the String overloads of setContent and setButtonText do the
        // same.
        tv_title.setText("" + title);
        return this;
    }

    public CommonDialog setTitleText(int resTitle) {
        tv_title.setText(resTitle);
        return this;
    }

    public CommonDialog setTitleVisible(boolean isVisible) {
        tv_title.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }

    public CommonDialog setContent(String content) {
        tv_content.setText("" + content);
        return this;
    }

    public CommonDialog setContent(SpannableString spannableString) {
        // Clears the view and then appends, so the styled text replaces any earlier content rather
        // than adding to it.
        tv_content.setText("");
        tv_content.append(spannableString);
        return this;
    }

    public CommonDialog setContent(int resContent) {
        tv_content.setText(resContent);
        return this;
    }

    public CommonDialog setContentCenter() {
        tv_content.setGravity(Gravity.CENTER);
        return this;
    }

    public CommonDialog setContentVisible(boolean isVisible) {
        tv_content.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }

    public CommonDialog setButtonText(String btnLeft, String btnRight) {
        tv_btnLeft.setText("" + btnLeft);
        tv_btnRight.setText("" + btnRight);
        return this;
    }

    public CommonDialog setButtonTextColor(int color1, int color2) {
        tv_btnLeft.setTextColor(color1);
        tv_btnRight.setTextColor(color2);
        return this;
    }

    public CommonDialog setButtonText(int resBtnLeft, int resBtnRight) {
        tv_btnLeft.setText(resBtnLeft);
        tv_btnRight.setText(resBtnRight);
        return this;
    }

    public CommonDialog setLonelyButtonText(String btnContent) {
        // Switches to single-button mode by hiding the two-button row; no setter in this class
        // shows that row again.
        ll_double_button.setVisibility(View.GONE);
        tv_lonely_button.setVisibility(View.VISIBLE);
        tv_lonely_button.setText(btnContent);
        return this;
    }

    /**
     * Only the back key reads this flag; outside-touch cancelling keeps the constructor's setting.
     */
    public CommonDialog setBackAvailable(boolean mBackAvailable) {
        this.isBackAvailable = mBackAvailable;
        return this;
    }


    public CommonDialog setOnClickButtonListener(OnClickButtonListener mOnClickButtonListener) {
        this.mOnClickButtonListener = mOnClickButtonListener;
        return this;
    }

    public CommonDialog setOnClickLonelyButtonListener(OnClickLonelyButtonListener mOnClickLonelyButtonListener) {
        this.mOnClickLonelyButtonListener = mOnClickLonelyButtonListener;
        return this;
    }

    public interface OnClickButtonListener {
        void onClickButtonLeft();

        void onClickButtonRight();
    }

    public interface OnClickLonelyButtonListener {
        void onClickLonelyButton();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When back is disallowed this returns true without calling super, so the press is
            // consumed and the dialog stays open; otherwise the default handling decides.
            return !isBackAvailable || super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
