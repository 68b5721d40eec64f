/*
 * Holds one bundle to fetch: its category (a template id), zip file name, base URL and owning
 * manager.
 */
package au.com.welvavan.evie.Models;

class BundleItem {
    final BundleManager owner;
    public int category;
    public String fileName;
    public String url;

    public BundleItem(BundleManager owner, int category, String fileName, String url) {
        this.owner = owner;
        this.category = category;
        this.fileName = fileName;
        this.url = url;
    }

}
