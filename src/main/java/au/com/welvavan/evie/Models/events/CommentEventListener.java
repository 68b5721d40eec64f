/*
 * Callbacks for a comment feed opening, closing and refreshing, and for changes to its comment and
 * vote totals.
 */
package au.com.welvavan.evie.Models.events;

public interface CommentEventListener {
    void onOpen();

    void onCommentChanged(int comments, int votes);

    void onClose();

    void onRefresh();
}
