/*
 * A one-shot layout step that pushes the profile content below the header and subheader once their
 * heights are known.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.ViewTreeObserver;

class ProfileHeaderPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final ProfileFragment owner;

    ProfileHeaderPreDrawListener(ProfileFragment owner) {
        this.owner = owner;
    }

    public boolean onPreDraw() {
        // The offset is the sum of both heights. For example, a 300px header and an 80px subheader
        // give 380, and the header height alone is stored in owner.scale.
        int offset = 0;
        if (owner.headerView != null) {
            offset += owner.headerView.getHeight();
            owner.scale = owner.headerView.getHeight();
        }
        if (owner.subheaderLayout != null) {
            offset += owner.subheaderLayout.getHeight();
        }
        owner.contentLayout2.setTranslationY(offset);
        // Removed after its first run, so the offset is applied only once.
        owner.contentLayout2.getViewTreeObserver().removeOnPreDrawListener(this);
        owner.contentLayout2.setPadding(0, 0, 0, offset + owner.spacing);
        // Returning false cancels this frame's draw, so the content is first drawn at its new
        // position.
        return false;
    }
}
