/*
 * A custom on/off switch drawn from three bitmaps: one of two backgrounds, chosen by isOpen, with
 * a slider drawn at horizontal offset slideLeft. A tap reaches onClick through the view's own
 * click listener, flips the state and snaps the slider to the other end. A drag moves the slider,
 * clamped to [0, slideLeftMax]. On release it snaps to whichever end is nearer. isClick carries
 * the tap-or-drag decision from onTouchEvent to onClick.
 */
package com.garnera.cathobo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garnera.cathobo.R;

public class MySwitchButton extends View implements View.OnClickListener {

	private Paint paint;
	private Bitmap switch_background;
	private Bitmap switch_background2;
	private Bitmap slide_button;
	private int slideLeft = 0;
	private int slideLeftMax;
	private boolean isOpen = false;
	private boolean isClick = false;
	
	private int firstX;
	private int moveX;
	
	public MySwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		paint = new Paint();
		switch_background = BitmapFactory.decodeResource(getResources(), R.drawable.switch_background);
		switch_background2 = BitmapFactory.decodeResource(getResources(), R.drawable.switch_background2);
		slide_button = BitmapFactory.decodeResource(getResources(), R.drawable.slide_button);
		// The slider travels across the background minus its own width, e.g. 100 px background and
		// 40 px slider give offsets 0 to 60.
		slideLeftMax = switch_background.getWidth()-slide_button.getWidth();
		
		this.setOnClickListener(this);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The view is always exactly the background bitmap's size, whatever the parent allows.
		setMeasuredDimension(switch_background.getWidth(), switch_background.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(isOpen){
			canvas.drawBitmap(switch_background, 0, 0, paint);
		}else{
			canvas.drawBitmap(switch_background2, 0, 0, paint);
		}
		
		canvas.drawBitmap(slide_button, slideLeft, -3, paint);
	}


	@Override
	public void onClick(View v) {
		// Only taps act here, because a drag has already cleared isClick and the release step has
		// set the final state.
		if(isClick){
			if(isOpen){
				slideLeft = 0;			
			}else{
				slideLeft = slideLeftMax;
			}
			isOpen = !isOpen;
			invalidate();
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			firstX = (int) event.getX();
			moveX = firstX;
			isClick = true;
			break;
		case MotionEvent.ACTION_MOVE:
			int x = (int) event.getX();
			// a move of more than 6px turns the gesture into a drag
			if(Math.abs(x-firstX) > 6){
				isClick = false;
			}
			// The delta is measured from the previous move event, not from the down point, so the
			// slider follows the finger step by step.
			int offsetX = x-moveX;
			slideLeft += offsetX;
				
			if(slideLeft < 0){
				slideLeft = 0;
			}else if(slideLeft > slideLeftMax){
				slideLeft = slideLeftMax;
			}
			invalidate();
			moveX = x;
			break;
		case MotionEvent.ACTION_UP:
			if(!isClick){
			// With slideLeftMax 60, offset 31 opens the switch; offset 30 closes it, since 30 > 30
			// is false.
			if(slideLeft > slideLeftMax/2){
				isOpen = true;
				slideLeft = slideLeftMax;
			}else if(slideLeft <= slideLeftMax/2){
				isOpen = false;
				slideLeft = 0;
			}
			invalidate();
			}
			break;
		default:
			break;
		}
		// Consuming every event keeps the MOVE and UP events of the gesture coming to this view.
		return true;
	}
}
