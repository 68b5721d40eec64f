package au.com.welvavan.evie.Views;

import android.view.View;

/**
 * Interface view needed to be parallaxed
 */
public interface ParallaxView {

    /**
     * @return View
     */
    View getView();

    int getParallaxOffset();

    /**
     * Matches View.getHeight, so a View subclass satisfies it without extra code.
     */
    int getHeight();


    /**
     * Sets the parallax offset of the view.
     * @param offset int
     */
    void setParallaxOffset(int offset);

}
