/*
 * Click handler that calls the footer callback's onOpen. It reads the callback at click time, so a
 * later setter call takes effect.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.view.View;

class FloorplanFooterDirectClickListener
        implements View.OnClickListener
{

    final FloorplanFooter footer;

    FloorplanFooterDirectClickListener(FloorplanFooter footer) {
        this.footer = footer;
    }

    @Override
    public void onClick(View view)
    {
        if (footer.callback != null) {
            footer.callback.onOpen();
        }
    }
}
