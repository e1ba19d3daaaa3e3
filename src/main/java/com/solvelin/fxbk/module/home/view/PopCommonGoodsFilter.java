/*
 * Shows a full-screen filter panel where the user picks source platforms and a price range, then
 * reports the choice to an OnBottomBtnClickListener. setSellerData fills mBrandGoodsTypeList from
 * the search type, the grid adapter displays that list, and onCheckClick writes each check back
 * into the CatStatus of the matching entry. Confirm checks the price range, joins the ids of
 * checked entries and passes them with the trimmed price strings to onConfirmClick. Reset clears
 * the fields and statuses and calls onResetClick. Both reset and confirm act only after
 * setOnBottomBtnListener has been called, and setSellerData must run before the grid shows any
 * entries.
 */
package com.solvelin.fxbk.module.home.view;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.common.view.HeightFixedGridView;
import com.solvelin.fxbk.module.home.adapter.GoodsFromAdapter;
import com.solvelin.fxbk.module.home.bean.BrandGoodsTpyeVO;
import com.solvelin.fxbk.utils.CashierInputFilter;
import com.solvelin.fxbk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PopCommonGoodsFilter extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener, GoodsFromAdapter.OnGoodsFromAdapterListener {
    private EditText etPriceStart;
    private EditText etPriceEnd;
    private GoodsFromAdapter mGoodsFromAdapter;
    private HeightFixedGridView gv_from;
    private LinearLayout ll_from;
    private Activity mActivty;
    private final View view;
    private final Context mContext;
    private String mSearchType;
    /**
     * These five entries live as long as the popup and setSellerData re-adds them, so a checked
     * CatStatus survives a change of search type until reset or unchecked.
     */
    private BrandGoodsTpyeVO tbType = new BrandGoodsTpyeVO("淘宝", "1", 0);//淘宝
    private BrandGoodsTpyeVO tmType = new BrandGoodsTpyeVO("天猫", "2", 0);//天猫
    private BrandGoodsTpyeVO jdType = new BrandGoodsTpyeVO("京东", "5", 0);//京东
    private BrandGoodsTpyeVO pddType = new BrandGoodsTpyeVO("拼多多", "4", 0);//拼多多
    private BrandGoodsTpyeVO ssmType = new BrandGoodsTpyeVO("甩甩卖", "6", 0);//甩甩卖
    /**
     * Handed to GoodsFromAdapter in initView; setSellerData and onCheckClick change it and then
     * call notifyDataSetChanged.
     */
    private List<BrandGoodsTpyeVO> mBrandGoodsTypeList = new ArrayList<>();
    /**
     * Rebuilt on each confirm as the comma-joined ids of checked entries, or "0" when none are
     * checked.
     */
    private String goodType = "";
    private OnBottomBtnClickListener mListener;

    public PopCommonGoodsFilter(Context context, Activity activity) {
        this.mActivty = activity;
        this.mContext = context;
        view = LayoutInflater.from(context).inflate(R.layout.pop_common_goods_filter, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOutsideTouchable(true);
        update();
        setAnimationStyle(R.style.animation_right_fade);
        // With itself as dismiss listener, onDismiss restores the activity window after every
        // close, whether from a button, an outside touch or back.
        setOnDismissListener(this);
        // Runs last because initView looks up its widgets in the view inflated above.
        initView();
    }

    private void initView() {
        ll_from = (LinearLayout) view.findViewById(R.id.source_zone_filter_ll_from);
        InputFilter[] cashierInputFilter = {new CashierInputFilter()};
        etPriceStart = (EditText) view.findViewById(R.id.store_resource_filter_et_price_begin);
        etPriceEnd = (EditText) view.findViewById(R.id.store_resource_filter_et_price_end);
        etPriceStart.setFilters(cashierInputFilter);
        etPriceEnd.setFilters(cashierInputFilter);
        // A tap on this view only dismisses the popup and leaves inputs and checks as they are.
        view.findViewById(R.id.view_left_outside_pop).setOnClickListener(this);
        view.findViewById(R.id.source_zone_filter_tv_reset).setOnClickListener(this);
        view.findViewById(R.id.source_zone_filter_tv_confirm).setOnClickListener(this);
        gv_from = (HeightFixedGridView) view.findViewById(R.id.source_zone_filter_gv_from);
        mGoodsFromAdapter = new GoodsFromAdapter(mContext, mBrandGoodsTypeList);
        mGoodsFromAdapter.setOnGoodsFromAdapterListener(this);
        gv_from.setAdapter(mGoodsFromAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_left_outside_pop:
                dismiss();
                break;
            case R.id.source_zone_filter_tv_reset://重置
                // Nothing is cleared unless a listener exists, so reset does nothing before
                // setOnBottomBtnListener.
                if (mListener != null) {
                    etPriceStart.setText("");
                    etPriceEnd.setText("");
                    // These branches mirror setSellerData: types 1 and 15 list all five platforms,
                    // 9 and 10 hide the platform row, and any other type lists only tbType and
                    // tmType, so only those two need clearing.
                    if ("1".equals(mSearchType) || "15".equals(mSearchType)) {
                        tbType.CatStatus = 0;
                        tmType.CatStatus = 0;
                        pddType.CatStatus = 0;
                        jdType.CatStatus = 0;
                        ssmType.CatStatus = 0;
                        mGoodsFromAdapter.notifyDataSetChanged();
                    } else if ("9".equals(mSearchType) || "10".equals(mSearchType)) {
                        ll_from.setVisibility(View.GONE);
                    } else {
                        tbType.CatStatus = 0;
                        tmType.CatStatus = 0;
                        mGoodsFromAdapter.notifyDataSetChanged();
                    }
                    // The listener is told after the fields and statuses are cleared and before
                    // the popup closes.
                    mListener.onResetClick();
                    dismiss();
                }
                break;
            case R.id.source_zone_filter_tv_confirm:
                getFilterContent();
                break;
            default:
                break;
        }
    }

    private void getFilterContent() {
        String priceStartStr = etPriceStart.getText().toString().trim();
        String priceEndStr = etPriceEnd.getText().toString().trim();
        // The range is checked only when both ends are filled: 50 and 20 shows the toast and keeps
        // the popup open, while 20 and 50, or a blank end, passes. If either string does not parse
        // as a double, the exception is caught and confirm goes on with the raw strings.
        try {
            if (!priceStartStr.equals("") && !priceEndStr.equals("")) {
                if (Double.parseDouble(priceStartStr) > Double.parseDouble(priceEndStr)) {
                    ToastUtil.showToast(mContext, "价格区间不正确");
                    return;
                }
            }
        } catch (Exception e) {

        }
        // Cleared first so ids from an earlier confirm do not pile up.
        goodType = "";
        // Example: with tbType and jdType checked the loop builds "1,5,", and the trim below turns
        // it into "1,5".
        for (BrandGoodsTpyeVO brandGoodsTpyeVO : mBrandGoodsTypeList) {
            if (brandGoodsTpyeVO.CatStatus == 1) {
                goodType += brandGoodsTpyeVO.getId() + ",";
            }
        }

        if (goodType.endsWith(",")) {
            goodType = goodType.substring(0, goodType.length() - 1);
        }

        // With nothing checked the listener gets "0" rather than an empty string.
        if (TextUtils.isEmpty(goodType)) {
            goodType = "0";
        }

        // Without a listener the popup stays open and the keyboard is left as it is.
        if (mListener != null) {
            // The keyboard is hidden before dismiss, while the content view still has a window
            // token.
            hideSoftInputFromWindow();
            mListener.onConfirmClick(goodType, priceStartStr, priceEndStr);
            dismiss();
        }
    }

    public void setSellerData(String searchType) {
        mSearchType = searchType;
        // Clearing first means repeated calls replace the entries instead of adding duplicates.
        if (mBrandGoodsTypeList.size() > 0) {
            mBrandGoodsTypeList.clear();
        }
        if ("1".equals(searchType) || "15".equals(searchType)) {
            mBrandGoodsTypeList.add(tbType);
            mBrandGoodsTypeList.add(tmType);
            mBrandGoodsTypeList.add(jdType);
            mBrandGoodsTypeList.add(pddType);
            mBrandGoodsTypeList.add(ssmType);
            mGoodsFromAdapter.notifyDataSetChanged();
        } else if ("9".equals(searchType) || "10".equals(searchType)) {
            // The list stays empty for these types; nothing in this class makes the row visible
            // again.
            ll_from.setVisibility(View.GONE);
        } else {
            mBrandGoodsTypeList.add(tbType);
            mBrandGoodsTypeList.add(tmType);
            mGoodsFromAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Entries are matched by id, not by object identity, and each match gets CatStatus 1 when
     * checked and 0 otherwise.
     */
    @Override
    public void onCheckClick(BrandGoodsTpyeVO brandGoodsTpyeVO, boolean isChecked) {
        for (BrandGoodsTpyeVO brandGoodsTpyeVO1 : mBrandGoodsTypeList) {
            if (brandGoodsTpyeVO.id.equals(brandGoodsTpyeVO1.id)) {
                if (isChecked) {
                    brandGoodsTpyeVO1.CatStatus = 1;
                } else {
                    brandGoodsTpyeVO1.CatStatus = 0;
                }
            }
        }

        mGoodsFromAdapter.notifyDataSetChanged();
    }

    /**
     * Anchored to the activity's decor view; with MATCH_PARENT width and height the popup covers
     * the window.
     */
    public void showPop() {
        showAtLocation(mActivty.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * On each close the activity window is set to full opacity and FLAG_DIM_BEHIND is added to it.
     */
    @Override
    public void onDismiss() {
        WindowManager.LayoutParams lp = mActivty.getWindow().getAttributes();
        lp.alpha = 1.0f;
        mActivty.getWindow().setAttributes(lp);
        mActivty.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void setOnBottomBtnListener(OnBottomBtnClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Guards against a missing input service and a detached view, whose window token is null.
     */
    private void hideSoftInputFromWindow() {
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && view != null && view.getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public interface OnBottomBtnClickListener {
        void onResetClick();

        /**
         * goodType follows the rules of getFilterContent; the price strings are trimmed and may be
         * empty.
         */
        void onConfirmClick(String goodType, String priceStartStr, String priceEndStr);
    }
}
