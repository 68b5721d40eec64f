/*
 * A web view that also feeds each touch event to a GestureDetector backed by SwipeGestureListener,
 * so swipes reach the LoadCallback given to the constructor.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import au.com.welvavan.evie.Models.LoadCallback;

public class SwipeView extends ObservableWebView{
	final private int minSwipeDistance = 100;
	final private int minSwipeVelocity = 100;
	GestureDetector.SimpleOnGestureListener gestureListener;
	GestureDetector gestureDetector;
	LoadCallback swipeListener;
	
	public SwipeView(Context context, LoadCallback swipeListener) { 
		super(context); 
		gestureListener = new SwipeGestureListener(this); 
		gestureDetector = new GestureDetector(context, gestureListener); 
		this.swipeListener = swipeListener;
	}
	
	@Override 
	public boolean onTouchEvent(MotionEvent me){  
		// The web view handles the touch first so its own scrolling keeps working. Its return
		// value is ignored, and the detector's result is returned instead.
		super.onTouchEvent(me); 
		return gestureDetector.onTouchEvent(me); 
	}
	
}
