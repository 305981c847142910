/*
 * Starts a liveness check for a caller. It first picks a language and a licence host, then asks
 * for camera permission. On grant it copies a model asset out of the APK into app-specific storage
 * and initialises LivenessManager with it. That manager's state callback feeds handleResult, which
 * either starts the liveness run (code 1000) or reports the code straight back. Every outcome
 * reaches the caller through FaceCallback.onDetectFinish, with codes passed through
 * FaceError.fromErrorCode.
 */
package com.qualator.lib.face;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.qualator.lib.face.permission.PermissionCallbacks;
import com.qualator.lib.face.permission.PermissionRequester;

import framework.callback.ErrorCallback;
import framework.liveness.LivenessManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class Face {
    /**
     * Returns at once, because the real work happens only when the permission listener fires. A
     * null or empty _language falls back to "en". An empty _networkHost falls back to the
     * face.networkHost system property or its built-in default.
     */
    public static void startDetect(final FragmentActivity activity, final String bizToken, final String orderNumber,
                                   String scope, String scene, String _language, String _networkHost, final FaceCallback callback) {


        String language = "en";
        if (!TextUtils.isEmpty(_language)) {
            language = _language;
        }

        // The licence host is a setting (face.networkHost), so tests point it at this machine.
        String networkHost = System.getProperty("face.networkHost", "https://api.megvii.com");
        if (!TextUtils.isEmpty(_networkHost)) {
            networkHost = _networkHost;
        }
        // The resolved values are copied into final locals so that the anonymous listener below
        // can capture them.
        final String finalNetworkHost = networkHost;
        final String finalLanguage = language;
        // The model goes to app-specific storage, which needs no storage permission.
        requestPermission(activity, new String[]{Manifest.permission.CAMERA}, new PermissionCallbacks.PermissionListener() {
            @Override
            public void onResult(boolean isSuccess) {
                // init comes after the model copy because it receives modelPath. If the copy
                // fails, null is passed as the path.
                if (isSuccess) {
                    Log.e("face++tag", "preStartDetect orderNumber=" + orderNumber);
                    String modelPath = saveAssets(activity, "faceidmodel.bin", "model");
                    framework.callback.StateCallback stateCallback = new framework.callback.StateCallback() {
                        @Override
                        public void onStart() {

                        }

                        // Every state result from init goes through handleResult, while onStart
                        // does nothing.
                        @Override
                        public void onResult(String token, int errorCode, String errorMessage) {
                            handleResult(token, errorCode, errorMessage, callback);
                        }
                    };
                    LivenessManager.getInstance().init(activity, bizToken, finalLanguage, finalNetworkHost, modelPath, stateCallback);
                } else {
                    // On refusal, the camera permission is checked again only to choose the
                    // message. If the camera is granted the message is
                    // NO_WRITE_EXTERNAL_STORAGE_PERMISSION, otherwise NO_CAMERA_PERMISSION, both
                    // with code 6000 and bizToken as the token.
                    boolean camera = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                    handleResult(bizToken, 6000, camera ? "NO_WRITE_EXTERNAL_STORAGE_PERMISSION" : "NO_CAMERA_PERMISSION", callback);
                }
            }
        });

    }

    /**
     * Code 1000 from init is the only one that continues: it calls startLiveness, whose
     * ErrorCallback later delivers the final code, message and data. Any other code ends the flow
     * here with data null. In both paths the raw code and message first go through
     * FaceError.fromErrorCode, so the caller sees the mapped errorCode and message.
     */
    private static void handleResult(String token, int errorCode, String errorMessage, final FaceCallback callback) {
        Log.e("face++tag", "face++tag onPreFinish errorCode=" + errorCode + " errorMessage=" + errorMessage);
        if (errorCode == 1000) {
            ErrorCallback errorCallback = new ErrorCallback() {
                @Override
                public void onError(String token, int errorCode, String errorMessage, String data) {
                    Log.e("face++tag", "face++tag onDetectFinish errorCode=" + errorCode + " errorMessage=" + errorMessage + " data=" + data);
                    FaceError error = FaceError.fromErrorCode(errorCode, errorMessage);
                    callback.onDetectFinish(token, error.errorCode, error.message, data);
                }
            };
            // setMode is called before startLiveness so that the liveness run starts in mode 0.
            LivenessManager.getInstance().setMode(0);
            Log.e("face++tag", "face++tag startDetect");
            LivenessManager.getInstance().startLiveness(errorCallback);
        } else {
            FaceError error = FaceError.fromErrorCode(errorCode, errorMessage);
            callback.onDetectFinish(token, error.errorCode, error.message, null);
        }
    }

    /**
     * A new PermissionRequester is built on each call, bound to the given activity.
     */
    private static void requestPermission(FragmentActivity activity, String[] permissions, PermissionCallbacks.PermissionListener listener) {
        PermissionRequester requester = PermissionRequester.newInstance(activity);
        requester.requestPermission(permissions, listener);
    }

    /**
     * Copies the asset fileName into the path subfolder of the app's external files subdirectory
     * and returns its absolute path. It returns null if the folder can't be made or the copy
     * throws. An existing file is overwritten, because FileOutputStream truncates it.
     */
    private static String saveAssets(Context context, String fileName, String path) {
        File fileDir = new File(context.getExternalFilesDir("megvii"), path);
        if (!fileDir.exists()) {
            boolean mkdirs = fileDir.mkdirs();
            if (!mkdirs) {
                return null;
            }
        }

        File file = new File(fileDir, fileName);
        InputStream in = null;
        FileOutputStream out = null;

        try {
            // Copies in 1024-byte chunks until read returns -1. For example, a 2500-byte asset is
            // written as 1024, 1024 and 452 bytes.
            byte[] buf = new byte[1024];
            out = new FileOutputStream(file);
            in = context.getAssets().open(fileName);
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed here whether or not the copy succeeded. A failure to close
            // is only printed, and after a successful copy the path already returned still stands.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Receives the outcome of startDetect. data is null unless the liveness run itself supplies
     * it.
     */
    public interface FaceCallback {
        void onDetectFinish(String token, int errorCode, String errorMessage, String data);
    }
}
