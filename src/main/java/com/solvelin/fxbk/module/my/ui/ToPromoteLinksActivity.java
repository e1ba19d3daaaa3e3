/*
 * Shows the user's invite code, invite tips and a horizontally scrolling list of poster images,
 * and lets the user copy the code or share the selected poster. Creating the activity builds the
 * views and then calls getPromotionLinkInfo, which signs and sends a request; its callback passes
 * the parsed data to handleRequestData. handleRequestData fills the text views, stores the share
 * text in mShareInfo, builds mImageList with the first poster selected, then attaches the adapter
 * and adds indicator dots. mImageList and mSharePic are shared by the scroll listener, item clicks
 * and sharing, so sharing does nothing until a response has supplied at least one poster.
 */
package com.solvelin.fxbk.module.my.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.bean.ShareBean;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.view.LoadingView;
import com.solvelin.fxbk.common.view.PopForShareImage;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.module.common.bean.ShareInfo;
import com.solvelin.fxbk.module.my.adapter.ToPromoteLinksAdapter;
import com.solvelin.fxbk.module.my.bean.ToPromoteLinkImageVO;
import com.solvelin.fxbk.module.my.bean.ToPromoteLinksVO;
import com.solvelin.fxbk.utils.DeviceUtil;
import com.solvelin.fxbk.utils.LogUtil;
import com.solvelin.fxbk.utils.LoginOutUtil;
import com.solvelin.fxbk.utils.MD5Util;
import com.solvelin.fxbk.utils.SharePre;
import com.solvelin.fxbk.utils.SortUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 我的推广链接
 */

public class ToPromoteLinksActivity extends BaseActivity implements View.OnClickListener, LoadingView.LoadingCallback, ToPromoteLinksAdapter.OnItemClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_invite_number, tv_invite_way_one;
    private RecyclerView rv_select_pic;
    private ToPromoteLinksAdapter mToPromoteLinksAdapter;
    /**
     * Poster list shared with the adapter; the isCheck field of each entry marks the one selected
     * image.
     */
    private List<ToPromoteLinkImageVO> mImageList = new ArrayList<>();
    /**
     * Indicator dots, one per poster, indexed the same as mImageList.
     */
    private List<ImageView> mIVPoints = new ArrayList<>();
    private ShareInfo mShareInfo;
    /**
     * URL of the currently selected poster; stays unset until a response contains posters, and
     * initShare returns early while it is empty.
     */
    private String mSharePic;
    private LoadingView mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_promote_links);
        init();

    }

    //RecyclerView滑动监听
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // With no posters or a single poster there is no dot to move.
            if (null == mImageList || mImageList.size() <= 1) {
                return;
            }

            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int mFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int mLastVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            // Once the last poster is completely visible, its dot is lit, because the first
            // visible item can no longer reach the end. For 3 posters, a last completely visible
            // position of 2 gives 2 + 1 == 3, so dot 2 is lit. If no item is completely visible,
            // the value is -1, -1 + 1 is 0, and the first visible item's dot is used.
            if (mLastVisibleItemPosition + 1 == mImageList.size()) {
                updatePoints(mLastVisibleItemPosition);
            } else {
                updatePoints(mFirstVisibleItemPosition);
            }
        }
    };

    /**
     * Source of the one-digit nonce in getPromotionLinkInfo.
     */
    private Random random = new SecureRandom();
    /**
     * Formats the request timestamp as 14 digits, year through seconds.
     */
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");

    private void init() {
        iv_back = (ImageView) findViewById(R.id.titlebarCommon_iv_btnLeft);
        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        View rl_content = findViewById(R.id.titlebar_rl_content);
        View view = findViewById(R.id.titlebarCommon_v_separator_line);
        rl_content.setBackgroundColor(getResources().getColor(R.color.promotion_posters));
        view.setVisibility(View.GONE);
        tv_title.setTextColor(getResources().getColor(R.color.promotion_posters_title_color));
        tv_title.setText("邀请好友");
        iv_back.setImageResource(R.drawable.ic_my_promotion_posters_back);
        iv_back.setOnClickListener(this);
        tv_invite_number = (TextView) findViewById(R.id.tv_promotion_poster_invite_number);
        tv_invite_way_one = (TextView) findViewById(R.id.tv_invite_way_one);//分享方式_方式1
        findViewById(R.id.tv_promotion_posters_copy).setOnClickListener(this);
        findViewById(R.id.tv_letao_promotion_links_share_pic).setOnClickListener(this);
        rv_select_pic = (RecyclerView) findViewById(R.id.rv_common_share_select_pic);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_select_pic.setLayoutManager(linearLayoutManager);
        ((SimpleItemAnimator) rv_select_pic.getItemAnimator()).setSupportsChangeAnimations(false);
        rv_select_pic.addOnScrollListener(mOnScrollListener);

        ViewGroup.LayoutParams layoutParams = rv_select_pic.getLayoutParams();
        double screenWidth = DeviceUtil.getWidth(mContext);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The list height follows the fixed item ratio of 605 to 340 at 70% of the screen width.
        // For a 1080 px wide screen: 1080 * 0.7 = 756, 756 * 605 / 340 = 1345.2, so the height is
        // 1345 px.
        layoutParams.height = (int) (screenWidth * 0.7 * 605 / 340);//item比例固定
        rv_select_pic.setLayoutParams(layoutParams);
        mLoadingView = (LoadingView) findViewById(R.id.common_loading);
        mLoadingView.setLoadCallback(this);
        getPromotionLinkInfo();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            case R.id.tv_promotion_posters_copy:
                // The copied text is whatever handleRequestData last put in the invite-code view;
                // passing true shows the confirmation toast.
                copyText(tv_invite_number.getText().toString(), true);
                break;
            case R.id.tv_letao_promotion_links_share_pic:
                initShare();
                break;
        }
    }


    @Override
    public void OnImageItemClick(ToPromoteLinkImageVO toPromoteLinkImageVO) {
        // Matches by mId, the list index given in handleRequestData, so exactly one poster ends up
        // checked and mSharePic follows it.
        for (int i = 0; i < mImageList.size(); i++) {
            ToPromoteLinkImageVO vo = mImageList.get(i);
            if (vo.mId == toPromoteLinkImageVO.mId) {
                vo.isCheck = 1;
                mSharePic = vo.imageUrl;
            } else {
                vo.isCheck = 0;
            }
        }
        // Every row is refreshed because the previously checked item may be anywhere in the list.
        mToPromoteLinksAdapter.notifyItemRangeChanged(0, mImageList.size());
    }

    //添加指示器小点
    private void addPoints(int counts) {
        LinearLayout dotsLL = (LinearLayout) findViewById(R.id.bannerView_ll_dots);
        // Clearing both the layout and mIVPoints keeps dot indexes equal to poster indexes when
        // the dots are rebuilt.
        dotsLL.removeAllViews();
        mIVPoints.clear();
        for (int i = 0; i < counts; i++) {
            ImageView ivPoint = new ImageView(mContext);
            LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            flp.setMargins(0, 0, (int) getResources().getDimension(R.dimen.x10), 0);
            ivPoint.setLayoutParams(flp);
            dotsLL.addView(ivPoint);
            mIVPoints.add(ivPoint);

        }
        // Lights the first dot, matching the first poster that handleRequestData preselects.
        updatePoints(0);
    }

    //更新指示器
    private void updatePoints(int index) {
        for (int i = 0; i < mIVPoints.size(); i++) {
            if (i == index) {
                mIVPoints.get(i).setBackgroundResource(R.drawable.ic_my_promotion_posters_select_indicator);
            } else {
                mIVPoints.get(i).setBackgroundResource(R.drawable.ic_my_promotion_posters_normal_indicator);
            }
        }
    }


    /*分享*/
    private void initShare() {
        // With no poster selected, nothing is shared.
        if (TextUtils.isEmpty(mSharePic)) {
            return;
        }

        ShareBean shareBean = new ShareBean();
        // mShareInfo is filled by handleRequestData in the same response that sets mSharePic.
        shareBean.url = mShareInfo.share_url;
        shareBean.image = mSharePic;
        shareBean.title = mShareInfo.share_content;
        shareBean.content = mShareInfo.share_tips;
        new PopForShareImage(mContext).setShareParams(shareBean).show();

    }

    private void handleRequestData(ToPromoteLinksVO toPromoteLinksVO) {
        if (toPromoteLinksVO == null) {
            // A null value covers a request failure, a parse error and an empty body, and all of
            // them switch the loading view to its failed state.
            mLoadingView.loadFailed();
            return;
        }
        tv_invite_number.setText(toPromoteLinksVO.inviteCode);
        tv_invite_way_one.setText(toPromoteLinksVO.Tips);
        mShareInfo = new ShareInfo();
        mShareInfo.share_url = toPromoteLinksVO.ShareUrl;
        mShareInfo.share_image = toPromoteLinksVO.ShareLogoPicUrl;
        // The share title comes from ShareTitle, while ShareContent fills both the tips and the
        // paste text; initShare later reads them back as title and content.
        mShareInfo.share_content = toPromoteLinksVO.ShareTitle;
        mShareInfo.share_tips = toPromoteLinksVO.ShareContent;
        mShareInfo.paste_content = toPromoteLinksVO.ShareContent;

        List<String> list = toPromoteLinksVO.PosterPicUrlList;
        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ToPromoteLinkImageVO vo = new ToPromoteLinkImageVO();
                vo.imageUrl = list.get(i);
                vo.mId = i;
                // The first poster is selected by default, so sharing works without a click.
                if (i == 0) {
                    vo.isCheck = 1;
                    mSharePic = list.get(0);
                }
                mImageList.add(vo);
            }
            // The adapter and dots are set up only when the response has posters; otherwise the
            // list stays empty and sharing is skipped.
            mToPromoteLinksAdapter = new ToPromoteLinksAdapter(mContext, mImageList);
            mToPromoteLinksAdapter.setOnItemClickListener(this);
            rv_select_pic.setAdapter(mToPromoteLinksAdapter);

            addPoints(mImageList.size());
        }

        mLoadingView.loadSuccess();
    }


    private void getPromotionLinkInfo() {
        // Nonce is a single digit from 0 to 9.
        String nonce = String.valueOf(random.nextInt(10)); // 产生0-9的随机数
        Date date = new Date();
        String timestamp = sdfYear.format(date);

        List<String> list = new ArrayList<>();
        list.add("b_app_id");
        list.add("b_token_id");
        list.add("b_timestamp");
        list.add("b_nonce");
        list.add("b_version");
        list.add("b_device_id");
        list.add("b_app_key");
        // The signature string is built in the key order SortUtil returns, as "key_value" pairs
        // joined by "&".
        List<String> sortList = SortUtil.listSort(list);
        StringBuilder sb = new StringBuilder();
        for (String key : sortList) {
            if (key.equals("b_app_id")) {
                sb.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (key.equals("b_token_id")) {
                sb.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (key.equals("b_timestamp")) {
                sb.append("b_timestamp_" + timestamp + "&");
            } else if (key.equals("b_nonce")) {
                sb.append("b_nonce_" + nonce + "&");
            } else if (key.equals("b_version")) {
                sb.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (key.equals("b_device_id")) {
                sb.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (key.equals("b_app_key")) {
                sb.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            }
        }
        // Drops the trailing "&" left by the last pair, then the joined string is hashed with MD5
        // to make b_sign.
        String paramsStr = sb.toString().substring(0, sb.toString().length() - 1);
        String bSign = MD5Util.MD5(paramsStr);
        RequestParams requestParams = new RequestParams();
        // Only the token, timestamp, nonce and sign go into the body; the timestamp and nonce must
        // be the same values used in the signed string.
        requestParams.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        requestParams.addBodyParameter("b_timestamp", timestamp);
        requestParams.addBodyParameter("b_nonce", nonce);
        requestParams.addBodyParameter("b_sign", bSign);

        HttpClientUtils.getPromotionLinkInfo(mContext, requestParams, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // Shows the loading state each time a request starts, including reloads.
                mLoadingView.loading();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("myapp", "getPromotionLinkInfo=" + responseInfo.result);
                try {
                    Response resp = JSON.parseObject(responseInfo.result, Response.class);
                    // Any exception while parsing the envelope or its data field drops into the
                    // catch and is treated as a failure.
                    ToPromoteLinksVO vo = JSON.parseObject(resp.data, ToPromoteLinksVO.class);
                    handleRequestData(vo);
                    // The response code is handed to LoginOutUtil only after the data has been
                    // shown.
                    LoginOutUtil.responseCodeHandle(mContext, resp);
                } catch (Exception e) {
                    handleRequestData(null);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                handleRequestData(null);
            }

        });


    }

    /*复制*/
    private void copyText(String content, boolean isClickCopy) {
        // Empty text is neither copied nor confirmed.
        if (!TextUtils.isEmpty(content)) {
            // Above HONEYCOMB the content ClipboardManager takes a ClipData labelled "copy"; older
            // versions use the text-only clipboard API.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clip = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("copy", content);
                clip.setPrimaryClip(clipData);
            } else {
                android.text.ClipboardManager clip = (android.text.ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
                clip.setText(content);
            }
            if (isClickCopy) {
                Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onLoadingViewReload() {
        getPromotionLinkInfo();
    }
}
