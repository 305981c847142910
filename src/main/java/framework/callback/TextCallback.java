/*
 * Hands a single text string to whatever implements this listener.
 */
package framework.callback;

public interface TextCallback {
  void onText(String text);
}
