/*
 * Outcome of ExternalLinkOpener.evaluate: EQUALIF when the condition holds, NOTEQUALIF otherwise.
 */
package au.com.welvavan.evie.Models.conditions;

public enum ConditionResult {
    EQUALIF,
    NOTEQUALIF
}
