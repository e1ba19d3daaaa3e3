/*
 * Shows a version update dialog with a title, content text, a commit button and a close icon, set
 * up through chainable setters. The constructors differ only in theme, either a caller's style id
 * or common_dialog, and in the back flag, which defaults to true. The flag given at construction
 * controls outside-touch cancelling, the back key and whether the close icon shows;
 * setBackAvailable later changes only the back key. Commit reports to the listener without
 * dismissing, so the caller decides when the dialog goes away, while close dismisses first.
 */
package com.solvelin.fxbk.common.view;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvelin.fxbk.R;

public class VersionUpdateDialog extends Dialog {
    private TextView tv_title, tv_content, tv_commit;
    private ImageView iv_close;
    private OnClickButtonListener mOnClickButtonListener;
    private boolean isBackAvailable = true;

    public VersionUpdateDialog(Context context, int id, boolean isBackAvailable) {
        super(context, id);
        // The flag is assigned before loadLayout because loadLayout reads it to decide whether to
        // hide the close icon.
        this.isBackAvailable = isBackAvailable;
        setCanceledOnTouchOutside(isBackAvailable);
        loadLayout();
        getWindow().setGravity(Gravity.CENTER);
    }

    public VersionUpdateDialog(Context context, boolean isBackAvailable) {
        super(context, R.style.common_dialog);
        this.isBackAvailable = isBackAvailable;
        setCanceledOnTouchOutside(isBackAvailable);
        loadLayout();
        getWindow().setGravity(Gravity.CENTER);
    }

    public VersionUpdateDialog(Context context) {
        this(context, true);
    }

    public VersionUpdateDialog(Context context, int id) {
        this(context, id, true);
    }

    private void loadLayout() {
        setContentView(R.layout.dialog_version_update);
        tv_title = (TextView) findViewById(R.id.tv_pop_version_update_title);
        tv_content = (TextView) findViewById(R.id.tv_pop_version_update_content);
        iv_close = (ImageView) findViewById(R.id.iv_pop_version_update_close);
        tv_commit = (TextView) findViewById(R.id.tv_pop_version_update_commit);
        if (!isBackAvailable) {
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            iv_close.setVisibility(View.INVISIBLE);
        }
        addListener();
    }

    private void addListener() {
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the close icon neither dismisses the dialog nor reports the
                // tap.
                if (mOnClickButtonListener != null) {
                    dismiss();
                    mOnClickButtonListener.toClose();
                }

            }
        });
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no dismiss here; the dialog stays up after an update starts unless the
                // listener closes it.
                if (mOnClickButtonListener != null) {
                    mOnClickButtonListener.toVersionUpdate();
                }
            }
        });
    }

    public VersionUpdateDialog setTitleText(String titleText){
        // A null title shows as the text null.
        tv_title.setText(""+titleText);
        return this;
    }

    public VersionUpdateDialog setTitleText(int titleText){
        tv_title.setText(titleText);
        return this;
    }

    public VersionUpdateDialog setTitleVisible(boolean isShow){
        tv_title.setVisibility(isShow?View.VISIBLE:View.GONE);
        return this;
    }

    public VersionUpdateDialog setContent(String content) {
        tv_content.setText("" + content);
        return this;
    }

    public VersionUpdateDialog setContent(SpannableString content) {
        // Clears the text first and then appends, so the spans of the SpannableString are kept in
        // the view.
        tv_content.setText("");
        tv_content.append(content);
        return this;
    }

    /**
     * Takes a string resource id, not a number to display.
     */
    public VersionUpdateDialog setContent(int content) {
        tv_content.setText(content);
        return this;
    }

    public VersionUpdateDialog setContentVisible(boolean isShow) {
        tv_content.setVisibility(isShow ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Changes only the back key; outside-touch cancelling and the close icon's visibility stay as
     * the constructor set them.
     */
    public VersionUpdateDialog setBackAvailable(boolean isBackAvailable) {
        this.isBackAvailable = isBackAvailable;
        return this;
    }

    public VersionUpdateDialog setOnClickButtonListener(OnClickButtonListener listener) {
        mOnClickButtonListener = listener;
        return this;
    }

    /**
     * When back is disabled the key is consumed so the dialog stays open; other keys go to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !isBackAvailable) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * toClose is called after dismiss; toVersionUpdate fires while the dialog is still showing.
     */
    public interface OnClickButtonListener {
        public void toClose();

        public void toVersionUpdate();
    }
}
