/*
 * Opens the weather provider's web site through LinkOpener, whichever view was clicked, using the
 * owner's activity as context.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;
import android.view.View;

import au.com.welvavan.evie.Models.LinkOpener;

class ForecastLinkListener implements View.OnClickListener {

    final WeatherPage owner;

    ForecastLinkListener(WeatherPage page) {
        owner = page;
    }

    @Override
    public void onClick(View view) {
        LinkOpener.openFile((Context) owner.getActivity(), "http://forecast.io/");
    }
}
