/*
 * Callback bound to one row's module. It asks the page to toggle the module's favourite icon
 * between accentColor and dark grey, mirrors the result in page.enabledIds, then toggles the
 * bookmark.
 */
package au.com.welvavan.evie.Core.Page;

import android.widget.ImageView;

import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.ImageLoadCallback;
import au.com.welvavan.kings0615.R;

class ImageClickHandler implements ImageLoadCallback {
    final ExpandableSectionAdapter parent;
    final Module item;

    ImageClickHandler(ExpandableSectionAdapter p, Module i) {
        this.parent = p;
        this.item = i;
    }

    @Override
    public void onImageLoaded(ImageView imgView) {
        if (this.parent.page.toggleFavourite(imgView, this.item, this.parent.page.accentColor, this.parent.page.getResources().getColor(R.color.schedule_dark_grey))) {
            // A true result from toggleFavourite counts as now on, and the contains check keeps
            // the id from being added twice.
            if (!this.parent.page.enabledIds.contains(this.item.getModuleId())) {
                this.parent.page.enabledIds.add(this.item.getModuleId());
            }
        } else {
            if (this.parent.page.enabledIds.contains(this.item.getModuleId())) {
                this.parent.page.enabledIds.remove(this.item.getModuleId());
            }
        }

        this.parent.page.toggleBookmark(this.item);
    }
}
