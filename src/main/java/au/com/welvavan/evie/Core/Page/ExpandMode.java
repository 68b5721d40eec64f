/*
 * Initial group expansion for a pager page: OPEN expands all groups, RELEVANT only matching ones,
 * COLLAPSED none.
 */
package au.com.welvavan.evie.Core.Page;

public enum ExpandMode {
    COLLAPSED,
    OPEN,
    RELEVANT
}
