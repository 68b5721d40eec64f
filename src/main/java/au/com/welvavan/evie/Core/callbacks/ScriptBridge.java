/*
 * Gives web page JavaScript one annotated method. That method passes each script string to the
 * handler, which dispatches it on the main thread.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.webkit.JavascriptInterface;

import au.com.welvavan.evie.Models.webbridge.WebBridgeHandler;

public class ScriptBridge {

	private WebBridgeHandler host;

	public ScriptBridge(WebBridgeHandler h) {
		host = h;
	}

	@SuppressWarnings("unused")
	@JavascriptInterface
	public void execute(String script) {
		host.dispatchOnMainThread(script, true);
	}

}
