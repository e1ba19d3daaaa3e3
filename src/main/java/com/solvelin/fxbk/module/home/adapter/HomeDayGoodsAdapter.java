/*
 * Feeds a ListView with daily product rows from a list the caller owns, and reuses each inflated
 * row through a ViewHolder stored as the view's tag. getView fills the holder from the item at the
 * given position. It sets a rounded picture loaded through the shared ImageLoader, the sales
 * count, the title and a sized price span. It also picks a platform logo by UserType and shows a
 * discount label only for UserType 6. Clicks on a row's content area go to the OnAdapterListener,
 * which setOnAdapterListener supplies before any row is clicked.
 */
package com.solvelin.fxbk.module.home.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.common.bean.ProductOptimizationVO;
import com.solvelin.fxbk.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 类描述：  首页每日商品数据适配器
 */
public class HomeDayGoodsAdapter extends BaseAdapter {

	/**
	 * The Activity inflates the rows and also resolves the dimension resources used for the image
	 * corner radius and the price text size.
	 */
	private Activity mActivity;
	private OnAdapterListener mOnAdapterListener;
	/**
	 * Built once in the constructor and shared by every row: memory and disk caching, RGB_565
	 * bitmaps, corners rounded with the radius from R.dimen.x12, and the no-image drawable for an
	 * empty URL or a failed load.
	 */
	private DisplayImageOptions options_rectangle;
	/**
	 * Held by reference rather than copied, so changes the caller makes to the list show here
	 * after notifyDataSetChanged.
	 */
	private List<ProductOptimizationVO> mBeans;

	public HomeDayGoodsAdapter(Activity activity, List<ProductOptimizationVO> beans) {
		mActivity = activity;
		mBeans = beans;
		options_rectangle = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer((int)activity.getResources().getDimension(R.dimen.x12)))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.ic_no_image_default)
				.showImageForEmptyUri(R.drawable.ic_no_image_default).build();
	}

	@Override
	public int getCount() {
		// The count follows the list's size at the moment of each call.
		return mBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position also serves as the id, so ids are not stable when the list changes.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		// A null convertView means there is no row to recycle: inflate a new one, look up each
		// child once, and keep them in a ViewHolder tag so later binds skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(mActivity, R.layout.listitem_home_day_goods, null);
			holder.ll_content = (LinearLayout) view.findViewById(R.id.ll_listitem_home_content);
			holder.iv_head = (ImageView) view.findViewById(R.id.iv_listitem_home_head);
			holder.iv_logo = (ImageView) view.findViewById(R.id.iv_listitem_home_logo);
			holder.tv_title = (TextView) view.findViewById(R.id.tv_listitem_home_title);
			holder.tv_price = (TextView) view.findViewById(R.id.tv_listitem_home_price);
			holder.iv_price_key = (ImageView) view.findViewById(R.id.iv_listitem_home_price_key);
			holder.tv_sall = (TextView) view.findViewById(R.id.tv_listitem_home_sall);
			holder.tv_rebate = (TextView) view.findViewById(R.id.tv_listitem_home_guess_like_rebate);
			holder.tv_zhe = (TextView) view.findViewById(R.id.tv_listitem_home_zhe);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		// Any exception while binding is printed and swallowed, so the row is returned with only
		// the fields that were set before the failure.
		try {
			final ProductOptimizationVO item = mBeans.get(position);
			// 图片需要重新加载
			if (!item.PictUrl.equals(holder.iv_head.getTag())) {
				// The default background goes in first so a recycled row does not show the
				// previous item's picture while the new one loads. The URL is then kept as the tag
				// so rebinding the same item skips the reload.
				holder.iv_head.setImageResource(R.drawable.ic_default_bg);
				ImageLoader.getInstance().displayImage(item.PictUrl, holder.iv_head, options_rectangle);
				holder.iv_head.setTag(item.PictUrl);
			}
			// 设置数据
			holder.tv_sall.setText("销量:" + item.SaleCount);
			holder.tv_title.setText(item.ProductName);
			// The price text and the pixel size of R.dimen.x26 go to StringUtil.toSpanStringSize,
			// and the returned CharSequence is set as is.
			CharSequence priceCs = StringUtil.toSpanStringSize(mActivity, item.AfterCouponPrice,
					(int) mActivity.getResources().getDimension(R.dimen.x26));
			holder.tv_price.setText(priceCs);

			// UserType 0, 1, 3, 4 and 6 each map to their own logo drawable.
			if (item.UserType == 0) {
				holder.iv_logo.setImageResource(R.drawable.ic_logo_tb);
			} else if (1 == item.UserType) {
				holder.iv_logo.setImageResource(R.drawable.ic_logo_tm);
			} else if (3 == item.UserType) {
				holder.iv_logo.setImageResource(R.drawable.ic_logo_jd);
			} else if (4 == item.UserType) {
				holder.iv_logo.setImageResource(R.drawable.ic_logo_pdd);
			} else if (6 == item.UserType) {
				holder.iv_logo.setImageResource(R.drawable.ic_logo_ssm);
			}

			// 商品类型为折扣商品的时候 显示折后价和折扣信息
			if (6 == item.UserType) {
				holder.iv_price_key.setImageResource(R.drawable.ic_home_daysgoods_after_zhe_price);
				holder.tv_zhe.setText(item.DisCountInfo);
				holder.tv_zhe.setVisibility(View.VISIBLE);
			} else {
				holder.iv_price_key.setImageResource(R.drawable.ic_home_daysgoods_after_coupon_price);
				holder.tv_zhe.setVisibility(View.INVISIBLE);
			}

			// Concatenating with "" turns a null MsgTitle into the text "null" rather than
			// throwing.
			holder.tv_rebate.setText("" + item.MsgTitle);
			// A new listener is attached on each bind and captures the final item, so a click
			// reports the item last bound to this row.
			holder.ll_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnAdapterListener.onDayGoodsItemClick(item);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * Caches a row's child views so getView looks them up only once per inflated row.
	 */
	private static class ViewHolder {
		private LinearLayout ll_content;
		private ImageView iv_head;
		private ImageView iv_logo;
		private TextView tv_title;
		private TextView tv_price;
		private ImageView iv_price_key;
		private TextView tv_sall;
		private TextView tv_rebate;
		private TextView tv_zhe;
	}

	/**
	 * Replaces any earlier listener. Rows bound earlier read the field when clicked, so they use
	 * the new one.
	 */
	public void setOnAdapterListener(OnAdapterListener onAdapterListener) {
		mOnAdapterListener = onAdapterListener;
	}

	/**
	 * Called with the bound product when a row's content area is clicked.
	 */
	public interface OnAdapterListener {
		void onDayGoodsItemClick(ProductOptimizationVO goods);
	}

}
