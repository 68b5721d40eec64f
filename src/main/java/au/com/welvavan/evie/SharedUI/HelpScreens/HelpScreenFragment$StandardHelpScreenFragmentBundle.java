/*
 * Holds one help page's data, restores it from a Parcel and writes it back in the same order. The
 * image is kept as a resource id and decoded on demand, using resources attached later from a
 * Context.
 */
package au.com.welvavan.evie.SharedUI.HelpScreens;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.LayoutRes;

public class HelpScreenFragment$StandardHelpScreenFragmentBundle implements HelpScreenFragment$HelpScreenFragmentBundle
{
    private int backgroundColor;
    private int textColor;
    private String title;
    private String body;
    private int imageResId;
    @LayoutRes
    private int layoutResId;

    /**
     * Not written to the Parcel; attachResources sets it and getImage needs it.
     */
    private Resources resources;

    /**
     * Android looks up a static field named CREATOR to rebuild Parcelable objects.
     */
    public static final Parcelable.Creator<HelpScreenFragment$StandardHelpScreenFragmentBundle> CREATOR = new BundleCreator();

    public HelpScreenFragment$StandardHelpScreenFragmentBundle(Parcel source)
    {
        // The read order of two ints, two strings and two ints must match writeToParcel exactly,
        // or fields receive each other's values.
        backgroundColor = source.readInt();
        textColor = source.readInt();
        title = source.readString();
        body = source.readString();
        imageResId = source.readInt();
        layoutResId = source.readInt();
    }

    public void attachResources(Context context)
    {
        resources = context.getResources();
    }

    public int getBackgroundColor()
    {
        return backgroundColor;
    }

    public int getTextColor()
    {
        return textColor;
    }

    public String getTitle()
    {
        return title;
    }

    public String getBody()
    {
        return body;
    }

    public Bitmap getImage()
    {
        // Decodes a new Bitmap on every call; nothing is cached.
        return BitmapFactory.decodeResource(resources, imageResId);
    }

    @LayoutRes
    public int getLayoutId()
    {
        return layoutResId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(backgroundColor);
        dest.writeInt(textColor);
        dest.writeString(title);
        dest.writeString(body);
        dest.writeInt(imageResId);
        dest.writeInt(layoutResId);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the Parcel.
        return 0;
    }
}
