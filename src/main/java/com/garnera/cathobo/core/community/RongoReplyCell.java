/*
 * Builds a 40dp horizontal row for one reply: a colored button showing the reply text, a
 * like-count label and an action button. start binds the data. If the reply's uuid equals the
 * manager's uuid, the action deletes the reply. Otherwise it praises the reply, unless the
 * manager's uuid is already in the like list; then the label changes and the click is cleared. The
 * actions only call the manager, and the row is redrawn when the reply view's adapter is notified
 * after the matching broadcast.
 */
package com.garnera.cathobo.core.community;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnera.cathobo.util.BaseBitmapManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RongoReplyCell extends LinearLayout {

	protected final Logger log = LoggerFactory.getLogger(getClass());

	public RongoReplyCell(Context context) {
		super(context);
		setUpViews(context);
	}

	public RongoReplyCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUpViews(context);
	}
	
	/**
	 * A Button used only as a text label; nothing sets a click listener on it.
	 */
	private Button textView;
	private TextView infoView;
	private Button opBtn;

	private void setUpViews(Context context) {
		
		this.textView = new Button(context);
		LinearLayout.LayoutParams textLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, BaseBitmapManager.getInstance().dpToPx(context, 36));
		textLP.leftMargin = BaseBitmapManager.getInstance().dpToPx(context, 10);
		textLP.topMargin = BaseBitmapManager.getInstance().dpToPx(context, 5);
		this.textView.setLayoutParams(textLP);
		this.textView.setGravity(Gravity.CENTER_VERTICAL);
		this.textView.setTextColor(Color.WHITE);
		this.textView.setPadding(BaseBitmapManager.getInstance().dpToPx(context, 5), BaseBitmapManager.getInstance().dpToPx(context, 3), BaseBitmapManager.getInstance().dpToPx(context, 5),BaseBitmapManager.getInstance().dpToPx(context, 5));
		this.textView.setBackgroundColor(Color.parseColor("#17afd8"));

		this.infoView = new TextView(context);
		LinearLayout.LayoutParams infoLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, BaseBitmapManager.getInstance().dpToPx(context, 36));
		this.infoView.setGravity(Gravity.CENTER);
		this.infoView.setLayoutParams(infoLP);
		this.infoView.setTextColor(Color.WHITE);
		this.infoView.setBackgroundColor(0x00000000);

		this.opBtn = new Button(context);
		LinearLayout.LayoutParams opLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, BaseBitmapManager.getInstance().dpToPx(context, 36));
		this.opBtn.setLayoutParams(opLP);
		this.opBtn.setTextColor(Color.WHITE);
		this.opBtn.setPadding(BaseBitmapManager.getInstance().dpToPx(context, 0), BaseBitmapManager.getInstance().dpToPx(context, 5), BaseBitmapManager.getInstance().dpToPx(context, 0),BaseBitmapManager.getInstance().dpToPx(context, 3));
		this.opBtn.setBackgroundColor(0x00000000);
		
		// Style
		AbsListView.LayoutParams resLP = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BaseBitmapManager.getInstance().dpToPx(context, 40));

		setGravity(Gravity.CENTER_VERTICAL);
		setLayoutParams(resLP);
		setOrientation(LinearLayout.HORIZONTAL);
		addView(this.textView);
		addView(this.infoView);
		addView(this.opBtn);
	}
	
	public void start(final RongoManager rongoManager, final RongoItem clickItem, final RongoItemReply replyItem) {
		this.textView.setText(replyItem.getText());
		// A like list with three uuids gives "  x 3".
		this.infoView.setText("  x " + replyItem.getLike().size());
		
		// The row's owner is found by comparing the reply's uuid with the manager's uuid.
		if( !replyItem.getUuid().equals(rongoManager.getUuid()) ){
			Boolean isLiked = false;
			// Linear scan that stops at the first match: likes ["a","b"] with manager uuid "b" set
			// isLiked after two checks.
			for( String one : replyItem.getLike() ){
				if( one.equals(rongoManager.getUuid()) ){
					isLiked = true;
					break;
				}
			}
			if( isLiked ){
				this.opBtn.setText("已顶过");
				// Rows are recycled, so the listener must be cleared here. Otherwise a reused row
				// would keep the last reply's praise or delete handler.
				this.opBtn.setOnClickListener(null);
			}else{
				this.opBtn.setText("顶");
				this.opBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Uses the parent item's appkey and urlID with this reply's id; the
						// outcome comes back as a broadcast.
						rongoManager.replyPraise(clickItem.getAppkey(), clickItem.getUrlID(), replyItem.getRplID());
					}
				});
			}
		}else{
			// On the user's own reply the action deletes it, and praise is never offered.
			this.opBtn.setText("删除");
			this.opBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					rongoManager.replyDel(clickItem.getAppkey(), clickItem.getUrlID(), replyItem.getRplID());
				}
			});			
		}
	}
}
