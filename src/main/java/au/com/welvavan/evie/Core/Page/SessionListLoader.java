/*
 * Fetches JSON from the given URL and passes the loaded object to the owning SessionListPage's
 * populateSessions.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.network.ObjectFetchTask;

import org.json.JSONObject;

class SessionListLoader extends ObjectFetchTask
{
    final SessionListPage page;

    SessionListLoader(SessionListPage host, String url) {
        super(url);
        page = host;
    }

    @Override
    public void onObjectLoaded(JSONObject jsonObject) {
        page.populateSessions(jsonObject);
    }
}
