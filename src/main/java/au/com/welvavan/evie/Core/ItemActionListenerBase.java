/*
 * Final outcomes of an ItemActionSequence: redirect to a section and row, failure, load the page,
 * retry, or finish without loading.
 */
package au.com.welvavan.evie.Core;

public abstract class ItemActionListenerBase {

    public abstract void onRedirect(int sectionIndex, int rowIndex);

    public abstract void onFailed();

    public abstract void onLoadRequested(int sectionIndex, int rowIndex);

    public abstract void onRetry();

    public abstract void onFinished();

}
