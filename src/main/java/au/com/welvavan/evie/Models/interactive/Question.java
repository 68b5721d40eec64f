/*
 * A question with its options; counts are set per option id and summed on demand.
 */
package au.com.welvavan.evie.Models.interactive;

import java.util.ArrayList;

public class Question {
    public int id;
    public String text;
    public int type;
    public int correctAnswerId;
    public ArrayList<QuestionOption> options;

    public Question() {
        options = new ArrayList<>();
    }

    /**
     * Arguments are the count first, then the option id. Only the first option with that id
     * changes, and an unknown id changes nothing.
     */
    public void setOptionCount(int value, int id) {
        for (QuestionOption opt : options) {
            if (opt.id == id) {
                opt.count = value;
                return;
            }
        }
    }

    public int getTotalVotes() {
        int total = 0;
        for (QuestionOption opt : options) {
            total += opt.count;
        }
        return total;
    }
}
