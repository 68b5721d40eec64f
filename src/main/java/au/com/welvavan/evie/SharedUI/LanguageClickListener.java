/*
 * Handles the language button in the settings bar by asking the main activity to
 * restartForLanguage.
 */
package au.com.welvavan.evie.SharedUI;

import android.view.View;

class LanguageClickListener implements View.OnClickListener {
    final MenuFragment menuFragment;
    LanguageClickListener(MenuFragment fragment) { menuFragment = fragment; }
    @Override
    public void onClick(View view) { menuFragment.getMainActivity().restartForLanguage(); }
}
