/*
 * Gson-mapped description of a page's header, body and footer types, header URL, titles, plugin
 * data, floor plan arguments and extra query parameters. buildQueryString joins those parameters
 * for a URL.
 */
package au.com.welvavan.evie.Core;

import java.util.HashMap;
import java.util.Map;

public class PageHeader {
    @com.google.gson.annotations.SerializedName("headerType")
    public int headerType;

    @com.google.gson.annotations.SerializedName("headerUrl")
    public String headerUrl;

    @com.google.gson.annotations.SerializedName("title")
    public String title;

    @com.google.gson.annotations.SerializedName("subtitle")
    public String subtitle;

    @com.google.gson.annotations.SerializedName("bodyType")
    public int bodyType;

    @com.google.gson.annotations.SerializedName("footerType")
    public int footerType;

    @com.google.gson.annotations.SerializedName("additionalQueryString")
    public HashMap<String, String> additionalQueryString;

    @com.google.gson.annotations.SerializedName("pluginData")
    public String pluginData;

    @com.google.gson.annotations.SerializedName("floorplanArguments")
    public FloorplanArguments floorplanArguments;

    /**
     * Types start at -1 and strings at null, while the map and floor plan arguments are created
     * here so later reads do not meet null.
     */
    public PageHeader() {
        headerType = -1;
        headerUrl = null;
        title = null;
        subtitle = null;
        bodyType = -1;
        footerType = -1;
        additionalQueryString = new HashMap<>();
        pluginData = null;
        floorplanArguments = new FloorplanArguments();
    }

    public String buildQueryString() {

        if (additionalQueryString.size() == 0) {
            return "";
        }

        String output = "";
        for (Map.Entry<String, String> entry : additionalQueryString.entrySet()) {
            output += entry.getKey() + "=" + entry.getValue() + "&";
        }

        // Each entry adds "key=value&", so {a=1, b=2} gives "a=1&b=2" once the last "&" is cut;
        // HashMap order is not fixed and nothing is URL-encoded. The empty check above keeps
        // substring from getting -1.
        return output.substring(0, output.length() - 1);
    }
}
