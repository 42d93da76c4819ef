/*
 * Stacks a gallery pane (title, swipeable ViewPager, indicator) above a reply pane and slides the
 * whole stack to switch between two states. The detail state has detailContainer's top margin at 0
 * with the reply mask shown. The response state has the margin at -animationOffset with the
 * gallery mask shown. Each transparent mask catches drags and taps over its pane; on release the
 * stack snaps to whichever state is nearer, judged against half of animationOffset, and then the
 * delegate is told. start must run first to wire the delegate, adapter and reply view and to
 * register with BroadcastManager's data subject; getOff undoes the registration.
 */
package com.garnera.cathobo.core.community;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.IndicatorLayout;
import com.garnera.cathobo.util.BaseBitmapManager;
import com.garnera.cathobo.util.BaseDisplayManager;
import com.garnera.cathobo.util.BroadcastManager;

import java.util.Observable;
import java.util.Observer;

import net.tsz.afinal.FinalBitmap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RongoDetailView extends LinearLayout implements Observer {

	protected final Logger log = LoggerFactory.getLogger(getClass());

	private Context context;

	private FrameLayout galleryContainer;
	private LinearLayout galleryView;
	private TextView titleBar;
	private ViewPager carousel;
	private IndicatorLayout indicator;
	private LinearLayout galleryMask;

	private FrameLayout replyContainer;
	private RongoReplyView replyView;
	private LinearLayout replyMask;

	/**
	 * Height of the gallery pane: display height minus what BaseBitmapManager.dpToPx returns for
	 * 132.
	 */
	private int galleryHeight;

	private LinearLayout detailContainer;
	/**
	 * Raw pixel amount subtracted from the display height for replyHeight and from galleryHeight
	 * for animationOffset.
	 */
	private static final int replyOffset = 400;

	/**
	 * Touch-down Y and latest scroll Y, in the coordinates of whichever mask is being dragged;
	 * their difference is the drag offset.
	 */
	private float detailOriginY = 0;
	private float detailDraggingY = 0;
	/**
	 * Set true on touch-down and false on release.
	 */
	private boolean detailDragging = false;

	/**
	 * Distance in pixels the stack slides between states, and the margin magnitude of the response
	 * state.
	 */
	private int animationOffset;

	/**
	 * May be null; every callback site checks before calling.
	 */
	private RongoDetailViewDelegate delegate;
	/**
	 * Height of the reply pane and its mask: display height minus replyOffset.
	 */
	private int replyHeight;

	/**
	 * Three detectors: one for taps on the carousel, one for the gallery mask (downward drags) and
	 * one for the reply mask (upward drags).
	 */
	final GestureDetector tapGestureDetector = new GestureDetector(
			getContext(), new TapGestureListener());

	final GestureDetector downGestureDetector = new GestureDetector(
			getContext(), new DownGestureListener());

	final GestureDetector upGestureDetector = new GestureDetector(getContext(),
			new UpGestureListener());

	public RongoDetailView(Context context) {
		super(context);
		setUpViews(context);
	}

	public RongoDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUpViews(context);
	}

	/**
	 * RDVDdetail fires after the stack settles at margin 0, RDVDresponse after it settles at
	 * -animationOffset, and RDVDback after a confirmed single tap on the carousel.
	 */
	public interface RongoDetailViewDelegate {

		public void RDVDdetail();

		public void RDVDresponse();

		public void RDVDback();

	}

	/**
	 * Builds the whole view tree; both constructors call it. The view starts INVISIBLE and nothing
	 * here makes it visible, so a caller must.
	 */
	private void setUpViews(Context context) {

		this.context = context;

		replyHeight = BaseDisplayManager.getInstance().getDisplayHeight(
				context)
				- replyOffset;

		galleryHeight = BaseDisplayManager.getInstance().getDisplayHeight(
				context)
				- BaseBitmapManager.getInstance().dpToPx(context, 132);
		// Example: on a 1280 px display where dpToPx(132) gives 264, galleryHeight is 1016 and
		// animationOffset is 1016 - 400 + 48 + 14 = 678 (replyHeight 880).
		animationOffset = galleryHeight - replyOffset + 48 + 14;

		ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(vlp);
		this.setVerticalScrollBarEnabled(false);
		this.setBackgroundColor(Color.parseColor("#202020"));
		this.setVisibility(View.INVISIBLE);

		titleBar = new TextView(context);
		LinearLayout.LayoutParams titleBarLP = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		titleBarLP.setMargins(10, 10, 10, 10);
		titleBar.setLayoutParams(titleBarLP);
		titleBar.setBackgroundColor(Color.TRANSPARENT);
		titleBar.setTextColor(Color.WHITE);

		carousel = new ViewPager(context, null);
		LinearLayout.LayoutParams carouselVlp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
		carousel.setLayoutParams(carouselVlp);
		carousel.setFadingEdgeLength(0);
		carousel.setBackgroundColor(Color.TRANSPARENT);
		// Feeds the tap detector but returns false, so the ViewPager still receives every event
		// and can swipe.
		carousel.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				tapGestureDetector.onTouchEvent(event);
				return false;
			}
		});

		indicator = new IndicatorLayout(context, PullToRefreshBase.Mode.PULL_FROM_START);
		LinearLayout.LayoutParams indicatorLP = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		indicator.setLayoutParams(indicatorLP);
		indicator.setPadding(0, 20, 0, 20);
		indicator.setBackgroundColor(Color.TRANSPARENT);

		galleryView = new LinearLayout(context);
		FrameLayout.LayoutParams galleryVlp = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		galleryView.setLayoutParams(galleryVlp);
		galleryView.setOrientation(LinearLayout.VERTICAL);
		galleryView.setBackgroundColor(Color.TRANSPARENT);

		galleryView.addView(titleBar);
		galleryView.addView(carousel);
		galleryView.addView(indicator);

		// Covers the gallery; it starts GONE because the view opens in the detail state.
		galleryMask = new LinearLayout(context);
		FrameLayout.LayoutParams galleryMaskLP = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		galleryMask.setLayoutParams(galleryMaskLP);
		galleryMask.setBackgroundColor(Color.TRANSPARENT);
		galleryMask.setVisibility(GONE);
		// The empty click listener makes the mask clickable. Its own onTouchEvent then claims the
		// gesture after the touch listener returns false, so the mask keeps getting the move and
		// up events the drag needs, and touches do not reach the gallery beneath.
		galleryMask.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		galleryMask.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The gesture detector sees each event first; when it reports the event handled,
				// nothing else runs.
				if (downGestureDetector.onTouchEvent(event)) {

					return true;

				}

				// On release the drag distance is measured downward, and the mask margin that
				// onScroll shifted is restored to 0.
				if (event.getAction() == android.view.MotionEvent.ACTION_UP) {

					detailDragging = false;
					int offset = (int) (detailDraggingY - detailOriginY);
					FrameLayout.LayoutParams galleryMaskLP = ((FrameLayout.LayoutParams) galleryMask
							.getLayoutParams());
					galleryMaskLP.topMargin = 0;
					galleryMask.setLayoutParams(galleryMaskLP);

					// An upward release starts no snap animation.
					if (offset < 0) {

						return false;

					} else if (offset > animationOffset / 2) {

						TranslateAnimation outTransAnimation;

						outTransAnimation = new TranslateAnimation(
								Animation.RELATIVE_TO_PARENT, 0.0f,
								Animation.RELATIVE_TO_PARENT, 0.0f,
								Animation.RELATIVE_TO_PARENT, 0.0f,
								Animation.ABSOLUTE,
								animationOffset - offset);

						outTransAnimation.setDuration(200);
						// fillAfter is false, so the translation is dropped when it ends; the end
						// listener sets the matching margin so the layout lands where the
						// animation stopped.
						outTransAnimation.setFillAfter(false);
						outTransAnimation.setFillEnabled(true);
						outTransAnimation
								.setAnimationListener(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(
											Animation animation) {
									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {
									}

									@Override
									public void onAnimationEnd(
											Animation animation) {
										galleryMask.setVisibility(GONE);
										replyMask.setVisibility(View.VISIBLE);

										if (delegate != null) {

											delegate.RDVDdetail();

										}

										LinearLayout.LayoutParams detailContainerLP = (LinearLayout.LayoutParams) detailContainer
												.getLayoutParams();
										detailContainerLP.topMargin = 0;
										detailContainer
												.setLayoutParams(detailContainerLP);
										RongoDetailView.this.clearAnimation();
									}
								});

						detailContainer.startAnimation(outTransAnimation);

					} else {

						TranslateAnimation outTransAnimation;

						outTransAnimation = new TranslateAnimation(
								Animation.RELATIVE_TO_PARENT, 0.0f,
								Animation.RELATIVE_TO_PARENT, 0.0f,
								Animation.RELATIVE_TO_PARENT, 0.0f,
								Animation.ABSOLUTE,
								-offset);

						outTransAnimation.setDuration(200);
						outTransAnimation.setFillAfter(false);
						outTransAnimation.setFillEnabled(true);
						outTransAnimation
								.setAnimationListener(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(
											Animation animation) {
									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {
									}

									@Override
									public void onAnimationEnd(
											Animation animation) {
										LinearLayout.LayoutParams detailContainerLP = (LinearLayout.LayoutParams) detailContainer
												.getLayoutParams();
										detailContainerLP.topMargin = -animationOffset;
										detailContainer
												.setLayoutParams(detailContainerLP);
										RongoDetailView.this.clearAnimation();
									}
								});

						detailContainer.startAnimation(outTransAnimation);

					}

				}

				return false;
			}
		});

		// Fixed at galleryHeight, with the mask layered over the gallery content.
		galleryContainer = new FrameLayout(context);
		LinearLayout.LayoutParams galleryContainerlp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, galleryHeight);
		galleryContainer.setLayoutParams(galleryContainerlp);
		galleryContainer.setBackgroundColor(Color.TRANSPARENT);
		galleryContainer.addView(galleryView);
		galleryContainer.addView(galleryMask);

		replyView = new RongoReplyView(context);

		FrameLayout.LayoutParams replyLP = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, replyHeight);

		replyView.setLayoutParams(replyLP);
		replyView.setBackgroundColor(Color.TRANSPARENT);

		// Starts visible because the view opens in the detail state, where upward drags on the
		// reply pane are tracked.
		replyMask = new LinearLayout(context);
		FrameLayout.LayoutParams replyMaskLP = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, replyHeight);

		replyMask.setLayoutParams(replyMaskLP);
		replyMask.setBackgroundColor(Color.TRANSPARENT);
		replyMask.setVisibility(View.VISIBLE);
		// Same clickable trick as the gallery mask, so drag events keep arriving here.
		replyMask.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		replyMask.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (upGestureDetector.onTouchEvent(event)) {

					return true;

				}

				if (event.getAction() == android.view.MotionEvent.ACTION_UP) {

					detailDragging = false;
					// Here the offset is measured upward: origin minus current.
					int offset = (int) (detailOriginY - detailDraggingY);
					FrameLayout.LayoutParams replyMaskLP = ((FrameLayout.LayoutParams) replyMask
							.getLayoutParams());
					replyMaskLP.topMargin = 0;
					replyMask.setLayoutParams(replyMaskLP);

					if (offset < 0) {

						return false;

					} else if (offset > animationOffset / 2) {

						TranslateAnimation outTransAnimation;

						outTransAnimation = new TranslateAnimation(
								Animation.RELATIVE_TO_PARENT, 0.0f,
								Animation.RELATIVE_TO_PARENT, 0.0f,
								Animation.RELATIVE_TO_PARENT, 0.0f,
								Animation.ABSOLUTE,
								-(animationOffset - offset));

						outTransAnimation.setDuration(200);
						outTransAnimation.setFillAfter(false);
						outTransAnimation.setFillEnabled(true);
						outTransAnimation
								.setAnimationListener(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(
											Animation animation) {
									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {
									}

									@Override
									public void onAnimationEnd(
											Animation animation) {
										galleryMask.setVisibility(View.VISIBLE);
										replyMask.setVisibility(GONE);

										if (delegate != null) {

											delegate.RDVDresponse();

										}

										LinearLayout.LayoutParams detailContainerLP = (LinearLayout.LayoutParams) detailContainer
												.getLayoutParams();
										detailContainerLP.topMargin = -animationOffset;
										detailContainer
												.setLayoutParams(detailContainerLP);
										RongoDetailView.this.clearAnimation();
									}
								});

						detailContainer.startAnimation(outTransAnimation);

					} else {

						TranslateAnimation outTransAnimation;

						outTransAnimation = new TranslateAnimation(
								Animation.RELATIVE_TO_PARENT, 0.0f,
								Animation.RELATIVE_TO_PARENT, 0.0f,
								Animation.RELATIVE_TO_PARENT, 0.0f,
								Animation.ABSOLUTE, offset);

						outTransAnimation.setDuration(200);
						outTransAnimation.setFillAfter(false);
						outTransAnimation.setFillEnabled(true);
						outTransAnimation
								.setAnimationListener(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(
											Animation animation) {
									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {
									}

									@Override
									public void onAnimationEnd(
											Animation animation) {
										LinearLayout.LayoutParams detailContainerLP = (LinearLayout.LayoutParams) detailContainer
												.getLayoutParams();
										detailContainerLP.topMargin = 0;
										detailContainer
												.setLayoutParams(detailContainerLP);
										RongoDetailView.this.clearAnimation();
									}
								});

						detailContainer.startAnimation(outTransAnimation);

					}

				}

				return false;
			}
		});

		replyContainer = new FrameLayout(context);
		LinearLayout.LayoutParams replyContainerLP = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, replyHeight);
		replyContainer.setLayoutParams(replyContainerLP);
		replyContainer.setBackgroundColor(Color.TRANSPARENT);
		replyContainer.addView(replyView);
		replyContainer.addView(replyMask);

		// Wraps galleryHeight + replyHeight, more than the display (1896 px in the example). A
		// negative top margin pulls the gallery up and shows more of the replies.
		detailContainer = new LinearLayout(context);
		LinearLayout.LayoutParams detailContainerLP = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		detailContainer.setLayoutParams(detailContainerLP);
		detailContainer.setOrientation(LinearLayout.VERTICAL);
		detailContainer.setBackgroundColor(Color.TRANSPARENT);

		detailContainer.addView(galleryContainer);
		detailContainer.addView(replyContainer);

		this.addView(detailContainer);

	}

	/**
	 * Order: the delegate is stored before anything can call it, then the title and pages are set,
	 * then the view registers as an observer, then the reply view starts with the same item.
	 */
	public void start(RongoDetailViewDelegate pDelegate,
			RongoManager rongoManager, RongoItem clickItem,
			FinalBitmap fb) {

		RongoCarouselAdapter carouselAdapter = new RongoCarouselAdapter(
				this.context, clickItem, fb);

		this.delegate = pDelegate;

		titleBar.setText(clickItem.getDesc());

		carousel.setAdapter(carouselAdapter);

		getOn();

		replyView.start(rongoManager, clickItem);
	}

	/**
	 * Slides the stack up by animationOffset and then forces the response margin. The slide
	 * assumes it starts at margin 0; from any other margin the end state is still
	 * -animationOffset.
	 */
	public void showResponse() {

		TranslateAnimation outTransAnimation;

		outTransAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.ABSOLUTE,
				-animationOffset);

		outTransAnimation.setDuration(200);
		outTransAnimation.setFillAfter(false);
		outTransAnimation.setFillEnabled(true);
		outTransAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				galleryMask.setVisibility(View.VISIBLE);
				replyMask.setVisibility(GONE);

				if (delegate != null) {

					delegate.RDVDresponse();

				}

				LinearLayout.LayoutParams detailContainerLP = (LinearLayout.LayoutParams) detailContainer
						.getLayoutParams();
				detailContainerLP.topMargin = -animationOffset;
				detailContainer.setLayoutParams(detailContainerLP);
				RongoDetailView.this.clearAnimation();
			}
		});

		detailContainer.startAnimation(outTransAnimation);
	}

	/**
	 * Mirror of showResponse: slides down by animationOffset and then forces margin 0, the detail
	 * state.
	 */
	public void hideResponse() {

		TranslateAnimation outTransAnimation;

		outTransAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.ABSOLUTE,
				animationOffset);

		outTransAnimation.setDuration(200);
		outTransAnimation.setFillAfter(false);
		outTransAnimation.setFillEnabled(true);
		outTransAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				galleryMask.setVisibility(GONE);
				replyMask.setVisibility(View.VISIBLE);

				if (delegate != null) {

					delegate.RDVDdetail();

				}

				LinearLayout.LayoutParams detailContainerLP = (LinearLayout.LayoutParams) detailContainer
						.getLayoutParams();
				detailContainerLP.topMargin = 0;
				detailContainer.setLayoutParams(detailContainerLP);
				RongoDetailView.this.clearAnimation();
			}
		});

		detailContainer.startAnimation(outTransAnimation);
	}

	/**
	 * java.util.Observable ignores a second registration of the same observer, so repeated calls
	 * do not duplicate updates.
	 */
	public void getOn() {

		BroadcastManager.getInstance().getDataSubject().addObserver(this);

	}

	/**
	 * Stops the reply view as well as unregistering, so it pairs with start.
	 */
	public void getOff() {

		replyView.getOff();
		BroadcastManager.getInstance().getDataSubject().deleteObserver(this);

	}

	/**
	 * Expects every broadcast payload to be a Pair with an Integer key. Any other object throws
	 * ClassCastException, and null data fails on event.first.
	 */
	@Override
	public void update(Observable observable, Object data) {
		@SuppressWarnings("unchecked")
		Pair<Integer, Object> event = (Pair<Integer, Object>) data;

		switch (event.first) {

		default:
			break;
		}

	}

	/**
	 * Confirmed single taps (not part of a double tap) on the carousel ask the delegate to go
	 * back.
	 */
	class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (delegate != null) {
				delegate.RDVDback();
			}
			return true;
		}
	}

	/**
	 * Drives the gallery mask in the response state, where dragging down pulls the stack toward
	 * the detail state.
	 */
	class DownGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {

			// Returning false from onDown lets the touch listener carry on, so the clickable mask
			// claims the gesture.
			detailOriginY = e.getY();
			detailDraggingY = e.getY();
			detailDragging = true;
			return false;

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			detailDraggingY = e2.getY();
			int offset = (int) (detailDraggingY - detailOriginY);

			// Only offsets from 0 to animationOffset move anything. Example: offset 200 with
			// animationOffset 678 gives a mask margin of -200 and a container margin of -478. The
			// mask shifts opposite to the container, so it stays fixed on screen and the event Y
			// values stay in one frame.
			if (offset >= 0 && offset <= animationOffset) {

				FrameLayout.LayoutParams galleryMaskLP = ((FrameLayout.LayoutParams) galleryMask
						.getLayoutParams());
				galleryMaskLP.topMargin = -offset;
				galleryMask.setLayoutParams(galleryMaskLP);

				LinearLayout.LayoutParams detailContainerLP = (LinearLayout.LayoutParams) detailContainer
						.getLayoutParams();
				detailContainerLP.topMargin = -animationOffset + offset;
				detailContainer.setLayoutParams(detailContainerLP);

			}

			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// A tap on the gallery mask returns the stack to the detail state.
			hideResponse();
			return false;
		}

	}

	/**
	 * Drives the reply mask in the detail state, where dragging up pushes the stack toward the
	 * response state.
	 */
	class UpGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {

			detailOriginY = e.getY();
			detailDraggingY = e.getY();
			detailDragging = true;
			return false;

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			detailDraggingY = e2.getY();
			int offset = (int) (detailOriginY - detailDraggingY);

			// Same clamp as the down drag. The mask margin goes +offset while the container goes
			// -offset, so the mask stays put under the finger.
			if (offset >= 0 && offset <= animationOffset) {

				FrameLayout.LayoutParams replyMaskLP = ((FrameLayout.LayoutParams) replyMask
						.getLayoutParams());
				replyMaskLP.topMargin = offset;
				replyMask.setLayoutParams(replyMaskLP);

				LinearLayout.LayoutParams detailContainerLP = (LinearLayout.LayoutParams) detailContainer
						.getLayoutParams();
				detailContainerLP.topMargin = -offset;
				detailContainer.setLayoutParams(detailContainerLP);

			}

			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// A tap on the reply mask slides the stack up to the response state.
			showResponse();
			return false;
		}

	}

}
