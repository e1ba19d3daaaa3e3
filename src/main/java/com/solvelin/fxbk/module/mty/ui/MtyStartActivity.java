/*
 * Polls a check endpoint for the command passed in the intent while a wave animation runs, and
 * returns the outcome to the caller through setResult. getMtyCheck signs and sends one request. A
 * check_result of "1", a parse error or a network failure calls refreshRequest, which posts
 * message 1001 after refreshTime seconds; the handler then either polls again or gives up. Any
 * other check_result finishes with the response data under index_json. mRefreshCount is the shared
 * poll counter, and onDestroy clears and nulls the handler so that late responses schedule
 * nothing.
 */
package com.solvelin.fxbk.module.mty.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.module.mty.bean.MtyHomeVO;
import com.solvelin.fxbk.module.mty.view.MtyWaveView;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.security.SecureRandom;
import java.util.Random;

public class MtyStartActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Counts requests sent; it starts at 1 because init sends the first request before any handler
	 * message.
	 */
	private int mRefreshCount = 1;
	
	/**
	 * The delay between polls in seconds, read from the "refreshTime" extra with a default of 3.
	 */
	private int mRefreshTime;
	
	private MtyWaveView mWaveView;
	
	private String mCommanDid ;
	private String mIndexJson ;
	
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			// At most 20 requests are sent. The count reaches 20 on the 20th poll, and the next
			// 1001 message gives up and returns "1" as index_json. With the default 3 seconds,
			// that is about 20 waits of 3 s, or roughly 60 s plus request time.
			if (msg.what == 1001) {
				if(mRefreshCount >= 20){
					Intent intent = new Intent();
					intent.putExtra("index_json","1");
					setResult(RESULT_OK, intent);
					finish();
				}else{
					mRefreshCount++;
					getMtyCheck();
				}
			}
		};
	};
	
	private Random random = new SecureRandom();
	private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mty_start);
		Intent intent = getIntent();
		// commandid and index_json are read once here and sent unchanged in every poll, both
		// signed and in the body.
		mRefreshTime = intent.getIntExtra("refreshTime", 3);
		mCommanDid = intent.getStringExtra("commandid");
		mIndexJson = intent.getStringExtra("index_json");
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
		((TextView) findViewById(R.id.titlebarCommon_tv_title)).setText("检测中");
		mWaveView = (MtyWaveView) findViewById(R.id.mv_wave_view);
		mWaveView.setDuration(5000);
		mWaveView.setSpeed(600);
		mWaveView.setInitialRadius(160);  //可以进行设置
		mWaveView.setStyle(Paint.Style.FILL);
		mWaveView.setColor(Color.parseColor("#00ccff"));
		mWaveView.setInterpolator(new AccelerateInterpolator(1.0f));  // 设置越来越快，或者越来越慢等
		// The animation is started before the first request so it runs for the whole polling
		// period.
		mWaveView.start();
		getMtyCheck();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebarCommon_iv_btnLeft:
			finish();
			break;
		}
	}

	/**
	 * @Description 查询检测状态
	 */
	private void getMtyCheck() {
		// A fresh nonce and timestamp are made for each poll, so each retry carries a new
		// signature.
		String nonce = String.valueOf(random.nextInt(10));
		Date date = new Date();
		String timestamp = sdfYear.format(date);
		List<String> Params = new ArrayList<String>();
		Params.add("b_app_id");
		Params.add("b_token_id");
		Params.add("b_timestamp");
		Params.add("b_nonce");
		Params.add("b_version");
		Params.add("b_device_id");
		Params.add("b_app_key");
		Params.add("commandid");
		Params.add("index_json");
		// The names are ordered by SortUtil, joined as name_value&, stripped of the final '&' and
		// hashed with MD5 into b_sign.
		List<String> ParamsLis = SortUtil.listSort(Params);
		StringBuilder stringBuilder = new StringBuilder();
		for (String valueParam : ParamsLis) {
			if (valueParam.equals("b_app_id")) {
				stringBuilder.append("b_app_id_" + HttpClientUtils.getAppIdValue()+ "&");
			}else if (valueParam.equals("b_token_id")) {
				stringBuilder.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "")+ "&");
			}else if (valueParam.equals("b_timestamp")) {
				stringBuilder.append("b_timestamp_" + timestamp+ "&");
			}else if (valueParam.equals("b_nonce")) {
				stringBuilder.append("b_nonce_" + nonce+ "&");
			}else if (valueParam.equals("b_version")) {
				stringBuilder.append("b_version_" + AppConfig.APP_VERSION+"&");
			}else if (valueParam.equals("b_device_id")) {
				stringBuilder.append("b_device_id_" + DeviceUtil.DEVICE_ID+ "&");
			} else if (valueParam.equals("b_app_key")) {
				stringBuilder.append("b_app_key_" + HttpClientUtils.getAppKeyValue()+ "&");
			} else if (valueParam.equals("commandid")) {
				stringBuilder.append("commandid_" + mCommanDid+ "&");
			} else if (valueParam.equals("index_json")) {
				stringBuilder.append("index_json_" + mIndexJson+ "&");
			}
		}
		String b_sign_temp = stringBuilder.toString().substring(0,stringBuilder.toString().length() - 1);
		RequestParams params = new RequestParams();
		params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
		params.addBodyParameter("b_timestamp", timestamp);
		params.addBodyParameter("b_nonce", nonce);
		params.addBodyParameter("b_sign", MD5Util.MD5(b_sign_temp));
		params.addBodyParameter("commandid",mCommanDid);
		params.addBodyParameter("index_json", mIndexJson);
		
		HttpClientUtils.getMtyCheck(mContext, params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							LogUtil.e("myapp","getMtyCheck="+responseInfo.result);
							LogUtil.e("myapp","getMtyCheck==================" + mRefreshCount + "====================");
							
							Response resulWrapper = JSON.parseObject(responseInfo.result,Response.class);
							String data = resulWrapper.data;
							MtyHomeVO vo = JSON.parseObject(data, MtyHomeVO.class);
							
							//1 继续递归，0 是获取到数据了
							String check_result = vo.check_result;
							// "1" means the check is still running, so another poll is scheduled;
							// any other value counts as finished and the raw data string is
							// returned to the caller.
							if("1".equals(check_result)){
								refreshRequest();
							}else{
								Intent intent = new Intent();
								intent.putExtra("index_json", data);
								setResult(RESULT_OK, intent);
								finish();
							}
							// This runs after the result is set or the retry is scheduled, so the
							// response code is still handled on both paths.
							LoginOutUtil.responseCodeHandle(mContext, resulWrapper);
						} catch (Exception e) {
							// A null wrapper or data, or a parse failure, is retried like a
							// still-running check rather than ending the activity.
							refreshRequest();
						}
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						refreshRequest();
					}
				});
	}
	
	private void refreshRequest(){
		// After onDestroy the handler is null, so a response that arrives after the screen closes
		// does not schedule another poll.
		if(mHandler != null){
			Message message = mHandler.obtainMessage(1001);
			// The delay is refreshTime in milliseconds; with the default of 3 it is 3000 ms.
			mHandler.sendMessageDelayed(message, mRefreshTime * 1000);
		}
	}
	
	@Override 
	protected void onDestroy() {
		try {
			// Removing all pending messages stops a queued 1001 from polling, or from calling
			// setResult and finish, after destruction.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		} catch (Exception e) {
		}
		super.onDestroy();
	}
}
