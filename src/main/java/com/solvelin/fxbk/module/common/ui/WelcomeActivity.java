/*
 * Shows a full-screen welcome pager: on creation it sets up the status bar through the base class,
 * inflates the welcome layout and attaches a pager adapter to the auto-sliding view with its page
 * indicator hidden.
 */
package com.solvelin.fxbk.module.common.ui;

import android.os.Bundle;
import android.view.View;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.common.view.AutoSlideView;
import com.solvelin.fxbk.module.common.adapter.WelcomePagerAdapter;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {
    private AutoSlideView vp_content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(false);
        setContentView(R.layout.activity_welcome);

        // init looks views up in the inflated layout, so it must run after setContentView.
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void init() {
        vp_content = findViewById(R.id.welcome_vp_content);
        vp_content.setAdapter(new WelcomePagerAdapter(this));
        vp_content.setIndicatorVisible(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

}
