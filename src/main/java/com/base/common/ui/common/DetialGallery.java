/*
 * A Gallery that turns every fling into a one-item step and notifies a callback when the user
 * flings toward the next item. onFling maps the gesture direction to a D-pad key code and replays
 * it through onKeyDown, replacing the Gallery's own fling scrolling.
 */
package com.base.common.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class DetialGallery extends Gallery {
	public CallBack callBack;

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	public DetialGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	 /**
	  * True when the finger ended to the right of where it started, which steps to the previous
	  * item. For example, a start x of 300 and an end x of 500 gives true.
	  */
	 private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
	        return e2.getX() > e1.getX();
	    }
	  @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	        int keyEvent;
	        if (isScrollingLeft(e1, e2)) {
	            // Check if scrolling left
	            keyEvent = KeyEvent.KEYCODE_DPAD_LEFT;
	        } else { // Otherwise scrolling right
	        	// callBack is used with no null check, so setCallBack must be called before any
	        	// fling toward the next item. It runs before the step is made.
	        	callBack.execute();
	            keyEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
	        }
	        // Move a single item instead of flinging through several
	        onKeyDown(keyEvent, null);
	        // velocityX and velocityY are never read, so fling speed does not change the one-item
	        // step.
	        return false;
	    }

    public static interface CallBack {
        public void execute();
    }

}
