/*
 * Callback interface with a single no-argument method, onPathChanged, that returns nothing.
 */
package payment.path;

public interface PathListener {

  void onPathChanged();
}
