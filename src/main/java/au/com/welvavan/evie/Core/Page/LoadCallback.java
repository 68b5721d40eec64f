/*
 * Main-thread step after ItemLoader that calls showItems with whether items had existed before the
 * fetch.
 */
package au.com.welvavan.evie.Core.Page;

class LoadCallback implements Runnable {
    final ItemLoader loader;
    final boolean loaded;

    LoadCallback(ItemLoader l, boolean loaded) {
        this.loader = l;
        this.loaded = loaded;
    }

    @Override
    public void run() {
        this.loader.page.showItems(this.loaded);
    }

}
