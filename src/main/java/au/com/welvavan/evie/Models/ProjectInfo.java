/*
 * Plain data holder for one project's display details and a selected flag.
 */
package au.com.welvavan.evie.Models;

public class ProjectInfo {
    public String label;
    public String url;
    public String summary;
    public String imageUrl;
    public String code;
    public boolean selected;
}
