/*
 * Turns each raw xUtils string reply into a Response and routes it to subclass callbacks. Parse
 * errors and HTTP failures both end in onFailure(String). Subclasses may also override
 * onStartRequest, which runs before the library's onStart.
 */
package com.solvelin.fxbk.common.http;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.utils.SharePre;
import com.solvelin.fxbk.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public abstract class CommonRequestCallBack extends RequestCallBack<String>{
	
	public static final int SUCCESS = 0;
	public static final int OUT_LOGIN = 1000;

	private Context mContext;

	public CommonRequestCallBack(Context context){
		mContext = context;
	}
	
	@Override
	public void onStart() {
		onStartRequest();
		super.onStart();
	}
	
	
	protected void onStartRequest(){
		
	}
	
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		Response response;
		try{
			response = JSON.parseObject(responseInfo.result, Response.class);
			// The token is saved before the code is checked, so even an OUT_LOGIN reply stores it.
			if(!TextUtils.isEmpty(response.token_id)){
				SharePre.getInstance(mContext).setValue("token_id", response.token_id);
			}
		}catch(Exception e){
			// A null result also ends up here.
			onFailure("解析报错");
			return;
		}
		// Only OUT_LOGIN is kept from onSuccess(Response), and it reaches neither callback, so
		// subclasses must check response.code themselves; code 500, for example, arrives as a
		// success.
		switch(response.code){
		case SUCCESS:
			onSuccess(response);
			break;

		case OUT_LOGIN:
			ToastUtil.showText(mContext, "退出登陆");
			break;
			
		default:
			onSuccess(response);
			break;
		}			
	}
	
	@Override
	public void onFailure(HttpException arg0, String arg1) {
		onFailure(arg1);
	}

	public abstract void onSuccess(Response response);
	
	public abstract void onFailure(String msg);
	
}
