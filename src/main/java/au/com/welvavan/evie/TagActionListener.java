/*
 * Passes the TileConfig stored in a clicked view's tag to the loader's handlePortalItem.
 */
package au.com.welvavan.evie;

import android.view.View;

import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.screens.TileConfig;

class TagActionListener implements View.OnClickListener {
    final Loader loader;

    TagActionListener(Loader loader) {
        this.loader = loader;
    }

    @Override
    public void onClick(View view) {
        try {
            // Any exception is logged by its message and the click is otherwise dropped. This
            // includes a ClassCastException from a tag that is not a TileConfig and any error
            // thrown by handlePortalItem.
            TileConfig config = (TileConfig) view.getTag();
            loader.handlePortalItem(config);
        } catch (Exception ex) {
            AppLog.logMessage(ex.getMessage());
        }
    }
}
