/*
 * Checks the phone number and password typed on the sign-in screen and, when the confirm button is
 * tapped, posts them to the server's signin endpoint; the other button opens FindPasswordActivity.
 * isAllowLogin fills the phonenum and password fields that login() then reads, so it has to run
 * first. The request wraps the phone and the MD5 string of the password in a params object inside
 * an envelope carrying idx and the app version. When the reply has ret 0, the callback saves
 * cookies, reloads the check and verify values into MainApplication, records login status 1,
 * passes the capture field to ToolFunction, stores the user id and finishes the activity; any
 * other ret shows the server's msg.
 */
package com.garnera.cathobo.core.cathouse;

import android.content.Intent;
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
import com.garnera.cathobo.util.StringUtils;
import com.garnera.cathobo.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lua.ToolFunction;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class SignInFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Kept as a field so the success callback can hand this same instance to Utils.saveCookie once
	 * the response arrives.
	 */
	private HttpUtils httpUtils;
	private EditText et_phone_num;
	private EditText et_password;
	/**
	 * Trimmed copies of the input, written by isAllowLogin and read by login.
	 */
	private String phonenum;
	private String password;

	@Override
	public View initView() {
		view = View.inflate(MainApplication.getContext(), R.layout.signin_fragment, null);
		et_phone_num = (EditText) view.findViewById(R.id.et_phone_num);
		et_password = (EditText) view.findViewById(R.id.et_password);
		TextView tv_find_password = (TextView) view.findViewById(R.id.tv_find_password);
		TextView tv_login_confirm = (TextView) view.findViewById(R.id.tv_login_confirm);
		tv_find_password.setOnClickListener(this);
		tv_login_confirm.setOnClickListener(this);
		return view;
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_find_password:// 找回密码
			Intent intent = new Intent(getActivity(), FindPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_login_confirm:// 确定登录
			// Validation also stores the trimmed inputs in phonenum and password, which login
			// reads.
			if (isAllowLogin()) {
				login();
			}
			break;
		}
	}

	private void login() {
		httpUtils = new HttpUtils();
		// The server receives the MD5 string of the trimmed password rather than the text as
		// typed.
		String passwd = Utils.getMD5Str(password);
		RequestParams requestParams = new RequestParams("UTF-8");
		// The session id from AppManager.getSSID travels as a cookie on the request.
		requestParams.addHeader("Cookie", "garnera_ssid="+AppManager.getSSID(MainApplication.getContext()));
		requestParams.addHeader("User-Agent", "garnera_cathobo_android");
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("from", "phone");
		paramMap.put("phone", phonenum);
		paramMap.put("passwd", passwd);

		JSONObject jsonObject = new JSONObject(paramMap);
		map.put("idx", 0);
		map.put("ver", Utils.getApkVersionName(MainApplication.getContext()));
		map.put("params", jsonObject);
		// The whole request is one form field, postData, holding JSON text shaped like
		// {"idx":0,"ver":...,"params":{"from":"phone","phone":...,"passwd":...}}; key order
		// follows HashMap and is not fixed.
		requestParams.addBodyParameter("postData", new JSONObject(map).toString());
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/api/user/signin", requestParams, new RequestCallBack<String>() {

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
					int state = jsonObject.getInt("ret");
					// Only ret 0 counts as a successful login; for every other value the reply's
					// msg is shown instead.
					if (state == 0) {
						Utils.saveCookie(httpUtils);
						MainApplication.garnera_check = Utils.getStrFromShared(MainApplication.getContext(), "res", "garnera_check");
						MainApplication.garnera_verify = Utils.getStrFromShared(MainApplication.getContext(), "res", "garnera_verify");
						Utils.saveStrInShared(MainApplication.getContext(), "user", "userLoginStatus", 1);
						MainApplication.userLoginStatus = 1;
						String res = jsonObject.optString("res");
						// res must be a JSON object; if it is not, the JSONException goes to the
						// catch below and none of the later steps run.
						String capture = new JSONObject(res).optString("capture");
						ToolFunction.openMineCallback(capture);
						Gson gson = new Gson();
						User user = null;
						if (res != null && !res.equals("[]")) {
							user = gson.fromJson(res, User.class);
							LogUtils.i("解析用户登录时返回的json..."+user.name);
						}
						// Stores the returned user id under the key res in the user preferences.
						Utils.saveStrInShared(MainApplication.getContext(), "user", "res", user.userid); 
						if (getActivity() != null) {	// 登录界面可能已关闭
							getActivity().finish();
						}
					} else {
						// getString throws if msg is absent; that lands in the catch and nothing
						// is shown.
						Toast.makeText(MainApplication.getContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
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

	/**
	 * 检查是否允许登录
	 * 
	 * @return
	 */
	private boolean isAllowLogin() {
		// Checks run in order and only the first failure is reported. For example, a valid phone
		// with password "12345" fails on length 5 < 6, shows the short-password toast and returns
		// false.
		boolean r = false;
		phonenum = et_phone_num.getText().toString().trim();
		password = et_password.getText().toString().trim();
		if (StringUtils.isEmpty(phonenum)) {
			Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
		} else if (!Utils.isPhoneNum(phonenum)) {
			Toast.makeText(getActivity(), "手机号错误", Toast.LENGTH_SHORT).show();

		} else {
			// Length is measured after trimming, so "  12345 " counts as 5 characters and is
			// rejected.
			if (StringUtils.isEmpty(password) || password.length() < 6) {
				Toast.makeText(getActivity(), "密码少于6位", Toast.LENGTH_SHORT).show();
			} else {
				r = true;
			}
		}
		return r;
	}
}
