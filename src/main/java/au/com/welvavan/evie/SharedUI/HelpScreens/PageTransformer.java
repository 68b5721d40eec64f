/*
 * Shrinks pages as they move away from the centre: scale is 1 - 0.25 × |position|, so the current
 * page is at 1.0 and a neighbour at ±1 is at 0.75.
 */
package au.com.welvavan.evie.SharedUI.HelpScreens;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class PageTransformer implements ViewPager.PageTransformer
{
    final HelpScreenActivity activity;

    public PageTransformer(HelpScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void transformPage(View page, float position)
    {
        float scale = 1 - 0.25f * Math.abs(position);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
