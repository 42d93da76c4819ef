/*
 * Runs the first step of password recovery. The user enters a phone number and requests an SMS
 * code with type "find"; once a six-digit code is typed, "Next" hands the phone and code to
 * ModifyPasswordActivity. A successful send swaps the send button for a countdown label, which a
 * Timer lowers once a second on the UI thread until zero brings the button back. The phone and
 * code are re-read on every click, and onDestroy cancels the timer so ticks stop after the screen
 * closes.
 */
package com.garnera.cathobo.core.cathouse;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.garnera.cathobo.AppManager;
import com.garnera.cathobo.MainApplication;
import com.garnera.cathobo.R;
import com.garnera.cathobo.util.BaseActivity;
import com.garnera.cathobo.util.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**使用time和task来实现验证码60秒倒计时 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {
	private EditText phoneEText;
	private EditText verificationEditText;
	private TextView verificationTextView;
	private TextView tv_send_second;
	
	private String phone;
	private String verification;
	//设置验证码发送间隔时间
	private int count = 60;
	/**
	 * Each startCount creates a new one; onDestroy cancels the latest one.
	 */
	private Timer timer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.find_password_activity);
        initView();
	}
	private void initView() {
		ImageView iv_find_back = (ImageView) findViewById(R.id.iv_find_back);
		phoneEText = (EditText) findViewById(R.id.tv_find_phone);
		verificationEditText = (EditText) findViewById(R.id.et_find_verification);
		tv_send_second = (TextView) findViewById(R.id.tv_send_second);
		verificationTextView = (TextView) findViewById(R.id.tv_send_verification);
		TextView nextTextView = (TextView) findViewById(R.id.tv_next);
		
		iv_find_back.setOnClickListener(this);
		verificationTextView.setOnClickListener(this);
		nextTextView.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		//获取填写的手机号和验证码
		phone = phoneEText.getText().toString().trim();
		// Both values are captured before the switch, so validation and the intent use exactly
		// what was on screen at this click.
		verification = verificationEditText.getText().toString().trim();
		switch(v.getId()) {
		case R.id.iv_find_back:
			// 返回上一页
			FindPasswordActivity.this.finish();
			break;
		case R.id.tv_send_verification:
			// 发送验证码
			if(!TextUtils.isEmpty(phone)&&Utils.isPhoneNum(phone)) {
				// The countdown starts only after the server confirms the send, not on this click.
				sendSMS(phone);
			}else {
				Toast.makeText(FindPasswordActivity.this, "手机号错误或为空", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_next:	
			if(checkVerify(verification)) {
				// The code is not checked with the server here; it is only forwarded as an extra
				// together with the phone.
				Intent intent = new Intent(this.getApplicationContext(),ModifyPasswordActivity.class);
				intent.putExtra("phone", phone);
				intent.putExtra("verification", verification);
				startActivity(intent);
			}			
			break;
		}
	}
	/**
	 * The phone is checked again because the user may have edited it after requesting the code.
	 * The code must be exactly six characters, all digits, so "12345a" fails isNumeric and "12345"
	 * fails the length test.
	 */
	private boolean checkVerify(String code) {
		if(TextUtils.isEmpty(phone)||!Utils.isPhoneNum(phone)){
			Toast.makeText(getApplicationContext(), "手机号错误或为空", Toast.LENGTH_SHORT).show();
			return false;
		}else if(!isNumeric(code)||code.length()!=6){
			Toast.makeText(getApplicationContext(), "验证码错误", Toast.LENGTH_SHORT).show();
			return false;
		}else {
			return true;
		}
		
	}
	
	/**
	 * 检查是否是符合条件的验证码
	 */
	public static boolean isNumeric(String str){

		// An empty string returns true because the loop never runs, so checkVerify's length test
		// is what rejects it.
		for (int i = 0; i < str.length(); i++){
		System.out.println(str.charAt(i));
		// Character.isDigit accepts any Unicode decimal digit, for example full-width digits, not
		// only ASCII 0-9.
		if (!Character.isDigit(str.charAt(i))){
			return false;
		}
		}
		return true;
		}
	
	private void sendSMS(String phone) {
		HttpUtils httpUtils = new HttpUtils();
		// The constructor argument sets the charset used to encode the body parameters.
		RequestParams requestParams = new RequestParams("UTF-8");
		// The cookie is assembled here from AppManager's stored ssid, while the other screens use
		// Utils.getCookie.
		requestParams.addHeader("Cookie", "garnera_ssid="+AppManager.getSSID(MainApplication.getContext()));
		requestParams.addHeader("User-Agent", "garnera_cathobo_android");
		
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		
		paramsMap.put("phone", phone);
		paramsMap.put("type", "find");
		JSONObject paramsJson = new JSONObject(paramsMap);

		map.put("idx", 0);
		// postData becomes {"idx":0,"ver":<app version>,"params":{"phone":<phone>,"type":"find"}}.
		map.put("ver", Utils.getApkVersionName(MainApplication.getContext()));
		map.put("params", paramsJson);
		JSONObject json = new JSONObject(map);
		
		requestParams.addBodyParameter("postData", json.toString());		
		
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/api/user/sendsms",requestParams,
				new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// The send button stays visible on failure, so the user can ask again right away.
				Toast.makeText(FindPasswordActivity.this, "网络不通畅", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				LogUtils.i("______________找回密码"+json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					String msg = jsonObject.getString("msg");
					LogUtils.i(msg);
					int ret = jsonObject.getInt("ret");
					if(ret==0) {	
						Toast.makeText(FindPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
						// 验证码已经发送至您的手机 开始倒计时
						tv_send_second.setVisibility(View.VISIBLE);
						// Hiding the send button prevents a second request, and with it a second
						// timer, while the countdown runs.
						verificationTextView.setVisibility(View.GONE);
						startCount();
						// The first tick is scheduled one second out, so resetting count here
						// still makes the first tick show 59 rather than continuing from a
						// previous run.
						count = 60;
						tv_send_second.setText("再次发送("+count+"秒)");
						
					}else {
						Toast.makeText(FindPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});		
	}
	public void startCount() {
		timer = new Timer();
		TimerTask task = new TimerTask() {
			
			@Override
			public void run() {
				// The Timer thread only posts work; the decrement and view changes happen on the
				// UI thread.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						count--;
						tv_send_second.setText("再次发送("+count+"秒)");
						// After 60 ticks, about one minute, count reaches 0; the timer cancels
						// itself and the send button returns.
						if(count<=0) {
							// 倒计时结束
							timer.cancel();
							tv_send_second.setVisibility(View.GONE);
							verificationTextView.setVisibility(View.VISIBLE);
						}
					}
				});
				
			}
		};
		// First run after 1000 ms, then every 1000 ms until cancelled.
		timer.schedule(task, 1000,1000);
	}

	@Override
	protected void onDestroy() {
		// timer is still null if no code was ever sent successfully.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	
}
