/*
 * Vote data for one comment: count, created time and votedFor flag.
 */
package au.com.welvavan.evie.Models.interactive;

public class CommentVote {

    public String commentId;
    public int votes;
    public String created;
    public boolean votedFor;

    public CommentVote() {
    }
}
