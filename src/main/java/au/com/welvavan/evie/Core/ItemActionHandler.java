/*
 * Runs the step that comes before opening for one sub-module and reports the outcome to an
 * ItemActionListener. dispatch picks the step from the item's template id: a one-time dialog, a
 * check on whether another module was viewed, an asynchronous session check, or an external link.
 * Any other id advances at once. Each path ends in onAccept with a target section and row, or in
 * onAdvance to move on. The handled flag links complete and finishStep.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.links.ExternalLinkOpener;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleStatus;
import au.com.welvavan.evie.Views.EvieLoginDialog;

public class ItemActionHandler {

    Module item;
    private Module firstItem;
    /**
     * Set by complete and cleared by finishStep. If complete ran first, finishStep skips
     * onAdvance, so an accepted link does not also advance.
     */
    private boolean handled = false;
    Context context;
    ItemActionListener callback;

    public ItemActionHandler(
            Context context,
            Module firstItem,
            Module item,
            ItemActionListener callback
    ) {
        this.context = context;
        this.firstItem = firstItem;
        this.item = item;
        this.callback = callback;
    }

    public void dispatch() {
        switch (item.getTemplateId()) {
            case 950:
                showDialog();
                break;

            case 951:
                checkAccess();
                break;

            case 952:
                loadAsync();
                break;

            case 953:
                openLink();
                break;

            // Template ids other than 950 to 953 need no step, so the sequence advances straight
            // away.
            default:
                callback.onAdvance();
        }
    }

    protected void openLink() {
        AppConfig config = AppConfig.getInstance(context);
        String url = config.getModuleStringValue(item, 220);
        // With no URL there is nothing to open, so the step counts as skipped.
        if (url == null || url.isEmpty()) {
            finishStep();
            return;
        }
        ExternalLinkOpener.open(context, url, new ItemActionCallback(this));
    }

    protected void finishStep() {
        if (! handled) {
            callback.onAdvance();
        }
        handled = false;
    }

    protected void complete(int sectionIndex, int rowIndex) {
        handled = true;
        callback.onAccept(sectionIndex, rowIndex);
    }

    protected void checkAccess() {
        AppConfig config = AppConfig.getInstance(context);
        // Flag 2 flips the meaning of the check. When set, values 131 and 132 are opened only if
        // the redirect module was viewed. When clear, they are opened only if it was not. For
        // example, with the flag set and the module unviewed, the call advances.
        boolean actionOnSuccess = config.isModuleFlagSet(item, 2);

        int redirectsubSection = config.getModuleIntValue(item, 133);
        int redirectTemplateId = config.getModuleIntValue(item, 134);

        ModuleStatus status = new ModuleStatus();

        // The module is built from value 134 and then value 133; it counts as viewed only when
        // loadForModule found a record and its viewed flag is set.
        if (status.loadForModule(context,
                                 new Module(redirectTemplateId, redirectsubSection)) && status.viewed) {
            if (actionOnSuccess) {
                int section = config.getModuleIntValue(item, 131);
                int row = config.getModuleIntValue(item, 132);

                callback.onAccept(section, row);
            } else {
                callback.onAdvance();
            }

        } else {
            if (actionOnSuccess) {
                callback.onAdvance();
            } else {
                int section = config.getModuleIntValue(item, 131);
                int row = config.getModuleIntValue(item, 132);

                callback.onAccept(section, row);
            }
        }
    }

    protected void loadAsync() {
        new ItemLoadTask(this, context, item).execute();
    }

    protected void showDialog() {
        ModuleStatus status = new ModuleStatus();
        status.loadForModule(context, item);

        // Once the dialog is confirmed, ItemDialogCallback saves viewed as true, so later runs
        // skip the dialog and advance.
        if (status.viewed) {
            callback.onAdvance();
            return;
        }

        EvieLoginDialog dialog = new EvieLoginDialog(context, 5, item);
        dialog.setListener(new ItemDialogCallback(this, status));
        dialog.show();
    }

}
