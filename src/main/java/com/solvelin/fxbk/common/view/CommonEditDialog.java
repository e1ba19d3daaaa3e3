/*
 * Shows a centered dialog with an editable text field and chainable setters for its title, text,
 * hint and buttons. The constructor inflates the layout, binds the views and attaches click
 * handlers, so the setters work right afterward. The right button is a confirm step: it refuses
 * empty input with a toast, and otherwise it hides the soft keyboard, closes the dialog and hands
 * the typed text to the listener. The left button hides the keyboard and closes without reading
 * the text. The back key follows isBackAvailable, as handled in onKeyDown.
 */
package com.solvelin.fxbk.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.utils.DialogUtil;
import com.solvelin.fxbk.utils.ToastUtil;

/**
 * Desc 可编辑框的弹框
 */
public class CommonEditDialog extends Dialog {

    private OnClickButtonListener mOnClickButtonListener;
    private OnClickLonelyButtonListener mOnClickLonelyButtonListener;

    private LinearLayout ll_double_button;
    private TextView tv_title;
    private TextView et_content;
    private TextView tv_btnLeft;
    private TextView tv_btnRight;
    private TextView tv_lonely_button;
    /**
     * Kept as an Activity because the keyboard-hiding helper and the toasts take it; the dialog
     * holds this reference for its whole life.
     */
    private Activity mContext;
    /**
     * Serves both as the field's hint and as the toast shown when confirm is pressed with an empty
     * field; when null, the fixed default prompt is used instead.
     */
    private String mContentHide;
    private boolean isBackAvailable = true;

    public CommonEditDialog(Activity activity) {
        this(activity, true);
    }

    public CommonEditDialog(Activity activity, boolean isBackAvailable) {
        super(activity, R.style.common_dialog);
        mContext = activity;
        this.isBackAvailable = isBackAvailable;
        // Outside-touch cancelling is set only here; setBackAvailable later does not change it.
        setCanceledOnTouchOutside(isBackAvailable);
        loadLayout();
        getWindow().setGravity(Gravity.CENTER);//布局显示剧中
    }

    private void loadLayout() {
        setContentView(R.layout.dialog_edit_common);
        ll_double_button = (LinearLayout) findViewById(R.id.dialogCommon_ll_double_button);
        tv_title = (TextView) findViewById(R.id.dialogCommon_tv_title);
        et_content = (TextView) findViewById(R.id.dialogCommon_et_content);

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
                    //关闭输入法
                    DialogUtil.hideDialogSoftInputFromWindow(mContext, CommonEditDialog.this);
                    // The keyboard is hidden before dismiss, so the helper receives the dialog
                    // while it is still showing.
                    dismiss();
                    mOnClickButtonListener.onClickButtonLeft();
                }
            }
        });
        tv_btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickButtonListener != null) {
                    // The text is used as typed: TextUtils.isEmpty rejects only a zero-length
                    // string, so three spaces, for example, pass the check and reach the listener
                    // unchanged.
                    String contentInput = et_content.getText().toString();
                    if (TextUtils.isEmpty(contentInput)) {
                        // With a hint set through setContentHide, such as "Enter a name", an empty
                        // field shows that hint as the toast; with none set, the fixed prompt is
                        // shown.
                        if (TextUtils.isEmpty(mContentHide)) {
                            ToastUtil.showText(mContext, "请输入内容");
                        } else {
                            ToastUtil.showText(mContext, mContentHide);
                        }
                        // Returning here skips dismiss and the listener, so the dialog stays open
                        // for more input.
                        return;
                    }
                    //关闭输入法
                    DialogUtil.hideDialogSoftInputFromWindow(mContext, CommonEditDialog.this);
                    dismiss();
                    mOnClickButtonListener.onClickButtonRight(contentInput);
                }
            }
        });
        tv_lonely_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickLonelyButtonListener != null) {
                    // Unlike the two-button path, this path does not hide the soft keyboard before
                    // closing.
                    dismiss();
                    mOnClickLonelyButtonListener.onClickLonelyButton();
                }
            }
        });
    }

    public CommonEditDialog setTitleText(String title) {
        tv_title.setText("" + title);
        return this;
    }

    public CommonEditDialog setTitleText(int resTitle) {
        tv_title.setText(resTitle);
        return this;
    }

    public CommonEditDialog setTitleVisible(boolean isVisible) {
        tv_title.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }

    public CommonEditDialog setContent(String content) {
        // A null argument becomes the text "null" through the concatenation.
        et_content.setText("" + content);
        return this;
    }

    /**
     * Changes what the field accepts, for example digits only, by taking the platform's InputType
     * flag values.
     */
    public CommonEditDialog setContentInputType(int inputType) {
        et_content.setInputType(inputType);
        return this;
    }

    public CommonEditDialog setContentHide(String content) {
        mContentHide = content;
        // Passing null stores null, so an empty confirm falls back to the default toast, while the
        // hint itself reads "null" because of the concatenation.
        et_content.setHint("" + mContentHide);
        return this;
    }

    public CommonEditDialog setContent(SpannableString spannableString) {
        et_content.setText("");
        et_content.append(spannableString);
        return this;
    }

    public CommonEditDialog setContent(int resContent) {
        et_content.setText(resContent);
        return this;
    }

    public CommonEditDialog setContentCenter() {
        et_content.setGravity(Gravity.CENTER);
        return this;
    }

    public CommonEditDialog setContentVisible(boolean isVisible) {
        et_content.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }

    public CommonEditDialog setButtonText(String btnLeft, String btnRight) {
        tv_btnLeft.setText("" + btnLeft);
        tv_btnRight.setText("" + btnRight);
        return this;
    }

    public CommonEditDialog setButtonTextColor(int color1, int color2) {
        tv_btnLeft.setTextColor(color1);
        tv_btnRight.setTextColor(color2);
        return this;
    }

    public CommonEditDialog setButtonText(int resBtnLeft, int resBtnRight) {
        tv_btnLeft.setText(resBtnLeft);
        tv_btnRight.setText(resBtnRight);
        return this;
    }

    public CommonEditDialog setLonelyButtonText(String btnContent) {
        // Switches to single-button mode; the single button skips the empty-input check, since
        // only the right button reads the field.
        ll_double_button.setVisibility(View.GONE);
        tv_lonely_button.setVisibility(View.VISIBLE);
        tv_lonely_button.setText(btnContent);
        return this;
    }

    public CommonEditDialog setBackAvailable(boolean mBackAvailable) {
        // Read on each back press by onKeyDown; outside-touch cancelling is unaffected.
        isBackAvailable = mBackAvailable;
        return this;
    }


    public CommonEditDialog setOnClickButtonListener(OnClickButtonListener mOnClickButtonListener) {
        this.mOnClickButtonListener = mOnClickButtonListener;
        return this;
    }

    public CommonEditDialog setOnClickLonelyButtonListener(OnClickLonelyButtonListener mOnClickLonelyButtonListener) {
        this.mOnClickLonelyButtonListener = mOnClickLonelyButtonListener;
        return this;
    }

    public interface OnClickButtonListener {
        void onClickButtonLeft();

        /**
         * Receives the field's text only when it is non-empty, exactly as typed and untrimmed.
         */
        void onClickButtonRight(String contentInput);
    }

    public interface OnClickLonelyButtonListener {
        void onClickLonelyButton();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !isBackAvailable) {
            // Returning true consumes the back press so the dialog stays open. Other keys, and
            // back when allowed, get the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
