/*
 * Toggles a profile's bookmark state when the bookmark button is tapped. It first swaps the button
 * icon to show the new state, then stores the flipped value through ScheduleLoader under the
 * owner's profileId.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.ScheduleLoader;
import au.com.welvavan.kings0615.R;

class BookmarkClickListener implements View.OnClickListener {

    final ProfileFragment owner;

    BookmarkClickListener(ProfileFragment owner) {
        this.owner = owner;
    }

    /**
     * The state is read before anything changes, so the icon set below shows the opposite of
     * isSet: the plain icon when the bookmark is being cleared, the tinted one when it is being
     * set.
     */
    public void onClick(View view) {
        boolean isSet = ScheduleLoader.isNotificationSet(owner.getActivity(), owner.profileId);

        if (isSet) {
            ((ImageView)owner.favouritesButton.getChildAt(0)).setImageResource(R.drawable.actionbar_bookmark);
        } else {
            ((ImageView)owner.favouritesButton.getChildAt(0)).setImageBitmap(ImageLoader.loadTintedResource(owner.getActivity(),
                    R.drawable.actionbar_bookmark, owner.resources.getColor(11)));
        }
        // Runs after the icon update and stores the inverse of the state read at the start of the
        // tap.
        ScheduleLoader.setNotificationSet(owner.getActivity(), owner.profileId, !isSet);
    }
}
