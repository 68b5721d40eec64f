/*
 * Passes a selected language code straight to the loader's setLanguage, connecting the language
 * selection listener to the loader.
 */
package au.com.welvavan.evie;

import au.com.welvavan.evie.Views.LanguageSelectedListener;

class MessageForwarder implements LanguageSelectedListener {
    final Loader loader;
    MessageForwarder(Loader loader) {
        this.loader = loader;
    }

    @Override
    public void onLanguageSelected(String languageCode) {
        loader.setLanguage(languageCode);
    }
}
