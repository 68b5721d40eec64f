/*
 * One-shot pre-draw hook that puts the dropdown menu into its hidden starting pose once the
 * profile item has a measured width. The pivot is placed near the top right, each item is moved
 * left and made transparent, and the menu is scaled to zero.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

import android.view.ViewTreeObserver;

import au.com.welvavan.evie.Models.AppUtils;

class DropdownMenuPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final InteractiveSessionDropdownMenu menu;

    DropdownMenuPreDrawListener(InteractiveSessionDropdownMenu m) {
        menu = m;
    }

    public boolean onPreDraw() {
        // Unregisters first so this setup runs only on the first pre-draw.
        menu.profileItem.getViewTreeObserver().removeOnPreDrawListener(this);
        int profileItemWidth = menu.profileItem.getWidth();

        // Pivot x is 16 dp plus the profile item width, and pivot y is 8 dp, so scaling grows from
        // that point.
        menu.setPivotX(AppUtils.dpToPx(16, menu.getContext()) + profileItemWidth);
        menu.setPivotY(AppUtils.dpToPx(8, menu.getContext()));

        // A zero duration makes each jump instant. Integer division sets x to minus half the
        // width, so a width of 201 px gives -100.
        menu.profileItem.animate().x(-profileItemWidth / 2).alpha(0).setDuration(0).start();
        menu.aboutItem.animate().x(-profileItemWidth / 2).alpha(0).setDuration(0).start();
        menu.updateItem.animate().x(-profileItemWidth / 2).alpha(0).setDuration(0).start();
        menu.changeEventItem.animate().x(-profileItemWidth / 2).alpha(0).setDuration(0).start();
        menu.animate().scaleX(0).scaleY(0).setDuration(0).start();

        // Returning false cancels this frame's draw, so the unhidden layout is never drawn first.
        return false;
    }
}
