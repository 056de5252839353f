/*
 * Snapshots the device's radio, sync, rotation and ringer settings when the screen opens, then
 * applies a preset of those settings whenever the user picks one of four battery modes. onCreate
 * writes each current state as a boolean under "active" in its own preferences file before it
 * installs the radio-group listener. The prolong, general and sleep presets call the enable,
 * disable and set helpers directly, while the default preset reads the snapshot files back and
 * restores each setting. Every helper checks the current state before acting and catches its own
 * failures, so a denied permission or missing hardware leaves that setting unchanged without
 * interrupting the rest. onStart asks for the right to write system settings, which the rotation
 * and screen-timeout helpers need, and the options menu moves to the app's other screens.
 */
package com.jaldenia.batterysaver;

import android.Manifest;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for switching the device between battery modes (prolong, general, sleep, default).
 */
public class ModesActivity extends android.support.v7.app.AppCompatActivity {

	/**
	 * Radio buttons for the four modes. The listener checks each one's isChecked rather than the
	 * id it is given, so the preset follows whichever button is checked after the change.
	 */
	RadioButton prolongRadio, generalRadio, sleepRadio, defaultRadio;
	RadioGroup modeRadioGroup;
	/**
	 * Passed as the View argument to every helper called from the listener; none of those helpers
	 * read their View parameter, so its value has no effect.
	 */
	View anchorView;
	/**
	 * Snapshot stores, one preferences file per setting, each holding a single boolean under
	 * "active". They are written in onCreate and read by the default mode. Sound uses three files
	 * (mute, vibrate, normal), and a successful snapshot leaves exactly one of them true.
	 */
	SharedPreferences bluetoothPrefs, wifiPrefs, gpsPrefs, mobileDataPrefs,
			autoSyncPrefs, autoRotationPrefs, soundMutePrefs,
			soundVibratePrefs, soundOnModePrefs;
	Vibrator vibrator;

	/**
	 * Turns mobile data on or off through reflection: it reads the manager's non-public "mService"
	 * field and invokes "setMobileDataEnabled(boolean)" on the object found there. Any reflection
	 * failure is printed and swallowed, so the caller gets no signal when the switch did not
	 * happen.
	 */
	private void setMobileDataState(Context context, boolean mobileDataEnabled) {
		try {
			final ConnectivityManager conman = (ConnectivityManager) context
					.getSystemService(CONNECTIVITY_SERVICE);

			// Uses the runtime class of the manager instance, so getDeclaredField searches the
			// concrete class that declares the field.
			Class conmanClass = Class.forName(conman.getClass().getName());

			Field connectivityManagerField = conmanClass
					.getDeclaredField("mService");

			// setAccessible is needed because neither the field nor the method is public; without
			// it, get and invoke throw IllegalAccessException.
			connectivityManagerField.setAccessible(true);

			Object connectivityManager = connectivityManagerField.get(conman);

			// The method is looked up on the service object's own class, since that object, not
			// the manager, is the one that receives the call.
			Class connectivityManagerClass = Class.forName(connectivityManager
					.getClass().getName());

			Method setMobileDataEnabledMethod = connectivityManagerClass
					.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);

			setMobileDataEnabledMethod.setAccessible(true);
			setMobileDataEnabledMethod.invoke(connectivityManager,
					mobileDataEnabled);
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
	}

	/**
	 * Starts the given activity and then closes this one through the overridden finish, so the
	 * slide-to-right exit animation plays.
	 */
	private void openActivity(Class classToOpen) {
		Intent intent = new Intent();
		intent.setClass(ModesActivity.this, classToOpen);
		startActivity(intent);
		finish();
	}

	/**
	 * Explains why the app needs to write system settings. OK opens the system screen where the
	 * user can grant that right to packageName, and Cancel goes back to FirstActivity. The dialog
	 * itself does not use the permission and requestCode arguments.
	 */
	public void showPermissionDialog(String title, String message,
			String permission, int requestCode, final String packageName) {

		AlertDialog.Builder builder = new AlertDialog.Builder(ModesActivity.this);
		builder.setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						Intent i = new Intent(
								Settings.ACTION_MANAGE_WRITE_SETTINGS);
						// The "package:" URI makes the settings screen open on this app's entry
						// instead of on the full list of apps.
						i.setData(Uri.parse("package:" + packageName));
						startActivity(i);
					}
				})
				.setNegativeButton(android.R.string.cancel,
						new OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								openActivity(FirstActivity.class);
								ModesActivity.super.finish();
							}
						});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Turns auto-rotation off by writing 0 to ACCELEROMETER_ROTATION, but only when the setting
	 * currently reads 1. A missing value reads as 0, so nothing is written in that case. Failures,
	 * such as lacking the write-settings right, are swallowed.
	 */
	public void disableAutoRotation(View view) {

		try {
			int systemrotation;

			systemrotation = Settings.System.getInt(getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 0);
			if (systemrotation == 1) {

				Settings.System.putInt(getContentResolver(),
						Settings.System.ACCELEROMETER_ROTATION, 0);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Turns the global auto-sync switch off only when it is currently on, and swallows any
	 * exception.
	 */
	public void disableAutoSync(View view) {

		try {
			if (ContentResolver.getMasterSyncAutomatically() == true) {

				ContentResolver.setMasterSyncAutomatically(false);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Disables Bluetooth if the default adapter reports it enabled. On a device without Bluetooth,
	 * getDefaultAdapter returns null, isEnabled throws, and the catch leaves everything unchanged.
	 */
	public void disableBluetooth(View view) {

		try {
			final BluetoothAdapter bluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();

			boolean isEnabled = bluetoothAdapter.isEnabled();

			if (isEnabled == true) {

				bluetoothAdapter.disable();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Location is not switched directly here. When the allowed-providers list contains "gps", the
	 * location settings screen opens so the user can change it. A null list throws inside the try,
	 * and nothing happens.
	 */
	public void disableGPS(View view) {

		try {
			String provider = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			if (provider.contains("gps") == true) {
				startActivity(new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Below KITKAT_WATCH (API 20), disables mobile data by calling ConnectivityManager's
	 * non-public setMobileDataEnabled(false) through reflection, and only while the mobile network
	 * is connected. On API 20 and above the method does nothing.
	 */
	public void disableMobData(View view) {

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {

			try {
				ConnectivityManager cm = (ConnectivityManager) this
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				// getNetworkInfo can return null on a device with no mobile radio; the resulting
				// NullPointerException is logged by the outer catch.
				NetworkInfo.State mobState = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
				// Only CONNECTED counts as on, so a mobile link that is connecting or suspended is
				// treated as off and left alone.
				boolean activeState = mobState == NetworkInfo.State.CONNECTED;

				if (activeState) {

					try {

						Method dataMtd = ConnectivityManager.class
								.getDeclaredMethod("setMobileDataEnabled",
										boolean.class);
						dataMtd.setAccessible(true);
						dataMtd.invoke(cm, false);

					} catch (InvocationTargetException e) {

						e.printStackTrace();

					} catch (NoSuchMethodException e) {

						e.printStackTrace();

					} catch (IllegalAccessException e) {

						e.printStackTrace();

					}
				}
			} catch (NullPointerException e) {
				Log.e("exception", "" + e);
			}
		}
	}

	/**
	 * Switches Wi-Fi off through the application context's WifiManager, and only when it is
	 * currently enabled. Exceptions are swallowed.
	 */
	public void disableWiFi(View view) {

		try {
			WifiManager wifiManager = (WifiManager) getApplication()
					.getApplicationContext().getSystemService(
							Context.WIFI_SERVICE);
			WifiInfo info = wifiManager.getConnectionInfo();
			boolean isEnabled = wifiManager.isWifiEnabled();

			if (isEnabled == true) {

				wifiManager.setWifiEnabled(false);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Mirror of disableAutoRotation: writes 1 whenever the setting is anything other than 1,
	 * including when it is missing and reads as 0.
	 */
	public void enableAutoRotation(View view) {

		try {
			int systemrotation;

			systemrotation = Settings.System.getInt(getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 0);
			if (systemrotation != 1) {

				Settings.System.putInt(getContentResolver(),
						Settings.System.ACCELEROMETER_ROTATION, 1);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Turns the global auto-sync switch on only when it is currently off.
	 */
	public void enableAutoSync(View view) {

		try {
			if (ContentResolver.getMasterSyncAutomatically() == false) {

				ContentResolver.setMasterSyncAutomatically(true);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Enables Bluetooth when the default adapter reports it off. A null adapter throws, and the
	 * exception is swallowed.
	 */
	public void enableBluetooth(View view) {

		try {
			final BluetoothAdapter bluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();

			boolean isEnabled = bluetoothAdapter.isEnabled();

			if (isEnabled == false) {

				bluetoothAdapter.enable();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Opens the location settings screen when "gps" is missing from the allowed-providers list,
	 * leaving the user to turn it on.
	 */
	public void enableGPS(View view) {

		try {
			String provider = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			if (provider.contains("gps") == false) {
				startActivity(new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Below API 20, turns mobile data on through setMobileDataState when the mobile network is not
	 * connected. On API 20 and above, it opens the settings app's data-usage screen by explicit
	 * component name instead.
	 */
	public void enableMobData(View view) {

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {

			try {
				ConnectivityManager cm = (ConnectivityManager) this
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo.State mobState = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
				boolean activeState = mobState == NetworkInfo.State.CONNECTED;

				if (!activeState) {

					setMobileDataState(this, true);
				}
			} catch (NullPointerException e) {
				Log.e("exception", "" + e);
			}
		} else {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.android.settings",
					"com.android.settings.Settings$DataUsageSummaryActivity"));
			startActivity(intent);
		}
	}

	public void enableWiFi(View view) {

		try {
			WifiManager wifiManager = (WifiManager) getApplication()
					.getApplicationContext().getSystemService(
							Context.WIFI_SERVICE);
			WifiInfo info = wifiManager.getConnectionInfo();
			boolean isEnabled = wifiManager.isWifiEnabled();

			if (isEnabled == false) {

				wifiManager.setWifiEnabled(true);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Every finish of this activity that comes through here plays the slide-to-right animation,
	 * including those from openActivity and the exit dialog. Direct calls to super.finish()
	 * elsewhere skip it.
	 */
	@Override
	public void finish() {
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		super.finish();

	}

	/**
	 * Back goes to FirstActivity by starting it explicitly, not by returning to the previous entry
	 * on the back stack.
	 */
	@Override
	public void onBackPressed() {
		openActivity(FirstActivity.class);
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Sets up the action bar and the ad and binds the radios. It then snapshots each device
		// setting into its preferences file before installing the listener, so the default mode
		// restores the states seen at this launch. Each snapshot step has its own try, so one
		// failing setting does not stop the others.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modes);

		try {
			// getSupportActionBar returns null when the theme has no action bar; the catch then
			// skips the back-arrow and title setup.
			android.support.v7.app.ActionBar actionBar = getSupportActionBar();
			actionBar.setHomeAsUpIndicator(R.drawable.back_w);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setTitle(getString(R.string.title_activity_modes));
		} catch (NullPointerException e) {
		}

		// show ads
		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		prolongRadio = (RadioButton) findViewById(R.id.radProlong);
		generalRadio = (RadioButton) findViewById(R.id.radGeneral);
		sleepRadio = (RadioButton) findViewById(R.id.radSleep);
		defaultRadio = (RadioButton) findViewById(R.id.radDefault);
		modeRadioGroup = (RadioGroup) findViewById(R.id.radGroup);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		// The heart drawable goes in the right-hand slot of the prolong option only; the other
		// radios keep no compound drawable.
		Drawable img = getResources().getDrawable(R.drawable.heart);

		prolongRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);

		try {
			// saving the values of different modes
			// Each toggle's state at launch goes into its own preferences file under the key
			// "active". The default mode reads these files back later, so the file names must stay
			// in step with the reads in the listener.
			bluetoothPrefs = getSharedPreferences("OURINFO1", Context.MODE_PRIVATE);
			// With no Bluetooth adapter, isEnabled throws and the catch below leaves OURINFO1 as
			// an earlier launch left it. If it was never written, the default mode reads true.
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
			boolean bluetoothStatus = bluetoothAdapter.isEnabled();

			Editor bluetoothEditor = bluetoothPrefs.edit();
			if (bluetoothStatus) {

				bluetoothEditor.putBoolean("active", true);
				// commit writes synchronously, so the stored value is on disk before this method
				// goes on to the next setting.
				bluetoothEditor.commit();
			} else {

				bluetoothEditor.putBoolean("active", false);
				bluetoothEditor.commit();
			}
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		}

		try {
			// Same pattern for Wi-Fi in OURINFO2, using the application context's WifiManager as
			// the Wi-Fi helpers do.
			wifiPrefs = getSharedPreferences("OURINFO2", Context.MODE_PRIVATE);
			WifiManager wifiManager = (WifiManager) getApplication()
					.getApplicationContext().getSystemService(
							Context.WIFI_SERVICE);
			boolean wifiStatus = wifiManager.isWifiEnabled();

			Editor wifiEditor = wifiPrefs.edit();
			if (wifiStatus) {

				wifiEditor.putBoolean("active", true);
				wifiEditor.commit();
			} else {

				wifiEditor.putBoolean("active", false);
				wifiEditor.commit();
			}
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		}

		// LOCATION_PROVIDERS_ALLOWED is a comma-separated provider list, so GPS counts as on when
		// the substring "gps" is present. A null string throws and is caught below, which leaves
		// the GPS state unwritten.
		try {
			gpsPrefs = getSharedPreferences("OURINFO3", Context.MODE_PRIVATE);
			String provider = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			boolean gpsEnabled = provider.contains("gps");

			Editor gpsEditor = gpsPrefs.edit();
			if (gpsEnabled) {

				gpsEditor.putBoolean("active", true);
				gpsEditor.commit();
			} else {

				gpsEditor.putBoolean("active", false);
				gpsEditor.commit();
			}
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		}

		try {
			int airPlaneMode = Settings.System.getInt(getContentResolver(),
					Settings.Global.AIRPLANE_MODE_ON, 0);

		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		}

		try {
			ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo.State mobile = connManager.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE).getState();
			boolean mobileDataEnabled = false; // Assume disabled
			if (mobile == NetworkInfo.State.CONNECTED) {

				mobileDataEnabled = true;
			}
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		}

		try {
			boolean autoSync = ContentResolver.getMasterSyncAutomatically();

			// Snapshot of the global auto-sync flag, stored in OURINFO4.
			autoSyncPrefs = getSharedPreferences("OURINFO4", Context.MODE_PRIVATE);
			Editor autoSyncEditor = autoSyncPrefs.edit();
			if (autoSync) {

				autoSyncEditor.putBoolean("active", true);
				autoSyncEditor.commit();
			} else {

				autoSyncEditor.putBoolean("active", false);
				autoSyncEditor.commit();
			}
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		}

		try {
			// Rotation counts as on only when the setting reads exactly 1. A missing setting reads
			// as 0 and is stored as off.
			boolean autoRotation = (Settings.System.getInt(getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 0) == 1);

			autoRotationPrefs = getSharedPreferences("OURINFO5", Context.MODE_PRIVATE);
			Editor autoRotationEditor = autoRotationPrefs.edit();
			if (autoRotation) {

				autoRotationEditor.putBoolean("active", true);
				autoRotationEditor.commit();
			} else {

				autoRotationEditor.putBoolean("active", false);
				autoRotationEditor.commit();
			}
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		}

		try {
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

			soundMutePrefs = getSharedPreferences("OURINFO6", Context.MODE_PRIVATE);
			soundVibratePrefs = getSharedPreferences("OURINFO7", Context.MODE_PRIVATE);
			soundOnModePrefs = getSharedPreferences("OURINFO8", Context.MODE_PRIVATE);
			Editor soundMuteEditor = soundMutePrefs.edit();
			Editor soundVibrateEditor = soundVibratePrefs.edit();
			Editor soundOnEditor = soundOnModePrefs.edit();
			// Each ringer mode sets exactly one of the three sound files to true and writes false
			// to the other two, so a stale true from an earlier launch cannot survive. A ringer
			// mode outside these three cases writes nothing and keeps the earlier values.
			switch (am.getRingerMode()) {
			case AudioManager.RINGER_MODE_SILENT:

				soundMuteEditor.putBoolean("active", true);
				soundVibrateEditor.putBoolean("active", false);
				soundOnEditor.putBoolean("active", false);
				soundMuteEditor.commit();
				soundVibrateEditor.commit();
				soundOnEditor.commit();
				break;
			case AudioManager.RINGER_MODE_VIBRATE:

				soundVibrateEditor.putBoolean("active", true);
				soundMuteEditor.putBoolean("active", false);
				soundOnEditor.putBoolean("active", false);
				soundMuteEditor.commit();
				soundVibrateEditor.commit();
				soundOnEditor.commit();
				break;
			case AudioManager.RINGER_MODE_NORMAL:

				soundOnEditor.putBoolean("active", true);
				soundMuteEditor.putBoolean("active", false);
				soundVibrateEditor.putBoolean("active", false);
				soundMuteEditor.commit();
				soundVibrateEditor.commit();
				soundOnEditor.commit();
				break;
			}
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		}

		try {
			ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// Mobile data counts as on only when the mobile network state is CONNECTED; the result
			// is stored in OURINFO9.
			boolean mobileDataEnabled = false; // Assume disabled
			NetworkInfo.State mobState = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();

			if (mobState == NetworkInfo.State.CONNECTED) {

				mobileDataEnabled = true;
			}

			mobileDataPrefs = getSharedPreferences("OURINFO9", Context.MODE_PRIVATE);
			Editor mobileDataEditor = mobileDataPrefs.edit();
			if (mobileDataEnabled) {

				mobileDataEditor.putBoolean("active", true);
				mobileDataEditor.commit();
			} else if (!mobileDataEnabled) {

				mobileDataEditor.putBoolean("active", false);
				mobileDataEditor.commit();
			}
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		}

		// Runs a preset each time the checked radio changes. Each helper checks the current state
		// first, so a setting that is already in the target state is left alone. The outer catch
		// swallows anything the presets throw.
		modeRadioGroup
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						try {
							if (prolongRadio.isChecked()) {

								// A 50 ms buzz confirms the choice before any setting changes.
								vibrator.vibrate(50);
								// Prolong: Wi-Fi and Bluetooth off, ringer normal, screen timeout
								// 15 s.
								disableWiFi(anchorView);
								disableBluetooth(anchorView);
								setSoundOn(anchorView);
								setScreenTime15s(anchorView);
							}
							if (generalRadio.isChecked()) {

								vibrator.vibrate(50);
								// General: Wi-Fi on, Bluetooth off, sync and rotation on, ringer
								// normal, 30 s timeout.
								enableWiFi(anchorView);
								disableBluetooth(anchorView);
								enableAutoSync(anchorView);
								enableAutoRotation(anchorView);
								setSoundOn(anchorView);
								setScreenTime30s(anchorView);
							}
							if (sleepRadio.isChecked()) {

								vibrator.vibrate(50);
								// Sleep: Wi-Fi, Bluetooth, sync and rotation off, ringer silent,
								// 15 s timeout.
								disableWiFi(anchorView);
								disableBluetooth(anchorView);
								disableAutoSync(anchorView);
								disableAutoRotation(anchorView);
								setSoundMute(anchorView);
								setScreenTime15s(anchorView);
							}
							if (defaultRadio.isChecked()) {

								vibrator.vibrate(50);
								// Default replays the onCreate snapshot. A missing key reads as
								// true, so a setting whose snapshot failed is turned on. For
								// example, with no Bluetooth adapter OURINFO1 may hold nothing,
								// getBoolean returns true, and enableBluetooth is called and
								// swallows its own failure.
								try {
									Boolean bluetoothState = bluetoothPrefs
											.getBoolean("active", true);
									if (bluetoothState == true) {

										enableBluetooth(anchorView);
									} else {

										disableBluetooth(anchorView);
									}
									Boolean wifiState = wifiPrefs.getBoolean(
											"active", true);
									if (wifiState == true) {

										enableWiFi(anchorView);
									} else {

										disableWiFi(anchorView);
									}
									Boolean gpsState = gpsPrefs.getBoolean(
											"active", true);
									if (gpsState == true) {

										// Restoring GPS may open the location settings screen.
										// startActivity returns at once, so the restores below it
										// still run while that screen comes up.
										enableGPS(anchorView);
									} else {

										disableGPS(anchorView);
									}
									Boolean autoSyncState = autoSyncPrefs
											.getBoolean("active", true);
									if (autoSyncState == true) {

										enableAutoSync(anchorView);
									} else {

										disableAutoSync(anchorView);
									}
									Boolean autoRotationState = autoRotationPrefs
											.getBoolean("active", true);
									if (autoRotationState == true) {

										enableAutoRotation(anchorView);
									} else {

										disableAutoRotation(anchorView);
									}
									// The ringer flags are applied in the order mute, vibrate,
									// normal, and each one acts only when its flag is true, so the
									// last true flag wins. After a normal snapshot only one flag
									// is true. If none were written, all three default to true and
									// the ringer ends on normal.
									Boolean soundMuteState = soundMutePrefs
											.getBoolean("active", true);
									if (soundMuteState == true) {

										setSoundMute(anchorView);
									}
									Boolean soundVibrateState = soundVibratePrefs
											.getBoolean("active", true);
									if (soundVibrateState == true) {

										setSoundVibrate(anchorView);
									}
									Boolean soundOnState = soundOnModePrefs
											.getBoolean("active", true);
									if (soundOnState == true) {

										setSoundOn(anchorView);
									}
								} catch (NullPointerException e) {
								}
							}
						} catch (Exception e) {
						}
					}
				});
	}

	/**
	 * Inflates the shared menu and replaces the icons of five items with this screen's drawables.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_first, menu);

		menu.findItem(R.id.action_report).setIcon(R.drawable.report_5);
		menu.findItem(R.id.action_rateapp).setIcon(R.drawable.star_3);
		menu.findItem(R.id.menu_settings).setIcon(R.drawable.settings_icon_3);
		menu.findItem(R.id.action_fb).setIcon(R.drawable.fo_logo);
		menu.findItem(R.id.action_whatsapp).setIcon(R.drawable.ws);

		return true;
	}

	/**
	 * Every handled item buzzes first. Navigation items start their target screen and close this
	 * one with super.finish, so the slide-to-right exit in finish does not play. Items handed to
	 * ShareActions leave this screen open. Home goes to FirstActivity, as Back does.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home:

			vibrator.vibrate(50);
			openActivity(FirstActivity.class);
			super.finish();
			break;

		case R.id.action_report:

			vibrator.vibrate(50);

			// Greater than ICE_CREAM_SANDWICH_MR1 means API 16 or newer, where
			// ActivityOptions.makeCustomAnimation exists and the new screen slides in from the
			// left. Older devices start the screen with the default transition.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

				try {
					startActivity(new Intent(ModesActivity.this,
							ReportActivity.class),
							ActivityOptions
									.makeCustomAnimation(this,
											R.anim.slide_in_left,
											R.anim.slide_out_left).toBundle());
					super.finish();
				} catch (Exception e) {
					Log.e("exception", "" + e);
				}
			} else {

				startActivity(new Intent(ModesActivity.this,
						ReportActivity.class));
				super.finish();
			}
			break;

		case R.id.menu_settings:

			vibrator.vibrate(50);

			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

				try {
					startActivity(new Intent(ModesActivity.this,
							OptionActivity.class),
							ActivityOptions
									.makeCustomAnimation(this,
											R.anim.slide_in_left,
											R.anim.slide_out_left).toBundle());
					super.finish();
				} catch (Exception e) {
					Log.e("exception", "" + e);
				}
			} else {
				startActivity(new Intent(ModesActivity.this,
						OptionActivity.class));
				super.finish();
			}
			break;

		case R.id.action_rateapp:

			vibrator.vibrate(50);
			// Handed to ShareActions with this activity as context; this screen is not finished.
			ShareActions.rateApp(ModesActivity.this);
			break;

		case R.id.action_whatsapp:

			vibrator.vibrate(50);
			ShareActions.shareApp(ModesActivity.this);
			break;

		case R.id.action_fb:

			vibrator.vibrate(50);
			ShareActions.openFacebook(ModesActivity.this);
			break;

		case R.id.menu_more_app:

			vibrator.vibrate(50);

			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

				try {
					startActivity(new Intent(ModesActivity.this,
							MoreActivity.class),
							ActivityOptions
									.makeCustomAnimation(this,
											R.anim.slide_in_left,
											R.anim.slide_out_left).toBundle());
					super.finish();
				} catch (Exception e) {
					Log.e("exception", "" + e);
				}
			} else {
				startActivity(new Intent(ModesActivity.this, MoreActivity.class));
				super.finish();
			}
			break;

		case R.id.menu_pro:

			vibrator.vibrate(50);
			ShareActions.openProVersion(ModesActivity.this);
			break;

		case R.id.menu_language:

			vibrator.vibrate(50);

			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

				try {
					startActivity(new Intent(ModesActivity.this,
							LocaleActivity.class),
							ActivityOptions
									.makeCustomAnimation(this,
											R.anim.slide_in_left,
											R.anim.slide_out_left).toBundle());
					super.finish();
				} catch (Exception e) {
					Log.e("exception", "" + e);
				}
			} else {

				startActivity(new Intent(ModesActivity.this,
						LocaleActivity.class));
				super.finish();
			}
			break;

		// Opens ReportActivity exactly as action_report does.
		case R.id.menu_report:

			vibrator.vibrate(50);

			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

				try {
					startActivity(new Intent(ModesActivity.this,
							ReportActivity.class),
							ActivityOptions
									.makeCustomAnimation(this,
											R.anim.slide_in_left,
											R.anim.slide_out_left).toBundle());
					super.finish();
				} catch (Exception e) {
					Log.e("exception", "" + e);
				}
			} else {

				startActivity(new Intent(ModesActivity.this,
						ReportActivity.class));
				super.finish();
			}
			break;

		case R.id.menu_about:

			vibrator.vibrate(50);

			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

				try {
					startActivity(new Intent(ModesActivity.this,
							AboutActivity.class),
							ActivityOptions
									.makeCustomAnimation(this,
											R.anim.slide_in_left,
											R.anim.slide_out_left).toBundle());
					super.finish();
				} catch (Exception e) {
					Log.e("exception", "" + e);
				}
			} else {

				startActivity(new Intent(ModesActivity.this,
						AboutActivity.class));
				super.finish();
			}
			break;

		case R.id.menu_exit:

			vibrator.vibrate(50);
			// This is the support-library dialog builder. Both buttons share exitDialogListener,
			// which tells them apart by the button code.
			android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.exitSure))
					.setPositiveButton(getString(R.string.btnOk), exitDialogListener)
					.setNegativeButton(getString(R.string.btnCancel), exitDialogListener)
					.show();
			break;

		default:
			// Unknown ids go to the superclass and its answer is returned; every id handled above
			// returns true.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Handles only request code 1, the one onStart uses, and only by printing each permission's
	 * grant result. permissions and grantResults are read together by index, so each result
	 * matches the permission at the same position.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 1: {
			for (int i = 0; i < permissions.length; i++) {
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
	}

	/**
	 * On API 23 (M) and above, writing system settings needs the special write-settings grant,
	 * checked with Settings.System.canWrite. When that grant is missing, the explanatory dialog
	 * appears each time the screen starts. WRITE_SETTINGS is also requested through the
	 * runtime-permission call whenever checkSelfPermission reports it as not granted, and the
	 * answer arrives in onRequestPermissionsResult with code 1.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Settings.System.canWrite(this)) {
				showPermissionDialog("Permission Needed",
						"Please click on ALLOW on Write System Settings to view the details.",
						Manifest.permission.WRITE_SETTINGS, 1, getPackageName());
			}
			int hasWriteSettingsPermission = checkSelfPermission(Manifest.permission.WRITE_SETTINGS);
			List<String> permissions = new ArrayList<String>();
			if (hasWriteSettingsPermission != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.WRITE_SETTINGS);
			}

			if (!permissions.isEmpty()) {
				requestPermissions(permissions.toArray(new String[permissions
						.size()]), 1);
			}
		}
	}

	// exit dialog
	OnClickListener exitDialogListener = new OnClickListener() {

		// The positive button confirms exit: a buzz, a thank-you toast, then finish with the slide
		// animation. The negative button buzzes and closes the dialog. Any other button code does
		// nothing.
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {

			case DialogInterface.BUTTON_POSITIVE:

				vibrator.vibrate(50);
				Toast.makeText(ModesActivity.this,
						getString(R.string.thanksExit), Toast.LENGTH_SHORT)
						.show();
				finish();
				break;

			case DialogInterface.BUTTON_NEGATIVE:

				vibrator.vibrate(50);
				dialog.cancel();
				break;
			}
		}

	};

	/**
	 * Flips auto-rotation: 1 becomes 0, and any other value, including a missing one, becomes 1.
	 */
	public void setAutoRotation(View view) {

		try {
			int systemrotation;

			systemrotation = Settings.System.getInt(getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 0);
			if (systemrotation == 1) {

				Settings.System.putInt(getContentResolver(),
						Settings.System.ACCELEROMETER_ROTATION, 0);
			} else {

				Settings.System.putInt(getContentResolver(),
						Settings.System.ACCELEROMETER_ROTATION, 1);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Flips the global auto-sync switch to the opposite of its current state.
	 */
	public void setAutoSync(View view) {

		try {
			boolean masterSyncState = ContentResolver
					.getMasterSyncAutomatically();

			if (masterSyncState == false) {

				ContentResolver.setMasterSyncAutomatically(true);
			} else if (masterSyncState == true) {

				ContentResolver.setMasterSyncAutomatically(false);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Flips Bluetooth on the default adapter. A null adapter throws, and the exception is
	 * swallowed.
	 */
	public void setBluetooth(View view) {

		try {
			final BluetoothAdapter bluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();

			boolean isEnabled = bluetoothAdapter.isEnabled();

			if (isEnabled == false) {

				bluetoothAdapter.enable();
			} else if (isEnabled == true) {

				bluetoothAdapter.disable();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Opens the location settings screen whatever the current GPS state, so the user flips it
	 * there. A null provider list throws, and nothing opens.
	 */
	public void setGPS(View view) {

		try {
			String provider = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			boolean gpsStatus = provider.contains("gps");

			if (gpsStatus == false) {
				startActivity(new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			} else if (gpsStatus == true) {
				startActivity(new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Below API 20, flips mobile data. Off becomes on through setMobileDataState, which goes
	 * through the service object. On becomes off through ConnectivityManager's own non-public
	 * method. On API 20 and above, it opens the data-usage settings screen instead.
	 */
	public void setMobData(View view) {

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {

			try {
				ConnectivityManager cm = (ConnectivityManager) this
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				boolean mobileDataEnabled = false; // Assume disabled
				NetworkInfo.State mobState = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();

				if (mobState == NetworkInfo.State.CONNECTED) {

					mobileDataEnabled = true;
				}

				if (!mobileDataEnabled) {

					setMobileDataState(this, true);
				} else if (mobileDataEnabled) {

					try {
						Method dataMtd = ConnectivityManager.class
								.getDeclaredMethod("setMobileDataEnabled",
										boolean.class);
						dataMtd.setAccessible(true);
						dataMtd.invoke(cm, false);

					} catch (InvocationTargetException e) {

						e.printStackTrace();

					} catch (NoSuchMethodException e) {

						e.printStackTrace();

					} catch (IllegalAccessException e) {

						e.printStackTrace();

					}
				}
			} catch (NullPointerException e) {
				Log.e("exception", "" + e);
			}
		} else {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.android.settings",
					"com.android.settings.Settings$DataUsageSummaryActivity"));
			startActivity(intent);
		}

	}

	/**
	 * Screen timeouts are stored in milliseconds in SCREEN_OFF_TIMEOUT: 600000 ms = 10 min. A
	 * failure such as a missing write-settings grant is swallowed.
	 */
	public void setScreenTime10m(View view) {

		try {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, 600000);
		} catch (Exception e) {
		}

	}

	/**
	 * 15000 ms = 15 s; the prolong and sleep presets use this one.
	 */
	public void setScreenTime15s(View view) {

		try {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, 15000);
		} catch (Exception e) {
		}

	}

	/**
	 * 60000 ms = 1 min.
	 */
	public void setScreenTime1m(View view) {

		try {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, 60000);
		} catch (Exception e) {
		}

	}

	/**
	 * 120000 ms = 2 min.
	 */
	public void setScreenTime2m(View view) {

		try {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, 120000);
		} catch (Exception e) {
		}

	}

	/**
	 * 1800000 ms = 30 min.
	 */
	public void setScreenTime30m(View view) {

		try {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, 1800000);
		} catch (Exception e) {
		}

	}

	/**
	 * 30000 ms = 30 s; the general preset uses this one.
	 */
	public void setScreenTime30s(View view) {

		try {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, 30000);
		} catch (Exception e) {
		}

	}

	/**
	 * Sets the ringer to silent. On newer Android versions this can throw SecurityException
	 * without do-not-disturb access, and the catch then leaves the ringer as it was.
	 */
	public void setSoundMute(View view) {

		try {
			((AudioManager) getSystemService(Context.AUDIO_SERVICE))
					.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		} catch (Exception e) {
		}

	}

	/**
	 * Sets the ringer to normal; the prolong and general presets use this.
	 */
	public void setSoundOn(View view) {

		try {
			((AudioManager) getSystemService(Context.AUDIO_SERVICE))
					.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		} catch (Exception e) {
		}

	}

	/**
	 * Sets the ringer to vibrate; only the default mode's restore calls this from the listener.
	 */
	public void setSoundVibrate(View view) {

		try {
			((AudioManager) getSystemService(Context.AUDIO_SERVICE))
					.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		} catch (Exception e) {
		}

	}

	/**
	 * Flips Wi-Fi through the application context's WifiManager; a failure leaves Wi-Fi as it was.
	 */
	public void setWiFi(View view) {

		try {
			WifiManager wifiManager = (WifiManager) getApplication()
					.getApplicationContext().getSystemService(
							Context.WIFI_SERVICE);
			WifiInfo info = wifiManager.getConnectionInfo();
			boolean isEnabled = wifiManager.isWifiEnabled();

			if (isEnabled == false) {

				wifiManager.setWifiEnabled(true);
			} else if (isEnabled == true) {

				wifiManager.setWifiEnabled(false);
			}
		} catch (Exception e) {
		}
	}
}
