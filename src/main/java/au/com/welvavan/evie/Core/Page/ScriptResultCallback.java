/*
 * Receives the JavaScript result and hands the output string to the profile script page for
 * rendering.
 */
package au.com.welvavan.evie.Core.Page;

class ScriptResultCallback implements com.evgenii.jsevaluator.interfaces.JsCallback {

    final ProfileScriptPage page;

    ScriptResultCallback(ProfileScriptPage page) {
        this.page = page;
    }

    @Override
    public void onResult(String output) {
        page.showScriptOutput(output);
    }
}
