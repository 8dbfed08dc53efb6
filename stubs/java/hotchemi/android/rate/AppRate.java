package hotchemi.android.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Small working replacement of a rate-dialog library, which is not served here. monitor() keeps
 * the first launch date and the launch count in preferences; showRateDialogIfMeetsConditions shows
 * an AlertDialog once the install days, launch times and remind interval have passed, unless Never
 * was chosen. Rate now opens the app's store page, Later starts the remind interval again and
 * Never stops the dialog for good; each button is reported to the listener.
 */
public class AppRate {
	static final String PREFS = "app_rate";
	static final String KEY_INSTALL_DATE = "install_date";
	static final String KEY_LAUNCH_TIMES = "launch_times";
	static final String KEY_REMIND_DATE = "remind_date";
	static final String KEY_NEVER = "never";
	private static final long DAY = 24L * 60 * 60 * 1000;

	private static AppRate singleton;

	private Context context;
	private int installDays = 10;
	private int launchTimes = 10;
	private int remindInterval = 1;
	private boolean showLaterButton = true;
	private boolean debug = false;
	private OnClickButtonListener listener;
	private int titleId;
	private int messageId;
	private int textRateNowId;
	private int textLaterId;
	private int textNeverId;

	/** One instance keeps the settings; each call points it at the given context's application. */
	public static synchronized AppRate with(Context context) {
		if (singleton == null) {
			singleton = new AppRate();
		}
		singleton.context = context.getApplicationContext();
		return singleton;
	}

	public AppRate setInstallDays(int days) { installDays = days; return this; }
	public AppRate setLaunchTimes(int times) { launchTimes = times; return this; }
	public AppRate setRemindInterval(int days) { remindInterval = days; return this; }
	public AppRate setShowLaterButton(boolean show) { showLaterButton = show; return this; }
	public AppRate setDebug(boolean isDebug) { debug = isDebug; return this; }
	public AppRate setOnClickButtonListener(OnClickButtonListener l) { listener = l; return this; }
	public AppRate setTitle(int resId) { titleId = resId; return this; }
	public AppRate setMessage(int resId) { messageId = resId; return this; }
	public AppRate setTextRateNow(int resId) { textRateNowId = resId; return this; }
	public AppRate setTextLater(int resId) { textLaterId = resId; return this; }
	public AppRate setTextNever(int resId) { textNeverId = resId; return this; }

	/** Records the first launch date and counts this launch. */
	public void monitor() {
		SharedPreferences prefs = prefs();
		SharedPreferences.Editor editor = prefs.edit();
		if (!prefs.contains(KEY_INSTALL_DATE)) {
			editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
		}
		editor.putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1);
		editor.commit();
	}

	public static boolean showRateDialogIfMeetsConditions(Activity activity) {
		boolean show = singleton != null && singleton.shouldShowRateDialog();
		if (show) {
			singleton.showRateDialog(activity);
		}
		return show;
	}

	private boolean shouldShowRateDialog() {
		if (debug) {
			return true;
		}
		SharedPreferences prefs = prefs();
		long now = System.currentTimeMillis();
		return !prefs.getBoolean(KEY_NEVER, false)
				&& prefs.getInt(KEY_LAUNCH_TIMES, 0) >= launchTimes
				&& now - prefs.getLong(KEY_INSTALL_DATE, now) >= installDays * DAY
				&& now - prefs.getLong(KEY_REMIND_DATE, 0) >= remindInterval * DAY;
	}

	private void showRateDialog(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(titleId);
		builder.setMessage(messageId);
		builder.setPositiveButton(textRateNowId, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + activity.getPackageName())));
				clicked(which);
			}
		});
		if (showLaterButton) {
			builder.setNeutralButton(textLaterId, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					prefs().edit().putLong(KEY_REMIND_DATE, System.currentTimeMillis()).commit();
					clicked(which);
				}
			});
		}
		builder.setNegativeButton(textNeverId, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				prefs().edit().putBoolean(KEY_NEVER, true).commit();
				clicked(which);
			}
		});
		builder.show();
	}

	private void clicked(int which) {
		if (listener != null) {
			listener.onClickButton(which);
		}
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
