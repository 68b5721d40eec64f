/*
 * One answer option: its id, text and vote count.
 */
package au.com.welvavan.evie.Models.interactive;

public class QuestionOption {
    public int id;
    public String text;
    public int count;
}
