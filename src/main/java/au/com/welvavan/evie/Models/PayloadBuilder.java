/*
 * Builds a request JSON object. It starts from AppConfig's default object, sets email and filename
 * keys, and collects data entries in an array that toJson attaches under "dataArray".
 */
package au.com.welvavan.evie.Models;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayloadBuilder {

    private JSONObject json;
    private JSONArray dataArray;

    public PayloadBuilder(Context context) {
        this.json = AppConfig.createDefaultJson(context);
        this.dataArray = new JSONArray();
    }

    public void setEmail(String email) throws JSONException {
        json.put("email", email);
    }

    public void setFilename(String filename) throws JSONException {
        json.put("filename", filename);
    }

    /**
     * Each call appends one object holding dataText and dataType, so entries keep the order of the
     * calls.
     */
    public void addData(String dataText, int dataType) throws JSONException {
        JSONObject dataJson = new JSONObject();
        dataJson.put("dataText", dataText);
        dataJson.put("dataType", dataType);
        this.dataArray.put(dataJson);
    }

    public JSONObject toJson() throws JSONException {
        // Returns the builder's own object, not a copy. Calling it again re-puts the same array,
        // so entries added later still appear.
        this.json.put("dataArray", this.dataArray);
        return json;
    }

}
