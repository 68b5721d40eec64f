/*
 * Takes a fetched JSON weather response and writes a one-line summary into the menu fragment's
 * weather view: a configured prefix, the temperature in whole degrees Celsius and the description.
 * A null response, or one missing the expected keys, shows a fallback app string instead and
 * leaves weatherText as it was.
 */
package au.com.welvavan.evie.PhoneUI;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.network.ObjectFetchTask;

import org.json.JSONException;
import org.json.JSONObject;

class WeatherCallback extends ObjectFetchTask
{
    final PhoneMenuFragment owner;

    WeatherCallback(final PhoneMenuFragment owner, final String url)
    {
        super(url);
        this.owner = owner;
    }

    @Override
    public void onObjectLoaded(final JSONObject object)
    {
        if (object == null) {
            owner.weatherView.setText(AppConfig.getInstance(owner.getActivity()).getAppString(AppLog.code549));
        } else {
            try {
                // parse the response
                final JSONObject weatherObject = object.getJSONArray("weather").getJSONObject(0);
                final JSONObject mainWeatherObject = object.getJSONObject("main");

                // getLong truncates a fractional Kelvin value: 295.9 becomes 295, then 295 -
                // 273.15 = 21.85, which the int cast shows as 21.
                long t = mainWeatherObject.getLong("temp");
                final float tempCelsius = (float) (t - 273.15);

                final String desc = weatherObject.getString("description");
                // The result reads as the prefix, a space, then for example "21°C - " followed by
                // the description.
                owner.weatherText = AppConfig.getInstance(owner.getActivity()).getStringValue(11, 1, 1) + " " + (int) tempCelsius + "\u00B0C" + " - " + desc;

                owner.weatherView.setText(owner.weatherText);

            } catch (final JSONException ex) {
                owner.weatherView.setText(AppConfig.getInstance(owner.getActivity()).getAppString(AppLog.code549));
            }
        }
    }
}
