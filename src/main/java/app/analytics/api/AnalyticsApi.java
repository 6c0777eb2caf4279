/*
 * Declares the full contract of an analytics tracker instance: setup with a Context and
 * InitConfig, the identifiers and headers it exposes, event tracking from JSON objects or Bundles,
 * view, page and activity tagging, listener and callback registration, A/B test and settings
 * access, and session and lifecycle control. TrackerFactory.create hands out instances and returns
 * null for an empty tag. Identifier getters such as getDid, getInstallId and getSessionId are
 * annotated @NonNull. getHeader, getUserUniqueId, getSettings, getEventParams, getParamsProvider
 * and getInitConfig are @Nullable, so callers must check their results.
 */
package app.analytics.api;

import android.accounts.Account;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.applog.IDataObserver;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.oneid.IDBindCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import abtest.AbTestManager;
import config.AbTestConfig;
import config.Encryptor;
import core.TrackerSettings;
import events.SendCallback;
import network.NetClient;
import profile.ProfileCallback;

public interface AnalyticsApi {

    /**
     * initContext takes only a Context, while initialize and initWithActivity also require an
     * InitConfig. The Activity argument of initWithActivity carries no annotation, so the
     * signature does not exclude null.
     */
    void initContext(@NonNull Context context);

    boolean isInitialized();

    void initialize(@NonNull Context context, @NonNull InitConfig config);

    void initWithActivity(@NonNull Context context, @NonNull InitConfig config, Activity activity);

    @NonNull
    String getAppName();

    @NonNull
    String getAppId();

    @NonNull
    String getChannelName();

    @Deprecated
    String getAid();

    void setApplicationContext(@NonNull Context appContext);

    void setHost(@NonNull String url);

    @NonNull
    String getIV();

    @NonNull
    String getSdkVersion();

    void setChannel(@NonNull String channel);

    void setAppVersion(@NonNull String appVersion);

    String getAppVersion();

    void setEnabled(boolean enabled);

    @NonNull
    NetClient getNetClient();

    @Nullable
    JSONObject getHeader();

    @NonNull
    String getDeviceToken();

    boolean isEnabled();

    boolean isViewTracked(View view);

    @NonNull
    String getInstallId();

    @NonNull
    String getSessionId();

    @NonNull
    String getDid();

    @NonNull
    String getDeviceSerial();

    @NonNull
    String getSdkAbVersion();

    /**
     * Deprecated; setDebugMode and setLogTag below are the logging controls here that are not
     * deprecated.
     */
    @Deprecated
    void setLogEnabled(boolean isEnabled);

    void setDebugMode(boolean isDebug);

    void setLogTag(String tag);

    void trackEvent(String eventName, JSONObject params);

    void trackAppEvent(@NonNull String event, @Nullable JSONObject params);

    void trackWithPriority(@NonNull String event, @Nullable JSONObject params, int priority);

    void trackBundle(@NonNull String event, @Nullable Bundle params);

    void trackBundleEvent(@NonNull String eventName, @Nullable Bundle bundle, int priority);

    void markViewIgnored(View view);

    void setIgnoredActivities(Class<?>... cls);

    void setCurrentActivity(@NonNull Activity activity, int view);

    void trackViewEvent(View view, JSONObject properties);

    void setViewProperties(View view, JSONObject properties);

    JSONObject getViewProperties(View view);

    void setViewName(@NonNull View view, @NonNull String name);

    void addIgnoredClasses(Class<?>... cls);

    boolean isClassIgnored(Class<?> cls);

    void setCustomParam(@NonNull String key, @NonNull String value);

    void setKeyValue(@Nullable String key, @Nullable String value);

    void setUserId(@Nullable String userId);

    @Nullable
    String getUserUniqueId();

    /**
     * Each add method has a remove counterpart that takes the same arguments, so a caller must
     * keep the registered objects in order to remove them.
     */
    void addEventListener(EventV3Listener listener);

    void removeEventListener(EventV3Listener listener);

    /**
     * Both session methods take a LongStringCallback, which receives a long and a non-null string.
     */
    void setSessionCallback(LongStringCallback callback);

    void addSessionListener(LongStringCallback callback);

    void addEventCallbacks(EventV3Listener listener, JsonEventCallback callback);

    void removeEventCallbacks(EventV3Listener listener, JsonEventCallback callback);

    void setBlockedEvents(List<String> blockedEventNames, boolean forever);

    Map<String, String> getParams();

    boolean isAppForeground();

    void addDataObserver(IDataObserver observer);

    void removeDataObserver(IDataObserver observer);

    void setEncryptor(Encryptor encryptor);

    void updateHeader(JSONObject object);

    void updateCustomHeader(JSONObject object);

    void setRegion(String region);

    void clearCache();

    @Deprecated
    boolean isEncryptEnabled();

    void setCustomHeaders(Map<String, String> headers);

    void resetSession();

    @NonNull
    JSONObject getSessionHeader();

    void setProcessName(String processName);

    void setLaunchFrom(boolean isExternal, String startFrom);

    void stopSession();

    void trackActivityEvent(Activity activity, JSONObject properties);

    void setExtraParams(HashMap<String, Object> extraParams);

    void setParamsCallback(ParamsCallback callback);

    void setObjectTag(Object tag, String extra);

    void setTagEvent(Object tag, JSONObject extra);

    void setUriScheme(@NonNull String scheme);

    boolean isDebugEnabled();

    void flush();

    /**
     * JsonCallback is itself deprecated, so this getter and setter pair is built on a deprecated
     * type.
     */
    JsonCallback getJsonCallback();

    void setJsonCallback(JsonCallback callback);

    /**
     * Takes an a_2 instance from the applog package, as do destroy and ParamsCallback.getHeaders.
     */
    String getDeviceInfo(Context context, String required, boolean bug, com.bytedance.applog.a_2 applog);

    /**
     * The TimedCallback passed here exposes onProgress with a long, onComplete, and onResult with
     * a nullable JSON object.
     */
    void requestTimedCallback(int scheme, TimedCallback callback);

    void setAutoTrack(boolean isEnabled);

    boolean isSessionActive();

    boolean isStarted();

    boolean isReady();

    @Nullable
    <T> T getSettingValue(String key, T defaultValue);

    void setExtraObject(Object extraObject);

    AbTestManager getAbTestManager();

    void bindIdentity(Map<String, String> extras, IDBindCallback callback);

    void sendProfile(JSONObject profile, SendCallback callback);

    void setCustomParams(JSONObject params);

    @Nullable
    ParamsProvider getParamsProvider();

    void setParamsProvider(ParamsProvider provider);

    String getAbVids();

    void destroy(Context context, Map<String, String> params, boolean flag, com.bytedance.applog.a_2 applog);

    void setLanguage(@NonNull String language);

    void setAbConfig(JSONObject abtestConfig);

    void setAbParams(JSONObject json);

    @Nullable
    TrackerSettings getSettings();

    void setSettings(@NonNull TrackerSettings settings);

    AbTestConfig getAbTestConfig(@NonNull String key);

    void setAccount(Account account);

    void setUdid(String udid);

    void setPageName(@NonNull String page);

    void start();

    void setEventParams(EventParams params);

    @Nullable
    EventParams getEventParams();

    void sendEventWithCallback(JSONObject event, SendCallback callback);

    /**
     * Declares four reflection exceptions plus JSONException, so every caller must catch or
     * rethrow all five checked types.
     */
    void handleDeepLink(Uri uri) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, JSONException;

    void onPause();

    void trackLocation(float latitude, float longitude, String countryCode);

    <T> T getSettingValueTyped(String key, T defaultValue, Class<T> clazz);

    void onActivityStart(Activity activity);

    void trackDialogShow(Dialog dialog, String tag);

    void setProfileData(JSONObject profileData);

    void onEventV3(@NonNull String eventName, @Nullable JSONObject params);

    void setSignature(String signature);

    void setProfileCallback(ProfileCallback callback);

    void setOaidObserver(@Nullable IOaidObserver observer);

    void putExtra(String key, Object value);

    @AnyThread
    void addOaidListener(@Nullable IOaidObserver listener);

    void setViewLabel(View view, String label);

    void trackViewShow(View view);

    void setViewTag(@NonNull View view, @NonNull String tag);

    /**
     * Takes a boxed Long, so null is legal at the type level.
     */
    void setTimestamp(Long timestamp);

    Context getContext();

    @Nullable
    InitConfig getInitConfig();

    void setInterval(long interval);
}
