/*
 * Shows a device details screen with storage, RAM, uptime, network, telephony, screen, CPU and
 * battery figures, plus a button that kills other apps' background processes and reports the
 * memory gained. onCreate binds the views and fills most values once, and a Handler reposts a RAM
 * refresh every second until onDestroy. onStart, after the READ_PHONE_STATE check, sets up
 * telephony and a signal-strength listener that onResume starts and onPause stops. Percent bars
 * are animated by short background threads that step a shared counter field and post each value to
 * the main thread through uiHandler. The RAM refresh saves the last free-memory reading in
 * availMemMb, or in savedAvailMem on API 15 and below, and the boost dialog compares a fresh
 * reading against it to get the freed megabytes.
 */
package com.jaldenia.batterysaver;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.apache.http.conn.util.InetAddressUtils;

@SuppressLint({ "NewApi", "DefaultLocale", "SdCardPath" })
public class DetailsActivity extends AppCompatActivity {

	// View references bound in onCreate. showAccountName looks up dataNetworkText again, and
	// boostedRamText is bound only when a boost dialog is built, so it stays null until then.
	private TextView intPercentText, extPercentText, internalValueText,
			externalValueText, ramPercentText, ramValueText,
			upTimeText, networkTypeText, ipAddressText,
			roamingText, mobileMakeText, androidOsText,
			mobileOperatorText, imeiText, signalStrengthText,
			dataNetworkText, screenSizeText, hardwareText,
			cpuCoreText, batteryTotalText, wifiBssidLabel,
			wifiBssidText, wifiMacLabel, wifiMacText,
			wifiLinkLabel, wifiLinkText, usedIntText,
			usedRamText, usedExtText, boostedRamText;

	// Row containers that onCreate makes visible only when the Wi-Fi connection reports a non-null
	// BSSID.
	private View bssidRow,macRow;

	// Buttons of the boost dialog; both showBoostDialog variants rebind them to the newly built
	// dialog before setting their listeners.
	private Button optimizeButton, laterButton, rateButton,
			noAdsButton;
	// Looked up in updateStorageUsage rather than in onCreate, so they are null until that method
	// runs.
	private ProgressBar intProgressBar, extProgressBar;
	// Bound again on each RAM refresh and null before the first one, which runs one second after
	// onCreate.
	private ProgressBar ramProgressBar = null;

	// Last value shown by each animated bar. An animation thread steps its counter by one every 30
	// ms and posts it to uiHandler. intProgress, extProgress and sdProgress are only ever raised,
	// ramProgress moves both ways toward each new reading, and boostProgress is reset to 0
	// whenever a boost dialog is prepared.
	private int intProgress = 0,extProgress = 0,ramProgress = 0,
			sdProgress = 0, boostProgress = 0;

	// Created while the activity is constructed on the main thread, so it is bound to the main
	// looper. Background animation threads send every view update through it because only the main
	// thread may touch views.
	final Handler uiHandler = new Handler();
	// Drives the repeating RAM refresh posted in onCreate; onDestroy clears all of its callbacks.
	final Handler refreshHandler = new Handler();
	// telephonyManager and signalListener stay null until initTelephony runs, which needs
	// READ_PHONE_STATE on Android 6.0 and up. Until then onResume and onPause hit a
	// NullPointerException that their catch blocks log.
	TelephonyManager telephonyManager;
	SignalStrengthListener signalListener;
	// MemTotal from /proc/meminfo in kB, written by both proc-info parsers.
	int totalMemKb;
	// Free memory in MB saved by updateRamUsageLegacy. showBoostDialogFromProcInfo subtracts it
	// from a fresh reading to get the freed amount.
	int savedAvailMem;
	// Free memory in MB saved by each updateRamUsage pass and read by showBoostDialog as the
	// before value. It is 0 until the first refresh one second after onCreate, so a boost before
	// then counts all free memory as gained.
	long availMemMb;
	Vibrator vibrator;
	// Switched to 64-bit in onCreate when the first line of /proc/cpuinfo contains aarch64.
	String cpuBits = "32-bit";
	
	// Maps Build.VERSION.SDK_INT to the name shown beside the release string. Levels not listed
	// here, below 9 or above 28, keep the UnKnown label in onCreate.
	private static Map<Integer, String> versionNames = new HashMap<Integer, String>();
	static {
		versionNames.put(9, "Gingerbread");
		versionNames.put(10, "Gingerbread_MR1");
		versionNames.put(11, "Honeycomb");
		versionNames.put(12, "Honeycomb_MR1");
		versionNames.put(13, "Honeycomb_MR2");
		versionNames.put(14, "IceCreamSandwich");
		versionNames.put(15, "IceCreamSandwich_MR1");
		versionNames.put(16, "Jelly Bean");
		versionNames.put(17, "Jelly Bean_MR1");
		versionNames.put(18, "Jelly Bean_MR2");
		versionNames.put(19, "KitKat");
        versionNames.put(20, "KitKat_Watch");
		versionNames.put(21, "Lollipop");
		versionNames.put(22, "Lollipop_MR1");
        versionNames.put(23, "Marshmallow");
        versionNames.put(24, "Nougat");
        versionNames.put(25, "Nougat"); // here 25 means 24_MR1
        versionNames.put(26, "Oreo");
        versionNames.put(27, "Oreo"); // here 27 means 26_MR1
        versionNames.put(28, "Android P");
	}

	// Walks the divisors from TB down and formats with the first unit that fits. For example 1536
	// is below 1048576 but at least 1024, so it gives 1536 / 1024 = 1.5 KB. Zero and negative
	// sizes throw IllegalArgumentException, which the storage code catches. Any size of at least 1
	// matches the final divisor of 1.
	public static String formatBytes(long bytes) {
		long[] byteUnits = {1099511627776L, 1073741824L, 1048576L, 1024L, 1L}; // TB // GB // MB // KB // B
		String[] units = {"TB", "GB", "MB", "KB", "B"};

		if (bytes < 1) {
			throw new IllegalArgumentException("Invalid file size: " + bytes);
		}

		for (int i = 0; i < byteUnits.length; i++) {
			long divisor = byteUnits[i];
			if (bytes >= divisor) {
				return formatBytesUnit(bytes, divisor, units[i]);
			}
		}
		return null;
	}

	// Divides only for units above bytes, so 500 bytes prints as 500.0 B. String.format uses the
	// default locale, so the decimal separator follows the device language.
	private static String formatBytesUnit(long bytes, long divider, String unitName) {
		double doubleResult = bytes;
		if (divider > 1) {
			doubleResult = (double) bytes / divider;
		}
		return String.format("%.1f %s", doubleResult, unitName);
	}

	/**
	 * Used to open activity and finish current activity
	 */
	private void openActivity(Class cls) {
		// Starts the given screen by explicit class, then calls finish, which this class overrides
		// to add the slide-out-right transition.
		Intent mainIntent = new Intent();
		mainIntent.setClass(this, cls);
		startActivity(mainIntent);
		finish();
	}

	/**
	 * Used to Display screen size
	 */@SuppressWarnings("rawtypes")
	private void showDisplayInfo(Context context) {
	        // Gets the window manager by casting the context to Activity, so the caller must pass
	        // an Activity. Any exception is logged and leaves screenSizeText unchanged.
	        try {
	            WindowManager wm = ((Activity) context).getWindowManager();
	            Display display = wm.getDefaultDisplay();

	            float refreshrate = display.getRefreshRate();
	            DisplayMetrics dm = new DisplayMetrics();
	            display.getMetrics(dm);
	            int screenWidth = dm.widthPixels;
	            int screenHeight = dm.heightPixels;

	            // get real size
	            Point realSize = new Point();
	            // getRealSize is reached by reflection and fills the full panel size including
	            // system bars. If the call fails, the whole text update is skipped.
	            Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
	            int realWidth = realSize.x;
	            int realHeight = realSize.y;

	            DisplayMetrics dm1 = new DisplayMetrics();
	            // The pixel counts shown come from getMetrics, which can be smaller than the real
	            // size used for the diagonal below.
	            wm.getDefaultDisplay().getMetrics(dm1);
	            screenWidth = dm1.widthPixels;
	            screenHeight = dm1.heightPixels;
	            int densityDpi = dm1.densityDpi;

	            // Diagonal in inches from the real size and the per-axis dpi; an int divided by a
	            // float gives a float. For example 1080 x 1920 at 400 dpi gives 2.7 and 4.8
	            // inches, and sqrt(7.29 + 23.04) ≈ 5.5.
	            double x = Math.pow(realWidth / dm1.xdpi, 2);
	            double y = Math.pow(realHeight / dm1.ydpi, 2);
	            double screenInches = Math.sqrt(x + y); // Screen size
	            screenSizeText.setText(String.format("%.1f", screenInches)
					+ getString(R.string.inch) + "," + "\n" + screenWidth
					+ " x " + screenHeight + " pixels" + "\n"
					+ getString(R.string.density) + densityDpi + " dpi,\n"
					+ getString(R.string.refresh) + String.format("%.1f", refreshrate) + " Hz");
	        } catch (android.content.ActivityNotFoundException e) {
			Log.e("exception", e + "");
		} catch (SecurityException e){
			Log.e("exception", e + "");
		} catch (NullPointerException e){
			Log.e("exception", e + "");
		}catch (Exception e) {
			Log.e("exception", e + "");
		}
	}

	/**
	 * This function is used to find external storage mount point.
	 */
	public static HashSet<String> findSdMountPoints() {
		// Runs the mount command and collects mount points of read-write FAT, NTFS or ext volumes
		// managed by vold. If the command fails, the stack trace is printed and mountInfo stays
		// empty, so an empty set is returned. Callers test for emptiness through the set's
		// toString, which is [] for an empty set.
		HashSet<String> sdMountPoints = new HashSet<String>();
		String mountInfo = "";
		Process process = null;

		try {
			process = new ProcessBuilder().command("mount")
					.redirectErrorStream(true).start();
			// Reads all of mount's output before waiting for it to exit, so output larger than
			// the pipe buffer cannot block it.
			InputStream is = process.getInputStream();
			byte[] buffer = new byte[1024];
			int read;
			while ((read = is.read(buffer)) != -1) {
				mountInfo = mountInfo + new String(buffer, 0, read);
			}
			is.close();
			process.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Keeps lines without asec that contain vold, a listed filesystem and rw in that order,
		// ignoring case. It then adds each space-separated token that starts with a slash and
		// lacks vold. For example /dev/block/vold/179:65 /mnt/media_rw/sdcard1 vfat rw adds only
		// /mnt/media_rw/sdcard1, because the device path contains vold. The set drops duplicates.
		for (String line : mountInfo.split("\n")) {
			if (!line.toLowerCase(Locale.US).contains("asec")) {
				if (line.matches("(?i).*vold.*(sdfat|vfat|ntfs|exfat|fat16|fat32|ext2|ext3|ext4).*rw.*")) {
					String[] pieces = line.split(" ");
					for (String piece : pieces) {
						if (piece.startsWith("/") && !piece.toLowerCase(Locale.US).contains("vold")) {
							sdMountPoints.add(piece);
						}
					}
				}
			}
		}
		return sdMountPoints;
	}

	// Counts entries of /sys/devices/system/cpu whose whole name is cpu followed by digits, so
	// cpufreq and cpuidle are left out and cpu0 to cpu7 give 8. If the directory can't be listed,
	// listFiles returns null and the caught exception leaves the default of 1.
	private int countCpuCores() {
		int noOfCores = 1;
		try {
			class CpuFilter implements FileFilter {
				@Override
				public boolean accept(File pathname) {
					if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
						return true;
					}
					return false;
				}
			}
			File dir = new File("/sys/devices/system/cpu/");
			File[] list = dir.listFiles(new CpuFilter());
			noOfCores = list.length;

		} catch (Exception e) {
		}
		return noOfCores;
	}

	/**
	 * To show user account name if not sim
	 */
	private void showAccountName() {
		// Fallback used when the SIM reports an empty line number. It scans every account and
		// shows the name of the last one whose type equals the fixed string, or the unknown text
		// if none matches. A failing account query is logged and leaves the field as it was.
		try {
			dataNetworkText = (TextView) findViewById(R.id.textDataNetworkValue);
			String possibleEmail = "";
			Account[] accounts = AccountManager.get(this).getAccounts();
			for (Account account : accounts) {
				if (account.type.equals("com.viber.voip")) {
					possibleEmail = account.name;
				}
			}
			if (possibleEmail.equals("")) {
				dataNetworkText.setText(getString(R.string.unKnown));
			} else {
				dataNetworkText.setText(possibleEmail);
			}
		} catch (android.content.ActivityNotFoundException e) {
			Log.e("exception", e + "");
		} catch (SecurityException e){
			Log.e("exception", e + "");
		} catch (NullPointerException e){
			Log.e("exception", e + "");
		}catch (Exception e) {
			Log.e("exception", e + "");
		}
	}

	/**
	 * To get mobile network roaming status
	 */
	private void showRoamingStatus() {
		// Fetches its own TelephonyManager instead of using the telephonyManager field, so it
		// works before initTelephony has run.
		try {
			TelephonyManager telMan = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			boolean isRoaming = telMan.isNetworkRoaming();
			if (isRoaming) {
				roamingText.setText(R.string.roamingyes);
			} else {
				roamingText.setText(R.string.roamingno);
			}
		} catch (android.content.ActivityNotFoundException e) {
			Log.e("exception", e + "");
		} catch (SecurityException e){
			Log.e("exception", e + "");
		} catch (NullPointerException e){
			Log.e("exception", e + "");
		}catch (Exception e) {
			Log.e("exception", e + "");
		}
	}

	/**
	 * To get Type of network connected
	 */
	public String getNetworkType(Context context) {
		// Returns a label for the active connection: WiFi with the SSID, a generation and subtype
		// for mobile, or the not-connected text. A connected network that is neither Wi-Fi nor
		// mobile, or any exception, falls through to Network Not Found.
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(CONNECTIVITY_SERVICE);
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			NetworkInfo activeNetwork = connectivityManager
					.getActiveNetworkInfo();
			// A null active network means there is no default connection, which also takes the
			// not-connected branch.
			if (null != activeNetwork && activeNetwork.isConnected()) {
				if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
					return "WiFi (" + wifiInfo.getSSID() + ")";
				}

				if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
					switch (activeNetwork.getSubtype()) {
					case TelephonyManager.NETWORK_TYPE_EDGE:
						return "2G EDGE (Mobile)";

					case TelephonyManager.NETWORK_TYPE_UMTS:
						return "3G UMTS (Mobile)";

					case TelephonyManager.NETWORK_TYPE_HSPA:
						return "3G HSPA (Mobile)";

					case TelephonyManager.NETWORK_TYPE_HSDPA:
						return "3G HSDPA (Mobile)";

					case TelephonyManager.NETWORK_TYPE_HSUPA:
						return "3G HSUPA (Mobile)";

					case TelephonyManager.NETWORK_TYPE_HSPAP:
						return "3G HSPAP (Mobile)";

					case TelephonyManager.NETWORK_TYPE_EVDO_0:
						return "3G EVDO_0 (Mobile)";

					case TelephonyManager.NETWORK_TYPE_EVDO_A:
						return "3G EVDO_A (Mobile)";

					case TelephonyManager.NETWORK_TYPE_EVDO_B:
						return "3G EVDO_B (Mobile)";

					case TelephonyManager.NETWORK_TYPE_EHRPD:
						return "3G  EHRDP(Mobile)";

					case TelephonyManager.NETWORK_TYPE_IDEN:
						return "2G IDEN (Mobile)";

					case TelephonyManager.NETWORK_TYPE_CDMA:
						return "2G CDMA (Mobile)";

					case TelephonyManager.NETWORK_TYPE_1xRTT:
						return "2G 1xRTT (Mobile)";

					case TelephonyManager.NETWORK_TYPE_LTE:
						return "4G LTE (Mobile)";

					case TelephonyManager.NETWORK_TYPE_GPRS:
						return "2G GPRS (Mobile)";

					// Any mobile subtype not listed here is reported by its own name.
					default:
						return activeNetwork.getSubtypeName() + " (Mobile)";
					}

				}
			} else {
				// not connected to the internet
				return getString(R.string.networknotconnected);
			}
		} catch (Exception e) {
			Log.e("IP Address", e.toString());
		}
		return "Network Not Found";
	}

	/**
	 * To Get IP Address
	 */
	public String getIpAddress(boolean use_ipv4) {
		// Walks every interface and each of its addresses, and returns the first non-loopback
		// address of the requested family in upper case. With several interfaces, the first one in
		// NetworkInterface's enumeration order wins. If nothing matches, or an exception is
		// logged, it returns the ip-not-found text.
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						String ip = inetAddress.getHostAddress().toUpperCase();
						boolean isIPv4 = InetAddressUtils
								.isIPv4Address(ip);
						if (use_ipv4) {
							if (isIPv4)
								return ip;
						} else {
							if (!isIPv4) {
								// For example FE80::1%WLAN0 gives FE80::1, and an address without
								// % is returned whole.
								int delim = ip.indexOf('%');
										// drop ip6 zone suffix
								return delim < 0 ? ip.toUpperCase() : ip
										.substring(0, delim).toUpperCase();
							}
						}
					}
				}
			}
		} catch (android.content.ActivityNotFoundException e) {
			Log.e("exception", e + "");
		} catch (SecurityException e){
			Log.e("exception", e + "");
		} catch (NullPointerException e){
			Log.e("exception", e + "");
		}catch (Exception e) {
			Log.e("exception", e + "");
		}
		return getString(R.string.ipnotfound);
	}

	@Override
	public void finish() {
		// Every finish that goes through this override, including openActivity and the exit
		// dialog, slides the screen out to the right. Code that calls super.finish skips this
		// transition.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		super.finish();
	}

	/**
	 * On pressing back button finishing current activity and opening new
	 * activity
	 */
	@Override
	public void onBackPressed() {
		// Back never reaches super.onBackPressed; it opens FirstActivity and finishes this screen
		// instead.
		openActivity(FirstActivity.class);
		super.finish();
	}

	/**
	 * On initializing code
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fills most values once. Telephony values come later from onStart, and RAM values come
		// from the refresh posted below, starting one second after this method.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);

		// Show the Up button in the action bar.
		try {
			// getSupportActionBar returns null when the theme has no action bar. The resulting
			// exception is logged and the rest of onCreate still runs.
			ActionBar actionBar = getSupportActionBar();
			actionBar.setHomeAsUpIndicator(R.drawable.back_w);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setTitle(getString(R.string.title_activity_details));
		} catch (Exception ex) {
			Log.e("exception", ex + "");
		}
		
		/* Google Adview */
		AdView adView = (AdView) findViewById(R.id.adView);
		// Loads a banner into the layout's AdView with a default request.
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// Every view has to be bound before the helper calls below, because they write into these
		// fields.
		intPercentText = (TextView) findViewById(R.id.textPercentInt);
		extPercentText = (TextView) findViewById(R.id.textPercentExt);
		internalValueText = (TextView) findViewById(R.id.textInternalValue);
		externalValueText = (TextView) findViewById(R.id.textExternalValue);
		ramValueText = (TextView) findViewById(R.id.textRamValue);
		ramPercentText = (TextView) findViewById(R.id.textPercentRam);
		upTimeText = (TextView) findViewById(R.id.textUpTimeValue);
		networkTypeText = (TextView) findViewById(R.id.textNetworkTypeValue);
		ipAddressText = (TextView) findViewById(R.id.textSIMIpaddress);
		roamingText = (TextView) findViewById(R.id.textRoamingValue);
		mobileMakeText = (TextView) findViewById(R.id.textMobileMakeValue);
		androidOsText = (TextView) findViewById(R.id.textAndroidOsValue);
		mobileOperatorText = (TextView) findViewById(R.id.textMobileOperatorValue);
		imeiText = (TextView) findViewById(R.id.textImeiValue);
		signalStrengthText = (TextView) findViewById(R.id.textSignalStrengthValue);
		dataNetworkText = (TextView) findViewById(R.id.textDataNetworkValue);
		screenSizeText = (TextView) findViewById(R.id.textDataScreenSize);
		hardwareText = (TextView) findViewById(R.id.textHardwareValue);
		cpuCoreText = (TextView) findViewById(R.id.textCPUCore);
		batteryTotalText = (TextView) findViewById(R.id.textBatteryTotalValue);
		wifiBssidLabel = (TextView) findViewById(R.id.textWifiBssidNm);
		wifiBssidText = (TextView) findViewById(R.id.textWifiBssidVal);
		wifiMacLabel = (TextView) findViewById(R.id.textWifiMacNm);
		wifiMacText = (TextView) findViewById(R.id.textWifiMacVal);
		wifiLinkLabel = (TextView) findViewById(R.id.textWifiLinkNm);
		wifiLinkText = (TextView) findViewById(R.id.textWifiLinkVal);
		usedIntText = (TextView) findViewById(R.id.textUsedInt);
		usedRamText = (TextView) findViewById(R.id.textUsedRam);
		usedExtText = (TextView) findViewById(R.id.textUsedExt);
		optimizeButton = (Button) findViewById(R.id.btnOptimize);

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        bssidRow = (View) findViewById(R.id.v14);
        macRow = (View) findViewById(R.id.v15);

		// Runs after cpuCoreText and batteryTotalText are bound. showBatteryCapacity writes into
		// batteryTotalText and also shows a Toast.
		cpuCoreText.setText(getString(R.string.cores) + countCpuCores());
		showBatteryCapacity();

		 glView = new GLSurfaceView(this);
		 glView.setRenderer(new RandomColorRenderer());

		mobileMakeText.setText(Build.MANUFACTURER.toUpperCase() + ", " + Build.MODEL);

		// Looks the running SDK level up in versionNames and pairs the name with the release
		// string, for example KitKat, ver 4.4.
		int version = Build.VERSION.SDK_INT;
		String codeName = "UnKnown";
		if (versionNames.containsKey(version)) {
			codeName = versionNames.get(version);
		}
		androidOsText.setText(codeName + ", ver " + Build.VERSION.RELEASE);

		// Only the first line of /proc/cpuinfo is checked. If it contains aarch64 the CPU is
		// labelled 64-bit, otherwise the 32-bit default stays.
		if (new File("/proc/cpuinfo").exists()) {
			try {
				BufferedReader br = new BufferedReader(new FileReader(
						"/proc/cpuinfo"));
				String aLine = br.readLine();
                if(aLine.contains("aarch64"))
                    cpuBits = "64-bit";
				br.close();
			} catch (IOException e) {
				Log.e("exception", e+"");
			}
		}

		try{
		// Board name, cpuBits and primary ABI; initTelephony later writes the same text again.
		hardwareText.setText(Build.BOARD + " [" + cpuBits + "]\n" + Build.CPU_ABI);

		// Splits the milliseconds since boot, which include deep sleep, into days, hours, minutes
		// and seconds. For example 90061000 ms is 90061 s, then 1501 min and 1 s, then 25 h and 1
		// min, and finally 1 day and 1 hour.
		int seconds = (int) (SystemClock.elapsedRealtime() / 1000);
		int minutes = seconds / 60;
		seconds = seconds % 60;
		int hours = minutes / 60;
		minutes = minutes % 60;
		int days = hours / 24;
		hours = hours % 24;
		upTimeText.setText(days + getString(R.string.days) + hours
				+ getString(R.string.hours) + minutes
				+ getString(R.string.minutes) + seconds
				+ getString(R.string.seconds));

		String networkStatus = getNetworkType(this);
		
        // Takes the WifiManager from the application context. The BSSID, MAC and link speed rows
        // are filled and shown only when getBSSID is non-null.
        WifiManager wifiManager = (WifiManager) getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if(wifiInfo.getBSSID() != null ){
            wifiBssidLabel.setText(R.string.bssid);
            wifiBssidText.setText(wifiInfo.getBSSID());
            bssidRow.setVisibility(View.VISIBLE);
            wifiMacLabel.setText(R.string.macaddress);
            wifiMacText.setText(wifiInfo.getMacAddress());
            macRow.setVisibility(View.VISIBLE);
            wifiLinkLabel.setText(R.string.linkspeed);
            wifiLinkText.setText(Integer.toString(wifiInfo.getLinkSpeed()) + " " + WifiInfo.LINK_SPEED_UNITS);
        }
		networkTypeText.setText(networkStatus);
		/**
		 * Show Local IP Address
		 */
		String ipStr = getIpAddress(true);
		// The IPv4 result goes on the first line and the IPv6 result on a second. Each one falls
		// back to the ip-not-found text on its own.
		ipAddressText.setText(ipStr + " (IPv4)");
		String ipV6Str = getIpAddress(false);
		ipAddressText.append("\n" + ipV6Str + " (IPv6)");
		}catch(android.content.ActivityNotFoundException e){
			Log.e("exception", e+"");
		} catch (SecurityException e){
			Log.e("exception", e + "");
		} catch (NullPointerException e){
			Log.e("exception", e + "");
		}catch (Exception e) {
			Log.e("exception", e+"");
		}

		/**
		 * Show Roaming Status
		 */
		showRoamingStatus();

		/**
		 * Show RAM Usage
		 */
		refreshHandler.postDelayed(new Runnable() {
			// Each tick calls updateRamUsage, which also refreshes availMemMb or savedAvailMem,
			// the before value that the boost dialog relies on.
			public void run() {
				updateRamUsage();
				// Reposting the same runnable makes the refresh repeat until onDestroy removes
				// it. Each pass also starts a new animation thread in updateRamUsage.
				refreshHandler.postDelayed(this, 1000);
			}
		}, 1000);

		/**
		 * Show Internal and External Storage Usage
		 */
		updateStorageUsage();

		/**
		 * Show Screen Details
		 */
		showDisplayInfo(this);

		// On clicking button
		optimizeButton.setOnClickListener(new View.OnClickListener() {
			// Vibrates briefly, then kills other apps' background processes; the freed-memory
			// dialog follows from killBackgroundApps.
			public void onClick(View v) {
				vibrator.vibrate(50);
				killBackgroundApps();
			}
		});

	}

	/**
	 * Kills the background processes of all installed non-system apps except
	 * this one, to free RAM.
	 */
	@SuppressLint("NewApi")
	public void killBackgroundApps() {
		// Skips apps whose FLAG_SYSTEM bit is set and this app's own package, then asks the
		// ActivityManager to kill each remaining package's background processes.
		// killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission. A
		// SecurityException is logged and skips the dialog.
		try {
			final PackageManager pm = getPackageManager();
			// get a list of installed apps.
			List<ApplicationInfo> packages = pm
					.getInstalledApplications(0);
			ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
			String myPackage = getApplicationContext().getPackageName();
			for (ApplicationInfo packageInfo : packages) {
				if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1)
					continue;
				if (packageInfo.packageName.equals(myPackage))
					continue;
				mActivityManager.killBackgroundProcesses(packageInfo.packageName);
			}

			// Runs right after the kill requests, so the memory they freed is measured against the
			// reading from the last RAM refresh.
			showBoostDialog();

		} catch (android.content.ActivityNotFoundException e) {
			Log.e("exception", e + "");
		} catch (SecurityException e){
			Log.e("exception", e + "");
		} catch (NullPointerException e){
			Log.e("exception", e + "");
		}catch (Exception e) {
			Log.e("exception", e + "");
		}
	}

	/**
	 * Show boost RAM dialog
	 */
	@SuppressLint("NewApi")
	public void showBoostDialog() {
		// Resets the shared counter before any animation starts, so the dialog counts up from 0
		// each time.
		boostProgress = 0;
		try { 

			final long gainMb;

			ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
			final ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			int freedMb;
			// Above API 15 this uses ActivityManager.MemoryInfo and availMemMb. API 15 and below
			// go to the /proc/meminfo variant, which uses savedAvailMem instead.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				// Getting MemoryInfo from the ActivityManager
				mActivityManager.getMemoryInfo(mInfo);
				// The gain in MB is the fresh free-memory reading minus the one saved by the last
				// updateRamUsage. For example 1650 MB now against 1530 MB saved gives 120. A
				// result of 0 or less shows the nothing-boosted alert instead of the dialog.
				gainMb = (mInfo.availMem / 1048576L) - availMemMb;
				freedMb = (int) gainMb;

				if (freedMb <= 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setIcon(R.drawable.exclamation_4)
							.setTitle(R.string.alert)
							.setMessage(R.string.msg_boost)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											vibrator.vibrate(50);
											dialog.cancel();
										}
									}).show();
				} else {
					final Dialog dialog = new Dialog(this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.boosted_ram);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					boostedRamText = (TextView) dialog.findViewById(R.id.textBoostedRam);
					rateButton = (Button) dialog.findViewById(R.id.btnrate5);
					laterButton = (Button) dialog.findViewById(R.id.btnlater);
					noAdsButton = (Button) dialog.findViewById(R.id.btnnoads);

					 // Counts boostProgress from 0 to gainMb inclusive on a background thread and
					 // posts each value to uiHandler for the TextView. A gain of 120 means 121
					 // posts 30 ms apart, about 3.6 seconds. shownProgress copies the counter so
					 // each posted Runnable shows its own step.
					 new Thread(new Runnable() {
					 public void run(){
					 while(boostProgress <= gainMb){
							final int shownProgress = boostProgress;
							uiHandler.post(new Runnable() {
								public void run() {
									boostedRamText.setText(String.valueOf(shownProgress));
								}
							});	
								try {
									Thread.sleep(30);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								boostProgress++;
					 		}
						}
					 }).start();	

					rateButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							vibrator.vibrate(50);
							ShareActions.rateApp(DetailsActivity.this);
							dialog.dismiss();
						}
					});

					// Later dismisses the dialog and requests an interstitial that shows itself
					// once it has loaded.
					laterButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							vibrator.vibrate(50);
							showSystemAd();
							dialog.dismiss();
						}
					});

					noAdsButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							vibrator.vibrate(50);
							ShareActions.openProVersion(DetailsActivity.this);
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			} else {
				showBoostDialogFromProcInfo();
			}
		} catch (android.content.ActivityNotFoundException e) {
			Log.e("exception", e + "");
		} catch (SecurityException e){
			Log.e("exception", e+"");
		} catch (NullPointerException e){
			Log.e("exception", e+"");
		}catch (Exception e) {
			Log.e("exception", e+"");
		}
	}

	/**
	 * Show boost dialog from proc info
	 */
	public void showBoostDialogFromProcInfo() {
		// Legacy path for API 15 and below. The freed amount is availableMegs minus savedAvailMem
		// from the last updateRamUsageLegacy pass. If /proc/meminfo does not exist, neither the
		// alert nor the dialog appears.
		boostProgress = 0;
		try {
			final ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
			mActivityManager.getMemoryInfo(mInfo);
			final int availableMegs = (int) (mInfo.availMem / 1048576L);
			final File memInfo = new File("/proc/meminfo");
			BufferedReader reader = null;
			if (memInfo.exists()) {
				try {
					reader = new BufferedReader(new FileReader(memInfo));
					String line;
					while ((line = reader.readLine()) != null) {
						if (line.contains("MemTotal")) {
							// For a line such as MemTotal:   3918000 kB, splitting on " kB" keeps
							// MemTotal:   3918000. The text after the colon is taken and its
							// whitespace removed, leaving 3918000.
							final String completeString = line.split(" kB")[0];
							String stringToSearch = ":";
							int stringPosition = completeString.indexOf(stringToSearch);
							String stringMemory = completeString.substring(stringPosition + 1, completeString.length());
							stringMemory = stringMemory.replaceAll("\\s", "");
							totalMemKb = Integer.parseInt(stringMemory);
						}
					}
					final int freedMb = availableMegs - savedAvailMem;

					if (freedMb <= 0) {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setIcon(R.drawable.exclamation_4)
								.setTitle(R.string.alert)
								.setMessage(R.string.msg_boost)
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int which) {
												vibrator.vibrate(50);
												dialog.cancel();
											}
										}).show();
					} else {

						// Unlike the newer path, this Dialog keeps its title feature; the layout,
						// buttons and counter animation are otherwise the same.
						final Dialog dialog = new Dialog(this);
						dialog.setContentView(R.layout.boosted_ram);
						dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						boostedRamText = (TextView) dialog.findViewById(R.id.textBoostedRam);
						rateButton = (Button) dialog.findViewById(R.id.btnrate5);
						laterButton = (Button) dialog.findViewById(R.id.btnlater);
						noAdsButton = (Button) dialog.findViewById(R.id.btnnoads);

						 // Same counting animation as in showBoostDialog, stepping boostProgress
						 // up to freedMb inclusive.
						 new Thread(new Runnable() {
								 public void run(){
								 while(boostProgress <= freedMb){
										final int shownProgress = boostProgress;
										uiHandler.post(new Runnable() {
											public void run() {
												boostedRamText.setText(String.valueOf(shownProgress));
											}
										});	
											try {
												Thread.sleep(30);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
											boostProgress++;
								 		}
									}
								 }).start();	

						rateButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								vibrator.vibrate(50);
								ShareActions.rateApp(DetailsActivity.this);
								dialog.dismiss();
							}
						});
						laterButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								vibrator.vibrate(50);
								showSystemAd();
								dialog.dismiss();
							}
						});
						noAdsButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								vibrator.vibrate(50);
								ShareActions.openProVersion(DetailsActivity.this);
								dialog.dismiss();
							}
						});
						dialog.show();
					}
					if (reader != null) {
						reader.close();
					}
				} catch (IOException e) {
					Log.e("exception", e+"");
				}
			}
		} catch (android.content.ActivityNotFoundException e) {
			Log.e("exception", e + "");
		} catch (SecurityException e){
			Log.e("exception", e + "");
		} catch (NullPointerException e){
			Log.e("exception", e + "");
		}catch (Exception e) {
			Log.e("exception", e + "");
		}
	}

	/**
	 * To update Internal and External Storage Usage
	 */
	public void updateStorageUsage() {
		// Fills the external card section first, then the internal one. Each part has its own try,
		// so a failure in the first still lets the second run. Sizes are StatFs block counts times
		// block size, widened to long so volumes over 2 GB do not overflow an int.
		try {
            File[] sdcardPaths = ContextCompat.getExternalFilesDirs(
                    DetailsActivity.this, null);
            // getExternalFilesDirs returns one directory per shared storage volume, with null for
            // a volume that isn't available, so a second non-null entry means a secondary volume
            // is mounted. Otherwise the external bar is hidden and the not-found text is shown.
            if ((sdcardPaths.length > 1) && (sdcardPaths[0] != null) && (sdcardPaths[1] != null)) { // in-case of more than 1 sd-cards
				try {
					extProgressBar = (ProgressBar) findViewById(R.id.extBar);
					String extSdTot = findSdMountPoints().toString();
					File extSdCardLoc = new File(extSdTot);
					if (extSdCardLoc == null) {
						try {
							File mediaLoc = new File("/mnt");
							File externalSd = new File("/mnt/extSdCard");
							File internalSd = new File("/mnt/sdcard");

							if (mediaLoc.exists() && mediaLoc.isDirectory()) {
								File[] mediaListing = mediaLoc.listFiles();

								if (mediaListing != null && mediaListing.length > 0) {
									for (File f : mediaListing) {
										if (f.equals(externalSd)) {
											String externalMountPoint = f.getAbsolutePath();

											StatFs externalStat = new StatFs(externalMountPoint);
											long externalFreeSize = externalStat.getBlockSize() * (long) externalStat.getAvailableBlocks();
											long externalBlockSize = externalStat.getBlockSize();
											long externalTotalSize = externalStat.getBlockCount() * externalBlockSize;
											long externalBusySize = externalTotalSize - externalFreeSize;

											if(externalTotalSize > 0) {
												final int externalPercent = (int) ((100 * externalBusySize) / externalTotalSize);
												extProgressBar.setVisibility(View.VISIBLE);
												extProgressBar.setMax(100);
												new Thread(new Runnable() {
													public void run() {
														while (extProgress <= externalPercent) {
															final int shownProgress = extProgress;
															uiHandler.post(new Runnable() {
																public void run() {
																	extProgressBar.setProgress(shownProgress);
																	extPercentText.setText(shownProgress + "%");
																}
															});
															try {
																Thread.sleep(30);
															} catch (InterruptedException e) {
																e.printStackTrace();
															}
															extProgress++;
														}
													}
												}).start();
												usedExtText.setText(formatBytes(externalBusySize));
												externalValueText.setText(getString(R.string.total) + formatBytes(externalTotalSize) + "\n" + getString(R.string.free)
														+ formatBytes(externalFreeSize));
												break;
											} else {
												extProgressBar.setVisibility(View.VISIBLE);
												extProgressBar.setMax(100);
												extProgressBar.setProgress(0);
												externalValueText.setText(R.string.sdnotfound);
												extPercentText.setText(R.string.na);
											}
										} else if(f.equals(internalSd)) {
											String externalMountPoint = f.getAbsolutePath();

											StatFs externalStat = new StatFs(externalMountPoint);
											long externalFreeSize = externalStat.getBlockSize() * (long) externalStat.getAvailableBlocks();
											long externalBlockSize = externalStat.getBlockSize();
											long externalTotalSize = externalStat.getBlockCount() * externalBlockSize;
											long externalBusySize = externalTotalSize - externalFreeSize;

											if(externalTotalSize > 0) {
												final int sdBarPercent = (int) ((100 * externalBusySize) / externalTotalSize);
												extProgressBar.setVisibility(View.VISIBLE);
												extProgressBar.setMax(100);
												new Thread(new Runnable() {
													public void run() {
														while (sdProgress <= sdBarPercent) {
															final int shownProgress = sdProgress;
															uiHandler.post(new Runnable() {
																public void run() {
																	extProgressBar.setProgress(shownProgress);
																	extPercentText.setText(shownProgress + "%");
																}
															});
															try {
																Thread.sleep(30);
															} catch (InterruptedException e) {
																e.printStackTrace();
															}
															sdProgress++;
														}
													}
												}).start();
												usedExtText.setText(formatBytes(externalBusySize));
												externalValueText.setText(getString(R.string.total) + formatBytes(externalTotalSize) + "\n" + getString(R.string.free)
														+ formatBytes(externalFreeSize));
											} else {
												extProgressBar.setVisibility(View.VISIBLE);
												extProgressBar.setMax(100);
												extProgressBar.setProgress(0);
												externalValueText.setText(R.string.sdnotfound);
												extPercentText.setText(R.string.na);
											}
										}
									}
								}
							}
						} catch (NullPointerException e) {
							Log.e("exception", e + "");
						} catch (SecurityException e) {
							Log.e("exception", e + "");
						} catch (IllegalArgumentException e) {
							Log.e("exception", e + "");
						} catch (RuntimeException e) {
							Log.e("exception", e + "");
						} catch (Exception e) {
							Log.e("exception", e + "");
						}
					} else {
						// HashSet.toString gives [] for an empty set, so this branch runs when
						// mount listed no card. It then looks in /mnt for extSdCard or sdcard
						// directly.
						if(findSdMountPoints().toString().contains("[]")) {
							try {
								File mediaLoc = new File("/mnt");
								File externalSd = new File("/mnt/extSdCard");
								File internalSd = new File("/mnt/sdcard");

								if (mediaLoc.exists() && mediaLoc.isDirectory()) {
									File[] mediaListing = mediaLoc.listFiles();

									if (mediaListing != null && mediaListing.length > 0) {
										for (File f : mediaListing) {
											if (f.equals(externalSd)) {
												String externalMountPoint = f.getAbsolutePath();

												StatFs externalStat = new StatFs(externalMountPoint);
												// Free, total and used bytes from StatFs, where used
												// is total minus available. For example 32 GB total
												// with 8 GB free gives 24 GB used and (100 × 24) /
												// 32 = 75 percent.
												long externalFreeSize = externalStat.getBlockSize() * (long) externalStat.getAvailableBlocks();
												long externalBlockSize = externalStat.getBlockSize();
												long externalTotalSize = externalStat.getBlockCount() * externalBlockSize;
												long externalBusySize = externalTotalSize - externalFreeSize;

												if(externalTotalSize > 0) {
													final int externalPercent = (int) ((100 * externalBusySize) / externalTotalSize);
													extProgressBar.setVisibility(View.VISIBLE);
													extProgressBar.setMax(100);
													// Animates extProgress from its current value up to
													// externalPercent on a background thread, one step
													// every 30 ms. The byte texts below are set at once
													// on the main thread.
													new Thread(new Runnable() {
														public void run() {
															while (extProgress <= externalPercent) {
																final int shownProgress = extProgress;
																uiHandler.post(new Runnable() {
																	public void run() {
																		extProgressBar.setProgress(shownProgress);
																		extPercentText.setText(shownProgress + "%");
																	}
																});
																try {
																	Thread.sleep(30);
																} catch (InterruptedException e) {
																	e.printStackTrace();
																}
																extProgress++;
															}
														}
													}).start();
													usedExtText.setText(formatBytes(externalBusySize));
													externalValueText.setText(getString(R.string.total) + formatBytes(externalTotalSize) + "\n" + getString(R.string.free)
															+ formatBytes(externalFreeSize));
													// Once /mnt/extSdCard has a size, the scan stops, so
													// later /mnt entries are not examined.
													break;
												} else {
													// A zero-sized volume shows an empty bar and the
													// not-found and N/A texts.
													extProgressBar.setVisibility(View.VISIBLE);
													extProgressBar.setMax(100);
													extProgressBar.setProgress(0);
													externalValueText.setText(R.string.sdnotfound);
													extPercentText.setText(R.string.na);
												}
											} else if(f.equals(internalSd)) {
												// Same computation for /mnt/sdcard, with sdProgress
												// as its counter. This case has no break, so a later
												// /mnt/extSdCard entry in the listing still gets its
												// turn and writes the same texts.
												String externalMountPoint = f.getAbsolutePath();

												StatFs externalStat = new StatFs(externalMountPoint);
												long externalFreeSize = externalStat.getBlockSize() * (long) externalStat.getAvailableBlocks();
												long externalBlockSize = externalStat.getBlockSize();
												long externalTotalSize = externalStat.getBlockCount() * externalBlockSize;
												long externalBusySize = externalTotalSize - externalFreeSize;

												if(externalTotalSize > 0) {
													final int sdBarPercent = (int) ((100 * externalBusySize) / externalTotalSize);
													extProgressBar.setVisibility(View.VISIBLE);
													extProgressBar.setMax(100);
													new Thread(new Runnable() {
														public void run() {
															while (sdProgress <= sdBarPercent) {
																final int shownProgress = sdProgress;
																uiHandler.post(new Runnable() {
																	public void run() {
																		extProgressBar.setProgress(shownProgress);
																		extPercentText.setText(shownProgress + "%");
																	}
																});
																try {
																	Thread.sleep(30);
																} catch (InterruptedException e) {
																	e.printStackTrace();
																}
																sdProgress++;
															}
														}
													}).start();
													usedExtText.setText(formatBytes(externalBusySize));
													externalValueText.setText(getString(R.string.total) + formatBytes(externalTotalSize) + "\n" + getString(R.string.free)
															+ formatBytes(externalFreeSize));
												} else {
													extProgressBar.setVisibility(View.VISIBLE);
													extProgressBar.setMax(100);
													extProgressBar.setProgress(0);
													externalValueText.setText(R.string.sdnotfound);
													extPercentText.setText(R.string.na);
												}
											}
										}
									}
								}
							} catch (NullPointerException e) {
								Log.e("exception", e + "");
							} catch (SecurityException e) {
								Log.e("exception", e + "");
							} catch (IllegalArgumentException e) {
								Log.e("exception", e + "");
							} catch (RuntimeException e) {
								Log.e("exception", e + "");
							} catch (Exception e) {
								Log.e("exception", e + "");
							}
						} else {
							// Turns the set's text into path segments by splitting on ] and then
							// on /. For [/mnt/media_rw/sdcard1] the pieces are [, mnt, media_rw
							// and sdcard1. Segments containing [, mnt or media are dropped, so
							// only /storage/sdcard1 is tried.
							String[] extSdLocList = (findSdMountPoints().toString()).split("]");
							for(String addLocList : extSdLocList) {
								for(String extSdLocListItem : addLocList.toString().split("/")){
									if(!extSdLocListItem.toLowerCase(Locale.US).contains("[") && !extSdLocListItem.toLowerCase(Locale.US).contains("mnt") && !extSdLocListItem.toLowerCase(Locale.US).contains("media")) {
										File storageDir = new File("/storage");
										File extSdCard = new File("/storage/" + extSdLocListItem);
										if (storageDir.exists() && storageDir.isDirectory()) {
											File[] storageDirFiles = storageDir.listFiles();

											if (storageDirFiles != null && storageDirFiles.length > 0) {
												for (File f : storageDirFiles) {
													// Only the /storage entry equal to the candidate
													// path is measured. break ends the scan of /storage
													// for this segment only; the outer loops over
													// segments keep going.
													if (f.equals(extSdCard)) {
														String externalMountPoint = f.getAbsolutePath();

														StatFs externalStat = new StatFs(externalMountPoint);
														long externalFreeSize = externalStat.getBlockSize() * (long) externalStat.getAvailableBlocks();
														long externalBlockSize = externalStat.getBlockSize();
														long externalTotalSize = externalStat.getBlockCount() * externalBlockSize;
														long externalBusySize = externalTotalSize - externalFreeSize;

														if(externalTotalSize > 0) {
															final int externalPercent = (int) ((100 * externalBusySize) / externalTotalSize);
															extProgressBar.setVisibility(View.VISIBLE);
															extProgressBar.setMax(100);
															new Thread(new Runnable() {
																public void run() {
																	while (extProgress <= externalPercent) {
																		final int shownProgress = extProgress;
																		uiHandler.post(new Runnable() {
																			public void run() {
																				extProgressBar.setProgress(shownProgress);
																				extPercentText.setText(shownProgress + "%");
																			}
																		});
																		try {
																			Thread.sleep(30);
																		} catch (InterruptedException e) {
																			e.printStackTrace();
																		}
																		extProgress++;
																	}
																}
															}).start();
															usedExtText.setText(formatBytes(externalBusySize));
															externalValueText.setText(getString(R.string.total) + formatBytes(externalTotalSize) + "\n" + getString(R.string.free)
																	+ formatBytes(externalFreeSize));
															break;
														} else {
															extProgressBar.setVisibility(View.VISIBLE);
															extProgressBar.setMax(100);
															extProgressBar.setProgress(0);
															externalValueText.setText(R.string.sdnotfound);
															extPercentText.setText(R.string.na);
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				} catch (NullPointerException e) {
					Log.e("exception", e + "");
				} catch (SecurityException e) {
					Log.e("exception", e + "");
				} catch (IllegalArgumentException e) {
					Log.e("exception", e + "");
				} catch (RuntimeException e) {
					Log.e("exception", e + "");
				} catch (Exception e) {
					Log.e("exception", e + "");
				}
			} else {
				try {
					// With no second volume, the bar is hidden and the not-found text is shown.
					extProgressBar = (ProgressBar) findViewById(R.id.extBar);
					extProgressBar.setVisibility(View.INVISIBLE);
					externalValueText.setText(R.string.sdnotfound);
				} catch (NullPointerException e) {
					Log.e("exception", e + "");
				} catch (SecurityException e) {
					Log.e("exception", e + "");
				} catch (IllegalArgumentException e) {
					Log.e("exception", e + "");
				} catch (RuntimeException e) {
					Log.e("exception", e + "");
				} catch (Exception e) {
					Log.e("exception", e + "");
				}
			}

			try {
                // Internal storage is measured on the data partition returned by
                // Environment.getDataDirectory.
                final String internalPath = Environment.getDataDirectory()
                        .getAbsolutePath();

                StatFs internalStat = new StatFs(internalPath);
				long intBlockSize = internalStat.getBlockSize();
				long intAvailSize = internalStat.getAvailableBlocks();
				long totalInternalSize = internalStat.getBlockCount() * intBlockSize;

				long availableInternalSize = intAvailSize * intBlockSize;
				long usedInternalSpace = totalInternalSize - availableInternalSize;
				intProgressBar = (ProgressBar) findViewById(R.id.intBar);
				// The long division happens before the cast, so the float has no fraction: 48 GB
				// used of 64 GB gives (100 × 48) / 64 = 75 and the text 75.0%. The animation
				// thread then overwrites that text step by step with whole numbers. A total of 0
				// throws ArithmeticException, which the RuntimeException handler logs.
				float intBarPercent = (float) ((100 * usedInternalSpace) / totalInternalSize);
				final int internalPercent = (int) intBarPercent;
				intProgressBar.setVisibility(View.VISIBLE);
				intProgressBar.setMax(100);
				new Thread(new Runnable() {
					public void run() {
						while (intProgress <= internalPercent) {
							final int shownProgress = intProgress;
							uiHandler.post(new Runnable() {
								public void run() {
									intProgressBar.setProgress(shownProgress);
									intPercentText.setText(shownProgress + "%");
								}
							});
							try {
								Thread.sleep(30);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							intProgress++;
						}
					}	
				}).start();	
		intPercentText.setText(intBarPercent + "%");
		// formatBytes rejects anything below 1, so a volume with no free bytes throws here. The
		// exception is logged and internalValueText keeps its old text, while the percent and used
		// texts are already set.
		usedIntText.setText(formatBytes(usedInternalSpace));
		internalValueText.setText(getString(R.string.total)
				+ formatBytes(totalInternalSize) + "\n"
				+ getString(R.string.free)
				+ formatBytes(availableInternalSize));
			} catch (NullPointerException e) {
				Log.e("exception", e + "");
			} catch (android.content.ActivityNotFoundException e) {
				Log.e("exception", e + "");
			} catch (IllegalArgumentException e) {
				Log.e("exception", e + "");
			} catch (RuntimeException e) {
				Log.e("exception", e + "");
			} catch (Exception e) {
				Log.e("exception", e + "");
			}
		} catch (NullPointerException e) {
			Log.e("exception", e + "");
		} catch (SecurityException e) {
			Log.e("exception", e + "");
		} catch (IllegalArgumentException e) {
			Log.e("exception", e + "");
		} catch (RuntimeException e) {
			Log.e("exception", e + "");
		} catch (Exception e) {
			Log.e("exception", e+"");
		}
	}
	
	/**
	 * Update RAM usage 
	 */
	public void updateRamUsage() {
		// Called every second by the refresh Runnable. On API 16 and up it reads MemoryInfo, saves
		// free MB into availMemMb for the boost dialog, and animates the RAM bar toward the new
		// percentage. Older versions go to updateRamUsageLegacy.
		try {
			final ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			final ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				// Getting MemoryInfo from the ActivityManager
				mActivityManager.getMemoryInfo(mInfo);

				// Values are in MB after dividing bytes by 1048576. For example 3800 MB total and
				// 1520 MB free give 2280 MB used and (100 × 2280) / 3800 = 60 percent.
				final long availMem = mInfo.availMem / 1048576L;
				availMemMb = availMem;
				final long totalMem = mInfo.totalMem/ 1048576L;
				final long usedMem = totalMem - availMem;
                ramProgressBar = (ProgressBar) findViewById(R.id.ramBar);
                final int ramPercent = (int) ((100 * usedMem) / totalMem);
                ramProgressBar.setVisibility(View.VISIBLE);
                ramProgressBar.setMax(100);
                // Picks the direction from where the last animation left ramProgress: up when it
                // is at or below the new percentage, down otherwise. The up loop ends with
                // ramProgress at ramPercent + 1, so with an unchanged reading the next tick takes
                // the down branch.
                if (ramProgress <= ramPercent) {
                	new Thread(new Runnable() {
                		public void run() {
                			while (ramProgress <= ramPercent) {
                				final int shownProgress = ramProgress;
                				uiHandler.post(new Runnable() {
                					public void run() {
                						ramProgressBar.setProgress(shownProgress);
                						ramPercentText.setText(shownProgress + "%");
                					}
                				});
                				try {
                					Thread.sleep(30);
                				} catch (InterruptedException e) {
                					e.printStackTrace();
                				}
                				ramProgress++;
                			}
                		}	
                	}).start();
                } else {
                	new Thread(new Runnable() {
                		public void run() {
                			// This loop leaves ramProgress one step below the target; the last value
                			// it shows is ramPercent.
                			while (ramProgress >= ramPercent) {
                				final int shownProgress = ramProgress;
                				uiHandler.post(new Runnable() {
                					public void run() {
                						ramProgressBar.setProgress(shownProgress);
                						ramPercentText.setText(shownProgress + "%");
                					}
                				});
                				try {
                					Thread.sleep(30);
                				} catch (InterruptedException e) {
                					e.printStackTrace();
                				}
                				ramProgress--;
                			}
                		}	
                	}).start();
                }
                // The MB texts are set at once on the main thread while the bar catches up in the
                // background.
                usedRamText.setText(usedMem + " MB");
				/*
				 * Show total and free RAM to the user.
				 */
				ramValueText.setText(getString(R.string.total) + totalMem
						+ " MB\n" + getString(R.string.free) + availMem
						+ " MB");
				} else {
					updateRamUsageLegacy();
				}
		} catch (android.content.ActivityNotFoundException e) {
			Log.e("exception", e + "");
		} catch (SecurityException e){
			Log.e("exception", e + "");
		} catch (NullPointerException e){
			Log.e("exception", e + "");
		}catch (Exception e) {
			Log.e("exception", e + "");
		}
	}

	@Override
	protected void onStart() {
		// Runs on every start, so when permission is already granted, telephony setup repeats each
		// time the screen comes back. On Android 6.0 and up, READ_PHONE_STATE is checked at
		// runtime; earlier versions grant it at install, so setup runs directly.
		try {
			super.onStart();
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				int readPhoneStatePermission = checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE);
				final List<String> permissionsList = new ArrayList<String>();
				if(readPhoneStatePermission  != PackageManager.PERMISSION_GRANTED)
					permissionsList.add(android.Manifest.permission.READ_PHONE_STATE);
				else {
					initTelephony();
					showDeviceId();
				}
				// When the permission is missing, an explanation dialog comes first. OK requests
				// it with code 1, handled in onRequestPermissionsResult, and Cancel returns to
				// FirstActivity.
				if (!permissionsList.isEmpty()){
					AlertDialog.Builder alert = new AlertDialog.Builder(this);
					alert.setTitle("Permission Needed");
					alert.setMessage("Please click on ALLOW on coming messages to view the details.");
					alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
                            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
										1);
							}
						}
					});
					alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							openActivity(FirstActivity.class);
							// The qualified form is needed because a plain super inside the
							// anonymous listener would refer to the listener's own superclass.
							DetailsActivity.super.finish();
						}
					});
					alert.create().show();
				}
			} else {
				initTelephony();
				showDeviceId();
			}
		} catch (android.content.ActivityNotFoundException e) {
			Log.e("exception", e+"");
		} catch (SecurityException e){
			Log.e("exception", e+"");
		} catch (NullPointerException e){
			Log.e("exception", e+"");
		}catch (Exception e) {
			Log.e("exception", e+"");
		}
	}

	@Override 
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the shared main menu and swaps in this screen's icons for five of its items.
		getMenuInflater().inflate(R.menu.menu_first, menu);
		menu.findItem(R.id.action_report).setIcon(R.drawable.report_5);
		menu.findItem(R.id.action_rateapp).setIcon(R.drawable.star_3);
		menu.findItem(R.id.menu_settings).setIcon(R.drawable.settings_icon_3);
		menu.findItem(R.id.action_fb).setIcon(R.drawable.fo_logo);
		menu.findItem(R.id.action_whatsapp).setIcon(R.drawable.ws);
		return true;
	}

	/**
	 * All the menu clicks are handled here.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each navigation case vibrates, starts its target and then calls super.finish. That
		// bypasses the overridden finish and its slide-right transition, so the slide-left
		// animation passed in ActivityOptions is the one used.
		switch (item.getItemId()) {
		case android.R.id.home:
			vibrator.vibrate(50);
			openActivity(FirstActivity.class);
			super.finish();
			break;
		case R.id.action_report:
			vibrator.vibrate(50);
			// ActivityOptions.makeCustomAnimation needs API 16, so API 15 and below use a plain
			// startActivity without the custom animation.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				try {
					Intent i = new Intent(DetailsActivity.this,
							ReportActivity.class);
					Bundle bundle = ActivityOptions
							.makeCustomAnimation(DetailsActivity.this,
									R.anim.slide_in_left,
						R.anim.slide_out_left).toBundle();
					startActivity(i, bundle);
					super.finish();
				} catch (Exception e) {
					Log.e("exception", e+"");
				}
			} else {
				Intent i = new Intent(DetailsActivity.this, ReportActivity.class);
				startActivity(i);
				super.finish();
			}
			break;
		case R.id.menu_settings:
			vibrator.vibrate(50);
			// The options interstitial is requested before leaving; it shows itself from its
			// listener only once it has loaded.
			showOptionsAd();
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				try {
					Intent i = new Intent(DetailsActivity.this,
							OptionActivity.class);
					Bundle bundle = ActivityOptions
							.makeCustomAnimation(DetailsActivity.this,
									R.anim.slide_in_left,
									R.anim.slide_out_left)
							.toBundle();
					startActivity(i, bundle);
					super.finish();
				} catch (Exception e) {
					Log.e("exception", e+"");
				}
			} else {
				Intent i = new Intent(DetailsActivity.this, OptionActivity.class);
				startActivity(i);
				super.finish();
			}
			break;
		case R.id.action_rateapp:
			vibrator.vibrate(50);
			ShareActions.rateApp(this);
			break;
		case R.id.action_whatsapp:
			vibrator.vibrate(50);
			ShareActions.shareApp(DetailsActivity.this);
			break;
		case R.id.action_fb:
			vibrator.vibrate(50);
			ShareActions.openFacebook(DetailsActivity.this);
			break;
        case R.id.menu_more_app:
            vibrator.vibrate(50);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                try {
                    Intent i = new Intent(DetailsActivity.this, MoreActivity.class);
                    Bundle bundle = ActivityOptions
                            .makeCustomAnimation(DetailsActivity.this,
                                    R.anim.slide_in_left,
                                    R.anim.slide_out_left).toBundle();
                    startActivity(i, bundle);
                    super.finish();
                } catch (Exception e) {
                    Log.e("exception", e + "");
                }
            } else {
                Intent i = new Intent(DetailsActivity.this, MoreActivity.class);
                startActivity(i);
                super.finish();
            }
            break;
		case R.id.menu_pro:
			vibrator.vibrate(50);
			ShareActions.openProVersion(DetailsActivity.this);
			break;
		case R.id.menu_language:
			vibrator.vibrate(50);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				try {
					Intent i = new Intent(DetailsActivity.this,
							LocaleActivity.class);
					Bundle bundle = ActivityOptions
							.makeCustomAnimation(DetailsActivity.this,
									R.anim.slide_in_left,
									R.anim.slide_out_left).toBundle();
					startActivity(i, bundle);
					super.finish();
				} catch (Exception e) {
					Log.e("exception", e+"");
				}
			} else {
				Intent i = new Intent(DetailsActivity.this, LocaleActivity.class);
				startActivity(i);
				super.finish();
			}
			break;
		case R.id.menu_report:
			vibrator.vibrate(50);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				try {
					Intent i = new Intent(DetailsActivity.this,
							ReportActivity.class);
					Bundle bundle = ActivityOptions
							.makeCustomAnimation(DetailsActivity.this,
									R.anim.slide_in_left,
									R.anim.slide_out_left).toBundle();
					startActivity(i, bundle);
					super.finish();
				} catch (Exception e) {
					Log.e("exception", e+"");
				}
			} else {
				Intent i = new Intent(DetailsActivity.this, ReportActivity.class);
				startActivity(i);
				super.finish();
			}
			break;
		case R.id.menu_about:
			vibrator.vibrate(50);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				try {
					Intent i = new Intent(DetailsActivity.this,
							AboutActivity.class);
					Bundle bundle = ActivityOptions
							.makeCustomAnimation(DetailsActivity.this,
									R.anim.slide_in_left,
									R.anim.slide_out_left).toBundle();
					startActivity(i, bundle);
					super.finish();
				} catch (Exception e) {
					Log.e("exception", e+"");
				}
			} else {
				Intent i = new Intent(DetailsActivity.this, AboutActivity.class);
				startActivity(i);
				super.finish();
			}
			break;
		case R.id.menu_exit:
			vibrator.vibrate(50);
			// Both buttons share exitListener, which tells them apart by the which argument.
			AlertDialog.Builder closeBuilder = new AlertDialog.Builder(this);
			closeBuilder.setMessage(getString(R.string.exitSure));
			closeBuilder.setPositiveButton(getString(R.string.btnOk),
					exitListener);
			closeBuilder.setNegativeButton(getString(R.string.btnCancel),
					exitListener);
			closeBuilder.show();
			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	// OK thanks the user and finishes through the overridden finish, so the screen slides out
	// right; Cancel just closes the dialog.
	DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {

			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				vibrator.vibrate(50);
				Toast.makeText(DetailsActivity.this, getString(R.string.thanksExit),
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

	/********************************************************************************************************/
	static class RandomColorRenderer implements GLSurfaceView.Renderer {
		public static final String logTag = null;
		Random random = new Random();

		/**
		 * Called on the GL thread for every frame; it only clears to the color chosen in
		 * onSurfaceCreated.
		 */
		public void onDrawFrame(GL10 gl) {
			try {
				gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			} catch (android.content.ActivityNotFoundException e) {
				Log.e("exception", e + "");
			} catch (SecurityException e){
				Log.e("exception", e + "");
			} catch (NullPointerException e){
				Log.e("exception", e + "");
			}catch (Exception e) {
				Log.e("exception", e + "");
			} // method is fired every frame
		}

		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			try {
				// Random red, green and blue values between 0 and 1 with full alpha. The renderer,
				// vendor, version and extension strings are logged after that.
				gl.glClearColor(random.nextFloat(), random.nextFloat(),
						random.nextFloat(), 1.0f);
				Log.d("GL", "GL_RENDERER = " + gl.glGetString(GL10.GL_RENDERER));
				Log.d("GL", "GL_VENDOR = " + gl.glGetString(GL10.GL_VENDOR));
				Log.d("GL", "GL_VERSION = " + gl.glGetString(GL10.GL_VERSION));
				Log.i("GL", "GL_EXTENSIONS = "
						+ gl.glGetString(GL10.GL_EXTENSIONS));
			} catch (android.content.ActivityNotFoundException e) {
				Log.e("exception", e + "");
			} catch (SecurityException e){
				Log.e("exception", e + "");
			} catch (NullPointerException e){
				Log.e("exception", e + "");
			}catch (Exception e) {
				Log.e("exception", e + "");
			} // set a random clear color
			// and print GL specific strings
		}

		public void onSurfaceChanged(GL10 gl, int width, int height) {
		}
	}

	private GLSurfaceView glView;
	private String gpuVendor;

	// Renderer that reads the GPU vendor string on the GL thread and passes it through
	// runOnUiThread, because views may only change on the main thread. The vendor then replaces
	// the core-count text.
	private GLSurfaceView.Renderer glRenderer =
			new GLSurfaceView.Renderer() {

				@Override
				public void onSurfaceCreated(GL10 gl, EGLConfig config) {
					try {
						Log.i("gl renderer: ",""+gl.glGetString(GL10.GL_RENDERER));
						Log.i("gl vendor: ",""+gl.glGetString(GL10.GL_VENDOR));
						Log.i("gl version: ",""+gl.glGetString(GL10.GL_VERSION));
						Log.i("gl extensions: ",""+gl.glGetString(GL10.GL_EXTENSIONS));
						gpuVendor = gl.glGetString(GL10.GL_VENDOR);
						runOnUiThread(new Runnable() {
							public void run() {
								cpuCoreText.setText(gpuVendor);
							}
						});
					} catch (android.content.ActivityNotFoundException e) {
						Log.e("exception", e+"");
					} catch (SecurityException e){
						Log.e("exception", e+"");
					} catch (NullPointerException e){
						Log.e("exception", e+"");
					}catch (Exception e) {
						Log.e("exception", e+"");
					}
				}

				@Override
				public void onSurfaceChanged(GL10 gl,
						int width,
						int height) {
				}

				@Override
				public void onDrawFrame(GL10 gl) {
				}
			};

	/********************************************************************************************************/
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		// Signal updates run only while the screen is in the foreground: onResume subscribes and
		// onPause unsubscribes with LISTEN_NONE. Until initTelephony runs, telephonyManager is
		// null and the resulting NullPointerException is logged.
		super.onResume();
		try{
			telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		}catch(NullPointerException e){
			Log.e("exception", e+"");
		}catch(android.content.ActivityNotFoundException e){
			Log.e("exception", e+"");
		} catch (SecurityException e){
			Log.e("exception", e+"");
		}catch (Exception e) {
			Log.e("exception", e+"");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try{
		telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
		}catch(NullPointerException e){
			Log.e("exception", e+"");
		}catch(android.content.ActivityNotFoundException e){
			Log.e("exception", e+"");
		} catch (SecurityException e){
			Log.e("exception", e+"");
		}catch (Exception e) {
			Log.e("exception", e+"");
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the pending RAM refresh so the self-reposting Runnable stops. Passing null as
		// the token removes every callback and message of this handler.
		refreshHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/* To get signal strength */
	private class SignalStrengthListener extends PhoneStateListener {
		
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			try{
			int signalLevel = 0;
			String signalDescription = "";
			super.onSignalStrengthsChanged(signalStrength);
			// The raw asu value is kept as text and shown next to the dBm figure.
			String signalStrengthValue = String.valueOf(signalStrength.getGsmSignalStrength());
            int asu =  signalStrength.getGsmSignalStrength();
            // Converts GSM ASU to dBm as -113 + 2*asu, e.g. an asu of 20 gives -73 dBm. The
            // unknown value 99 has no dBm and is shown as unknown.
            if (asu == 99) {
                signalStrengthText.setText(R.string.unKnown);
                return;
            }
            signalLevel = -113 + 2 * asu;

            // Bands: -70 dBm and above is strong, -79 to -71 very good, -89 to -80 good, -100 to
            // -90 poor, -105 to -101 bad and below -105 worst. For example asu 10 gives -93 dBm,
            // which is poor.
            if (signalLevel >= -70) {
                signalDescription = getString(R.string.strong);
            } else if ((signalLevel < -70) && (signalLevel > -80)) {
                signalDescription = getString(R.string.verygood);
            } else if ((signalLevel <= -80) && (signalLevel > -90)) {
                signalDescription = getString(R.string.good);
             } else if ((signalLevel <= -90) && (signalLevel >= -100)) {
                signalDescription = getString(R.string.poor);
             } else if ((signalLevel < -100) && (signalLevel >= -105)) {
                signalDescription = getString(R.string.bad);
             } else if (signalLevel < -105) {
                signalDescription = getString(R.string.worst);
             }
            signalStrengthText.setText(signalLevel + " dBm  " + signalStrengthValue + " asu (" + signalDescription + ")");
		} catch (android.content.ActivityNotFoundException e) {
			Log.e("exception", e + "");
		} catch (SecurityException e){
			Log.e("exception", e + "");
		} catch (NullPointerException e){
			Log.e("exception", e + "");
		}catch (Exception e) {
			Log.e("exception", e + "");
		}
		}

	}

	/* To get ram usage using proc info */
	public void updateRamUsageLegacy(){
		// Used on API 15 and below. It saves free MB into savedAvailMem for
		// showBoostDialogFromProcInfo and takes the total from /proc/meminfo, because
		// MemoryInfo.totalMem only exists from API 16. If the file is missing, no RAM values are
		// shown.
		try {
		ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
		mActivityManager.getMemoryInfo(mInfo);
		long availRam = mInfo.availMem / 1048576L;
		Log.e("Available: ", ""+availRam);
		final int availableMegs = (int)availRam;
		savedAvailMem = availableMegs;
		final File memInfo = new File("/proc/meminfo");
		BufferedReader reader = null;
		if (memInfo.exists()) {
			try {
				reader = new BufferedReader(new FileReader(memInfo));
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.contains("MemTotal")) {
						final String completeString = line.split(" kB")[0];
						String stringToSearch = ":";
						int stringPosition = completeString.indexOf(stringToSearch);
						String stringMemory = completeString.substring(stringPosition + 1, completeString.length());
						stringMemory = stringMemory.replaceAll("\\s", "");
						totalMemKb = Integer.parseInt(stringMemory);
					}
				}
				// The used memory in kB: total minus free MB × 1024,
				// e.g. 2048000 - 900×1024 = 1126400.
				final int usedMemKb = (totalMemKb - (availableMegs*1024));
				long usedRamMb = usedMemKb / 1024;
				long totalRamMb = totalMemKb / 1024;
				ramProgressBar = (ProgressBar) findViewById(R.id.ramBar);
	                // Integer percent of used memory: 1126400 × 100 / 2048000 = 55. The bar
	                // animation below then runs the same way as in updateRamUsage.
	                final int ramPercent = (int)(usedMemKb*100/totalMemKb);
	                ramProgressBar.setVisibility(View.VISIBLE);
	                ramProgressBar.setMax(100);
	                if (ramProgress <= ramPercent) {
	                	new Thread(new Runnable() {
	                		public void run() {
	                			while (ramProgress <= ramPercent) {
	                				final int shownProgress = ramProgress;
	                				uiHandler.post(new Runnable() {
	                					public void run() {
	                						ramProgressBar.setProgress(shownProgress);
	                						ramPercentText.setText(shownProgress + "%");
	                					}
	                				});
	                				try {
	                					Thread.sleep(30);
	                				} catch (InterruptedException e) {
	                					e.printStackTrace();
	                				}
	                				ramProgress++;
	                			}
	                		}	
	                	}).start();
	                } else {
	                	new Thread(new Runnable() {
	                		public void run() {
	                			while (ramProgress >= ramPercent) {
	                				final int shownProgress = ramProgress;
	                				uiHandler.post(new Runnable() {
	                					public void run() {
	                						ramProgressBar.setProgress(shownProgress);
	                						ramPercentText.setText(shownProgress + "%");
	                					}
	                				});
	                				try {
	                					Thread.sleep(30);
	                				} catch (InterruptedException e) {
	                					e.printStackTrace();
	                				}
	                				ramProgress--;
	                			}
	                		}	
	                	}).start();
	                }
	                usedRamText.setText(usedRamMb + " MB");
					/*
					 * Show total and free RAM to the user.
					 */
					ramValueText.setText(getString(R.string.total) + totalRamMb
							+ " MB\n" + getString(R.string.free) + availableMegs
							+ " MB");
				if (reader != null) {	
					reader.close();
				}
			} catch (IOException e) {
				Log.e("exception", e+"");
			}
		}
		} catch (android.content.ActivityNotFoundException e) {
			Log.e("exception", e+"");
		} catch (SecurityException e){
			Log.e("exception", e+"");
		} catch (NullPointerException e){
			Log.e("exception", e+"");
		}catch (Exception e) {
			Log.e("exception", e+"");
		}
	}

	/**
	 * Initialize telephony details
	 */
	public void initTelephony(){
		// Creates the signal listener and TelephonyManager, shows the line number or the account
		// fallback, then the operator name, and subscribes to signal strengths. getLine1Number can
		// return null, and equals then throws. The NullPointerException handler shows the no-SIM
		// and unknown texts instead. telephonyManager is already set by then, so onResume can
		// still subscribe.
		try{
		signalListener = new SignalStrengthListener();
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String savedSimNumber = telephonyManager.getLine1Number();
		if(savedSimNumber.equals("")){
		showAccountName();
		} else
			dataNetworkText.setText(savedSimNumber);
		String operatorName = telephonyManager.getNetworkOperatorName();
		mobileOperatorText.setText(operatorName.toUpperCase());
		telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		hardwareText.setText(Build.BOARD + " [" + cpuBits + "]\n" + Build.CPU_ABI);

		}catch(NullPointerException e){
			Log.e("Viber Err:", e+"");
			mobileOperatorText.setText(getString(R.string.nosim));
			dataNetworkText.setText(getString(R.string.unKnown));
		}catch(android.content.ActivityNotFoundException e){
			Log.e("exception", e+"");
		} catch (SecurityException e){
			Log.e("exception", e+"");
		} catch (Exception e) {
			Log.e("exception", e+"");
		}
	}
	
	/**
	 * Show Device Id
	 */
	public void showDeviceId(){
		// On Android 6.0 and up, reads the device id of slots 0 and 1 and shows it once if both
		// match, or both on separate lines if they differ. Earlier versions only have the slotless
		// getDeviceId. A null id for slot 0 throws on equals, which is logged and leaves the text
		// unchanged.
		try{
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String savedDeviceId  = telephonyManager.getDeviceId(0);
			String savedDeviceId1 = telephonyManager.getDeviceId(1);
			if(savedDeviceId.equals(savedDeviceId1)){
				imeiText.setText(savedDeviceId);
			} else 
			{	
				String sim1Operator = telephonyManager.getNetworkOperatorName();
				String simConnected = savedDeviceId+"\n"+savedDeviceId1;
				imeiText.setText(simConnected);
			}
		} else {
			String savedDeviceId  = telephonyManager.getDeviceId();
			imeiText.setText(savedDeviceId);
		}
		}catch(SecurityException e){
			Log.e("exception", e+"");
		}catch(IllegalArgumentException e){
			Log.e("exception", e+"");
		}catch(android.content.ActivityNotFoundException e){
			Log.e("exception", e+"");
		}catch(NullPointerException e){
			Log.e("exception", e+"");
		}catch(RuntimeException e){
			Log.e("exception", e+"");
		}catch (Exception e) {
			Log.e("exception", e+"");
		}	
	}

	/**
	 *  Get battery capacity
	 */
	@SuppressWarnings("unused")
	public void showBatteryCapacity(){
		// PowerProfile is an internal platform class reached by reflection: it is built with this
		// Context, then asked for the battery.capacity value. If construction fails, powerProfile
		// stays null, the invoke then throws, and the stack trace is printed with the text left
		// unchanged.
		final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

		Object powerProfile = null;

		try {
			powerProfile = Class.forName(POWER_PROFILE_CLASS).getConstructor(Context.class).newInstance(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try { 
			double batteryCapacity = (Double)Class.forName(POWER_PROFILE_CLASS).getMethod("getAveragePower", String.class).invoke(powerProfile, "battery.capacity");
			// Values under 100 are shown as the generic battery text rather than a capacity.
			// Larger values are rounded to whole mAh, so 3000.0 becomes 3000 mAh. The Toast shows
			// the number in both cases.
			if(batteryCapacity < 100) 
				batteryTotalText.setText(getString(R.string.batteryPower));
			else
				batteryTotalText.setText(String.format("%.0f", batteryCapacity)+" mAh");
			Toast.makeText(this,getString(R.string.batteryCapapcity)+String.format("%.0f", batteryCapacity)+" mAh", Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Interstitial ad
	 */
    InterstitialAd interstitialAd;
	// Each call replaces interstitialAd with a new ad for the system unit and shows it from
	// onAdLoaded. showAdIfLoaded always reads the field, so it works on the latest request.
	public void showSystemAd() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id_banishbhaskar_window_system));
		AdRequest interstitialRequest = new AdRequest.Builder()
				.build();
        interstitialAd.loadAd(interstitialRequest);
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                showAdIfLoaded();
            }
        });
	}

	/**
	 * Show options ad
	 */
	public void showOptionsAd() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id_banishbhaskar_window_options));
		AdRequest interstitialRequest = new AdRequest.Builder()
				.build();
		interstitialAd.loadAd(interstitialRequest);
		interstitialAd.setAdListener(new AdListener(){
			@Override
			public void onAdLoaded() {
				showAdIfLoaded();
			}
		});
	}

	public void showAdIfLoaded() {
		// The check is needed because show only displays an interstitial that has finished
		// loading.
		if (interstitialAd.isLoaded()) {
            interstitialAd.show();
		}
	}

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Code 1 is the READ_PHONE_STATE request from onStart. For each granted entry, telephony
        // and the device id are set up; denials are only printed, leaving the telephony texts at
        // their layout values. Other codes go to the superclass.
        try{
        switch (requestCode) {
            case 1: {
                // Walks permissions and grantResults together by index, so each result is matched
                // with the permission at the same position.
                for (int i = 0, len = permissions.length; i < len; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        initTelephony();
                        showDeviceId();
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
                super.onRequestPermissionsResult(requestCode,
                        permissions, grantResults);
            }
        }
        } catch (android.content.ActivityNotFoundException e) {
            Log.e("exception", e+"");
        } catch (SecurityException e){
            Log.e("exception", e+"");
        } catch (NullPointerException e){
            Log.e("exception", e+"");
        }catch (Exception e) {
            Log.e("exception", e+"");
        }
    }
}
