/*
 * A single yes-or-no check that implementers answer through isAvailable.
 */
package au.com.welvavan.evie.Models;

public interface AvailabilityCheck {
    boolean isAvailable();
}
