/*
 * Lets a tagged view apply a help page's background colour itself.
 */
package au.com.welvavan.evie.SharedUI.HelpScreens;

import androidx.annotation.ColorInt;

public interface SecondaryColorable
{
	void setSecondaryColor(@ColorInt int color);
}
