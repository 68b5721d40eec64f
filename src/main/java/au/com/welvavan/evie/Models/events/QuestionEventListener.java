/*
 * Callbacks for a question opening, closing, resetting and finishing, for an option being
 * selected, and for per-option vote changes.
 */
package au.com.welvavan.evie.Models.events;

public interface QuestionEventListener {
    void onOpen();

    void onOptionSelected(int optionId);

    void onVoteChanged(int optionId, int count);

    void onClose();

    void onReset();

    void onFinish();
}
