/*
 * Deprecated empty class; it has no members and no behaviour.
 */
package au.com.welvavan.evie.Models;

@Deprecated
public class LegacyMarker {
}
