/*
 * Declares four sort modes, with DEFAULT as ordinal 0.
 */
package au.com.welvavan.evie.Core.Page;

public enum SortOrder {
    DEFAULT,
    STREAM,
    TYPE,
    FEATURESPEAKER
}
