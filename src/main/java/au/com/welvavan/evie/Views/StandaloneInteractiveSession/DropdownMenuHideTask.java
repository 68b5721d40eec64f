/*
 * Runnable that marks the dropdown menu as closed by clearing its menuOpen flag when run.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

class DropdownMenuHideTask implements Runnable {
    final InteractiveSessionDropdownMenu menu;

    DropdownMenuHideTask(InteractiveSessionDropdownMenu m) {
        menu = m;
    }

    public void run() {
        menu.menuOpen = false;
    }
}
