/*
 * Plain data for one comment: text, author name, id and display time.
 */
package au.com.welvavan.evie.Models.interactive;

public class Comment {

    public String text;
    public String profileName;
    public String commentId;
    public String time;

    public Comment() {
    }
}
