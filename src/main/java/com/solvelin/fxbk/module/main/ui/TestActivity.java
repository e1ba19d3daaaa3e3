/*
 * Runs a two-step sequence off the main thread. Tapping the second button shows a "第一步" toast,
 * waits three seconds, then shows "第二步" through a callback. The first button has a listener but
 * does nothing.
 */
package com.solvelin.fxbk.module.main.ui;

import android.os.Bundle;
import android.view.View;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.utils.ToastUtil;

public class TestActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        init();
    }


    private void init() {
        findViewById(R.id.btn_test_one).setOnClickListener(this);
        findViewById(R.id.btn_test_two).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_test_two:
                operation(new OnOperationEndCallBack() {
                    @Override
                    public void onFirstEnd() {
                        // onFirstEnd is called from the worker thread, so the toast is posted back
                        // to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showBigText(mContext, "第二步");
                            }
                        });
                    }
                });
                break;
            case R.id.btn_test_one:
                break;
        }
    }

    private void operation(final OnOperationEndCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The first toast is posted to the UI thread before the worker starts its
                    // sleep.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showBigText(mContext, "第一步");
                        }
                    });
                    // Sleeping here keeps the 3000 ms wait off the UI thread; an interruption
                    // skips the callback and only prints the stack trace.
                    Thread.sleep(3000);
                    callBack.onFirstEnd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private interface OnOperationEndCallBack {
        void onFirstEnd();
    }
}
