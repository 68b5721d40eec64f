/*
 * Callback that answer inputs fire whenever the user changes an answer.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

public interface AnswerChangeListener
{
    void onAnswerChanged();
}
