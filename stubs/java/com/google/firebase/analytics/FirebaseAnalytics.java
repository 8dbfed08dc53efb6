package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the Firebase analytics service, which is not served here: each user property and
 * event, with its parameters, is written to the log under the tag "FirebaseAnalytics".
 */
public class FirebaseAnalytics {
	public static final String TAG = "FirebaseAnalytics";
	private static FirebaseAnalytics instance;

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new FirebaseAnalytics();
		}
		return instance;
	}

	public void setUserProperty(String name, String value) {
		Log.i(TAG, "property " + name + "=" + value);
	}

	public void logEvent(String name, Bundle params) {
		StringBuilder line = new StringBuilder("event ").append(name);
		if (params != null) {
			for (String key : params.keySet()) {
				line.append(' ').append(key).append('=').append(params.get(key));
			}
		}
		Log.i(TAG, line.toString());
	}
}
