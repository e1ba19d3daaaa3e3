/*
 * Shows a small drop-down menu with two entries and forwards the tapped entry to an
 * OnPopClickListener after closing itself; showPopupWindow toggles it open or shut against an
 * anchor view.
 */
package com.solvelin.fxbk.module.my.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.solvelin.fxbk.R;

public class MyStoreResourcePop  extends PopupWindow implements View.OnClickListener {
    private final Context mContext;
    private View conentView;
    private OnPopClickListener mListener;

    public MyStoreResourcePop(Context context, OnPopClickListener listener) {
        super();
        this.mContext = context;
        this.mListener = listener;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.pop_my_store_resource, null);

        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable lets a tap outside the window or the back key
        // dismiss it, and the ColorDrawable(0) set below gives it a transparent background.
        setFocusable(true);
        setOutsideTouchable(true);
        update();

        setBackgroundDrawable(new ColorDrawable(0));
        conentView.findViewById(R.id.pop_my_store_resoure_menu_one).setOnClickListener(this);
        conentView.findViewById(R.id.pop_my_store_resoure_menu_two).setOnClickListener(this);
    }

    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // The x offset is half of the anchor's layout width. With WRAP_CONTENT (-2) integer
            // division gives -1 pixel, and with MATCH_PARENT (-1) it gives 0, so only an exact
            // width shifts the menu noticeably.
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 0);
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_my_store_resoure_menu_one:
                // The menu closes before the listener runs; with a null listener the tap only
                // closes the menu.
                dismiss();
                if (mListener != null) {
                    mListener.onClickShareStore();
                }
                break;
            case R.id.pop_my_store_resoure_menu_two:
                dismiss();
                if (mListener != null) {
                    mListener.onClickGoResource();
                }
                break;
        }
    }

    public interface OnPopClickListener {
        void onClickShareStore();

        void onClickGoResource();
    }
}
