/*
 * Keeps one device identity record (KDEntity) for the statistics library: it loads the record from
 * storage, fills in missing fields and fetches a server-issued suid. Reads try app preferences
 * first, then the Settings.System entry, then a hidden file in the storage directory. Writes go to
 * all three stores, but the system entry only when WRITE_SETTINGS is granted. The static cache is
 * filled only with a valid entity, so until one exists, each getKDEntity call reloads the record
 * and may rewrite storage. A throttled background request stores the suid, persists the record and
 * updates the cache.
 */
package com.fenvolin.lib.statistics;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.fenvolin.lib.statistics.util.HashUtil;
import com.fenvolin.lib.statistics.util.HttpHelper;
import com.fenvolin.lib.statistics.util.Logger;

import java.io.File;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class KDEntityHelper {

    /**
     * Process-wide cache, set only to an entity whose isValid() is true; once set, getKDEntity
     * returns it without touching storage.
     */
    private static KDEntity mKDEntity;
    private static final Object object = new Object();

    /**
     * Synchronized so that concurrent callers don't each load and save at the same time. The
     * result is never null, because getLocalKDEntity falls back to a new KDEntity, but it may be
     * invalid and is then not cached.
     */
    public static synchronized KDEntity getKDEntity(Context context) {
        Logger.debug("KD getKDEntity()");
        if (mKDEntity != null) {
            return mKDEntity;
        }
        KDEntity entity = getLocalKDEntity(context);

        if (entity != null && entity.isValid()) {
            mKDEntity = entity;
        }

        return entity;
    }

    public static void checkAndInitKDEntity(Context context, SuidResponseHandler suidResponseHandler) {
        Logger.debug("KD checkAndInitK,DEntity()");
        if (context != null) {
            KDEntity entity = getKDEntity(context);
            // Only an invalid entity can be missing its suid, so a valid one skips the network
            // entirely.
            if (!entity.isValid()) {
                // Debug and release builds keep separate suid fields, and only the one matching
                // KDUtils.debug decides whether a request is needed.
                String suid1 = KDUtils.debug ? entity.suid_debug : entity.suid;
                if (TextUtils.isEmpty(suid1)) {
                    doRequestSUID(context, suidResponseHandler);
                }
            }
        }
    }

    /**
     * Writes the current entity back to every store, but only when it is valid; an incomplete
     * entity is left for the load path to finish.
     */
    public static void flushLocalKDEntityInfo(Context context) {
        KDEntity entity = getKDEntity(context);
        if (entity != null && entity.isValid()) {
            saveLocalKDEntitySync(context, entity);
        }
    }

    /**
     * Builds the entity from the first non-empty stored string and returns it as is when valid.
     * Otherwise it fills each empty field among cuid, mac, imei and machineName and saves the
     * record if any field was filled.
     */
    private static KDEntity getLocalKDEntity(Context context) {
        Logger.debug("KD getLocalKDEntity()");
        KDEntity entity = null;
        String kdEntityStr = getKDEntityStr(context);

        if (!TextUtils.isEmpty(kdEntityStr)) {
            entity = KDEntity.parseKDEntity(kdEntityStr);
            // Records a diagnostic in preferences when a stored record parses without a cuid; that
            // cuid is then regenerated below.
            if (TextUtils.isEmpty(entity.cuid)) {
                if (context != null) {
                    PrefsHelper.putString(context, "cuid_check_parseKDEntity", "parseKDEntity cuid is null，process ＝" + KDUtils.getProcessName(context));
                }
            }
        }

        if (entity == null) {
            entity = new KDEntity();
        }

        // A valid stored entity is returned without generating or saving anything.
        if (entity.isValid()) {
            return entity;
        }

        boolean update = false;
        if (TextUtils.isEmpty(entity.cuid)) {
            entity.cuid = generatSUID();
            Logger.debug("KD generatSUID cuid = " + entity.cuid);
            // If hashing yields an empty cuid, the failure and process name are kept in
            // preferences; update stays true, so the record is still saved.
            if (TextUtils.isEmpty(entity.cuid)) {
                if (context != null) {
                    PrefsHelper.putString(context, "cuid_check_generatSUID", "generatSUID() return null process = " + KDUtils.getProcessName(context) );
                }
            }
            update = true;
        }
        if (TextUtils.isEmpty(entity.mac)) {
            entity.mac = AnalysisCommonHeader.getLocalMacAddress(context);
            update = true;
        }
        if (TextUtils.isEmpty(entity.imei)) {
            entity.imei = AnalysisCommonHeader.getIMEI(context);
            update = true;
        }

        if (TextUtils.isEmpty(entity.machineName)) {
            entity.machineName = KDUtils.getMachineName();
            update = true;
        }

        // Saving only when a field changed avoids rewriting all three stores on every load.
        if (update) {
            saveLocalKDEntity(context, entity);
        }

        return entity;
    }

    /**
     * Silently does nothing without a context, entity or serialized JSON. A failure in the system
     * store is logged and does not stop the preference and file writes that follow.
     */
    private static void saveLocalKDEntity(Context context, KDEntity entity) {
        if (context == null || entity == null) {
            return;
        }

        String json = entity.toJson();
        if (TextUtils.isEmpty(json)) {
            return;
        }

        try {
            if (KDUtils.hasPermission(context, "android.permission.WRITE_SETTINGS")) {
                Settings.System.putString(context.getContentResolver(), "key_kdentity", json);
            } else {
                Logger.error("Could not get permission of android.permission.WRITE_SETTINGS");
            }
        } catch (Exception e) {
            Logger.error("saving in system error");
        }

        // MODE_MULTI_PROCESS lets other processes of the app see the record.
        PrefsHelper.putString(context, "key_kdentity", json, Context.MODE_MULTI_PROCESS);

        String filename = getPersistenceFileName(context);
        KDUtils.writeFile(filename, json, false);

        Logger.debug("save kd entity：[" + json + "]");
    }

    /**
     * Serializes saves made from getKDEntity callers and from the suid callback thread.
     */
    private static synchronized void saveLocalKDEntitySync(Context context, KDEntity entity) {
        saveLocalKDEntity(context, entity);
    }

    /**
     * Returns the first non-empty string found, in the order preferences, then Settings.System,
     * then the storage file. Returns null when there is no context, and "from" only labels the
     * source in the log.
     */
    private static String getKDEntityStr(Context context) {
        if (context == null) {
            return null;
        }
        String kdEntityStr;

        String from = "unknown";
        kdEntityStr = PrefsHelper.getString(context, "key_kdentity");
        if (!TextUtils.isEmpty(kdEntityStr)) {
            from = "disk";
        }

        if (TextUtils.isEmpty(kdEntityStr)) {
            if (KDUtils.hasPermission(context, "android.permission.WRITE_SETTINGS")) {
                try {
                    if (context.getContentResolver() != null) {
                        kdEntityStr = Settings.System.getString(context.getContentResolver(), "key_kdentity");
                    }
                } catch (Exception e) {
                    Logger.error("get KDEntity from system error:" + e);
                }
            } else {
                Logger.error("get KDEntity from system error: has no permission");
            }
            if (!TextUtils.isEmpty(kdEntityStr)) {
                from = "Setting.system";
            }
        }

        // The file is the last resort and is skipped in effect when getPersistenceFileName returns
        // null.
        if (TextUtils.isEmpty(kdEntityStr)) {
            String filename = getPersistenceFileName(context);

            kdEntityStr = KDUtils.readFile(filename);
            if (!TextUtils.isEmpty(kdEntityStr)) {
                from = "SDCard";
            }
        }
        Logger.debug("obtain kd entity from：[" + from + "]-[" + kdEntityStr + "]");
        return kdEntityStr;
    }

    /**
     * Throttled by a timestamp in preferences: a call within 15000 ms of the previous one returns
     * at once. For example, a call 10000 ms after the last one is dropped, with no callback.
     */
    public static void doRequestSUID(final Context context, final SuidResponseHandler suidResponseHandler) {
        Logger.debug("KD call doRequestSUID()");
        long lastRequestTime = PrefsHelper.getLong(context, "lastRequestTime");
        if (System.currentTimeMillis() - lastRequestTime < 15000) {
            return;
        }
        Logger.debug("KD doRequestSUID() doing...");
        // The network work runs on TaskExecutor, so this method returns before any callback fires.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final KDEntity kdEntity = getKDEntity(context);
                if (kdEntity != null) {
                    // Checked again on the worker thread because a suid may have arrived after the
                    // caller's check.
                    String suid1 = KDUtils.debug ? kdEntity.suid_debug : kdEntity.suid;
                    if (!TextUtils.isEmpty(suid1)) {
                        return;
                    }
                }

                SuidRequest suidRequest = new SuidRequest(context.getApplicationContext(), AnalysisCommonHeader.RequestType.SUID);
                Map<String, String> params = new HashMap<String, String>();
                params.put("proxy_timestamp", String.valueOf(System.currentTimeMillis()));

                suidRequest.setParams(params);
                suidRequest.setMethod(1);

                HttpHelper.execute(suidRequest, new HttpHelper.Callback() {
                    @Override
                    public void onError(HttpHelper.HttpError error) {
                        Logger.error("KD obtain suid error[" + error.code + "-" + error.message + "]");
                        if (suidResponseHandler != null) {
                            Map<String, String> errorMap = new HashMap<String, String>();
                            errorMap.put("type", "can't get suid");
                            suidResponseHandler.onFailure(errorMap);
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        SuidResult result = SuidResult.parse(response);
                        if (kdEntity != null) {
                            // A reply without a suid is ignored, and neither handler method is
                            // called.
                            if (result != null && !TextUtils.isEmpty(result.suid)) {
                                Logger.debug("KD suid onSuccess suid = " + result.suid);
                                if (KDUtils.debug) {
                                    kdEntity.suid_debug = result.suid;
                                } else {
                                    kdEntity.suid = result.suid;
                                }
                                // The entity is persisted before it is cached and before the
                                // handler sees it, so handlers always find it saved.
                                saveLocalKDEntitySync(context, kdEntity);
                                if (kdEntity.isValid()) {
                                    mKDEntity = kdEntity;
                                }
                                if (suidResponseHandler != null) {
                                    suidResponseHandler.onSuccess(kdEntity, response);
                                }
                            }
                        }
                    }
                });
            }
        });
        // The throttle time is stamped on the calling thread as soon as the task is queued,
        // whatever the request's result.
        PrefsHelper.putLong(context, "lastRequestTime", System.currentTimeMillis());
    }


    /**
     * 随机生成SUID 规则：SUID = hash(UUID + RANDOM + TIME)
     */
    private static String generatSUID() {
        // Concatenates a random UUID string, a random int and the current time in milliseconds,
        // then hashes the result with HashUtil.
        Logger.debug("KD generatSUID");
        long rand = Math.round(Math.random());
        SecureRandom srand = new SecureRandom();
        srand.setSeed(rand);
        int ran = srand.nextInt();
        long time = System.currentTimeMillis();
        StringBuilder str = new StringBuilder(UUID.randomUUID().toString());
        str.append(String.valueOf(ran))
                .append(String.valueOf(time));
        return HashUtil.hash(str.toString());
    }

    /**
     * Returns null when the storage directory is empty. Otherwise the file is ".info" under that
     * directory; for example, "dir" gives "dir/.info" where the separator is "/".
     */
    private static String getPersistenceFileName(Context context) {
        String ROOT = KDUtils.getStorageDir(context);
        String filename;
        if (TextUtils.isEmpty(ROOT)) {
            filename = null;
        } else {
            filename = ROOT + File.separator + ".info";
        }
        return filename;
    }

    /**
     * onSuccess receives the entity with its suid set plus the raw response. onFailure receives a
     * map with the single key "type".
     */
    public interface SuidResponseHandler {
        public void onSuccess(KDEntity kdEntity, JSONObject o);

        public void onFailure(Map<String, String> error);
    }
}
