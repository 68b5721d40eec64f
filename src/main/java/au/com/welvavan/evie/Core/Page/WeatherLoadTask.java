/*
 * Fetches forecasts for the page's location list. On arrival it hides the spinner, stores the
 * forecasts on the WeatherPage so a rebuild can reuse them without refetching, and renders them.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;

import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.network.ForecastTask;

import java.util.ArrayList;

import org.json.JSONObject;

class WeatherLoadTask extends ForecastTask {

    final WeatherPage owner;

    WeatherLoadTask(WeatherPage page, Context context, ArrayList<Module> forecastLocations) {
        super(context, forecastLocations);
        owner = page;
    }

    @Override
    public void onForecasts(ArrayList<JSONObject> forecasts) {
        owner.hideSpinner();
        owner.forecasts = forecasts;
        owner.showForecasts();
    }

}
