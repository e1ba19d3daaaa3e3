/*
 * Shows MyStoreResourceFilterVO entries as filter titles in a RecyclerView. An entry whose isCheck
 * is the string "1" is drawn with the highlight colour and its bottom marker shown. A title tap
 * hands the entry to the OnResourceFilterAdapterListener. setCheckedFirst marks only the first
 * entry as checked and redraws. The caller's list is stored without copying, and selection flags
 * are written on its items.
 */
package com.solvelin.fxbk.module.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.my.bean.MyStoreResourceFilterVO;

import java.util.List;

public class MyStoreResourceFilterAdapter extends RecyclerView.Adapter
{
    private OnResourceFilterAdapterListener mListener;
    private Context context;
    private List<MyStoreResourceFilterVO> list;

    public MyStoreResourceFilterAdapter(Context context, List<MyStoreResourceFilterVO> list)
    {
        this.context = context;
        this.list = list;
    }

    /**
     * 自定义一个ViewHolder
     */

    class CandyViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Holds the adapter position from the latest bind of this holder.
         */
        public int position;
        public TextView tv_title;
        public View rootView,view_bottom;

        public CandyViewHolder(View view)
        {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.listitem_tv_couponshop_filter_title);
            view_bottom = view.findViewById(R.id.listitem_view_couponshop_filter_view);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated with a null parent, so layout params declared on the item layout's root are not
        // applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_listitem_resource_filter, null);
        CandyViewHolder viewHolder = new CandyViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        CandyViewHolder mHolder = (CandyViewHolder) holder;
        mHolder.position = position;
        final MyStoreResourceFilterVO item = list.get(position);
        try
        {
            mHolder.tv_title.setText(item.title);

            // isCheck is compared as a string, so only exactly "1" selects, and null, "0" or any
            // other value shows the plain style. Both branches set marker and colour so recycled
            // holders do not keep a previous entry's styling.
            if("1".equals(item.isCheck)){
                mHolder.view_bottom.setVisibility(View.VISIBLE);
                mHolder.tv_title.setTextColor(context.getResources().getColor(R.color.my_store_resource_filter));
            }else{
                mHolder.view_bottom.setVisibility(View.INVISIBLE);
                mHolder.tv_title.setTextColor(context.getResources().getColor(R.color.white));
            }

            // The listener field is read at tap time, not bind time, so it has to be set before
            // the first tap.
            mHolder.tv_title.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    mListener.onResourceFilterClick(item);
                }
            });
        }
        catch (Exception e)
        {

        }
    }

    @Override
    public int getItemCount()
    {
        if (list == null)
        {
            return 0;
        }
        else
        {
            return list.size();
        }
    }

    public void setCheckedFirst(){
        // With three entries the flags become "1", "0", "0"; notifyDataSetChanged then rebinds the
        // visible holders so their styles follow.
        for (int i=0;i<list.size();i++){
            if(i==0){
                list.get(i).isCheck = "1";
            }else{
                list.get(i).isCheck = "0";
            }
        }
        notifyDataSetChanged();
    }

    public interface OnResourceFilterAdapterListener
    {
        void onResourceFilterClick(MyStoreResourceFilterVO bean);
    }

    public void setOnResourceFilterAdapterListener(OnResourceFilterAdapterListener listener)
    {
        this.mListener = listener;
    }
}
