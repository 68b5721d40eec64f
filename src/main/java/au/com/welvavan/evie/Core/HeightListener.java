/*
 * Receives a new height value; SectionPagerAdapter implements it to resize its list header
 * spacers.
 */
package au.com.welvavan.evie.Core;

public interface HeightListener {

    void onHeightChanged(int height);

}
