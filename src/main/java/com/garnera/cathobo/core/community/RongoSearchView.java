/*
 * Shows search results as a list of RongoItems below a 20dp blank header. The list, a FinalBitmap
 * and an adapter over an empty list are built in the constructor, so the view can be shown before
 * start. start subscribes to the data subject and, only for a non-null manager, stores delegate
 * and manager. Each of the five main-search events posts a handler message, and the handler
 * replaces the adapter's contents with the manager's getListShow. Taps go to the delegate with
 * their raw list position.
 */
package com.garnera.cathobo.core.community;

import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garnera.cathobo.util.BaseBitmapManager;
import com.garnera.cathobo.util.BroadcastManager;
import com.garnera.cathobo.util.BroadcastManager.DataSubject;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import net.tsz.afinal.FinalBitmap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RongoSearchView extends LinearLayout implements AbsListView.OnScrollListener, Observer {

	protected final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Positions count the header as 0, so the first result arrives as 1.
	 */
	public interface RongoSearchViewDelegate {
		// tap on the item
		public void RSVDclick(int position);
    }

	/**
	 * Null until start runs with a non-null manager; the click listener checks it.
	 */
	RongoSearchViewDelegate delegate;

	private LinearLayout listViewContainer;
	private RongoManager rongoManager;
	private FinalBitmap fb;
	private RongoListViewAdapter listViewAdapter;
	private Context context;


	public RongoSearchView(Context context) {
		super(context);
		setUpViews(context);
	}

	public RongoSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUpViews(context);
	}
	
	private int visibleLastIndex = 0;
	private void setUpViews(Context context) {
		this.context = context;

		// Kept only as a local; the container holds it and the adapter field gives access to its
		// data.
		ListView list = new ListView(context);
		LinearLayout.LayoutParams listViewLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		list.setLayoutParams(listViewLP);
		list.setCacheColorHint(0);
		list.setSelector(new StateListDrawable());

		// HeaderView
		LinearLayout headerView = new LinearLayout(context);
		AbsListView.LayoutParams headerViewLP = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BaseBitmapManager.getInstance().dpToPx(context, 20));
		headerView.setLayoutParams(headerViewLP);


		list.addHeaderView(headerView);
		list.setDividerHeight(0);

		// Empty starting list for the adapter; results replace it on the first search broadcast.
		ArrayList<RongoItem> items = new ArrayList<RongoItem>();

		/*
		 * 替代  onTouch的点击事件
		 */
		list.setOnTouchListener(new ListView.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch to the ListView, so item clicks still fire.
				return false;
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// There is no range check here, so a tap on the header reaches the delegate as
				// position 0.
				if( delegate!=null ){
					delegate.RSVDclick(position);
				}
			}
		});
		
		// Bitmap loader handed to the adapter, made here because this view has none passed in.
		this.fb = FinalBitmap.create(context);
		this.listViewAdapter = new RongoListViewAdapter(context, items, this.fb);
		list.setAdapter(this.listViewAdapter);

		this.listViewContainer = new LinearLayout(context);
		ViewGroup.LayoutParams homeLP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.listViewContainer.setLayoutParams(homeLP);//ALWAYS MATCH_PARENT
		this.listViewContainer.setBackgroundColor(0x00000000);
		this.listViewContainer.setGravity(Gravity.CENTER);
		this.listViewContainer.setOrientation(LinearLayout.VERTICAL);
		this.listViewContainer.addView(list);

		addView(this.listViewContainer);
	}

	public void start(RongoSearchViewDelegate pDelegate, RongoManager pManager ){
		// Subscribes even when pManager is null, but then delegate and manager keep their old
		// values.
		getOn();
		if( pManager!=null ){
			this.delegate = pDelegate;
			this.rongoManager = pManager;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// First visible 2 and count 6 give index 7, header counted.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	
	public void getOn(){
		BroadcastManager.getInstance().getDataSubject().addObserver(this);
	}

	public void getOff(){
		BroadcastManager.getInstance().getDataSubject().deleteObserver(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		int key = (int) ((Pair<?, ?>) data).first;

		switch( key ){
			// START through TIMEOUT all trigger the same refresh; only the key is read, never the
			// Pair's second.
			case DataSubject.RONGO_HOME_MAIN_SEARCH_START :
			case DataSubject.RONGO_HOME_MAIN_SEARCH_SUCC :
			case DataSubject.RONGO_HOME_MAIN_SEARCH_FAIL :
			case DataSubject.RONGO_HOME_MAIN_SEARCH_ERR :
			case DataSubject.RONGO_HOME_MAIN_SEARCH_TIMEOUT :
				mHandler.sendEmptyMessage(0);
				break;
			default :
				break;
		}
	}

	/**
	 * Bound to the thread that built the view, so broadcasts from any thread update the adapter
	 * there. It reads rongoManager, which start sets.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			listViewAdapter.setList(rongoManager.getListShow());
			return true;
		}
	});
}
