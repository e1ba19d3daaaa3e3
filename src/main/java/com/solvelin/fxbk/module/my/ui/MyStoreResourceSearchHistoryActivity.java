/*
 * Shows the saved search terms for store resources and starts a resource search from them. On
 * start, the stored history is read through MyStoreResourceSearchHistoryUtil and shown in the flow
 * view. Typing a term and tapping search, or tapping a history item, records that term and opens
 * MyStoreResourceSearchActivity with it. The source type this screen was opened with is passed
 * along to that screen. Clearing the history deletes the stored terms and re-reads them, which
 * hides the flow view.
 */
package com.solvelin.fxbk.module.my.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.module.my.view.StoreResourceHotSearchFlowView;
import com.solvelin.fxbk.utils.MyStoreResourceSearchHistoryUtil;

import java.util.List;

/**
 * 门店管理-资料名称-搜索历史界面
 */
public class MyStoreResourceSearchHistoryActivity extends BaseActivity implements View.OnClickListener, StoreResourceHotSearchFlowView.HotSearchListener {
    private StoreResourceHotSearchFlowView flowLayout;
    private EditText et_content;
    private ListView lv_key;
    /**
     * Replaced in onCreate by the "source_type" extra, so it becomes null when the launching
     * intent lacks that extra; either way it is only passed on, never read here.
     */
    private String mSourceType="";//资料来源类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_store_resource_search_history);
        mSourceType=getIntent().getStringExtra("source_type");
        init();
    }

    private void init() {
        findViewById(R.id.life_search_iv_back).setOnClickListener(this);
        findViewById(R.id.life_search_btn).setOnClickListener(this);
        et_content = (EditText) findViewById(R.id.fragment_life_tv_search_content);
        findViewById(R.id.iv_life_search_history_delete).setOnClickListener(this);
        flowLayout = (StoreResourceHotSearchFlowView) findViewById(R.id.search_flow_view_life_history);

        // History is read here and again only after clearing, so returning from the search screen
        // does not redraw terms added there.
        getHistoryData();
    }

    private void getHistoryData() {
        List<String> result = MyStoreResourceSearchHistoryUtil.getSearchHistoryContentInfo(mContext);
        // A null or empty list hides the whole flow view rather than showing an empty one.
        if (result != null && result.size() > 0) {
            flowLayout.setVisibility(View.VISIBLE);
            flowLayout.addData(result);
            flowLayout.setHotSearchOnItemClickListener(this);
        } else {
            flowLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_life_search_history_delete:
                MyStoreResourceSearchHistoryUtil.removeContent(mContext);
                // Re-reading after removal takes the empty-list branch, so the flow view is hidden
                // straight away.
                getHistoryData();
                break;
            case R.id.life_search_btn:
                hideSoftInputFromWindow();
                // The trimmed text is recorded and sent with no emptiness check.
                String etContent = et_content.getText().toString().trim();// 编辑框的内容
                MyStoreResourceSearchHistoryUtil.addSearchContent(mContext, etContent);
                Intent intent = new Intent(mContext, MyStoreResourceSearchActivity.class);
                intent.putExtra("search_content", etContent);
                // Forwarding the source type lets the results screen work on the same kind of
                // resource this screen was opened for.
                intent.putExtra("source_type", mSourceType);
                startActivity(intent);
                break;
            case R.id.life_search_iv_back:
                hideSoftInputFromWindow();
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void hotSearchItemClickListener(String hotSearch) {
        hideSoftInputFromWindow();
        MyStoreResourceSearchHistoryUtil.addSearchContent(mContext, hotSearch);
        Intent intent = new Intent(mContext, MyStoreResourceSearchActivity.class);
        intent.putExtra("search_content", hotSearch);
        intent.putExtra("source_type", mSourceType);
        startActivity(intent);
    }
}
