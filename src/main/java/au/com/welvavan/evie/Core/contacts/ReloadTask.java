/*
 * String fetch started by InlinePluginView.reload. It logs the result and passes it, null
 * included, to refresh, which on null falls back to cached or fallback markup.
 */
package au.com.welvavan.evie.Core.contacts;

import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.network.StringFetchTask;

class ReloadTask extends StringFetchTask
{
    final InlinePluginView plugin;

    ReloadTask(InlinePluginView outerClass, final String url)
    {
        super(url);
        plugin = outerClass;
    }

    @Override
    public void onStringLoaded(String result)
    {
        AppLog.logMessage("Result was " + (result == null ? "Null" : result));
        plugin.refresh(result);
    }
}
