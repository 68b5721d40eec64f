/*
 * Expects the clicked view's tag to be the Integer index of a forecast, and opens that forecast
 * through WeatherPage.openForecast.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class DayClickListener implements View.OnClickListener {

    final WeatherPage owner;

    DayClickListener(WeatherPage page) {
        owner = page;
    }

    @Override
    public void onClick(View view) {
        int idx = (Integer)view.getTag();
        WeatherPage.openForecast(owner, idx);
    }
}
