/*
 * Reacts to pager movement. On phones it pans the background image along with scroll progress; it
 * also slides the done button in as the last page approaches, and it drives the swipe assist timer
 * and button.
 */
package au.com.welvavan.evie.SharedUI.HelpScreens;

import android.graphics.Matrix;

import androidx.viewpager.widget.ViewPager;

import au.com.welvavan.kings0615.R;

public class PageChangeListener implements ViewPager.OnPageChangeListener
{
    final HelpScreenActivity activity;

    public PageChangeListener(HelpScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int pagePos, float offset, int offsetPixels)
    {

        if (activity.backgroundImage != null && !activity.getResources().getBoolean(R.bool.is_tablet))
        {
            // Uses the same fill-height scale as the background layout listener.
            float scaling = activity.backgroundImage.getMeasuredHeight() / (float)activity.backgroundImage.getDrawable().getIntrinsicHeight();
            // Each page advances the image by intrinsic height over page count, in drawable
            // pixels. For example, a 600px drawable with 4 pages, on page 1 at offset 0.5, gives
            // 1.5 × 150 = 225.
            float imageOffset = (pagePos + offset) * (activity.backgroundImage.getDrawable().getIntrinsicHeight() / (float)activity.viewPager.getAdapter().getCount());
            Matrix transform = activity.backgroundImage.getImageMatrix();
            transform.setTranslate(-imageOffset, 0);
            // Translating before scaling keeps the offset in drawable units and then scales it
            // along with the image.
            transform.postScale(scaling, scaling);
            activity.backgroundImage.invalidate();
        }

        if ((pagePos >= activity.viewPager.getAdapter().getCount() - 1 && offset < 0)
                || (pagePos == activity.viewPager.getAdapter().getCount() - 2 && offset > 0))
        {
            // When moving forward from the second-to-last page, an offset of 0.25 leaves the
            // button 0.75 of its height below its resting spot.
            activity.doneButton.setTranslationY((1 - offset) * activity.doneButton.getMeasuredHeight());
        }
    }

    @Override
    public void onPageSelected(int i)
    {

        // Landing on the last page fully shows the done button; any other page starts the swipe
        // assist countdown again.
        if (i >= activity.viewPager.getAdapter().getCount() - 1)
        {
            // Show the done button
            activity.doneButton.setTranslationY(0);
        }
        else
        {
            // Reset the timer on page change
            activity.autoAdvanceTimer.start();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i)
    {
        // Any state other than 0, which is idle, means the pager is dragging or settling.
        if (i != 0)
        {
            // Stop the swipe assist timer
            activity.autoAdvanceTimer.cancel();

            // Hide the next page button
            activity.hideSwipeAssist();
        }
    }
}
