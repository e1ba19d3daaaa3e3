/*
 * Backs an AdapterView of goods-source checkboxes, one per category, and reuses row views through
 * a holder kept in each view's tag. Each bind sets the checkbox text from CatName and checks the
 * box only when CatStatus is 1. Taps are then reported to the listener with the item and the box's
 * state after the tap. CatStatus is never written back here, so the caller keeps the list in step
 * and refreshes it.
 */
package com.solvelin.fxbk.module.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.home.bean.BrandGoodsTpyeVO;

import java.util.List;

/**
 * 商品来源
 */
public class GoodsFromAdapter extends BaseAdapter {
	
	private List<BrandGoodsTpyeVO> mBeans;
	private Context mActivity;
	private OnGoodsFromAdapterListener mOnItemListener;
	
	public GoodsFromAdapter(Context activity, List<BrandGoodsTpyeVO> mBeans) {
		this.mActivity = activity;
		this.mBeans = mBeans;
	}
	
	@Override
	public int getCount() {
		return mBeans == null ? 0 : mBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
	    // A new row inflates the layout once and stores its holder in the tag; a recycled row just
	    // reads the holder back.
	    if(convertView==null){
	    	holder = new ViewHolder();
	    	convertView = View.inflate(mActivity, R.layout.listitem_goods_from, null);
	    	holder.chekbox = (CheckBox)convertView.findViewById(R.id.source_zone_filter_rb_tm);
	    	convertView.setTag(holder);
	    }else{
	    	holder = (ViewHolder) convertView.getTag();
	    }
	    
	    final BrandGoodsTpyeVO item = mBeans.get(position);
	    try {
	    	holder.chekbox.setText(item.CatName);	
	    	
	    	/**
	         * 商品分类选择状态按钮 1：选中 0：未选中
	         */
	    	if(1==item.CatStatus){
	    		holder.chekbox.setChecked(true);
	    	}else{
	    		holder.chekbox.setChecked(false);
	    	}
	        // No checked-change listener is kept on the box, so state changes reach the caller
	        // only through the click listener below.
	        holder.chekbox.setOnCheckedChangeListener(null);
	        
	        // A final copy lets the anonymous listener read the holder.
	        final ViewHolder cache = holder;
	        holder.chekbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // CheckBox toggles itself before running click listeners, so isChecked here
                    // gives the new state; the listener must be set before any tap.
                    mOnItemListener.onCheckClick(item,cache.chekbox.isChecked());
                }
            });
	    	
	    } catch (Exception e) {
	    }
		return convertView;
	}
	
	public void setOnGoodsFromAdapterListener(OnGoodsFromAdapterListener l) {
		mOnItemListener = l;
	}
	
	public interface OnGoodsFromAdapterListener {
		void onCheckClick(BrandGoodsTpyeVO channel, boolean checked);
	}
	
	private static class ViewHolder {
		private CheckBox chekbox;
	}

}
