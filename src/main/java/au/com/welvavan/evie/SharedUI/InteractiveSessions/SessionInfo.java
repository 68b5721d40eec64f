/*
 * Holds one entry's text fields, date string, sort position, and flagged and visible states, and
 * tracks unsaved changes with a dirty flag. Every setter except setDirty marks the entry dirty,
 * even when the new value equals the old one. Only setDirty(false) clears the flag.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SessionInfo
{
    private String title;
    private String subtitle;
    private String question;
    private String answer;
    private String dateString;
    private String note;
    private int sortPosition;
    private boolean flagged = false;
    private boolean visible = false;
    private boolean dirty = false;

    public Date getDate()
    {
        // Expects the pattern year-month-day hour:minute:second in the default time zone; a new
        // formatter is built on each call.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = (Date)formatter.parse(dateString);
            return date;
        }
        catch(Exception ex) {}

        // A null or unparseable string yields the current time, so such entries count as the
        // newest, and each call returns a later value.
        return new Date();
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String value)
    {
        title = value;
        dirty = true;
    }

    public void setSubtitle(String value)
    {
        subtitle = value;
        dirty = true;
    }

    public String getQuestion()
    {
        return question;
    }

    public void setQuestion(String value)
    {
        question = value;
        dirty = true;
    }

    public String getAnswer()
    {
        return answer;
    }

    public void setAnswer(String value)
    {
        answer = value;
        dirty = true;
    }

    public void setDateString(String value)
    {
        dateString = value;
        dirty = true;
    }

    public String getNote()
    {
        return note;
    }

    public void setNote(String value)
    {
        note = value;
        dirty = true;
    }

    public int getSortPosition()
    {
        return sortPosition;
    }

    public void setSortPosition(int value)
    {
        sortPosition = value;
        dirty = true;
    }

    public boolean isFlagged()
    {
        return flagged;
    }

    public void setFlagged(boolean value)
    {
        flagged = value;
        dirty = true;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean value)
    {
        visible = value;
        dirty = true;
    }

    public boolean isDirty()
    {
        return dirty;
    }

    public void setDirty(boolean value)
    {
        dirty = value;
    }
}
