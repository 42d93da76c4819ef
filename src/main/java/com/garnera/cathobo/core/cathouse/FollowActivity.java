/*
 * Shows the current user's follow list in a pull-to-refresh list and pages through it from a
 * server endpoint. onCreate sets up the title bar and the list, then initData posts a JSON body
 * holding idx, the app version and a begin/limit page window. Pulling down sets curBegin to 0 and
 * reloads. Pulling up sets curBegin to the number of rows already held, so the reply is appended
 * to mData. Each successful reply sets a new MyAdapter over mData; the empty image appears when a
 * reply leaves mData empty or the request fails.
 */
package com.garnera.cathobo.core.cathouse;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.garnera.cathobo.MainApplication;
import com.garnera.cathobo.R;
import com.garnera.cathobo.core.bean.Follow;
import com.garnera.cathobo.util.BaseActivity;
import com.garnera.cathobo.util.MyBaseAdapter;
import com.garnera.cathobo.util.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 我的关注界面
 *
 */
public class FollowActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Mode.BOTH is set in initView, so both pull down and pull up fire refresh events.
     */
    private PullToRefreshListView mPullToRefreshListView;
    private ProgressBar pb;
    /**
     * Rows shown by MyAdapter. It stays null until the first successful reply, is replaced with a
     * new list on a refresh and is added to on a load-more.
     */
    private ArrayList<Follow> mData;
    private ImageView mImageView;
    /**
     * Offset of the first record asked for, where 0 means a refresh. For example, with 10 rows
     * held, a pull-up sets it to 10, so the next request asks for begin 10 and limit 10.
     */
    private int curBegin =0;
    /**
     * Page size sent as "limit" in every request.
     */
    private int curLimit = 10;
    /**
     * Sent unchanged as the top-level "idx" field. Nothing in this class reassigns it.
     */
    private int idx = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.follow_fragment);
        initTitleBar();
        // initView has to run before initData, because the request callbacks use pb,
        // mPullToRefreshListView and mImageView.
        initView();
        initData();
    }

    /**
     * 获取数据初始化
     * ListView适配器
     *
     */
    private void initData() {
        // The body is one form field, postData, holding JSON shaped like {"idx":0,"ver":<version
        // name>,"params":{"begin":0,"limit":10}}.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams("UTF-8");
        requestParams.addHeader("Cookie",Utils.getCookie());
        requestParams.addHeader("User-Agent","petapp_android");
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String,Object> paramMap = new HashMap<String, Object>();
        paramMap.put("begin",curBegin);
        paramMap.put("limit",curLimit);
        JSONObject jsonObject = new JSONObject(paramMap);
        map.put("idx",idx);
        map.put("ver",Utils.getApkVersionName(MainApplication.getContext()));
        map.put("params",jsonObject);
        requestParams.addBodyParameter("postData",new JSONObject(map).toString());
        // The request is sent asynchronously, so each pull starts one POST and its callbacks
        // update the views when it ends.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.petapp.example/api/user/follow/list", requestParams, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                pb.setVisibility(View.VISIBLE);
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The spinner is hidden and the pull animation ended before parsing, so a JSON
                // error still leaves the list usable.
                pb.setVisibility(View.GONE);
                mPullToRefreshListView.onRefreshComplete();
                String json = responseInfo.result;
                LogUtils.i(json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String msg = jsonObject.getString("msg");
                    LogUtils.i(msg);
                    // Only ret 0 is parsed. Any other code only logs msg, and the list and empty
                    // image stay as they were.
                    if(jsonObject.getInt("ret") == 0){
                        // res is read as text and parsed again as an array. org.json's getString
                        // returns an array value in its text form.
                        String res = jsonObject.getString("res");
                        if(res != null){
                            JSONArray jsonArray = new JSONArray(res);
                            if(curBegin == 0 || mData == null){     // 刷新时重新开始, 加载更多时接在后面
                                mData =new ArrayList <Follow>();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                String strJson = item.toString();
                                // Gson fills each Follow from the item's JSON fields by name, one
                                // object at a time.
                                Gson gson = new Gson();
                                Type type = new TypeToken<Follow>() {}.getType();
                                Follow follow = gson.fromJson(strJson, type);
                                mData.add(follow);
                            }
                            if(mData != null && mData.size() > 0){
                                // A new adapter is set after every reply that leaves rows, rather
                                // than the old one being reused.
                                MyAdapter adapter = new MyAdapter(mData);
                                mPullToRefreshListView.setAdapter(adapter);
                            }else{
                                mImageView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On any network failure the empty image is shown, even when earlier pages are
                // still listed.
                pb.setVisibility(View.INVISIBLE);
                mPullToRefreshListView.onRefreshComplete();
                mImageView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 初始化PullToRefreshListView
     * 初始化加载数据ProgressBar
     *
     */
    private void initView() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.plv_follow);
        mImageView = (ImageView) findViewById(R.id.iv_empty);
        pb = (ProgressBar) findViewById(R.id.pb);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The arguments (true, false) pick the header labels used for pull-down; (false, true) on
        // the next proxy picks the footer labels used for pull-up.
        ILoadingLayout startLabels = mPullToRefreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉可以刷新");
        startLabels.setRefreshingLabel("正在帮您刷新");
        startLabels.setReleaseLabel("松开立即刷新");

        ILoadingLayout endLabels = mPullToRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉可以加载更多数据");
        endLabels.setRefreshingLabel("正在帮您刷新");
        endLabels.setReleaseLabel("松开立即加载更多数据");
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                curBegin = 0;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with 20 rows loaded, the next request starts at begin 20. With no data
                // yet, it starts at 0, the same as a refresh.
                curBegin = mData == null ? 0 : mData.size();
                initData();
            }
        });
    }

    /**
     * 初始化标题栏
     *
     */
    private void initTitleBar() {
        ImageView iv_back_green = (ImageView) findViewById(R.id.iv_back_green);
        TextView tv_title_green = (TextView) findViewById(R.id.tv_title_green);
        ImageView iv_right_green = (ImageView) findViewById(R.id.iv_right_green);
        iv_right_green.setImageResource(R.drawable.search_for);
        iv_right_green.setVisibility(View.VISIBLE);
        tv_title_green.setText("我的关注");
        tv_title_green.setVisibility(View.VISIBLE);
        // Only the back button gets a click listener here.
        iv_back_green.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_green:		//返回按钮点击
                finish();
                break;
            default:
                break;
        }
    }

    /**
     *
     * @Description: ListView适配器
     *
     */
    private class MyAdapter extends MyBaseAdapter<Follow> {
        /**
         * Holder for the row being bound. It is reassigned on every getView call.
         */
        private ViewHolder viewholder;

        public MyAdapter(List<Follow> list) {
            super(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and its views cached in the tag only when there is no recycled
            // view. Otherwise the cached holder is reused.
            if(convertView == null){
                viewholder = new ViewHolder();
                convertView = View.inflate(getApplicationContext(), R.layout.follow_item, null);
                viewholder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
                viewholder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewholder.iv_action = (ImageView) convertView.findViewById(R.id.iv_action);
                convertView.setTag(viewholder);
            }else{
                viewholder = (ViewHolder) convertView.getTag();
            }
            Follow follow = mData.get(position);
            viewholder.tv_name.setText(follow.name);
            // With a null imglink no image is bound, so iv_head keeps whatever it already shows.
            if(follow.imglink != null){
                // The suffix is added to the link as is. For example, a link L becomes
                // L?imageView2/2/w/100.
                String uri = new StringBuilder(follow.imglink).append("?imageView2/2/w/100").toString();
                // A radius of 22 dip is converted to pixels for rounded corners. default_avatar is
                // shown while loading and when the load fails.
                ImageOptions imageOptions = new ImageOptions.Builder()
                        .setRadius(DensityUtil.dip2px(22))
                        .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                        .setLoadingDrawableId(R.drawable.default_avatar)
                        .setFailureDrawableId(R.drawable.default_avatar)
                        .build();
                x.image().bind(viewholder.iv_head, uri,imageOptions);
            }
            // follow.type must be a numeric string, or parseInt throws. Values other than 0 to 3
            // leave the action icon unchanged.
            int type = Integer.parseInt(follow.type);
            switch(type){
                case 1:
                    viewholder.iv_action.setImageResource(R.drawable.been_concerned);
                    break;
                case 2:
                    viewholder.iv_action.setImageResource(R.drawable.followed);
                    break;
                case 3:
                    viewholder.iv_action.setImageResource(R.drawable.mutual_powder);
                    break;
                case 0:
                    viewholder.iv_action.setImageResource(R.drawable.follow);
                    break;
                default:
                    break;
            }
            return convertView;
        }
    }

    /**
     * Static holder that caches a row's three views in the row's tag, so findViewById runs only
     * when a row is inflated.
     */
    static class ViewHolder{
        public ImageView iv_head;
        public TextView tv_name;
        public ImageView iv_action;
    }
}
