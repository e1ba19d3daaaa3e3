/*
 * Shows the result of a TaoKouLing lookup. onCreate reads a JSON string from the "taokouling"
 * extra and a "code" extra. init parses the JSON into TaobaoKoulingErrorVO or TaobaoKoulingVO,
 * depending on the code, and shows either a success panel or a failure panel. Codes 1 to 3 and
 * code 6 store the link, IsJmpToDetail and UserType, which gotoDetail later uses to pick an in-app
 * detail page, AliBcUtil, mUrlTransformJdUtil or WebSiteActivity. A parse exception or an unknown
 * code falls back to the bare failure panel, and the close button and back leave through
 * finishWithBottom.
 */
package com.solvelin.fxbk.module.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.constant.Constants;
import com.solvelin.fxbk.module.common.bean.TaobaoKoulingErrorVO;
import com.solvelin.fxbk.module.common.bean.TaobaoKoulingVO;
import com.solvelin.fxbk.module.home.ui.GoodDetailTbActivity;
import com.solvelin.fxbk.utils.AliBcUtil;
import com.solvelin.fxbk.utils.ToastUtil;
import com.solvelin.fxbk.utils.UrlTransformJdOrPddUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TaoKouLingActivity extends BaseActivity implements View.OnClickListener {

    private String mTaoKouLing;
    /**
     * -1 is both the error code and the default, so a missing "code" extra also shows the error
     * panel.
     */
    private int mCode = -1;

    private TextView tv_title, tv_coupon_key, tv_coupon_unit, tv_coupon;
    private LinearLayout liear_sucess;
    private ImageView iv_sucess;

    private LinearLayout liear_fail;
    private TextView tv_fail_title, tv_fail_content, tv_fail_btn_close;

    private String mProductUrl;
    /**
     * In gotoDetail, 0 or 1 opens through AliBcUtil, 3 through openJdUrl and 4 in WebSiteActivity;
     * any other value opens nothing but still closes the page.
     */
    private int mUserType;
    /**
     * Holds the "1" that makes gotoDetail open GoodDetailTbActivity instead of an external page.
     */
    private String mIsJmpToDetail = "";//"1"时打开商品详情页

    //处理京东和拼多多的链接
    private UrlTransformJdOrPddUtil mUrlTransformJdUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(false);
        setContentView(R.layout.activity_tao_kou_ling);
        Intent intent = getIntent();
        mTaoKouLing = intent.getStringExtra("taokouling");
        mCode = intent.getIntExtra("code", -1);
        init();
    }

    private void init() {
        mUrlTransformJdUtil = new UrlTransformJdOrPddUtil(this,mContext);

        findViewById(R.id.iv_tao_kou_ling_close).setOnClickListener(this);

        liear_sucess = findViewById(R.id.liear_tao_kou_ling_sucess);
        tv_title = findViewById(R.id.tv_tao_kou_ling_title);
        tv_coupon_key = findViewById(R.id.tv_taokouling_coupon_money_key);
        tv_coupon_unit = findViewById(R.id.tv_taokouling_coupon_money_unit);
        tv_coupon = findViewById(R.id.tv_taokouling_coupon_money);
        iv_sucess = findViewById(R.id.iv_tao_kou_ling_sucess);
        findViewById(R.id.tv_taokouling_good_see).setOnClickListener(this);

        liear_fail = findViewById(R.id.liear_tao_kou_ling_fail);
        tv_fail_btn_close = findViewById(R.id.tv_tao_kou_ling_fail_btn_close);
        tv_fail_btn_close.setOnClickListener(this);
        tv_fail_title = findViewById(R.id.tv_tao_kou_ling_fail_title);
        tv_fail_content = findViewById(R.id.tv_tao_kou_ling_fail_content);

        try {
            if (-1 == mCode) { //错误提示
                liear_fail.setVisibility(View.VISIBLE);
                liear_sucess.setVisibility(View.GONE);
                TaobaoKoulingErrorVO errorVO = JSON.parseObject(mTaoKouLing, TaobaoKoulingErrorVO.class);
                tv_fail_title.setText("" + errorVO.Title);
                // The "" + prefix turns a missing Title or tip into the text "null" instead of
                // throwing.
                tv_fail_content.setText("" + errorVO.tip);

            } else if (1 == mCode||2 == mCode||3 == mCode) {//成功
                TaobaoKoulingVO vo = JSON.parseObject(mTaoKouLing, TaobaoKoulingVO.class);
                liear_fail.setVisibility(View.GONE);
                liear_sucess.setVisibility(View.VISIBLE);
                mProductUrl = vo.Link;
                mIsJmpToDetail = vo.IsJmpToDetail;
                mUserType = vo.UserType;

                ImageLoader.getInstance().displayImage(vo.picUrl, iv_sucess, Constants.options);

                tv_title.setText(vo.Title);
                // With an empty MsgTitle, the row reads "返：" followed by Profit and its unit;
                // otherwise MsgTitle fills the row and the amount and unit views are hidden.
                if (TextUtils.isEmpty(vo.MsgTitle)) {
                    tv_coupon_key.setText("返：");
                    tv_coupon.setText("" + vo.Profit);
                    tv_coupon_unit.setVisibility(View.VISIBLE);
                    tv_coupon.setVisibility(View.VISIBLE);
                } else {
                    tv_coupon_key.setText(vo.MsgTitle);
                    tv_coupon_unit.setVisibility(View.GONE);
                    tv_coupon.setVisibility(View.GONE);
                }

            } else if (6 == mCode) { //转链失败
                // Code 6 shows the failure panel but keeps the link and relabels its button
                // "查看商品", so onClick sends that button to gotoDetail instead of closing.
                TaobaoKoulingVO vo = JSON.parseObject(mTaoKouLing, TaobaoKoulingVO.class);
                liear_fail.setVisibility(View.VISIBLE);
                liear_sucess.setVisibility(View.GONE);
                tv_fail_title.setText(vo.Title);
                tv_fail_content.setText(vo.MsgTitle);
                tv_fail_btn_close.setText("查看商品");
                mProductUrl = vo.Link;
                mIsJmpToDetail = vo.IsJmpToDetail;
                mUserType = vo.UserType;
            } else { //其他情况显示失败
                // Codes such as 0, 4 or 5 show the failure panel without setting any text.
                liear_fail.setVisibility(View.VISIBLE);
                liear_sucess.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            // Any exception while parsing or filling views, such as a null result from
            // parseObject, falls back to the failure panel.
            liear_fail.setVisibility(View.VISIBLE);
            liear_sucess.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_tao_kou_ling_close:
                finishWithBottom();
                break;

            case R.id.tv_tao_kou_ling_fail_btn_close:
                // Only code 6 turns the failure button into a link to the product; for every other
                // code it simply closes.
                if (6 == mCode) { //跳转商品详情
                    gotoDetail();
                } else {
                    finishWithBottom();
                }
                break;

            case R.id.tv_taokouling_good_see:
                gotoDetail();
                break;

        }
    }

    /**
     * 跳转页面
     */
    private void gotoDetail(){
        if (!TextUtils.isEmpty(mProductUrl)) {
            // The "1" path opens GoodDetailTbActivity and leaves this page open; every other value
            // opens externally and then closes it.
            if("1".equals(mIsJmpToDetail)){
                startActivity(new Intent(mContext, GoodDetailTbActivity.class).putExtra("url", mProductUrl));
            }else{
                //淘宝
                if(0 == mUserType||1 == mUserType){
                    AliBcUtil.openByUrl(this,mProductUrl);
                }

                //京东
                if(3 == mUserType){
                    // The helper is created in init, so this check only matters if gotoDetail runs
                    // before init.
                    if (null != mUrlTransformJdUtil) {
                        mUrlTransformJdUtil.openJdUrl(mProductUrl);
                    }
                }

                //网页打开
                if(4 == mUserType){
                    startActivity(new Intent(mContext, WebSiteActivity.class).putExtra("url", mProductUrl));
                }

                //打开后关闭当前页
                finishWithBottom();
            }
        } else {
            // An empty link shows a toast and closes, e.g. when code 6 arrives with no Link.
            ToastUtil.showText(mContext, "网络异常，请稍后重试");
            finishWithBottom();
        }
    }


    @Override
    public void onBackPressed() {
        // Back closes with the bottom animation and does not call super.
        finishWithBottom();
    }
}
