/*
 * Lightens or darkens an ARGB colour by moving each RGB channel a fraction of the way toward white
 * or toward black, keeping alpha unchanged.
 */
package au.com.welvavan.evie.Models;

import android.graphics.Color;

public class ColorUtils {

	public static int lighten(int color, float fraction) {

		float R = Color.red(color);
		float G = Color.green(color);
		float B = Color.blue(color);
		int A = (color >> 24) & 0xff;

		// With fraction 0.5, a channel value of 100 becomes 100 + 155 * 0.5 = 177.5, which is
		// truncated to 177.
		R = R + ((255f - R) * fraction);
		G = G + ((255f - G) * fraction);
		B = B + ((255f - B) * fraction);

		return ((A << 24)
				| ((int) R << 16)
				| ((int) G << 8)
				| (int) B);

	}

	public static int darken(int color, float fraction) {

		float R = Color.red(color);
		float G = Color.green(color);
		float B = Color.blue(color);
		int A = (color >> 24) & 0xff;

		R = R * (1f - fraction);
		G = G * (1f - fraction);
		B = B * (1f - fraction);

		return ((A << 24)
				| ((int) R << 16)
				| ((int) G << 8)
				| (int) B);

	}

}
