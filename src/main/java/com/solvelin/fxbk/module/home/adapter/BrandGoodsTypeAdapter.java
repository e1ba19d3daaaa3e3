/*
 * Binds goods categories to RecyclerView rows that show the category name. A CatStatus of 1 marks
 * the row as selected with a visible underline view and a highlight text color; any other value
 * hides the underline and uses the normal color. A tap on a row hands its category to the listener
 * registered with setOnItemClickListener. The adapter never changes CatStatus itself, so the
 * caller updates the list and refreshes it to move the selection.
 */
package com.solvelin.fxbk.module.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.home.bean.BrandGoodsTpyeVO;

import java.util.List;

public class BrandGoodsTypeAdapter extends RecyclerView.Adapter<BrandGoodsTypeAdapter.ViewHolder> {
    private Context mContext;
    private List<BrandGoodsTpyeVO> mDatas;
    private OnItemClickListener mListener;

    public BrandGoodsTypeAdapter(Context context, List<BrandGoodsTpyeVO> tpyeVOs){
        mContext = context;
        mDatas = tpyeVOs;
    }
    @Override
    public int getItemCount() {
        return mDatas==null?0:mDatas.size();
    }

    @Override
    public BrandGoodsTypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_view_item_brand_goods_type, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(BrandGoodsTypeAdapter.ViewHolder holder, int position) {
        // Each bind reads the item fresh, so a notify after CatStatus changes is enough to redraw
        // the selection.
        final BrandGoodsTpyeVO item = mDatas.get(position);
        holder.tv_type.setText(item.CatName);

        /**
         * 商品分类选择状态按钮 1：选中 0：未选中
         */
        if(1==item.CatStatus){
            holder.view_bottom.setVisibility(View.VISIBLE);
            holder.tv_type.setTextColor(Color.parseColor("#ffff00"));
        }else{
            // INVISIBLE rather than GONE keeps the underline's space, so the row's layout does not
            // shift as the selection moves.
            holder.view_bottom.setVisibility(View.INVISIBLE);
            holder.tv_type.setTextColor(Color.parseColor("#ffffff"));
        }

        // A new listener is set on every bind, so a recycled row reports the item it now shows.
        holder.rl_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setOnItemClickListener has to be called before any row can be tapped.
                mListener.OnBrandGoodsTypeItemClick(item);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void OnBrandGoodsTypeItemClick(BrandGoodsTpyeVO datas);
    }



    /**
     * Looks up the three child views once per inflated row, so each bind only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_type;
        View view_bottom;
        LinearLayout rl_content;

        public ViewHolder(View view) {
            super(view);
            tv_type = (TextView) view.findViewById(R.id.tv_item_brand_goods_type);
            view_bottom = view.findViewById(R.id.view_item_brand_goods_type);
            rl_content = (LinearLayout) view.findViewById(R.id.rl_item_brand_goods_type_content);
        }
    }





}
