// Stand-in for Adobe's ADMS_Measurement analytics SDK: it sends nothing. It keeps the
// configuration, props and eVars it is given and logs each tracked state or event with them under
// the tag "ADMS", so a run can read what the app sent.
package com.adobe.adms.measurement;

import android.app.Activity;
import android.util.Log;

import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

public class ADMS_Measurement {
	private static ADMS_Measurement instance;

	private final Map<String, Object> config = new TreeMap<String, Object>();
	private final Map<Integer, String> props = new TreeMap<Integer, String>();
	private final Map<Integer, String> eVars = new TreeMap<Integer, String>();
	private String events;
	private String appState;

	public static synchronized ADMS_Measurement sharedInstance(Activity activity) {
		return sharedInstance();
	}

	public static synchronized ADMS_Measurement sharedInstance() {
		if (instance == null) {
			instance = new ADMS_Measurement();
		}
		return instance;
	}

	public void configureMeasurement(String reportSuiteIds, String trackingServer) {
		config.put("reportSuiteIDs", reportSuiteIds);
		config.put("trackingServer", trackingServer);
	}

	public void setSSL(boolean ssl) {
		config.put("ssl", ssl);
	}

	public void setOfflineTrackingEnabled(boolean enabled) {
		config.put("offlineTracking", enabled);
	}

	public void setLifecycleSessionTimeout(int minutes) {
		config.put("lifecycleSessionTimeout", minutes);
	}

	public void setAppSection(String appSection) {
		config.put("appSection", appSection);
	}

	public void setCharSet(String charSet) {
		config.put("charSet", charSet);
	}

	public void setChannel(String channel) {
		config.put("channel", channel);
	}

	public void setReportSuiteIDs(String reportSuiteIds) {
		config.put("reportSuiteIDs", reportSuiteIds);
	}

	/**
	 * Only logs; the SDK's startActivity also drives its lifecycle metrics, such as launches and
	 * sessions, which nothing here counts.
	 */
	public void startActivity(Activity activity) {
		Log.i("ADMS", "startActivity " + activity.getClass().getSimpleName());
	}

	public void stopActivity() {
		Log.i("ADMS", "stopActivity");
	}

	public void setEvents(String events) {
		this.events = events;
	}

	public void setAppState(String appState) {
		this.appState = appState;
	}

	public void setProp(int number, String value) {
		props.put(number, value);
	}

	public void setEvar(int number, String value) {
		eVars.put(number, value);
	}

	public void trackAppState(String state, Hashtable<String, Object> contextData) {
		Log.i("ADMS", "trackAppState " + state + " events=" + events + " props=" + props + " eVars=" + eVars
				+ " context=" + contextData + " config=" + config);
	}

	public void trackEvents(String events, Hashtable<String, Object> contextData) {
		Log.i("ADMS", "trackEvents " + events + " appState=" + appState + " context=" + contextData);
	}
}
