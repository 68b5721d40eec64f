/*
 * Captures a sheet and an index so that forwarding the owner to that menu location can happen
 * later, whenever run is called.
 */
package au.com.welvavan.evie.Core.callbacks;

// Go to specific location
class IndexedRunnable implements Runnable {

    final BaseActivity owner;
    final int sheet;
    final int index;

    IndexedRunnable(BaseActivity owner, int sheet, int index) {
        this.owner = owner;
        this.sheet = sheet;
        this.index = index;
    }

    @Override
    public void run() {
        owner.forwardToMenu(sheet, index);
    }
}
