/*
 * RecyclerView adapter for the share screen's image picker. Each bound row loads its image from
 * imageUrl, marks the choose label selected when isCheck is 1, and shows the tips icon when
 * isShowCode is 1. Tapping either the image or the choose label passes the row's item to the
 * registered listener. The caller owns the list and updates its flags; the adapter only reads them
 * at bind time.
 */
package com.solvelin.fxbk.module.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.common.bean.CommonShareImgInfoVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 分享-选择图片
 */
public class ShareCommonAdapter extends RecyclerView.Adapter {

    private List<CommonShareImgInfoVO> mList;
    private Context mContext;
    private OnItemClickListener mListener;
    private DisplayImageOptions options;

    public ShareCommonAdapter(Context context, List<CommonShareImgInfoVO> list) {
        this.mContext = context;
        this.mList = list;
        // Built per instance, this uses the same cache and RGB_565 settings as Constants.options.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getItemCount() {
        // The list passed in must not be null, or this throws.
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout_ attributes on the item layout's root
        // view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_item_common_share, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Declared final so the click listeners below can capture the item for this position.
        final CommonShareImgInfoVO item = mList.get(position);
        ImageLoader.getInstance().displayImage(item.imageUrl, viewHolder.iv_image, options);
        // Only the value 1 counts as checked; any other value clears the selected state.
        if (1 == item.isCheck) {
            viewHolder.tv_choose.setSelected(true);
        } else {
            viewHolder.tv_choose.setSelected(false);
        }
        if (1 == item.isShowCode) {
            viewHolder.iv_tips.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space, so rows stay the same size whether or not the tip
            // shows.
            viewHolder.iv_tips.setVisibility(View.INVISIBLE);
        }

        // Listeners are set again on every bind because holders are recycled, so each tap reports
        // the item currently bound, not an earlier one.
        viewHolder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mListener) {
                    mListener.OnImageItemClick(item);
                }
            }
        });
        // The choose label reports through the same callback as the image.
        viewHolder.tv_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mListener) {
                    mListener.OnImageItemClick(item);
                }
            }
        });
    }

    /**
     * Looks up the three views once per holder so binding does not repeat findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_image;
        public ImageView iv_tips;
        public TextView tv_choose;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_recycler_view_common_share);
            iv_tips = (ImageView) itemView.findViewById(R.id.iv_common_share_tips);
            tv_choose = (TextView) itemView.findViewById(R.id.tv_common_share_choose);
        }

    }

    /**
     * Until a listener is set, taps are ignored.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnItemClickListener {
        void OnImageItemClick(CommonShareImgInfoVO vo);
    }

}
