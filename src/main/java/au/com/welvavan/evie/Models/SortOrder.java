/*
 * Names the ways a list can be ordered; only the names are declared here.
 */
package au.com.welvavan.evie.Models;

public enum  SortOrder
{
    Alphabetical,
    Time,
    CMSSupplied
}
