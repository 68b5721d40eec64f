/*
 * Single-method callback that asks its implementer to refresh, with no arguments and no result.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

public interface AgendaItemRefresher {
    void refresh();
}
