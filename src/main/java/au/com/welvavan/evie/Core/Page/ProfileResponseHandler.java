package au.com.welvavan.evie.Core.Page;

import android.widget.Toast;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProfileResponseHandler extends com.c.a.a.p {

    final ImageHeaderFragment owner;

    ProfileResponseHandler(ImageHeaderFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void a(int i, a.a.a.a.e_2[] headers, JSONObject data) {
        if (owner.t() == null) {
            return;
        }
        try {
            int response = data.getInt("response");
            if (response != 200) {
                Toast.makeText(owner.t(), AppConfig.getInstance(owner.r()).getAppString(AppLog.code601), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            AppLog.logMessage(e.getMessage());
            Toast.makeText(owner.t(), AppConfig.getInstance(owner.r()).getAppString(AppLog.code601), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void a(int i, a.a.a.a.e_2[] headers, String data, Throwable throwable) {
        Toast.makeText(owner.t(), AppConfig.getInstance(owner.r()).getAppString(AppLog.code601), Toast.LENGTH_LONG).show();
        owner.hideSpinner();
        com.bugsnag.android.p.a(throwable);
        super.a(i, headers, data, throwable);
    }

    @Override
    public void a(int i, a.a.a.a.e_2[] headers, Throwable throwable, JSONArray data) {
        Toast.makeText(owner.t(), AppConfig.getInstance(owner.r()).getAppString(AppLog.code601), Toast.LENGTH_LONG).show();
        owner.hideSpinner();
        com.bugsnag.android.p.a(throwable);
        super.a(i, headers, throwable, data);
    }

    @Override
    public void a(int i, a.a.a.a.e_2[] headers, Throwable throwable, JSONObject data) {
        Toast.makeText(owner.t(), AppConfig.getInstance(owner.r()).getAppString(AppLog.code601), Toast.LENGTH_LONG).show();
        owner.hideSpinner();
        com.bugsnag.android.p.a(throwable);
        super.a(i, headers, throwable, data);
    }

    @Override
    public void a() {
        owner.hideSpinner();
    }
}
