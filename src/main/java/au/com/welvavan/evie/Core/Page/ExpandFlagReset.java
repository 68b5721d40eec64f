/*
 * Clears the page's showHidden flag; ExpandableSectionAdapter posts it 20 ms after setting that
 * flag on a group expand.
 */
package au.com.welvavan.evie.Core.Page;

class ExpandFlagReset implements Runnable {
    final ExpandableSectionAdapter parent;

    ExpandFlagReset(ExpandableSectionAdapter p) {
        this.parent = p;
    }

    @Override
    public void run() {
        this.parent.page.showHidden = false;
    }
}
