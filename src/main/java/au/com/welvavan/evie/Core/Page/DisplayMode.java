/*
 * The three display modes: none, stream and type.
 */
package au.com.welvavan.evie.Core.Page;

public enum DisplayMode {
        NONE,
        STREAM,
        TYPE
    }
