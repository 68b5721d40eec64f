/*
 * Shrinks the whole pager slightly while a swipe is in progress and returns it to full size as the
 * page settles; selection and scroll-state events are ignored.
 */
package au.com.welvavan.evie.PhoneUI;

import androidx.viewpager.widget.ViewPager;

class PageScaleListener implements ViewPager.OnPageChangeListener
{
    final PhoneMenuFragment owner;

    PageScaleListener(final PhoneMenuFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels)
    {
        // Parabola that is 0 at either end of a swipe and 1 halfway: an offset of 0.5 gives scale
        // 0.9, and 0.25 gives 1 - 0.75 × 0.1 = 0.925.
        final float scaleFactor = (float) -Math.pow(positionOffset * 2.0f - 1.0f, 2.0) + 1.0f;
        owner.pager.setScaleX(1.0f - scaleFactor * 0.1f);
        owner.pager.setScaleY(1.0f - scaleFactor * 0.1f);
    }

    @Override
    public void onPageSelected(final int value)
    {

    }

    @Override
    public void onPageScrollStateChanged(final int value)
    {
    }
}
