/*
 * Builds the home screen header (a banner, a channel grid, one activity image, four advertisement
 * images, a product list and a horizontal hot-goods strip), all inflated from one layout. The host
 * fills each part by calling the public set methods, which build adapters or load images and
 * register this view as their click listener. Clicks from the adapters and images come back here
 * and go to one of three host listeners; a click is dropped while its listener is null. The
 * activity image needs a logged-in user, otherwise a dialog offers the login screen.
 * mActivitysOneUrl and the ad images' view tags hold the data that later clicks read.
 */
package com.solvelin.fxbk.module.home.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.common.view.CommonDialog;
import com.solvelin.fxbk.common.view.HeightFixedGridView;
import com.solvelin.fxbk.common.view.HeightFixedListView;
import com.solvelin.fxbk.module.common.bean.ProductOptimizationVO;
import com.solvelin.fxbk.module.common.ui.LoginActivity;
import com.solvelin.fxbk.module.common.ui.WebSiteActivity;
import com.solvelin.fxbk.module.home.adapter.BannerAdapter;
import com.solvelin.fxbk.module.home.adapter.HomeChannelAdapter;
import com.solvelin.fxbk.module.home.adapter.HomeHotGoodsAdapter;
import com.solvelin.fxbk.module.home.bean.HomeChannelVO;
import com.solvelin.fxbk.module.home.bean.HomeVO;
import com.solvelin.fxbk.module.main.adapter.HomeGoodsAdapter;
import com.solvelin.fxbk.utils.AppUtil;
import com.solvelin.fxbk.utils.SharePre;
import com.solvelin.fxbk.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页头部视图
 */

public class HomeHeaderView extends RelativeLayout implements View.OnClickListener,HomeChannelAdapter.OnChannelItemClickListener
,HomeGoodsAdapter.OnAdapterItemListener, HomeHotGoodsAdapter.OnHotItemClickListener {


    /**
     * Context used to read preferences, build adapters and start activities; it is assigned in the
     * one-argument constructor.
     */
    private Context mContext;
    private BannerView bannerView;
    private LinearLayout ll_header_bg;
    private HeightFixedGridView gv_channel;
    private ImageView iv_activitys_one;

    private DisplayImageOptions options;

    private ImageView iv_adv_one;
    private ImageView iv_adv_two;
    private ImageView iv_adv_three;
    private ImageView iv_adv_four;
    private HeightFixedListView lv_product_prefer;

    private RecyclerView rv_hot_list;
    private LinearLayout ll_hot_goods_content;

    public HomeHeaderView(Context context) {
        super(context);
        // RGB_565 stores two bytes per pixel with no alpha, against four for ARGB_8888. Images are
        // cached in memory and on disk so repeat loads can skip the network. A failed load or an
        // empty URI shows ic_default_bg instead.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.ic_default_bg)
                .showImageForEmptyUri(R.drawable.ic_default_bg)
                .build();
        init(context);
        mContext = context;
    }

    public HomeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init(Context context){
        // Inflating with this view as parent attaches the layout's children, so the findViewById
        // calls below resolve inside it.
        View.inflate(context, R.layout.layout_home_header, this);
        ll_header_bg = findViewById(R.id.ll_home_header_content);
        bannerView = findViewById(R.id.home_header_bv_banners);
        gv_channel = findViewById(R.id.home_header_gv_channel);
        iv_activitys_one = findViewById(R.id.iv_home_head_activitys_one);
        // Only the activity image gets its listener here; the four ad images get theirs in
        // setAdvData, right after their tag is set, so the cast in onClick reads a slide object.
        iv_activitys_one.setOnClickListener(this);
        iv_adv_one = findViewById(R.id.iv_home_head_adv_one);
        iv_adv_two = findViewById(R.id.iv_home_head_adv_two);
        iv_adv_three = findViewById(R.id.iv_home_head_adv_three);
        iv_adv_four = findViewById(R.id.iv_home_head_adv_four);
        lv_product_prefer = findViewById(R.id.lv_home_head_product_prefer);
        ll_hot_goods_content = findViewById(R.id.ll_home_hot_goods_content);
        rv_hot_list = findViewById(R.id.rv_home_head_hot_goods);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // Hot goods scroll sideways in a single row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_hot_list.setLayoutManager(layoutManager);
    }

    /**
     * Set by setActivitysData; when null or empty, a logged-in tap calls onGoToMy instead of
     * opening a page.
     */
    private String mActivitysOneUrl;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_home_head_activitys_one:
                // The login flag comes from shared preferences and counts as false when it was
                // never stored.
                boolean isLogin = SharePre.getInstance(mContext).getValue("iss_login",false);
                if(isLogin){
                    if(TextUtils.isEmpty(mActivitysOneUrl)){
                        if(mOnHomeHeaderOtherListener!=null){
                            mOnHomeHeaderOtherListener.onGoToMy();
                        }
                    }else{
                        // A URL containing "locactivity" carries an id after a '$'. For
                        // "locactivity$42", split gives ["locactivity", "42"] and "42" is opened.
                        // Without a '$', index 1 throws and the catch makes the tap do nothing.
                        if(mActivitysOneUrl.contains("locactivity")){
                            try {
                                String[] splitUdd = mActivitysOneUrl.split("\\$");
                                String locationId = splitUdd[1];
                                AppUtil.openLocationActivity(mContext,locationId);
                            }catch (Exception e){

                            }
                        }else{
                            // Any other URL opens in WebSiteActivity under the "url" extra after
                            // StringUtil.addToken has processed it.
                            mContext.startActivity(new Intent(mContext,WebSiteActivity.class).putExtra("url",StringUtil.addToken(mContext,mActivitysOneUrl)));
                        }
                    }
                }else{
                    toLoginDialog();
                }
                break;
            case R.id.iv_home_head_adv_one:
            case R.id.iv_home_head_adv_two:
            case R.id.iv_home_head_adv_three:
            case R.id.iv_home_head_adv_four:
                // The tag is the slide stored by setAdvData. A slide with an empty jumpUrl is
                // ignored; otherwise its URL and NeedToken value go to the host unchanged.
                HomeVO.MidSlidesVO midSlidesVO = (HomeVO.MidSlidesVO) v.getTag();
                String slideUrl = midSlidesVO.jumpUrl;
                if(mOnHomeHeaderOtherListener!=null&&!TextUtils.isEmpty(slideUrl)){
                    mOnHomeHeaderOtherListener.onSsmGoodsMore(slideUrl,midSlidesVO.NeedToken);
                }
                break;
        }
    }

    @Override
    public void OnChannelItemClick(HomeChannelVO homeChannelVO) {
        if(mOnHomeHeaderChannelListener!=null){
            mOnHomeHeaderChannelListener.onChannelClick(homeChannelVO);
        }
    }

    /**
     * Left, right and hot-item clicks all end in the same onDayGoodsItemClick callback, so the
     * host cannot tell which list they came from.
     */
    @Override
    public void onLeftItemClick(ProductOptimizationVO productOptimizationVO) {
        if(mOnHomeHeaderListener!=null){
            mOnHomeHeaderListener.onDayGoodsItemClick(productOptimizationVO);
        }
    }

    @Override
    public void onRightItemClick(ProductOptimizationVO productOptimizationVO) {
        if(mOnHomeHeaderListener!=null){
            mOnHomeHeaderListener.onDayGoodsItemClick(productOptimizationVO);
        }
    }

    @Override
    public void OnHomeHotItemClick(ProductOptimizationVO productOptimizationVO) {
        if(mOnHomeHeaderListener!=null){
            mOnHomeHeaderListener.onDayGoodsItemClick(productOptimizationVO);
        }
    }


    /**
     * ==========================================================公开方法
     */

    /**
     * 设置Banner控件适配器
     */
    public void setBannerAdapter(Activity activity, BannerAdapter bannerAdapter, int time){
        // Passes the activity, adapter and time straight to BannerView.
        bannerView.setAdapter(activity,bannerAdapter,time);
    }

    /**
     * 专区与频道数据处理
     * @param channelList 频道列表
     * @param tgBgUrl 底层背景的Url地址
     * @param ZoneName 专区名
     */
    public void setZoneChannelData(List<HomeChannelVO> channelList
            , String tgBgUrl, String ZoneName){
        // A null list keeps whatever adapter the grid already had; each non-null call replaces it
        // with a fresh adapter.
        if(channelList!=null){
            HomeChannelAdapter homeChannelAdapter = new HomeChannelAdapter(mContext,channelList,ZoneName);
            homeChannelAdapter.setOnTaobaoChannelClickListener(this);
            gv_channel.setAdapter(homeChannelAdapter);
        }
    }

    /**
     * 处理活动会场的数据
     * @param midSlidesVO
     */
    public void setActivitysData(HomeVO.MidSlidesVO midSlidesVO){
        // The URL is kept for onClick. The picture loads asynchronously with the shared options.
        mActivitysOneUrl = midSlidesVO.jumpUrl;
        ImageLoader.getInstance().displayImage(midSlidesVO.picUrl
                ,iv_activitys_one,options);
    }

    /**
     * 专区下广告位数据处理
     * @param midSlidesVO
     */
    public void setAdvData(List<HomeVO.MidSlidesVO> midSlidesVO){
        try {
            // Slots fill in order from indexes 0 to 3. With two slides, slots one and two are set,
            // get(2) throws, the catch ends the method, and slots three and four keep their
            // earlier image, tag and listener. A null or empty list leaves all four untouched.
            // Extra slides past the fourth are ignored.
            if(midSlidesVO!=null&&midSlidesVO.size()>0){
                HomeVO.MidSlidesVO itemData = midSlidesVO.get(0);
                ImageLoader.getInstance().displayImage(itemData.picUrl
                        ,iv_adv_one,options);
                iv_adv_one.setTag(itemData);
                iv_adv_one.setOnClickListener(this);
                itemData = midSlidesVO.get(1);
                ImageLoader.getInstance().displayImage(itemData.picUrl
                        ,iv_adv_two,options);
                iv_adv_two.setTag(itemData);
                iv_adv_two.setOnClickListener(this);
                itemData = midSlidesVO.get(2);
                ImageLoader.getInstance().displayImage(itemData.picUrl
                        ,iv_adv_three,options);
                iv_adv_three.setTag(itemData);
                iv_adv_three.setOnClickListener(this);
                itemData = midSlidesVO.get(3);
                ImageLoader.getInstance().displayImage(itemData.picUrl
                        ,iv_adv_four,options);
                iv_adv_four.setTag(itemData);
                iv_adv_four.setOnClickListener(this);
            }
        }catch (Exception e){
        }
    }

    /**
     * 首页属于专区的商品列表
     * @param mActivity
     * @param productOptimizationVOList
     */
    public void setHeaderProductPreferData(Activity mActivity
            , List<ProductOptimizationVO> productOptimizationVOList
    , String title){
        // A null or empty list leaves the previous adapter in place rather than clearing the list.
        if(productOptimizationVOList!=null&&productOptimizationVOList.size()>0){
            HomeGoodsAdapter homeGoodsAdapter
                    = new HomeGoodsAdapter(mActivity,productOptimizationVOList,title);
            homeGoodsAdapter.setOnAdapterItemListener(this);
            lv_product_prefer.setAdapter(homeGoodsAdapter);
        }
    }

    /**
     * 设置热销商品的数据处理
     * @param productList
     */
    public void setHotGoodsData(List<ProductOptimizationVO> productList){
        try {
            // The section is shown only for at least one product; a null or empty list, or an
            // exception while building the adapter, hides it.
            if(productList!=null&&productList.size()>0){
                ll_hot_goods_content.setVisibility(VISIBLE);
                HomeHotGoodsAdapter homeHotGoodsAdapter = new HomeHotGoodsAdapter(mContext,productList);
                homeHotGoodsAdapter.setOnHotItemClickListener(this);
                rv_hot_list.setAdapter(homeHotGoodsAdapter);
            }else{
                ll_hot_goods_content.setVisibility(GONE);
            }
        }catch (Exception e){
            ll_hot_goods_content.setVisibility(GONE);
        }
    }

    /**
     * 设置头部底层背景
     * @param hexColor
     */
    public void setHeaderBg(String hexColor){
        // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB". A null or empty value
        // keeps the current background.
        if(!TextUtils.isEmpty(hexColor)){
            ll_header_bg.setBackgroundColor(Color.parseColor(hexColor));
        }
    }


    /***====================================================接口**/

    public OnHomeHeaderListener mOnHomeHeaderListener;
    public OnHomeHeaderChannelListener mOnHomeHeaderChannelListener;
    public OnHomeHeaderOtherListener mOnHomeHeaderOtherListener;

    public void setOnHomeHeaderListener(OnHomeHeaderListener onHomeHeaderListener){
        mOnHomeHeaderListener = onHomeHeaderListener;
    }

    public void setOnHomeHeaderChannelListener(OnHomeHeaderChannelListener onHomeHeaderListener){
        mOnHomeHeaderChannelListener = onHomeHeaderListener;
    }

    public void setOnHomeHeaderOtherListener(OnHomeHeaderOtherListener onHomeHeaderListener){
        mOnHomeHeaderOtherListener = onHomeHeaderListener;
    }

    /**
     * 点击了首页产品中某个商品
     */
    public interface OnHomeHeaderListener {
        void onDayGoodsItemClick(ProductOptimizationVO productOptimizationVO);
    }

    public interface OnHomeHeaderChannelListener{
        void onChannelClick(HomeChannelVO homeChannelVO);
    }

    public interface OnHomeHeaderOtherListener{
        /**
         * @param url 跳转地址
         * @param isNeedToken 是否需要参数Token
         */
        void onSsmGoodsMore(String url, String isNeedToken);

        /**
         * Called when a logged-in user taps the activity image and no activity URL is set.
         */
        void onGoToMy();
    }

    /**引导登陆*/
    private void toLoginDialog() {
        // The left (cancel) button only closes the dialog; the right (login) button opens
        // LoginActivity.
        CommonDialog commonDialog = new CommonDialog(mContext, true);
        commonDialog.setTitleText(R.string.login_please)
                .setContent(R.string.this_request_need_login)
                .setButtonText(R.string.cancel,R.string.login)
                .setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
                    @Override
                    public void onClickButtonLeft() {
                    }

                    @Override
                    public void onClickButtonRight() {
                        // LoginActivity starts on top of the current screen; nothing here
                        // refreshes the header after login.
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    }
                })
                .show();

    }

}
