/*
 * Pager adapter for the first-launch guide, showing three full-screen background images. Only the
 * last page reacts to a tap: it stores firstOpen as false in home preferences, opens MainActivity
 * and finishes the hosting activity.
 */
package com.solvelin.fxbk.module.common.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.main.ui.MainActivity;
import com.solvelin.fxbk.utils.SharePreHome;

/**
 * 引导页适配器
 */
public class WelcomePagerAdapter extends PagerAdapter {
    private Activity mContext;

    public WelcomePagerAdapter(Activity context) {
        this.mContext = context;
    }

    /**
     * The array length sets the page count; the last entry is the page that reacts to taps.
     */
    private static final int[] bgIds = new int[] {
                    R.drawable.welcome_bg1,
                    R.drawable.welcome_bg2,
                    R.drawable.welcome_bg3};

    @Override
    public int getCount() {
        return bgIds.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (null != container) {
            container.removeView((View) object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new ImageView is created for every page, filling the pager and cropped to its center.
        ImageView view = new ImageView(mContext);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageResource(bgIds[position]);
        // With three images, only position 2 gets a click listener.
        if (position == bgIds.length - 1) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoMain();
                }
            });
        }
        container.addView(view);
        return view;
    }

    private void gotoMain() {
        // The flag is written before the activity switch; finishing afterwards removes the guide,
        // so Back does not return to it.
        SharePreHome.getHomeInstance(mContext).setValue("firstOpen", false);
        Intent intent = new Intent(mContext, MainActivity.class);
        mContext.startActivity(intent);
        mContext.finish();;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
