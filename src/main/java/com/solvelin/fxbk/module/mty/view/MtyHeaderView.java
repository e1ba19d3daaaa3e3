/*
 * Header for a product-detail screen. It holds a MtyBannerView carousel, an optional advert image,
 * the market price, the sale price and the title. setHeaderGoodInfo fills the fields from a
 * MtyGoodDetailVO, and setBannerAdapter passes the carousel adapter to the embedded banner.
 */
package com.solvelin.fxbk.module.mty.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.constant.Constants;
import com.solvelin.fxbk.module.common.view.RoundBackgroundColorSpan;
import com.solvelin.fxbk.module.mty.adapter.MtyBannerAdapter;
import com.solvelin.fxbk.module.mty.bean.MtyGoodDetailVO;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MtyHeaderView extends RelativeLayout implements View.OnClickListener{
    private TextView tv_title, tv_market_price_unit, tv_market_price, tv_price;
    private ImageView iv_adv;
    private MtyBannerView bannerView;
    private Context mContext;

    /**
     * Only this constructor inflates the layout and looks up the child views.
     */
    public MtyHeaderView(Context context) {
        super(context);
        init(context);
        mContext = context;
    }

    public MtyHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init(Context context) {
        inflate(context, R.layout.mty_header_view, this);
        bannerView = (MtyBannerView) findViewById(R.id.bv_mty_good_detail_banner);
        iv_adv = (ImageView) findViewById(R.id.iv_mty_good_detail_banner_adv);
        tv_market_price_unit = (TextView) findViewById(R.id.tv_mty_good_detail_header_market_price_unit);
        tv_market_price = (TextView) findViewById(R.id.tv_mty_good_detail_header_market_price);
        tv_price = (TextView) findViewById(R.id.tv_mty_good_detail_header_price);
        tv_title = (TextView) findViewById(R.id.tv_mty_good_detail_header_title);
    }

    public void setHeaderGoodInfo(MtyGoodDetailVO goodDetail){

        // With no banner_pic the advert image is removed from the layout with GONE. Otherwise it
        // is shown and loaded asynchronously through the shared ImageLoader using
        // Constants.options.
        if (TextUtils.isEmpty(goodDetail.banner_pic)){
            iv_adv.setVisibility(GONE);
        }else {
            iv_adv.setVisibility(VISIBLE);
            ImageLoader.getInstance().displayImage(goodDetail.banner_pic, iv_adv, Constants.options);
        }
        // An empty MarketPrice leaves the old text as it was. Otherwise the price gets the
        // money_unit prefix and is struck through. Other paint flags are kept.
        if (!TextUtils.isEmpty(goodDetail.MarketPrice)){
            tv_market_price.setText(getResources().getString(R.string.money_unit) + goodDetail.MarketPrice);
            tv_market_price.setPaintFlags(tv_market_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // The sale price is shown exactly as given, with no money_unit prefix, unlike the market
        // price.
        tv_price.setText(goodDetail.Price);
        // With no TypeName the title is just the product name, with no span.
        if (TextUtils.isEmpty(goodDetail.TypeName)){
            tv_title.setText(goodDetail.produect_name);
        }else {
            // The tag text is placed in front of the name. For example, TypeName "New" and name
            // "Lamp" give "NewLamp", with the span covering indices 0 to 3.
            SpannableString str = new SpannableString(goodDetail.TypeName + goodDetail.produect_name);
            // The tag span covers exactly the characters of TypeName.
            str.setSpan(new RoundBackgroundColorSpan(Color.parseColor("#fa033b"), Color.parseColor("#ffffff")), 0, goodDetail.TypeName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tv_title.setText(str);
        }

    }
    /**
     * The activity and count go straight through to MtyBannerView.setAdapter, where count sets the
     * dot count and the modulo.
     */
    public void setBannerAdapter(Activity activity, MtyBannerAdapter adapter, int count) {
        bannerView.setAdapter(activity, adapter, count);
    }

    @Override
    public void onClick(View v) {

    }
}
