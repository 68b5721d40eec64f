/*
 * Passes an ExternalLinkOpener step result back to ItemActionHandler: an accepted step calls
 * complete with the section and row, and a skipped one calls finishStep.
 */
package au.com.welvavan.evie.Core;

class ItemActionCallback implements StepCallback {

    final ItemActionHandler owner;

    ItemActionCallback(ItemActionHandler owner)
    {
        this.owner = owner;
    }

    @Override
    public void onStepAccepted(int sectionIndex, int rowIndex) {
        owner.complete(sectionIndex, rowIndex);
    }

    @Override
    public void onStepSkipped() {
        owner.finishStep();
    }

}
