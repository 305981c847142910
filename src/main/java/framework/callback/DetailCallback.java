/*
 * Reports a token-keyed outcome as a code, message, detail and extra text.
 */
package framework.callback;

public interface DetailCallback {

  void onDetail(String bizToken, int code, String message, String detail, String extra);
}
