/*
 * Receives binary payloads tagged with an integer command, plus text log lines.
 */
package framework.callback;

public interface DataCallback {

  void onData(int command, byte[] data);

  void onLog(String content);
}
