/*
 * Runs the main battery screen. On creation it reads the current Bluetooth, WiFi, ringer and
 * screen-timeout settings and shows one image per setting. Each image's click handler changes the
 * setting and swaps in the image for the new state. Battery broadcasts go to a
 * BatteryStatusReceiver that writes into the views returned by the getters. Navigation tiles and
 * menu items start other activities, and most of them also finish this one. The optimize button
 * kills background processes and uses a 59-second window, kept in lastOptimizeTime,
 * lastOptimizeClick and two flags, to choose between a progress popup and an alert. On API 23 and
 * up, brightness and timeout changes first check canWrite and send the user to the system
 * write-settings screen when it is false.
 */
package com.jaldenia.batterysaver;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldenia.batterysaver.service.BatteryBootService;
import com.jaldenia.batterysaver.service.BatteryService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Activities opened from here get a custom slide animation when SDK_INT is above
 * ICE_CREAM_SANDWICH_MR1 (API 16 and up), and a plain start below that.
 */
public class FirstActivity extends AppCompatActivity {

	/**
	 * Each view is set by findViewById in onCreate and stays null until that lookup runs; the
	 * battery receiver reads them through the getters.
	 */
	private TextView levelText, healthStatusText, batteryStatusText, batteryTempText, voltText, techText,
			timeFullText, chargingStatusText,
			batteryCapacityText, standbyText, phoneCallText, mobileDataText,
			wifiText, moviesText, musicText, batteryTempFText;
	/**
	 * Each setting has one image per state. The handlers keep exactly one image of a group VISIBLE
	 * and the rest INVISIBLE, and the visible image is the one the user taps to change the
	 * setting.
	 */
	private ImageView batteryStateImage, chargeSymbolImage, bluetoothOnImage, bluetoothOffImage, wifiOnImage,
			wifiOffImage, soundOnImage, soundMuteImage, soundVibrateImage, brightnessImage, timeout15SecImage,
			timeout30SecImage, timeout1MinImage, timeout2MinImage, timeout10MinImage, timeout30MinImage;

	/**
	 * Tiles that open other screens; their click handlers are wired in onCreate.
	 */
	LinearLayout chargeLayout, systemLayout, localeLayout, usageLayout;
	Vibrator vibrator;
	Animation rotateClockwiseAnim, rotateAnticlockwiseAnim, fadeInAnim, fadeOutAnim;
	FloatingActionButton shareFab, crossFab, facebookFab, whatsappFab;
	Animation fabOpenAnim, fabCloseAnim;
	Button optimizeButton;
	LinearLayout modesLayout, rankLayout;
	Date lastOptimizeTime;
	/**
	 * True while the Facebook and WhatsApp buttons are shown and clickable. Every handler that
	 * collapses the menu resets it, so the share and cross buttons keep matching states; it is a
	 * boxed Boolean read through auto-unboxing.
	 */
	Boolean fabExpanded = false;

	private BatteryStatusReceiver batteryReceiver;
	/**
	 * Time of the back press that opened the current exit window. Starting at 0 puts the first
	 * press outside the 4000 ms window, so that press shows the snackbar.
	 */
	private long lastBackPressTime = 0;
	private FirstLevelAnimator levelAnimator;
	/**
	 * Brightness from 0 to 255, shared by the seek bar listeners: onProgressChanged stores it and
	 * onStopTrackingTouch writes it. Any progress of 20 or less is stored as 20.
	 */
	private int brightness;
	/**
	 * Screen-off timeout in milliseconds, read in onCreate; it defaults to 300000 (5 min) when the
	 * setting is missing.
	 */
	int screenTimeout = 0;
	/**
	 * window and contentResolver are cached in showBrightnessDialog so the seek bar listener can
	 * use them after the dialog opens.
	 */
	private Window window;
	private ContentResolver contentResolver;
	/**
	 * Replaced by a new instance on each showOptionsAd call; showLoadedAd reads whichever instance
	 * is current.
	 */
	private InterstitialAd interstitialAd;
	/**
	 * True until the first optimize click, which shows the progress popup without checking the
	 * 59-second window.
	 */
	boolean firstOptimize = true;
	/**
	 * When true, the next repeat click moves the baseline to the previous click time. An alert
	 * clears it, so further clicks inside the window keep measuring from the same baseline.
	 */
	boolean optimizeAlertPending = true;
	/**
	 * Time of the latest optimize click; it becomes the new baseline when optimizeAlertPending is
	 * true.
	 */
	private Date lastOptimizeClick = new Date();
	/**
	 * Milliseconds the optimize progress dialog stays up before PopUpAssociation opens.
	 */
	private static int optimizeDelay = 2000;
	

	/**
	 * Shared by both buttons of the exit dialog. BUTTON_POSITIVE finishes the activity,
	 * BUTTON_NEGATIVE only cancels the dialog, and any other value does nothing.
	 */
	DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			switch (which)
			{

				case DialogInterface.BUTTON_POSITIVE:
					vibrator.vibrate(50);
					Toast.makeText(FirstActivity.this, getString(R.string.thanksExit), Toast.LENGTH_SHORT).show();
					FirstActivity.this.finish();
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					vibrator.vibrate(50);
					dialog.cancel();
					break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A failure while inflating the layout or loading the banner is only logged, and onCreate
		// continues. If setContentView failed, every later findViewById returns null and the
		// NullPointerException lands in whichever handler is running.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_first);

			AdView adView = (AdView) findViewById(R.id.adView);
			// Banner request built with default parameters.
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		} catch (IllegalStateException e) {
			Log.e("exception", "" + e);
		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch(RuntimeException e) {
			Log.e("exception", "" + e);
		} catch (Exception e) {
			Log.e("exception", "" + e);
		} catch (Throwable e) {
			Log.e("exception", "" + e);
			e.printStackTrace();
		}

		// levelAnimator and the receiver are created after setContentView so the receiver can reach
		// the views through the getters below.
		levelAnimator = new FirstLevelAnimator(this);
		// The receiver is built before the view fields are filled below and is registered only at
		// the end of onCreate, so its first broadcast finds the views already set.
		batteryReceiver = new BatteryStatusReceiver(this, levelAnimator);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		// The null check protects only setSupportActionBar; the reflection block below still
		// dereferences toolbar and falls into its NullPointerException catch when the toolbar is
		// missing.
		if (toolbar != null) {
			toolbar.setTitle(getString(R.string.app_name));
			this.setSupportActionBar(toolbar);
		}

		/* Making a marquee of an Action Bar text in Android */
		try {

			// Reads Toolbar's private title view by reflection. If the field does not exist or
			// cannot be accessed, the empty catch leaves the standard title in place.
			Field f = toolbar.getClass().getDeclaredField("mTitleTextView");
			f.setAccessible(true);
			TextView titleTextView = (TextView) f.get(toolbar);
			titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			titleTextView.setFocusable(true);
			titleTextView.setFocusableInTouchMode(true);
			// A marquee scrolls only while the TextView is selected or focused, so the view is
			// made focusable, focused and selected here.
			titleTextView.requestFocus();
			titleTextView.setSingleLine(true);
			titleTextView.setSelected(true);
			// -1 repeats the marquee without limit.
			titleTextView.setMarqueeRepeatLimit(-1);
			titleTextView.setText(getString(R.string.app_name));

		} catch(NoSuchFieldException | IllegalAccessException e) {
			
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		} catch (IllegalStateException e) {
			Log.e("exception", "" + e);
		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch(RuntimeException e) {
			Log.e("exception", "" + e);
		} catch (Exception e) {
			Log.e("exception", "" + e);
		} catch (Throwable e) {
			Log.e("exception", "" + e);
			e.printStackTrace();
		}

		StartupHelper.init(this);
		levelText = (TextView) findViewById(R.id.textViewLevel);
		batteryStatusText = (TextView) findViewById(R.id.textBatteryStatus);
		healthStatusText = (TextView) findViewById(R.id.textViewHealthStatusValue);
		voltText = (TextView) findViewById(R.id.textViewBatteryVoltValue);
		batteryTempText = (TextView) findViewById(R.id.textViewBatteryTempValue);
		batteryTempFText = (TextView) findViewById(R.id.textViewBatteryTempValueF);
		techText = (TextView) findViewById(R.id.textViewBatteryTechValue);
		timeFullText = (TextView) findViewById(R.id.textViewTimeFull);
		chargingStatusText = (TextView) findViewById(R.id.textChargingStatus);
		batteryStateImage = (ImageView) findViewById(R.id.imageViewBatteryState);
		chargeSymbolImage = (ImageView) findViewById(R.id.imageViewChargeSymbol);
		brightnessImage = (ImageView) findViewById(R.id.imageBrightness);
		bluetoothOnImage = (ImageView) findViewById(R.id.imageBluetoothOn);
		bluetoothOffImage = (ImageView) findViewById(R.id.imageBluetoothOff);
		wifiOnImage = (ImageView) findViewById(R.id.imageWiFiOn);
		wifiOffImage = (ImageView) findViewById(R.id.imageWiFiOff);
		soundOnImage = (ImageView) findViewById(R.id.imageSound);
		soundMuteImage = (ImageView) findViewById(R.id.imageMute);
		soundVibrateImage = (ImageView) findViewById(R.id.imageVibrate);
		timeout15SecImage = (ImageView) findViewById(R.id.sec15);
		timeout30SecImage = (ImageView) findViewById(R.id.sec30);
		timeout1MinImage = (ImageView) findViewById(R.id.min1);
		timeout2MinImage = (ImageView) findViewById(R.id.min2);
		timeout10MinImage = (ImageView) findViewById(R.id.min10);
		timeout30MinImage = (ImageView) findViewById(R.id.min30);

		// Battery Usage
		batteryCapacityText = (TextView) findViewById(R.id.textViewBatteryCapacityVal);
		standbyText = (TextView) findViewById(R.id.textStandby);
		phoneCallText = (TextView) findViewById(R.id.textPhoneCall);
		mobileDataText = (TextView) findViewById(R.id.textMobileData);
		wifiText = (TextView) findViewById(R.id.textWifi);
		moviesText = (TextView) findViewById(R.id.textMovies);
		musicText = (TextView) findViewById(R.id.textMusic);
		modesLayout = (LinearLayout) findViewById(R.id.linearLayoutModes);
		rankLayout = (LinearLayout) findViewById(R.id.linearLayoutRank);
		chargeLayout = (LinearLayout) findViewById(R.id.linearLayoutCharge);
		systemLayout = (LinearLayout) findViewById(R.id.linearLayoutSystem);
		localeLayout = (LinearLayout) findViewById(R.id.linearLayoutLocale);
		usageLayout = (LinearLayout) findViewById(R.id.linearLayoutUsage);
		optimizeButton = (Button) findViewById(R.id.btnOptimize);

		// Floating Action Menu
		shareFab = (FloatingActionButton) findViewById(R.id.fabshare);
		crossFab = (FloatingActionButton) findViewById(R.id.fabcross);
		facebookFab = (FloatingActionButton) findViewById(R.id.fab_fb);
		whatsappFab = (FloatingActionButton) findViewById(R.id.fab_whatsapp);

		// Floating Action Animation
		fabOpenAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
		fabCloseAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
		rotateClockwiseAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
		rotateAnticlockwiseAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_anticlockwise);
		fadeInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
		fadeOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
		// The share button plays its open animation once at startup; the cross and the two share
		// targets stay as the layout defines them until the menu is toggled.
		shareFab.startAnimation(fabOpenAnim);

		// Toggles the share menu. Expanding plays the open animation on Facebook, WhatsApp and the
		// cross and the close animation on share; collapsing reverses this. Clickability follows
		// visibility so hidden buttons take no taps.
		shareFab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if(fabExpanded) 
					{
						vibrator.vibrate(50);
						facebookFab.startAnimation(fabCloseAnim);
						whatsappFab.startAnimation(fabCloseAnim);
						shareFab.startAnimation(fabOpenAnim);
						crossFab.startAnimation(fabCloseAnim);
						facebookFab.setClickable(false);
						whatsappFab.setClickable(false);
						fabExpanded = false;
					} 
					else 
					{
						vibrator.vibrate(50);
						facebookFab.startAnimation(fabOpenAnim);
						whatsappFab.startAnimation(fabOpenAnim);
						shareFab.startAnimation(fabCloseAnim);
						crossFab.startAnimation(fabOpenAnim);
						facebookFab.setClickable(true);
						whatsappFab.setClickable(true);
						fabExpanded = true;
					}
				} catch(Exception e) { }
			}
		});
	
		// Same toggle as the share button, with the cross and share animations started in the
		// other order, so either button flips fabExpanded.
		crossFab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if(fabExpanded) 
					{
						vibrator.vibrate(50);
						facebookFab.startAnimation(fabCloseAnim);
						whatsappFab.startAnimation(fabCloseAnim);
						crossFab.startAnimation(fabCloseAnim);
						shareFab.startAnimation(fabOpenAnim);
						facebookFab.setClickable(false);
						whatsappFab.setClickable(false);
						fabExpanded = false;
					} 
					else 
					{
						vibrator.vibrate(50);
						facebookFab.startAnimation(fabOpenAnim);
						whatsappFab.startAnimation(fabOpenAnim);
						crossFab.startAnimation(fabOpenAnim);
						shareFab.startAnimation(fabCloseAnim);
						facebookFab.setClickable(true);
						whatsappFab.setClickable(true);
						fabExpanded = true;
					}
				} catch(Exception e) { }
			}
		});

		// The menu collapses before the share action runs, so it is already closed when the user
		// comes back.
		whatsappFab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vibrator.vibrate(50);
				// The menu collapses before sharing, and the hidden buttons become unclickable.
				if(fabExpanded) {
					facebookFab.startAnimation(fabCloseAnim);
					whatsappFab.startAnimation(fabCloseAnim);
					shareFab.startAnimation(fabOpenAnim);
					crossFab.startAnimation(fabCloseAnim);
					facebookFab.setClickable(false);
					whatsappFab.setClickable(false);
					fabExpanded = false;
				}
				ShareActions.shareApp(FirstActivity.this);
			}
		});

		// Same pattern as WhatsApp: the menu collapses before the Facebook action runs.
		facebookFab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vibrator.vibrate(50);
				if(fabExpanded) {
					facebookFab.startAnimation(fabCloseAnim);
					whatsappFab.startAnimation(fabCloseAnim);
					shareFab.startAnimation(fabOpenAnim);
					crossFab.startAnimation(fabCloseAnim);
					facebookFab.setClickable(false);
					whatsappFab.setClickable(false);
					fabExpanded = false;
				}
				ShareActions.openFacebook(FirstActivity.this);
			}
		});

		// On API 16 and up, a failing start is only logged and this activity stays open. Below
		// that, openActivityAndFinish already calls finish, then super.finish runs as well.
		modesLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vibrator.vibrate(50);
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					try {
						Intent intent = new Intent(FirstActivity.this, ModesActivity.class);
						Bundle bundle = ActivityOptions.makeCustomAnimation(FirstActivity.this, R.anim.slide_in_left,
								R.anim.slide_out_left).toBundle();
						FirstActivity.this.startActivity(intent, bundle);
						FirstActivity.super.finish();
					} catch (Exception e) {
						Log.e("exception", "" + e);
					}
				} else {
					openActivityAndFinish(ModesActivity.class);
					FirstActivity.super.finish();
				}
			}
		});

		// Opens AppKillActivity the same way the modes tile opens ModesActivity.
		rankLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vibrator.vibrate(50);
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					try {
						Intent intent = new Intent(FirstActivity.this, AppKillActivity.class);
						Bundle bundle = ActivityOptions.makeCustomAnimation(FirstActivity.this, R.anim.slide_in_left,
								R.anim.slide_out_left).toBundle();
						FirstActivity.this.startActivity(intent, bundle);
						FirstActivity.super.finish();
					} catch (Exception e) {
						Log.e("exception", "" + e);
					}
				} else {
					openActivityAndFinish(AppKillActivity.class);
					FirstActivity.super.finish();
				}
			}
		});

		// Opens ChargeScreenActivity with the same API split and finish behavior as the other
		// tiles.
		chargeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vibrator.vibrate(50);
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					try {
						Intent intent = new Intent(FirstActivity.this, ChargeScreenActivity.class);
						Bundle bundle = ActivityOptions.makeCustomAnimation(FirstActivity.this, R.anim.slide_in_left,
								R.anim.slide_out_left).toBundle();
						FirstActivity.this.startActivity(intent, bundle);
						FirstActivity.super.finish();
					} catch (Exception e) {
						Log.e("exception", "" + e);
					}
				} else {
					openActivityAndFinish(ChargeScreenActivity.class);
					FirstActivity.super.finish();
				}
			}
		});

		// Opens DetailsActivity with the same API split and finish behavior.
		systemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vibrator.vibrate(50);
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					try {
						Intent intent = new Intent(FirstActivity.this, DetailsActivity.class);
						Bundle bundle = ActivityOptions.makeCustomAnimation(FirstActivity.this, R.anim.slide_in_left,
								R.anim.slide_out_left).toBundle();
						FirstActivity.this.startActivity(intent, bundle);
						FirstActivity.super.finish();
					} catch (Exception e) {
						Log.e("exception", "" + e);
					}
				} else {
					openActivityAndFinish(DetailsActivity.class);
					FirstActivity.super.finish();
				}
			}
		});

		// Opens LocaleActivity; the menu_language item opens the same screen.
		localeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vibrator.vibrate(50);
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					try {
						Intent intent = new Intent(FirstActivity.this, LocaleActivity.class);
						Bundle bundle = ActivityOptions.makeCustomAnimation(FirstActivity.this, R.anim.slide_in_left,
								R.anim.slide_out_left).toBundle();
						FirstActivity.this.startActivity(intent, bundle);
						FirstActivity.super.finish();
					} catch (Exception e) {
						Log.e("exception", "" + e);
					}
				} else {
					openActivityAndFinish(LocaleActivity.class);
					FirstActivity.super.finish();
				}
			}
		});

		// Opens the system power-usage summary and, unlike the other tiles, does not finish, so
		// Back returns here.
		usageLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vibrator.vibrate(50);
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					try {
						// If no activity handles ACTION_POWER_USAGE_SUMMARY, the API 16+ path logs
						// the exception; the pre-16 path has no catch in this handler.
						Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
						Bundle bundle = ActivityOptions.makeCustomAnimation(FirstActivity.this, R.anim.slide_in_left,
								R.anim.slide_out_left).toBundle();
						FirstActivity.this.startActivity(intent, bundle);
					} catch (Exception e) {
						Log.e("exception", "" + e);
					}
				} else {
					Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
					startActivity(intent);
				}
			}
		});

		// Assigned Action for Optimize button
		optimizeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Trace with clicks at 0 s, 30 s, 70 s and 80 s. The 0 s click is the first, so it
				// shows progress and sets the baseline to 0. At 30 s, pending is true, so the
				// baseline becomes 0 and the 30 s gap raises the alert, clearing pending. At 70 s
				// the baseline stays 0 and the gap is 70 s, so progress shows and pending is set
				// again. At 80 s the baseline moves to 70 and the 10 s gap raises the alert.
				try {
					vibrator.vibrate(50);
					long diff;
					if(fabExpanded) {
						facebookFab.startAnimation(fabCloseAnim);
						whatsappFab.startAnimation(fabCloseAnim);
						shareFab.startAnimation(fabOpenAnim);
						crossFab.startAnimation(fabCloseAnim);
						facebookFab.setClickable(false);
						whatsappFab.setClickable(false);
						fabExpanded = false;
					}
					// Runs on every click before the window check, so processes are killed even
					// when only the alert is shown.
					killBackgroundApps();
					if (firstOptimize) {
						// Sets both the baseline and the last-click time to now, so the next click
						// measures from this one.
						lastOptimizeTime = new Date(System.currentTimeMillis());
						lastOptimizeClick = new Date(System.currentTimeMillis());
						Date currentTime = new Date(System.currentTimeMillis());
						diff = currentTime.getTime() - lastOptimizeTime.getTime();
						long diffSeconds = diff / 1000 % 60;
						long diffMinutes = diff / (60 * 1000) % 60;
						long diffHours = diff / (60 * 60 * 1000);

						// Indeterminate dialog with an empty title; only the delayed runnable
						// below dismisses it, after optimizeDelay.
						final ProgressDialog pd = ProgressDialog.show(FirstActivity.this, "",
								getString(R.string.waitOptomize), true);
						try {
							// A Handler created on the UI thread posts the runnable back to that
							// thread, so pd.dismiss and startActivity run where the views live.
							final Handler handler = new Handler();
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									try {
										pd.dismiss();
										// PopUpAssociation is started without finishing this
										// activity, so it is shown on top of this screen.
										if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
											try {
												Intent intent = new Intent(FirstActivity.this,
														PopUpAssociation.class);
												Bundle bundle = ActivityOptions.makeCustomAnimation(FirstActivity.this,
														R.anim.slide_in_left, R.anim.slide_out_left).toBundle();
												FirstActivity.this.startActivity(intent, bundle);
											} catch (Exception e) {
												Log.e("exception", "" + e);
											}
										} else {
											Intent intent = new Intent(FirstActivity.this, PopUpAssociation.class);
											startActivity(intent);
										}
									} catch(IllegalArgumentException e) {
										Log.e("exception", "" + e);
									} catch (NullPointerException e) {
										Log.e("exception", "" + e);
									} catch (SecurityException e) {
										Log.e("exception", "" + e);
									} catch (RuntimeException e) {
										Log.e("exception", "" + e);
									} catch (Exception e) {
										Log.e("exception", "" + e);
									} catch (Throwable e) {
										Log.e("exception", "" + e);
										e.printStackTrace();
									}
								}
							}, optimizeDelay);
						} catch(IllegalArgumentException e) {
							Log.e("exception", "" + e);
						} catch (NullPointerException e) {
							Log.e("exception", "" + e);
						} catch (RuntimeException e) {
							Log.e("exception", "" + e);
						} catch (Exception e) {
							Log.e("exception", "" + e);
						} catch (Throwable e) {
							Log.e("exception", "" + e);
							e.printStackTrace();
						}
						
						// Cleared after scheduling, so every later click takes the window-checked
						// branch.
						firstOptimize = false;
					} else {
						if (optimizeAlertPending) {
							// Moves the baseline to the previous click only when the last outcome
							// was progress or this is the first repeat; after an alert the
							// baseline stays, so the window does not slide with each tap.
							lastOptimizeTime = lastOptimizeClick;
						}
						lastOptimizeClick = new Date(System.currentTimeMillis());
						Date currentTime = new Date(System.currentTimeMillis());
						diff = currentTime.getTime() - lastOptimizeTime.getTime();
						// Integer division gives whole seconds: a 59.9 s gap gives 59 and still
						// alerts, while 60.0 s gives 60 and shows progress.
						if (diff / 1000 <= 59) {
							new AlertDialog.Builder(FirstActivity.this)
									.setIcon(R.drawable.exclamation_4)
									.setTitle(getString(R.string.alert))
									.setMessage(getString(R.string.alertOptimize))
									.setPositiveButton("OK", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
											dialog.cancel();
										}
									}).show();
							// Keeps the current baseline for the next click; see the trace at the
							// top of this handler.
							optimizeAlertPending = false;
						} else {
							// Same delayed progress-then-popup sequence as the first click.
							final ProgressDialog pd = ProgressDialog.show(FirstActivity.this, "",
									getString(R.string.waitOptomize), true);
							try {
								final Handler handler = new Handler();
								handler.postDelayed(new Runnable() {

									@Override
									public void run() {
										try {
											pd.dismiss();
											if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
												try {
													Intent intent = new Intent(FirstActivity.this,
															PopUpAssociation.class);
													Bundle bundle = ActivityOptions.makeCustomAnimation(FirstActivity.this,
															R.anim.slide_in_left, R.anim.slide_out_left).toBundle();
													FirstActivity.this.startActivity(intent, bundle);
												} catch (Exception e) {
													Log.e("exception", "" + e);
												}
											} else {
												Intent intent = new Intent(FirstActivity.this, PopUpAssociation.class);
												startActivity(intent);
											}
										} catch(IllegalArgumentException e) {
											Log.e("exception", "" + e);
										} catch (NullPointerException e) {
											Log.e("exception", "" + e);
										} catch (SecurityException e) {
											Log.e("exception", "" + e);
										} catch (RuntimeException e) {
											Log.e("exception", "" + e);
										} catch (Exception e) {
											Log.e("exception", "" + e);
										} catch (Throwable e) {
											Log.e("exception", "" + e);
											e.printStackTrace();
										}
									}
								}, optimizeDelay);
							} catch(IllegalArgumentException e) {
								Log.e("exception", "" + e);
							} catch (NullPointerException e) {
								Log.e("exception", "" + e);
							} catch (SecurityException e) {
								Log.e("exception", "" + e);
							} catch (RuntimeException e) {
								Log.e("exception", "" + e);
							} catch (Exception e) {
								Log.e("exception", "" + e);
							} catch (Throwable e) {
								Log.e("exception", "" + e);
								e.printStackTrace();
							}
							
							// The next click will take its baseline from this click.
							optimizeAlertPending = true;
						}

					}
				} catch(IllegalArgumentException e) {
					Log.e("exception", "" + e);
				} catch (SecurityException e) {
					Log.e("exception", "" + e);
				} catch (NullPointerException e) {
					Log.e("exception", "" + e);
				} catch (RuntimeException e) {
					Log.e("exception", "" + e);
				} catch (Exception e) {
					Log.e("exception", "" + e);
				}
			}
		});

		try {
			// getDefaultAdapter returns null on hardware without Bluetooth. The
			// NullPointerException is then logged and both Bluetooth images keep their layout
			// visibility.
			boolean bluetoothEnabled = BluetoothAdapter.getDefaultAdapter().isEnabled();
			if (!bluetoothEnabled) {
				bluetoothOnImage.setVisibility(View.INVISIBLE);
				bluetoothOffImage.setVisibility(View.VISIBLE);
				bluetoothOffImage.setImageResource(R.drawable.blutooth_off);
			} else if (bluetoothEnabled) {
				bluetoothOffImage.setVisibility(View.INVISIBLE);
				bluetoothOnImage.setVisibility(View.VISIBLE);
				bluetoothOnImage.setImageResource(R.drawable.blutooth_on);
			}
		
		} catch(NullPointerException e) {
			Log.e("exception", "" + e);
		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch(Exception e) {
			Log.e("exception", "" + e);
		}

		try {
			// WifiManager is taken from the application context rather than the activity.
			boolean wifiEnabled = ((WifiManager) getApplication().getApplicationContext().getSystemService(WIFI_SERVICE)).isWifiEnabled();
			if (!wifiEnabled) {
				wifiOnImage.setVisibility(View.INVISIBLE);
				wifiOffImage.setVisibility(View.VISIBLE);
				wifiOffImage.setImageResource(R.drawable.wifi_off);
			} else if (wifiEnabled) {
				wifiOffImage.setVisibility(View.INVISIBLE);
				wifiOnImage.setVisibility(View.VISIBLE);
				wifiOnImage.setImageResource(R.drawable.wifi_on);
			}

		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch(NullPointerException e) {
			Log.e("exception", "" + e);
		} catch(Exception e) {
			Log.e("exception", "" + e);
		}

		try {
			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			// Only the three listed ringer modes change the images; any other value leaves them as
			// the layout defines them.
			switch (audioManager.getRingerMode()) {
			case AudioManager.RINGER_MODE_NORMAL:

				soundVibrateImage.setVisibility(View.INVISIBLE);
				soundMuteImage.setVisibility(View.INVISIBLE);
				soundOnImage.setVisibility(View.VISIBLE);
				soundOnImage.setImageResource(R.drawable.sound_on2);

				break;
			case AudioManager.RINGER_MODE_SILENT:

				soundOnImage.setVisibility(View.INVISIBLE);
				soundVibrateImage.setVisibility(View.INVISIBLE);
				soundMuteImage.setVisibility(View.VISIBLE);
				soundMuteImage.setImageResource(R.drawable.sound_mute1);

				break;
			case AudioManager.RINGER_MODE_VIBRATE:

				soundOnImage.setVisibility(View.INVISIBLE);
				soundMuteImage.setVisibility(View.INVISIBLE);
				soundVibrateImage.setVisibility(View.VISIBLE);
				soundVibrateImage.setImageResource(R.drawable.sound_vibrate1);

				break;
			}

		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		} catch (RuntimeException e) {
			Log.e("exception", "" + e);
		} catch (Exception e) {
			Log.e("exception", "" + e);
		}
			
		try {

			// Falls back to 300000 ms when the setting is absent. The value must equal one of the
			// six cases exactly; anything else goes to default.
			screenTimeout = android.provider.Settings.System.getInt(getContentResolver(),
					android.provider.Settings.System.SCREEN_OFF_TIMEOUT,
					1000 * 60 * 5);
			switch (screenTimeout) {
			case 15000:

				timeout30SecImage.setVisibility(View.INVISIBLE);
				timeout1MinImage.setVisibility(View.INVISIBLE);
				timeout2MinImage.setVisibility(View.INVISIBLE);
				timeout10MinImage.setVisibility(View.INVISIBLE);
				timeout30MinImage.setVisibility(View.INVISIBLE);
				timeout15SecImage.setVisibility(View.VISIBLE);
				timeout15SecImage.setImageResource(R.drawable.ss15);

				break;

			case 30000:

				timeout15SecImage.setVisibility(View.INVISIBLE);
				timeout1MinImage.setVisibility(View.INVISIBLE);
				timeout2MinImage.setVisibility(View.INVISIBLE);
				timeout10MinImage.setVisibility(View.INVISIBLE);
				timeout30MinImage.setVisibility(View.INVISIBLE);
				timeout30SecImage.setVisibility(View.VISIBLE);
				timeout30SecImage.setImageResource(R.drawable.ss30);

				break;

			case 60000:

				timeout15SecImage.setVisibility(View.INVISIBLE);
				timeout30SecImage.setVisibility(View.INVISIBLE);
				timeout2MinImage.setVisibility(View.INVISIBLE);
				timeout10MinImage.setVisibility(View.INVISIBLE);
				timeout30MinImage.setVisibility(View.INVISIBLE);
				timeout1MinImage.setVisibility(View.VISIBLE);
				timeout1MinImage.setImageResource(R.drawable.mm1);

				break;

			case 120000:

				timeout15SecImage.setVisibility(View.INVISIBLE);
				timeout30SecImage.setVisibility(View.INVISIBLE);
				timeout1MinImage.setVisibility(View.INVISIBLE);
				timeout10MinImage.setVisibility(View.INVISIBLE);
				timeout30MinImage.setVisibility(View.INVISIBLE);
				timeout2MinImage.setVisibility(View.VISIBLE);
				timeout2MinImage.setImageResource(R.drawable.mm2);

				break;

			case 600000:

				timeout15SecImage.setVisibility(View.INVISIBLE);
				timeout30SecImage.setVisibility(View.INVISIBLE);
				timeout1MinImage.setVisibility(View.INVISIBLE);
				timeout2MinImage.setVisibility(View.INVISIBLE);
				timeout30MinImage.setVisibility(View.INVISIBLE);
				timeout10MinImage.setVisibility(View.VISIBLE);
				timeout10MinImage.setImageResource(R.drawable.mm10);

				break;

			case 1800000:

				timeout15SecImage.setVisibility(View.INVISIBLE);
				timeout30SecImage.setVisibility(View.INVISIBLE);
				timeout1MinImage.setVisibility(View.INVISIBLE);
				timeout2MinImage.setVisibility(View.INVISIBLE);
				timeout10MinImage.setVisibility(View.INVISIBLE);
				timeout30MinImage.setVisibility(View.VISIBLE);
				timeout30MinImage.setImageResource(R.drawable.mm30);

				break;

			// An unmatched timeout shows the 15 s image and leaves the stored setting as it is.
			default:

				timeout30SecImage.setVisibility(View.INVISIBLE);
				timeout1MinImage.setVisibility(View.INVISIBLE);
				timeout2MinImage.setVisibility(View.INVISIBLE);
				timeout10MinImage.setVisibility(View.INVISIBLE);
				timeout30MinImage.setVisibility(View.INVISIBLE);
				timeout15SecImage.setVisibility(View.VISIBLE);
				timeout15SecImage.setImageResource(R.drawable.ss15);

				break;
			}

		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		} catch(RuntimeException e) {
			Log.e("exception", "" + e);
		} catch (Exception e) {
			Log.e("exception", "" + e);
		}

		// Both WiFi images call setWiFi, which reads the real state and flips it, so it does not
		// matter which image was tapped.
		wifiOnImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vibrator.vibrate(50);
				setWiFi(v);
			}
		});

		wifiOffImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vibrator.vibrate(50);
				setWiFi(v);
			}
		});

		// Both Bluetooth images call setBluetooth, which flips the current adapter state.
		bluetoothOnImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vibrator.vibrate(50);
				setBluetooth(v);
			}
		});

		bluetoothOffImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vibrator.vibrate(50);
				setBluetooth(v);
			}
		});

		// On API 23 and up, the brightness dialog appears only after write-settings access has
		// been granted.
		brightnessImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vibrator.vibrate(50);
				adjustBrightness();
			}
		});

		// Each timeout image passes a seconds value to setScreenTimeout. The method it reaches
		// writes the next timeout in the cycle 15 s, 30 s, 1 min, 2 min, 10 min, 30 min and back
		// to 15 s, and shows that step's image.
		timeout15SecImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vibrator.vibrate(50);
				setScreenTimeout(15);
			}
		});

		timeout30SecImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vibrator.vibrate(50);
				setScreenTimeout(30);
			}
		});

		timeout1MinImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vibrator.vibrate(50);
				setScreenTimeout(60);
			}
		});

		timeout2MinImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vibrator.vibrate(50);
				setScreenTimeout(120);
			}
		});

		timeout10MinImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vibrator.vibrate(50);
				// 10 * 60 = 600, the value matched by the 600 case in applyScreenTimeout.
				setScreenTimeout(10 * 60);
			}
		});

		timeout30MinImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vibrator.vibrate(50);
				// 18000 matches the last case in applyScreenTimeout, which calls setTimeout30Min;
				// that method writes 15000 ms and shows the 15 s image.
				setScreenTimeout(18000);
			}
		});

		// The sound images form a cycle. The on image calls setSoundOn, which sets vibrate; the
		// vibrate image calls setSoundVibrate, which sets silent; the mute image calls
		// setSoundMute, which sets normal.
		soundOnImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					vibrator.vibrate(50);
					setSoundOn(v);
				} catch (IllegalArgumentException e) {
					Log.e("exception", "" + e);
				} catch(NullPointerException e) {
					Log.e("exception", "" + e);
				} catch (SecurityException e) {
					Log.e("exception", "" + e);
				} catch(RuntimeException e) {
					Log.e("exception", "" + e);
				} catch(Exception e) {
					Log.e("exception", "" + e);
				} catch(Throwable e) {
					Log.e("exception", "" + e);
					e.printStackTrace();
				}
			}
		});

		soundVibrateImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					vibrator.vibrate(50);
					setSoundVibrate(v);
				} catch (IllegalArgumentException e) {
					Log.e("exception", "" + e);
				} catch(NullPointerException e) {
					Log.e("exception", "" + e);
				} catch (SecurityException e) {
					Log.e("exception", "" + e);
				} catch(RuntimeException e) {
					Log.e("exception", "" + e);
				} catch(Exception e) {
					Log.e("exception", "" + e);
				} catch(Throwable e) {
					Log.e("exception", "" + e);
					e.printStackTrace();					
				}
			}
		});

		soundMuteImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					vibrator.vibrate(50);
					setSoundMute(v);
				} catch (IllegalArgumentException e) {
					Log.e("exception", "" + e);
				} catch(NullPointerException e) {
					Log.e("exception", "" + e);
				} catch (SecurityException e) {
					Log.e("exception", "" + e);
				} catch(RuntimeException e) {
					Log.e("exception", "" + e);
				} catch(Exception e) {
					Log.e("exception", "" + e);
				} catch(Throwable e) {
					Log.e("exception", "" + e);
					e.printStackTrace();					
				}
			}
		});

		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
		// state right away. It is registered last so that every view the receiver reads is already
		// set.
		this.registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_first, menu);
		// Icons are set in code after inflating; each findItem assumes the id exists in
		// menu_first, and a missing one throws here.
		menu.findItem(R.id.action_report).setIcon(R.drawable.report_5);
		menu.findItem(R.id.menu_settings).setIcon(R.drawable.settings_icon_3);
		menu.findItem(R.id.action_rateapp).setIcon(R.drawable.star_3);
		menu.findItem(R.id.action_fb).setIcon(R.drawable.fo_logo);
		menu.findItem(R.id.action_whatsapp).setIcon(R.drawable.ws);
		return true;
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made at the end of onCreate.
		this.unregisterReceiver(this.batteryReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Ids not handled here go to the superclass, which returns false for items it does not
		// know.
		switch (id) {
		case R.id.action_report: {
			vibrator.vibrate(50);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				try {
					Intent intent = new Intent(this, ReportActivity.class);
					Bundle bundle = ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left,
							R.anim.slide_out_left).toBundle();
					startActivity(intent, bundle);
					// super.finish ends this activity right after the start, so ReportActivity
					// replaces it on the back stack.
					super.finish();
				} catch (Exception e) {
					Log.e("exception", "" + e);
				}
			} else {
				Intent intent = new Intent(this, ReportActivity.class);
				startActivity(intent);
				super.finish();
			}
			return true;
		}
		case R.id.menu_settings: {
			vibrator.vibrate(50);
			// The interstitial starts loading before this activity finishes; its listener shows
			// the ad only once loading completes.
			showOptionsAd();
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				try {
					Intent intent = new Intent(this, OptionActivity.class);
					Bundle bundle = ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left,
							R.anim.slide_out_left).toBundle();
					startActivity(intent, bundle);
					super.finish();
				} catch (Exception e) {
					Log.e("exception", "" + e);
				}
			} else {
				Intent intent = new Intent(this, OptionActivity.class);
				startActivity(intent);
				super.finish();
			}
			return true;
		}
		case R.id.action_rateapp: {
			vibrator.vibrate(50);
			ShareActions.rateApp(this);
			return true;
		}
		// Same share action as the WhatsApp floating button.
		case R.id.action_whatsapp: {
			vibrator.vibrate(50);
			ShareActions.shareApp(this);
			return true;
		}
		case R.id.action_fb: {
			vibrator.vibrate(50);
			ShareActions.openFacebook(this);
			return true;
		}
		case R.id.menu_more_app: {
			vibrator.vibrate(50);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				try {
					Intent intent = new Intent(this, MoreActivity.class);
					Bundle bundle = ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left,
							R.anim.slide_out_left).toBundle();
					startActivity(intent, bundle);
					super.finish();
				} catch (Exception e) {
					Log.e("exception", "" + e);
				}
			} else {
				Intent intent = new Intent(this, MoreActivity.class);
				startActivity(intent);
				super.finish();
			}
			return true;
		}
		// Delegates to ShareActions without leaving this screen.
		case R.id.menu_pro: {
			vibrator.vibrate(50);
			ShareActions.openProVersion(this);
			return true;
		}
		case R.id.menu_language: {
			vibrator.vibrate(50);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				try {
					Intent intent = new Intent(this, LocaleActivity.class);
					Bundle bundle = ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left,
							R.anim.slide_out_left).toBundle();
					startActivity(intent, bundle);
					super.finish();
				} catch (Exception e) {
					Log.e("exception", "" + e);
				}
			} else {
				Intent intent = new Intent(this, LocaleActivity.class);
				startActivity(intent);
				super.finish();
			}
			return true;
		}
		// menu_report and action_report both open ReportActivity with the same behavior.
		case R.id.menu_report: {
			vibrator.vibrate(50);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				try {
					Intent intent = new Intent(this, ReportActivity.class);
					Bundle bundle = ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left,
							R.anim.slide_out_left).toBundle();
					startActivity(intent, bundle);
					super.finish();
				} catch (Exception e) {
					Log.e("exception", "" + e);
				}
			} else {
				Intent intent = new Intent(this, ReportActivity.class);
				startActivity(intent);
				super.finish();
			}

			return true;
		}
		case R.id.menu_about: {
			vibrator.vibrate(50);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				try {
					Intent intent = new Intent(this, AboutActivity.class);
					Bundle bundle = ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left,
							R.anim.slide_out_left).toBundle();
					startActivity(intent, bundle);
					super.finish();
				} catch (Exception e) {
					Log.e("exception", "" + e);
				}
			} else {
				Intent intent = new Intent(this, AboutActivity.class);
				startActivity(intent);
				super.finish();
			}

			return true;
		}
		case R.id.menu_exit: {
			vibrator.vibrate(50);
			// Support-library dialog; both buttons use exitListener, which tells them apart by the
			// which code.
			new android.support.v7.app.AlertDialog.Builder(this).setMessage(getString(R.string.exitSure))
					.setPositiveButton(getString(R.string.btnOk), exitListener)
					.setNegativeButton(getString(R.string.btnCancel), exitListener).show();

			return true;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Both services are started on every onStart. A service that is already running is not
		// created again but receives another onStartCommand.
		startService(new Intent(this, BatteryService.class));
		startService(new Intent(this, BatteryBootService.class));
	}

	@Override
	public void onBackPressed() {
		try {

			// The Snackbar needs this CoordinatorLayout as its anchor; if the id is missing, make
			// throws and the exception is logged.
			final CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
			// An open share menu is collapsed on every back press, including the one that exits.
			if (fabExpanded) {
				facebookFab.startAnimation(fabCloseAnim);
				whatsappFab.startAnimation(fabCloseAnim);
				shareFab.startAnimation(fabOpenAnim);
				crossFab.startAnimation(fabCloseAnim);
				facebookFab.setClickable(false);
				whatsappFab.setClickable(false);
				fabExpanded = false;
			}

			// Trace: a press at 10000 ms with the stored time 0 is outside the window, so it shows
			// the snackbar and stores 10000. A press at 12500 ms gives 10000 < 8500, which is
			// false, so it exits. A press at 15000 ms gives 10000 < 11000, so the snackbar shows
			// again.
			if (this.lastBackPressTime < (System.currentTimeMillis() - 4000)) {
				this.lastBackPressTime = System.currentTimeMillis();
				Snackbar.make(coordinatorLayout, getString(R.string.tapExit), Snackbar.LENGTH_LONG)
						.setAction("Action", null).show();
			} else {
				Toast.makeText(this, getString(R.string.thanksExit), Toast.LENGTH_SHORT).show();
				// Only the second press inside 4000 ms reaches the default back handling, which
				// finishes the activity.
				super.onBackPressed();
				return;
			}

		} catch (BadParcelableException e) {
			Log.e("exception", "" + e);
		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		} catch (RuntimeException e) {
			Log.e("exception", "" + e);
		} catch (Exception e) {
			Log.e("exception", "" + e);
		}
	}

	/**
	 * Flips the adapter from its current state. enable and disable are asynchronous, so the toast
	 * and image show the requested state, not a confirmed one. With no adapter, the
	 * NullPointerException is logged and nothing changes.
	 */
	public void setBluetooth(View view) {
		try {

			// The adapter is read fresh on each tap, so the toggle follows changes made outside
			// the app.
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			boolean bluetoothEnabled = bluetoothAdapter.isEnabled();

			if (!bluetoothEnabled) {
				Toast.makeText(this, "Bluetooth is ON now", Toast.LENGTH_SHORT).show();
				bluetoothAdapter.enable();
				bluetoothOffImage.setVisibility(View.INVISIBLE);
				bluetoothOnImage.setVisibility(View.VISIBLE);
				bluetoothOnImage.setImageResource(R.drawable.blutooth_on);
			} else if (bluetoothEnabled) {
				Toast.makeText(this, "Bluetooth is OFF now", Toast.LENGTH_SHORT).show();
				bluetoothAdapter.disable();
				bluetoothOnImage.setVisibility(View.INVISIBLE);
				bluetoothOffImage.setVisibility(View.VISIBLE);
				bluetoothOffImage.setImageResource(R.drawable.blutooth_off);

			}
		
		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch (NullPointerException  e) {
			Log.e("exception", "" + e);
		} catch(RuntimeException e) {
			Log.e("exception", "" + e);
		} catch(Exception e) {
			Log.e("exception", "" + e);
		}

	}

	/**
	 * Reached from the mute image and sets RINGER_MODE_NORMAL. On API 24 and up it first checks Do
	 * Not Disturb access; opening the access settings does not stop the ringer change below.
	 */
	public void setSoundMute(View view) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				ensureDndAccess();
			}	
		
			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			// If DND access is missing, setRingerMode can throw SecurityException; the catch logs
			// it and the images stay unchanged.
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		
			soundVibrateImage.setVisibility(View.INVISIBLE);
			soundMuteImage.setVisibility(View.INVISIBLE);
			soundOnImage.setVisibility(View.VISIBLE);
			soundOnImage.setImageResource(R.drawable.sound_on2);
			Toast.makeText(this, "Sound: On", Toast.LENGTH_SHORT).show();
		
		} catch (IllegalArgumentException e) {
			Log.e("exception", "" + e);
		} catch(NullPointerException e) {
			Log.e("exception", "" + e);
		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch(RuntimeException e) {
			Log.e("exception", "" + e);
		} catch(Exception e) {
			Log.e("exception", "" + e);
		} catch(Throwable e) {
			Log.e("exception", "" + e);
			e.printStackTrace();
		}
		
	}

	/**
	 * Reached from the sound-on image; it sets vibrate without any Do Not Disturb check and shows
	 * the vibrate image.
	 */
	public void setSoundOn(View view) {
		try {
			
			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		
			soundOnImage.setVisibility(View.INVISIBLE);
			soundMuteImage.setVisibility(View.INVISIBLE);
			soundVibrateImage.setVisibility(View.VISIBLE);
			soundVibrateImage.setImageResource(R.drawable.sound_vibrate1);
			Toast.makeText(this, "Sound: Vibrate", Toast.LENGTH_SHORT).show();
		
		} catch (IllegalArgumentException e) {
			Log.e("exception", "" + e);
		} catch(NullPointerException e) {
			Log.e("exception", "" + e);
		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch(RuntimeException e) {
			Log.e("exception", "" + e);
		} catch(Exception e) {
			Log.e("exception", "" + e);
		} catch(Throwable e) {
			Log.e("exception", "" + e);
			e.printStackTrace();
		}
		
	}

	/**
	 * Reached from the vibrate image; it sets RINGER_MODE_SILENT after the same DND check as
	 * setSoundMute and shows the mute image.
	 */
	public void setSoundVibrate(View view) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				ensureDndAccess();
			}	
		
			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		
			soundOnImage.setVisibility(View.INVISIBLE);
			soundVibrateImage.setVisibility(View.INVISIBLE);
			soundMuteImage.setVisibility(View.VISIBLE);
			soundMuteImage.setImageResource(R.drawable.sound_mute1);
			Toast.makeText(this, "Sound: Mute", Toast.LENGTH_SHORT).show();
		
		} catch (IllegalArgumentException e) {
			Log.e("exception", "" + e);
		} catch(NullPointerException e) {
			Log.e("exception", "" + e);
		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch(RuntimeException e) {
			Log.e("exception", "" + e);
		} catch(Exception e) {
			Log.e("exception", "" + e);
		} catch(Throwable e) {
			Log.e("exception", "" + e);
			e.printStackTrace();					
		}		
	}

	/**
	 * Flips WiFi from its current state. getConnectionInfo is read before disabling, so the OFF
	 * toast can name the network that was connected.
	 */
	public void setWiFi(View view) {
		try {

			WifiManager wifiManager = (WifiManager) getApplication().getApplicationContext().getSystemService(WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			
			boolean wifiEnabled = wifiManager.isWifiEnabled();
			if (!wifiEnabled) {
				Toast.makeText(this, "WiFi is ON now", Toast.LENGTH_SHORT).show();
				// setWifiEnabled returns a boolean that is not checked, so the images switch even
				// if the system refuses the change.
				wifiManager.setWifiEnabled(true); // true or false to activate/deactivate wifi
				wifiOffImage.setVisibility(View.INVISIBLE);
				wifiOnImage.setVisibility(View.VISIBLE);
				wifiOnImage.setImageResource(R.drawable.wifi_on);
			} else if (wifiEnabled) {
				Toast.makeText(this, "WiFi is OFF now, Network: " + wifiInfo.getSSID(),
						Toast.LENGTH_SHORT).show();
				wifiManager.setWifiEnabled(false); // true or false to activate/deactivate wifi
				wifiOnImage.setVisibility(View.INVISIBLE);
				wifiOffImage.setVisibility(View.VISIBLE);
				wifiOffImage.setImageResource(R.drawable.wifi_off);
			}

		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch(NullPointerException e) {
			Log.e("exception", "" + e);
		} catch(RuntimeException e) {
			Log.e("exception", "" + e);
		} catch(Exception e) {
			Log.e("exception", "" + e);
		}
	}

	/**
	 * Writes 30000 ms and shows the 30 s image, advancing the cycle from the 15 s step. A failure,
	 * such as missing write access, is swallowed and leaves the images as they were.
	 */
	public void setTimeout15Sec() {
		try {

			android.provider.Settings.System.putInt(getContentResolver(),
					android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 30000);
			Toast.makeText(this, "Screen Timeout: 30 sec", Toast.LENGTH_SHORT).show();
			timeout15SecImage.setVisibility(View.INVISIBLE);
			timeout1MinImage.setVisibility(View.INVISIBLE);
			timeout2MinImage.setVisibility(View.INVISIBLE);
			timeout10MinImage.setVisibility(View.INVISIBLE);
			timeout30MinImage.setVisibility(View.INVISIBLE);
			timeout30SecImage.setVisibility(View.VISIBLE);
			timeout30SecImage.setImageResource(R.drawable.ss30);

		} catch(Exception e) { }
	}

	/**
	 * Writes 60000 ms and shows the 1 min image: the step after 30 s.
	 */
	public void setTimeout30Sec() {
		try {
			android.provider.Settings.System.putInt(getContentResolver(),
					android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 60000);
			Toast.makeText(this, "Screen Timeout: 1 min", Toast.LENGTH_SHORT).show();
			timeout15SecImage.setVisibility(View.INVISIBLE);
			timeout30SecImage.setVisibility(View.INVISIBLE);
			timeout2MinImage.setVisibility(View.INVISIBLE);
			timeout10MinImage.setVisibility(View.INVISIBLE);
			timeout30MinImage.setVisibility(View.INVISIBLE);
			timeout1MinImage.setVisibility(View.VISIBLE);
			timeout1MinImage.setImageResource(R.drawable.mm1);

		} catch(Exception e) { }
	}

	/**
	 * Writes 120000 ms and shows the 2 min image: the step after 1 min.
	 */
	public void setTimeout1Min() {
		try {
			android.provider.Settings.System.putInt(getContentResolver(),
					android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 120000);
			Toast.makeText(this, "Screen Timeout: 2 min", Toast.LENGTH_SHORT).show();
			timeout15SecImage.setVisibility(View.INVISIBLE);
			timeout30SecImage.setVisibility(View.INVISIBLE);
			timeout1MinImage.setVisibility(View.INVISIBLE);
			timeout10MinImage.setVisibility(View.INVISIBLE);
			timeout30MinImage.setVisibility(View.INVISIBLE);
			timeout2MinImage.setVisibility(View.VISIBLE);
			timeout2MinImage.setImageResource(R.drawable.mm2);

		} catch(Exception e) { }
	}

	/**
	 * Writes 600000 ms and shows the 10 min image: the step after 2 min.
	 */
	public void setTimeout2Min() {
		try {
			android.provider.Settings.System.putInt(getContentResolver(),
					android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 600000);
			Toast.makeText(this, "Screen Timeout: 10 min", Toast.LENGTH_SHORT).show();
			timeout15SecImage.setVisibility(View.INVISIBLE);
			timeout30SecImage.setVisibility(View.INVISIBLE);
			timeout1MinImage.setVisibility(View.INVISIBLE);
			timeout2MinImage.setVisibility(View.INVISIBLE);
			timeout30MinImage.setVisibility(View.INVISIBLE);
			timeout10MinImage.setVisibility(View.VISIBLE);
			timeout10MinImage.setImageResource(R.drawable.mm10);

		} catch(Exception e) { }
	}

	/**
	 * Writes 1800000 ms and shows the 30 min image: the step after 10 min.
	 */
	public void setTimeout10Min() {
		try {
			android.provider.Settings.System.putInt(getContentResolver(),
					android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 1800000);
			Toast.makeText(this, "Screen Timeout: 30 min", Toast.LENGTH_SHORT).show();
			timeout15SecImage.setVisibility(View.INVISIBLE);
			timeout30SecImage.setVisibility(View.INVISIBLE);
			timeout1MinImage.setVisibility(View.INVISIBLE);
			timeout2MinImage.setVisibility(View.INVISIBLE);
			timeout10MinImage.setVisibility(View.INVISIBLE);
			timeout30MinImage.setVisibility(View.VISIBLE);
			timeout30MinImage.setImageResource(R.drawable.mm30);

		} catch(Exception e) { }
	}

	/**
	 * Writes 15000 ms and shows the 15 s image, wrapping the cycle from 30 min back to the start.
	 */
	public void setTimeout30Min() {
		try {

			android.provider.Settings.System.putInt(getContentResolver(),
					android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 15000);
			Toast.makeText(this, "Screen Timeout: 15 sec", Toast.LENGTH_SHORT).show();
			timeout30SecImage.setVisibility(View.INVISIBLE);
			timeout1MinImage.setVisibility(View.INVISIBLE);
			timeout2MinImage.setVisibility(View.INVISIBLE);
			timeout10MinImage.setVisibility(View.INVISIBLE);
			timeout30MinImage.setVisibility(View.INVISIBLE);
			timeout15SecImage.setVisibility(View.VISIBLE);
			timeout15SecImage.setImageResource(R.drawable.ss15);

		} catch(Exception e) { }
	}

	/**
	 * All the checks and the dialog live in checkWriteSettingsAndAdjustBrightness.
	 */
	public void adjustBrightness() {
		checkWriteSettingsAndAdjustBrightness();
	}

	/**
	 * Builds a dialog holding a seek bar that starts at the current system brightness. Dragging
	 * only updates the brightness field; releasing the thumb applies the value to this window and
	 * writes it to the system setting.
	 */
	public void showBrightnessDialog() {
		try {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final SeekBar seekBar = new SeekBar(this);
			// 255 matches the 0 to 255 range of SCREEN_BRIGHTNESS, so progress maps straight to
			// the setting.
			seekBar.setMax(255);
			seekBar.setKeyProgressIncrement(1);
			window = getWindow();
			contentResolver = getContentResolver();
	
			builder.setIcon(R.drawable.brightness_logo);
			builder.setTitle(getString(R.string.brightness));
			builder.setView(seekBar);
	
			try {
				// Start from the current system brightness
				brightness = android.provider.Settings.System.getInt(contentResolver,
						android.provider.Settings.System.SCREEN_BRIGHTNESS);
			} catch (Settings.SettingNotFoundException e) {
				Log.e("Error", "Cannot access system brightness");
				e.printStackTrace();
			} catch (ActivityNotFoundException e) {
				Log.e("exception", "" + e);
			} catch(SecurityException e) {
				Log.e("exception", "" + e);
			} catch(NullPointerException e) {
				Log.e("exception", "" + e);
			} catch(Exception e) {
				Log.e("exception", "" + e);
			}
	
			seekBar.setProgress(brightness);
	
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					try {
						/**
						 * Once the tracking is stopped, put the new brightness to system and apply it to window too.
						 */
						WindowManager.LayoutParams layoutParams = window.getAttributes();
						// Window brightness is a float from 0 to 1, e.g. 128 / 255 ≈ 0.502. It
						// applies to this window at once, while the system value is written next.
						layoutParams.screenBrightness = brightness / (float) 255;
						window.setAttributes(layoutParams);
						// Needs write-settings access; a SecurityException is logged and the
						// window keeps the brightness set above.
						android.provider.Settings.System.putInt(contentResolver,
								android.provider.Settings.System.SCREEN_BRIGHTNESS, brightness);
					} catch(SecurityException e) {
						Log.e("exception", "" + e);
					} catch(NullPointerException e) {
						Log.e("exception", "" + e);
					} catch(RuntimeException e) {
						Log.e("exception", "" + e);
					} catch(Exception e) {
						Log.e("exception", "" + e);
					}
				}
	
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
	
				}
	
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					try {
						// Progress from 0 to 20 is clamped to 20, so dragging to 5 stores 20 and
						// the screen cannot be set fully dark.
						if (progress <= 20) {
							builder.setIcon(R.drawable.flag_rupe4);
							brightness = 20;
						} else {
							brightness = progress;
						}
					} catch(ActivityNotFoundException e) {
						Log.e("exception", "" + e);
					} catch(SecurityException e) {
						Log.e("exception", "" + e);
					} catch(NullPointerException e) {
						Log.e("exception", "" + e);
					} catch(Exception e) {
						Log.e("exception", "" + e);
					}
				}
			});
	
			// OK only closes the dialog; the brightness was already written when the thumb was
			// released.
			builder.setPositiveButton(getString(R.string.btnOk), new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					vibrator.vibrate(50);
					dialog.dismiss();
				}
			});
	
			builder.create();
			builder.show();
		
		} catch(SecurityException e) {
			Log.e("exception", "" + e);
		} catch(NullPointerException e) {
			Log.e("exception", "" + e);
		} catch(RuntimeException e) {
			Log.e("exception", "" + e);
		} catch(Exception e) {
			Log.e("exception", "" + e);
		}
	}

	// For Screen Timeout
	public void setScreenTimeout(int seconds) {
		applyScreenTimeout(seconds);
	}

	// Helper Methods
	// Write System Settings Permission Dialog Helper
	public void showPermissionDialog(String messageTitle, String message, final String permission,
			final int requestCode, final String packageName) {
		// Positive opens the system write-settings screen for packageName; negative closes the
		// dialog. Returning from that screen does not repeat the action the user was trying.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(messageTitle).setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
						intent.setData(Uri.parse("package:" + packageName));
						startActivity(intent);
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		builder.create();
		builder.show();
	}

	
	// Check Write Setting Permission and Set Screen Time Out
	public void applyScreenTimeout(int seconds) {
		// From API 23 (M), writing SCREEN_OFF_TIMEOUT requires Settings.System.canWrite. Without
		// it, the method shows the permission dialog and writes nothing.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			boolean isSystemSettingsWritingAccess = Settings.System.canWrite(this);
			// Ask the user to allow writing system settings
			if (!Settings.System.canWrite(this)) {
				showPermissionDialog("Permission Needed",
						"Please click on ALLOW on Write System Settings to view the details.",
						Manifest.permission.WRITE_SETTINGS, 1, this.getPackageName());
				isSystemSettingsWritingAccess = false;
			}
			if (isSystemSettingsWritingAccess) {
				// Seconds values map to the six timeout methods: 15, 30, 60, 120, 600 and 18000.
				// Any other value only prints a message.
				switch (seconds) {
				case 15:
					this.setTimeout15Sec();
					break;
				case 30:
					this.setTimeout30Sec();
					break;
				case 60:
					this.setTimeout1Min();
					break;
				case 120:
					this.setTimeout2Min();
					break;
				case 600:
					this.setTimeout10Min();
					break;
				case 18000:
					this.setTimeout30Min();
					break;
				default:
					System.out.println("Not in 10, 20 or 30");
				}
			}
			// Runs after the write, whether or not access was granted; when WRITE_SETTINGS is not
			// granted, it asks with request code 1, which onRequestPermissionsResult handles.
			int hasWriteSettingsPermission = checkSelfPermission(Manifest.permission.WRITE_SETTINGS);
			List<String> permissions = new ArrayList<>();
			if (hasWriteSettingsPermission != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.WRITE_SETTINGS);
			}
			if (!permissions.isEmpty())
				requestPermissions(permissions.toArray(new String[permissions.size()]), 1);

		} else { // No runtime permission below API level 23
			// Below API 23 the value is written directly, with the same seconds-to-method mapping.
			switch (seconds) {
			case 15:
				this.setTimeout15Sec();
				break;
			case 30:
				this.setTimeout30Sec();
				break;
			case 60:
				this.setTimeout1Min();
				break;
			case 120:
				this.setTimeout2Min();
				break;
			case 600:
				this.setTimeout10Min();
				break;
			case 18000:
				this.setTimeout30Min();
				break;
			default:
				System.out.println("Not in 10, 20 or 30");
			}
		}
	}

	/**
	 * Calls killBackgroundProcesses for every installed non-system package except this app. The
	 * try wraps the whole loop, so the first exception, such as a SecurityException when
	 * KILL_BACKGROUND_PROCESSES is not held, stops the remaining packages.
	 */
	public void killBackgroundApps() {
		try {
			PackageManager packageManager = this.getPackageManager();
			// Flag 0 asks for installed applications with no extra metadata.
			List<ApplicationInfo> packages = packageManager.getInstalledApplications(0);
			ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
			String ourPackageName = this.getApplicationContext().getPackageName();
			for (ApplicationInfo applicationInfo : packages) {
				// FLAG_SYSTEM has the value 1, so masking and comparing with 1 tests exactly that
				// bit.
				if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1)
					continue;
				if (applicationInfo.packageName.equals(ourPackageName))
					continue;
				activityManager.killBackgroundProcesses(applicationInfo.packageName);

			}
		
		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch(NullPointerException e) {
			Log.e("exception", "" + e);
		} catch(RuntimeException e) {
			Log.e("exception", "" + e);
		} catch(Exception e) {
			Log.e("exception", "" + e);
		} 

	}

	// Loads an interstitial ad for the options screen
	public void showOptionsAd() {

		// A new interstitial is built on each call, so only the latest listener calls
		// showLoadedAd.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id_banishbhaskar_window_options));

		// Create ad request.
		AdRequest adRequestOpt = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		interstitialAd.loadAd(adRequestOpt);

		// Set the ad listener
		interstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				// Shows the ad as soon as loading finishes, even if the user has already moved to
				// the options screen.
				showLoadedAd();
			}
		});

	}

	public void showLoadedAd() {

		// Guards show so an ad that failed or has not finished loading is skipped.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}

	}

	/**
	 * Each getter returns the view set in onCreate, or null before that lookup, for
	 * BatteryStatusReceiver to write into.
	 */
	public TextView getLevelText() {
		return levelText;
	}

	public TextView getBatteryStatusText() {
		return batteryStatusText;
	}

	public ImageView getBatteryStateImage() {
		return batteryStateImage;
	}

	public ImageView getChargeSymbolImage() {
		return chargeSymbolImage;
	}

	public TextView getHealthStatusText() {
		return healthStatusText;
	}

	/**
	 * Calls finish itself; the tile handlers below API 16 call super.finish after it as well.
	 */
	private void openActivityAndFinish(Class<?> activityClass) {
		Intent intent = new Intent();
		intent.setClass(this, activityClass);
		this.startActivity(intent);
		this.finish();

	}

	public TextView getBatteryTempText() {
		return batteryTempText;
	}

	public TextView getBatteryVoltText() {
		return voltText;
	}

	public TextView getBatteryTechText() {
		return techText;
	}

	public TextView getTimeFullText() {
		return timeFullText;
	}

	public TextView getChargingStatusText() {
		return chargingStatusText;
	}

	public TextView getBatteryCapacityText() {
		return batteryCapacityText;
	}

	public TextView getStandbyText() {
		return standbyText;
	}

	public TextView getPhoneCallText() {
		return phoneCallText;
	}

	public TextView getMobileDataText() {
		return mobileDataText;
	}

	public TextView getWifiText() {
		return wifiText;
	}

	public TextView getMoviesText() {
		return moviesText;
	}

	public TextView getMusicText() {
		return musicText;
	}

	
	/**
	 * On API 24 and up, when Do Not Disturb policy access is missing, it shows a toast and opens
	 * the system access screen. It does not wait for the user, so the caller continues at once.
	 */
	private void ensureDndAccess() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				if (!isDndAccessGranted()) {
					Toast.makeText(this, "Please enable \"Do Not Disturb access\" for this app", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
				}
			}
		} catch (Exception e) {
			Log.e("exception", "" + e);
		}
	}

	@TargetApi(Build.VERSION_CODES.M) 
	private boolean isDndAccessGranted() {
		NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		return mNotifyManager.isNotificationPolicyAccessGranted();
	}

	
	// Check Write Setting Permission else Show Dialog
	public void checkWriteSettingsAndAdjustBrightness() {
		// Same gate as applyScreenTimeout, but the granted action is opening the brightness
		// dialog. Below API 23 the dialog opens directly.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				boolean isSystemSettingsWritingAccess = Settings.System.canWrite(this);
				// Ask the user to allow writing system settings
				if (!Settings.System.canWrite(this)) {
					showPermissionDialog("Permission Needed",
							"Please click on ALLOW on Write System Settings to view the details.",
							Manifest.permission.WRITE_SETTINGS, 1, this.getPackageName());
					isSystemSettingsWritingAccess = false;
				}

				if (isSystemSettingsWritingAccess) {
					// Opens the dialog only when write access already exists; without it, the user
					// has to grant access and tap the brightness image again.
					this.showBrightnessDialog();
				}
				// Runs after the dialog check; request code 1 ties it to
				// onRequestPermissionsResult.
				int hasWriteSettingsPermission = checkSelfPermission(Manifest.permission.WRITE_SETTINGS);
				List<String> permissions = new ArrayList<>();
				if (hasWriteSettingsPermission != PackageManager.PERMISSION_GRANTED) {
					permissions.add(Manifest.permission.WRITE_SETTINGS);
				}
				if (!permissions.isEmpty())
					requestPermissions(permissions.toArray(new String[permissions.size()]), 1);

			}
			// No runtime permission below API level 23
			else {
				this.showBrightnessDialog();
			}
		
		} catch (SecurityException e) {
			Log.e("exception", "" + e);
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		} catch (RuntimeException e) {
			Log.e("exception", "" + e);
		} catch (Exception e) {
			Log.e("exception", "" + e);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Request code 1 comes from both settings checks; each returned permission is printed as
		// granted or denied, and nothing is retried.
		switch (requestCode) {
		case 1: {
			// permissions and grantResults are parallel arrays, so index i refers to the same
			// permission in both.
			for (int i = 0; i < permissions.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					System.out.println("Permissions --> " + "Permission Granted: " + permissions[i]);
				} else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					System.out.println("Permissions --> " + "Permission Denied: " + permissions[i]);
				}
			}
		}
		break;
		default: {
			// Other request codes go to the superclass.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		}
	}
}
