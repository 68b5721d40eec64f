package au.com.welvavan.evie.Views;

/**
 * This interface is used by FragmentStackView to report an empty stack
 *
 */

public interface StackEmptyListener {
    /**
     * Callback is called when the last fragment is popped off the stack
     *
     */
    void logout();
}
