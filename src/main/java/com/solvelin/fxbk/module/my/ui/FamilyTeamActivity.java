/*
 * Shows two tabs over a shared container, switching between a left and a right fragment while
 * keeping both alive. init adds the left fragment and marks its tab selected; a tab tap calls
 * switchContent with the current fragment and the target, then selectMenu updates the tab
 * highlights. switchContent hides the old fragment and adds the target only if it is not already
 * added, otherwise it just shows it.
 */
package com.solvelin.fxbk.module.my.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.module.my.fragment.FamilyTeamLeftFragment;
import com.solvelin.fxbk.module.my.fragment.FamilyTeamRightFragment;

/**
 * @Description: 家族战队
 */
public class FamilyTeamActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Names the two tabs for selectMenu; LEFT pairs with tv_menu_left and RIGHT with
     * tv_menu_right.
     */
    public enum MENU {LEFT, RIGHT}

    private TextView tv_menu_left;
    private TextView tv_menu_right;

    private FamilyTeamLeftFragment mTeamLeftFragment;
    private FamilyTeamRightFragment mTeamRightFragment;
    /**
     * Tracks the visible fragment; switchContent compares against it to skip taps on the active
     * tab, and the click handler passes it in as the fragment to hide.
     */
    private Fragment mCcurrentContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_team);
        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);

        ((TextView) findViewById(R.id.titlebarCommon_tv_title)).setText("家族战队");

        tv_menu_left = (TextView) findViewById(R.id.tv_family_team_menu_left);
        tv_menu_right = (TextView) findViewById(R.id.tv_family_team_menu_right);
        tv_menu_left.setOnClickListener(this);
        tv_menu_right.setOnClickListener(this);
        tv_menu_left.setSelected(true);

        // Both fragments are created up front, but only the left one is attached here; the right
        // one is added on its first tab tap.
        mTeamLeftFragment = new FamilyTeamLeftFragment();
        mTeamRightFragment = new FamilyTeamRightFragment();

        getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, mTeamLeftFragment).commit();
        mCcurrentContent = mTeamLeftFragment;
        selectMenu(MENU.LEFT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                this.finish();
                break;
            case R.id.tv_family_team_menu_left:
                switchContent(mCcurrentContent, mTeamLeftFragment);
                selectMenu(MENU.LEFT);
                break;
            case R.id.tv_family_team_menu_right:
                switchContent(mCcurrentContent, mTeamRightFragment);
                selectMenu(MENU.RIGHT);
                break;
            default:
                break;
        }
    }

    /**
     * Leaves exactly one tab selected so the selected-state styling matches the visible fragment.
     */
    private void selectMenu(MENU menu) {
        switch (menu) {
            case LEFT:
                tv_menu_left.setSelected(true);
                tv_menu_right.setSelected(false);
                break;

            case RIGHT:
                tv_menu_left.setSelected(false);
                tv_menu_right.setSelected(true);
                break;

            default:
                break;
        }
    }

    /**
     * 切换页面
     */
    private void switchContent(Fragment from, Fragment to) {
        if (mCcurrentContent != to) {
            // The reference is updated before the transaction so the next tap compares against the
            // new fragment even though commit runs later.
            mCcurrentContent = to;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // A fragment that was never added is added beside the hidden one, so hide keeps the
            // old fragment's views and state instead of removing them.
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.fragment_content, to).commit();
            } else {
                transaction.hide(from).show(to).commit();
            }
        }
    }
}
