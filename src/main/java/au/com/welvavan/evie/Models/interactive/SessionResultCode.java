/*
 * Three outcome values: success, failure and error.
 */
package au.com.welvavan.evie.Models.interactive;

public enum SessionResultCode {
    SUCCESS,
    FAILED,
    ERROR
}
