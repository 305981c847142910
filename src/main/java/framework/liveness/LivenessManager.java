package framework.liveness;

import android.content.Context;
import android.text.TextUtils;

import com.megvii.meglive_sdk.i.b;
import com.megvii.meglive_sdk.i.f;
import com.megvii.meglive_sdk.i.k;
import com.megvii.meglive_sdk.i.n;
import com.megvii.meglive_sdk.i.p;
import com.megvii.meglive_sdk.i.w;

import framework.callback.ErrorCallback;
import framework.callback.StateCallback;

/**
 * Facade that forwards to the shared bridge engine; both are process-wide singletons.
 */
public class LivenessManager {

  private static LivenessManager instance = new LivenessManager();

  private static framework.bridge.LivenessManager engine = framework.bridge.LivenessManager.getInstance();

  public static LivenessManager getInstance() {
    return instance;
  }

  private LivenessManager() { }

  public void setMode(int mode) {
    engine.setVerticalCheckType(mode);
  }

  /**
   * Stores the session inputs in the engine; startLiveness checks them afterwards.
   */
  public void init(Context context, String apiTarget, String bizToken, String authKey, String hash, StateCallback callback) {
    engine.startLiveness(context, apiTarget, bizToken, authKey, hash, callback);
  }

  /**
   * Validates the prepared session and starts the detection; failures are reported through the callback.
   */
  public void startLiveness(ErrorCallback callback) {
    try {
      com.megvii.meglive_sdk.c.c.a("liveness-sdk");
      b.a(com.megvii.meglive_sdk.c.c.a("start_detect", engine.bizToken, 4));
      // Cleared before any check so a failure in this call starts from an unfinished state.
      framework.bridge.LivenessManager.finished = false;
      w.a("launch sdk start=" + System.currentTimeMillis());
      // Set before the checks, because every early return reports through this callback; a
      // detection already running gets its own callback back after this call is refused.
      ErrorCallback runningCallback = engine.detectCallback;
      engine.detectCallback = callback;
      // Each failed check reports one error and stops; later checks assume the earlier ones
      // passed.
      if (engine.context == null) {
        engine.onDetectResult(k.ILLEGAL_PARAMETER.F, String.format(k.ILLEGAL_PARAMETER.G, "context"), null);
        return;
      }
      if (TextUtils.isEmpty(engine.bizToken)) {
        engine.onDetectResult(k.ILLEGAL_PARAMETER.F, String.format(k.ILLEGAL_PARAMETER.G, "token"), null);
        return;
      }
      // Config is applied before the camera check, so it is in place even when permission fails.
      if (p.x(engine.context)) {
        engine.saveEncryptedResult(b.a(engine.context));
      }
      if (!n.b(engine.context)) {
        engine.reportErrorWithDelta(k.NO_CAMERA_PERMISSION, null, null);
        return;
      }
      // Stops silently; tryStartDetect is responsible for any reporting.
      if (engine.tryStartDetect()) {
        engine.detectCallback = runningCallback;
        return;
      }
      engine.startTime = System.currentTimeMillis();
      engine.launchLivenessActivity();
    } catch (Throwable e) {
      engine.onDetectResult(k.LIVENESS_UNKNOWN_ERROR.F, f.a(e), "");
    }
  }
}
