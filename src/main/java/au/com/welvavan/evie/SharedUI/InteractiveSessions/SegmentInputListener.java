/*
 * Forwards a segmented group's pre-select event to the owning SegmentedQuestion's answer listener,
 * which must already be set.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import au.com.welvavan.evie.Views.PreSelectListener;

class SegmentInputListener implements PreSelectListener
{
    final SegmentedQuestion question;

    SegmentInputListener(SegmentedQuestion i_Question)
    {
        question = i_Question;
    }

    @Override
    public void onPreSelect()
    {
        question.listener.onAnswerChanged();
    }
}
