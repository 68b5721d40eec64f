/*
 * Tick state of a filter row; PARTIAL marks a parent whose children are in mixed states.
 */
package au.com.welvavan.evie.Views;

public enum CheckState {
    SELECTED,
    PARTIAL,
    UNSELECTED
}
