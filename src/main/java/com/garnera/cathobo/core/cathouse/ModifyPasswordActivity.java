/*
 * Resets the password for the phone number and verification code passed in the launching intent. A
 * reset-button click reads both password fields. checkPasswd checks their length and match and
 * shows a toast when they fail. Only after that does resetPasswd post the phone, the code and an
 * MD5 hash of the new password. A ret of 0 in the reply shows the server message and closes the
 * screen; any other ret shows the message and keeps the screen open.
 */
package com.garnera.cathobo.core.cathouse;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码界面
 *
 */
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_password1;	// 设置密码
    private EditText et_password2;	// 再次输入密码
    /**
     * Sent as "phone" and "verify" in the reset request.
     */
    private String phone;			// 接收到的手机号
    private String verification;	// 接收到的验证码
    private String password1;		// 获取到的第一次输入
    private String password2;		// 获取到的第二次输入

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modify_password_activity);
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        verification = intent.getStringExtra("verification");
        initView();
    }
    /**
     *
     * 初始化视图
     * 确定密码修改的按钮
     *
     */
    private void initView() {
        et_password1 = (EditText) findViewById(R.id.et_password1);
        et_password2 = (EditText) findViewById(R.id.et_password2);
        TextView tv_reset = (TextView) findViewById(R.id.tv_reset);
        tv_reset.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both fields are read and trimmed on every click, so checkPasswd sees the current text
        // without surrounding spaces. For example, "  abc123 " becomes "abc123", which has length
        // 6.
        password1 = et_password1.getText().toString().trim();
        password2 = et_password2.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_reset:
                if(checkPasswd()){
                    resetPasswd();
                }
                break;
            default:
                break;
        }
    }
    /**
     *重置密码
     *
     */
    private void resetPasswd() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams("UTF-8");
        // The cookie here is built from "garnera_ssid=" plus AppManager.getSSID, not from
        // Utils.getCookie.
        params.addHeader("Cookie","garnera_ssid="+ AppManager.getSSID(MainApplication.getContext()));
        params.addHeader("User-Agent","petapp_android");
        Map<String,Object> map = new HashMap<String, Object>();
        Map<String,Object> paramMap = new HashMap<String, Object>();
        paramMap.put("phone",phone);
        paramMap.put("verify",verification);
        // Only password1 is sent, as its MD5 string. password2 is used only for the match check.
        paramMap.put("pwd", Utils.getMD5Str(password1));
        JSONObject jsonObject = new JSONObject(paramMap);
        // The body has the same postData shape as the other requests, with idx fixed at 0.
        map.put("idx",0);
        map.put("ver",Utils.getApkVersionName(MainApplication.getContext()));
        map.put("params",jsonObject);
        params.addBodyParameter("postData",new JSONObject(map).toString());
        httpUtils.send(HttpRequest.HttpMethod.POST,"https://api.petapp.example/api/user/pwd/reset", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                LogUtils.i("ModifyPasswordActivity____________"+json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String msg = jsonObject.getString("msg");
                    int ret = jsonObject.getInt("ret");
                    // Both branches toast the server's msg; only ret 0 closes the screen.
                    if(ret == 0){
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        finish();
                    }else {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON only prints the stack trace, with no toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Any transport failure shows the same network toast and keeps the screen open for
                // a retry.
                Toast.makeText(getApplicationContext(), "网络不通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     *
     * 检查输入密码是否不少于6位，同时两次输入的密码是否相同
     * 都满足时才返回true，否则返回false
     *
     */
    private boolean checkPasswd() {
        // An empty or short password fails first: "12345" gets the too-short toast. "abcdef" with
        // "abcdeg" passes the length check and gets the mismatch toast. Only two equal values of 6
        // or more characters return true.
        boolean isPass = false;
        if(!TextUtils.isEmpty(password1) && password1.length() >= 6){
            if(password1.equals(password2)){
                isPass = true;
            }else {
                Toast.makeText(getApplicationContext(), "两次输入的密码不同", Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(getApplicationContext(), "密码少于6位", Toast.LENGTH_SHORT).show();
        }
        return isPass;
    }
}
