/*
 * Builds one screen's settings from JSON: its id, its tiles (each parsed by TileConfig.load), a
 * type and an optional password.
 */
package au.com.welvavan.evie.Models.screens;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenConfig {
    public String screenId;
    public ArrayList<TileConfig> tiles;
    public int type = 0;
    public String password = "";

    public void load(JSONObject input) throws JSONException {
        screenId = input.getString("id");
        // The tile list is replaced on every load, but type and password keep earlier values when
        // their keys are absent. A tile that fails to parse throws and leaves tiles partly filled.
        tiles = new ArrayList<>();
        JSONArray tilesJson = input.getJSONArray("tiles");
        for (int i = 0; i < tilesJson.length(); i++) {
            JSONObject tileData = tilesJson.getJSONObject(i);
            TileConfig tile = new TileConfig();
            tile.load(tileData);
            tiles.add(tile);
        }
        if (input.has("type")) {
            String newType = input.getString("type");
            type = parseType(newType);
        }
        if (input.has("password")) {
            password = input.getString("password");
        }
    }

    public static int parseType(String typeName) {
        return 0;
    }
}
