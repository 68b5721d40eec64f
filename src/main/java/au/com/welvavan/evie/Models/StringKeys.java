/*
 * Holds four int string ids as constants; the private constructor keeps the class from being
 * instantiated.
 */
package au.com.welvavan.evie.Models;

public final class StringKeys {

    public static final int QUESTION_TITLE = 920;
    public static final int ANSWER_TITLE = 921;
    public static final int FIRST_CHOICE = 922;
    public static final int SECOND_CHOICE = 923;

    private StringKeys() {
    }
}
