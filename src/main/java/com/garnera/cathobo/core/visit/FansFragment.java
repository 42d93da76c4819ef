/*
 * Loads a paged list of Fans records from a server and shows them in a pull-to-refresh list, with
 * an avatar, name and relation icon per row. Pulling down sets curBegin to 0, pulling up sets it
 * to the number of rows already held, and both then call initData, which posts begin and curLimit.
 * On a reply with ret 0, each element of the res array becomes a Fans via Gson. A first page
 * replaces mData, later pages append to it, and a new adapter is set over the whole list.
 * onFinished ends the refresh gesture.
 */
package com.garnera.cathobo.core.visit;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;
import com.garnera.cathobo.MainApplication;
import com.garnera.cathobo.R;
import com.garnera.cathobo.core.bean.Fans;
import com.garnera.cathobo.util.BaseFragment;
import com.garnera.cathobo.util.MyBaseAdapter;
import com.garnera.cathobo.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 粉丝
 * 
 */
public class FansFragment extends BaseFragment implements OnClickListener{

	private PullToRefreshListView mPullToRefreshListView;
	private ImageView mImageView;
	/**
	 * Sent as idx in every request. Nothing here changes it, so it stays 0.
	 */
	private int index = 0;
	/**
	 * Offset of the first row to request. For example, after a first page of 10 rows, pulling up
	 * sets it to 10, so the request asks for rows from 10 with limit 10 and the reply is appended
	 * to give 20.
	 */
	private int curBegin = 0;
	private int curLimit = 10;
	/**
	 * Null until the first successful reply. It is shared with MyAdapter, which reads rows from it
	 * by position.
	 */
	private ArrayList<Fans> mData;
	private ProgressBar pb;
	private View view;

	@Override
	public View initView() {
		view = View.inflate(getActivity(), R.layout.follow_fragment, null);
		initTitleBar();
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.plv_follow);
		mImageView=(ImageView)view.findViewById(R.id.iv_empty);
		pb=(ProgressBar)view.findViewById(R.id.pb);

		// BOTH enables pulling from the top to refresh and from the bottom to load more, and the
		// two label proxies set the text shown at each end.
		mPullToRefreshListView.setMode(Mode.BOTH);
		ILoadingLayout startLabels = mPullToRefreshListView .getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉可以刷新");
		startLabels.setRefreshingLabel("正在帮您刷新");
		startLabels.setReleaseLabel("松开立即刷新");
		ILoadingLayout endLabels = mPullToRefreshListView .getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉可以加载更多数据");
		endLabels.setRefreshingLabel("正在帮您刷新");
		endLabels.setReleaseLabel("松开立即加载更多数据");
		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				curBegin = 0;
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				curBegin = mData == null ? 0 : mData.size();
				initData();
			}
		});
		return view;
	}

	private void initTitleBar(){
		ImageView iv_back_green=(ImageView)view.findViewById(R.id.iv_back_green);
		TextView tv_title_green=(TextView)view.findViewById(R.id.tv_title_green);
		ImageView iv_right_green = (ImageView)view.findViewById(R.id.iv_right_green);
		iv_right_green.setImageResource(R.drawable.search_for);
		iv_right_green.setVisibility(View.VISIBLE);
		tv_title_green.setText("我的粉丝");
		tv_title_green.setVisibility(View.VISIBLE);
		iv_back_green.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The body is one form field, postData, holding a JSON object with idx, the app version
		// name and a nested params object with begin and limit. The Cookie header comes from
		// Utils.getCookie().
		RequestParams params = new RequestParams("https://api.example/api/user/fans/list");
		params.addHeader("Cookie", Utils.getCookie());
		params.addHeader("User-Agent", "sample_app_android");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("idx", index);
		map.put("ver", Utils.getApkVersionName(MainApplication.getContext()));
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("begin", curBegin );
		paramMap.put("limit", curLimit);
		JSONObject jsonObject = new JSONObject(paramMap);
		map.put("params", jsonObject);
		params.addBodyParameter("postData", new JSONObject(map).toString());
		x.http().post(params, new Callback.CommonCallback<String>() {
			// 请求成功
			@Override
			public void onSuccess(String result) {
				pb.setVisibility(View.GONE);
				LogUtils.i(result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String msg = jsonObject.getString("msg");
					LogUtils.i(msg);
					// Only ret 0 is handled. Any other ret leaves the list and the empty image as
					// they were, and msg is only logged.
					int ret = jsonObject.getInt("ret");
					if (ret == 0) {
						String res = jsonObject.getString("res");
						if (res != null) {
							JSONArray array = new JSONArray(res);
							if (curBegin == 0 || mData == null) {	// 刷新时重新开始, 加载更多时接在后面
								mData=new ArrayList<Fans>();
							}
							for (int i = 0 ;i <array.length(); i++) {
								JSONObject item = array.getJSONObject(i);
								String strJson = item.toString();
								// Each element is turned back into a string and mapped onto Fans,
								// with a new Gson and TypeToken made for every element.
								Gson gson = new Gson();
								java.lang.reflect.Type type = new TypeToken<Fans>() {
								}.getType();
								Fans fans = gson.fromJson(strJson, type);
								mData.add(fans);
							}
							// A new adapter is set over the full list each time, so appended rows
							// show as well. An empty result shows the empty image instead.
							if (mData != null &&mData.size()>0) {
								MyAdapter adapter = new MyAdapter(mData);
								mPullToRefreshListView.setAdapter(adapter);
							} else {
								mImageView.setVisibility(View.VISIBLE);
							}

						}
					}
				} catch (JSONException e) {
					// Malformed JSON, or a missing ret, msg or res field, ends here and shows the
					// empty image.
					e.printStackTrace();
					mImageView.setVisibility(View.VISIBLE);
				}
			}
			// 请求失败
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// A failed request hides the progress bar and shows the empty image.
				pb.setVisibility(View.INVISIBLE);
				mImageView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onFinished() {
				// Called by xUtils when the request ends, so the pull-to-refresh header or footer
				// is closed after success or error.
				mPullToRefreshListView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow is handled, and it closes the hosting activity.
		switch (v.getId()) {
		case R.id.iv_back_green:
			getActivity().finish();
			break;
		default:
			break;
		}
		
	}
	
	private class MyAdapter extends MyBaseAdapter<Fans> {
		private ViewHolder viewholder;
		public MyAdapter(List<Fans> list) {
			super(list);
		}

		@Override
		public View getView(int position, View convertView,ViewGroup parent) {
			// Rows are recycled. A new row inflates follow_item and caches its views in a
			// ViewHolder tag, while a reused row just reads the tag back.
			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.follow_item,null);
				viewholder.iv_head=(ImageView)convertView.findViewById(R.id.iv_head);
				viewholder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
				viewholder.iv_action=(ImageView)convertView.findViewById(R.id.iv_action);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			// Reads the fragment's mData rather than the list given to the constructor. They are
			// the same object, since the adapter is only built from mData.
			Fans fans = mData.get(position);
			viewholder.tv_name.setText(fans.name);
			if (fans.imglink != null) {
				// A fixed query suffix is appended to imglink before loading. The avatar gets
				// corners of 22 dp converted to pixels, centre-crop scaling, and default_avatar
				// while loading or on failure.
				String uri =  fans.imglink +"?imageView2/2/w/100";
				ImageOptions imageOptions = new ImageOptions.Builder().setRadius(
						DensityUtil.dip2px(22))
						// 设置ImageView的scaleType
						.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
						// 设置加载过程中的图片
						.setLoadingDrawableId(R.drawable.default_avatar)
						// 设置加载失败后的图片
						.setFailureDrawableId(R.drawable.default_avatar).build();
				x.image().bind(viewholder.iv_head, uri, imageOptions);
			}
			
			// type must be a numeric string. Values 0 to 3 pick the follow, been_concerned,
			// followed or mutual_powder icon, and any other number leaves the icon unchanged.
			int type = Integer.parseInt(fans.type);
			switch (type) {
			case 0:
				viewholder.iv_action.setImageResource(R.drawable.follow);
				break;
			case 1:
				viewholder.iv_action.setImageResource(R.drawable.been_concerned);
				break;
			case 2:
				viewholder.iv_action.setImageResource(R.drawable.followed);
				break;
			case 3:
				viewholder.iv_action.setImageResource(R.drawable.mutual_powder);
				break;
			default:
				break;
			}
			return convertView;
		}
		
		
	}
	
	/**
	 * Static, so it holds no reference to the fragment. It caches the three views of one row.
	 */
	static class ViewHolder {
		public ImageView iv_head;
		public TextView tv_name;
		public ImageView iv_action;
	}
}
