/*
 * Holds one tile's settings read from JSON and maps the tile's type name to an integer code.
 */
package au.com.welvavan.evie.Models.screens;

import org.json.JSONException;
import org.json.JSONObject;

public class TileConfig {
    public int type, height, marginTop = 0;
    public float alpha = 1;
    public String image, tileId;
    public boolean visible = false;

    /**
     * type, image, id and height are required, and a missing one throws JSONException. marginTop,
     * visible and alpha keep their current values when absent, which on a new object are 0, false
     * and 1.
     */
    public void load(JSONObject input) throws JSONException {
        type = parseType(input.getString("type"));
        image = input.getString("image");
        tileId = input.getString("id");
        height = input.getInt("height");
        if (input.has("marginTop")) {
            marginTop = input.getInt("marginTop");
        }
        if (input.has("visible")) {
            visible = input.getBoolean("visible");
        }
        if (input.has("alpha")) {
            alpha = (float)input.getDouble("alpha");
        }
    }

    public static int parseType(String typeName) {
        // Matching ignores case, so "QR" becomes "qr" and returns 4.
        String cleanTypeName = typeName.toLowerCase();
        if (cleanTypeName.equals("image")) {
            return 0;
        } else if (cleanTypeName.equals("project")) {
            return 1;
        } else if (cleanTypeName.equals("screen")) {
            return 2;
        } else if (cleanTypeName.equals("code")) {
            return 3;
        } else if (cleanTypeName.equals("qr")) {
            return 4;
        } else if (cleanTypeName.equals("viewall")) {
            return 5;
        } else if (cleanTypeName.equals("back")) {
            return 6;
        } else if (cleanTypeName.equals("comingsoon")) {
            return 7;
        }
        // Unrecognised names fall back to 1, the same code as "project".
        return 1;
    }
}
