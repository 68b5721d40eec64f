// Stand-in for JsEvaluator (com.evgenii.jsevaluator), which no registry here serves: it evaluates
// the script with Mozilla Rhino and hands the value of its last statement to the callback on the
// main thread, as the library does.
package com.evgenii.jsevaluator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evgenii.jsevaluator.interfaces.JsCallback;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class JsEvaluator {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public JsEvaluator(Context context) {
    }

    public void evaluate(String js, JsCallback callback) {
        String result;
        org.mozilla.javascript.Context rhino = org.mozilla.javascript.Context.enter();
        try {
            rhino.setOptimizationLevel(-1);
            Scriptable scope = rhino.initStandardObjects();
            Object value = rhino.evaluateString(scope, js, "script", 1, null);
            result = value instanceof Undefined ? null : org.mozilla.javascript.Context.toString(value);
        } catch (RuntimeException e) {
            result = e.getMessage();
        } finally {
            org.mozilla.javascript.Context.exit();
        }
        final String value = result;
        if (callback != null) {
            mainHandler.post(() -> callback.onResult(value));
        }
    }
}
