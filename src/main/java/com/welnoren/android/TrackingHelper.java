package com.welnoren.android;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.welnoren.android.util.DateUtils;

import java.util.Hashtable;

/**
 * BaseActivity.onCreate calls configureAppMeasurement before onResume calls startActivity, so the
 * shared instance is configured before any screen is tracked.
 */
public class TrackingHelper {

    private static final String TRACKING_RSID = "YOUR_REPORT_SUITE_ID";

    private static final String TRACKING_SERVER = "metrics.example";

    public static void startActivity(Activity activity) {
        ADMS_Measurement s = ADMS_Measurement.sharedInstance(activity);

        s.startActivity(activity);
    }

    /**
     * Takes no Activity. BaseActivity.onPause calls it after onResume has called startActivity.
     */
    public static void stopActivity() {
        ADMS_Measurement s = ADMS_Measurement.sharedInstance();

        s.stopActivity();
    }

    public static void configureAppMeasurement(Activity activity) {
        ADMS_Measurement s = ADMS_Measurement.sharedInstance(activity);

        // Set your RSID and Tracking Server here
        s.configureMeasurement(TRACKING_RSID, TRACKING_SERVER);

        // 使用SSL
        s.setSSL(true);

        // 数据积累和转发,无连接的情况下，将启动数据收集模式，并且在恢复连接后重新发送。
        s.setOfflineTrackingEnabled(true);

        // LifecycleSessionTimeout defines how long the app must be in the
        // background
        // before a new launch event is tracked
        // 会话超时时长，单位分钟。在后台应用程序并设置的时间人为被关闭，那么就会跟踪一个新的启动事件。
        s.setLifecycleSessionTimeout(10);

        s.setAppSection("WSJChina.Android");

        // Character set to use for variables
        s.setCharSet("UTF-8");

        // Set a default channel name
        s.setChannel("WSJ China Android");

        s.setReportSuiteIDs(TRACKING_RSID);
    }
    /**
     * Track custom events
     * @param prop2 PvarChannelSectionName
     * @param prop6 pvarArticleTitle
     * @param isPush 判断是Push 处理eVars
     */
    public static void trackCustomEvents(String events, String eventName,
            String appState, String prop2, String prop3, String prop6,
            String prop5, String prop19, String prop21, String prop23,
            String prop25, String prop69, String prop71, String eVar21,
            String eVar59, String eVar64, boolean isPush) {

        // Only eventName goes into context data. Every other value is sent as a prop or eVar on
        // the shared instance.
        Hashtable<String, Object> contextData = new Hashtable<String, Object>();
        
        // Add custom field or replace existing ones
        contextData.put("eventName", eventName);

        // Get reference to sharedInstance ADMS_Measurement
        ADMS_Measurement s = ADMS_Measurement.sharedInstance();

        // Set single event to track
        s.setEvents(events);

        // pageName
        s.setAppState(appState);

        // LEVEL 2 = pvarChannelSectionName
        s.setProp(2, prop2);
        // LEVEL 3 = pvarArticleType
        s.setProp(3, prop3);

        // pvarArticleTitle
        if (!prop6.equals("")) {
            // eVar5 and eVar6 are written on every call that has a title. Non-push calls write
            // empty strings.
            if (isPush) {
                s.setEvar(5, prop6);
                s.setEvar(6, "1");
            } else {
                s.setEvar(5, "");
                s.setEvar(6, "");
            }

            // For example, prop19 "News" and prop6 "Title" give "WSJCNAndroid_News_Title", sent as
            // both prop4 and eVar39.
            String newProp6 = "WSJCNAndroid_" + prop19 + "_" + prop6;
            s.setProp(4, newProp6);
            s.setEvar(39, newProp6);
        } else {
            s.setProp(4, "");
            s.setEvar(39, "");
        }

        // 设置prop5
        s.setProp(5, prop5);
        // 设置prop19
        s.setProp(19, prop19);
        // 设置article author
        String prop21Value;
        // A null or empty author becomes "no author". prop21Value is reused below for eVar61.
        if (TextUtils.isEmpty(prop21)) {
            prop21Value = "no author";
            s.setProp(21, prop21Value);
        } else {
            prop21Value = "WSJCNAndroid_" + prop21;
            s.setProp(21, prop21Value);
        }
        // 设置prop23 文章发布时间
        String prop23Value = "";
        // A null or empty publish time sends an empty prop23 without calling DateUtils.
        if (!TextUtils.isEmpty(prop23)) {
            prop23Value = DateUtils.getShortTime(prop23);
        }
        s.setProp(23, prop23Value);
        // 设置prop25为base64处理后的用户Id
        String base64Prop25 = Base64.encodeToString(prop25.getBytes(), Base64.DEFAULT);
        // prop6, eVar21 and prop25 are dereferenced directly and must not be null. Base64.DEFAULT
        // ends the value with a newline, for example "abc" gives "YWJj\n", and the same string
        // goes to eVar3.
        s.setProp(25, base64Prop25);

        // 设置 当前用户的登陆状态
        s.setProp(27, "registered");
        // 设置prop69
        s.setProp(69, prop69);
        // 设置prop71
        s.setProp(71, prop71);

        // 设置Evar3 为 base64处理后的用户Id
        s.setEvar(3, base64Prop25);
        // evar4==pageName
        s.setEvar(4, appState);
        // evar11 channel
        s.setEvar(11, "WSJ China Android");
        // eVar21 视频名称
        if (!eVar21.equals("")) {
            // 格式为"video_" + 视频名称
            s.setEvar(21, "video_" + eVar21);
        } else {
            // An empty video name sends "" rather than a bare "video_".
            s.setEvar(21, "");
        }

        // eVar25 与prop2相同
        s.setEvar(25, prop2);
        // evar26 存放登陆状态

        s.setEvar(26, "registered");

        // 设置eVar37
        s.setEvar(37, prop3);

        // evar38
        if (prop2.endsWith("Photos")
                && !"WSJCN_Android_Photos Front".equals(appState)) {
            // 所有Photos 路径下为photos
            s.setEvar(38, "photos");
        } else {
            // 除Photos外的其他路径为 prop19
            s.setEvar(38, prop19);
        }

        // Evar59
        s.setEvar(59, eVar59);

        // eVar61
        s.setEvar(61, prop21Value);

        // 设置eVar64
        s.setEvar(64, eVar64);

        // Now send the contextData to Adobe using the trackAppState method.
        s.trackAppState(appState, contextData);
    }

    /**
     * Track custom events, simplified parameter list
     */
    public static void trackCustomEvents(String events, String eventName,
            String appState) {
        // Unlike the full overload, this sets no props or eVars and sends through trackEvents, not
        // trackAppState.
        Hashtable<String, Object> contextData = new Hashtable<String, Object>();
        contextData.put("eventName", eventName);

        // Get reference to sharedInstance ADMS_Measurement
        ADMS_Measurement s = ADMS_Measurement.sharedInstance();

        // 设置当前的appState
        s.setAppState(appState);
        // 发送events的检测行为
        s.trackEvents(events, contextData);

    }

    /**
     * 单独跟踪行为
     */
    public static void trackCustomAppState(String appstate) {

        Hashtable<String, Object> contextData = new Hashtable<String, Object>();

        // Add custom field or replace existing ones
        contextData.put("articleTitle", appstate);

        // Get reference to sharedInstance ADMS_Measurement
        ADMS_Measurement s = ADMS_Measurement.sharedInstance();

        // Now send the contextData to Adobe using the trackAppState method.
        s.trackAppState(appstate, contextData);
    }

    /**
     * Track Login events
     */
    public static void trackLoginEvent(String username_value) {
        // A login is recorded as event1, with the username in context data.
        Hashtable<String, Object> contextData = new Hashtable<String, Object>();

        // Add custom field or replace existing ones
        contextData.put("username", username_value);

        // Get reference to sharedInstance ADMS_Measurement
        ADMS_Measurement s = ADMS_Measurement.sharedInstance();

        // Now send the contextData to Adobe using the trackEvent method
        s.trackEvents("event1", contextData);

    }
}
