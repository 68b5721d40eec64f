/*
 * Reports whether an external step was accepted, with the section and row to open, or skipped.
 */
package au.com.welvavan.evie.Core;

public interface StepCallback {

    void onStepAccepted(int sectionIndex, int rowIndex);

    void onStepSkipped();

}
