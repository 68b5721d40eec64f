/*
 * Holds one page template's layout settings, read from a JSON object by parse. Required integer
 * keys throw JSONException when absent. Missing notesType, favType, shareType, bundle, subheader
 * elements and content groups fall back to zero, an empty string or empty lists. A non-empty
 * bundle also builds a NestedViewQuery with Gson, and findElementByType searches the parsed
 * content groups.
 */
package au.com.welvavan.evie.Core;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import au.com.welvavan.evie.Models.bundle.NestedViewQuery;

public class PageTemplate {
    public int templateId;
    public int parentTemplateId;
    public int childTemplateId;
    public int pageType;
    public int categoryType;
    public int pageStyle;
    public int headerType;
    public int notesType;
    public int favType;
    public int shareType;

    public boolean hasBanner;
    public boolean hasDocuments;

    public String bundle;

    public int headerHeight;
    public int headerTemplateId;
    public int footerHeight;
    public boolean hideHeader;
    public boolean hideFooter;
    public int columnCount;
    public int rowHeight;
    public int listStyle;
    public int backgroundColor;
    public int iconId;

    public ArrayList<SubheaderElement> subheaderElements;
    public ArrayList<ArrayList<SubheaderElement>> contentGroups;
    public NestedViewQuery viewModelQuery;

    public void parse(JSONObject json) throws JSONException {

        templateId = json.getInt("templateId");
        parentTemplateId = json.getInt("parentTemplateId");
        childTemplateId = json.getInt("childTemplateId");

        pageType = json.getInt("pageType");
        pageStyle = json.getInt("pageStyle");
        headerType = json.getInt("headerType");
        // Flags arrive as integers and only 1 means true, so 0 and 2 both give false.
        hasBanner = json.getInt("hasBanner") == 1;

        hasDocuments = json.getInt("hasDocuments") == 1;
        categoryType = json.getInt("categoryType");

        // A missing notesType, favType or shareType becomes 0, and a missing bundle becomes an
        // empty string, which later means no view query is built.
        if (json.has("notesType")) {
            notesType = json.getInt("notesType");
        }
        else {
            notesType = 0;
        }
        if (json.has("favType")) {
            favType = json.getInt("favType");
        }
        else {
            favType = 0;
        }
        if (json.has("shareType")) {
            shareType = json.getInt("shareType");
        }
        else {
            shareType = 0;
        }
        if (json.has("bundle")) {
            bundle = json.getString("bundle");
        }
        else {
            bundle = "";
        }

        if (json.has("subheaderElements")) {
            subheaderElements = parseElements(json.getJSONArray("subheaderElements"));
        }
        else {
            subheaderElements = new ArrayList<>();
        }

        /* Configure content groups */
        contentGroups = new ArrayList<>();

        if (json.has("contentGroups")) {

            JSONArray array = json.getJSONArray("contentGroups");
            for (int i = 0; i < array.length(); i++) {
                contentGroups.add(parseElements(array.getJSONArray(i)));
            }
        }

        /* If this is a bundle, parse the list arguments */
        if (!bundle.isEmpty()) {

            // A bundle without viewModelQuery still gets a query object, because Gson reads "{}"
            // into a NestedViewQuery with default field values. With an empty bundle
            // viewModelQuery is not assigned, so a fresh template keeps null there.
            String queryArguments = "{}";
            if (json.has("viewModelQuery")) {
                JSONObject args = json.getJSONObject("viewModelQuery");
                queryArguments = args.toString();
            }

            com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
            viewModelQuery = gson.fromJson(queryArguments, NestedViewQuery.class);
        }
    }

    /**
     * Parses each array item in order into a new SubheaderElement; a malformed item throws and
     * aborts the whole parse.
     */
    private ArrayList<SubheaderElement> parseElements(JSONArray array) throws JSONException {
        ArrayList<SubheaderElement> result = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {

            //Parse the JSON object into a subheader element
            SubheaderElement element = new SubheaderElement();
            element.parse(array.getJSONObject(i));

            result.add(element);
        }

        return result;
    }

    /**
     * Returns the first element with the given type, scanning groups and then their elements in
     * order; subheaderElements are not searched, and null means no match.
     */
    public SubheaderElement findElementByType(int targetType) {
        for (ArrayList<SubheaderElement> elements : contentGroups) {
            for (SubheaderElement element : elements) {
                if (element.elementType == targetType) {
                    return element;
                }
            }
        }

        return null;
    }

}
