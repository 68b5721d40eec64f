/*
 * Contract for sources that report load state, reload, and return their data as text.
 */
package au.com.welvavan.evie.Models;

public interface Loadable {
    public boolean isLoaded();
    public void reload();
    public String getData();
}
