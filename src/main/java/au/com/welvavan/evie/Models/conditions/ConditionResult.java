package au.com.welvavan.evie.Models.conditions;

// Outcome of an "#if" condition in page markup
public enum ConditionResult {
    EQUALIF,
    NOTEQUALIF
}
