/*
 * Shows a list of RongoItems with a 20dp blank header and a 60dp footer that holds a spinner under
 * a load-more button. It redraws whenever the shared data subject broadcasts a main-list event or
 * a reply or like success. start, called with a non-null manager, registers this view as an
 * observer, sets an adapter over an empty list and hides the button, so the footer shows only the
 * spinner. Each matching broadcast posts to a handler, which copies the manager's list into the
 * adapter and shows the button again. Tapping the button hides it and asks the delegate for more,
 * and item taps go to the delegate with their list position.
 */
package com.garnera.cathobo.core.community;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.garnera.cathobo.util.BaseBitmapManager;
import com.garnera.cathobo.util.BroadcastManager;
import com.garnera.cathobo.util.BroadcastManager.DataSubject;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import net.tsz.afinal.FinalBitmap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RongoListView extends LinearLayout implements AbsListView.OnScrollListener, Observer {

	protected final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Null until start runs with a non-null manager, so every use checks it first.
	 */
	RongoListViewDelegate delegate;

	/**
	 * RLVDclick receives the raw list position, where the header is 0 and the first item is 1.
	 * RLVDmore is called just after the load-more button is hidden.
	 */
	public interface RongoListViewDelegate {
		public void RLVDclick(int position);
		public void RLVDmore();
    }

	private ListView listView;
	private RongoManager rongoManager;
	private FinalBitmap fb;
	private RongoListViewAdapter listViewAdapter;
	private Button loadMoreButton;

	/**
	 * Shares the footer FrameLayout with the button, which is added after it and fills the 60dp
	 * footer, so it covers this 40dp spinner. The spinner shows only while the button is GONE.
	 */
	private ProgressBar loadMoreLoading;
	private Context context;


	public RongoListView(Context context) {
		super(context);
		setUpViews(context);
	}

	public RongoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUpViews(context);
	}

	
	private int visibleLastIndex = 0;
	/**
	 * Both constructors call this, so the list, header, footer and listeners exist before start;
	 * the adapter is set only in start.
	 */
	private void setUpViews(Context context) {
		this.context = context;

		this.listView = new ListView(context);
		LinearLayout.LayoutParams listViewLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.listView.setLayoutParams(listViewLP);
		this.listView.setCacheColorHint(0);
		// An empty StateListDrawable as selector means tapped rows draw no highlight.
		this.listView.setSelector(new StateListDrawable());

		// HeaderView
		LinearLayout headerView = new LinearLayout(context);
		// The header takes list position 0, so every item's list position is its adapter index
		// plus one.
		AbsListView.LayoutParams headerViewLP = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BaseBitmapManager.getInstance().dpToPx(context, 20));
		headerView.setLayoutParams(headerViewLP);

		// FooterView
		FrameLayout loadMoreView = new FrameLayout(context);
		AbsListView.LayoutParams loadMoreViewLP = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BaseBitmapManager.getInstance().dpToPx(context, 60));
		loadMoreView.setLayoutParams(loadMoreViewLP);

		this.loadMoreButton = new Button(context);
		FrameLayout.LayoutParams lmbLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.loadMoreButton.setLayoutParams(lmbLP);
		this.loadMoreButton.setTextColor(Color.parseColor("#999999"));
		this.loadMoreButton.setBackgroundColor(Color.parseColor("#232323"));
		this.loadMoreButton.setText("加载更多");

		this.loadMoreLoading = new ProgressBar(context);
		FrameLayout.LayoutParams lmlLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BaseBitmapManager.getInstance().dpToPx(context, 40));
		this.loadMoreLoading.setLayoutParams(lmlLP);

		// Order matters: the button is added second so it is drawn over the spinner.
		loadMoreView.addView(this.loadMoreLoading);
		loadMoreView.addView(this.loadMoreButton);

		this.listView.addHeaderView(headerView);
		this.listView.addFooterView(loadMoreView);
		this.listView.setDividerHeight(0);
		this.loadMoreButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				loadMore(v);
			}
		});

		/*
		 * 替代  onTouch的点击事件
		 */
		listView.setOnTouchListener(new ListView.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the event to the ListView, so scrolling and item clicks
				// still work.
				return false;
			}
		});

		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the header view, the one after the items the footer
				if( position>0 && position<=listViewAdapter.getCount() && delegate!=null ){
					// With 3 items, positions 1 to 3 reach the delegate, while 0 (header) and 4
					// (footer) are dropped. The position is passed on unchanged, not shifted by
					// one.
					delegate.RLVDclick(position);
				}
			}
		});

		LinearLayout listViewContainer = new LinearLayout(context);
		ViewGroup.LayoutParams homeLP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		listViewContainer.setLayoutParams(homeLP);//ALWAYS MATCH_PARENT
		listViewContainer.setBackgroundColor(0x00000000);
		listViewContainer.setGravity(Gravity.CENTER);
		listViewContainer.setOrientation(LinearLayout.VERTICAL);
		listViewContainer.addView(this.listView);

		addView(listViewContainer);
	}

	/**
	 * Does nothing at all when pManager is null. Otherwise it subscribes first and then replaces
	 * delegate, manager, bitmap loader and adapter, so a second call starts again from an empty
	 * list.
	 */
	public void start(RongoListViewDelegate pDelegate, RongoManager pManager, FinalBitmap pFb){
		if( pManager!=null ){
			getOn();
			this.delegate = pDelegate;
			this.rongoManager = pManager;
			this.fb = pFb;
			this.listViewAdapter = new RongoListViewAdapter(this.context, new ArrayList<RongoItem>() , this.fb);
			this.listView.setAdapter(this.listViewAdapter);
			// Hidden until the first matching broadcast, so while the first load runs the footer
			// shows only the spinner.
			this.loadMoreButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last row on screen, header included: first 4 and count 5 give 8.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}


	public RongoListViewAdapter getListViewAdapter(){
		return this.listViewAdapter;
	}
	
	/**
	 * Hides the button first so the spinner shows while the delegate fetches. The button comes
	 * back on the next matching broadcast.
	 */
	public void loadMore(View view) {
		loadMoreButton.setVisibility(View.GONE);

		if( delegate!=null ){
			delegate.RLVDmore();
		}
	}

	public void getOn(){
		// The data subject holds this view as an observer until getOff is called.
		BroadcastManager.getInstance().getDataSubject().addObserver(this);
	}

	public void getOff(){
		BroadcastManager.getInstance().getDataSubject().deleteObserver(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		// data must be a Pair whose first is an Integer event key; any other shape throws here.
		int key = (int) ((Pair<?, ?>) data).first;

		switch( key ){
			// The five GET cases fall through into the reply and like success cases, so all ten
			// share one refresh. Reply and like failures are ignored.
			case DataSubject.RONGO_HOME_MAIN_GET_START :
			case DataSubject.RONGO_HOME_MAIN_GET_SUCC :
			case DataSubject.RONGO_HOME_MAIN_GET_FAIL :
			case DataSubject.RONGO_HOME_MAIN_GET_ERR :
			case DataSubject.RONGO_HOME_MAIN_GET_TIMEOUT :
				
			case DataSubject.RONGO_HOME_REPLY_POST_SUCC :
			case DataSubject.RONGO_HOME_REPLY_DEL_SUCC :
			case DataSubject.RONGO_HOME_REPLY_PRAISE_SUCC :
			case DataSubject.RONGO_HOME_LIKE_POST_SUCC :
			case DataSubject.RONGO_HOME_LIKE_DEL_SUCC :
				// update can run on whichever thread notifies the subject, so the view changes are
				// posted to the handler.
				mHandler.sendEmptyMessage(0);
				break;
			default :
				break;
		}
	}
	
	/**
	 * Created with no Looper, so it runs on the thread that built the view. It reads rongoManager
	 * and listViewAdapter, which start sets.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			listViewAdapter.setList(rongoManager.getListShow());
			// The button shows again after every refresh, including after a failed or timed-out
			// get, so the user can ask again.
			loadMoreButton.setVisibility(View.VISIBLE);
			return true;
		}
	});
}
