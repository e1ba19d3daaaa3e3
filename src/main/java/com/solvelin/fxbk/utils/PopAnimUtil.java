/*
 * Fades the host Activity's window alpha from 1.0 down to about 0.5 (alphaBGIn) and back up toward
 * 1.0 (alphaBGout). Each call starts a worker thread that changes alpha in 0.01 steps and posts
 * each value to mHandler, which applies it through backgroundAlpha on the Handler's thread. Both
 * threads share alpha and mAnimId under mLock. Starting either animation takes a new id, so any
 * older thread stops at its next step, and the two never change alpha at the same time.
 */
package com.solvelin.fxbk.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

/**
 * 弹框进出的动画
 */
public class PopAnimUtil {

    /**
     * volatile so each worker reads the latest value in its loop test; starts fully opaque.
     */
    private volatile float alpha = 1.0f;
    private final Object mLock = new Object();
    /**
     * Generation counter; only the thread whose id equals it may keep changing alpha.
     */
    private int mAnimId;
    private final Activity mActivity;
    public PopAnimUtil(Activity activity) {
        this.mActivity = activity;
        this.alpha = this.alpha;
    }

    //进场动画
    public void alphaBGIn() {
        final int id;
        synchronized (mLock) {
            // The increment happens before the thread starts, so this animation takes over at once
            // from any running one.
            id = ++mAnimId;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // About one step per 8 ms; the loop ends after the step that takes alpha below
                // 0.5, or sooner if a newer animation starts.
                while(alpha >= 0.5f) {
                    try {
                        Thread.sleep(8);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    synchronized (mLock) {
                        // The alpha field is shared with the thread started by alphaBGout; only
                        // the most recently started animation goes on changing it.
                        if (id != mAnimId) {
                            break;
                        }
                        Message msg = mHandler.obtainMessage();
                        msg.what = 1;
                        // Decrements before posting, so the first value applied is 0.99.
                        alpha -= 0.01f;
                        msg.obj = alpha;
                        mHandler.sendMessage(msg);
                    }
                }

            }
        }).start();

    }

    //出场动画
    public void alphaBGout() {
        final int id;
        synchronized (mLock) {
            id = ++mAnimId;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                while(alpha < 1.0f) {
                    try {
                        // A 4 ms step makes the fade back up run about twice as fast as the fade
                        // down.
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    synchronized (mLock) {
                        if (id != mAnimId) {
                            break;
                        }
                        Log.d("HeadPortrait", "alpha:"+ alpha);

                        Message msg = mHandler.obtainMessage();
                        msg.what = 1;

                        // Posts before incrementing, so the value that ends the loop by reaching
                        // 1.0 is never posted; the last value applied is the one just below it.
                        msg.obj = alpha;
                        mHandler.sendMessage(msg);
                        alpha += 0.01f;
                    }

                }

            }
        }).start();
    }

    //改变activity 背景
    public void backgroundAlpha(float bgAlpha) {
        // Sets the window's alpha and adds FLAG_DIM_BEHIND on every step.
        WindowManager.LayoutParams lp =  mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so
     * PopAnimUtil must be created on a thread with a Looper (normally the main thread) for the
     * window updates to run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1) {
                // msg.obj holds the autoboxed Float copied from alpha when the message was built.
                backgroundAlpha((Float) msg.obj);
            }
        }
    };
}
