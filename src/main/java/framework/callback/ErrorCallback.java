package framework.callback;

/**
 * Receives failures from the liveness flow, keyed by the call that produced them.
 */
public interface ErrorCallback {

  /**
   * @param bizToken Identification of the reply
   * @param code    Error code
   * @param message Error information
   * @param result  Additional result content
   */
  void onError(String bizToken, int code, String message, String result);
}
