/*
 * Flips a module's checked state when its bookmark view is tapped and shows the new value on the
 * animated check box. The constructor flags choose the behaviour. When disabled, a tap only leaves
 * a breadcrumb. Otherwise the state is kept either in ModuleStateStore or in the module's
 * ModuleStatus visited flag.
 */
package au.com.welvavan.evie.Core;

import android.view.View;

import com.bugsnag.android.Bugsnag;

import au.com.welvavan.evie.Models.modules.CellStateFactory;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleStatus;
import au.com.welvavan.evie.Models.sync.ModuleStateStore;

class BookmarkClickListener implements View.OnClickListener {

    final ContentBuilder owner;
    final com.github.lguipeng.library.animcheckbox.AnimCheckBox toggleView;

    /**
     * Copied from authRequired; when false, onClick returns right after the breadcrumb.
     */
    final boolean enabled;
    /**
     * Copied from scavengerHunt; true keeps the toggle in ModuleStateStore, false keeps it in
     * ModuleStatus.visited.
     */
    final boolean useStore;
    final Module item;

    BookmarkClickListener(
            ContentBuilder owner,
            boolean authRequired,
            boolean scavengerHunt,
            Module item,
            com.github.lguipeng.library.animcheckbox.AnimCheckBox toggleView
    ) {
        this.owner = owner;
        enabled = authRequired;
        useStore = scavengerHunt;
        this.item = item;
        this.toggleView = toggleView;
    }

    @Override
    public void onClick(final View v) {
        Bugsnag.leaveBreadcrumb("Bookmark clicked. ");

        if (!enabled) {
            return;
        }

        if (useStore) {
            boolean newState = ! ModuleStateStore.isEnabled(owner.context, item);
            ModuleStateStore.setEnabled(owner.context, item, newState);
            toggleView.setChecked(newState, true);

        } else {
            ModuleStatus status = CellStateFactory.loadStatus(owner.context, item);
            // Flips the loaded visited flag, shows it on the check box, then persists it with
            // save; without save the change would live only in this ModuleStatus object.
            status.visited = ! status.visited;
            toggleView.setChecked(status.visited, true);
            status.save(owner.context);
        }
    }

}
