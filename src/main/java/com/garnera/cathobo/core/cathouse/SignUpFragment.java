/*
 * Registration screen: one button asks the server to send an SMS code to the typed phone, and the
 * confirm button checks the phone, a six-digit code and the password before posting a signup
 * request. onClick reads all three fields into phone, verification and passwd on every tap,
 * hashing the password with MD5, and register() reads those fields. After a code is sent, the send
 * button is swapped for a countdown label driven by a Timer that ticks once a second on the UI
 * thread. stopCount brings the send button back; it runs after each signup response, on a network
 * failure and in onDestroy. A successful signup stores cookies, login state and the user id in the
 * same way as sign-in, then opens PersonalInformationActivity.
 */
package com.garnera.cathobo.core.cathouse;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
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
import com.garnera.cathobo.core.bean.User;
import com.garnera.cathobo.util.BaseFragment;
import com.garnera.cathobo.util.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lua.ToolFunction;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class SignUpFragment extends BaseFragment implements View.OnClickListener {

	private EditText et_signup_phone;
	private EditText et_sendsms;
	private EditText et_signup_psw;
	private TextView tv_sendsms;
	private TextView tv_sendmsm_second;
	/**
	 * Holds the signup request's instance so its callback can pass it to saveCookie; sendSMS uses
	 * its own local instance.
	 */
	private HttpUtils httpUtils;
	private String phone;
	private String verification;
	private String passwd;

	@Override
	public View initView() {
		view = View.inflate(MainApplication.getContext(), R.layout.signup_fragment, null); 
		et_signup_phone = (EditText) view.findViewById(R.id.et_signup_phone);
		et_sendsms = (EditText) view.findViewById(R.id.et_sendsms);
		et_signup_psw = (EditText) view.findViewById(R.id.et_signup_psw);
		EditText et_person = (EditText) view.findViewById(R.id.et_person);
		tv_sendsms = (TextView) view.findViewById(R.id.tv_sendsms);
		tv_sendmsm_second = (TextView) view.findViewById(R.id.tv_sendmsm_second);
		TextView tv_signup_confirm = (TextView) view.findViewById(R.id.tv_signup_confirm);
		tv_sendsms.setOnClickListener(this);
		tv_signup_confirm.setOnClickListener(this);
		return view;
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		// The fields are read on every click of either button, so register sees the values as they
		// were when confirm was tapped.
		phone = et_signup_phone.getText().toString().trim();
		verification = et_sendsms.getText().toString().trim();
		String password = et_signup_psw.getText().toString().trim();
		// The MD5 string is computed on every tap, including taps on the send-code button.
		passwd = Utils.getMD5Str(password);// 密码加密

		switch (v.getId()) {
		case R.id.tv_sendsms:// 获取验证码
			if (!TextUtils.isEmpty(phone) && Utils.isPhoneNum(phone)) {
				sendSMS(phone);
			} else {
				Toast.makeText(getActivity(), "手机号错误或为空", Toast.LENGTH_SHORT).show();
				return;
			}
			break;

		case R.id.tv_signup_confirm:// 确定注册
			// Rejection reasons are shown as toasts inside checkVerify; register is only called
			// when all checks pass.
			boolean isAllowRegister = checkVerify(verification);
			if (isAllowRegister) {
				register();
			}

			break;

		}
	}

	private void register() {
		httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams("UTF-8");
		requestParams.addHeader("Cookie", "garnera_ssid="+AppManager.getSSID(MainApplication.getContext()));
		requestParams.addHeader("User-Agent", "garnera_cathobo_android");
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("from", "phone");
		paramMap.put("phone", phone);
		paramMap.put("verify", verification);
		paramMap.put("passwd", passwd);
		// The display name hides the middle digits: "13812345678" becomes "138" + "****" + "5678"
		// = "138****5678". This relies on checkVerify having already accepted the number with
		// Utils.isPhoneNum.
		paramMap.put("name", phone.substring(0, 3) + "****" + phone.substring(7));
		JSONObject jsonObject = new JSONObject(paramMap);
		map.put("idx", 0);
		map.put("ver", Utils.getApkVersionName(MainApplication.getContext()));
		map.put("params", jsonObject);
		requestParams.addBodyParameter("postData", new JSONObject(map).toString());
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/api/user/signup", requestParams, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				LogUtils.i(json);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					int ret = jsonObject.getInt("ret");
					String msg = jsonObject.getString("msg");
					// ret 0 registers the user and ret 6 shows the server's msg; any other value
					// shows nothing.
					switch (ret) {
					case 0:
						Toast.makeText(MainApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
						Utils.saveCookie(httpUtils);
						MainApplication.garnera_check = Utils.getStrFromShared(MainApplication.getContext(), "res", "garnera_check");
						MainApplication.garnera_verify = Utils.getStrFromShared(MainApplication.getContext(), "res", "garnera_verify");
						Utils.saveStrInShared(MainApplication.getContext(), "user", "userLoginStatus", 1);
						MainApplication.userLoginStatus = 1;
						String res = jsonObject.optString("res");
						// As in sign-in, res must parse as a JSON object, otherwise the catch
						// skips the remaining steps.
						String capture = new JSONObject(res).optString("capture");
						ToolFunction.openMineCallback(capture);
						Gson gson = new Gson();
						User user = null;
						if (res != null && !res.equals("[]")) {
							user = gson.fromJson(res, User.class);
							LogUtils.i("解析用户注册时返回的json..."+user.userid);
						}
						Utils.saveStrInShared(MainApplication.getContext(), "user", "res", user.userid);
						if (getActivity() != null) {	// 注册界面可能已关闭
							// After a successful signup the user goes on to
							// PersonalInformationActivity, and this activity is not finished.
							Intent intent = new Intent(getActivity(),PersonalInformationActivity.class);
							startActivity(intent);
						}
						break;
					case 6:
						Toast.makeText(MainApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after every parsed or failed response, whatever ret was, so the send-code
				// button comes back.
				stopCount();

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(MainApplication.getContext(), "网络不通畅", Toast.LENGTH_SHORT).show();
				stopCount();
			}

		});
	}

	/**
	 * 检查是否允许注册
	 * 
	 * @param code
	 * @return
	 */
	private boolean checkVerify(String code) {
		// The first failing check decides the toast. For example, code "12a456" fails isNumeric,
		// and code "12345" passes isNumeric but fails the length check.
		boolean r = false;
		// 校验的是输入的原始密码，不是加密后的 passwd
		String password = et_signup_psw.getText().toString().trim();
		if (TextUtils.isEmpty(phone) || !Utils.isPhoneNum(phone)) {
			Toast.makeText(getActivity(), "手机号错误或为空", Toast.LENGTH_SHORT).show();
		} else if (!isNumeric(code) || code.length() != 6) {
			Toast.makeText(getActivity(), "验证码错误", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(password) || password.length() < 6) {
			Toast.makeText(getActivity(), "密码少于6位", Toast.LENGTH_SHORT).show();
		} else {
			r = true;
		}
		return r;
	}

	/**
	 * 检测是否纯数字
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNumeric(String str) {
		// Character.isDigit also accepts non-ASCII Unicode digits, not only 0-9.
		for (int i = 0; i < str.length(); i++) {
			System.out.println(str.charAt(i));
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 发送短信验证码
	 */
	private void sendSMS(final String phone) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams("UTF-8");
		requestParams.addHeader("Cookie", "garnera_ssid="+AppManager.getSSID(MainApplication.getContext()));
		requestParams.addHeader("User-Agent", "garnera_cathobo_android");
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("phone", phone);
		// Marks this code request as being for registration.
		paramMap.put("type", "register");
		JSONObject jsonObject = new JSONObject(paramMap);
		map.put("idx", 0);
		map.put("ver", Utils.getApkVersionName(MainApplication.getContext()));
		map.put("params", jsonObject);
		requestParams.addBodyParameter("postData", new JSONObject(map).toString());
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/api/user/sendsms", requestParams, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				LogUtils.i(json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					String msg = jsonObject.getString("msg");
					/** 验证码发送成功 */
					if (jsonObject.getInt("ret") == 0) {
						tv_sendmsm_second.setVisibility(View.VISIBLE);
						tv_sendsms.setVisibility(View.GONE);
						startCount();
						// The label reads 60 until the first tick one second later, which shows
						// 59.
						tv_sendmsm_second.setText("再次发送(60秒)");
					} else if (4 == jsonObject.getInt("ret")) {
						/** 验证码发送失败 */
						Toast.makeText(MainApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
						et_signup_phone.setText("");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(MainApplication.getContext(), "网络不通畅", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 声明计时器 */
	private Timer timer;
	/** 总倒计时时间 */
	private int count;

	/** 开始验证码倒计时 */
	public void startCount() {
		timer = new Timer();
		count = 60;
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						// The decrement and label update both happen on the UI thread. After 60
						// ticks count reaches 0, the timer is cancelled and the send button
						// returns.
						count--;
						tv_sendmsm_second.setText("再次发送(" + count + "秒)");
						if (count <= 0) {
							timer.cancel();
							tv_sendmsm_second.setVisibility(View.GONE);
							tv_sendsms.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		};
		// First tick after 1000 ms, then one every 1000 ms.
		timer.schedule(task, 1000, 1000);
	}

	@Override
	public void onDestroy() {
		// Cancels the timer before the fragment is torn down, so no later tick updates its views.
		stopCount();
		super.onDestroy();
	}

	/** 停止倒计时 */
	public void stopCount() {
		// Setting timer to null makes repeated calls do nothing after the first.
		if (timer != null) {
			timer.cancel();
			timer = null;
			tv_sendmsm_second.setVisibility(View.GONE);
			tv_sendsms.setVisibility(View.VISIBLE);
		}
	}
}
