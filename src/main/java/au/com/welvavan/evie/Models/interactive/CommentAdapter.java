/*
 * Feeds a ListView with comment rows showing author, text and time. updateComments swaps in a new
 * list and decides whether the view should follow new items by comparing the last visible row with
 * the previous list's size.
 */
package au.com.welvavan.evie.Models.interactive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import au.com.welvavan.kings0615.R;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {

    private ArrayList<Comment> comments;
    private int lastCount;

    /**
     * The list must be non-null here, since its size is read; getCount tolerates a null list
     * later.
     */
    public CommentAdapter(ArrayList<Comment> comments) {
        this.comments = comments;
        lastCount = comments.size();
    }

    /**
     * Transcript mode must be chosen before lastCount changes and before notifyDataSetChanged.
     * With 10 old comments and row 9 visible, the list scrolls to new ones; with row 7 visible, it
     * stays put.
     */
    public void updateComments(ArrayList<Comment> comments, ListView listView) {
        listView.setTranscriptMode((listView.getLastVisiblePosition() == (lastCount - 1)) ? ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL : ListView.TRANSCRIPT_MODE_DISABLED);
        this.comments = comments;
        lastCount = comments.size();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Comment comment = comments.get(position);

        // Rows are inflated only when there is no recycled view to fill.
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.interactive_session_comment_list, parent, false);
        }

        TextView tvw = (TextView) convertView.findViewById(R.id.list_title);
        tvw.setText(comment.profileName);

        tvw = (TextView) convertView.findViewById(R.id.list_subtitle);
        tvw.setText(comment.text);

        tvw = (TextView) convertView.findViewById(R.id.list_right);
        tvw.setText(comment.time);

        return convertView;
    }
}
