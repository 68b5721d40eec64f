/*
 * Adapts a JSON array of tweet objects to rows inflated from list_t3l, showing the author's name
 * and handle, the tweet text, a relative post time and a profile image loaded with Picasso. The
 * adapter keeps the array it was given and reads it by position on every call.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.kings0615.R;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class UserListAdapter extends BaseAdapter {

    private final Context context;
    private final JSONArray tweets;

    public UserListAdapter(Context context, JSONArray tweets) {
        this.context = context;
        this.tweets = tweets;
    }

    @Override
    public int getCount() {
        // The array must be non-null, since the count comes straight from it.
        return tweets.length();
    }

    @Override
    public Object getItem(int position) {
        return tweets.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        JSONObject tweet = tweets.optJSONObject(position);
        // Uses the tweet's "id" when present and the position otherwise, including when the slot
        // holds no object.
        return tweet == null ? position : tweet.optLong("id", position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Recycled rows are reused, so every view below is set again for each position.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.list_t3l, parent, false);
        }
        JSONObject tweet = tweets.optJSONObject(position);
        // A slot that isn't a JSON object returns the row without touching its views.
        if (tweet == null) {
            return row;
        }
        JSONObject user = tweet.optJSONObject("user");
        String name = user == null ? "" : user.optString("name");
        String screenName = user == null ? "" : user.optString("screen_name");
        // Prefers the https image URL and falls back to the plain one; with no user object, name,
        // handle and image are all empty. The title becomes "name @handle" only when a handle
        // exists, and the text uses full_text before text.
        String image = user == null ? "" : user.optString("profile_image_url_https", user.optString("profile_image_url"));

        ((TextView) row.findViewById(R.id.list_title)).setText(TextUtils.isEmpty(screenName) ? name : name + " @" + screenName);
        ((TextView) row.findViewById(R.id.list_subtitle)).setText(tweet.optString("full_text", tweet.optString("text")));
        ((TextView) row.findViewById(R.id.list_subtitle2)).setText(formatTime(tweet.optString("created_at")));

        ImageView imageView = (ImageView) row.findViewById(R.id.list_image);
        // The blank thumbnail is set first so a recycled row does not keep the previous image when
        // this tweet has no image URL.
        imageView.setImageResource(R.drawable.blank_thumbnail);
        if (!TextUtils.isEmpty(image)) {
            Picasso.get().load(image).placeholder(R.drawable.blank_thumbnail).into(imageView);
        }
        return row;
    }

    private static String formatTime(String createdAt) {
        try {
            // English day and month names with a numeric zone offset. Any parse failure, including
            // a missing created_at, shows an empty string.
            SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
            Calendar then = Calendar.getInstance();
            then.setTime(format.parse(createdAt));
            return Formatting.formatRelativeTime(then);
        } catch (Exception e) {
            return "";
        }
    }
}
