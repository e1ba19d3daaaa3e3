/*
 * Shows a centered one-button dialog with a title, a content text and a button, all found in a
 * fixed layout, and lets callers set them up through chained setters that each return the same
 * dialog. Every constructor ends up calling loadLayout, so the view fields are set before any
 * setter can run. Pressing the button runs the optional listener and then dismisses the dialog.
 * The isBackAvailable flag given at construction controls both cancelling on an outside touch and
 * whether onKeyDown swallows the back key.
 */
package com.solvelin.fxbk.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.solvelin.fxbk.R;

public class CommonOneBtnDialog extends Dialog implements View.OnClickListener {

    /**
     * Read by onKeyDown on every key press, so a later setBackAvailable call changes back-key
     * handling while the dialog is showing.
     */
    private boolean isBackAvailable = true;

    private TextView tv_title, tv_content, tv_btn;
    private OnClickButtonListener mOnClickButtonListener;


    public CommonOneBtnDialog(Context mContext, int themeResId,boolean isBackAvailable) {
        super(mContext, themeResId);
        this.isBackAvailable = isBackAvailable;
        // Cancelling on an outside touch is fixed here from the constructor flag; setBackAvailable
        // does not apply it again.
        setCanceledOnTouchOutside(isBackAvailable);
        loadLayout();
        getWindow().setGravity(Gravity.CENTER);

    }

    public CommonOneBtnDialog(Context mContext,boolean isBackAvailable) {
        // Uses the app's common_dialog theme where no theme id is given.
        super(mContext,R.style.common_dialog);
        this.isBackAvailable = isBackAvailable;
        setCanceledOnTouchOutside(isBackAvailable);
        loadLayout();
        getWindow().setGravity(Gravity.CENTER);
    }

    public CommonOneBtnDialog(Context mContext) {
        this(mContext,true);
    }


    public CommonOneBtnDialog(Context mContext, int themeResId) {
        this(mContext,themeResId,true);
    }

    public interface OnClickButtonListener {
        void onClickButton();
    }



    /**
     * The three fields stay null until this runs, and every setter below dereferences one of them.
     */
    private void loadLayout() {
        setContentView(R.layout.dialog_common_one_btn);
        tv_title = findViewById(R.id.dialogCommon_tv_title);
        tv_content = findViewById(R.id.dialogCommon_tv_content);
        tv_btn = findViewById(R.id.dialogCommon_tv_btn);

        tv_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.dialogCommon_tv_btn) {
            if (mOnClickButtonListener != null) {
                mOnClickButtonListener.onClickButton();
            }
            // The listener runs before dismiss, so it still sees the dialog as showing.
            dismiss();
        }
    }

    /**
     * An empty or null title leaves the view's current text and visibility as they were, so this
     * cannot clear a title already set.
     */
    public CommonOneBtnDialog setTitle(String title) {
        if(!TextUtils.isEmpty(title)){
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public CommonOneBtnDialog setTitleBold(){
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        return this;
    }


    public CommonOneBtnDialog setContent(String content) {
        if(!TextUtils.isEmpty(content)){
            tv_content.setText(content);
            tv_content.setVisibility(View.VISIBLE);
        }
        return this;
    }
    /**
     * TextView.setTextSize(int) treats the number as scaled pixels (sp), so 16 means 16sp.
     */
    public CommonOneBtnDialog setContentSize(int size){
        tv_content.setTextSize(size);
        return this;
    }
    public CommonOneBtnDialog setContentTextColor(int color){
        tv_content.setTextColor(color);
        return this;
    }

    public CommonOneBtnDialog setContentGravityLeft(){
        tv_content.setGravity(Gravity.LEFT);
        return this;
    }

    public CommonOneBtnDialog setContentVisible(boolean isShow){
        tv_content.setVisibility(isShow?View.VISIBLE:View.GONE);

        return this;
    }

    public CommonOneBtnDialog setTitleVisible(boolean isShow){
        tv_title.setVisibility(isShow?View.VISIBLE:View.GONE);
        return this;
    }


    public CommonOneBtnDialog setButtonText(String name) {
        tv_btn.setText(name);
        return this;
    }
    public CommonOneBtnDialog setButtonTextColor(int color){
        tv_btn.setTextColor(color);
        return this;
    }
    /**
     * Passes a resource id to setBackgroundResource, not a color value, so an ARGB int here would
     * be taken as a resource id.
     */
    public CommonOneBtnDialog setButtonBgColor(int colorResId){
        tv_btn.setBackgroundResource(colorResId);
        return this;
    }

    public CommonOneBtnDialog setButtonText(int id){
        tv_btn.setText(id);
        return this;
    }


    /**
     * Only the back key follows this change; outside-touch cancelling keeps its constructor value.
     */
    public CommonOneBtnDialog setBackAvailable(boolean isBackAvailable) {
        this.isBackAvailable = isBackAvailable;
        return this;
    }

    public CommonOneBtnDialog setOnClickButtonListener(final OnClickButtonListener mOnClickButtonListener) {
        this.mOnClickButtonListener = mOnClickButtonListener;
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consume the back key when going back is not allowed
        if(keyCode == event.KEYCODE_BACK && !isBackAvailable) {
            // When going back is allowed, the key falls through to super, which handles it.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
