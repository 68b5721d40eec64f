/*
 * Fetches a forecast JSON for each given module on a background thread and hands the list to
 * onForecasts once the task finishes. Each module's coordinates come from AppConfig, and each
 * forecast is tagged with its moduleId so callers can match it to its module.
 */
package au.com.welvavan.evie.Models.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.modules.Module;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public abstract class ForecastTask extends AsyncTask<Void, Void, Void> {
    Context context;
    ArrayList<JSONObject> forecasts;
    ArrayList<Module> modules;

    public ForecastTask(Context context, ArrayList<Module> modules) {
        this.context = context;
        this.modules = modules;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            AppConfig config = AppConfig.getInstance(context);
            forecasts = new ArrayList<>();
            for (Module module : modules) {
                int templateId = module.getTemplateId();
                int moduleId = module.getModuleId();
                // The module's config values 120 and 121 are read as strings and put into the
                // forecast URL template.
                String latitude = config.getStringValue(templateId, moduleId, 120);
                String longitude = config.getStringValue(templateId, moduleId, 121);
                // Locale.ENGLISH stops the format call from localizing anything it inserts.
                String url = String.format(Locale.ENGLISH, ApiUrls.getForecastUrl(), latitude, longitude);
                Log.i("WELVAVAN", "forecast: " + latitude + "," + longitude);
                JSONObject forecast = AppUtils.fetchJson(url);
                // A module whose fetch returns null is skipped, so the list can be shorter than
                // modules.
                if (forecast != null) {
                    forecast.put("moduleId", moduleId);
                    forecasts.add(forecast);
                }
            }
        } catch (Exception e) {
            // An exception stops the loop but keeps the forecasts fetched so far. If
            // AppConfig.getInstance throws, forecasts is still null when onForecasts runs.
            Log.i("WELVAVAN", String.valueOf(e.getMessage()), e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        onFetched(result);
    }

    protected void onFetched(Void aVoid) {
        onForecasts(forecasts);
    }

    public abstract void onForecasts(ArrayList<JSONObject> forecasts);
}
