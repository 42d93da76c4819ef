/*
 * Builds a vertical panel for the replies of one clicked item: a reply list, or a tip shown in its
 * place when there are none, above a 44dp right-aligned bar. start binds the manager and item,
 * chooses list or tip and subscribes to the data subject. Any reply post, delete or praise
 * outcome, or like post or delete outcome, whose urlID matches the item posts a handler message.
 * The handler then notifies the adapter, or reruns start when no adapter exists yet. The panel
 * stays subscribed until getOff.
 */
package com.garnera.cathobo.core.community;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnera.cathobo.util.BaseBitmapManager;
import com.garnera.cathobo.util.BroadcastManager;
import com.garnera.cathobo.util.BroadcastManager.DataSubject;

import java.util.Observable;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RongoReplyView extends LinearLayout implements Observer {

	protected final Logger log = LoggerFactory.getLogger(getClass());

	private ListView replyList;
	private RongoManager rongoManager;
	private Context context;
	private LinearLayout noreplyView;
	private RongoReplyAdapter replyAdapter;
	private RongoItem clickItem;
	
	public RongoReplyView(Context context) {
		super(context);
		setUpViews(context);
	}

	public RongoReplyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUpViews(context);
	}

	private void setUpViews(Context context) {
		this.context = context;

		setOrientation(LinearLayout.VERTICAL);
		
		this.replyList = new ListView(context);
		// List and tip both use weight 1, so whichever is visible fills the height left after the
		// 44dp bar.
		LinearLayout.LayoutParams listViewLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
		this.replyList.setLayoutParams(listViewLP);
		this.replyList.setCacheColorHint(0);
		this.replyList.setDivider(null);
		this.replyList.setSelector(new StateListDrawable());
		// The scrollbar stays drawn rather than fading out.
		this.replyList.setScrollbarFadingEnabled(false);
		
		TextView noreplyTips = new TextView(context);
		LinearLayout.LayoutParams noreplyLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BaseBitmapManager.getInstance().dpToPx(context, 40));
		noreplyLP.leftMargin = BaseBitmapManager.getInstance().dpToPx(context, 10);
		noreplyTips.setLayoutParams(noreplyLP);
		noreplyTips.setText("(暂无标签，快抢先贴一个)");
		
		this.noreplyView = new LinearLayout(context);
		LinearLayout.LayoutParams noreplyTipsLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
		this.noreplyView.setLayoutParams(noreplyTipsLP);
		this.noreplyView.setBackgroundColor(0x00000000);
		// Stays hidden until start checks the reply count.
		this.noreplyView.setVisibility(View.GONE);
		this.noreplyView.addView(noreplyTips);

		
		LinearLayout responseBar = new LinearLayout(context);//UI条
        LayoutParams responseBarLP=new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,BaseBitmapManager.getInstance().dpToPx(context, 44));
        responseBarLP.gravity=Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        
        responseBar.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        responseBar.setOrientation(LinearLayout.HORIZONTAL);
        responseBar.setLayoutParams(responseBarLP);
        responseBar.setBackgroundColor(0x00000000);
		
		addView(this.replyList);
		addView(this.noreplyView);
		addView(responseBar);
	}
	
	/**
	 * clickItem must be non-null and have a response with a reply list. The handler calls this
	 * again, and each call with replies makes a new adapter. getOn runs each time, and a second
	 * addObserver of the same view is ignored by Observable.
	 */
	public void start(RongoManager manager, RongoItem pClickItem){
		rongoManager = manager;
		clickItem = pClickItem;
		
		// Zero replies shows the tip and sets no adapter; replyAdapter stays null, which the
		// handler checks.
		if( clickItem.getResponse().getReplies().size()==0 ){
			this.replyList.setVisibility(View.GONE);
			this.noreplyView.setVisibility(View.VISIBLE);
		}else{
			this.noreplyView.setVisibility(View.GONE);
			this.replyList.setVisibility(View.VISIBLE);
			this.replyAdapter = new RongoReplyAdapter(this.context, rongoManager, clickItem);
			this.replyList.setAdapter(this.replyAdapter);
		}

		getOn();
	}
	
	public void getOn(){
		BroadcastManager.getInstance().getDataSubject().addObserver(this);
	}

	public void getOff(){
		BroadcastManager.getInstance().getDataSubject().deleteObserver(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		// data must be a Pair whose first is an Integer key, or this cast throws.
		int key = (int) ((Pair<?, ?>) data).first;

		// Every event is logged, including those the switch then ignores.
		log.info("event got : {}", key);
		
		switch( key ){
			// All twenty reply and like outcomes, success or not, take the same path; only
			// main-list and search keys fall to default.
			case DataSubject.RONGO_HOME_REPLY_POST_SUCC :
			case DataSubject.RONGO_HOME_REPLY_POST_FAIL :
			case DataSubject.RONGO_HOME_REPLY_POST_ERR :
			case DataSubject.RONGO_HOME_REPLY_POST_TIMEOUT :
			case DataSubject.RONGO_HOME_REPLY_DEL_SUCC :
			case DataSubject.RONGO_HOME_REPLY_DEL_FAIL :
			case DataSubject.RONGO_HOME_REPLY_DEL_ERR :
			case DataSubject.RONGO_HOME_REPLY_DEL_TIMEOUT :
			case DataSubject.RONGO_HOME_REPLY_PRAISE_SUCC :
			case DataSubject.RONGO_HOME_REPLY_PRAISE_FAIL :
			case DataSubject.RONGO_HOME_REPLY_PRAISE_ERR :
			case DataSubject.RONGO_HOME_REPLY_PRAISE_TIMEOUT :
			case DataSubject.RONGO_HOME_LIKE_POST_SUCC :
			case DataSubject.RONGO_HOME_LIKE_POST_FAIL :
			case DataSubject.RONGO_HOME_LIKE_POST_ERR :
			case DataSubject.RONGO_HOME_LIKE_POST_TIMEOUT :
			case DataSubject.RONGO_HOME_LIKE_DEL_SUCC :
			case DataSubject.RONGO_HOME_LIKE_DEL_FAIL :
			case DataSubject.RONGO_HOME_LIKE_DEL_ERR :
			case DataSubject.RONGO_HOME_LIKE_DEL_TIMEOUT :
							
				// For these keys second must be a Long urlID. Showing item 5, an event for item 7
				// is dropped, so other panels' actions don't refresh this one.
				long urlID = (Long) ((Pair<?, ?>) data).second;
				if( clickItem.getUrlID()==urlID )
					mHandler.sendEmptyMessage(0);
				break;
			default :
				break;
		}
	}
		
	/**
	 * Runs on the thread that built the view, so events notified from other threads touch the list
	 * there.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// no adapter exists while the item has no replies: start again to show the first one
			if( RongoReplyView.this.replyAdapter!=null )
				RongoReplyView.this.replyAdapter.notifyDataSetChanged();
			else
				start(rongoManager, clickItem);
			return true;
		}
	});
}
