/*
 * Keeps a tree of badge indicators. Each node is a full-size RelativeLayout holding an invisible
 * image pinned to its top-right corner. Each node is registered under a TipsId together with the
 * show and hide events that trigger it. tryShowingTips and tryHidingTips look up the node for an
 * event on a background thread, then change its visibility on the UI thread. Showing a node also
 * shows every ancestor. Hiding it also hides the parent, either at once or only after all siblings
 * are hidden. Each show event carries its own enabled flag, and VERSION_ONCE events persist it per
 * app version code.
 */
package com.garnera.cathobo.util;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewTipsManager {
	protected static volatile NewTipsManager instance = null;
	protected final Logger log = LoggerFactory.getLogger(getClass());
	
	protected NewTipsManager() {}
	
	public static NewTipsManager getInstance() {
		if (instance == null) {
			synchronized (NewTipsManager.class) {
				if (instance == null) {
					instance = new NewTipsManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Several events may point at one id; registering an event again keeps only the latest id.
	 */
	private Map<TipsShowEvent, TipsId> tipsShowEventMap = new HashMap<TipsShowEvent, TipsId>();
	private Map<TipsHideEvent, TipsId> tipsHideEventMap = new HashMap<TipsHideEvent, TipsId>();
	private Map<TipsId, TipsNode> tipsMap = new HashMap<TipsId, TipsNode>();
	
	public enum TipsId {
		;
	}
	
	public enum TipsHideEvent {
		;
	}
	
	public void create(Context context) {
	}
	
	/**
	 * Pass null parents for a root node. Reusing a tid replaces its entry in tipsMap.
	 */
	protected TipsNode createNode(Context context, TipsNode parents, TipsId tid, TipsShowEvent[] tse, TipsHideEvent[] the) {
		RelativeLayout newTipsLayout = new RelativeLayout(context);
		newTipsLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		ImageView newTipsView = new ImageView(context);
		RelativeLayout.LayoutParams bevlp = new RelativeLayout.LayoutParams
				(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		bevlp.topMargin = 2;
		bevlp.rightMargin = 2;
		bevlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE); 
		bevlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE); 
		newTipsView.setLayoutParams(bevlp); 
		// The badge stays hidden until show makes it visible.
		newTipsView.setVisibility(View.INVISIBLE);
		newTipsLayout.addView(newTipsView);
		
		TipsNode newNode = new TipsNode(parents, newTipsLayout, newTipsView);
		tipsMap.put(tid, newNode);
		
		for (TipsShowEvent one : tse) {
			tipsShowEventMap.put(one, tid);
		}
		for (TipsHideEvent one : the) {
			tipsHideEventMap.put(one, tid);
		}
		
		return newNode;
	}
	
	public RelativeLayout getTipsLayout(TipsId tid) {
			TipsNode node = tipsMap.get(tid);
			// Returns null for an unregistered id. The layout is detached first so the caller can
			// add it to a new container without Android rejecting a view that already has a
			// parent.
			return (node != null) ?node.getTipsLayout(): null;
	}
	
	public void tryShowingTips(final Context context, final TipsShowEvent tse) {
		
		new AsyncTask<Void, Void, TipsNode>() {
			protected TipsNode doInBackground(Void... arg0) {
				// An event with no registered id gives a null id, the lookup finds no node, and
				// nothing is shown.
				TipsId tipsId = tipsShowEventMap.get(tse);
				TipsNode theOne = tipsMap.get(tipsId);
				
				return theOne;
			}
			// Runs on the UI thread, where view visibility may be changed.
			protected void onPostExecute(TipsNode theOne) {
				if (theOne != null) {
					theOne.show(context, tse);
				}
			}
		}.execute();
		
	}
	
	public void tryHidingTips(final TipsHideEvent the, final boolean waitForSiblings) {
		
		new AsyncTask<Void, Void, TipsNode>() {
			protected TipsNode doInBackground(Void... arg0) {
				TipsId tipsId = tipsHideEventMap.get(the);
				TipsNode theOne = tipsMap.get(tipsId);
				
				return theOne;
			}
			protected void onPostExecute(TipsNode theOne) {
				if (theOne != null) {
					theOne.hide(waitForSiblings);
				}
			}
		}.execute();
		
	}
	
	private class TipsNode {
		
		private TipsNode parent;
		private List<TipsNode> children;
		private RelativeLayout tipsLayout;
		private ImageView tipsView;
		
		public TipsNode(TipsNode parent, RelativeLayout tipsLayout, ImageView tipsView) {
			this.parent = parent;
			if (parent != null) {
				parent.addChild(this);
			}
			this.children = new ArrayList<TipsNode>();
			this.tipsLayout = tipsLayout;
			this.tipsView = tipsView;
			
		}
		
		public RelativeLayout getTipsLayout() {
			ViewGroup parent = (ViewGroup) tipsLayout.getParent();
			if (parent != null) {
				parent.removeView(tipsLayout);
			}
			return tipsLayout;
		}
		
		public void addChild(TipsNode child) {
			children.add(child);
		}
		
		public List<TipsNode> getChildren() {
			return children;
		}
		
		public boolean isVisible() {
			return tipsView.getVisibility() == View.VISIBLE;
		}
		
		public void setInVisible() {
			tipsView.setVisibility(View.INVISIBLE);
		}
		
		public void setVisible() {
			tipsView.setVisibility(View.VISIBLE);
		}
		
        public void show(Context context, TipsShowEvent tse) {
        	// The recursive call to the parent comes before setShowDisable, so each ancestor still
        	// sees the event enabled. The disable then runs from the root back down to this node.
        	if (tse.isShowEnable()) {
        		setVisible();
        		// show parents tips at the mean time
        		if (parent != null) {
        			parent.show(context, tse);
        		}
        		tse.setShowDisable(context, BaseConfManager.getInstance().getVersionCode(context));
        		log.info(tse.name() + ":showing");
        	} else {
        		log.info(tse.name() + ":disable");
        	}
		}
		
        public void hide(boolean waitForSiblings) {
        	// Already hidden nodes stop the upward propagation here.
        	if (isVisible()) {
        		setInVisible();
        		if (parent != null) {
        			if (waitForSiblings) {
        				boolean allSiblingsHidden = true;
        				// The loop also visits this node, which is already invisible, so only the
        				// other children decide.
        				for (TipsNode sibling : parent.getChildren()) {
        					if (sibling.isVisible()) {
        						allSiblingsHidden = false;
        						break;
        					}
        				}
        				if (allSiblingsHidden) {
        					parent.hide(waitForSiblings);
        				}
        			} else {
        				parent.hide(waitForSiblings);
        			}
        		}
        	}
		}
	
	}
	
	/*
	 * VERSION_ONCE：每个版本出现一次
	 * ACTIVITY_ONCE：出现一次后需重新设置
	 * EACH_TIME：每次都可出现
	 * */
	private enum TipsType {
		VERSION_ONCE,
		ACTIVITY_ONCE,
		EACH_TIME,
	}
	
	/**
	 * Each constant starts disabled, so it shows nothing until setShowEnable is called.
	 */
	public enum TipsShowEvent {
		NULL(TipsType.VERSION_ONCE, null),
		;
		
		protected final Logger log = LoggerFactory.getLogger(getClass());
		
		private TipsType tipsType;
		private String tipsKey;
		private Boolean tipsEnable;
		
		TipsShowEvent (TipsType tipsType, String tipsKey) {
			this.tipsType = tipsType;
			this.tipsKey = tipsKey;
			
			this.tipsEnable = false;
		}
		
		public TipsType getTipsType() {
			return tipsType;
		}
		
		public boolean isShowEnable() {
			return tipsEnable;
		}
		
		//对于Activity Once的Tips，每次都要设置
		public void setShowEnable(Context context, int versionCode) {
			switch (tipsType) {
				case VERSION_ONCE:
					// A stored code equal to the current version means this tip was already shown
					// in this version. The default 0 means it was never shown.
					if (BasePrefManager.getInstance().getIntFromPrefs(context, tipsKey, 0) == versionCode) {
						this.tipsEnable = false;
						log.info(name() + ":no twice");
					} else {
						this.tipsEnable = true;
						log.info(name() + ":enable");
					}
					break;
				case ACTIVITY_ONCE:
					this.tipsEnable = true;
					break;
				case EACH_TIME:
					this.tipsEnable = true;
					break;
			}
		}
		
		public void setShowDisable(Context context, int versionCode) {
			switch (tipsType) {
				case VERSION_ONCE:
					this.tipsEnable = false;
					// Storing the version code keeps setShowEnable from re-enabling this tip until
					// the version changes.
					BasePrefManager.getInstance().setIntToPrefs(context, tipsKey, versionCode);
					log.info(name() + ":disable");
					break;
				case ACTIVITY_ONCE:
					this.tipsEnable = false;
					break;
				case EACH_TIME:
					// EACH_TIME tips stay enabled after being shown.
					this.tipsEnable = true;
					break;
			}
		}
		
	}
}
