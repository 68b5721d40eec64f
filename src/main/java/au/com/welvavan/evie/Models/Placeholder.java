/*
 * Declares an empty class with no fields or methods.
 */
package au.com.welvavan.evie.Models;

class Placeholder {
}
