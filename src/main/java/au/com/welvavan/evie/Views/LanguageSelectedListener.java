/*
 * Callback that receives the language code chosen in LanguageDialog, such as EN.
 */
package au.com.welvavan.evie.Views;

public interface LanguageSelectedListener {
    public void onLanguageSelected(String code);
}
