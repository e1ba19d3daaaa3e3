/*
 * Product-detail footer that inflates its layout and shows the InfoText of a MtyGoodDetailVO in a
 * single TextView.
 */
package com.solvelin.fxbk.module.mty.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.mty.bean.MtyGoodDetailVO;

public class MtyGoodDetailFooterView extends RelativeLayout{
    private TextView tv_content;

    /**
     * Only this constructor inflates the layout and finds tv_content.
     */
    public MtyGoodDetailFooterView(Context context) {
        super(context);
        init(context);
        mContext = context;
    }

    public MtyGoodDetailFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init(Context context) {
        inflate(context, R.layout.mty_good_detail_footer_view, this);
        tv_content = (TextView) findViewById(R.id.tv_good_detail_footer_view_content);
    }

    /**
     * Copies goodDetail.InfoText into the footer text, replacing any earlier text.
     */
    public void setFooterGoodInfo(MtyGoodDetailVO goodDetail){
        tv_content.setText(goodDetail.InfoText);
    }
    private Context mContext;
}
