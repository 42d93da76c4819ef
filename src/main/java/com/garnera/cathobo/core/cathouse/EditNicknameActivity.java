/*
 * Lets the user change their display name, prefilled from the shared preferences entry
 * "user"/"name". The edited name is posted to the server only when the network is up. A zero ret
 * writes the name back to preferences and closes the screen; any other outcome leaves it open.
 * onCreate must build the layout before either init method runs, since both look views up by id.
 */
package com.garnera.cathobo.core.cathouse;

import android.os.Bundle;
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

public class EditNicknameActivity extends BaseActivity {
	private EditText et_nickname;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.editnickname_activity);
        initTitleBar();
        initView();
	}
	private void initTitleBar() {
		
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		
		
		ImageView iv_right = (ImageView) findViewById(R.id.iv_right);
		// The right icon only gets an image here; no click handler is attached to it.
		iv_right.setImageResource(R.drawable.home);
		
		tv_title.setText("岛主昵称");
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
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		TextView tv_name_modify = (TextView) findViewById(R.id.tv_name_modify);
		
		// Prefills the field so the user edits the currently saved name rather than typing from
		// scratch.
		String old_name = Utils.getStrFromShared(getApplicationContext(), "user", "name");
		et_nickname.setText(old_name);
		tv_name_modify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 修改服务器数据, 成功后保存到本地
				String new_name = et_nickname.getText().toString().trim();
				// Nothing checks the trimmed name for emptiness or length before sending; the
				// server's ret and msg decide the outcome.
				if(Utils.isNetworkAvailable(getApplicationContext())) {					
					modify(new_name);
				}else {
					Toast.makeText(getApplicationContext(), "网络不通畅", Toast.LENGTH_SHORT).show();
				}
								
			}
		});
		
	}
	protected void modify(final String name) {
		// Sends the session cookie and a fixed User-Agent; the whole payload travels as one form
		// field named postData.
		RequestParams params = new RequestParams("https://api.example/api/user/update");
		params.addHeader("Cookie", Utils.getCookie());
		params.addHeader("User-Agent", "garnera_cathobo_android");
		// 创建postData
		Map<String, Object> map = new HashMap<String, Object>();
		// Resulting postData: {"idx":0,"ver":<app version>,"params":{"name":<new name>}}, so a new
		// name "Kit" gives params {"name":"Kit"}.
		map.put("idx", 0);
		map.put("ver", Utils.getApkVersionName(MainApplication.getContext()));
		// 创建params
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("name", name);
		JSONObject jsonObject = new JSONObject(paramMap);
		// params is stored as a JSONObject, not a string, so it serializes as a nested object
		// rather than an escaped string.
		map.put("params", jsonObject);
		params.addBodyParameter("postData", new JSONObject(map).toString());
		
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				System.out.println("__________________________________");
				// A transport failure shows the same toast as the offline check and keeps the
				// screen open so the user can retry.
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
					// ret 0 means success; any other value just shows the server's msg.
					if(ret==0) {
						String sp_name = Utils.getStrFromShared(getApplicationContext(), "user", "name");
						// Updates the local copy only when it differs, so later reads of
						// "user"/"name" match what the server accepted.
						if(!name.equals(sp_name)) {
							Utils.saveStrInShared(getApplicationContext(),"user", "name", name);
						}
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
						finish();
					}else {
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A reply that is not JSON or lacks msg or ret ends here, with nothing shown
					// to the user.
					e.printStackTrace();
				}
			}
		});
	}	
}
