/*
 * Hosts a single RongoView that either searches for a keyword or lists the feed for the manifest's
 * app key and channel. When a keyword is given, the activity registers as the view's delegate, so
 * the view's callbacks record the page being shown in page. The back key uses that record to step
 * back one page at a time: from Taobao to detail, closing the response, then from detail to list.
 * Only from the list does it close the activity.
 */
package com.garnera.cathobo.core.community;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.garnera.cathobo.util.BaseConfManager;
import com.garnera.cathobo.util.Cst;

/**
 * 社区: shows the feed of the APPKEY meta-data, or the items found for the keyword extra
 */
public class RongoActivity extends Activity implements RongoView.RongoViewDelegate {

	public static final String EXTRA_KEYWORD = "keyword";

	private static final int PAGE_LIST = 0;
	private static final int PAGE_DETAIL = 1;
	private static final int PAGE_RESPONSE = 2;
	private static final int PAGE_TAOBAO = 3;

	private RongoView rongoView;
	private int page = PAGE_LIST;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		rongoView = new RongoView(this);
		setContentView(rongoView);
		RongoManager rongoManager = new RongoManager(this);
		String keyword = getIntent().getStringExtra(EXTRA_KEYWORD);
		// A null extra, meaning the intent carried no keyword, selects the feed list.
		if (keyword != null) {
			rongoView.delegate = this;
			rongoView.startSearch(keyword, rongoManager);
		} else {
			BaseConfManager conf = BaseConfManager.getInstance();
			rongoView.startList(this, rongoManager, conf.getMetaData(this, Cst.KEY.APPKEY),
					conf.getMetaData(this, Cst.KEY.APPCHANNEL));
		}
	}

	@Override
	public void onBackPressed() {
		// Only PAGE_LIST, the initial value, reaches the default branch and closes the activity.
		switch (page) {
		case PAGE_TAOBAO:
			rongoView.back2detail();
			break;
		case PAGE_RESPONSE:
			rongoView.hideResponse();
			break;
		case PAGE_DETAIL:
			rongoView.back2list();
			break;
		default:
			super.onBackPressed();
			break;
		}
	}

	@Override
	public void RVDlist() {
		page = PAGE_LIST;
	}

	@Override
	public void RVDdetail() {
		page = PAGE_DETAIL;
	}

	@Override
	public void RVDresponse() {
		page = PAGE_RESPONSE;
	}

	@Override
	public void RVDtaobao() {
		page = PAGE_TAOBAO;
	}
}
