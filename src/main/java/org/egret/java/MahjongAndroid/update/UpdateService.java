/*
 * Runs the app's startup config and game-code update flow as an Android service and posts the
 * results as sticky EventBus events. An ACTION_GET_CONFIG start downloads a JSON config, rotating
 * among three hosts, and an ACTION_LOCAL_EGRET start reads the cached or bundled config.
 * resolvConfig merges that config into the static fields of Constants and saves it. For a remote
 * config it also fetches the code and update URLs. That fetch restarts this same service with
 * ACTION_UPDATE_CUSTOM or ACTION_UPDATE_EGRET, so onStartCommand runs again with a bundle. The
 * custom path downloads and unzips a code package under the files directory. Outcomes are posted
 * as UpdateResultEvent, ApkUpdateEvent or GetRemoteConfigFailEvent.
 */
package org.egret.java.MahjongAndroid.update;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.apache.http.util.TextUtils;
import org.egret.java.MahjongAndroid.Constants;
import org.egret.java.MahjongAndroid.net.OkHttpUtils;
import org.egret.java.MahjongAndroid.net.callback.FileCallback;
import org.egret.java.MahjongAndroid.net.callback.StringCallback;
import org.egret.java.MahjongAndroid.update.events.ApkUpdateEvent;
import org.egret.java.MahjongAndroid.update.events.GetRemoteConfigFailEvent;
import org.egret.java.MahjongAndroid.update.events.UpdateResultEvent;
import org.egret.java.MahjongAndroid.utils.ConfigUtil;
import org.egret.java.MahjongAndroid.utils.SPUtil;
import org.egret.java.MahjongAndroid.utils.SystemUtils;
import org.egret.java.MahjongAndroid.utils.ZipUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateService extends Service {
    /**
     * Name of the Bundle extra that carries KEY_GAME_ID, KEY_URL_CODE, KEY_URL_UPDATE and, for the
     * custom action only, KEY_TIME_OUT. startUpdateService fills this bundle and onStartCommand
     * reads it.
     */
    public static final String NAME_BUNDLE = "name_bundle_update_service";
    public static final String KEY_GAME_ID = "game_id";
    public static final String KEY_URL_CODE = "key_url_code";
    public static final String KEY_CONFIG_URL = "key_config_url";
    public static final String KEY_TIME_OUT = "key_time_out";
    public static final String KEY_URL_UPDATE = "key_url_update";
    private static final String TAG = "UpdateService";
    /**
     * Any action other than ACTION_LOCAL_EGRET and ACTION_GET_CONFIG falls into the bundle-reading
     * branch of onStartCommand. With non-empty URLs, only the two UPDATE actions do anything
     * there.
     */
    public static final String ACTION_UPDATE_EGRET = "action_update_egret";
    public static final String ACTION_UPDATE_CUSTOM = "action_update_custom";
    public static final String ACTION_LOCAL_EGRET = "action_local_egret";
    public static final String ACTION_GET_CONFIG = "action_get_config";
    /**
     * Both paths are set in onCreate. Downloads land in mSaveRootPath, and packages are unzipped
     * into mGameRootPath.
     */
    private String mSaveRootPath;
    private String mGameRootPath;
    /**
     * These three fields live as long as the service instance, so a start whose intent has no
     * bundle reuses the values of the previous start.
     */
    private String gameId;
    private String codeUrl;
    private String updateUrl;
    /**
     * Kept across starts so a later ACTION_GET_CONFIG start without a URL extra reuses it. The
     * host rotation rewrites it in place.
     */
    private String mConfigUrl;
    /**
     * Timeout in seconds, shared statically. resolvConfig overwrites it from the config's
     * hot_timeout, and startUpdateService copies it into the custom-update bundle.
     */
    public static int hot_timeout = 10;//默认10秒钟超时

    //配置地址轮询使用的多个域名
    private String host_0 = "config-host.example";
    private String host_1 = "203.0.113.10";
    private String host_2 = "203.0.113.11";
    /**
     * Counts the ACTION_GET_CONFIG starts whose URL contains one of the three hosts; its value mod
     * 3 picks the rotation step. isRetry is handed to the failure event.
     */
    private int host_index = 0;
    private boolean isRetry = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mSaveRootPath = getFilesDir().getAbsolutePath();
        mGameRootPath = mSaveRootPath + "/egret/local/game";
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new UpdateBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service, and then nothing is done
        // except logging.
        if (intent != null) {

            String action = intent.getAction();
            Log.e(TAG, "onStartCommand action = " + action);
            if (ACTION_LOCAL_EGRET.equals(action)) {
                getLocalConfig();
            } else if (ACTION_GET_CONFIG.equals(action)) {
                String url = intent.getStringExtra(KEY_CONFIG_URL);
                // URL precedence: an explicit extra wins and is remembered. Without one, the
                // remembered mConfigUrl is used. Only when that is also empty is the
                // PACKAGE_CONFIG property read.
                if (TextUtils.isEmpty(url)) {
                    if (TextUtils.isEmpty(mConfigUrl)) {
                        url = SystemUtils.getPropertiesByKey("PACKAGE_CONFIG");
                        mConfigUrl = url;
                    }
                } else {
                    mConfigUrl = url;
                }

                // Rotation trace for a URL on host_0. At index 0 the host_2→host_0 replace changes
                // nothing and isRetry becomes true. At index 1 the URL moves to host_1, and at
                // index 2 it moves to host_2 and isRetry becomes false. At index 3 it moves back
                // to host_0. Each start therefore advances one host, and the flag stays false only
                // for the host_2 attempt.
                if (mConfigUrl.contains(host_0) || mConfigUrl.contains(host_1) || mConfigUrl.contains(host_2)) {  //如果包含这些域名，每次调用轮换到下一个域名
                    if (host_index % 3 == 0) {
                        mConfigUrl = mConfigUrl.replace(host_2, host_0);
                        isRetry = true;
                    } else if (host_index % 3 == 1) {
                        mConfigUrl = mConfigUrl.replace(host_0, host_1);
                    } else if (host_index % 3 == 2) {
                        mConfigUrl = mConfigUrl.replace(host_1, host_2);
                        isRetry = false;
                    }
                    host_index++;
                }

                getRemoteConfig(mConfigUrl, isRetry);

            } else {


                // If the bundle is missing, the fields from the previous start stay in place
                // rather than being cleared.
                Bundle bundle = intent.getBundleExtra(NAME_BUNDLE);
                if (bundle != null) {
                    gameId = bundle.getString(KEY_GAME_ID, "");
                    codeUrl = bundle.getString(KEY_URL_CODE, "");
                    updateUrl = bundle.getString(KEY_URL_UPDATE, "");
                }

                Log.d(TAG, "onStartCommand gameId=" + gameId + ",  codeUrl=" + codeUrl + ",  updateUrl=" + updateUrl);
                Log.d(TAG, "onStartCommand mSaveRootPath=" + mSaveRootPath + ",  mGameRootPath=" + mGameRootPath);

                // Either URL being empty sends every action in this branch to the local package.
                // This is how resolvConfig's fallbacks, which pass empty URLs, end up in
                // localUpdate.
                if (TextUtils.isEmpty(updateUrl) || TextUtils.isEmpty(codeUrl)) {
                    //使用本地包并发送通知
                    localUpdate();
                } else {
                    if (ACTION_UPDATE_CUSTOM.equals(action)) {//自定义更新
                        // getInt yields 0 when the key is absent, which customHotUpdate maps to 10
                        // seconds.
                        int timeOut = bundle.getInt(KEY_TIME_OUT);

                        customHotUpdate(codeUrl, timeOut);

                    } else if (ACTION_UPDATE_EGRET.equals(action)) {//白鹭的更新
                        Log.d(TAG, "白鹭热更开始");


                        // This mode does no download here; it only posts the two URLs for
                        // subscribers to act on.
                        sendMessage(gameId, codeUrl, updateUrl);
                    }
                }
            }
        } else {
            Log.e(TAG, "onStartCommand intent is null...");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Chooses the package to run: the last hot-updated code URL saved in SPUtil or, when none is
     * saved, the package name from ConfigUtil. It then posts it with game id "local" and an empty
     * update URL.
     */
    private void localUpdate() {

        Log.d(TAG, "本地包升级开始");
        String lastCodeUrl = SPUtil.getLastCodeUrl(this);
        Log.e(TAG, "localUpdate lastCodeUrl = " + lastCodeUrl);
        if (TextUtils.isEmpty(lastCodeUrl)) {
            Log.e(TAG, "本地模式:使用本地包运行");
            //没有更新过
            codeUrl = ConfigUtil.getEgretZipName(this);
        } else {
            Log.e(TAG, "本地模式:使用最新的包运行");
            codeUrl = lastCodeUrl;
        }
        sendMessage("local", codeUrl, "");
    }


    /**
     * Downloads and unpacks a code package unless this same URL was already applied. The download
     * failing, the file missing or the unzip failing each fall back to localUpdate.
     */
    private void customHotUpdate(final String codeUrl, final int timeOut) {
        Log.d(TAG, "自定义热更开始");
        /**
         * 已经更新过,就不要再更新了
         * 这个只是用SP做了缓存,没有去比较一个包的md5.若是获取的是同一个包但这个包改过了,这里就会去自定义下载了
         * 正式使用时需要注意
         */
        if (!codeUrl.equals(SPUtil.getLastCodeUrl(this))) {
            Log.d(TAG, "未更新过...");
            //未更新过
            /************************下载code******************************************/
            /*****************超时时间设置***************************/
            final int hot_timeout = timeOut == 0 ? 10 : timeOut;
            Log.e(TAG, "*********** timeOut = " + hot_timeout + "************");
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(hot_timeout, TimeUnit.SECONDS)
                    .readTimeout(hot_timeout, TimeUnit.SECONDS)
                    .writeTimeout(hot_timeout, TimeUnit.SECONDS)
                    .build();

            // The download is always written to temp.zip in the files root, replacing any earlier
            // download of the same name.
            OkHttpUtils.getInstance().get(okHttpClient, codeUrl, null, null, null, new FileCallback(mSaveRootPath, "temp.zip") {
                @Override
                public void onError(Call call, Exception e) {
                    Log.e(TAG, call.toString() + "\n" + e.toString());
                    localUpdate();
                }

                @Override
                public void onResponse(final File response) {
                    if (response.exists()) {
                        //起另一个线程异步解压包,完成后发送通知
                        ExecutorService unzipExecutor = Executors.newSingleThreadExecutor();
                        unzipExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Log.d(TAG, "customHotUpdate unzip开始");
                                    boolean unzip = ZipUtil.unzip(response, mGameRootPath);
                                    Log.d(TAG, "customHotUpdate unzip return " + unzip);
                                    // Turning a false result into an exception routes it through
                                    // the same catch, and so into localUpdate, as a thrown error.
                                    if (!unzip) throw new IOException("unzip return false");
                                    // Recording codeUrl here makes the next start with the same
                                    // URL take the already-updated branch. The stored update URL
                                    // is the updateUrl field, not a parameter.
                                    SPUtil.setLastVersionUrl(UpdateService.this, codeUrl, updateUrl);
                                    Log.d(TAG, "自定义热更成功");


                                    // Success posts an empty code URL, as the already-updated
                                    // branch below does. localUpdate instead posts a package name
                                    // or URL.
                                    sendMessage("local", "", updateUrl);
                                } catch (Exception e) {
                                    Log.e(TAG, "customHotUpdate unzip失败：" + e.toString());
                                    localUpdate();
                                }
                            }
                        });
                        // shutdown does not cancel the submitted task. It lets the task finish and
                        // then lets the single thread exit.
                        unzipExecutor.shutdown();
                    } else {
                        Log.e(TAG, "自定义热更下载文件不存在");
                        localUpdate();
                    }

                }
            });


        } else {
            Log.d(TAG, "已更新过...");
            sendMessage("local", "", updateUrl);
        }
    }


    /**************************************************************************************************************************************
     * 用OkHttp发起请求获取配置的数据
     *****************************************************************************************************************************************/

    public void getRemoteConfig(String url, final boolean isRetry) {
        try {
            String configUrl = url;
            // Cache-busting parameter in whole seconds: a clock of 1234567 ms appends "?v=1234". A
            // URL already containing "?v=" is left as it is.
            if (!configUrl.contains("?v=")) {
                configUrl += "?v=" + System.currentTimeMillis() / 1000;
            }
            Log.e(TAG, "configUrl = " + configUrl + ",    isRetry = " + isRetry);
            OkHttpUtils.getInstance().get(configUrl, new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    Log.e(TAG, call.toString(), e);

                    // Sticky posting lets a subscriber that registers after the failure still
                    // receive it.
                    EventBus.getDefault().postSticky(new GetRemoteConfigFailEvent(isRetry));
                }

                @Override
                public void onResponse(String response) {

                    if (!TextUtils.isEmpty(response)) {
                        Log.d(TAG, "getRemoteConfig response = " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            resolvConfig(jsonObject, true);
                        } catch (Exception e) {
                            Log.e(TAG, "", e);
                            // An unparsable body is treated like an offline start and uses the
                            // saved or bundled config instead of posting a failure.
                            getLocalConfig();
                        }
                    } else {
                        Log.e(TAG, "获取的远程配置为空。。。");
                        EventBus.getDefault().postSticky(new GetRemoteConfigFailEvent(isRetry));
                    }

                }
            });
        } catch (Exception e) {
            getLocalConfig();
        }
    }

    /**
     * Applies a config object. The "default" section becomes Constants.BUNDLE_DATA, and the
     * section keyed by the bundle id overrides it. The merged result is saved as the local config,
     * and the fields of Constants are derived from it. Only a remote config (isRemote true) goes
     * on to fetch code URLs; a local one goes straight to localUpdate.
     */
    public void resolvConfig(JSONObject jsonObject, boolean isRemote) {
        try {
            // If "default" is missing, the exception is only logged and BUNDLE_DATA keeps whatever
            // value it already had.
            Constants.BUNDLE_DATA = jsonObject.getJSONObject("default");
            hot_timeout = Constants.BUNDLE_DATA.optInt("hot_timeout");
            // A missing or zero hot_timeout falls back to 10 seconds.
            if (hot_timeout == 0) hot_timeout = 10;
        } catch (JSONException e) {
            Log.e(TAG, "Constants.BUNDLE_DATA set error\n", e);
        }

        String bundle_id = SystemUtils.getBundleId();

        /**
         * 检查Android版本信息
         */
        try {
            int versionCode = SystemUtils.getVersionCode(this);
            String versionName = SystemUtils.getVersionName(this);
            JSONObject androidVersionObj = jsonObject.optJSONObject("androidVersion");
            // A version code of 0 skips the check, as does an absent androidVersion object.
            if (versionCode != 0 && androidVersionObj != null) {
                int versionCode_new = androidVersionObj.optInt("VersionCode");
                String versionName_new = androidVersionObj.optString("VersionName");
                // Example: installed code 5 and remote VersionCode 6 post ApkUpdateEvent and
                // return. The override merge, the save and any hot update are then all skipped.
                if (versionCode < versionCode_new) {
                    Log.e(TAG, "提示更新最新版本");
                    String app_down_Url = androidVersionObj.optString("app_down_Url");

                    EventBus.getDefault().postSticky(new ApkUpdateEvent(versionName, versionName_new, app_down_Url));


                    return;
                } else {
                    Log.e(TAG, "最新版本");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        try {
            // Overlay step: each String, Integer or JSONObject value under the bundle id replaces
            // the same key in BUNDLE_DATA. Values of any other JSON type, such as booleans,
            // doubles or arrays, are not copied.
            JSONObject bundleobj = jsonObject.optJSONObject(bundle_id);
            if (bundleobj != null) {
                Log.e(TAG, "bundleobj = " + bundleobj);
                Iterator<String> iterator = bundleobj.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object obj = bundleobj.opt(key);
                    if (obj instanceof String) {
                        Constants.BUNDLE_DATA.put(key, bundleobj.optString(key, Constants.BUNDLE_DATA.optString(key)));
                        Log.e(TAG, key + ":" + Constants.BUNDLE_DATA.optString(key));
                    } else if (obj instanceof Integer) {
                        Constants.BUNDLE_DATA.put(key, bundleobj.optInt(key, Constants.BUNDLE_DATA.optInt(key)));
                        Log.e(TAG, key + ":" + Constants.BUNDLE_DATA.optInt(key));
                    } else if (obj instanceof JSONObject) {
                        Constants.BUNDLE_DATA.put(key, bundleobj.optJSONObject(key));
                        Log.e(TAG, key + ":" + Constants.BUNDLE_DATA.optJSONObject(key));
                    }
                }
            } else {
                Log.e(TAG, "bundleObj is null ...");
            }
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }
        try {
            //自己拼装字符串,变成需要的格式
            JSONObject saveJson = new JSONObject();
            saveJson.put("default", Constants.BUNDLE_DATA);
            ConfigUtil.saveConfig(this, saveJson.toString());
        } catch (Exception e) {
            Log.e(TAG, "保存数据json解析错误", e);
        }
        try {
            // Seconds are appended so each fetch of the hot-update config bypasses caches, as in
            // getRemoteConfig.
            Constants.CONFIG_URL = Constants.BUNDLE_DATA.optString("config_url") + "?v=" + System.currentTimeMillis() / 1000;
            Constants.PLAT_ID = Constants.BUNDLE_DATA.optInt("platid");
            Constants.ZONE_ID = Constants.BUNDLE_DATA.optInt("zoneid");
            Constants.APP_ID = Constants.BUNDLE_DATA.optJSONObject("weixin").optString("appid");
            Constants.SHOP_ID = Constants.BUNDLE_DATA.optJSONObject("weixin").optString("mch_id");

            try {
                Constants.HOT = Constants.BUNDLE_DATA.optInt("hot");
                Log.e(TAG, "hot:" + Constants.HOT);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }

            //开启热更版本选择器
            if (isRemote) {
                // Each outcome below restarts this service through startService, so the result is
                // handled in a later onStartCommand call rather than here.
                try {
                    //远程配置时再去请求热更地址
                    OkHttpUtils.getInstance().get(Constants.CONFIG_URL, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            Log.e(TAG, call.toString(), e);
                            startUpdateService(ACTION_UPDATE_CUSTOM, "local", "", "");
                        }

                        @Override
                        public void onResponse(String response) {
                            if (!TextUtils.isEmpty(response)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    final String _codeUrl = jsonObject.optString("code_url");
                                    final String _updateUrl = jsonObject.optString("update_url");
                                    // HOT selects the mode: 1 is the custom download, 2 passes
                                    // URLs through ACTION_UPDATE_EGRET, and any other value sends
                                    // an empty update URL. That empty URL makes onStartCommand
                                    // choose localUpdate.
                                    if (1 == Constants.HOT) {
                                        Log.e(TAG, "自定义热更新模式:" + Constants.CONFIG_URL);
                                        startUpdateService(ACTION_UPDATE_CUSTOM, "local", _codeUrl, _updateUrl);
                                    } else if (2 == Constants.HOT) {
                                        Log.e(TAG, "白鹭热更新模式:" + Constants.CONFIG_URL);
                                        startUpdateService(ACTION_UPDATE_EGRET, "local", _codeUrl, _updateUrl);
                                    } else {
                                        Log.e(TAG, "本地包更新模式");
                                        startUpdateService(ACTION_UPDATE_CUSTOM, "local", _codeUrl, "");
                                    }

                                } catch (Exception e) {
                                    Log.e(TAG, "", e);
                                    // A network error, an empty body or an unparsable body also
                                    // restart the service with empty URLs, which ends in
                                    // localUpdate.
                                    startUpdateService(ACTION_UPDATE_CUSTOM, "local", "", "");
                                }
                            } else {
                                startUpdateService(ACTION_UPDATE_CUSTOM, "local", "", "");
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "config_url出问题了", e);
                    //当config_url有问题时,用本地包
                    localUpdate();
                }

            } else {
                // A local config never fetches code URLs, so offline starts always run the saved
                // or bundled package.
                localUpdate();
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * Reads config.json from the app's private storage and applies it as a local config. If
     * opening or reading the file fails, the asset copy is installed through getDefaultConfig. A
     * parse failure is only logged and does not fall back.
     */
    public void getLocalConfig() {
        Log.e(TAG, "getLocalConfig");
        try {
            FileInputStream inStream = openFileInput("config.json");
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length = -1;
            while ((length = inStream.read(buffer)) != -1) {
                stream.write(buffer, 0, length);
            }
            stream.close();
            inStream.close();
            try {
                Log.e(TAG, "localConfig:" + stream.toString());
                JSONObject msg = new JSONObject(stream.toString());
                // Passing false keeps resolvConfig from fetching hot-update URLs, which also
                // avoids a loop when the remote fetch has just failed.
                resolvConfig(msg, false);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
            try {
                // This path is reached mainly when config.json has not been written yet.
                // getDefaultConfig then creates it and calls back into this method.
                getDefaultConfig();
            } catch (IOException e1) {
                Log.e(TAG, "", e1);
            }
        }


    }

    /**
     * Copies the bundled asset config.json into private storage and reloads it through
     * getLocalConfig. Every exception is caught inside, so the declared IOException is never
     * thrown from the shown body.
     */
    public void getDefaultConfig() throws IOException {
        StringBuilder defaultConfig = new StringBuilder();
        try {
            AssetManager aManager = getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(aManager.open("config.json")));
            String line;
            // readLine drops line terminators, so the lines are joined with no separators, which
            // JSON parsing tolerates between tokens.
            while ((line = bf.readLine()) != null) {
                defaultConfig.append(line);
            }
            bf.close();
        } catch (Exception er) {
            Log.e(TAG, "", er);
        }

        try {
            Log.e(TAG, "defaultConfig:" + defaultConfig.toString());
            // If the asset could not be read, an empty file is written. The reload then fails in
            // the parse step, which only logs, so the two methods stop calling each other.
            FileOutputStream outStream = this.openFileOutput("config.json", Context.MODE_WORLD_READABLE);
            outStream.write(defaultConfig.toString().getBytes());
            outStream.close();
            getLocalConfig();
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }

    }

    //启动Service服务
    public void startUpdateService(String action, String gameId, String codeUrl, String updateUrl) {
        // Re-enters this service with the given action and a bundle in the layout onStartCommand
        // expects. The call is delivered asynchronously on the main thread, not run inline.
        Intent intent = new Intent(this, UpdateService.class);
        intent.setAction(action);
        Bundle bundle = new Bundle();
        bundle.putString(UpdateService.KEY_GAME_ID, gameId);
        bundle.putString(UpdateService.KEY_URL_CODE, codeUrl);
        bundle.putString(UpdateService.KEY_URL_UPDATE, updateUrl);
        if (ACTION_UPDATE_CUSTOM.equals(action)) {
            // Only the custom action carries a timeout, copied from the static value that
            // resolvConfig set.
            bundle.putInt(UpdateService.KEY_TIME_OUT, UpdateService.hot_timeout);
        }
        intent.putExtra(UpdateService.NAME_BUNDLE, bundle);
        startService(intent);
    }

    private void sendMessage(String gameId, String codeUrl, String updateUrl) {
        // Sticky posting keeps the latest UpdateResultEvent available to subscribers that register
        // after the update finished.
        EventBus.getDefault().postSticky(new UpdateResultEvent(gameId, codeUrl, updateUrl));
    }

    /**
     * Lets bound clients get this service instance and call its public methods, such as
     * getRemoteConfig, directly.
     */
    public class UpdateBinder extends Binder {
        public UpdateService getService() {
            return UpdateService.this;
        }
    }
}
