/*
 * Draggable floating TextView whose window position comes from the application's shared
 * WindowManager.LayoutParams. Drags shift those params by the finger's movement, relayout the
 * window and persist the position through the application's ConfigController; a long press opens
 * PageMonitor. The application context must be an AlderoApplication for the constructor's casts.
 */
package com.aldero.flow.ikaka;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.aldero.constants.AlderoApplication;
import com.aldero.coolhu.PageMonitor;
import com.dradelin.koohoo.R;

/**
 * 悬浮框view
 * 
 */
public class FloatView extends TextView implements OnLongClickListener{
	
	private float mTouchStartX;
	private float mTouchStartY;
	
	private WindowManager windowManager= null;
	private ConfigController configController = null;
	private WindowManager.LayoutParams wmParams = null;
	
	public FloatView(Context context){
		super(context);
		
		windowManager = (WindowManager) getContext().getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		configController = ((AlderoApplication) getContext().getApplicationContext()).getConfigController();
		
		wmParams = ((AlderoApplication) getContext().getApplicationContext()).getMywmParams();
		
		getPaint().setTextSize(15);
		setTextColor(getResources().getColor(R.color.black));
		setBackgroundResource(R.drawable.desktop_text_bg);
		setPadding(10, 5, 0 ,5);
		setOnLongClickListener(this);
		setGravity(Gravity.CENTER);
	}
	
	private void updateViewPosition(float x, float y) {
		// The compound assignment casts back to int, so each delta's fraction is dropped; x and y
		// are then committed to preferences in two separate calls.
		wmParams.x += x;
		wmParams.y += y;

		windowManager.updateViewLayout(this, wmParams);
		
		configController.setX(wmParams.x);
		configController.setY(wmParams.y);
	}

	@Override
	public boolean onLongClick(View v) {
		// NEW_TASK is needed because the view's context need not be an activity.
		Intent intent = new Intent(v.getContext(), PageMonitor.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		getContext().startActivity(intent);
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchStartX = event.getRawX();
			mTouchStartY = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			updateViewPosition(event.getRawX() - mTouchStartX, event.getRawY() - mTouchStartY);
			mTouchStartX = 0;
			mTouchStartY = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Resetting the start point makes each MOVE apply only the step since the last event:
			// down at (100,200), then move to (110,215), shifts x by 10 and y by 15.
			updateViewPosition(event.getRawX() - mTouchStartX, event.getRawY() - mTouchStartY);
			mTouchStartX = event.getRawX();
			mTouchStartY = event.getRawY();
			break;
		}
		// Passing the event on keeps long-click detection working.
		return super.onTouchEvent(event);
	}

}
