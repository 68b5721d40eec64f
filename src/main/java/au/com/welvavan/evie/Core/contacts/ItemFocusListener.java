/*
 * Copies an EditText's text into its StoredSetting on every focus change, both gaining and losing
 * focus. This is how GoPackPlugin's inputs keep what was typed. The view passed in must be an
 * EditText.
 */
package au.com.welvavan.evie.Core.contacts;

import android.view.View;
import android.widget.EditText;

import au.com.welvavan.evie.Models.settings.StoredSetting;

class ItemFocusListener implements View.OnFocusChangeListener
{
    final GoPackPlugin owner;
    final StoredSetting item;

    ItemFocusListener(GoPackPlugin outerClass, StoredSetting coerceFinal)
    {
        owner = outerClass;
        item = coerceFinal;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        EditText field = (EditText)view;
        item.setValue(field.getText().toString());
    }
}
