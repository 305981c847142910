/*
 * Runs an ID-card capture for a JavaScript bridge and returns the URL of the uploaded image.
 * handle stores the callback and options, writes the card side and optional quality settings into
 * IdCardConfig, and asks for the camera. startGetLicense then either opens IDCardDetectActivity at
 * once or first fetches a licence on a background thread. onActivityResult writes the captured
 * bytes to a cache file and uploads them, and handleResult posts the JSON reply. Because callback
 * and vimgScope are fields, each reply goes to the callback of the most recent handle call.
 */
package com.qualator.lib.face;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;
import com.megvii.idcardquality.b;
import com.megvii.ocr.activity.IDCardDetectActivity;
import com.jalnelix.android.lib.instrument.thread.ShadowThread;
import com.qualator.lib.face.permission.PermissionCallbacks;
import com.qualator.lib.face.permission.PermissionRequester;
import com.qualator.lib.wdjsbridge.annotation.JSBridgeInject;
import com.qualator.lib.wdjsbridge.interfaces.IActivityPlugin;
import com.qualator.lib.wdjsbridge.interfaces.ICallback;
import com.qualator.lib.wdjsbridge.plugin.AbsPlugin;

import framework.config.IdCardConfig;
import framework.license.LicenseFetcher;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@JSBridgeInject
public class OCRPlugin extends AbsPlugin implements  IActivityPlugin {

    private String idCardSide;//身份照正反面
    private FragmentActivity activity;

    private static final int INTO_IDCARDSCAN_PAGE = 100;//进入拍照界面的请求码
    private static final String KEY_SERVICE = "service";
    private static final String KEY_MEG_OCR = "UNISDKMegIDCardQualityService";
    
    public OCRPlugin(Context context, FragmentActivity activity) {
        super(context);
        this.activity = activity;
    }

    public OCRPlugin(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public OCRPlugin(Context context) {
        super(context);
        try {
            this.activity = (FragmentActivity) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Logger logger = LoggerFactory.getDefaultLogger();

    /**
     * The bridge callback of the latest request. handleResult replies through it, possibly long
     * after handle has returned.
     */
    private ICallback callback;

    private String id;
    private String scope;
    private String scene;
    /**
     * Set only when a request contains vimgScope, so a later request without it keeps the earlier
     * value. If it is null or empty, uploads use "calicenter".
     */
    private String vimgScope;

    @Override
    public List<String> identifiers() {
        List<String> list = new ArrayList<>();
        list.add(KEY_MEG_OCR);
        return list;
    }

    /**
     * Stores the callback before checking the identifier, so another identifier replaces the
     * stored callback and does nothing else.
     */
    @Override
    public void handle(String identifier, JSONObject param, final ICallback callback) {
        logger.d("identifier:" + identifier + " param:" + param);
        this.callback = callback;
        if (KEY_MEG_OCR.equals(identifier)) {
            id = param.optString("id");
            scope = param.optString("scope");
            scene = param.optString("scene");
            idCardSide = param.optString("idCardSide");

            // Only the exact string "back" selects side 2. "front", a missing key or any other
            // value selects side 1.
            if("back".equals(idCardSide)){
                IdCardConfig.setCardSide(activity, 2);
            }else{
                IdCardConfig.setCardSide(activity, 1);
            }

            // Each optional setting is applied only when its key is present; otherwise its setter
            // is not called. Numbers arrive as doubles and are narrowed to float, so 0.8 becomes
            // 0.8f.
            if (param.has("vimgScope")) {
                vimgScope = param.optString("vimgScope");
            }

            if (param.has("inIDCard")) {
                double inIDCard = param.optDouble("inIDCard");
                IdCardConfig.setInIdCard(activity, (float) inIDCard);
            }

            if (param.has("inBound")) {
                double inBound = param.optDouble("inBound");
                IdCardConfig.setInBound(activity, (float) inBound);
            }

            if (param.has("inClear")) {
                double inClear = param.optDouble("inClear");
                IdCardConfig.setInClear(activity, (float) inClear);
            }

            if (param.has("isIgnoreHighlight")) {
                boolean isIgnoreHighlight = param.optBoolean("isIgnoreHighlight");
                IdCardConfig.setIgnoreHighlight(activity, isIgnoreHighlight);
            }

            if (param.has("isIgnoreShadow")) {
                boolean isIgnoreShadow = param.optBoolean("isIgnoreShadow");
                IdCardConfig.setIgnoreShadow(activity, isIgnoreShadow);
            }

            String[] permissions = new String[]{Manifest.permission.CAMERA};

            // startGetLicense runs however the request ends, because isSuccess is not checked.
            PermissionRequester.newInstance(activity).requestPermission(permissions, new PermissionCallbacks.PermissionListener() {
                @Override
                public void onResult(boolean isSuccess) {
                   startGetLicense();
                }
            });
        }
    }

    private b mIdCardLicenseManager;
    /**
     * A positive value from a() opens the scan page directly. Zero, a negative value or a thrown
     * error leads to getLicense on a new thread. The manager is recreated on every call and stored
     * in a field so that getLicense uses the same instance.
     */
    public void startGetLicense(){
        mIdCardLicenseManager = new b(activity);
        long state = 0;
        try {
            state = mIdCardLicenseManager.a();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // state starts at 0, so a throwing a() counts as not positive.
        if (state > 0) {
            Intent intent = new Intent(activity, IDCardDetectActivity.class);
            activity.startActivityForResult(intent, INTO_IDCARDSCAN_PAGE);
        } else {

            // getLicense runs off the calling thread, and any Throwable it raises is only printed.
            Thread getLicenseThread = ShadowThread.newThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        getLicense();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }, "\u200bcom.qualator.lib.face.OCRPlugin");

            ShadowThread.setThreadName(getLicenseThread, "\u200bcom.qualator.lib.face.OCRPlugin").start();
        }
    }

    /**
     * Registers the manager with a LicenseFetcher and fetches using a value built from the stored
     * UUID, then checks a() again. Only a positive result starts the scan page, posted to the UI
     * thread because this runs on the background thread. Otherwise it returns without replying to
     * the bridge.
     */
    private void getLicense() {
        LicenseFetcher bcl = new LicenseFetcher(activity, true);
        bcl.register(mIdCardLicenseManager);
        String licenseSDK = IdCardConfig.getUuid(activity);
        bcl.fetchLicense(mIdCardLicenseManager.a(licenseSDK));

        if (mIdCardLicenseManager.a() > 0) {
            // 获取license成功
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 成功打开SDK
                    Intent intent = new Intent(activity, IDCardDetectActivity.class);
                    activity.startActivityForResult(intent, INTO_IDCARDSCAN_PAGE);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.i("onActivityResult " + resultCode + " " + data);
        if (requestCode == INTO_IDCARDSCAN_PAGE) {
            if (resultCode == Activity.RESULT_OK) {
                // If this extra is missing, writing the file throws and the catch replies with
                // code 5000.
                byte[] bytes = data.getByteArrayExtra("idcardimg_bitmap");
                try {
                    File file = writeBytesToFile(bytes);
                    // A successful upload replies with code 0 and the returned URL. An upload
                    // error passes on its own code and message with no URL. Progress is only
                    // logged.
                    UploadAgent.uploadImagePrivately(activity, TextUtils.isEmpty(vimgScope) ? "calicenter" : vimgScope, file, new UploadAgent.Callback<String>() {
                        @Override
                        public void onSuccess(String url, Map<String, String> data) {
                            handleResult(0,"成功",url);
                        }

                        @Override
                        public void onError(int code, String message) {
                            logger.e("upload error code:"+code+" message:"+message);
                            handleResult(code,message,null);
                        }
                    }, new UploadAgent.Progress() {
                        @Override
                        public void onProgress(long uploaded, long total, float percent) {
                            logger.i("upload percent:"+percent);
                        }
                    });
                } catch (Exception e) {
                    logger.e("写入照片文件失败");
                    handleResult(5000,"系统错误",null);
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancel carries a code and message in its extras, with code 0 when the extra is
                // absent. A cancel without an Intent replies with 5000.
                if (data != null) {
                    int code = data.getIntExtra("code",0);
                    String message = data.getStringExtra("message");
                    handleResult(code,message,null);
                }else {
                    handleResult(5000,"系统错误",null);
                }
            }
        }
    }

    /**
     * Writes the bytes to the cache directory as <currentTimeMillis>.jpg, copying 1024 bytes at a
     * time, and returns that file for upload.
     */
    public File writeBytesToFile(byte[] bytes) throws IOException {
        String filePath = activity.getCacheDir().getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
        OutputStream out = new FileOutputStream(filePath);
        InputStream input = new ByteArrayInputStream(bytes);
        byte[] buff = new byte[1024];
        int len;
        while ((len = input.read(buff)) != -1) {
            out.write(buff, 0, len);
        }
        input.close();
        out.close();
        return new File(filePath);
    }

    /**
     * Posts to the main looper so that replies from the upload callbacks and from onActivityResult
     * all reach the bridge on one thread. The reply has the shape {code, message, result:
     * {imgPrivacyUrl}}. With imageUrl null, put leaves imgPrivacyUrl out, so failures carry an
     * empty result object.
     */
    private void handleResult(final int code, final String message, final String imageUrl) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject object = new JSONObject();
                try {
                    object.put("code", code);
                    object.put("message", message);
                    JSONObject result = new JSONObject();
                    result.put("imgPrivacyUrl", imageUrl);
                    object.put("result", result);
                    logger.i("face++ detect handle " + object.toString());
                    callback.onSuccess(object);
                } catch (Exception e) {
                    callback.onFail("系统错误");
                }
            }
        });
    }

    @Override
    public String module() {
        return KEY_SERVICE;
    }
}
