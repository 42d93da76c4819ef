/*
 * Changes the account password in two steps that share state. checkpwd reads and validates the
 * three fields and stores the old and new values in fields; modify then sends those fields, so
 * modify must only run after checkpwd returns true. Both passwords pass through Utils.getMD5Str
 * before going into postData. A zero ret closes the screen, while any other ret shows the server's
 * message.
 */
package com.garnera.cathobo.core.cathouse;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnera.cathobo.MainApplication;
import com.garnera.cathobo.R;
import com.garnera.cathobo.util.BaseActivity;
import com.garnera.cathobo.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class EditPWDActivity extends BaseActivity {
	private EditText tv_oldpwd;
	private EditText tv_newpwd;
	private EditText tv_newpwd2;
	private TextView tv_modify;
	/**
	 * Trimmed typed values, set by checkpwd and read by modify.
	 */
	private String oldpwd;
	private String newpwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.editpwd_activity);
        initTitleBar();
        initView();
	}
	private void initTitleBar() {
		
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		
		
		ImageView iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setImageResource(R.drawable.home);
		
		tv_title.setText("修改密码");
		tv_title.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 返回上一页
				finish();
			}
		});

	}
	private void initView() {
		tv_oldpwd = (EditText) findViewById(R.id.tv_oldpwd);
		tv_newpwd = (EditText) findViewById(R.id.tv_newpwd);
		tv_newpwd2 = (EditText) findViewById(R.id.tv_newpwd2);
		tv_modify = (TextView) findViewById(R.id.tv_modify);
		
		tv_modify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Validation runs before the network check, so bad input shows its own toast even
				// when offline.
				if(checkpwd()) {
					if(Utils.isNetworkAvailable(getApplicationContext())) {
						// 修改密码 发送请求
						modify();
					}else {
						Toast.makeText(getApplicationContext(), "网络不通畅", Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		});
		
	}
	protected void modify() {
		// Same request shape as the nickname screen: session cookie, fixed User-Agent and a single
		// postData form field.
		RequestParams params = new RequestParams("https://api.example/api/user/pwd/edit");
		params.addHeader("Cookie", Utils.getCookie());
		params.addHeader("User-Agent", "garnera_cathobo_android");
		// 创建postData
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("idx", 0);
		map.put("ver", Utils.getApkVersionName(MainApplication.getContext()));
		// 创建params
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// Only the Utils.getMD5Str results are sent, giving params
		// {"oldpwd":<digest>,"newpwd":<digest>} nested inside postData.
		paramMap.put("oldpwd", Utils.getMD5Str(oldpwd));
		paramMap.put("newpwd", Utils.getMD5Str(newpwd));
		JSONObject jsonObject = new JSONObject(paramMap);
		map.put("params", jsonObject);
		
		params.addBodyParameter("postData", new JSONObject(map).toString());
		
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Any transport failure keeps the screen and the typed values so the user can
				// press again.
				Toast.makeText(getApplicationContext(), "网络不通畅", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished() {
				
			}

			@Override
			public void onSuccess(String result) {
				LogUtil.i(result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String msg = jsonObject.getString("msg");
					int ret = jsonObject.getInt("ret");
					// Success toasts the server msg and closes; failure toasts it too but keeps
					// the fields for correction.
					if(ret==0) {
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
						finish();
					}else {
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	/**
	 * Rules are checked in order and the first failure shows its toast and returns false. All
	 * three fields must be non-empty, each must be 6 to 22 characters after trimming, and the two
	 * new entries must match. For example "abc12" fails on length, while new "abc123" with confirm
	 * "abc124" passes length but fails the match.
	 */
	protected boolean checkpwd() {
		oldpwd = tv_oldpwd.getText().toString().trim();
		newpwd = tv_newpwd.getText().toString().trim();
		String newpwd2 = tv_newpwd2.getText().toString().trim();
		
		// Trimming first means input of only spaces counts as empty.
		if(TextUtils.isEmpty(oldpwd)||TextUtils.isEmpty(newpwd)||TextUtils.isEmpty(newpwd2)) {
			Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}else if(oldpwd.length()<6||oldpwd.length()>22
				||newpwd.length()<6||newpwd.length()>22
				||newpwd2.length()<6||newpwd2.length()>22) {
			// Only length is enforced here; which characters are used is not inspected.
			Toast.makeText(getApplicationContext(), "密码为6~22位字母数字", Toast.LENGTH_SHORT).show();
			return false;
		}else if(!newpwd.equals(newpwd2)) {		
			Toast.makeText(getApplicationContext(), "两次输入密码不同", Toast.LENGTH_SHORT).show();
			return false;
		}else {
			// Reaching here guarantees oldpwd and newpwd hold valid-length values for modify.
			return true;
		}
	}
}
