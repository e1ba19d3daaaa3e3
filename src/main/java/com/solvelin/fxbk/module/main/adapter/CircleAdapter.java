/*
 * Binds a list of CircleVO posts to rows that show an avatar, a title, share text, an optional
 * review block, and one large picture or up to six thumbnails, each with click actions. getView
 * reuses or inflates a row and caches its child views in a ViewHolder, then setOneKeyCircleData
 * fills the row. setOneKeyCircleData calls showImage to set which thumbnail slots are visible
 * before it loads images into them. Clicks are passed to the OnCircleAdapterListener, which must
 * be set with setOnCircleAdapterListener before any row is tapped.
 */
package com.solvelin.fxbk.module.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.main.bean.CircleVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 朋友圈列表Adapter
 * 
 */
public class CircleAdapter extends BaseAdapter {
	private Context mActivity;
	private List<CircleVO> mBeans;
	private OnCircleAdapterListener mOnItemListener;
	/**
	 * Value 0 gives goods-style rows: a platform tag before the text, a coloured suffix after it,
	 * and a tap on the text that opens goods details. Any other value shows ShareText plain and
	 * attaches no text click.
	 */
	private int formType;
	/**
	 * Both colour spans are built once here and reused for every bound row.
	 */
	private final ForegroundColorSpan mTitleStartColor;
	private final ForegroundColorSpan mTitleEndColor;
	/**
	 * Used for the avatar. RoundedBitmapDisplayer rounds the corners with a 1500-pixel radius.
	 * RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha.
	 */
	private DisplayImageOptions options_round;
	/**
	 * Used for post pictures, which get no rounding but the same caching and pixel format as the
	 * avatar.
	 */
	private DisplayImageOptions options;
	public CircleAdapter(Context context, List<CircleVO> beans, int formType) {
		mActivity = context;
		mBeans = beans;
		this.formType = formType;
		mTitleStartColor = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.c_fd4b0f));
		mTitleEndColor = new ForegroundColorSpan(Color.parseColor("#0077fc"));
		options_round = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer(1500))
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
        options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows.
		return mBeans == null ? 0 : mBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The row is inflated without a parent, so the root's layout params come from the
			// ListView rather than the XML parent.
			convertView = View.inflate(mActivity, R.layout.listitem_circle, null);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_circle_head);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_circle_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_circle_content);
			holder.tv_share = (TextView) convertView.findViewById(R.id.tv_circle_share);
			holder.tv_send = (TextView) convertView.findViewById(R.id.tv_circle_send);
			holder.tv_save = (TextView) convertView.findViewById(R.id.tv_circle_good_save_pic);
			holder.iv_big_pic = (ImageView) convertView.findViewById(R.id.iv_one_key_circle_big_pic);
			holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_circle_comment_area);
			holder.tv_copy_comment = (TextView) convertView.findViewById(R.id.tv_circle_copy);
			holder.ll_circle = (LinearLayout) convertView.findViewById(R.id.ll_circle_comment);
			
			holder.hv_content = (HorizontalScrollView) convertView.findViewById(R.id.hv_circle_content);
			holder.iv_one = (ImageView) convertView.findViewById(R.id.iv_circle_one);
			holder.iv_two = (ImageView) convertView.findViewById(R.id.iv_circle_two);
			holder.iv_three = (ImageView) convertView.findViewById(R.id.iv_circle_three);
			holder.iv_four = (ImageView) convertView.findViewById(R.id.iv_circle_four);
			holder.iv_five = (ImageView) convertView.findViewById(R.id.iv_circle_five);
			holder.iv_six = (ImageView) convertView.findViewById(R.id.iv_circle_six);
			// Storing the holder on the row lets recycled rows skip every findViewById. The image
			// views' own tags stay free for the URL caching below.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CircleVO bean = mBeans.get(position);
		// Every row is rebound here, whether it is new or recycled, so each view state must be set
		// explicitly for every item.
		setOneKeyCircleData(holder, bean);
		return convertView;
	}

	/**
	 * 设置朋友圈
	 * @param holder
	 */
	private void setOneKeyCircleData(ViewHolder holder, final CircleVO item) {
		ImageLoader.getInstance().displayImage(item.LogoPicUrl, holder.iv_head, options_round);
		holder.tv_title.setText(item.LogoTitle);
		// The tag defaults to "#淘宝#", so a UserType outside 0 to 7 gets the same prefix as 0.
		if (formType == 0) {
			String type = "#淘宝#";
			if (0 == item.UserType) {
				type = "#淘宝#";
			} else if (1 == item.UserType) {
				type = "#天猫#";
			} else if (2 == item.UserType) {
				type = "#示例自营#";
			} else if (3 == item.UserType) {
				type = "#京东#";
			} else if (4 == item.UserType) {
				type = "#拼多多#";
			} else if (5 == item.UserType) {
				type = "#甩甩卖#";
			} else if (6 == item.UserType) {
				type = "#小店社区秒杀#";
			} else if (7 == item.UserType) {
				type = "#小店社区团购#";
			}
			 // Java string concatenation turns a null ShareText into the text "null".
			 String comment = type + item.ShareText + " 商品详情~";
			 holder.tv_content.setText(comment);
			 SpannableStringBuilder builder = new SpannableStringBuilder(comment);
			 builder.setSpan(mTitleStartColor, 0, type.length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			 // The last 6 characters are exactly the suffix: space (1) + 商品详情 (4) + ~ (1) = 6.
			 // With type "#天猫#" (length 4) and ShareText "ab", comment has length 12, so orange
			 // covers 0 to 4 and blue covers 6 to 12.
			 builder.setSpan(mTitleEndColor, comment.length() - 6, comment.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			 // This spanned text replaces the plain text set two lines earlier.
			 holder.tv_content.setText(builder);
		} else {
			holder.tv_content.setText(item.ShareText);
		}
		// The literal string "null" is treated like an empty review, so the block is hidden either
		// way.
		if (TextUtils.isEmpty(item.ReviewText) || "null".equals(item.ReviewText)) {
			holder.ll_circle.setVisibility(View.GONE);
		} else {
			holder.ll_circle.setVisibility(View.VISIBLE);
			holder.tv_comment.setText(item.ReviewText);
		}
		
		// The click handlers below pass ShowImages, the pictures the thumbnails are drawn from.
		// The index sent is the slot position.
		final List<String> lists = item.ShowImages;
		// Any exception thrown while placing pictures is caught here, so the click handlers below
		// are still attached.
		try {
			final List<String> show = item.ShowImages;
			if (show != null && show.size() > 0) {
				if (show.size() == 1) {
					holder.iv_big_pic.setVisibility(View.VISIBLE);
					holder.hv_content.setVisibility(View.GONE);
					final String url = show.get(0);
					// The URL kept in the view's tag skips reloading when a recycled row shows the
					// same picture. Otherwise the placeholder first covers the previous row's
					// bitmap while the new one loads.
					if (!url.equals(holder.iv_big_pic.getTag())) {
						holder.iv_big_pic.setImageResource(R.drawable.ic_default_bg);
						ImageLoader.getInstance().displayImage(url, holder.iv_big_pic, options);
						holder.iv_big_pic.setTag(url);
					}
				} else {
					holder.iv_big_pic.setVisibility(View.GONE);
					holder.hv_content.setVisibility(View.VISIBLE);
					// This must run before the visibility checks below, because those checks
					// decide which list indexes get read.
					showImage(show, holder);
					// Slot N reads index N-1. It is only read when showImage has made the slot
					// visible, so with 3 pictures only indexes 0 to 2 are accessed.
					if (holder.iv_one.getVisibility() == View.VISIBLE) {
						final String url = show.get(0);
						if (!url.equals(holder.iv_one.getTag())) {
							holder.iv_one.setImageResource(R.drawable.ic_default_bg);
							ImageLoader.getInstance().displayImage(url, holder.iv_one, options);
							holder.iv_one.setTag(url);
						}
					}
					if (holder.iv_two.getVisibility() == View.VISIBLE) {
						final String url = show.get(1);
						if (!url.equals(holder.iv_two.getTag())) {
							holder.iv_two.setImageResource(R.drawable.ic_default_bg);
							ImageLoader.getInstance().displayImage(url, holder.iv_two, options);
							holder.iv_two.setTag(url);
						}
					}
					if (holder.iv_three.getVisibility() == View.VISIBLE) {
						final String url = show.get(2);
						if (!url.equals(holder.iv_three.getTag())) {
							holder.iv_three.setImageResource(R.drawable.ic_default_bg);
							ImageLoader.getInstance().displayImage(url, holder.iv_three, options);
							holder.iv_three.setTag(url);
						}
					}
					if (holder.iv_four.getVisibility() == View.VISIBLE) {
						final String url = show.get(3);
						if (!url.equals(holder.iv_four.getTag())) {
							holder.iv_four.setImageResource(R.drawable.ic_default_bg);
							ImageLoader.getInstance().displayImage(url, holder.iv_four, options);
							holder.iv_four.setTag(url);
						}
					}
					if (holder.iv_five.getVisibility() == View.VISIBLE) {
						final String url = show.get(4);
						if (!url.equals(holder.iv_five.getTag())) {
							holder.iv_five.setImageResource(R.drawable.ic_default_bg);
							ImageLoader.getInstance().displayImage(url, holder.iv_five, options);
							holder.iv_five.setTag(url);
						}
					}
					if (holder.iv_six.getVisibility() == View.VISIBLE) {
						final String url = show.get(5);
						if (!url.equals(holder.iv_six.getTag())) {
							holder.iv_six.setImageResource(R.drawable.ic_default_bg);
							ImageLoader.getInstance().displayImage(url, holder.iv_six, options);
							holder.iv_six.setTag(url);
						}
					}
				}
			} else {
				// With no pictures, both picture areas are hidden, so a recycled row does not keep
				// an earlier post's images.
				holder.iv_big_pic.setVisibility(View.GONE);
				holder.hv_content.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
		// Each handler reads mOnItemListener when the click happens, not when the row is bound.
		holder.tv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnItemListener.onClickShare(item);
			}
		});
		
		holder.tv_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnItemListener.onClickSendCircle(item);
			}
		});
		
		holder.tv_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnItemListener.onClickSavePic(item);
			}
		});
		// Rows always keep the same formType within one adapter, so a recycled row never carries a
		// stale text listener.
		if (formType == 0) {
			holder.tv_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnItemListener.onClickGoodDetail(item);
				}
			});
		}
		
		// The single large picture always opens at index 0.
		holder.iv_big_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnItemListener.onClickShowImage(0, lists);
			}
		});
		
		holder.tv_copy_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnItemListener.onClickCopyComment(item);
			}
		});
		
		
		// Thumbnail listeners are attached even to hidden slots; hidden views receive no taps, so
		// only visible slots fire.
		holder.iv_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnItemListener.onClickShowImage(0, lists);
			}
		});
		
		holder.iv_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnItemListener.onClickShowImage(1, lists);
			}
		});
		
		holder.iv_three.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnItemListener.onClickShowImage(2, lists);
			}
		});
		
		holder.iv_four.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnItemListener.onClickShowImage(3, lists);
			}
		});
		
		holder.iv_five.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnItemListener.onClickShowImage(4, lists);
			}
		});
		
		holder.iv_six.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnItemListener.onClickShowImage(5, lists);
			}
		});
	}
	
	
	/**
	 * Toggles thumbnail slots so that the first show.size() slots (at most six) are visible. Only
	 * sizes 2 and above change visibility; the caller handles size 1 and the empty list.
	 */
	public void showImage(List<String> show, ViewHolder holder) {
		if (show.size() == 2) {
			holder.iv_one.setVisibility(View.VISIBLE);
			holder.iv_two.setVisibility(View.VISIBLE);
			holder.iv_three.setVisibility(View.GONE);
			holder.iv_four.setVisibility(View.GONE);
			holder.iv_five.setVisibility(View.GONE);
			holder.iv_six.setVisibility(View.GONE);
		} else if (show.size() == 3) {
			holder.iv_one.setVisibility(View.VISIBLE);
			holder.iv_two.setVisibility(View.VISIBLE);
			holder.iv_three.setVisibility(View.VISIBLE);
			holder.iv_four.setVisibility(View.GONE);
			holder.iv_five.setVisibility(View.GONE);
			holder.iv_six.setVisibility(View.GONE);
		} else if (show.size() == 4) {
			holder.iv_one.setVisibility(View.VISIBLE);
			holder.iv_two.setVisibility(View.VISIBLE);
			holder.iv_three.setVisibility(View.VISIBLE);
			holder.iv_four.setVisibility(View.VISIBLE);
			holder.iv_five.setVisibility(View.GONE);
			holder.iv_six.setVisibility(View.GONE);
		} else if (show.size() == 5) {
			holder.iv_one.setVisibility(View.VISIBLE);
			holder.iv_two.setVisibility(View.VISIBLE);
			holder.iv_three.setVisibility(View.VISIBLE);
			holder.iv_four.setVisibility(View.VISIBLE);
			holder.iv_five.setVisibility(View.VISIBLE);
			holder.iv_six.setVisibility(View.GONE);
		} else if (show.size() >= 6) {
			holder.iv_one.setVisibility(View.VISIBLE);
			holder.iv_two.setVisibility(View.VISIBLE);
			holder.iv_three.setVisibility(View.VISIBLE);
			holder.iv_four.setVisibility(View.VISIBLE);
			holder.iv_five.setVisibility(View.VISIBLE);
			holder.iv_six.setVisibility(View.VISIBLE);
		}
	};
	
	/**
	 * 设置OnCircleAdapterListener
	 * @param listener
	 */
	public void setOnCircleAdapterListener(OnCircleAdapterListener listener) {
		// This replaces any earlier listener. Because handlers read the field at click time, rows
		// bound before this call also report to the new listener.
		mOnItemListener = listener;
	}

	/**
	 *  Item点击事件
	 */
	public interface OnCircleAdapterListener {
		/**
		 * 分享
		 * @param item
		 */
		void onClickShare(CircleVO item);
		/**
		 * 发表朋友圈
		 * @param item
		 */
		void onClickSendCircle(CircleVO item);
		/**
		 * 商品详情
		 * @param item
		 */
		void onClickGoodDetail(CircleVO item);
		
		/**
		 * 复制评论
		 * @param item
		 */
		void onClickCopyComment(CircleVO item);
		/**
		 * 一键保存图片
		 * @param item
		 */
		void onClickSavePic(CircleVO item);
		
		/**
		 * 查看大图
		 * @param position
		 */
		void onClickShowImage(int position, List<String> show);
	}
	
	/**
	 * 朋友圈Holder实体类
	 */
    private static class ViewHolder {
    	private ImageView iv_head;
    	private TextView tv_title;
    	private TextView tv_content;
    	private TextView tv_share;
    	private TextView tv_send;
    	private TextView tv_save;
    	private ImageView iv_big_pic;
    	/**
    	 * Thumbnail slots are filled in order from ShowImages index 0 to 5.
    	 */
    	private ImageView iv_one, iv_two, iv_three, iv_four, iv_five, iv_six;
    	
    	private TextView tv_comment;
    	private TextView tv_copy_comment;
    	/**
    	 * This wraps the review text and its copy button, and is hidden when a post has no review.
    	 */
    	private LinearLayout ll_circle;
    	
    	/**
    	 * This container holds the six thumbnails and is visible only when a post has two or more
    	 * pictures.
    	 */
    	private HorizontalScrollView hv_content;
    }
}
