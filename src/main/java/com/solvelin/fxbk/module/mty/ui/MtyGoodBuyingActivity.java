/*
 * Shows a purchase panel for one product, filled from the extras of the launching Intent: the
 * prices, the address fields, a JSON SKU list and the flags is_vip, is_show_profit and buy_type.
 * onCreate copies those extras into mDetailVO, mSkuList and mProfitMoney and then calls init,
 * which binds the views and picks which controls to show. SKU taps and the quantity stepper update
 * the shared selection fields (mSelectImageUrl, mSelectSku, mVipCount). The buy button forwards
 * everything to MtyOrderConfirmActivity, reports RESULT_OK and finishes, while close, a tap on the
 * backdrop and Back all call finishWithBottom.
 */
package com.solvelin.fxbk.module.mty.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.module.mty.adapter.SkuPropValueAdapter;
import com.solvelin.fxbk.module.mty.bean.MtyGoodDetailVO;
import com.solvelin.fxbk.module.mty.view.SkuFlowLayout;
import com.solvelin.fxbk.utils.MathUtil;
import com.solvelin.fxbk.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class MtyGoodBuyingActivity extends BaseActivity implements View.OnClickListener, SkuFlowLayout.OnItemClickListener {

    private ImageView iv_good_pic, iv_close;
    private RelativeLayout rl_mty_buying;
    private RelativeLayout rl_mty_buying_spec_module;
    private TextView tv_good_buying;
    private TextView tv_good_number;
    private TextView tv_number_tips;
    private TextView tv_original_price;
    private TextView tv_original_price_unit;
    private TextView tv_price;
    private TextView tv_vip_count;
    private TextView tv_vip_count_key;
    private LinearLayout ll_vip_count;
    private DisplayImageOptions mOptions;
    private SkuFlowLayout sku_flow;
    private SkuPropValueAdapter mSkuAdapter;
    /**
     * Image URL and name of the chosen SKU, seeded from the first SKU in init and replaced on each
     * SKU tap; they stay null when there are no SKUs and are still sent as extras.
     */
    private String mSelectImageUrl;
    private String mSelectSku;
    /**
     * Commission for one unit, parsed once in onCreate; it is 0 when profit_money is missing or
     * not numeric.
     */
    private double mProfitMoney;
    private List<MtyGoodDetailVO.skuBean> mSkuList = new ArrayList<>();
    /**
     * Quantity sent as the "count" extra; it starts at 1 and the minus handler never takes it
     * below 1, so non-VIP buyers, who never see the stepper, always send 1.
     */
    private int mVipCount = 1;

    /**
     * Only the value "2" is tested: it changes the button label and hides the VIP quantity
     * controls.
     */
    private String mBuyType = "";
    private MtyGoodDetailVO mDetailVO = new MtyGoodDetailVO();
    private String mProductId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mty_good_buying);

        Intent intent = getIntent();
        mProductId = intent.getStringExtra("product_id");
        mDetailVO.MarketPrice = intent.getStringExtra("MarketPrice");
        mDetailVO.Price = intent.getStringExtra("Price");
        // Replaces the empty list with the parsed one, which may be null when the extra is absent;
        // init checks for null before using it.
        mSkuList = JSON.parseArray(intent.getStringExtra("sku_list"), MtyGoodDetailVO.skuBean.class);

        mDetailVO.produect_name = intent.getStringExtra("produect_name");
        mDetailVO.prov = intent.getStringExtra("prov");
        mDetailVO.city = intent.getStringExtra("city");
        mDetailVO.district = intent.getStringExtra("district");
        mDetailVO.realname = intent.getStringExtra("realname");
        mDetailVO.mobile = intent.getStringExtra("mobile");
        mDetailVO.detailaddress = intent.getStringExtra("detailaddress");
        mDetailVO.is_vip = intent.getStringExtra("is_vip");
        mDetailVO.profit_money = intent.getStringExtra("profit_money");
        mDetailVO.is_show_profit = intent.getStringExtra("is_show_profit");

        mBuyType = intent.getStringExtra("buy_type");
        // Double.valueOf throws on null as well as on non-numeric text, and both cases fall back
        // to 0; for example "2.5" gives 2.5 and "" gives 0.
        try {
            mProfitMoney = Double.valueOf(mDetailVO.profit_money);
        } catch (Exception e) {
            mProfitMoney = 0;
        }
        // Must run after setContentView, because init looks up every view by id.
        init();
    }

    private void init() {
        iv_good_pic = findViewById(R.id.iv_mty_good_small_pic);
        iv_close = findViewById(R.id.iv_mty_good_close);
        tv_original_price = findViewById(R.id.tv_mty_good_original_price);
        tv_original_price_unit = findViewById(R.id.tv_mty_original_price_unit);
        tv_price = findViewById(R.id.tv_mty_good_price);
        tv_good_buying = findViewById(R.id.tv_mty_start_buying);
        rl_mty_buying = findViewById(R.id.rl_mty_good_buying_parent);
        rl_mty_buying_spec_module = findViewById(R.id.rl_mty_good_buying_spec);

        iv_close.setOnClickListener(this);
        tv_good_buying.setOnClickListener(this);
        rl_mty_buying.setOnClickListener(this);
        rl_mty_buying_spec_module.setOnClickListener(this);

        sku_flow = findViewById(R.id.sku_mty_good_buying_flow);
        tv_number_tips = findViewById(R.id.tv_mty_buying_number_tips);
        tv_good_number = findViewById(R.id.tv_mty_buying_number);
        tv_good_number.setOnClickListener(this);

        tv_vip_count_key = findViewById(R.id.tv_mty_buying_number_key);
        ll_vip_count = findViewById(R.id.ll_mty_good_buying_vip_count);
        tv_vip_count = findViewById(R.id.tv_mty_good_buying_vip_count);
        findViewById(R.id.tv_mty_good_buying_vip_count_minus).setOnClickListener(this);
        findViewById(R.id.tv_mty_good_buying_vip_count_add).setOnClickListener(this);

        tv_price.setText(mDetailVO.Price);
        tv_original_price.setText(mDetailVO.MarketPrice);
        // Both flags are ORed in so any existing paint flags survive and the market price and its
        // unit are struck through.
        tv_original_price.setPaintFlags(tv_original_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tv_original_price_unit.setPaintFlags(tv_original_price_unit.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Shared by every displayImage call here: rounded corners of radius 20, RGB_565 to use
        // less memory per pixel, and the default background when a URL fails or is empty.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(20))
                .showImageOnFail(R.drawable.ic_default_bg)
                .showImageForEmptyUri(R.drawable.ic_default_bg)
                .build();
        // The first SKU is preselected, so a buyer who never taps a SKU still sends its image and
        // name to the order screen.
        if (mSkuList != null && mSkuList.size() > 0) {
            MtyGoodDetailVO.skuBean skuBean = mSkuList.get(0);
            mSelectImageUrl = skuBean.ImageUrl;
            mSelectSku = skuBean.Name;
            ImageLoader.getInstance().displayImage(mSelectImageUrl, iv_good_pic, mOptions);
            mSkuAdapter = new SkuPropValueAdapter(mContext, mSkuList);
            sku_flow.setAdapter(mSkuAdapter);
            sku_flow.setOnItemClickListener(this);
        }

        // VIP buyers get the quantity stepper in place of the fixed count label, and the tip shows
        // the commission for a single unit until the count changes.
        if (!TextUtils.isEmpty(mDetailVO.is_vip) && "1".equals(mDetailVO.is_vip)) {
            ll_vip_count.setVisibility(View.VISIBLE);
            tv_good_number.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mDetailVO.is_show_profit) && "1".equals(mDetailVO.is_show_profit)) {
                tv_number_tips.setVisibility(View.VISIBLE);
                tv_number_tips.setText("可获佣金" + MathUtil.getTwoDoubleString(mProfitMoney) + "元");
            } else {
                tv_number_tips.setVisibility(View.INVISIBLE);
            }
        } else {
            ll_vip_count.setVisibility(View.GONE);
            tv_good_number.setVisibility(View.VISIBLE);
            tv_good_number.setSelected(true);
            tv_number_tips.setVisibility(View.VISIBLE);
            tv_number_tips.setText("可获得VIP掌柜");
        }
        // buy_type "2" runs after the VIP branch and overrides it, hiding the tip, the quantity
        // key and the stepper, so the count stays at 1.
        if ("2".equals(mBuyType)) {
            tv_good_buying.setText("立即兑换");
            if (!TextUtils.isEmpty(mDetailVO.is_vip) && "1".equals(mDetailVO.is_vip)){
                tv_number_tips.setVisibility(View.INVISIBLE);
                tv_vip_count_key.setVisibility(View.GONE);
                ll_vip_count.setVisibility(View.GONE);
            }
        } else {
            tv_good_buying.setText("立即购买");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_mty_good_buying_vip_count_add:
                // There is no upper limit; each tap adds one and refreshes the count and the
                // commission text.
                mVipCount += 1;
                toCalculateAllProfitMoney();
                break;
            case R.id.tv_mty_good_buying_vip_count_minus:
                // At 1 a toast is shown and the count is kept; the recalculation below still runs
                // and just redraws the same values.
                if (mVipCount > 1) {
                    mVipCount -= 1;
                } else {
                    ToastUtil.showText(mContext, "最少为1件");
                }
                toCalculateAllProfitMoney();
                break;
            case R.id.iv_mty_good_close:
                finishWithBottom();
                break;
            case R.id.rl_mty_good_buying_parent:
                finishWithBottom();
                break;
            case R.id.tv_mty_start_buying:
                //填写订单信息
                Intent intent = new Intent(mContext, MtyOrderConfirmActivity.class);
                intent.putExtra("produect_name", mDetailVO.produect_name);
                intent.putExtra("prov", mDetailVO.prov);
                intent.putExtra("city", mDetailVO.city);
                intent.putExtra("district", mDetailVO.district);
                intent.putExtra("realname", mDetailVO.realname);
                intent.putExtra("mobile", mDetailVO.mobile);
                intent.putExtra("detailaddress", mDetailVO.detailaddress);
                intent.putExtra("imageUrl", mSelectImageUrl);
                intent.putExtra("sku", mSelectSku);
                intent.putExtra("Price", mDetailVO.Price);
                intent.putExtra("MarketPrice", mDetailVO.MarketPrice);
                intent.putExtra("count", String.valueOf(mVipCount));
                intent.putExtra("buy_type", mBuyType);
                intent.putExtra("product_id", mProductId);
                startActivityForResult(intent, 1001);
                setResult(Activity.RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSkuItemClick(int position, Object item) {
        MtyGoodDetailVO.skuBean skuBean = (MtyGoodDetailVO.skuBean) item;
        // The adapter is set again only when the selection moves, so the flow layout redraws the
        // highlight; tapping the already selected item still refreshes the image and the name.
        if (mSkuAdapter.getSelectedItem() != position) {
            mSkuAdapter.setSelectedItem(position);
            sku_flow.setAdapter(mSkuAdapter);
        }
        mSelectImageUrl = skuBean.ImageUrl;
        mSelectSku = skuBean.Name;
        ImageLoader.getInstance().displayImage(mSelectImageUrl, iv_good_pic, mOptions);
    }

    /**
     * Always writes the count; the commission text changes only when is_show_profit is "1", for
     * example 2.5 per unit times 3 units gives 7.5.
     */
    private void toCalculateAllProfitMoney() {
        tv_vip_count.setText(String.valueOf(mVipCount));
        if (!TextUtils.isEmpty(mDetailVO.is_show_profit) && "1".equals(mDetailVO.is_show_profit)) {
            String profit_money = MathUtil.getTwoDoubleString(mProfitMoney * mVipCount);
            tv_number_tips.setText("可获佣金" + profit_money + "元");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result from the order screen (request 1001) is passed on to this screen's caller,
        // and then this screen closes.
        if (Activity.RESULT_OK == resultCode && requestCode == 1001) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finishWithBottom();
    }

}
