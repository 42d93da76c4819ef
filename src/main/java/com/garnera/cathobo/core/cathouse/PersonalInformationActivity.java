/*
 * Lets the user set a nickname and pick an avatar image, and stores the phone, code and password
 * taken from the intent extras. Tapping the avatar opens a content picker. onActivityResult shows
 * the decoded image and tries to find its file path through MediaStore. The register button sends
 * the nickname through modify if it is non-empty and passes the path to Utils.getUploadToken if
 * one was found. It then closes this screen and, if one is alive, the LoginActivity instance. The
 * nickname request uses the x.http() client, and its reply is shown as a toast through the
 * application context.
 */
package com.garnera.cathobo.core.cathouse;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.garnera.cathobo.MainApplication;
import com.garnera.cathobo.R;
import com.garnera.cathobo.util.BaseActivity;
import com.garnera.cathobo.util.StringUtils;
import com.garnera.cathobo.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @Description: 修改个人用户信息界面
 *
 */
public class PersonalInformationActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_name;	// 用户昵称输入
    private String phone;	// 接收到的手机号码
    private String verification;	// 接收到的验证码
    private String passwd;			// 接收到的密码
    private String name;			// 当前输入的昵称
    /**
     * Null until a picked image resolves to a file path, and it stays null for content without a
     * MediaStore DATA column.
     */
    private String path;			// 头像路径
    private ImageView iv_head;		// 头像

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before super.onCreate and setContentView; it must come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_information_activity);
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        verification = intent.getStringExtra("verification");
        passwd = intent.getStringExtra("passwd");
        initView();
    }

    /**
     * 初始化视图
     * 初始化返回，修改用户信息按钮
     * 以及用户昵称输入框和头像
     *
     */
    private void initView() {
        ImageView iv_infor_back = (ImageView) findViewById(R.id.iv_infor_back);
        et_name = (EditText) findViewById(R.id.et_name);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        TextView tv_register = (TextView) findViewById(R.id.tv_register);
        iv_infor_back.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        iv_head.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The nickname is read and trimmed on every click, so the register branch sends the
        // current text.
        name = et_name.getText().toString().trim();
        switch (v.getId()) {
            case R.id.iv_infor_back:
                finish();
                break;
            case R.id.iv_head:				// 更换头像
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 1 starts the picker. onActivityResult handles any RESULT_OK reply
                // without checking the code.
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_register:			// 设置昵称，上传头像
                if(!TextUtils.isEmpty(name)){
                    modify(name);
                }
                // An upload starts only when onActivityResult found a path.
                if(!StringUtils.isEmpty(path)){
                    Utils.getUploadToken(path);
                }
                // The screen closes at once without waiting for either request. modify's callbacks
                // toast through the application context, so their messages can still appear after
                // this activity is gone.
                finish();
                if (LoginActivity.instance != null) {
                    LoginActivity.instance.finish();	// 同时关闭登录界面
                }
                break;
            default:
                break;
        }
    }

    /**
     * @Description: 处理选取的图片，显示为头像并记录图片路径
     *
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. A cancelled pick changes nothing and goes straight to super.
        if (resultCode == RESULT_OK) { 														//判断是否成功选取到图片
            Uri uri = data.getData(); 														//获得图片的uri
            LogUtils.i(uri.toString());
            ContentResolver cr = this.getContentResolver();
            try {
                InputStream in = cr.openInputStream(uri);
                // The stream is decoded at full size into one Bitmap and shown as the avatar
                // before the path lookup.
                Bitmap bitmap = BitmapFactory.decodeStream(in);		//将图片流decode成bitmap对象
                in.close();
                iv_head.setImageBitmap(bitmap); 											//将bitmap显示到image控件
                String[] proj = { MediaStore.Images.Media.DATA };
                @SuppressWarnings("deprecation")
                Cursor cursor = managedQuery(uri, proj, null, null, null); 					//managedQuery生命周期交给activity管理
                // The index is -1 when the query returns no cursor or no DATA column, and path
                // then becomes null. A found column gives the first row's value, or null when the
                // cursor is empty.
                int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                path = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;//图片在的路径, 文档或云端的图片没有
                System.out.println("图片路径______________-"+path);
            } catch (IOException e) {
                // An IOException from opening or closing the stream is logged. path keeps its
                // earlier value if the failure came before it was set.
                Log.e("Exception", e.getMessage(), e);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 修改用户昵称
     *
     */
    private void modify(String name) {
        // This RequestParams takes the URL in its constructor, unlike the charset-taking
        // RequestParams used with HttpUtils elsewhere.
        RequestParams params = new RequestParams("https://api.petapp.example/api/user/update");
        params.addHeader("Cookie",Utils.getCookie());
        params.addHeader("User-Agent","petapp_android");
        Map<String, Object> map = new HashMap<String,Object>();
        map.put("idx",0);
        map.put("ver",Utils.getApkVersionName(MainApplication.getContext()));
        Map<String,Object> paramMap = new HashMap<String,Object>();
        paramMap.put("name",name);
        JSONObject jsonObject = new JSONObject(paramMap);
        map.put("params",jsonObject);
        params.addBodyParameter("postData",new JSONObject(map).toString());
        // The post runs asynchronously. Only onError and onSuccess act, each by showing a toast.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }
            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                System.out.println("__________________________________");
                Toast.makeText(MainApplication.getContext(), "网络不通畅", Toast.LENGTH_SHORT).show();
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
                    // Both branches toast the server's msg, so success and failure differ only in
                    // the text the server returns.
                    if(jsonObject.getInt("ret") == 0){
                        Toast.makeText(MainApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(MainApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
