/*
 * Callback for server requests: received items, per-URL results with priority and cache origin,
 * project selection, finish and errors.
 */
package au.com.welvavan.evie.Models;

import org.json.JSONArray;

public interface ServerCallback
{
    void onItemsReceived(JSONArray items);
    void onResult(String url, String data, int priority, boolean fromCache);
    void onSelectProject();
    void onFinish();
    void onError(String text);
}
