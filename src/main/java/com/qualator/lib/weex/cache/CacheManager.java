/*
 * Serves page templates for a Weex page alias from three tiers: an in-memory map, a private vd_wx
 * directory, and a download from the URL in a locally stored page config. The config is fetched
 * through ThorManager, and its "pages" object is kept in SharedPreferences; each alias entry gives
 * the expected content MD5 (wxMd5) and a download URL (wxUrl). Disk files are named alias.hash.js,
 * where the hash is the MD5 of the content MD5 plus the alias, so a file's name is rechecked
 * against its bytes before use and deleted on mismatch. Bundled assets under presets seed the
 * directory on first run per host version, and a static flag lets only one copy or preload job run
 * at a time. Results reach the caller through WXCacheCallback, and a later background refresh
 * reports through WXAsyncUpdateCallback when the cached MD5 differs from the config.
 */
package com.qualator.lib.weex.cache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.lib.instrument.thread.ShadowThread;
import com.jalnelix.android.lib.protocol.download.WDDownload;
import com.jalnelix.android.lib.protocol.download.WDSingleDownloadCallback;
import com.jalnelix.android.lib.protocol.thor.ThorBuilder;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.qualator.lib.weex.cache.bean.VCacheBean;
import com.qualator.lib.weex.utils.WXFileUtil;
import com.qualator.lib.weex.utils.WXIOUtil;
import com.qualator.lib.weex.utils.WXLogUtil;
import com.qualator.lib.weex.utils.WXReportUtils;
import com.qualator.lib.weex.utils.WXSharePreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A process-wide singleton; the memory cache and main-thread handler belong to the instance, while
 * the preset flag is static.
 */
public class CacheManager {

    /**
     * Suffix of a SharedPreferences key that is prefixed with the host versionName, so each app
     * version keeps its own first-install flag and a new version starts with it unset, which
     * needCopyPresets reads as true.
     */
    private static final String WX_FIRST_INSTALLED = "wx_firstInstalled";
    /**
     * Keys read from an alias entry: wxMd5 is the expected MD5 of the template's bytes and wxUrl
     * is where it is downloaded from.
     */
    public static final String WX_MD5 = "wxMD5";
    public static final String WX_URL = "wxUrl";
    public static final String H5URL = "h5Url";
    public static final String DEGRADE_ENABLE = "degradeEnable";
    public static final String PAGE_ALIAS = "pageAlias";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile CacheManager mCacheManager = null;

    /**
     * Shared by initWXPresets and preLoad: a caller that loses compareAndSet skips its work
     * instead of waiting, and each path that wins sets it back to false when its job ends.
     */
    private static AtomicBoolean isPresetCopying = new AtomicBoolean(false);
    private boolean fromMCDirectly = false;
    /**
     * 运行时缓存
     */
    private WXMemCache<String, VCacheBean> mWXMemCache = new WXMemCache<String, VCacheBean>(20);

    private CacheManager() {

    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from creating two.
     */
    public static CacheManager getInstance() {
        if (mCacheManager == null) {
            synchronized (CacheManager.class) {
                if (mCacheManager == null) {
                    mCacheManager = new CacheManager();
                }
            }
        }
        return mCacheManager;
    }

    /**
     * 同步服务端 config 到本地
     */
    public static void syncWXVConfig(final Context context) {

        WXLogUtil.d("syncWXVConfig");
        WXLogUtil.d("begin sync");
        ThorBuilder mThorBuilder = ThorBuilder.newThorBuilder().setScope("epvweex")
                .setName("weexConfigs").setCallbackOnUI(false).setVersion("1.0");
        ThorManager.getInstance().executeAPIAsync(mThorBuilder, new ThorCallback<String>() {

            @Override
            public void onSuccess(ThorStatus thorStatus, String result) {
                WXReportUtils.reportConfigGet("success");
                WXLogUtil.d(result);
                // Only the "pages" object is kept; a reply without it leaves the previously stored
                // config and fetch time unchanged.
                JSONObject jsonResult = JSON.parseObject(result);
                if (jsonResult != null) {
                    JSONObject config = jsonResult.getJSONObject("pages");
                    if (config != null) {
                        // The whole map of alias entries is stored as one string, and getWXVConfig
                        // parses it again on every lookup.
                        WXSharePreferencesUtil.saveString(context, "wxPageConfig", config.toString());
                        WXLogUtil.d("config saved");
                        // The fetch time is written only after the config itself was saved.
                        WXSharePreferencesUtil.saveLong(context, "weex_last_fetch_config", System.currentTimeMillis());
                    }
                }
            }

            @Override
            public void onFailure(ThorException e) {
                WXReportUtils.reportConfigGet("fail");
                WXReportUtils.reportErrorLog("getRemoteConfError");
                WXLogUtil.e("fetch config fail.." + e.getMessage());
            }
        });

    }

    /**
     * Same request and storage as syncWXVConfig, plus a result callback; configCallback must not
     * be null, since every path calls it.
     */
    public static void syncWXVConfigWithCallback(final Context context, final WXRequestConfigCallback configCallback){
        WXLogUtil.d("syncWXVConfig");
        WXLogUtil.d("begin sync");
        ThorBuilder mThorBuilder = ThorBuilder.newThorBuilder().setScope("epvweex")
                .setName("weexConfigs").setCallbackOnUI(false).setVersion("1.0");
        ThorManager.getInstance().executeAPIAsync(mThorBuilder, new ThorCallback<String>() {

            @Override
            public void onSuccess(ThorStatus thorStatus, String result) {
                WXReportUtils.reportConfigGet("success");
                WXLogUtil.d(result);
                JSONObject jsonResult = JSON.parseObject(result);
                if (jsonResult != null) {
                    JSONObject config = jsonResult.getJSONObject("pages");
                    if (config != null) {
                        WXSharePreferencesUtil.saveString(context, "wxPageConfig", config.toString());
                        WXLogUtil.d("config saved");
                        WXSharePreferencesUtil.saveLong(context, "weex_last_fetch_config", System.currentTimeMillis());
                        // success is called only after the config is saved; a reply without
                        // "pages" calls fail.
                        configCallback.success();
                        return;
                    }
                }
                configCallback.fail();
            }

            @Override
            public void onFailure(ThorException e) {
                WXReportUtils.reportConfigGet("fail");
                WXReportUtils.reportErrorLog("getRemoteConfError");
                WXLogUtil.e("fetch config fail.." + e.getMessage());
                configCallback.fail();
            }
        });
    }

    /**
     * 获取本地保存的 config
     */
    public static JSONObject getWXVConfig(Context context) {
        // A config that was never synced reads as "{}", so callers get an empty object rather than
        // null, and per-alias lookups then return null.
        if (context != null) {
            String config = WXSharePreferencesUtil.loadString(context, "wxPageConfig", "{}");
            return JSON.parseObject(config);
        } else {
            WXReportUtils.reportErrorLog("getLocalConfError");
            return null;
        }

    }

    /**
     * Returns null for a null context, an empty alias, or an alias with no entry; for example,
     * alias "home" returns the object stored under "home" in the saved pages map.
     */
    public static JSONObject getPageConfig(Context context, String pageAlias) {
        if (context == null || TextUtils.isEmpty(pageAlias)) {
            return null;
        }

        JSONObject config = getWXVConfig(context);
        if (config != null) {
            return config.getJSONObject(pageAlias);
        }
        return null;
    }

    /**
     * 获取 Weex 离线资源的存放文件夹
     */
    public static File getWXCacheDir(Context context) {
        // The directory is created on demand; callers always get the vd_wx path under the app's
        // private files dir, whether or not mkdirs succeeded.
        File file = new File(context.getFilesDir() + "/vd_wx/");
        if (!file.exists() || !file.isDirectory())
            file.mkdirs();
        return file;
    }

    /**
     * Presets are copied when the cache dir has no entries at all, or when this host version's
     * first-install flag is unset or still true after a failed copy.
     */
    private boolean needCopyPresets(Context context) {
        if (!isDiskCacheExists(context)) {
            WXLogUtil.d("no file, need copy");
            return true;
        }
        return WXSharePreferencesUtil.loadBoolean(context, getHostVersion(context) + WX_FIRST_INSTALLED, true);
    }

    /**
     * 预置资源包入口
     *
     * @param preLoads 指定需要预读的 bundle alias
     */
    public void initWXPresets(final Context context, final Set<String> preLoads) {
        // If another preset or preload job holds the flag, this call returns at once, and the
        // requested preLoads are not read.
        if (isPresetCopying.compareAndSet(false, true)) {
            ShadowThread.setThreadName(ShadowThread.newThread(new Runnable() {
                @Override
                public void run() {
                    boolean presetsReady = true;
                    // The copy runs before preloading so the aliases read below find their files
                    // on disk; if the copy fails, no alias is preloaded.
                    if (needCopyPresets(context)) {
                        presetsReady = copyPresetsSync(context);
                    }

                    if (presetsReady && preLoads != null) {
                        WXLogUtil.d("copy presets success, preload files");
                        for (String alias : preLoads) {
                            // A null file makes readFileToMCacheSync find the alias on disk by
                            // name prefix; unlike preLoad, the name rule is not checked before
                            // reading.
                            readFileToMCacheSync(context, null, alias);
                        }
                        WXLogUtil.d("preload done..");
                    }

                    // Released only after both steps finish, so preLoad calls made meanwhile do
                    // nothing.
                    isPresetCopying.set(false);
                }
            }, "\u200bcom.qualator.lib.weex.cache.CacheManager"), "\u200bcom.qualator.lib.weex.cache.CacheManager").start();
        }

    }

    /**
     * 预读指定页面到内存缓存
     */
    public void preLoad(final Context context, final String pageAlias) {
        if (TextUtils.isEmpty(pageAlias)) {
            return;
        }

        // Nothing happens if the alias is already in memory or another job holds the flag; in the
        // second case the alias is simply not preloaded.
        if (mWXMemCache.get(pageAlias) == null && isPresetCopying.compareAndSet(false, true)) {
            WXLogUtil.d("preload in DC..");
            // The disk lookup runs on the calling thread; only copying, checking and reading move
            // to a worker.
            final File fileFromDC = getFileFromDiskCache(context, pageAlias);
            if (fileFromDC == null) {
                // Any asset name containing the alias counts, so alias "home" also matches
                // "homepage.js"; with no match the flag is released and nothing is loaded.
                if (isFileInPresets(context, pageAlias)) {
                    ShadowThread.setThreadName(ShadowThread.newThread(new Runnable() {
                        @Override
                        public void run() {
                            // Copies the whole presets folder, not just this alias, then reads the
                            // alias from disk.
                            copyPresetsSync(context);
                            readFileToMCacheSync(context, null, pageAlias);
                            isPresetCopying.set(false);
                        }
                    }, "\u200bcom.qualator.lib.weex.cache.CacheManager"), "\u200bcom.qualator.lib.weex.cache.CacheManager").start();
                } else {
                    isPresetCopying.set(false);
                }
            } else {
                ShadowThread.setThreadName(ShadowThread.newThread(new Runnable() {
                    @Override
                    public void run() {
                        // checkFileSafetySync deletes a file whose name no longer matches its
                        // content, and the presets are then copied again before the read.
                        if (!checkFileSafetySync(fileFromDC, pageAlias)) {
                            copyPresetsSync(context);
                        }
                        readFileToMCacheSync(context, fileFromDC, pageAlias);
                        isPresetCopying.set(false);
                    }
                }, "\u200bcom.qualator.lib.weex.cache.CacheManager"), "\u200bcom.qualator.lib.weex.cache.CacheManager").start();
            }
        }

    }

    /**
     * 从 /assets/presets 目录拷贝资源包
     */
    private boolean copyPresetsSync(Context context) {
        getWXCacheDir(context).delete();
        // On success this host version's first-install flag becomes false; on failure it is set to
        // true, so the next needCopyPresets check retries the copy.
        boolean isPresetReady = WXFileUtil.copyFileFromAssets(context, "presets", getWXCacheDir(context).getAbsolutePath());
        if (isPresetReady) {
            WXSharePreferencesUtil.saveBoolean(context, getHostVersion(context) + WX_FIRST_INSTALLED, false);
        } else {
            WXSharePreferencesUtil.saveBoolean(context, getHostVersion(context) + WX_FIRST_INSTALLED, true);
        }

        return isPresetReady;
    }

    /**
     * 判断缓存 path 是否为空文件夹
     */
    private static boolean isDiskCacheExists(Context context) {
        // listFiles returns null when the path is not a readable directory, and that case counts
        // as no cache, the same as an empty directory.
        File[] fileArray = getWXCacheDir(context).listFiles();
        return fileArray != null && fileArray.length > 0;
    }

    /**
     * 获取 host version
     */
    private static String getHostVersion(Context context) {
        // If the package lookup fails, "1.0.1" is used as the version, so the first-install key
        // falls back to "1.0.1wx_firstInstalled".
        final PackageManager packageManager = context.getPackageManager();
        String version = "1.0.1";
        try {
            version = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            WXReportUtils.reportErrorLog("EXCEPTION_GET_HOST_VERSION");
        }
        return version;
    }

    /**
     * Bound to the main looper; both updateMCacheAsync variants post their results through it, so
     * callbacks after a download run on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Looks up a template by alias in memory, then on disk, then from the CDN. onSuccess runs on
     * the calling thread for a memory hit, on a worker thread for a disk hit, and on the main
     * thread after a download; its source argument is "memory", "disk" or "CDN" to match.
     */
    public void getTemplateFromCache(final Context context,
                                     final String pageAlias,
                                     final WXCacheCallback callback,
                                     final WXAsyncUpdateCallback updateCallback) {
        // Start time for the elapsed milliseconds passed to onSuccess.
        final long mStartTime = System.currentTimeMillis();
        fromMCDirectly = false;
        if (TextUtils.isEmpty(pageAlias)) {
            // An empty alias fails at once, on the calling thread, with code "illegal_id".
            callback.onFail(pageAlias, "illegal_id", "pageName 为空");
            WXReportUtils.reportErrorLog("illegal_id");
            return;
        }
        VCacheBean vCacheBean = mWXMemCache.get(pageAlias);
        if (vCacheBean != null) {
            fromMCDirectly = true;
            callback.onSuccess(vCacheBean.getContentString(), vCacheBean.getMD5(), "memory", System.currentTimeMillis() - mStartTime);
            // The cached copy is delivered first; checkUpdateAsync then compares its content MD5
            // with the config and, if they differ, downloads in the background and reports only
            // through updateCallback.
            checkUpdateAsync(context, pageAlias, vCacheBean.getMD5(), updateCallback);
        } else { // 磁盘缓存
            ShadowThread.setThreadName(ShadowThread.newThread(new Runnable() {
                @Override
                public void run() {
                    // The disk lookup and the MD5 reads below run on this worker, never on the
                    // caller's thread.
                    File file = getFileFromDiskCache(context, pageAlias);
                    if (file == null) {
                        // 重新下载
                        getFileFromCDN(context, pageAlias, callback, mStartTime);
                    } else {
                        // A file whose bytes no longer give the hash in its name is deleted by the
                        // check, and that case falls through to a fresh download, as a missing
                        // file does.
                        if (checkFileSafetySync(file, pageAlias)) {
                            VCacheBean vCacheBean = readFileToMCacheSync(context, file, pageAlias);
                            if (vCacheBean != null) {
                                callback.onSuccess(vCacheBean.getContentString(), vCacheBean.getMD5(), "disk", System.currentTimeMillis() - mStartTime);
                                checkUpdateAsync(context, pageAlias, vCacheBean.getMD5(), updateCallback);
                            } else {
                                // A file that passed the name check but could not be read is
                                // reported as "io_error", and the CDN is not tried.
                                callback.onFail(pageAlias, "io_error", "io_error");
                            }
                        } else {
                            getFileFromCDN(context, pageAlias, callback, mStartTime);
                        }
                    }
                }
            }, "\u200bcom.qualator.lib.weex.cache.CacheManager"), "\u200bcom.qualator.lib.weex.cache.CacheManager").start();
        }


    }

    /**
     * 按需更新离线包
     */
    private void checkUpdateAsync(final Context context,
                                  final String pageAlias,
                                  String currentMd5,
                                  final WXAsyncUpdateCallback updateCallback) {
        // Every early exit reports onUpdateFail except an equal MD5; when the config MD5 equals
        // currentMd5, the method returns with no callback at all.
        if (TextUtils.isEmpty(pageAlias)) {
            updateCallback.onUpdateFail(pageAlias, "illegal_id");
            WXReportUtils.reportErrorLog("illegal_id");
            return;
        }

        JSONObject pageConfig = getPageConfig(context, pageAlias);
        if (pageConfig == null) {
            updateCallback.onUpdateFail(pageAlias, "page_config_empty");
            return;
        }
        final String md5FromConfig = pageConfig.getString(WX_MD5);
        if (TextUtils.isEmpty(md5FromConfig)) {
            WXReportUtils.reportErrorLog("empty_md5");
            updateCallback.onUpdateFail(pageAlias, "empty_md5");
            return;
        }

        // currentMd5 is the hex MD5 of the cached bytes, so equality means the cached template
        // already matches the config.
        if (md5FromConfig.equals(currentMd5)) {
            // 不需要更新
            return;
        }

        final String url = pageConfig.getString(WX_URL);
        if (TextUtils.isEmpty(url)) {
            WXReportUtils.reportErrorLog("empty_url");
            updateCallback.onUpdateFail(pageAlias, "empty_url");
            return;
        }

        // Captured before the download so the old file can be deleted once the new one is
        // verified.
        final File oldFile = getFileFromDiskCache(context, pageAlias);
        // The target name is pageAlias + "." + MD5(configMd5 + pageAlias) + ".js", the name the disk
        // lookup and the safety check accept. generateDCacheFile returns null for an empty alias or MD5.
        WDDownload.getInstance().singleDownloadAsync(url, generateDCacheFile(context, pageAlias, md5FromConfig), new WDSingleDownloadCallback() {

            @Override
            public void onSuccess(File file, long total) {
                // The download is accepted only if its content MD5 equals the config's, ignoring
                // case; otherwise the downloaded file is deleted and the cached copy stays in use.
                if (!isContentMatched(file, md5FromConfig)) {
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                    WXReportUtils.reportResourceDownload(pageAlias, url, "fail", "md5 mismatch");
                    WXReportUtils.reportErrorLog("download_error");
                    updateCallback.onUpdateFail(pageAlias, "download_error");
                    return;
                }
                WXReportUtils.reportResourceDownload(pageAlias, url, "success");
                // On a worker, the old file is removed and the new content replaces the memory
                // entry; the update callback then runs on the main thread.
                updateMCacheAsync(context, oldFile, file, pageAlias, updateCallback);
            }

            @Override
            public void onFail(Throwable throwable) {
                WXReportUtils.reportResourceDownload(pageAlias, url, "fail", throwable.getMessage());
                WXReportUtils.reportErrorLog("download_error");
                updateCallback.onUpdateFail(pageAlias, "download_error");
            }

            @Override
            public void onDownloadProgress(long downloaded, long totalSize, float progress, long speed) {

            }
        });
    }

    /**
     * 在缓存目录中查找文件名包含 pageAlias 的模版文件
     */
    private File getFileFromDiskCache(Context context, String pageAlias) {

        if (TextUtils.isEmpty(pageAlias)) {
            return null;
        }

        // The first regular file whose name starts with "pageAlias." is returned. listFiles order is
        // not specified, so with several matches the result can vary.
        File[] filesArray = getWXCacheDir(context).listFiles();
        if (filesArray != null) {
            for (File file : filesArray) {
                if (file != null && file.isFile()) {
                    if (file.getName().startsWith(pageAlias + ".")) {
                        return file;
                    }
                }
            }
        }
        return null;
    }

    private boolean isFileInPresets(Context context, String pageAlias) {

        if (TextUtils.isEmpty(pageAlias)) {
            return false;
        }

        // Lists asset names directly under presets, and an IOException counts as not found.
        try {
            String[] legalFileList = context.getAssets().list("presets");
            if (legalFileList != null) {
                for (String item : legalFileList) {
                    if (item.contains(pageAlias)) return true;
                }
            }
        } catch (IOException ignored) {
        }

        return false;
    }


    private void updateMCacheAsync(final Context context,
                                   final File oldFile, final File newFile,
                                   final String pageAlias, final WXCacheCallback callback,
                                   final long startTime) {
        // Deleting the old file (unless the download replaced it under the same name), then reading
        // the new one into memory, happens off the main thread; the result is posted to the main looper.
        ShadowThread.setThreadName(ShadowThread.newThread(new Runnable() {
            @Override
            public void run() {
                // Equal paths mean the download overwrote the old file in place, so deleting it
                // would remove the new template.
                if (oldFile != null && oldFile.exists() && !oldFile.equals(newFile)) {
                    oldFile.delete();
                }
                // Reading also puts the new content into the memory cache, replacing the alias's
                // previous entry.
                final VCacheBean vCacheBean = readFileToMCacheSync(context, newFile, pageAlias);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (vCacheBean == null) {
                            callback.onFail(pageAlias, "io_error", "io_error");
                        } else {
                            callback.onSuccess(vCacheBean.getContentString(), vCacheBean.getMD5(), "CDN", System.currentTimeMillis() - startTime);
                        }
                    }
                });
            }
        }, "\u200bcom.qualator.lib.weex.cache.CacheManager"), "\u200bcom.qualator.lib.weex.cache.CacheManager").start();
    }

    /**
     * Same steps as the variant above, but it reports to an update callback: onUpdateSuccess
     * carries the new content MD5, and a failed read gives "io_error".
     */
    private void updateMCacheAsync(final Context context,
                                   final File oldFile, final File newFile,
                                   final String pageAlias, final WXAsyncUpdateCallback callback) {
        ShadowThread.setThreadName(ShadowThread.newThread(new Runnable() {
            @Override
            public void run() {
                if (oldFile != null && oldFile.exists() && !oldFile.equals(newFile)) {
                    oldFile.delete();
                }
                final VCacheBean vCacheBean = readFileToMCacheSync(context, newFile, pageAlias);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (vCacheBean == null) {
                            callback.onUpdateFail(pageAlias, "io_error");
                        } else {
                            callback.onUpdateSuccess(pageAlias, vCacheBean.getMD5());
                        }
                    }
                });
            }
        }, "\u200bcom.qualator.lib.weex.cache.CacheManager"), "\u200bcom.qualator.lib.weex.cache.CacheManager").start();
    }

    /**
     * Reads a whole template, computes its MD5 in the same pass, and stores both in memory under
     * the alias; a null file means the alias is looked up on disk. Returns null for an empty
     * alias, no file, or any read error, and in those cases the memory cache is left as it was.
     */
    private VCacheBean readFileToMCacheSync(Context context, File file, String pageAlias) {
        if (TextUtils.isEmpty(pageAlias)) {
            return null;
        }
        if (file == null) {
            file = getFileFromDiskCache(context, pageAlias);
        }

        if (file == null) {
            return null;
        }

        VCacheBean vCacheBean = null;

        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        try {
            fis = new FileInputStream(file);
            baos = new ByteArrayOutputStream();
            MessageDigest md = MessageDigest.getInstance("MD5");

            byte[] buffer = new byte[4096];
            int read = 0;
            // Each chunk feeds both the digest and the byte buffer, so the file is read only once;
            // read returns -1 at end of file, which ends the loop.
            while ((read = fis.read(buffer)) >= 0) {
                md.update(buffer, 0, read);
                baos.write(buffer, 0, read);
            }

            byte[] digest = md.digest();
            String md5 = WXFileUtil.bytesToHexString(digest);
            if (!TextUtils.isEmpty(md5)) {
                // The bytes are decoded with the platform default charset, while the stored MD5 is
                // of the raw bytes, not of the decoded text.
                vCacheBean = new VCacheBean(md5, new String(baos.toByteArray()));
                // put replaces any earlier entry for the alias, so the latest read wins.
                mWXMemCache.put(pageAlias, vCacheBean);
            }
        } catch (Exception e) {
            // Any failure, including a missing file, is reported and yields null; the finally
            // block closes both streams either way.
            WXReportUtils.reportErrorLog("EXCEPTION_IO_DC2MC");
        } finally {
            WXIOUtil.closeAll(baos, fis);
        }
        return vCacheBean;
    }

    /**
     * 校验文件的名字是否符合规则
     */
    private boolean checkFileSafetySync(File file, String pageAlias) {
        if (TextUtils.isEmpty(pageAlias)) {
            return false;
        }
        if (file == null || !file.isFile()) {
            return false;
        }
        // The expected hash is recomputed from the file's current bytes; a file named "home.X.js"
        // passes only if X equals MD5(contentMd5 + "home").
        String ruleStr = getRuleStrSync(file, pageAlias);
        if (TextUtils.isEmpty(ruleStr)) {
            return false;
        }

        // The dots on both sides make the hash match a whole segment of the name, not part of a
        // longer one.
        boolean isRight = file.getName().contains("." + ruleStr + ".");
        if (!isRight && file.exists()) {
            // A mismatching file is deleted here, so callers that fall back to a download or a
            // preset copy start without it on disk.
            file.delete();
        }

        return isRight;
    }

    /**
     * 根据 pageAlias 和配置中的 MD5 获取散列命名
     */
    private String getRuleStrSync(String pageAlias, String configMd5) {
        if (!TextUtils.isEmpty(configMd5) && !TextUtils.isEmpty(pageAlias)) {
            // The same rule as the content-based one (content MD5 + alias): a download whose
            // content matches the config MD5 passes checkFileSafetySync.
            String baseStr = configMd5.toLowerCase() + pageAlias;
            return WXFileUtil.getMD5(baseStr);
        }
        return "";
    }


    /**
     * 用文件内容 + pageAlias 做为一个制定规则
     */
    private String getRuleStrSync(File file, String pageAlias) {
        // Empty results mean there is no rule, and checkFileSafetySync treats them as a failed
        // check.
        if (TextUtils.isEmpty(pageAlias)) {
            return "";
        }
        if (file == null || !file.isFile()) {
            return "";
        }
        String fileContentMd5 = WXFileUtil.getMD5(file);
        if (TextUtils.isEmpty(fileContentMd5)) {
            return "";
        }
        String baseStr = fileContentMd5 + pageAlias;
        return WXFileUtil.getMD5(baseStr);

    }

    /**
     * 校验下载文件内容的 MD5 是否与配置一致
     */
    private boolean isContentMatched(File file, String expectedMd5) {
        // A missing file or an empty expected MD5 counts as a mismatch.
        if (file == null || !file.isFile() || TextUtils.isEmpty(expectedMd5)) {
            return false;
        }
        String md5 = WXFileUtil.getMD5(file);
        return !TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(expectedMd5);
    }

    private File generateDCacheFile(Context context,
                                    String pageAlias,
                                    String configMd5) {
        if (TextUtils.isEmpty(pageAlias) || TextUtils.isEmpty(configMd5)) {
            return null;
        }
        String ruleStr = getRuleStrSync(pageAlias, configMd5);
        if (TextUtils.isEmpty(ruleStr)) {
            return null;
        }
        File pathFile = getWXCacheDir(context);
        // For example, alias "home" with config MD5 "abc" gives the file "home." + MD5("abchome") +
        // ".js" in the vd_wx directory, found by getFileFromDiskCache and accepted by
        // checkFileSafetySync.
        return new File(pathFile, pageAlias + "." + ruleStr + ".js");
    }

    /**
     * 按页面配置从 CDN 下载模版并写入缓存
     */
    private void getFileFromCDN(final Context context,
                                final String pageAlias,
                                final WXCacheCallback callback,
                                final long startTime) {
        // Both a URL and an MD5 are required in the alias entry; if either is missing, the call
        // fails with its own code before any download starts.
        JSONObject pageConfig = getPageConfig(context, pageAlias);
        if (pageConfig != null) {
            final String url = pageConfig.getString(WX_URL);
            final String configMd5 = pageConfig.getString(WX_MD5);
            if (TextUtils.isEmpty(url)) {
                WXReportUtils.reportErrorLog("empty_url");
                callback.onFail(pageAlias, "empty_url", "配置项中url为空");
                return;
            }
            if (TextUtils.isEmpty(configMd5)) {
                WXReportUtils.reportErrorLog("empty_md5");
                callback.onFail(pageAlias, "empty_md5", "Config MD5 为空");
                return;
            }
            // The current disk file, if there is one, is removed only after the new download is
            // verified.
            final File oldFile = getFileFromDiskCache(context, pageAlias);
            WDDownload.getInstance().singleDownloadAsync(url, generateDCacheFile(context, pageAlias, configMd5), new WDSingleDownloadCallback() {
                @Override
                public void onSuccess(File file, long totalSize) {

                    // A mismatching download is deleted and reported as "download_error", and
                    // nothing is read into memory.
                    if (!isContentMatched(file, configMd5)) {
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                        WXReportUtils.reportResourceDownload(pageAlias, url, "fail", "md5 mismatch");
                        WXReportUtils.reportErrorLog("download_error");
                        callback.onFail(pageAlias, "download_error", "更新资源文件失败");
                        return;
                    }
                    WXReportUtils.reportResourceDownload(pageAlias, url, "success");
                    // On success the result reaches callback.onSuccess on the main thread, with
                    // source "CDN" and the time since startTime.
                    updateMCacheAsync(context, oldFile, file, pageAlias, callback, startTime);
                }

                @Override
                public void onFail(Throwable throwable) {
                    WXReportUtils.reportResourceDownload(pageAlias, url, "fail", throwable.getMessage());
                    WXReportUtils.reportErrorLog("download_error");
                    callback.onFail(pageAlias, "download_error", "更新资源文件失败");
                }

                @Override
                public void onDownloadProgress(long downloaded, long totalSize, float progress, long speed) {
                }
            });
        } else {
            // With no entry for the alias in the stored config, there is no URL to download from,
            // so the call fails with "page_config_empty".
            WXReportUtils.reportErrorLog("page_config_empty");
            callback.onFail(pageAlias, "page_config_empty", "获取配置项目为空");
        }
    }

}
