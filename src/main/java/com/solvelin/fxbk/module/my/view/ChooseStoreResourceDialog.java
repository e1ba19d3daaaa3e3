/*
 * Shows a centered picker of up to five source icons, built from a list of codes the caller
 * supplies, and reports the tapped code to a listener before closing. Construction fills the icon
 * slots in list order and hides the unused ones. When type is 1 it also shows a checkbox whose
 * toggle writes the "first_choose_store_resource" preference. The listener is set after
 * construction through the chained setter and must be set before any icon is tapped. The checkbox
 * state lives only in mCheckStatus and starts unchecked each time the dialog is built.
 */
package com.solvelin.fxbk.module.my.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.utils.SharePreHome;

import java.util.List;

/**
 * 选择商品资源
 */
public class ChooseStoreResourceDialog extends Dialog implements View.OnClickListener {

    private ImageView iv_title;
    private ImageView iv_menu_one;
    private ImageView iv_menu_two;
    private ImageView iv_menu_three;
    private ImageView iv_menu_four;
    private ImageView iv_menu_five;
    private ImageView iv_check;

    private boolean isBackAvailable = true;

    private OnClickButtonListener mOnClickButtonListener;

    private Context mContext;
    private int mType;//1 时显示勾选框
    /**
     * Ordered list of source codes; each entry's position decides which of the five slots shows
     * it.
     */
    private List<String> mFilterList;

    private boolean mCheckStatus = false;//默认是未选中状态

    public ChooseStoreResourceDialog(Context context, int type, List<String> filterList) {
        this(context, true, type, filterList);
    }

    public ChooseStoreResourceDialog(Context context, boolean isBackAvailable, int type, List<String> filterList) {
        super(context, R.style.common_dialog);
        // type and filterList are stored before loadLayout runs, because loadLayout reads both;
        // filterList has to be non-null for the loop there.
        this.mType = type;
        this.mFilterList = filterList;
        this.mContext = context;
        this.isBackAvailable = isBackAvailable;
        setCanceledOnTouchOutside(isBackAvailable);
        loadLayout();
        getWindow().setGravity(Gravity.CENTER);
    }

    private void loadLayout() {
        setContentView(R.layout.dialog_choose_store_resource);

        iv_title = (ImageView) findViewById(R.id.iv_letao_dialog_choose_store_resource_title);
        iv_menu_one = (ImageView) findViewById(R.id.iv_letao_dialog_choose_store_menu_one);
        iv_menu_two = (ImageView) findViewById(R.id.iv_letao_dialog_choose_store_menu_two);
        iv_menu_three = (ImageView) findViewById(R.id.iv_letao_dialog_choose_store_menu_three);
        iv_menu_four = (ImageView) findViewById(R.id.iv_letao_dialog_choose_store_menu_four);
        iv_menu_five = (ImageView) findViewById(R.id.iv_letao_dialog_choose_store_menu_five);
        iv_check = (ImageView) findViewById(R.id.iv_letao_dialog_choose_store_check);

        iv_check.setOnClickListener(this);
        findViewById(R.id.iv_dialog_close).setOnClickListener(this);

        // Both branches set the same title image; the type only decides whether the checkbox is
        // visible.
        if (1 == mType) {
            iv_title.setImageResource(R.drawable.ic_dialog_choose_store_resource_title);
            iv_check.setVisibility(View.VISIBLE);
        } else {
            iv_title.setImageResource(R.drawable.ic_dialog_choose_store_resource_title);
            iv_check.setVisibility(View.GONE);
        }

        // All five slots are hidden first, so slots past the end of the list, and slots whose code
        // is not recognized, stay hidden and have no click listener.
        iv_menu_one.setVisibility(View.GONE);
        iv_menu_two.setVisibility(View.GONE);
        iv_menu_three.setVisibility(View.GONE);
        iv_menu_four.setVisibility(View.GONE);
        iv_menu_five.setVisibility(View.GONE);

        // Entries past index 4 are ignored. For example, the list ["jd", "x", "tb"] shows jd in
        // slot one, leaves slot two hidden because "x" matches no code, and shows tb in slot
        // three.
        for (int i = 0; i < mFilterList.size(); i++) {
            if (0 == i) {
                setImageViewData(mFilterList.get(0), iv_menu_one);
            } else if (1 == i) {
                setImageViewData(mFilterList.get(1), iv_menu_two);
            } else if (2 == i) {
                setImageViewData(mFilterList.get(2), iv_menu_three);
            } else if (3 == i) {
                setImageViewData(mFilterList.get(3), iv_menu_four);
            } else if (4 == i) {
                setImageViewData(mFilterList.get(4), iv_menu_five);
            }
        }
    }

    /**
     * Recognizes five fixed codes. For each one it sets that code's drawable, stores the code as
     * the view tag, shows the view and registers this dialog as its click handler. An unknown code
     * leaves the view as loadLayout left it, hidden. The tag set here is the value onClick later
     * reports.
     */
    private void setImageViewData(String value, ImageView imageView) {
        if ("tb".equals(value)) {
            imageView.setImageResource(R.drawable.ic_dialog_choose_store_resource_tb);
            imageView.setTag(value);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(this);
        } else if ("jd".equals(value)) {
            imageView.setImageResource(R.drawable.ic_dialog_choose_store_resource_jd);
            imageView.setTag(value);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(this);
        } else if ("pdd".equals(value)) {
            imageView.setImageResource(R.drawable.ic_dialog_choose_store_resource_pdd);
            imageView.setTag(value);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(this);
        } else if ("zjhot".equals(value)) {
            imageView.setImageResource(R.drawable.ic_dialog_choose_store_resource_day);
            imageView.setTag(value);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(this);
        } else if ("ssm".equals(value)) {
            imageView.setImageResource(R.drawable.ic_dialog_choose_store_resource_ssm);
            imageView.setTag(value);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_dialog_close:
                dismiss();
                break;
            case R.id.iv_letao_dialog_choose_store_menu_one:
            case R.id.iv_letao_dialog_choose_store_menu_two:
            case R.id.iv_letao_dialog_choose_store_menu_three:
            case R.id.iv_letao_dialog_choose_store_menu_four:
            case R.id.iv_letao_dialog_choose_store_menu_five:
                // Only slots that setImageViewData accepted have a click listener, so the tag here
                // is always one of the five recognized codes. The listener is called before the
                // dialog is dismissed.
                mOnClickButtonListener.onChooseClick(v.getTag().toString());
                dismiss();
                break;
            case R.id.iv_letao_dialog_choose_store_check:
                // Each tap flips the flag and swaps the checkbox image. It writes "1" to the
                // preference when checked and an empty string when unchecked, and it does not
                // close the dialog.
                if (!mCheckStatus) {
                    mCheckStatus = true;
                    iv_check.setImageResource(R.drawable.ic_dialog_choose_store_resource_checked);

                    //点击之后更改值
                    SharePreHome.getHomeInstance(mContext).setValue("first_choose_store_resource","1");
                } else {
                    mCheckStatus = false;
                    iv_check.setImageResource(R.drawable.ic_dialog_choose_store_resource_check_nor);
                    SharePreHome.getHomeInstance(mContext).setValue("first_choose_store_resource","");
                }
                break;
        }
    }

    public interface OnClickButtonListener {
        /**
         * Receives the code stored as the tag of the tapped slot.
         */
        public void onChooseClick(String bindType);

    }

    public ChooseStoreResourceDialog setOnClickButtonListener(OnClickButtonListener listener) {
        this.mOnClickButtonListener = listener;
        return this;
    }

}
