package au.com.welvavan.evie.Core.Page;

class ScriptResultCallback implements com.b.a.a.c_2 {

    final ProfileScriptPage page;

    ScriptResultCallback(ProfileScriptPage page) {
        this.page = page;
    }

    @Override
    public void a(String output) {
        page.showScriptOutput(output);
    }
}
