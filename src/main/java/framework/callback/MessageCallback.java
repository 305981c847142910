/*
 * Delivers a single string message to whatever implements this listener.
 */
package framework.callback;

public interface MessageCallback {

  void onMessage(String message);
}
