package framework.callback;

/**
 * Reports when a flow begins and how it ends.
 */
public interface StateCallback {

  void onStart();

  /**
   * @param code    Result code
   * @param message Description content
   */
  void onResult(String bizToken, int code, String message);
}
