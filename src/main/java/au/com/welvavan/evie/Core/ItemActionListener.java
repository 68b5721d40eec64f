/*
 * Receives the result of one ItemActionHandler step: open a section and row, move to the next
 * step, report an error, or retry.
 */
package au.com.welvavan.evie.Core;

public interface ItemActionListener {

    void onAccept(int sectionIndex, int rowIndex);

    void onAdvance();

    void onError();

    void onRetry();

}
