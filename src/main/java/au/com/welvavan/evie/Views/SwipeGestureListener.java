/*
 * Turns flings on a SwipeView into calls on its LoadCallback. Right, left, down and up flings call
 * onLoadFinished, onLoadRequested, onLoadStarted and onLoadFailed. Whichever of horizontal or
 * vertical travel is larger decides the axis. A fling counts only with a speed of at least 100
 * px/s on that axis and travel of at least 100 px horizontally, or more than 100 px vertically.
 */
package au.com.welvavan.evie.Views;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener { 
    
	final SwipeView swipeView;
	
	SwipeGestureListener(SwipeView swipeView){
		super();
		this.swipeView = swipeView;
	}
	
	@Override 
	public boolean onDown(MotionEvent e) { 
		// Returning true from onDown lets GestureDetector go on to report the fling.
		return true; 
	} 
  
    @Override  
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { 
        try {  
            float diffX = e2.getX() - e1.getX(); 
			float diffY = e2.getY() - e1.getY(); 
  
			// Example: 150 px right and 40 px down is horizontal, so at 300 px/s it calls
			// onLoadFinished.
			if (Math.abs(diffX) > Math.abs(diffY)) {  
                if (Math.abs(velocityX) >= 100.0F && Math.abs(diffX) >= 100.0F) { 
                    if (diffX > 0)
                        swipeView.swipeListener.onLoadFinished();
                    else 
                        swipeView.swipeListener.onLoadRequested();
                } 
            } else {  
                if (Math.abs(velocityY) >= 100.0F && Math.abs(diffY) > 100.0F) { 
                    if (diffY > 0)
                        swipeView.swipeListener.onLoadStarted();
                    else
                        swipeView.swipeListener.onLoadFailed();
                } 
            } 
        } catch (Exception e) { 
			
        } 
        // Every fling is reported as consumed, even one that matched no direction or threw an
        // exception that was swallowed above.
        return true;
    }  
}
