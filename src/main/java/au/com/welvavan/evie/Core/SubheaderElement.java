/*
 * One page element read from JSON: name, element type, sub type and resource id, all required, so
 * a missing key makes parse throw JSONException.
 */
package au.com.welvavan.evie.Core;

import org.json.JSONException;
import org.json.JSONObject;

public class SubheaderElement {

    public String elementName;
    public int elementType;
    public int subType;
    public int resourceId;

    public void parse(JSONObject json) throws JSONException {

        elementName = json.getString("elementName");
        elementType = json.getInt("elementType");
        subType = json.getInt("subType");
        resourceId = json.getInt("resourceId");
    }
}
