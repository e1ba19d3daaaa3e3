/*
 * Static view helpers: one sets a view's margins from float values, the other maps a user level to
 * a header badge drawable.
 */
package com.solvelin.fxbk.utils;

import android.view.View;
import android.view.ViewGroup;

import com.solvelin.fxbk.R;

public class ViewUtil {
	
	/**
	 * 代码设置view的margin属性
	 */
	public static ViewGroup.LayoutParams setViewMargin(View view, boolean isTranslucentStatus, float left, float right, float top, float bottom) {
		if (view == null)
			return null;
		// Casting truncates toward zero, so 12.7f becomes a 12 pixel margin.
		int leftMargin = (int) left;
		int rightMargin = (int) right;
		int topMargin = (int) top;
		int bottomMargin = (int) bottom;
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		ViewGroup.MarginLayoutParams mParams;
		// 布局参数不是MarginLayoutParams时新建一个
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			mParams = (ViewGroup.MarginLayoutParams) lp;
		} else {
			// Wrapping copies the existing width and height into margin-capable params, which then
			// replace the view's params.
			mParams = new ViewGroup.MarginLayoutParams(lp);
		}
		mParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
		view.setLayoutParams(mParams);
		view.requestLayout();
		return mParams;
	}
	
	public static int getHeaderLevelResId(int userLevel) {
		// Level 1 maps to ic_level_two, level 2 to ic_level_one, and any other level returns -1,
		// which callers must check before using it as a resource.
		int resId = -1;
		switch (userLevel) {
		case 1:
			resId = R.drawable.ic_level_two;
			break;
		case 2:
			resId = R.drawable.ic_level_one;
			break;
		}
		return resId;
	}
	
}
