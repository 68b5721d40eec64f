/*
 * End action that marks the dropdown menu as open, reaching the menu through the show task.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

class DropdownMenuShowEndTask implements Runnable {
    final DropdownMenuShowTask showTask;

    DropdownMenuShowEndTask(DropdownMenuShowTask t) {
        showTask = t;
    }

    public void run() {
        showTask.menu.menuOpen = true;
    }
}
