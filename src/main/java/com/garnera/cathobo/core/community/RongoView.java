/*
 * Stacks four full-size screens in one FrameLayout (a list, a search result list, a detail screen
 * and a WebView page) and moves between them with 200 ms slide, fade and scale animations.
 * startList or startSearch must run first. Both store the RongoManager, and startList also stores
 * the delegate and the key and channel that RLVDmore reuses for paging. Clicks from the list or
 * search child come back through their delegate interfaces into goDetail, which records clickItem
 * and slides the detail screen in. back2list and back2detail reverse those moves. As each
 * transition ends, the outer RongoViewDelegate, if set, is told which screen is now in front.
 */
package com.garnera.cathobo.core.community;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.garnera.cathobo.core.community.RongoDetailView.RongoDetailViewDelegate;
import com.garnera.cathobo.core.community.RongoListView.RongoListViewDelegate;
import com.garnera.cathobo.core.community.RongoSearchView.RongoSearchViewDelegate;

import net.tsz.afinal.FinalBitmap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RongoView extends FrameLayout
implements RongoListViewDelegate,
RongoDetailViewDelegate,
RongoSearchViewDelegate
{
	/**
	 * Callbacks to the host. RVDlist, RVDdetail and RVDtaobao fire when the transition that brings
	 * that screen forward ends. RVDresponse is passed on from the detail child.
	 */
	public interface RongoViewDelegate
	{
		public void RVDlist();
		public void RVDdetail();
		public void RVDresponse();
		public void RVDtaobao();
	}
	
	protected final Logger log = LoggerFactory.getLogger(getClass());
	
	private Context context;
	private FinalBitmap fb;
	/**
	 * May stay null, and every call through it is guarded by a null check. Only startList sets it,
	 * so startSearch alone leaves it as it was.
	 */
	RongoViewDelegate delegate;
	private RongoManager rongoManager;

    private RongoCarouselAdapter carouselAdapter;
    
    /**
     * Set only by startList when a key is given. RLVDmore reuses both for every next-page request,
     * so paging before startList passes null.
     */
    private String appkey=null;
    private String appchannel=null;
    
    private RongoListView listView;
    private RongoSearchView searchView;
    private RongoDetailView detailView;
    private LinearLayout taobaoView;
    private WebView webView;
    /**
     * Item whose detail is open. It is null until the first goDetail and is read by goTaobao for
     * the page address.
     */
    private RongoItem clickItem=null;

    public RongoItem getClickItem() {
		return clickItem;
	}
    
	public RongoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		setUpViews(context);
	}
	
	public RongoView(Context context)
	{
		super(context);

		setUpViews(context);
	}

	/**
	 * Children are added in this order, and a FrameLayout draws later children on top. The web
	 * page layer therefore covers detail, which covers search, which covers the list.
	 */
	private void setUpViews(Context context)
	{
		this.context = context;
		fb = FinalBitmap.create(context);

		setUpListView();
		setUpSearchView();
		setUpDetailView();
		setUpTaobaoView();
	}
	
	private void setUpListView()
	{
		listView = new RongoListView(context);
		addView(listView);
	}
	
	private void setUpSearchView()
	{
		searchView = new RongoSearchView(context);
		addView(searchView);
	}
	
	private void setUpDetailView()
	{
		detailView = new RongoDetailView(context);
		addView(detailView);
	}
	
	private void setUpTaobaoView()
	{
		taobaoView = new LinearLayout(context);
		// Fills the parent and starts INVISIBLE, so it stays hidden until goTaobao makes it
		// visible at the start of its slide-in.
		ViewGroup.LayoutParams  homeDetailViewVlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		taobaoView.setLayoutParams(homeDetailViewVlp);
		taobaoView.setBackgroundColor(Color.parseColor("#202020"));
		taobaoView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		taobaoView.setOrientation(LinearLayout.VERTICAL);
		taobaoView.setVisibility(View.INVISIBLE);
        
        webView = new WebView(context);
        // Weight 1 with MATCH_PARENT lets the WebView take all of the vertical LinearLayout's
        // space.
        LinearLayout.LayoutParams listVlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1);
        webView.setLayoutParams(listVlp);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new RongoClient());
        webView.setFocusable(true);
        webView.setScrollbarFadingEnabled(true);
        // DOM storage is off by default in WebView, and pages that use localStorage need it
        // enabled.
        webView.getSettings().setDomStorageEnabled(true);
        taobaoView.addView(webView);
		addView(taobaoView);
	}

	public void startList(RongoViewDelegate pDelegate,RongoManager pRongoManager,String pAppkey,String pAppchannel)
	{
		delegate = pDelegate;
		rongoManager = pRongoManager;
		
		// With a null key nothing is shown or requested; only the delegate and manager are stored.
		// A null channel becomes "DEFAULT".
		if (pAppkey != null)
		{
			appkey = pAppkey;
			if (pAppchannel == null)
			{
				appchannel = "DEFAULT";
			}
			else
			{
				appchannel = pAppchannel;
			}
			
			// Hide the search child and start the list child with this view as its delegate,
			// before asking the manager for the first page.
			searchView.setVisibility(View.GONE);
	        listView.setVisibility(View.VISIBLE);
	        listView.start(this, rongoManager,fb);
			rongoManager.getStart(appkey, appchannel);
		}
	}
	
	public void startSearch(String keyword, RongoManager pRongoManager)
	{
		rongoManager = pRongoManager;
		// Search mode only swaps which child is shown. The delegate, key and channel keep whatever
		// values they had.
		searchView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        searchView.start(this, rongoManager);
        rongoManager.search(keyword);
	}
	
	/************************ listView **********************/
	@Override
	public void RLVDmore()
	{
		// The next page uses the key and channel stored by startList.
		rongoManager.getNext(appkey, appchannel);
	}
	
	@Override
	public void RLVDclick(int row)
	{
		goDetail(row);
	}
	
	/**
	 * row is 1-based, so row 1 reads index 0 of getListShow() and callers must pass 1 to size.
	 * Clicks from the list and from search both index into that same list.
	 */
	private void goDetail(int row)
	{
		RongoItem tmp = rongoManager.getListShow().get(row-1);
		// A null entry is ignored: nothing animates and clickItem keeps its old value.
		if (tmp != null)
		{
			clickItem = tmp;
			detailView.start(this, rongoManager,clickItem,fb);
			
			// DETAIL IN
			TranslateAnimation inTransAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.f, TranslateAnimation.RELATIVE_TO_SELF, 0.f, TranslateAnimation.RELATIVE_TO_SELF, 0.f, TranslateAnimation.RELATIVE_TO_SELF, 0.f);
			// The slide starts one own width to the right (RELATIVE_TO_SELF 1.0) and ends at 0. On
			// a 1080-pixel-wide view, the detail screen moves from x=1080 to x=0 over 200 ms.
			inTransAnimation.setDuration(200);
			AnimationSet inAnimation1 = new AnimationSet(false);
			inAnimation1.addAnimation(inTransAnimation);
			inAnimation1.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation)
				{
					// Made visible only as the slide begins, so it appears already offset to the
					// right rather than at rest in place.
					detailView.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					if (delegate != null)
					{
						delegate.RVDdetail();
					}
				}

			});
			detailView.startAnimation(inAnimation1);
			
			// LIST OUT
			AlphaAnimation inAlphaAnimation = new AlphaAnimation(1.f, 0.f);
			// Meanwhile the list fades from opacity 1 to 0 and shrinks to 80% about its centre in
			// the same 200 ms. At the end it is set GONE, because an animation alone does not
			// change visibility.
			inAlphaAnimation.setDuration(200);
			ScaleAnimation inScaleAnimation = new ScaleAnimation(1.f, 0.8f, 1.f, 0.8f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			inScaleAnimation.setDuration(200);
			AnimationSet inAnimation2 = new AnimationSet(false);
			inAnimation2.addAnimation(inAlphaAnimation);
			inAnimation2.addAnimation(inScaleAnimation);
			inAnimation2.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation)
				{
				}
				
				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					listView.setVisibility(View.GONE);
				}
			});
			listView.startAnimation(inAnimation2);
		}
	}
	
	/**
	 * Slides the WebView layer in over the detail screen, fades and shrinks the detail screen, and
	 * starts loading the detail URL. It needs clickItem set by an earlier goDetail.
	 */
	private void goTaobao()
	{
		// TAOBAO IN
		TranslateAnimation inTransAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.f, TranslateAnimation.RELATIVE_TO_SELF, 0.f, TranslateAnimation.RELATIVE_TO_SELF, 0.f, TranslateAnimation.RELATIVE_TO_SELF, 0.f);
		inTransAnimation.setDuration(200);
		AnimationSet inAnimation1 = new AnimationSet(false);
		inAnimation1.addAnimation(inTransAnimation);
		inAnimation1.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation)
			{
				taobaoView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				if (delegate != null)
				{
					delegate.RVDtaobao();
				}
			}

		});
		taobaoView.startAnimation(inAnimation1);
		
		// DETAIL OUT
		AlphaAnimation inAlphaAnimation = new AlphaAnimation(1.f, 0.f);
		inAlphaAnimation.setDuration(200);
		ScaleAnimation inScaleAnimation = new ScaleAnimation(1.f, 0.8f, 1.f, 0.8f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		inScaleAnimation.setDuration(200);
		AnimationSet inAnimation2 = new AnimationSet(false);
		inAnimation2.addAnimation(inAlphaAnimation);
		inAnimation2.addAnimation(inScaleAnimation);
		inAnimation2.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation)
			{
			}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				detailView.setVisibility(View.GONE);
			}
		});
		detailView.startAnimation(inAnimation2);
        
        // Loading starts at once, alongside the 200 ms animations. requestFocus gives the WebView
        // input focus.
        webView.loadUrl(clickItem.getDetailUrl());
        webView.requestFocus();
	}
	
	/************************ detailView **********************/
	@Override
	public void RDVDback()
	{
		back2list();
	}
	
	@Override
	public void RDVDdetail()
	{
		// Lets the detail child report itself as the front screen through the outer delegate.
		if (delegate != null)
		{
			delegate.RVDdetail();
		}
	}
	
	@Override
	public void RDVDresponse()
	{
		if (delegate != null)
		{
			delegate.RVDresponse();
		}
	}
	
	public void hideResponse()
	{
		detailView.hideResponse();
	}
	
	/************************ searchView **********************/
	@Override
	public void RSVDclick(int row)
	{
		goDetail(row);
	}
	
	/************************ back **********************/
	public void back2list()
	{
		// DETAIL OUT
		TranslateAnimation outTransAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.f, TranslateAnimation.RELATIVE_TO_SELF, 1.f, TranslateAnimation.RELATIVE_TO_SELF, 0.f, TranslateAnimation.RELATIVE_TO_SELF, 0.f);
		// The reverse of goDetail. Detail slides from 0 to one own width right, then goes GONE and
		// the delegate hears RVDlist. Meanwhile the list is made VISIBLE, grows from 80% to full
		// size and fades in.
		outTransAnimation.setDuration(200);
		AnimationSet outAnimation1 = new AnimationSet(false);
		outAnimation1.addAnimation(outTransAnimation);
		outAnimation1.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation)
			{
			}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				detailView.setVisibility(View.GONE);
				if (delegate != null)
				{
					delegate.RVDlist();
				}
			}

		});
		detailView.startAnimation(outAnimation1);
		
		// LIST IN
		AlphaAnimation inAlphaAnimation = new AlphaAnimation(0.f, 1.f);
		inAlphaAnimation.setDuration(200);
		ScaleAnimation inScaleAnimation = new ScaleAnimation(0.8f, 1.f, 0.8f, 1.f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		inScaleAnimation.setDuration(200);
		AnimationSet outAnimation2 = new AnimationSet(false);
		outAnimation2.addAnimation(inAlphaAnimation);
		outAnimation2.addAnimation(inScaleAnimation);
		outAnimation2.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation)
			{
				listView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
			}
		});
		listView.startAnimation(outAnimation2);
	}
	
	public void back2detail()
	{
		// TAOBAO OUT
		TranslateAnimation outTransAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.f, TranslateAnimation.RELATIVE_TO_SELF, 1.f, TranslateAnimation.RELATIVE_TO_SELF, 0.f, TranslateAnimation.RELATIVE_TO_SELF, 0.f);
		// The reverse of goTaobao. The web layer slides out to the right and goes GONE, then the
		// delegate hears RVDdetail. Meanwhile detail is made VISIBLE, grows from 80% and fades in.
		outTransAnimation.setDuration(200);
		AnimationSet outAnimation1 = new AnimationSet(false);
		outAnimation1.addAnimation(outTransAnimation);
		outAnimation1.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation)
			{
			}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				taobaoView.setVisibility(View.GONE);
				if (delegate != null)
				{
					delegate.RVDdetail();
				}
			}

		});
		taobaoView.startAnimation(outAnimation1);
		
		// DETAIL IN
		AlphaAnimation inAlphaAnimation = new AlphaAnimation(0.f, 1.f);
		inAlphaAnimation.setDuration(200);
		ScaleAnimation inScaleAnimation = new ScaleAnimation(0.8f, 1.f, 0.8f, 1.f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		inScaleAnimation.setDuration(200);
		AnimationSet outAnimation2 = new AnimationSet(false);
		outAnimation2.addAnimation(inAlphaAnimation);
		outAnimation2.addAnimation(inScaleAnimation);
		outAnimation2.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation)
			{
				detailView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// Once detail is back, the page is replaced by about:blank, so the previous page
				// is no longer shown and the next goTaobao starts from an empty page.
				webView.loadUrl("about:blank");
			}
		});
		detailView.startAnimation(outAnimation2);
	}
}
