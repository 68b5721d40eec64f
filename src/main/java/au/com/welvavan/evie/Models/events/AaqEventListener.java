/*
 * Callbacks for an AAQ feed opening, closing and refreshing, and for changes to its question and
 * vote totals.
 */
package au.com.welvavan.evie.Models.events;

public interface AaqEventListener {
    void onOpen();

    void onAaqChanged(int questions, int votes);

    void onClose();

    void onRefresh();
}
