/*
 * Reloads an InlinePluginView each time its container is attached to a window, so the inline
 * content is fetched again whenever it reappears. Detaching only logs a message.
 */
package au.com.welvavan.evie.Core.contacts;

import android.view.View;

import au.com.welvavan.evie.Models.AppLog;

class AttachStateListener implements View.OnAttachStateChangeListener
{
    final InlinePluginView pluginView;

    AttachStateListener(InlinePluginView outerClass)
    {
        pluginView = outerClass;
    }

    @Override
    public void onViewAttachedToWindow(View v)
    {
        AppLog.logMessage("ADDING TO WINDOW");
        pluginView.reload();
    }

    @Override
    public void onViewDetachedFromWindow(View v)
    {
        AppLog.logMessage("REMOVING FROM WINDOW");
    }
}
