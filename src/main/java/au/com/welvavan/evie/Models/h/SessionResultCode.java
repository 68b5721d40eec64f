package au.com.welvavan.evie.Models.h;

public enum SessionResultCode {
    SUCCESS,
    FAILED,
    ERROR
}
