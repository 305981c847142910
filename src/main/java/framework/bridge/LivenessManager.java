/*
 * Coordinates one face-liveness session at a time through a process-wide singleton. startLiveness
 * validates its inputs, logs a start entry and loads a model. It then either decrypts
 * caller-supplied config data and asks LicenseManager for a license, or posts a license request
 * straight to a server. onInitResult and onDetectResult are the two completion points: they append
 * a pass or failed log entry, may upload the log, call the caller's single-shot callbacks and,
 * except for REQUEST_FREQUENTLY, clear session state. The static initializing and detecting flags
 * are set under the class lock to reject overlapping sessions, while the public fields configure
 * the next run and feed the activity intents.
 */
package framework.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.megvii.meglive_sdk.detect.action.ActionLivenessActivity;
import com.megvii.meglive_sdk.detect.color.FmpColorfulActivity;
import com.megvii.meglive_sdk.detect.fmp.FmpLivenessActivity;
import com.megvii.meglive_sdk.detect.guide.GrantActivity;
import com.megvii.meglive_sdk.i.ab;
import com.megvii.meglive_sdk.i.ae;
import com.megvii.meglive_sdk.i.af;
import com.megvii.meglive_sdk.i.f;
import com.megvii.meglive_sdk.i.k;
import com.megvii.meglive_sdk.i.n;
import com.megvii.meglive_sdk.i.p;
import com.megvii.meglive_sdk.i.r;
import com.megvii.meglive_sdk.i.u;
import com.megvii.meglive_sdk.i.w;

import framework.callback.DetailCallback;
import framework.callback.ErrorCallback;
import framework.callback.MessageCallback;
import framework.callback.StateCallback;
import framework.callback.TextCallback;
import framework.facade.DeltaCodec;
import framework.liveness.LicenseManager;
import framework.liveness.LicenseResponseHandler;
import framework.net.HttpClient2;
import framework.net.NetworkUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LivenessManager {

    // ==================== 公开字段（SDK外部可访问）====================
    public ErrorCallback detectCallback;
    /**
     * Both detection callbacks are single-shot. onDetectResult fires each at most once and then
     * nulls it, and reportErrorWithDelta may fire and clear the extended one first, so a caller
     * must set them again before every detection.
     */
    public DetailCallback detectCallbackExt;
    /**
     * setVerticalCheckType keeps only 0, 1 or 2; the value is copied into each liveness activity
     * intent.
     */
    public int verticalCheckType = 0;
    public String sessionParam = "";
    public String logoFileName = "";
    public String host1 = "";
    public String host2 = "";
    /**
     * When 1, startLiveness takes the config-data path and requires host1, host2 and configData to
     * be non-empty. It resets this field to 0 once that path starts, so a later call falls back to
     * the server-URL path unless the field is set again.
     */
    public int useConfigData = 0;
    public String configData = "";
    public TextCallback faceCallback = null;
    public MessageCallback resultCallback = null;

    // ==================== 其他字段 ====================
    private StateCallback initCallback;
    /**
     * Holds the application context captured by startLiveness, which is why activity launches from
     * it add FLAG_ACTIVITY_NEW_TASK.
     */
    public Context context;
    public String language;
    public long startTime;
    /**
     * Set from the token argument at the start of each init and reset to an empty string when a
     * detection ends with any code other than REQUEST_FREQUENTLY.
     */
    public String bizToken;

    // ==================== 静态状态标志 ====================
    public static volatile boolean initializing = false;
    /**
     * These flags are volatile for the unlocked read in startLiveness. Their claiming
     * check-and-set happens inside synchronized blocks on LivenessManager.class, which makes that
     * step atomic.
     */
    public static volatile boolean detecting = false;
    public static volatile boolean finished = false;

    // ==================== 单例实现 ====================
    private LivenessManager() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE when SingletonHolder is first initialized, on the
     * first getInstance call, and class initialization makes that creation happen once across
     * threads.
     */
    static final class SingletonHolder {
        private static final LivenessManager INSTANCE = new LivenessManager();
    }

    public static LivenessManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 由令牌前32位派生配置数据的解密密钥
     */
    private static String toKey(final String token) {
        // Throws StringIndexOutOfBoundsException for tokens shorter than 32 characters; in
        // startLiveness that is caught and reported as an illegal configData parameter.
        final String prefix = token.substring(0, 32);
        final StringBuilder encKey = new StringBuilder(prefix);
        for (int i = 0; i < 32; i++) {
            final char orig = encKey.charAt(i);
            // Each char is XORed with 1 and reduced modulo 62 to pick an alphabet position, so the
            // key stays 32 characters long. For example '0' (code 48) becomes 49 and selects
            // position 49, while 'a' (97) becomes 96 and then 34.
            final char transformed = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNWPQRSTUVWXYZ".charAt((orig ^ 1) % 62);
            encKey.setCharAt(i, transformed);
        }
        return encKey.toString();
    }

    public final void setVerticalCheckType(int value) {
        // Any value outside 0 to 2, including negatives, falls back to 0 rather than being
        // rejected.
        if (value == 0 || value == 1 || value == 2) {
            verticalCheckType = value;
        } else {
            verticalCheckType = 0;
        }
    }

    public final void onInitResult(int resultCode, String resultMessage) {
        // LIVENESS_FINISH counts as success both for the pass or failed log entry and for the
        // upload choice below.
        int successCode = k.LIVENESS_FINISH.F;
        com.megvii.meglive_sdk.c.c.a("liveness-sdk");
        com.megvii.meglive_sdk.i.b.a(resultCode == successCode
                ? com.megvii.meglive_sdk.c.c.a("pass_init", bizToken, 4)
                : com.megvii.meglive_sdk.c.c.a("failed_init:" + resultMessage, bizToken, 4));
        com.megvii.meglive_sdk.i.b.a();
        // Reads back the accumulated log text after the init entry was appended, so the upload
        // includes it.
        String translateStatus = com.megvii.meglive_sdk.i.b.a(context);
        // On success the log is uploaded through saveEncryptedResult only when p.x returns true;
        // on failure it always goes to u.a instead.
        if (resultCode == k.LIVENESS_FINISH.F) {
            if (p.x(context)) {
                saveEncryptedResult(translateStatus);
            }
        } else {
            u.a(context, translateStatus);
        }

        // Copied to a local so the null check and the call see the same reference.
        StateCallback stateCallback = initCallback;
        if (stateCallback != null) {
            stateCallback.onResult(bizToken, resultCode, resultMessage);
        }

        // REQUEST_FREQUENTLY不重置initializing标志
        if (resultCode != k.REQUEST_FREQUENTLY.F) {
            initializing = false;
        }

        // For REQUEST_FREQUENTLY the stored callback is kept too, so the rejected call does not
        // end the init already in progress.
        if (resultCode != k.REQUEST_FREQUENTLY.F) {
            initCallback = null;
        }
    }

    public final void onDetectResult(int resultCode, String resultMessage, String resultData) {
        // Chained assignment: the value from b.a() is stored both in the static field b.a and in a
        // local, and the JSON parse below reads the field.
        String processStatus = com.megvii.meglive_sdk.i.b.a = com.megvii.meglive_sdk.i.b.a();
        if (!TextUtils.isEmpty(processStatus)) {
            try {
                // Appends one pass or failed entry to the JSON array of log entries, with the
                // endpoint name chosen from p.k. A malformed array only prints a stack trace and
                // leaves the field unchanged.
                JSONArray statusArray = new JSONArray(com.megvii.meglive_sdk.i.b.a);
                String apiEndpoint = p.k(context) == 1 ? "liveness-sdk" : "FaceIDZFAC";
                JSONObject statusLog;
                if (resultCode == k.LIVENESS_FINISH.F) {
                    com.megvii.meglive_sdk.c.c.a(apiEndpoint);
                    statusLog = com.megvii.meglive_sdk.c.c.a("pass_detect", bizToken, p.b(context));
                } else {
                    com.megvii.meglive_sdk.c.c.a(apiEndpoint);
                    statusLog = com.megvii.meglive_sdk.c.c.a("failed_detect:" + resultMessage, bizToken, p.b(context));
                }
                statusArray.put(statusLog);
                com.megvii.meglive_sdk.i.b.a = statusArray.toString();
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }

            String detectStatus = com.megvii.meglive_sdk.i.b.a(context);
            // Unlike onInitResult, a successful detection uploads nothing here; only a failed
            // detection is sent, through saveEncryptedResult or u.a depending on p.x.
            if (resultCode != k.LIVENESS_FINISH.F) {
                if (p.x(context)) {
                    saveEncryptedResult(detectStatus);
                } else {
                    u.a(context, detectStatus);
                }
            }
        }

        ErrorCallback errorCallback = detectCallback;
        if (errorCallback != null) {
            // An empty resultData is passed on as null, and a null one stays null.
            errorCallback.onError(bizToken, resultCode, resultMessage, "".equals(resultData) ? null : resultData);
            detectCallback = null;
        }

        // This extended callback is already null when reportErrorWithDelta has delivered a
        // LIVENESS_FINISH result with a delta, so the caller is not told twice.
        DetailCallback detailCallback = detectCallbackExt;
        if (detailCallback != null) {
            detailCallback.onDetail(bizToken, resultCode, resultMessage, "".equals(resultData) ? null : resultData, "");
            detectCallbackExt = null;
        }

        // REQUEST_FREQUENTLY 不重置标志
        if (resultCode == k.REQUEST_FREQUENTLY.F) {
            return;
        }

        // 重置所有识别相关状态标志
        detecting = false;
        // Clearing both flags lets the next startLiveness and tryStartDetect proceed.
        initializing = false;
        language = "";
        sessionParam = "";
        logoFileName = "";

        // Logs only whether resultData carried data, not the data itself.
        w.a("onDetectFinish", "failedType=" + resultMessage + ",delta is " + (resultData != null && !"".equals(resultData) ? "not null" : "null"));

        bizToken = "";

        // Clears the log buffers and the persisted bizToken so the next session starts empty.
        com.megvii.meglive_sdk.i.b.b();
        com.megvii.meglive_sdk.i.b.a = "";
        com.megvii.meglive_sdk.i.b.b = "";
        com.megvii.meglive_sdk.i.e.a(context, "megvii_liveness_bizToken", "");
    }

    public final void startLiveness(Context ctx, String token, String lang, String serverUrl, String modelPath, StateCallback callback) {
        // Unlocked fast path that answers the caller directly without touching initCallback. The
        // synchronized check further down is the one that claims the flag atomically.
        if (initializing) {
            if (callback != null) {
                callback.onResult(token, k.REQUEST_FREQUENTLY.F, k.REQUEST_FREQUENTLY.G);
            }
            return;
        }
        // Resets detection when no init is running, even before the token is validated.
        detecting = false;
        try {
            com.megvii.meglive_sdk.i.b.b();
            com.megvii.meglive_sdk.i.b.a = "";
            com.megvii.meglive_sdk.i.b.b = "";
            // Stored before validation so every early onInitResult below reports to this caller.
            initCallback = callback;
            bizToken = token;
            language = lang;

            if (callback != null) {
                callback.onStart();
            }

            // A null context is rejected before the start_init entry is logged, so that failure
            // records only a failed_init entry.
            if (ctx == null) {
                onInitResult(k.ILLEGAL_PARAMETER.F,
                        String.format(k.ILLEGAL_PARAMETER.G, "context"));
                return;
            }

            com.megvii.meglive_sdk.c.c.a("liveness-sdk");
            com.megvii.meglive_sdk.i.b.a(com.megvii.meglive_sdk.c.c.a("start_init", bizToken, 4));

            // A null or empty token is rejected after the start_init entry is logged, so the log
            // holds both entries.
            if (bizToken == null || "".equals(bizToken)) {
                onInitResult(k.ILLEGAL_PARAMETER.F,
                        String.format(k.ILLEGAL_PARAMETER.G, "token"));
                return;
            }

            context = ctx.getApplicationContext();
            // A non-empty modelPath is checked through n.a and persisted. Otherwise bytes are read
            // through af and ab under the name faceidmodel and an empty modelPath is stored, so a
            // later run does not reuse an earlier path.
            if (!TextUtils.isEmpty(modelPath)) {
                if (!n.a(context, modelPath, null)) {
                    onInitResult(k.ILLEGAL_PARAMETER.F,
                            String.format(k.ILLEGAL_PARAMETER.G, "modelPath"));
                    return;
                }
                com.megvii.meglive_sdk.i.e.a(context, "modelPath", modelPath);
            } else {
                String modelName = af.a(ctx).c("faceidmodel");
                byte[] modelData = ab.a(context, modelName);
                if (!n.a(context, null, modelData)) {
                    onInitResult(k.ILLEGAL_PARAMETER.F,
                            String.format(k.ILLEGAL_PARAMETER.G, "faceidmodel"));
                    return;
                }
                com.megvii.meglive_sdk.i.e.a(context, "modelPath", "");
            }

            PackageManager pm = context.getPackageManager();
            boolean hasCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)
                    || pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
            // JELLY_BEAN_MR2 is API level 18; either camera feature is enough.
            boolean apiLevelSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
            boolean isSupported = hasCamera && apiLevelSupported;

            if (isSupported) {
                if (language != null) {
                    com.megvii.meglive_sdk.i.e.a(context, "megvii_liveness_language", language);
                }

                // Parameters are checked in order and only the first missing one is reported; for
                // example, empty host1 and host2 reports host1.
                if (useConfigData == 1) {
                    if (TextUtils.isEmpty(host1)) {
                        onInitResult(k.ILLEGAL_PARAMETER.F,
                                String.format(k.ILLEGAL_PARAMETER.G, "host1"));
                        return;
                    } else if (TextUtils.isEmpty(host2)) {
                        onInitResult(k.ILLEGAL_PARAMETER.F,
                                String.format(k.ILLEGAL_PARAMETER.G, "host2"));
                        return;
                    } else if (TextUtils.isEmpty(configData)) {
                        onInitResult(k.ILLEGAL_PARAMETER.F,
                                String.format(k.ILLEGAL_PARAMETER.G, "configData"));
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(serverUrl)) {
                        onInitResult(k.ILLEGAL_PARAMETER.F,
                                String.format(k.ILLEGAL_PARAMETER.G, "host"));
                        return;
                    }
                }

                // The check-and-set under the class lock stops two concurrent calls from both
                // starting an init. Every validation failure above returns before the flag is set.
                synchronized (LivenessManager.class) {
                    if (initializing) {
                        // REQUEST_FREQUENTLY leaves initializing true for the init already
                        // running.
                        reportError(k.REQUEST_FREQUENTLY);
                        return;
                    }
                    initializing = true;
                }

                // Stored in both modes, so on the config-data path it saves whatever serverUrl was
                // passed, possibly empty.
                com.megvii.meglive_sdk.i.e.a(context, "megvii_liveness_host", serverUrl);
                ae deviceInfo = new ae(context);
                com.megvii.meglive_sdk.c.c.a("liveness-sdk");
                String currentToken = bizToken;

                Map<String, Object> envParams = new HashMap<>();
                Context deviceCtx = deviceInfo.a;
                // Reuses the device id persisted under megvii_liveness_uuid; a new one is
                // generated and stored only when none exists.
                String persistedId = (String) com.megvii.meglive_sdk.i.e.b(deviceCtx, "megvii_liveness_uuid", "");
                String deviceId;
                if ("".equals(persistedId)) {
                    deviceId = java.util.UUID.randomUUID().toString();
                    // Base64 flag 0 is DEFAULT, which appends a newline: a 36-character UUID
                    // encodes to 48 characters plus that newline.
                    deviceId = Base64.encodeToString(deviceId.getBytes(), 0);
                    com.megvii.meglive_sdk.i.e.a(deviceCtx, "megvii_liveness_uuid", deviceId);
                } else {
                    deviceId = persistedId;
                }

                // Strips CR, LF and spaces on every run, because the stored value still holds the
                // newline from encoding.
                deviceId = deviceId.replaceAll("\r|\n| ", "");
                envParams.put("zid", deviceId);
                envParams.put("user_brand", Build.BRAND);
                envParams.put("user_model", Build.MODEL);
                envParams.put("user_os", "Android_" + Build.VERSION.RELEASE);
                envParams.put("sdk_version", "MegLiveStill 3.5.9A");
                envParams.put("sdk_name", "MegLiveStill 3.5.9A");
                envParams.put("sdk_type", "MegLiveStill 3.5.9A");
                envParams.put("log_id", 1);
                envParams.put("sdk_language", p.l(deviceInfo.a));
                // A p.k result of 1 reports faceid and any other value reports midas;
                // onDetectResult uses the same value to pick its endpoint name.
                int platformType = p.k(deviceInfo.a);
                envParams.put("platform", platformType == 1 ? "faceid" : "midas");
                envParams.put("host_app", deviceInfo.a());
                envParams.put("host_app_version", deviceInfo.b());
                envParams.put("biz_token", currentToken);

                // The environment map enters the log buffer before either license path, so every
                // attempt that gets this far records it.
                com.megvii.meglive_sdk.i.b.a(com.megvii.meglive_sdk.c.c.a(envParams));

                String videoKey = "";
                if (useConfigData == 1) {
                    // Reset before decoding, so even a failed decode leaves the next call on the
                    // server-URL path.
                    useConfigData = 0;
                    try {
                        byte[] configBytes = Base64.decode(configData, 0);
                        CipherAdapter cipher = new CipherAdapter();
                        // The key comes from the first 32 characters of bizToken via toKey, and
                        // CipherAdapter.encrypt runs DeltaCodec.decode.
                        byte[] decryptedBytes = cipher.encrypt(toKey(bizToken), configBytes);
                        // new String uses the platform default charset, which is UTF-8 on Android.
                        String decryptedStr = new String(decryptedBytes);
                        JSONObject configJson = new JSONObject(decryptedStr);
                        w.a("dataStr", decryptedStr);

                        if (configJson.has("option_code")) {
                            // A missing or non-integer option_code stores 0; saveEncryptedResult
                            // later checks this value for 3.
                            int optionCode = configJson.optInt("option_code", 0);
                            p.b(context, optionCode);
                        } else {
                            p.b(context, 0);
                        }

                        if (!configJson.has("liveness_config")) {
                            onInitResult(k.ILLEGAL_PARAMETER.F,
                                    String.format(k.ILLEGAL_PARAMETER.G, "missing_liveness_config"));
                            return;
                        }

                        JSONObject livenessConfig = configJson.getJSONObject("liveness_config");
                        // The video key is read and removed before liveness_config is persisted,
                        // so it reaches only requestLicense.
                        videoKey = livenessConfig.optString("encrypt_liveness_video_key", "");
                        livenessConfig.remove("encrypt_liveness_video_key");
                        com.megvii.meglive_sdk.i.e.a(context, "megvii_liveness_config", livenessConfig.toString());

                        // The presence of sdk_agreement_url stores 2 through p.c and then requires
                        // sls_config; without it, 1 is stored.
                        if (configJson.has("sdk_agreement_url")) {
                            String agreementUrl = configJson.optString("sdk_agreement_url", "");
                            com.megvii.meglive_sdk.i.e.a(context, "megvii_liveness_agreeUrl", agreementUrl);
                            p.c(context, 2);

                            if (!configJson.has("sls_config")) {
                                onInitResult(k.ILLEGAL_PARAMETER.F,
                                        String.format(k.ILLEGAL_PARAMETER.G, "missing_sls_config"));
                                return;
                            }

                            JSONObject slsConfig = configJson.getJSONObject("sls_config");
                            w.a("slsConfig", slsConfig.toString());
                            com.megvii.meglive_sdk.i.e.a(context, "megvii_sls_config", slsConfig.toString());
                        } else {
                            p.c(context, 1);
                        }

                        com.megvii.meglive_sdk.i.e.a(context, "megvii_liveness_bizToken", bizToken);
                    } catch (Throwable e) {
                        onInitResult(k.ILLEGAL_PARAMETER.F,
                                String.format(k.ILLEGAL_PARAMETER.G, "configData"));
                        e.printStackTrace();
                        return;
                    }

                    com.megvii.meglive_sdk.c.c.a("liveness-sdk");
                    com.megvii.meglive_sdk.i.b.a(com.megvii.meglive_sdk.c.c.a("start_get_license_and_config", bizToken, 4));
                    framework.liveness.LicenseManager licMgr = framework.liveness.LicenseManager.getInstance(context);
                    // Nothing on this path calls onInitResult after the request, so initializing
                    // stays true until some later call does.
                    licMgr.requestLicense(bizToken, host1, host2, sessionParam, videoKey);
                } else {
                    com.megvii.meglive_sdk.c.c.a("liveness-sdk");
                    com.megvii.meglive_sdk.i.b.a(com.megvii.meglive_sdk.c.c.a("start_get_license_and_config", bizToken, 4));
                    framework.liveness.LicenseManager licMgr = framework.liveness.LicenseManager.getInstance(context);

                    String currentBizToken = bizToken;
                    String host = serverUrl;
                    String livenessType = sessionParam;

                    // 初始化
                    licMgr.key = com.megvii.meglive_sdk.i.a.a();
                    licMgr.authHelper = new framework.bridge.TokenBridge();
                    licMgr.licenseStore = new framework.bridge.CipherAdapter();

                    // The network check runs only below API level 30; on newer versions the
                    // request is attempted regardless.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && !NetworkUtils.isNetworkAvailable(licMgr.appContext)) {
                        reportError(k.NETWORK_ERROR);
                        return;
                    }

                    // 验证原生库
                    framework.facade.LicenseManager.getInstance();
                    // A native library that fails to load is reported as MOBILE_PHONE_NOT_SUPPORT.
                    boolean nativeReady = framework.facade.LicenseManager.loadNativeLibrary();
                    if (!nativeReady) {
                        reportError(k.MOBILE_PHONE_NOT_SUPPORT);
                        return;
                    }

                    long itemCount = n.a(licMgr.appContext);
                    // reqLenAd is 0 when n.a reports a positive count and 1 when it reports zero
                    // or less.
                    int reqLenAd = itemCount > 0L ? 0 : 1;
                    String nonce = UUID.randomUUID().toString();
                    // A fresh random nonce for each request feeds TokenBridge.deriveValue.
                    String token2 = TokenBridge.deriveValue(nonce, "MegLiveStill 3.0.0A", u.a(licMgr.appContext));
                    String reqLiveType = livenessType;
                    String reqBizToken = currentBizToken;
                    String payload = licMgr.buildRequestData(reqLenAd, token2, reqBizToken, reqLiveType);

                    if (payload != null) {
                        HttpClient2 httpClient = HttpClient2.getInstance();
                        Context httpCtx = licMgr.appContext;
                        LicenseResponseHandler licenseHandler = new LicenseResponseHandler(licMgr, currentBizToken);

                        Map<String, String> formData = new HashMap<>();
                        formData.put("biz_token", currentBizToken);
                        formData.put("data", payload);

                        Map<String, String> headerMap = new HashMap<>();
                        headerMap.put("User-Agent", new ae(httpCtx).c());

                        // serverUrl is used as a bare prefix, so a trailing slash in it yields a
                        // double slash in the path.
                        String endpoint = host + "/faceid/v3/sdk/internal/get_license_and_config";

                        // 发起网络请求
                        httpClient.post(httpCtx, endpoint, formData, headerMap, licenseHandler);
                        return;
                    }

                    // Reached only when buildRequestData returns null.
                    onInitResult(k.ILLEGAL_PARAMETER.F,
                            String.format(k.ILLEGAL_PARAMETER.G, "request_data_is_null"));
                    return;
                }
            } else {
                // Reached when there is no camera or the API level is below 18; initializing is
                // never set on this path.
                reportError(k.MOBILE_PHONE_NOT_SUPPORT);
            }
        } catch (Throwable e) {
            // Any unexpected Throwable ends the init with LIVENESS_UNKNOWN_ERROR, even one thrown
            // after initializing was set, and onInitResult then clears that flag.
            onInitResult(k.LIVENESS_UNKNOWN_ERROR.F, f.a(e));
        }
    }

    /**
     * Reports an error enum's code and message as an init result.
     */
    public final void reportError(k errorEnum) {
        onInitResult(errorEnum.F, errorEnum.G);
    }

    public final void reportErrorWithDelta(k errorEnum, String resultMessage, String delta) {
        // Only a LIVENESS_FINISH result with a non-empty delta goes to the extended callback here,
        // with resultMessage as its data. onDetectResult then skips that callback because it was
        // nulled.
        if (detectCallbackExt != null && !TextUtils.isEmpty(delta) && errorEnum == k.LIVENESS_FINISH) {
            detectCallbackExt.onDetail(bizToken, errorEnum.F, errorEnum.G,
                    "".equals(resultMessage) ? null : resultMessage, delta);
            detectCallbackExt = null;
        }
        // The enum's own message is passed as the message, and resultMessage becomes resultData.
        onDetectResult(errorEnum.F, errorEnum.G, resultMessage);
    }

    public final void notifyFaceCallback(String data) {
        // Reads the field once so a concurrent reset between the check and the call cannot cause a
        // NullPointerException.
        TextCallback callback = faceCallback;
        if (callback != null) {
            callback.onText(data);
        }
    }

    public final void notifyResultCallback(String data) {
        MessageCallback callback = resultCallback;
        if (callback != null) {
            callback.onMessage(data);
        }
    }

    // ==================== 辅助方法 ====================

    /**
     * 编码结果日志并上报
     */
    public final void saveEncryptedResult(String logContent) {
        String encryptedLog;
        // Option code 3, stored from the config data's option_code, selects the first r.a
        // overload; any other code uses the second, which passes 3001.
        int optionCode = p.b(context);
        if (optionCode == 3) {
            encryptedLog = DeltaCodec.getSdkLog(logContent, r.a(0, 0, 0.0f, 0.0f, 0.0f, "", 0));
        } else {
            encryptedLog = DeltaCodec.getSdkLog(logContent, r.a(0, 3001, null, 0));
        }
        HttpClient2 httpClient = HttpClient2.getInstance();
        Context httpContext = context;
        String logUrl = p.m(httpContext);
        // getBytes uses the default charset, UTF-8 on Android.
        byte[] payload = encryptedLog.getBytes();
        httpClient.post(httpContext, logUrl, payload);
    }

    /**
     * 启动活体检测Activity
     */
    public final void launchLivenessActivity() {
        int platform = p.k(context);
        com.megvii.meglive_sdk.c.d livenessConfig = p.h(context);
        p.b(context, false);

        // Platform 2 always opens GrantActivity, whatever the liveness type; other platforms pick
        // the activity from livenessConfig.b.
        if (platform == 2) {
            Intent intent = new Intent(context, GrantActivity.class);
            intent.putExtra("liveness_type", livenessConfig.b);
            intent.putExtra("protocol_status", false);
            intent.putExtra("verticalCheckType", verticalCheckType);
            intent.putExtra("logoFileName", logoFileName);
            intent.putExtra("language", language);
            String videoKey = LicenseManager.getInstance(context).videoKey;
            intent.putExtra("videoKey", videoKey);
            // FLAG_ACTIVITY_NEW_TASK is required because context holds the application context,
            // not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            p.a(context, false);

            // Types 1, 2 and 3 map to the three detection activities with identical extras. Any
            // other type ends the detection through onDetectResult with ILLEGAL_PARAMETER and no
            // data.
            if (livenessConfig.b == 1) {
                Intent intent = new Intent(context, FmpLivenessActivity.class);
                intent.putExtra("liveness_type", livenessConfig.b);
                intent.putExtra("protocol_status", false);
                intent.putExtra("verticalCheckType", verticalCheckType);
                intent.putExtra("logoFileName", logoFileName);
                intent.putExtra("language", language);
                String videoKey = LicenseManager.getInstance(context).videoKey;
                intent.putExtra("videoKey", videoKey);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (livenessConfig.b == 2) {
                Intent intent = new Intent(context, ActionLivenessActivity.class);
                intent.putExtra("liveness_type", livenessConfig.b);
                intent.putExtra("protocol_status", false);
                intent.putExtra("verticalCheckType", verticalCheckType);
                intent.putExtra("logoFileName", logoFileName);
                intent.putExtra("language", language);
                String videoKey = LicenseManager.getInstance(context).videoKey;
                intent.putExtra("videoKey", videoKey);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (livenessConfig.b == 3) {
                Intent intent = new Intent(context, FmpColorfulActivity.class);
                intent.putExtra("liveness_type", livenessConfig.b);
                intent.putExtra("protocol_status", false);
                intent.putExtra("verticalCheckType", verticalCheckType);
                intent.putExtra("logoFileName", logoFileName);
                intent.putExtra("language", language);
                String videoKey = LicenseManager.getInstance(context).videoKey;
                intent.putExtra("videoKey", videoKey);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                // 不支持的Liveness类型
                onDetectResult(k.ILLEGAL_PARAMETER.F,
                        String.format(k.ILLEGAL_PARAMETER.G, "livenesstype"), null);
            }
        }
    }

    /**
     * 尝试启动检测，返回true表示检测已在进行中、不应继续
     */
    public final boolean tryStartDetect() {
        // The class lock is held while REQUEST_FREQUENTLY is reported, so the callbacks run inside
        // it. onDetectResult returns before clearing flags, which leaves detecting set for the
        // running detection.
        synchronized (LivenessManager.class) {
            if (detecting) {
                reportErrorWithDelta(k.REQUEST_FREQUENTLY, null, null);
                return true; // return true表示已处理（不继续）
            }
            // The flag is cleared only by onDetectResult or by a new startLiveness, so every
            // successful claim needs one of them later.
            detecting = true;
            return false; // return false表示可以继续
        }
    }
}
