/*
 * Plain data holder for a titled, described item; selected starts false.
 */
package au.com.welvavan.evie.Models;

public class DisplayItem {
    public String description;
    public boolean selected = false;
    public String title;
}
