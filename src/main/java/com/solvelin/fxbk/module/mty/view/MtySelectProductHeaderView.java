/*
 * Header for the product-selection list. It combines a MtySelectProductBannerView carousel with a
 * VIP image and a product-detail image, each loaded from a URL. The setters store each image's
 * link target and load its picture. onClick then sends taps to a registered listener or opens a
 * location screen. The listener must be set before clicks have any effect, including the location
 * path.
 */
package com.solvelin.fxbk.module.mty.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.mty.adapter.MtySelectProductBannerAdapter;
import com.solvelin.fxbk.module.mty.bean.MtySelectProductVO;
import com.solvelin.fxbk.utils.AppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MtySelectProductHeaderView extends RelativeLayout implements View.OnClickListener{

    /** 定义Context引用 */
    private Context mContext;
    /** 品牌详情 */
    public ImageView iv_detail_icon;
    /**
     * Both images are tappable. Their link targets are kept in vipUrl and productDetailUrl.
     */
    private ImageView iv_vip, iv_detail;
    private MtySelectProductBannerView bannerView;
    private String vipUrl;
    private String productDetailUrl;
    /**
     * Shared by both header images. Images are cached in memory and on disk, decoded as RGB_565,
     * and ic_default_bg is shown when loading fails or the URI is empty.
     */
    private DisplayImageOptions options;


    private MtySelectProductHeaderView.OnMtySelectProductListHeaderListener headerListener;

    /**
     * Only this constructor builds the image options and inflates the layout.
     */
    public MtySelectProductHeaderView(Context context) {
        super(context);
        //初始化类对象中的参数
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

    public MtySelectProductHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init(Context context) {
        inflate(context, R.layout.mty_select_product_header_view, this);
        bannerView = (MtySelectProductBannerView) findViewById(R.id.bv_mty_select_product_banner);
        iv_vip = (ImageView) findViewById(R.id.iv_mty_select_product_vip);
        iv_detail = (ImageView) findViewById(R.id.iv_mty_select_product_detail);
        iv_detail_icon = (ImageView) findViewById(R.id.iv_mty_select_product_detail_icon);
        iv_vip.setOnClickListener(this);
        iv_detail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_mty_select_product_vip:
                // Both a non-empty vipUrl and a listener are needed, even though the location
                // branch does not call the listener.
                if (!TextUtils.isEmpty(vipUrl) && headerListener != null){
                    if (vipUrl.contains("locactivity")){
                        try {
                            // The text after the first "$" is used as the location id.
                            // "locactivity$42" gives "42". Without a "$", split[1] throws, the
                            // catch block discards the exception, and the tap does nothing.
                            String[] split = vipUrl.split("\\$");
                            String lid = split[1];
                            AppUtil.openLocationActivity(mContext, lid);
                        }catch (Exception e){

                        }

                    }else {
                        headerListener.onGotoVIP(vipUrl);
                    }
                }
                break;
            case R.id.iv_mty_select_product_detail:
                if (headerListener != null){
                    // Forwards the stored detail link, which is null if setMtyProductDetailData
                    // has not been called.
                    headerListener.onGotoProductDetail(productDetailUrl);
                }
                break;

        }
    }

    public void setBannerAdapter(Activity activity, MtySelectProductBannerAdapter adapter, int count) {
        bannerView.setSelectProductAdapter(activity, adapter, count);
    }

    /**
     * key is the image URL to display. value becomes the tap target that onClick checks for
     * "locactivity".
     */
    public void setVipManagerData(MtySelectProductVO.VIPAd vipData){
        vipUrl = vipData.value;
        ImageLoader.getInstance().displayImage(vipData.key, iv_vip,options);
    }

    public void setMtyProductDetailData(MtySelectProductVO.Ad ad){
        // value is stored as the detail tap target, and key is loaded into the detail image.
        productDetailUrl = ad.value;
        ImageLoader.getInstance().displayImage(ad.key, iv_detail, options);
    }

    public void setOnMtySelectProductListHeaderListener(MtySelectProductHeaderView.OnMtySelectProductListHeaderListener listener){
        this.headerListener = listener;
    }

    /**
     * Callbacks for header taps. onGotoVIP receives the stored VIP link, and onGotoProductDetail
     * receives the stored detail link.
     */
    public interface OnMtySelectProductListHeaderListener{

        void onGotoVIP(String url);
        void onGotoProductDetail(String simpleContent);
    }
}
