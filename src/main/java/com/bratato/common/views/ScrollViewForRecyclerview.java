/*
 * A ScrollView that takes over a gesture once the finger has moved vertically farther than the
 * system touch slop from where it went down, so scrolling children such as a RecyclerView stop
 * receiving that drag. Each constructor reads the slop from ViewConfiguration, and
 * onInterceptTouchEvent compares each MOVE with the DOWN position.
 */
package com.bratato.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class ScrollViewForRecyclerview extends ScrollView {

	private int touchSlop;

	public ScrollViewForRecyclerview(Context context) {
		super(context);
		ViewConfiguration conf = ViewConfiguration.get(context);
		touchSlop = conf.getScaledTouchSlop();
	}

	public ScrollViewForRecyclerview(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration conf = ViewConfiguration.get(context);
		touchSlop = conf.getScaledTouchSlop();
	}

	public ScrollViewForRecyclerview(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		ViewConfiguration conf = ViewConfiguration.get(context);
		touchSlop = conf.getScaledTouchSlop();
	}

	private int downX;
	private int downY;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {

		int action = e.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) e.getRawX();
			// Screen coordinates, so the comparison does not depend on where this view sits.
			downY = (int) e.getRawY();
			break;

		case MotionEvent.ACTION_MOVE:
			// Take over vertical moves beyond the touch slop
			int moveY = (int) e.getRawY();
			// For example, with a slop of 16, down at 500 and a move to 520 gives 20, so the
			// gesture is taken.
			if (Math.abs(moveY - downY) > touchSlop) {
				return true;
			}
			break;
		}

		return super.onInterceptTouchEvent(e);
	}

}
