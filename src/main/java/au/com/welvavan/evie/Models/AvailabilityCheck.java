package au.com.welvavan.evie.Models;

// A screen that handles the back button itself while isAvailable() returns true
public interface AvailabilityCheck {
    boolean isAvailable();
}
