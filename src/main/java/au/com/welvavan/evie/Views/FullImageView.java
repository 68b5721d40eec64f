/*
 * Full-screen activity for one logged image. It reads a description and a file path from its
 * intent and shows the text. Picasso loads the file scaled to fit within 800 by 800 pixels,
 * showing a placeholder while loading. The rotate button is wired to a listener that holds this
 * activity.
 */
package au.com.welvavan.evie.Views;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.kings0615.R;

import com.squareup.picasso.Picasso;

import java.io.File;

public class FullImageView extends Activity {

    float imageScale;
    Uri imageUri;
    ImageView imageView;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        setContentView(R.layout.image_log_view_fragment);

        imageView = (ImageView) findViewById(R.id.imageLog_full);

        TextView description = (TextView) findViewById(R.id.description);
        ImageButton rotateButton = (ImageButton) findViewById(R.id.rotateBtn);

        description.setText(getIntent().getStringExtra("imageDesc"));
        // The imageUrl extra must be a local file path; it is turned into a file URI.
        imageUri = Uri.fromFile(new File(getIntent().getStringExtra("imageUrl")));
        Picasso.get()
                .load(imageUri)
                .resize(800, 800)
                .centerInside()
                .placeholder(R.drawable.no_data)
                .into(imageView);
        rotateButton.setOnClickListener(new RotateImageClickListener(this));
    }
}
