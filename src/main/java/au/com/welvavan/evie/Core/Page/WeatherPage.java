/*
 * Serves two roles. As a list page it fetches forecasts for its location modules once, through
 * WeatherLoadTask, and shows a card per location with a details button. Pressing the button opens
 * a child WeatherPage built from the child template and given that location's forecast. A page
 * given a forecast through setForecast instead lists that forecast's daily entries.
 * buildContentLayout chooses the role from which of the forecast and forecasts fields is set.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.callbacks.ScrollablePage;
import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Core.PageLauncher;
import au.com.welvavan.evie.Core.PageTemplate;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static au.com.welvavan.evie.Models.Formatting.formatPercent;
import static au.com.welvavan.evie.Models.Formatting.formatTemperature;
import static au.com.welvavan.evie.Models.Formatting.weatherIconFor;

public class WeatherPage extends ScrollablePage {
    /**
     * Set through setForecast; when present, the page shows the daily breakdown of this one
     * forecast.
     */
    JSONObject forecast;
    /**
     * Forecasts returned by WeatherLoadTask for listItems; an index into this list is also used as
     * an index into listItems.
     */
    ArrayList<JSONObject> forecasts;

    static void openForecast(WeatherPage page, int idx) {
        page.handleAction(idx);
    }

    @Override
    public void buildContentLayout(RelativeLayout newLayout) {
        super.buildContentLayout(newLayout);

        // A detail page never fetches, and a list page fetches only the first time, redrawing from
        // stored forecasts afterwards.
        if (forecast != null) {
            reset();
        } else if (forecasts == null) {
            showLoading();
            new WeatherLoadTask(this, getActivity(), listItems).execute();
        } else {
            showForecasts();
        }
    }

    private void reset() {
        ContentBuilder contentBuilder = new ContentBuilder(getActivity(), contentLayout2);
        contentBuilder.reset();

        try {
            JSONArray dailyResults = forecast.getJSONObject("daily").getJSONArray("data");
            SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
            // Day names are formatted in GMT after the location's offset is added to the
            // timestamp, so they show the local day at the forecast location rather than on the
            // device.
            dayFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            double offset = forecast.getDouble("offset");
            for (int i = 0; i < dailyResults.length(); i++) {
                JSONObject day = dailyResults.getJSONObject(i);
                // Time is in Unix seconds and offset in hours: time 1000000 with offset 10 gives
                // (1000000 + 36000) * 1000 = 1036000000 ms.
                Date date = new Date((long)((day.getLong("time") + (offset * 60 * 60)) * 1000));
                contentBuilder.addBodyText(dayFormat.format(date), false, true);
                contentBuilder.addLargeText(day.getString("summary"), true);
                String leftText = "Min:\nMax:\nHumidity:  ";
                String rightText = String.format("%s\n%s\n%s", formatTemperature(day.getString("temperatureMin")), formatTemperature(day.getString("temperatureMax")), formatPercent(day.getDouble("humidity")));
                int iconId = weatherIconFor(day.getString("icon"));
                contentBuilder.addWeatherCard(inflater, leftText, rightText, iconId);
                // Dividers go only between days, not after the last.
                if (i < (dailyResults.length()-1)) {
                    contentBuilder.addDivider();
                }
            }
        } catch (JSONException e) {
            contentBuilder.addBodyText(AppConfig.getInstance(getContext()).getAppString(AppLog.STR_WEATHER_DECODE_FAILED), false, true);
        }

        contentBuilder.flushViews();
    }

    public void setForecast(JSONObject forecastEntry) {
        forecast = forecastEntry;
    }

    /**
     * Loads the child template; if it cannot be loaded, the tap does nothing.
     */
    private void handleAction(int idx) {
        PageTemplate forecastLayout = PageLauncher.loadLayout(getActivity(), layoutInfo.childTemplateId);
        if(forecastLayout == null){
            return;
        }
        // The same index selects the forecast and the module id from listItems, so the two lists
        // must line up.
        JSONObject forecastEntry = forecasts.get(idx);
        WeatherPage forecastPage = new WeatherPage();
        forecastPage.configure(forecastLayout, listItems.get(idx).getModuleId(), null);
        forecastPage.setForecast(forecastEntry);
        // The detail page is pushed at the next page index.
        getHostActivity().addFragment(forecastPage, pageIndex + 1, true);
    }

    public void showForecasts(){
        // The forecast callback may arrive after the page is detached.
        if(getActivity() == null){
            return;
        }

        ContentBuilder contentBuilder = new ContentBuilder(getActivity(), contentLayout2);
        contentBuilder.reset();

        // Null and empty forecast lists both show the no-records text.
        if(forecasts == null || forecasts.size() < 1){
            contentBuilder.addBodyText(AppConfig.getInstance(getContext()).getAppString(AppLog.STR_NO_RECORDS), false, true);
            contentBuilder.flushViews();
        }else{
            try {
                DayClickListener cl = new DayClickListener(this);

                LayoutInflater inflater = LayoutInflater.from(getActivity());
                AppConfig appConfig = AppConfig.getInstance(getActivity());

                for(int j = 0; j < forecasts.size(); j++){
                    JSONObject entry = forecasts.get(j);

                    JSONObject current = entry.getJSONObject("currently");
                    // Min and max come from the first daily entry.
                    JSONObject thisDay = entry.getJSONObject("daily").getJSONArray("data").getJSONObject(0);

                    String leftText = AppConfig.getInstance(getContext()).getAppString(AppLog.STR_WEATHER_CURRENT) + "  \n" +
                            AppConfig.getInstance(getContext()).getAppString(AppLog.STR_WEATHER_MIN) + "\n" +
                            AppConfig.getInstance(getContext()).getAppString(AppLog.STR_WEATHER_MAX);

                    String rightText = String.format("%s\n%s\n%s", formatTemperature(current.getString("temperature")), formatTemperature(thisDay.getString("temperatureMin")), formatTemperature(thisDay.getString("temperatureMax")));

                    // The title is config value 1 of the child template for the module id carried
                    // in the forecast entry.
                    contentBuilder.addBodyText(appConfig.getStringValue(layoutInfo.childTemplateId, entry.getInt("moduleId"), 1), false, true);
                    contentBuilder.addLargeText(current.getString("summary"), true);
                    int iconId = weatherIconFor(current.getString("icon"));
                    contentBuilder.addWeatherCard(inflater, leftText, rightText, iconId);

                    // Passes index j as the button's value; DayClickListener expects that index
                    // back as the view's tag.
                    contentBuilder.addGenericButtonDefault(inflater, appConfig.getAppString(AppLog.STR_VIEW_DETAILS), j, "bi_13.png", cl);

                    // Unlike the daily list, a divider follows every location, which also
                    // separates the last one from the forecast link button.
                    contentBuilder.addDivider();
                }

                contentBuilder.addGenericButtonDefault(inflater, AppConfig.getInstance(getContext()).getAppString(AppLog.STR_FORECAST_LINK), null, "bi_34.png", new ForecastLinkListener(this));
                contentBuilder.flushViews();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
