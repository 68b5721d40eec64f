// Stand-in for JsEvaluator's JsCallback (com.evgenii.jsevaluator), which no registry here serves.
package com.evgenii.jsevaluator.interfaces;

public interface JsCallback {
    void onResult(String value);
}
