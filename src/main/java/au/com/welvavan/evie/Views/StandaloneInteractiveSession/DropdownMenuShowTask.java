/*
 * Slides the four menu items back to x 0 at full opacity. Each animation lasts 100 ms, and their
 * start delays of 0, 100, 200 and 300 ms make them appear one after another.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

class DropdownMenuShowTask implements Runnable {
    final InteractiveSessionDropdownMenu menu;

    DropdownMenuShowTask(InteractiveSessionDropdownMenu m) {
        menu = m;
    }

    public void run() {
        menu.profileItem.animate().x(0).alpha(1).setDuration(100).setStartDelay(0).start();
        menu.aboutItem.animate().x(0).alpha(1).setDuration(100).setStartDelay(100).start();
        menu.updateItem.animate().x(0).alpha(1).setDuration(100).setStartDelay(200).start();
        // Only this last item, which finishes at about 400 ms, sets menuOpen, so the flag turns on
        // after all four items are shown.
        menu.changeEventItem.animate().x(0).alpha(1).setDuration(100).setStartDelay(300).withEndAction(new DropdownMenuShowEndTask(this)).start();
    }
}
