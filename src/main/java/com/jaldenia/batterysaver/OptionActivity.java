/*
 * A settings screen that shows and changes device toggles: airplane mode, Bluetooth, WiFi, GPS,
 * mobile data, master auto-sync, auto-rotation, ringer mode, screen-off timeout and screen
 * brightness. onCreate reads each current value once and shows the matching on or off ImageView.
 * It then wires each icon to a setter that vibrates briefly, changes the value itself or opens the
 * matching system settings screen, and swaps the visible icon. onStart asks for write-settings
 * access on API 23 and up and refreshes only the airplane, GPS and mobile-data icons, which are
 * mostly changed in other settings screens. Nearly every block catches and logs all exceptions, so
 * a failed read or write leaves its icons as they were. Leaving goes to FirstActivity, a menu
 * screen or an exit dialog, and the slide animation depends on whether the overridden finish or
 * super.finish is called.
 */
package com.jaldenia.batterysaver;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class OptionActivity extends android.support.v7.app.AppCompatActivity {

	/**
	 * Window and content resolver are stored by showBrightnessDialog so its seek-bar listener can
	 * use them after that method returns. They stay null until the dialog has been opened once.
	 */
	private Window window;
	private ContentResolver contentResolver;
	/**
	 * Brightness on the 0 to 255 system scale. It is shared by the dialog's first read,
	 * onProgressChanged (which raises any value up to 20 to 20) and onStopTrackingTouch, which
	 * applies it. If the system read fails, the previous value is kept, which is 0 on first use.
	 */
	private int brightnessLevel;
	/**
	 * Used by every click handler, menu item and exit button for a 50 ms tap pulse. It is assigned
	 * in onCreate before any handler is attached.
	 */
	Vibrator vibrator;
	/**
	 * Most settings use an on icon and an off icon placed in the same spot, and the code shows one
	 * and hides the other. Sound uses three icons and screen timeout uses six, one per preset.
	 * brightnessIcon stands alone and opens a dialog instead of toggling.
	 */
	private ImageView gpsOnIcon, gpsOffIcon, wifiOnIcon, wifiOffIcon,
			bluetoothOnIcon, bluetoothOffIcon, statusOnIcon, statusOffIcon,
			airModeOnIcon, brightnessIcon, airModeOffIcon, mobDataOnIcon,
			mobDataOffIcon, autoSyncOnIcon, autoSyncOffIcon,
			autoRotationOnIcon, autoRotationOffIcon, soundOnIcon,
			soundMuteIcon, soundVibrateIcon, screenTime15sIcon,
			screenTime30sIcon, screenTime1mIcon, screenTime2mIcon,
			screenTime10mIcon, screenTime30mIcon;
	/**
	 * Screen-off timeout read in onCreate, in milliseconds, with 300000 when the setting is
	 * missing. It only chooses which timeout icon is shown first.
	 */
	int screenTimeout = 0;

	// --------------------------------

	private void setMobileDataEnabled(Context context, boolean enabled) {
		// Turns mobile data on or off through a hidden API. It reads the private mService field of
		// ConnectivityManager, looks up setMobileDataEnabled(boolean) on that object's class and
		// invokes it. Any failure is printed or logged and swallowed: a missing field or method,
		// denied access, or an exception thrown inside the call. The caller gets no signal that
		// nothing changed.
		try {
			final ConnectivityManager conman = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Class.forName on the runtime class name gives the concrete class. getDeclaredField
			// looks only at fields declared on that class, so a field declared only in a
			// superclass raises NoSuchFieldException.
			final Class conmanClass = Class.forName(conman.getClass()
					.getName());
			final Field iConnectivityManagerField = conmanClass
					.getDeclaredField("mService");
			// mService is private, so get would throw IllegalAccessException without
			// setAccessible.
			iConnectivityManagerField.setAccessible(true);
			final Object iConnectivityManager = iConnectivityManagerField
					.get(conman);
			final Class iConnectivityManagerClass = Class
					.forName(iConnectivityManager.getClass().getName());
			final Method setMobileDataEnabledMethod = iConnectivityManagerClass
					.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);
			// The boolean is autoboxed into invoke's varargs array, and Boolean.TYPE in the lookup
			// matches the primitive parameter.
			setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		catch (ActivityNotFoundException e) {
			Log.e("exception", "" + e);
		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		}
		catch (Exception e) {
			Log.e("exception", "" + e);
		}
	}

	// --------------------------------
	// ---change Activity---
	private void navigateTo(Class activityClass) {
		// Explicit intent for the given activity class. The finish call that follows runs the
		// overridden finish, so this screen leaves with the right-slide animation pair.
		Intent intent = new Intent();
		intent.setClass(this, activityClass);
		startActivity(intent);
		finish();

	}

	// Asks the user to grant "Do Not Disturb" access when it is missing
	private void requestDoNotDisturbAccess() {
		// Acts only on API 24 and up, and only when access is missing: it shows a toast and opens
		// the system page listing apps with Do Not Disturb access. It does not wait for the user,
		// so the caller's ringer change runs at once. An exception, such as no activity for that
		// settings action, is logged.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !hasDoNotDisturbAccess()) {
				Toast.makeText(this,
						"Please enable \"Do Not Disturb access\" for this app",
						Toast.LENGTH_SHORT).show();
				startActivity(new Intent(
						Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
			}
		} catch (Exception e) {
			Log.e("exception", "" + e);
		}
	}

	/**
	 * isNotificationPolicyAccessGranted exists from API 23 and reports whether the user has
	 * granted this app Do Not Disturb access. Its only caller checks for API 24 first.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private boolean hasDoNotDisturbAccess() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(
				Context.NOTIFICATION_SERVICE);

		return notificationManager.isNotificationPolicyAccessGranted();
	}

	/**
	 * Shown by onStart when the app cannot write system settings. The title and message are
	 * displayed as passed in.
	 */
	public void showPermissionDialog(String title, String message,
			String permission, int permissionCode, String appPackage) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						Intent intent = new Intent(
								Settings.ACTION_MANAGE_WRITE_SETTINGS);
						// The package: scheme narrows the write-settings page to this app's own
						// entry, named by appPackage.
						intent.setData(Uri.parse("package:" + appPackage));
						startActivity(intent);
					}
				});
		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {

					// Cancel leaves for FirstActivity, so a user who declines never stays on this
					// screen. OptionActivity.super.finish reaches the activity's own superclass
					// from inside the anonymous listener.
					public void onClick(DialogInterface dialog, int which) {
						navigateTo(FirstActivity.class);
						OptionActivity.super.finish();
					}
				});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Every finish that goes through this override plays the right-slide pair. Callers that want
	 * the menu's left-slide animation call super.finish() instead, which skips this override.
	 */
	@Override
	public void finish() {
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		super.finish();
	}

	/**
	 * Builds a dialog around a SeekBar running from 0 to 255, the range of the system
	 * SCREEN_BRIGHTNESS value, starting at the current system level. Moving the bar only updates
	 * brightnessLevel. Releasing the thumb applies the level to this window and writes it to the
	 * system setting. OK only dismisses, and the level already applied stays.
	 */
	public void showBrightnessDialog() {

		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final SeekBar seekBar = new SeekBar(this);
			// A key increment of 1 makes each arrow-key press move exactly one brightness step.
			seekBar.setMax(255);
			seekBar.setKeyProgressIncrement(1);

			// Stored in fields because the seek-bar listener below reads them after this method
			// has returned.
			window = this.getWindow();
			contentResolver = this.getContentResolver();

			builder.setIcon(R.drawable.brightness_logo_1);
			builder.setTitle(getString(R.string.brightness));
			builder.setView(seekBar);

			// If SCREEN_BRIGHTNESS is missing, the exception is logged and brightnessLevel keeps
			// its earlier value, which then seeds the bar.
			try {
				brightnessLevel = android.provider.Settings.System.getInt(
						contentResolver,
						android.provider.Settings.System.SCREEN_BRIGHTNESS);

			} catch (Settings.SettingNotFoundException e) {
				Log.e("Error", "Cannot access system brightness");
				e.printStackTrace();
			}

			// The listener is attached only after this call, so the starting position skips the
			// floor of 20. A system level of 5 shows as 5 until the bar moves.
			seekBar.setProgress(brightnessLevel);
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

					try {
						WindowManager.LayoutParams layoutpars = window
								.getAttributes();
						// Converts to the 0.0 to 1.0 scale the window expects. For example, 128
						// becomes 128/255, about 0.502, and the floor of 20 becomes about 0.078.
						// The float cast prevents integer division, which would give 0 for every
						// level below 255.
						layoutpars.screenBrightness = brightnessLevel / (float) 255;
						window.setAttributes(layoutpars);
						// Needs WRITE_SETTINGS (Settings.System.canWrite on API 23 and up).
						// Without it, putInt throws SecurityException, which is logged, after the
						// window brightness above is already applied.
						android.provider.Settings.System.putInt(
								contentResolver,
								android.provider.Settings.System.SCREEN_BRIGHTNESS,
								brightnessLevel);

					}

					catch (SecurityException e) {
						Log.e("exception", "" + e);
					} catch (NullPointerException e) {
						Log.e("exception", "" + e);
					}

					catch (RuntimeException e) {
						Log.e("exception", "" + e);
					} catch (Exception e) {
						Log.e("exception", "" + e);
					}

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {

					// Any position at or below 20 is stored as 20, so the level written is never
					// below 20/255. Positions from 21 up pass through unchanged. For example,
					// progress 5 stores 20 and progress 150 stores 150.
					if (progress <= 20) {
						builder.setIcon(R.drawable.flag_rupe4);
						brightnessLevel = 20;
					} else {

						brightnessLevel = progress;
					}

				}

			});

			// OK only closes the dialog. Nothing is reverted, because the change was applied when
			// the thumb was released.
			builder.setPositiveButton(getString(R.string.btnOk),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.create();
			builder.show();
		}

		catch (ActivityNotFoundException e) {
			Log.e("exception", "" + e);
		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		} catch (Exception e) {
			Log.e("exception", "" + e);
		}

	}

	//Check whether mobile data is enabled or not.
	public boolean isMobileDataEnabled() {
		// Calls TelephonyManager's getDataEnabled by reflection and returns its result.
		// getDeclaredMethod searches only the runtime class itself. Any failure, such as a missing
		// method, a SecurityException from the call or a null result when unboxing, is logged and
		// reported as false. So false means either off or unknown.
		try {
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			Method getDataEnabled = telephonyManager.getClass().getDeclaredMethod(
					"getDataEnabled");
			if (null != getDataEnabled)
				return (Boolean) getDataEnabled.invoke(telephonyManager);
		} catch (Exception e) { // a lot could go wrong here, so catch it all
			Log.i("Error getting mobile: ", "" + e);
		}
		return false;
	}

	/**
	 * Back always returns to FirstActivity rather than to whatever is below on the activity stack.
	 * navigateTo has already finished this screen through the override, and the super.finish call
	 * that follows bypasses the override's transition.
	 */
	@Override
	public void onBackPressed() {

		navigateTo(FirstActivity.class);
		super.finish();
	}

	/**
	 * Reads every setting once to pick the visible icon of each group, then attaches the click
	 * handlers. Each read has its own try, so a failing setting leaves only its own icons as laid
	 * out and the others still load.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Layout, action bar and ad setup share one try. If getSupportActionBar returns null, the
		// NullPointerException is logged and the ad is not requested.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_option);

			// Custom ActionBar
			android.support.v7.app.ActionBar actionBar = this.getSupportActionBar();
			actionBar.setHomeAsUpIndicator(R.drawable.back_w);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setTitle(getString(R.string.action_settings));

			// For admob
			AdView adView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			// End

		} catch (ActivityNotFoundException e) {
			Log.e("exception", "" + e);
		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		} catch (Exception e) {
			Log.e("exception", "" + e);
		}

		// The icon lookups depend on setContentView having run. An id missing from activity_option
		// leaves its field null.
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		airModeOnIcon = (ImageView) findViewById(R.id.imageAirOn);
		airModeOffIcon = (ImageView) findViewById(R.id.imageAirOff);
		statusOnIcon = (ImageView) findViewById(R.id.imageStatusOn);
		statusOffIcon = (ImageView) findViewById(R.id.imageStatusOff);
		brightnessIcon = (ImageView) findViewById(R.id.imageBrightness);
		bluetoothOnIcon = (ImageView) findViewById(R.id.imageBluetoothOn);
		bluetoothOffIcon = (ImageView) findViewById(R.id.imageBluetoothOff);
		wifiOnIcon = (ImageView) findViewById(R.id.imageWiFiOn);
		wifiOffIcon = (ImageView) findViewById(R.id.imageWiFiOff);
		gpsOnIcon = (ImageView) findViewById(R.id.imageGPSOn);
		gpsOffIcon = (ImageView) findViewById(R.id.imageGPSOff);
		mobDataOnIcon = (ImageView) findViewById(R.id.imageMobDataOn);
		mobDataOffIcon = (ImageView) findViewById(R.id.imageMobDataOff);
		autoSyncOnIcon = (ImageView) findViewById(R.id.imageAutoSyncOn);
		autoSyncOffIcon = (ImageView) findViewById(R.id.imageAutoSyncOff);
		autoRotationOnIcon = (ImageView) findViewById(R.id.imageAutoRotationOn);
		autoRotationOffIcon = (ImageView) findViewById(R.id.imageAutoRotationOff);
		soundOnIcon = (ImageView) findViewById(R.id.imageSound);
		soundMuteIcon = (ImageView) findViewById(R.id.imageMute);
		soundVibrateIcon = (ImageView) findViewById(R.id.imageVibrate);
		screenTime15sIcon = (ImageView) findViewById(R.id.sec15);
		screenTime30sIcon = (ImageView) findViewById(R.id.sec30);
		screenTime1mIcon = (ImageView) findViewById(R.id.min1);
		screenTime2mIcon = (ImageView) findViewById(R.id.min2);
		screenTime10mIcon = (ImageView) findViewById(R.id.min10);
		screenTime30mIcon = (ImageView) findViewById(R.id.min30);

		// for prog on first time.
		statusOnIcon.setVisibility(View.INVISIBLE);

		// check air mode
		try {
			// AIRPLANE_MODE_ON is read with a default of 0, so a missing value counts as off. Only
			// 1 counts as on.
			boolean isEnabled = Settings.System.getInt(getContentResolver(),
					Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
			// Log the current status of airplane mode
			Log.i("Airplane Mode: ", "" + isEnabled);

			if (!isEnabled) {
				airModeOnIcon.setVisibility(View.INVISIBLE);
				airModeOffIcon.setVisibility(View.VISIBLE);
				airModeOffIcon.setImageResource(R.drawable.air33off2);
			} else if (isEnabled) {
				airModeOnIcon.setVisibility(View.VISIBLE);
				airModeOffIcon.setVisibility(View.INVISIBLE);
				airModeOnIcon.setImageResource(R.drawable.air33on);
			}

		} catch (ActivityNotFoundException e) {
			Log.e("exception", "" + e);
		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		} catch (Exception e) {
			Log.e("exception", "" + e);
		}

		// End

		// Check Bluetooth
		try {
			// getDefaultAdapter returns null on devices without Bluetooth. isEnabled then throws a
			// NullPointerException, which is logged and leaves both Bluetooth icons as laid out.
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
			boolean bluetoothEnabled = bluetoothAdapter.isEnabled();
			if (!bluetoothEnabled) {
				bluetoothOnIcon.setVisibility(View.INVISIBLE);
				bluetoothOffIcon.setVisibility(View.VISIBLE);
				bluetoothOffIcon.setImageResource(R.drawable.switch_off6);

			} else if (bluetoothEnabled) {
				bluetoothOffIcon.setVisibility(View.INVISIBLE);
				bluetoothOnIcon.setVisibility(View.VISIBLE);
				bluetoothOnIcon.setImageResource(R.drawable.switch_on6);
			}
		} catch (ActivityNotFoundException e) {
			Log.e("exception", "" + e);
		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		} catch (Exception e) {
			Log.e("exception", "" + e);
		}
		// End

		// ---WiFi---
		try {
			// The WifiManager comes from the application context, so it does not hold a reference
			// to this activity.
			WifiManager wifiConnection = (WifiManager) getApplication()
					.getApplicationContext().getSystemService(
							Context.WIFI_SERVICE);
			boolean isWifiConnectionOn = wifiConnection.isWifiEnabled();
			if (!isWifiConnectionOn) {
				wifiOnIcon.setVisibility(View.INVISIBLE);
				wifiOffIcon.setVisibility(View.VISIBLE);
				wifiOffIcon.setImageResource(R.drawable.switch_off6);

			} else if (isWifiConnectionOn) {
				wifiOffIcon.setVisibility(View.INVISIBLE);
				wifiOnIcon.setVisibility(View.VISIBLE);
				wifiOnIcon.setImageResource(R.drawable.switch_on6);
			}
		} catch (ActivityNotFoundException e) {
			Log.e("exception", "" + e);
		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		} catch (Exception e) {
			Log.e("exception", "" + e);
		}
		// End

		// GPS
		try {
			// LOCATION_PROVIDERS_ALLOWED is a comma-separated provider list. For example,
			// "network,gps" contains "gps" and shows the on icon. A null value makes contains
			// throw, which is logged and leaves the GPS icons unchanged.
			String provider = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			boolean enabled = provider.contains("gps");

			if (!enabled) {
				gpsOnIcon.setVisibility(View.INVISIBLE);
				gpsOffIcon.setVisibility(View.VISIBLE);
				gpsOffIcon.setImageResource(R.drawable.gps_9);

			} else if (enabled) {
				gpsOffIcon.setVisibility(View.INVISIBLE);
				gpsOnIcon.setVisibility(View.VISIBLE);
				gpsOnIcon.setImageResource(R.drawable.gps_14);
			}
		} catch (ActivityNotFoundException e) {
			Log.e("exception", "" + e);
		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		} catch (Exception e) {
			Log.e("exception", "" + e);
		}
		// End

		// Mobile Data
		try {
			// Here mobile data counts as on only when the mobile network is CONNECTED, so data
			// that is enabled but idle shows as off. onStart then replaces this with the result of
			// isMobileDataEnabled. getNetworkInfo returns null on devices with no mobile network,
			// and the resulting NullPointerException is logged.
			ConnectivityManager conn = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			boolean mobileDataEnabled = conn.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED;
			if (!mobileDataEnabled) {
				mobDataOnIcon.setVisibility(View.INVISIBLE);
				mobDataOffIcon.setVisibility(View.VISIBLE);
				mobDataOffIcon.setImageResource(R.drawable.switch_off6);

			} else if (mobileDataEnabled) {
				mobDataOffIcon.setVisibility(View.INVISIBLE);
				mobDataOnIcon.setVisibility(View.VISIBLE);
				mobDataOnIcon.setImageResource(R.drawable.switch_on6);
			}
		} catch (ActivityNotFoundException e) {
			Log.e("exception", "" + e);
		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		} catch (Exception e) {
			Log.e("exception", "" + e);
		}
		// End

		try {
			// Reads the account-wide master auto-sync flag, the same flag that setAutoSync flips.
			boolean syncEnabled = ContentResolver.getMasterSyncAutomatically();
			if (!syncEnabled) {
				autoSyncOnIcon.setVisibility(View.INVISIBLE);
				autoSyncOffIcon.setVisibility(View.VISIBLE);
				autoSyncOffIcon.setImageResource(R.drawable.switch_off6);

			} else if (syncEnabled) {
				autoSyncOffIcon.setVisibility(View.INVISIBLE);
				autoSyncOnIcon.setVisibility(View.VISIBLE);
				autoSyncOnIcon.setImageResource(R.drawable.switch_on6);
			}
		} catch (ActivityNotFoundException e) {
			Log.e("exception", "" + e);
		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		} catch (Exception e) {
			Log.e("exception", "" + e);
		}

		// Auto Rotation
		try {

			// ACCELEROMETER_ROTATION equal to 1 means auto-rotation is on. Any other value,
			// including a missing one read as 0, shows the off icon.
			if ((Settings.System.getInt(getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 0)) == 1) {
				autoRotationOffIcon.setVisibility(View.INVISIBLE);
				autoRotationOnIcon.setVisibility(View.VISIBLE);
				autoRotationOnIcon.setImageResource(R.drawable.switch_on6);
			} else {
				autoRotationOnIcon.setVisibility(View.INVISIBLE);
				autoRotationOffIcon.setVisibility(View.VISIBLE);
				autoRotationOffIcon.setImageResource(R.drawable.switch_off6);
			}
		} catch (ActivityNotFoundException e) {
			Log.e("exception", "" + e);
		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		} catch (Exception e) {
			Log.e("exception", "" + e);
		}
		// End

		try {

			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

			// One of three sound icons is shown for the current ringer mode. A mode outside these
			// three matches no case and leaves the icons as laid out.
			switch (am.getRingerMode()) {
			case AudioManager.RINGER_MODE_SILENT:
				soundOnIcon.setVisibility(View.INVISIBLE);
				soundVibrateIcon.setVisibility(View.INVISIBLE);
				soundMuteIcon.setVisibility(View.VISIBLE);
				soundMuteIcon.setImageResource(R.drawable.sound_mute3);
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				soundOnIcon.setVisibility(View.INVISIBLE);
				soundMuteIcon.setVisibility(View.INVISIBLE);
				soundVibrateIcon.setVisibility(View.VISIBLE);
				soundVibrateIcon.setImageResource(R.drawable.sound_vibrate3);
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				soundVibrateIcon.setVisibility(View.INVISIBLE);
				soundMuteIcon.setVisibility(View.INVISIBLE);
				soundOnIcon.setVisibility(View.VISIBLE);
				soundOnIcon.setImageResource(R.drawable.sound_on3);
				break;
			}

		} catch (ActivityNotFoundException e) {
			Log.e("exception", "" + e);
		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		} catch (Exception e) {
			Log.e("exception", "" + e);
		}

		// Screen Time Out
		try {

			// Read in milliseconds. The six presets are 15000, 30000, 60000, 120000, 600000 and
			// 1800000, each with its own icon.
			screenTimeout = Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, 300000);

			switch (screenTimeout) {
			case 15000:
				screenTime30sIcon.setVisibility(View.INVISIBLE);
				screenTime1mIcon.setVisibility(View.INVISIBLE);
				screenTime2mIcon.setVisibility(View.INVISIBLE);
				screenTime10mIcon.setVisibility(View.INVISIBLE);
				screenTime30mIcon.setVisibility(View.INVISIBLE);
				screenTime15sIcon.setVisibility(View.VISIBLE);
				screenTime15sIcon.setImageResource(R.drawable.sss15);
				break;
			case 30000:
				screenTime15sIcon.setVisibility(View.INVISIBLE);
				screenTime1mIcon.setVisibility(View.INVISIBLE);
				screenTime2mIcon.setVisibility(View.INVISIBLE);
				screenTime10mIcon.setVisibility(View.INVISIBLE);
				screenTime30mIcon.setVisibility(View.INVISIBLE);
				screenTime30sIcon.setVisibility(View.VISIBLE);
				screenTime30sIcon.setImageResource(R.drawable.sss30);
				break;
			case 60000:
				screenTime15sIcon.setVisibility(View.INVISIBLE);
				screenTime30sIcon.setVisibility(View.INVISIBLE);
				screenTime2mIcon.setVisibility(View.INVISIBLE);
				screenTime10mIcon.setVisibility(View.INVISIBLE);
				screenTime30mIcon.setVisibility(View.INVISIBLE);
				screenTime1mIcon.setVisibility(View.VISIBLE);
				screenTime1mIcon.setImageResource(R.drawable.mmm1);
				break;
			case 120000:
				screenTime15sIcon.setVisibility(View.INVISIBLE);
				screenTime30sIcon.setVisibility(View.INVISIBLE);
				screenTime1mIcon.setVisibility(View.INVISIBLE);
				screenTime10mIcon.setVisibility(View.INVISIBLE);
				screenTime30mIcon.setVisibility(View.INVISIBLE);
				screenTime2mIcon.setVisibility(View.VISIBLE);
				screenTime2mIcon.setImageResource(R.drawable.mmm2);
				break;
			case 600000:
				screenTime15sIcon.setVisibility(View.INVISIBLE);
				screenTime30sIcon.setVisibility(View.INVISIBLE);
				screenTime1mIcon.setVisibility(View.INVISIBLE);
				screenTime2mIcon.setVisibility(View.INVISIBLE);
				screenTime30mIcon.setVisibility(View.INVISIBLE);
				screenTime10mIcon.setVisibility(View.VISIBLE);
				screenTime10mIcon.setImageResource(R.drawable.mmm10);
				break;
			case 1800000:
				screenTime15sIcon.setVisibility(View.INVISIBLE);
				screenTime30sIcon.setVisibility(View.INVISIBLE);
				screenTime1mIcon.setVisibility(View.INVISIBLE);
				screenTime2mIcon.setVisibility(View.INVISIBLE);
				screenTime10mIcon.setVisibility(View.INVISIBLE);
				screenTime30mIcon.setVisibility(View.VISIBLE);
				screenTime30mIcon.setImageResource(R.drawable.mmm30);
				break;
			// Any timeout outside the six presets, for example 300000 ms, shows the 15s icon and
			// leaves the system setting as it is; the next tap moves it on from there.
			default:
				screenTime30sIcon.setVisibility(View.INVISIBLE);
				screenTime1mIcon.setVisibility(View.INVISIBLE);
				screenTime2mIcon.setVisibility(View.INVISIBLE);
				screenTime10mIcon.setVisibility(View.INVISIBLE);
				screenTime30mIcon.setVisibility(View.INVISIBLE);
				screenTime15sIcon.setVisibility(View.VISIBLE);
				screenTime15sIcon.setImageResource(R.drawable.sss15);
				break;
			}

		} catch (ActivityNotFoundException e) {
			Log.e("exception", "" + e);
		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		} catch (Exception e) {
			Log.e("exception", "" + e);
		}
		// End

		airModeOnIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				vibrator.vibrate(50);
				setAirMode(v);
			}
		});

		airModeOffIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				vibrator.vibrate(50);
				setAirMode(v);
			}
		});

		// The brightness icon has no on or off state; it only opens the slider dialog.
		brightnessIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				vibrator.vibrate(50);
				showBrightnessDialog();

			}
		});
		// The status pair is handled entirely here: each tap swaps the two icons and nothing else
		// changes.
		statusOffIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				vibrator.vibrate(50);
				statusOffIcon.setVisibility(View.INVISIBLE);
				statusOnIcon.setVisibility(View.VISIBLE);
				statusOnIcon.setImageResource(R.drawable.switch_on6);

			}
		});
		statusOnIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				vibrator.vibrate(50);
				statusOnIcon.setVisibility(View.INVISIBLE);
				statusOffIcon.setVisibility(View.VISIBLE);
				statusOffIcon.setImageResource(R.drawable.switch_off6);

			}
		});
		bluetoothOnIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				vibrator.vibrate(50);
				setBluetooth(v);
			}
		});
		bluetoothOffIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				vibrator.vibrate(50);
				setBluetooth(v);
			}
		});

		wifiOnIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				vibrator.vibrate(50);
				setWiFi(v);
			}
		});
		wifiOffIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				vibrator.vibrate(50);
				setWiFi(v);
			}
		});
		gpsOnIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				vibrator.vibrate(50);
				setGPS(v);
			}
		});
		gpsOffIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				vibrator.vibrate(50);
				setGPS(v);
			}
		});

		mobDataOnIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				vibrator.vibrate(50);
				setMobData(v);
			}
		});
		mobDataOffIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				vibrator.vibrate(50);
				setMobData(v);
			}
		});

		autoSyncOnIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				vibrator.vibrate(50);
				setAutoSync(v);
			}
		});
		autoSyncOffIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				vibrator.vibrate(50);
				setAutoSync(v);
			}
		});

		autoRotationOnIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				vibrator.vibrate(50);
				setAutoRotation(v);
			}
		});
		autoRotationOffIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				vibrator.vibrate(50);
				setAutoRotation(v);
			}
		});

		// Each sound icon moves the ringer to the next mode. The on icon calls setSoundOn
		// (vibrate), the vibrate icon calls setSoundVibrate (silent) and the mute icon calls
		// setSoundMute (normal), giving the cycle normal, vibrate, silent, normal.
		soundOnIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				vibrator.vibrate(50);
				setSoundOn(v);
			}
		});
		soundVibrateIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				vibrator.vibrate(50);
				setSoundVibrate(v);
			}
		});

		soundMuteIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				vibrator.vibrate(50);
				setSoundMute(v);
			}
		});

		// Each timeout icon shows the current value, and its setter writes the next preset: 15s to
		// 30s, 30s to 1m, 1m to 2m, 2m to 10m, 10m to 30m, and 30m back to 15s. Setter names
		// follow the icon tapped, not the value written.
		screenTime15sIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				vibrator.vibrate(50);
				setScreenTime15s(v);
			}
		});
		screenTime30sIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				vibrator.vibrate(50);
				setScreenTime30s(v);
			}
		});
		screenTime1mIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				vibrator.vibrate(50);
				setScreenTime1m(v);
			}
		});
		screenTime2mIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				vibrator.vibrate(50);
				setScreenTime2m(v);
			}
		});
		screenTime10mIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				vibrator.vibrate(50);
				setScreenTime10m(v);
			}
		});
		screenTime30mIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				vibrator.vibrate(50);
				setScreenTime30m(v);
			}
		});

	}// End of onCreate

	/**
	 * Inflates menu_option and sets the icons of four action items in code. The other items keep
	 * whatever the menu resource defines.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_option, menu);
		menu.findItem(R.id.action_rateapp).setIcon(R.drawable.star_3);
		menu.findItem(R.id.action_report).setIcon(R.drawable.report_5);
		menu.findItem(R.id.action_fb).setIcon(R.drawable.fo_logo);
		menu.findItem(R.id.action_whatsapp).setIcon(R.drawable.ws);
		return true;
	}

	/**
	 * Items that open another screen start it with the left-slide pair, then call super.finish()
	 * so the overridden finish does not replace that animation with the right-slide one. If the
	 * animated start throws, the exception is logged and this screen stays open.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// handle item selection
		switch (item.getItemId()) {

		case R.id.menu_about:

			vibrator.vibrate(50);

			// ActivityOptions.makeCustomAnimation exists from API 16, so the animated start is
			// limited to versions above 15. Older versions start the next screen without the
			// custom pair.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				try {

					startActivity(
							new Intent(this, AboutActivity.class),
							ActivityOptions.makeCustomAnimation(this,
									R.anim.slide_in_left, R.anim.slide_out_left)
									.toBundle());
					super.finish();
				} catch (Exception e) {
					Log.e("exception", "" + e);
				}

			} else {
				startActivity(new Intent(this, AboutActivity.class));
				super.finish();
			}

			return true;

		case R.id.menu_report:

			vibrator.vibrate(50);

			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				try {

					startActivity(
							new Intent(this, ReportActivity.class),
							ActivityOptions.makeCustomAnimation(this,
									R.anim.slide_in_left, R.anim.slide_out_left)
									.toBundle());
					super.finish();
				} catch (Exception e) {
					Log.e("exception", "" + e);
				}

			} else {
				startActivity(new Intent(this, ReportActivity.class));
				super.finish();
			}

			return true;

		case R.id.menu_language:

			vibrator.vibrate(50);

			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				try {

					startActivity(
							new Intent(this, LocaleActivity.class),
							ActivityOptions.makeCustomAnimation(this,
									R.anim.slide_in_left, R.anim.slide_out_left)
									.toBundle());
					super.finish();
				} catch (Exception e) {
					Log.e("exception", "" + e);
				}

			} else {
				startActivity(new Intent(this, LocaleActivity.class));
				super.finish();
			}

			return true;

		// Pro, rate, share and Facebook items hand this activity to ShareActions as the context
		// and do not finish this screen.
		case R.id.menu_pro:

			vibrator.vibrate(50);
			ShareActions.openProVersion(this);
			return true;

		case R.id.menu_more_app:

			vibrator.vibrate(50);

			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				try {

					startActivity(
							new Intent(this, MoreActivity.class),
							ActivityOptions.makeCustomAnimation(this,
									R.anim.slide_in_left, R.anim.slide_out_left)
									.toBundle());
					super.finish();
				} catch (Exception e) {
					Log.e("exception", "" + e);
				}

			} else {
				startActivity(new Intent(this, MoreActivity.class));
				super.finish();
			}

			return true;

		// Exit asks for confirmation first. Both buttons share exitDialogListener, which tells
		// them apart by the which argument.
		case R.id.menu_exit:

			vibrator.vibrate(50);
			new AlertDialog.Builder(this)
					.setMessage(getString(R.string.exitSure))
					.setPositiveButton(getString(R.string.btnOk),
							exitDialogListener)
					.setNegativeButton(getString(R.string.btnCancel),
							exitDialogListener).show();

			return true;

		case R.id.action_rateapp:

			vibrator.vibrate(50);
			ShareActions.rateApp(this);
			return true;

		case R.id.action_whatsapp:

			vibrator.vibrate(50);
			ShareActions.shareApp(this);
			return true;

		case R.id.action_fb:

			vibrator.vibrate(50);
			ShareActions.openFacebook(this);
			return true;

		case R.id.action_report:

			vibrator.vibrate(50);

			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				try {

					startActivity(
							new Intent(this, ReportActivity.class),
							ActivityOptions.makeCustomAnimation(this,
									R.anim.slide_in_left, R.anim.slide_out_left)
									.toBundle());
					super.finish();
				} catch (Exception e) {
					Log.e("exception", "" + e);
				}

			} else {
				startActivity(new Intent(this, ReportActivity.class));
				super.finish();
			}

			return true;

		// The action-bar up arrow behaves exactly like Back: it opens FirstActivity and closes
		// this screen.
		case android.R.id.home:

			vibrator.vibrate(50);
			navigateTo(FirstActivity.class);
			super.finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		try {
			// Request code 1 is the code onStart uses for WRITE_SETTINGS. Its results are only
			// printed to standard output and change nothing on this screen. Every other code goes
			// to the superclass.
			switch (requestCode) {
			case 1: {
				// If request is cancelled, the result arrays are empty.
				for (int i = 0; i < permissions.length; i++) {
					// grantResults[i] pairs with permissions[i], so one line is printed per
					// requested permission, saying whether it was granted or denied.
					if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
						System.out.println("Permissions --> "
								+ "Permission Granted: " + permissions[i]);
					} else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
						System.out.println("Permissions --> "
								+ "Permission Denied: " + permissions[i]);
					}
				}
			}
				break;
			default: {
				super.onRequestPermissionsResult(requestCode, permissions,
						grantResults);
			}
			}
		} catch (ActivityNotFoundException e) {
			Log.e("exception", "" + e);
		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		} catch (Exception e) {
			Log.e("exception", "" + e);
		}
	}

	/**
	 * Runs on every return to this screen, including the return from the settings pages that
	 * setAirMode, setGPS and setMobData open. That is why those three icon pairs are re-read here.
	 * The other icons are read only in onCreate or updated by their own handlers.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	protected void onStart() {

		try {
			super.onStart();
			// The airplane state is read before the permission step, and the icons below are set
			// from this value.
			boolean isEnabled = Settings.System.getInt(getContentResolver(),
					Settings.Global.AIRPLANE_MODE_ON, 0) == 1;

			// On API 23 and up, WRITE_SETTINGS is granted on the system write-settings page, which
			// canWrite checks. While it is missing, the explanation dialog appears on every start.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (!(Settings.System.canWrite(OptionActivity.this))) {

					showPermissionDialog(
							"Permission Needed",
							"Please click on ALLOW on Write System Settings to view the details.",
							Manifest.permission.WRITE_SETTINGS, 1,
							getPackageName());
				}
				// A runtime request with code 1 is also made whenever checkSelfPermission reports
				// WRITE_SETTINGS as not granted. Its answer arrives in onRequestPermissionsResult.
				int writeSettingsPermission = checkSelfPermission(Manifest.permission.WRITE_SETTINGS);
				List<String> listPermissionsNeeded = new ArrayList<String>();
				if (writeSettingsPermission != PackageManager.PERMISSION_GRANTED)
					listPermissionsNeeded
							.add(Manifest.permission.WRITE_SETTINGS);

				if (!listPermissionsNeeded.isEmpty())
					requestPermissions(
							listPermissionsNeeded
									.toArray(new String[listPermissionsNeeded
											.size()]), 1);

			}

			if (!isEnabled) {
				airModeOnIcon.setVisibility(View.INVISIBLE);
				airModeOffIcon.setVisibility(View.VISIBLE);
				airModeOffIcon.setImageResource(R.drawable.air33off2);
			} else if (isEnabled) {
				airModeOnIcon.setVisibility(View.VISIBLE);
				airModeOffIcon.setVisibility(View.INVISIBLE);

				airModeOnIcon.setImageResource(R.drawable.air33on);
			}
			// Same parse as in onCreate. Here a null provider list throws inside the shared try,
			// which also skips the mobile-data refresh below.
			String provider = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			boolean enabled = provider.contains("gps");

			if (!enabled) {
				gpsOnIcon.setVisibility(View.INVISIBLE);
				gpsOffIcon.setVisibility(View.VISIBLE);
				gpsOffIcon.setImageResource(R.drawable.gps_9);

			} else if (enabled) {
				gpsOffIcon.setVisibility(View.INVISIBLE);
				gpsOnIcon.setVisibility(View.VISIBLE);
				gpsOnIcon.setImageResource(R.drawable.gps_14);
			}
			// End

			boolean mobileDataEnabled = isMobileDataEnabled();

			if (!mobileDataEnabled) {
				mobDataOnIcon.setVisibility(View.INVISIBLE);
				mobDataOffIcon.setVisibility(View.VISIBLE);
				mobDataOffIcon.setImageResource(R.drawable.switch_off6);

			} else if (mobileDataEnabled) {
				mobDataOffIcon.setVisibility(View.INVISIBLE);
				mobDataOnIcon.setVisibility(View.VISIBLE);
				mobDataOnIcon.setImageResource(R.drawable.switch_on6);
			}
			// End
		} catch (ActivityNotFoundException e) {
			Log.e("exception", "" + e);
		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		} catch (Exception e) {
			Log.e("exception", "" + e);
		}

	}

	/**
	 * Airplane mode is not switched here. The current value only chooses the toast, then the
	 * system screen opens so the user can toggle it: wireless settings below API 19, the airplane
	 * mode screen from API 19. onStart refreshes the icons when the user returns.
	 */
	@SuppressWarnings("deprecation")

	public void setAirMode(View v) {

		try {
			boolean isEnabled;
			isEnabled = Settings.System.getInt(this.getContentResolver(),
					Settings.Global.AIRPLANE_MODE_ON, 0) == 1;

			if (!isEnabled) {
				Toast.makeText(this, "Enable Flight Mode", Toast.LENGTH_SHORT)
						.show();
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					startActivity(new Intent(
							Settings.ACTION_WIRELESS_SETTINGS));
					boolean isEnabledNew = Settings.System.getInt(
							getContentResolver(),
							Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
					if (isEnabledNew) {

					}

				} else {
					try {
						startActivity(new Intent(
								Settings.ACTION_AIRPLANE_MODE_SETTINGS));
					} catch (ActivityNotFoundException e) {
						Log.e("exception", "" + e);
					}

				}
			}

			else if (isEnabled) {

				Toast.makeText(this, "Disable Flight Mode", Toast.LENGTH_SHORT)
						.show();
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

					startActivity(new Intent(
							Settings.ACTION_WIRELESS_SETTINGS));
					boolean isEnabledNew = Settings.System.getInt(
							getContentResolver(),
							Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
					if (isEnabledNew) {

					}

				} else {
					startActivity(new Intent(
							Settings.ACTION_AIRPLANE_MODE_SETTINGS));

				}

			}
		} catch (ActivityNotFoundException e) {
			Log.e("exception", "" + e);
		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		} catch (Exception e) {
			Log.e("exception", "" + e);
		}

	}

	/**
	 * Flips ACCELEROMETER_ROTATION between 1 and 0 based on its current value. putInt needs
	 * write-settings access. When it throws SecurityException, the exception is logged and the
	 * toast and icon swap after it are skipped.
	 */
	public void setAutoRotation(View v) {
		try {
			if ((Settings.System.getInt(getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 0)) == 1) {
				android.provider.Settings.System.putInt(getContentResolver(),
						android.provider.Settings.System.ACCELEROMETER_ROTATION,
						0);
				Toast.makeText(this, "Auto Rotation is Off now",
						Toast.LENGTH_SHORT).show();
				autoRotationOnIcon.setVisibility(View.INVISIBLE);
				autoRotationOffIcon.setVisibility(View.VISIBLE);
				autoRotationOffIcon.setImageResource(R.drawable.switch_off6);

			} else {
				android.provider.Settings.System.putInt(getContentResolver(),
						android.provider.Settings.System.ACCELEROMETER_ROTATION,
						1);
				Toast.makeText(this, "Auto Rotation is On now",
						Toast.LENGTH_SHORT).show();
				autoRotationOffIcon.setVisibility(View.INVISIBLE);
				autoRotationOnIcon.setVisibility(View.VISIBLE);
				autoRotationOnIcon.setImageResource(R.drawable.switch_on6);
			}
		} catch (ActivityNotFoundException e) {
			Log.e("exception", "" + e);
		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		} catch (Exception e) {
			Log.e("exception", "" + e);
		}

	}

	/**
	 * Flips the master auto-sync flag. The toast is shown before the change, so it appears even if
	 * the call then throws. The icons swap only after a call that returns normally.
	 */
	@SuppressLint("NewApi")
	public void setAutoSync(View v) {
		try {
			boolean syncEnabled = ContentResolver.getMasterSyncAutomatically();
			if (!syncEnabled) {
				Toast.makeText(this, "Auto Sync is enabled now",
						Toast.LENGTH_SHORT).show();
				ContentResolver.setMasterSyncAutomatically(true);
				autoSyncOffIcon.setVisibility(View.INVISIBLE);
				autoSyncOnIcon.setVisibility(View.VISIBLE);
				autoSyncOnIcon.setImageResource(R.drawable.switch_on6);
			} else if (syncEnabled) {
				Toast.makeText(this, "Auto Sync is disabled now",
						Toast.LENGTH_SHORT).show();
				ContentResolver.setMasterSyncAutomatically(false);
				autoSyncOnIcon.setVisibility(View.INVISIBLE);
				autoSyncOffIcon.setVisibility(View.VISIBLE);
				autoSyncOffIcon.setImageResource(R.drawable.switch_off6);
			}

		} catch (ActivityNotFoundException e) {
			Log.e("exception", "" + e);
		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		} catch (Exception e) {
			Log.e("exception", "" + e);
		}

	}

	/**
	 * Calls enable or disable on the default adapter according to its current state and swaps the
	 * icons at once. enable and disable only start the change, so the icons show the requested
	 * state, not a confirmed one. The toast appears before the call.
	 */
	@SuppressLint("NewApi")
	public void setBluetooth(View v) {
		try {
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
			boolean bluetoothEnabled = bluetoothAdapter.isEnabled();
			if (!bluetoothEnabled) {
				Toast.makeText(this, "Bluetooth is ON now", Toast.LENGTH_SHORT)
						.show();
				bluetoothAdapter.enable();
				bluetoothOffIcon.setVisibility(View.INVISIBLE);
				bluetoothOnIcon.setVisibility(View.VISIBLE);
				bluetoothOnIcon.setImageResource(R.drawable.switch_on6);
			} else if (bluetoothEnabled) {
				Toast.makeText(this, "Bluetooth is OFF now", Toast.LENGTH_SHORT)
						.show();
				bluetoothAdapter.disable();
				bluetoothOnIcon.setVisibility(View.INVISIBLE);
				bluetoothOffIcon.setVisibility(View.VISIBLE);
				bluetoothOffIcon.setImageResource(R.drawable.switch_off6);
			}

		} catch (ActivityNotFoundException e) {
			Log.e("exception", "" + e);
		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		} catch (Exception e) {
			Log.e("exception", "" + e);
		}

	}

	/**
	 * GPS is not switched here. Both branches open the location source settings screen and differ
	 * only in the toast text, and onStart updates the icons on return.
	 */
	public void setGPS(View v) {
		try {

			String provider = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			boolean enabled = provider.contains("gps");

			if (!enabled) {
				Toast.makeText(this, "Turn ON GPS", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS));

			} else if (enabled) {
				Toast.makeText(this, "Turn OFF GPS", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		} catch (ActivityNotFoundException e) {
			Log.e("exception", "" + e);
		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		} catch (Exception e) {
			Log.e("exception", "" + e);
		}

	}

	/**
	 * Below API 20, mobile data is toggled in place, deciding on or off by whether the mobile
	 * network is CONNECTED, as onCreate does. From API 20, the system data usage screen is opened
	 * by its explicit component name and the icons wait for onStart.
	 */
	@SuppressWarnings("unchecked")
	public void setMobData(View v) {

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
			try {
				ConnectivityManager conn = (ConnectivityManager) this
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				boolean mobileDataEnabled = conn
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
						.getState() == NetworkInfo.State.CONNECTED;

				if (!mobileDataEnabled) {
					Toast.makeText(this, "Mobile Data is ON now",
							Toast.LENGTH_SHORT).show();
					// Switching on goes through setMobileDataEnabled, which reaches the method
					// through the connectivity service object held inside ConnectivityManager.
					setMobileDataEnabled(this, true);
					mobDataOffIcon.setVisibility(View.INVISIBLE);
					mobDataOnIcon.setVisibility(View.VISIBLE);
					mobDataOnIcon.setImageResource(R.drawable.switch_on6);
				} else if (mobileDataEnabled) {
					Toast.makeText(this, "Mobile Data is OFF now",
							Toast.LENGTH_SHORT).show();
					try {
						// Switching off looks up the method declared on ConnectivityManager itself
						// and invokes it on conn. Reflective failures print a stack trace, and the
						// icons are swapped regardless.
						final Method setMobileDataEnabledMethod = ConnectivityManager.class
								.getDeclaredMethod("setMobileDataEnabled",
										Boolean.TYPE);
						setMobileDataEnabledMethod.setAccessible(true);

						setMobileDataEnabledMethod.invoke(conn, false);
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}

					mobDataOnIcon.setVisibility(View.INVISIBLE);
					mobDataOffIcon.setVisibility(View.VISIBLE);
					mobDataOffIcon.setImageResource(R.drawable.switch_off6);

				}
			} catch (ActivityNotFoundException e) {
				Log.e("exception", "" + e);
			} catch (SecurityException e) {
				Log.e("exception", "" + e);
			} catch (NullPointerException e) {
				Log.e("exception", "" + e);
			} catch (Exception e) {
				Log.e("exception", "" + e);
			}
		} else {
			try {
				Intent intent = new Intent();
				// If no activity has this component name, startActivity throws
				// ActivityNotFoundException, which is logged and nothing opens.
				ComponentName comp = new ComponentName("com.android.settings",
						"com.android.settings.Settings$DataUsageSummaryActivity");

				intent.setComponent(comp);
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Log.e("exception", "" + e);
			} catch (SecurityException e) {
				Log.e("exception", "" + e);
			} catch (NullPointerException e) {
				Log.e("exception", "" + e);
			} catch (Exception e) {
				Log.e("exception", "" + e);
			}
		}

	}

	/**
	 * Tapped on the 10-minute icon, this writes the next preset, 1800000 ms (30 minutes), and
	 * shows the 30-minute icon. Like every timeout setter it needs write-settings access; if
	 * putInt throws, the toast and icon swap are skipped.
	 */
	public void setScreenTime10m(View v) {
		try {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, 1800000);
			Toast.makeText(OptionActivity.this, "Screen Timeout: 30 min",
					Toast.LENGTH_SHORT).show();
			screenTime15sIcon.setVisibility(View.INVISIBLE);
			screenTime30sIcon.setVisibility(View.INVISIBLE);
			screenTime1mIcon.setVisibility(View.INVISIBLE);
			screenTime2mIcon.setVisibility(View.INVISIBLE);
			screenTime10mIcon.setVisibility(View.INVISIBLE);
			screenTime30mIcon.setVisibility(View.VISIBLE);
			screenTime30mIcon.setImageResource(R.drawable.mmm30);
		} catch (ActivityNotFoundException e) {
			Log.e("exception", "" + e);
		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		} catch (Exception e) {
			Log.e("exception", "" + e);
		}
	}

	/**
	 * Tapped on the 15-second icon, this writes 30000 ms and shows the 30-second icon.
	 */
	public void setScreenTime15s(View v) {
		try {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, 30000);
			Toast.makeText(OptionActivity.this, "Screen Timeout: 30 sec",
					Toast.LENGTH_SHORT).show();
			screenTime15sIcon.setVisibility(View.INVISIBLE);
			screenTime1mIcon.setVisibility(View.INVISIBLE);
			screenTime2mIcon.setVisibility(View.INVISIBLE);
			screenTime10mIcon.setVisibility(View.INVISIBLE);
			screenTime30mIcon.setVisibility(View.INVISIBLE);
			screenTime30sIcon.setVisibility(View.VISIBLE);
			screenTime30sIcon.setImageResource(R.drawable.sss30);
		} catch (ActivityNotFoundException e) {
			Log.e("exception", "" + e);
		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		} catch (Exception e) {
			Log.e("exception", "" + e);
		}
	}

	/**
	 * Tapped on the 1-minute icon, this writes 120000 ms (2 minutes) and shows the 2-minute icon.
	 */
	public void setScreenTime1m(View v) {
		try {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, 120000);
			Toast.makeText(OptionActivity.this, "Screen Timeout: 2 min",
					Toast.LENGTH_SHORT).show();
			screenTime15sIcon.setVisibility(View.INVISIBLE);
			screenTime30sIcon.setVisibility(View.INVISIBLE);
			screenTime1mIcon.setVisibility(View.INVISIBLE);
			screenTime10mIcon.setVisibility(View.INVISIBLE);
			screenTime30mIcon.setVisibility(View.INVISIBLE);
			screenTime2mIcon.setVisibility(View.VISIBLE);
			screenTime2mIcon.setImageResource(R.drawable.mmm2);
		} catch (ActivityNotFoundException e) {
			Log.e("exception", "" + e);
		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		} catch (Exception e) {
			Log.e("exception", "" + e);
		}
	}

	/**
	 * Tapped on the 2-minute icon, this writes 600000 ms (10 minutes) and shows the 10-minute
	 * icon.
	 */
	public void setScreenTime2m(View v) {
		try {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, 600000);
			Toast.makeText(OptionActivity.this, "Screen Timeout: 10 min",
					Toast.LENGTH_SHORT).show();
			screenTime15sIcon.setVisibility(View.INVISIBLE);
			screenTime30sIcon.setVisibility(View.INVISIBLE);
			screenTime1mIcon.setVisibility(View.INVISIBLE);
			screenTime2mIcon.setVisibility(View.INVISIBLE);
			screenTime30mIcon.setVisibility(View.INVISIBLE);
			screenTime10mIcon.setVisibility(View.VISIBLE);
			screenTime10mIcon.setImageResource(R.drawable.mmm10);
		} catch (ActivityNotFoundException e) {
			Log.e("exception", "" + e);
		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		} catch (Exception e) {
			Log.e("exception", "" + e);
		}
	}

	/**
	 * Tapped on the 30-minute icon, this wraps the cycle back to 15000 ms and shows the 15-second
	 * icon.
	 */
	public void setScreenTime30m(View v) {
		try {

			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, 15000);
			Toast.makeText(OptionActivity.this, "Screen Timeout: 15 sec",
					Toast.LENGTH_SHORT).show();
			screenTime30sIcon.setVisibility(View.INVISIBLE);
			screenTime1mIcon.setVisibility(View.INVISIBLE);
			screenTime2mIcon.setVisibility(View.INVISIBLE);
			screenTime10mIcon.setVisibility(View.INVISIBLE);
			screenTime30mIcon.setVisibility(View.INVISIBLE);
			screenTime15sIcon.setVisibility(View.VISIBLE);
			screenTime15sIcon.setImageResource(R.drawable.sss15);
		} catch (ActivityNotFoundException e) {
			Log.e("exception", "" + e);
		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		} catch (Exception e) {
			Log.e("exception", "" + e);
		}
	}

	/**
	 * Tapped on the 30-second icon, this writes 60000 ms and shows the 1-minute icon.
	 */
	public void setScreenTime30s(View v) {
		try {

			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, 60000);

			Toast.makeText(OptionActivity.this, "Screen Timeout: 1 min",
					Toast.LENGTH_SHORT).show();
			screenTime15sIcon.setVisibility(View.INVISIBLE);
			screenTime30sIcon.setVisibility(View.INVISIBLE);
			screenTime2mIcon.setVisibility(View.INVISIBLE);
			screenTime10mIcon.setVisibility(View.INVISIBLE);
			screenTime30mIcon.setVisibility(View.INVISIBLE);
			screenTime1mIcon.setVisibility(View.VISIBLE);
			screenTime1mIcon.setImageResource(R.drawable.mmm1);
		} catch (ActivityNotFoundException e) {
			Log.e("exception", "" + e);
		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		} catch (Exception e) {
			Log.e("exception", "" + e);
		}
	}

	/**
	 * Tapped on the mute icon, this sets RINGER_MODE_NORMAL and shows the sound-on icon. On API 24
	 * and up it first asks for Do Not Disturb access without waiting for the answer. If
	 * setRingerMode throws, the exception is logged and the icon swap and toast are skipped.
	 */
	@SuppressLint("NewApi")
	public void setSoundMute(View v) {
		try {

			// requestDoNotDisturbAccess repeats this version check and also skips the prompt when
			// access is already granted.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				requestDoNotDisturbAccess();
			}

			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

			soundVibrateIcon.setVisibility(View.INVISIBLE);
			soundMuteIcon.setVisibility(View.INVISIBLE);
			soundOnIcon.setVisibility(View.VISIBLE);
			soundOnIcon.setImageResource(R.drawable.sound_on3);
			Toast.makeText(this, "Sound: On", Toast.LENGTH_SHORT).show();

		} catch (ActivityNotFoundException e) {
			Log.e("exception", "" + e);
		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		} catch (Exception e) {
			Log.e("exception", "" + e);
		}
	}

	/**
	 * Bound to the sound-on icon, this sets mode 1 (RINGER_MODE_VIBRATE) and shows the vibrate
	 * icon.
	 */
	public void setSoundOn(View v) {
		// Unlike the other two sound setters, this one does not ask for Do Not Disturb access
		// first. If setRingerMode throws, the icons and toast stay unchanged.
		try {


			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

			audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			soundOnIcon.setVisibility(View.INVISIBLE);
			soundMuteIcon.setVisibility(View.INVISIBLE);
			soundVibrateIcon.setVisibility(View.VISIBLE);
			soundVibrateIcon.setImageResource(R.drawable.sound_vibrate3);
			Toast.makeText(this, "Sound: Vibrate", Toast.LENGTH_SHORT).show();

		} catch (ActivityNotFoundException e) {
			Log.e("exception", "" + e);
		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		} catch (Exception e) {
			Log.e("exception", "" + e);

		}
	}

	/**
	 * Tapped on the vibrate icon, this sets RINGER_MODE_SILENT and shows the mute icon, after the
	 * same non-blocking Do Not Disturb prompt that setSoundMute makes.
	 */
	@SuppressLint("NewApi")
	public void setSoundVibrate(View v) {
		try {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				requestDoNotDisturbAccess();
			}

			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);

			soundOnIcon.setVisibility(View.INVISIBLE);
			soundVibrateIcon.setVisibility(View.INVISIBLE);
			soundMuteIcon.setVisibility(View.VISIBLE);
			soundMuteIcon.setImageResource(R.drawable.sound_mute3);
			Toast.makeText(this, "Sound: Mute", Toast.LENGTH_SHORT).show();

		} catch (ActivityNotFoundException e) {
			Log.e("exception", "" + e);
		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		} catch (Exception e) {
			Log.e("exception", "" + e);
		}
	}

	/**
	 * Toggles WiFi by its current enabled state and swaps the icons right after the request, not
	 * after the radio confirms. The connection info is read before switching off, so the toast
	 * names the network being left.
	 */
	public void setWiFi(View v) {
		try {

			WifiManager wifiConnection = (WifiManager) getApplication()
					.getApplicationContext().getSystemService(
							Context.WIFI_SERVICE);

			WifiInfo wifiInfo = wifiConnection.getConnectionInfo();

			boolean isWifiConnectionOn = wifiConnection.isWifiEnabled();
			if (!isWifiConnectionOn) {
				Toast.makeText(this, "WiFi is ON now", Toast.LENGTH_SHORT)
						.show();
				wifiConnection.setWifiEnabled(true);
				wifiOffIcon.setVisibility(View.INVISIBLE);
				wifiOnIcon.setVisibility(View.VISIBLE);
				wifiOnIcon.setImageResource(R.drawable.switch_on6);

			} else if (isWifiConnectionOn) {
				Toast.makeText(this, "WiFi is OFF now, Network: " + wifiInfo.getSSID(),
						Toast.LENGTH_SHORT).show();
				wifiConnection.setWifiEnabled(false);

				wifiOnIcon.setVisibility(View.INVISIBLE);
				wifiOffIcon.setVisibility(View.VISIBLE);
				wifiOffIcon.setImageResource(R.drawable.switch_off6);
			}
		} catch (ActivityNotFoundException e) {
			Log.e("exception", "" + e);
		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		} catch (Exception e) {
			Log.e("exception", "" + e);
		}
	}

	/**
	 * Used by both exit dialog buttons. Positive vibrates, thanks the user and calls the
	 * overridden finish, so this screen closes with the right-slide animation and does not open
	 * FirstActivity. Negative vibrates and cancels the dialog, leaving the screen open.
	 */
	DialogInterface.OnClickListener exitDialogListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			switch (which) {

			case DialogInterface.BUTTON_POSITIVE:
				vibrator.vibrate(50);
				Toast.makeText(
						OptionActivity.this,
						getString(R.string.thanksExit),
						Toast.LENGTH_SHORT).show();

				finish();

				break;

			case DialogInterface.BUTTON_NEGATIVE:

				vibrator.vibrate(50);
				dialog.cancel();
				break;

			}

		}
	};


}// end of OptionActivity
