/*
 * Callback that tells a caller whether QrCodeTask produced a QR bitmap.
 */
package au.com.welvavan.evie.Models;

public interface OnQrLoadedListener {

  void onResult(boolean success);

}
