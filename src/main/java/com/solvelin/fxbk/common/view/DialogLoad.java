/*
 * Shows a loading dialog whose window is sized to the full screen. The public constructor first
 * runs the private themed constructor, then sizes the window, then sets the layout. show ignores
 * calls made while the dialog is already on screen. setWindowTypeSystem switches the window to an
 * overlay type chosen by the API level.
 */
package com.solvelin.fxbk.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.solvelin.fxbk.R;

public class DialogLoad extends Dialog {
	
	/**
	 * Pixel size measured in setWindowBaseLayout and then applied to the window.
	 */
	private int mDialogWidth, mDialogHeight;
	
	/* ######################################################################## */
	/*  Dialog 생성/초기화 관련                                                    */
	/* ######################################################################## */
	public DialogLoad(Context context) {
		this(context, R.style.common_loading_dialog);
		setWindowBaseLayout(context);
		initialize();
	}
	
	private DialogLoad(Context context, int theme) {
		super(context, theme);
	}
	
	private void initialize() {
		setContentView(R.layout.dialog_loading);
	}

	public void setWindowTypeSystem() {
		getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	}
	
	@Override
	public void show() {
		// Calling show twice while it is showing does nothing the second time.
		if(isShowing())
			return;
		super.show();
	}

	// Sizes the dialog window to cover the whole screen
	private void setWindowBaseLayout(Context context) {
		Window window = getWindow();

		// getRealMetrics counts areas such as system bars, which the resource metrics in the else
		// branch may leave out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			DisplayMetrics realDisplayMetrics = new DisplayMetrics();
			window.getWindowManager().getDefaultDisplay().getRealMetrics(realDisplayMetrics);
			mDialogWidth = realDisplayMetrics.widthPixels;
			mDialogHeight = realDisplayMetrics.heightPixels;
		} else {
			DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
			mDialogWidth = displayMetrics.widthPixels;
			mDialogHeight = displayMetrics.heightPixels;
		}

		window.setLayout(mDialogWidth, mDialogHeight);
	}
}
