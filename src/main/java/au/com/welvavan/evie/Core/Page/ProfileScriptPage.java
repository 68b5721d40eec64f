/*
 * Runs a JavaScript program against the signed-in profile and renders its output as page content.
 * The script defines profile from the profile JSON, appends the module's string value 3 and ends
 * with a call to main(). ScriptResultCallback passes the result to showScriptOutput.
 */
package au.com.welvavan.evie.Core.Page;

import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Core.callbacks.ScrollablePage;
import au.com.welvavan.evie.Models.AppConfig;

public class ProfileScriptPage extends ScrollablePage {

    @Override
    public void buildContentLayout(RelativeLayout frame) {

        super.buildContentLayout(frame);

        String script = "var profile = " + AppConfig.getInstance(getActivity()).profileJson() + "\n";

        script += AppConfig.getInstance(getActivity()).getModuleStringValue(this, 3);

        script += "\nmain();";

        com.evgenii.jsevaluator.JsEvaluator runner = new com.evgenii.jsevaluator.JsEvaluator(getActivity());

        runner.evaluate(script, new ScriptResultCallback(this));
    }

    void showScriptOutput(String html) {

        // A new builder over contentLayout2 is reset, fills it from the script's markup, then
        // flushes.
        ContentBuilder cb = new ContentBuilder(getActivity(), contentLayout2);

        cb.reset();
        cb.renderMarkup(this, html);
        cb.flushViews();
    }
}
