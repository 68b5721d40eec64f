/*
 * Click handling for a SessionDetailPage's room row: onViewClicked re-tints the row's location
 * icon with the page's accentColor, and onClick opens template 97 for the page's roomId.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.widget.ImageView;

import au.com.welvavan.evie.Core.FloorLocation;
import au.com.welvavan.evie.Core.FloorplanArguments;
import au.com.welvavan.evie.Core.PageHeader;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.ViewClickListener;
import au.com.welvavan.kings0615.R;

class LocationClickListener implements ViewClickListener {
    final SessionDetailPage owner;

    LocationClickListener(SessionDetailPage p) {
        this.owner = p;
    }

    @Override
    public void onViewClicked(View v) {
        // v must contain an ImageView with id session_item_icon, or the next line fails on null.
        ImageView imgView = (ImageView) v.findViewById(R.id.session_item_icon);
        imgView.setImageBitmap(ImageLoader.loadTintedResource(this.owner.getContext(), R.drawable.icon_location, this.owner.accentColor));
    }

    @Override
    public void onClick(View v) {
        // With feature flag 8192 on, the open call carries a PageHeader whose floorplan
        // destination is that same room, and otherwise the header argument is null.
        if (AppConfig.getInstance(this.owner.getContext()).hasFeatureFlag(8192)) {
            PageHeader header = new PageHeader();
            header.floorplanArguments = new FloorplanArguments();
            header.floorplanArguments.destination = new FloorLocation(97, this.owner.roomId);
            this.owner.openModuleAction(97, this.owner.roomId, header);
            return;
        }
        this.owner.openModuleAction(97, this.owner.roomId, (Object) null);
    }
}
