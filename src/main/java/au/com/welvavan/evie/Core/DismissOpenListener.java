/*
 * Click handler that dismisses its dialog and then either opens the stored URL through LinkOpener
 * or, when the URL is missing, exports the document for the stored module id.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import au.com.welvavan.evie.Models.LinkOpener;
import au.com.welvavan.evie.Views.MaterialAlertDialog;

class DismissOpenListener implements View.OnClickListener {

    final MaterialAlertDialog dialog;
    final String url;
    final Context context;
    final int moduleId;

    DismissOpenListener(MaterialAlertDialog dialog, String url, Context context, int moduleId) {
        this.dialog = dialog;
        this.url = url;
        this.context = context;
        this.moduleId = moduleId;
    }

    @Override
    public void onClick(View button) {
        dialog.dismiss();
        // TextUtils.isEmpty treats null and "" alike, so both fall back to the export.
        if (TextUtils.isEmpty(url)) {
            PageLauncher.exportDocument(context, moduleId);
        }
        else {
            LinkOpener.openFile(context, url);
        }
    }
}
