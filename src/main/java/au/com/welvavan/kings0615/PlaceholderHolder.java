/*
 * Declares an empty final class with no fields or methods.
 */
package au.com.welvavan.kings0615;

public final class PlaceholderHolder {
}
