/*
 * Turns battery status intents into the charge screen's display: each call to onReceive reads the
 * level, status and plug source from the intent, reads the design capacity through reflection, and
 * then rewrites the texts, icons and three-step progress row of the ChargeScreenActivity it was
 * given. Usage estimates come from updateRemainingTimes, which onReceive calls before its plug
 * branches, so a charging branch can then overwrite the status and time texts with a time-to-full
 * figure. The receiver keeps state between broadcasts: one-shot flags that show the full-charge
 * dialog once per plug type, trickle countdowns that shrink on each broadcast at 100%, and the
 * point the level count-up last reached. The count-up runs on a worker thread and posts each step
 * back through the handler.
 */
package com.jaldenia.batterysaver;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

public class BatteryChargeReceiver extends BroadcastReceiver {
	
	/**
	 * Screen that every display update here goes through by its getters; the full-charge dialog
	 * also uses it as its window context, and it is held for the receiver's whole life.
	 */
	private ChargeScreenActivity activity;
	/**
	 * One-shot flags, one per plug type. Each starts true and is cleared the first time the
	 * full-charge dialog is shown for that source at level 100 with status FULL, so later FULL
	 * broadcasts on the same source open no second dialog. Because they are separate, a dialog
	 * already shown on USB does not stop one on AC or wireless.
	 */
	boolean usbDialogPending = true;
	boolean acDialogPending = true;
	boolean wirelessDialogPending = true;
	/**
	 * Gets the new level as the last step of every onReceive run that reaches the end of its try
	 * block.
	 */
	private ChargeLevelAnimator levelAnimator;
	/**
	 * Next value the counting thread will show. It persists between broadcasts, so each count-up
	 * starts where the previous one stopped instead of at zero; no code in this class resets it.
	 */
	private int displayedLevel = 0;
	/**
	 * Extra minutes added to the trickle estimate on USB and wireless. Each trickle-phase
	 * broadcast lowers it by one down to a floor of 3. Both branches share this one counter, and
	 * no code in this class restores it to 20.
	 */
	private int trickleMinutes = 20;
	/**
	 * AC counterpart of trickleMinutes, starting lower at 10 and floored at 2, so the AC trickle
	 * estimate is always the shorter of the two at the same level.
	 */
	private int acTrickleMinutes = 10;
	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread that constructs
	 * the receiver; Runnables posted from the counting thread run on that thread, which must have
	 * a Looper when the receiver is built.
	 */
	final Handler handler = new Handler();

	/**
	 * Stores both references as given. Neither is checked here; a null surfaces later in onReceive
	 * as a NullPointerException that its catch logs.
	 */
	public BatteryChargeReceiver(ChargeScreenActivity activity, ChargeLevelAnimator levelAnimator)
	{
		this.activity = activity;
		this.levelAnimator = levelAnimator;
	}

	/**
	 * Shows a modal alert asking the user to unplug. The message joins the unplug text, the device
	 * maker in upper case and the charger text with no separators, so any spacing has to be in the
	 * string resources. The builder uses the activity because an AlertDialog needs an activity
	 * window, while the context argument only supplies strings.
	 */
	private void showFullChargeDialog(Context context)
	{
		// Every failure is swallowed and logged, so callers cannot tell whether a dialog appeared.
		// SecurityException and NullPointerException extend RuntimeException, so Java requires
		// their catch clauses to come before the RuntimeException one; all four log the same way.
		try
		{
			
			// Static platform string; toUpperCase without a locale uses the default locale's case
			// rules.
			String manufacturer = Build.MANUFACTURER;
			new AlertDialog.Builder(activity)
			.setIcon(R.drawable.exclamation_4)
			.setTitle(context.getString(R.string.battery100))
			.setMessage(context.getString(R.string.unplug)
					+ manufacturer.toUpperCase() + context.getString(R.string.charger))
					.setPositiveButton(context.getString(R.string.btnOk),
							new DialogInterface.OnClickListener() {
						// OK only dismisses the dialog and changes no receiver state; the caller
						// clears its pending flag right after the dialog is shown.
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					})
					.show();
		}
		catch (SecurityException se)
		{
			Log.e("exception" , ""+se);
		}
		catch (NullPointerException npe)
		{
			Log.e("exception" , ""+npe);
		}
		catch (RuntimeException re)
		{
			Log.e("exception" , ""+re);
		}
		catch (Exception e)
		{
			Log.e("exception" , ""+e);
		}
	}
	
	/**
	 * Estimates how long the current charge lasts in total and for six kinds of use, and writes
	 * each as an "Xh Ym" text. The capacity picks a band, the band fixes minutes per percent of
	 * charge, and each usage figure is a fixed fraction of that total. All steps use int
	 * arithmetic, so every division truncates. onReceive calls this on every broadcast, and once
	 * more at level 100 with status FULL, and the charging branches may overwrite the status and
	 * total-time texts it sets.
	 */
	public void updateRemainingTimes(double batteryCapacity, int level)
	{
		// A failure partway through, such as a getter returning null, is logged by the catches
		// below; texts written before it keep their new values and the rest keep their old ones.
		try
		{
			int minutes;
			int part;
			int hours;
			int mins;
			int shours;
			int smins;
			int phours;
			int pmins;
			int dhours;
			int dmins;
			int whours;
			int wmins;
			int mhours;
			int mmins;
			int mohours;
			int momins;
			
			// Bands are tested in order, and each lower bound sits one below the previous upper
			// bound, so any capacity that is not NaN, fractional ones included, lands in one band.
			// Minutes per percent rise with capacity: under 1500 uses 7, then 10, 12, 15, 18, 21,
			// 25, 28, 31, 35, 38 for each 200-wide band up to 3599, 41 for 3600 to 3999 and 45
			// from 4000. A capacity of 0, which onReceive passes when the reflective read fails,
			// falls in this first band.
			if (batteryCapacity <1500) {
				
				// Total minutes at this level: level 50 gives 350, shown as 5h 50m. A missing
				// level of -1 gives -7, and since Java int division and remainder truncate toward
				// zero, that shows as 0h -7m.
				minutes = level * 7;
				hours = minutes/60;
				mins = minutes%60;
				
				// Standby gets 7/4 of the total. Multiplying before dividing keeps the fraction:
				// 350 * 7 / 4 = 612 (612.5 truncated), shown as 10h 12m.
				part = (minutes*7)/4;
				shours = part/60;
				smins = part%60;
				activity.getStandbyText().setText(shours + "h "
						+ smins + "m");
				// Phone calls get 3/10 of the total: 350 minutes gives 105, shown as 1h 45m.
				part = (minutes*3)/10;
				phours = part/60;
				pmins = part%60;
				activity.getPhoneCallText().setText(phours + "h "
						+ pmins + "m");
				// Mobile data gets a quarter: 350 / 4 = 87, shown as 1h 27m.
				part = minutes/4;
				dhours = part/60;
				dmins = part%60;
				activity.getMobileDataText().setText(dhours + "h "
						+ dmins + "m");
				// Wi-Fi gets 7/20: 350 * 7 / 20 = 122 (122.5 truncated), shown as 2h 2m.
				part = (minutes*7)/20;
				whours = part/60;
				wmins = part%60;
				activity.getWifiText().setText(whours + "h "
						+ wmins + "m");
				// Movies get 8/25: 350 * 8 / 25 = 112, shown as 1h 52m.
				part = (minutes*8)/25;
				mhours = part/60;
				mmins = part%60;
				activity.getMoviesText().setText(mhours + "h "
						+ mmins + "m");
				// Music gets 16/25, twice the movie share: 350 * 16 / 25 = 224, shown as 3h 44m.
				part = (minutes*16)/25;
				mohours = part/60;
				momins = part%60;
				activity.getMusicText().setText(mohours + "h "
						+ momins + "m");
				
				// The status label and total time come last; when a charger is in, the charging
				// branches of onReceive overwrite both after this method returns.
				activity.getChargingStatusText().setText(activity
								.getString(R.string.remaining1));
				activity.getTimeFullText().setText(hours + "h " + mins
						+ "m");
			}
			else if (batteryCapacity>1499 && batteryCapacity<1800) {

				// 1500 to 1799 uses 10 minutes per percent: level 50 gives 500 minutes, 8h 20m.
				// The six fractions that follow match the first band's, as in every band.
				minutes = level * 10;
				hours = minutes/60;
				mins = minutes%60;
				
				part = (minutes*7)/4;
				shours = part/60;
				smins = part%60;
				activity.getStandbyText().setText(shours + "h "
						+ smins + "m");
				part = (minutes*3)/10;
				phours = part/60;
				pmins = part%60;
				activity.getPhoneCallText().setText(phours + "h "
						+ pmins + "m");
				part = minutes/4;
				dhours = part/60;
				dmins = part%60;
				activity.getMobileDataText().setText(dhours + "h "
						+ dmins + "m");
				part = (minutes*7)/20;
				whours = part/60;
				wmins = part%60;
				activity.getWifiText().setText(whours + "h "
						+ wmins + "m");
				part = (minutes*8)/25;
				mhours = part/60;
				mmins = part%60;
				activity.getMoviesText().setText(mhours + "h "
						+ mmins + "m");
				part = (minutes*16)/25;
				mohours = part/60;
				momins = part%60;
				activity.getMusicText().setText(mohours + "h "
						+ momins + "m");
				
				activity.getChargingStatusText().setText(activity
								.getString(R.string.remaining1));
				activity.getTimeFullText().setText(hours + "h " + mins
						+ "m");
				
			}
			else if (batteryCapacity>1799 && batteryCapacity<2000) {

				// 1800 to 1999 uses 12 per percent: level 80 gives 960 minutes, shown as 16h 0m.
				minutes = level * 12;
				hours = minutes/60;
				mins = minutes%60;
				
				part = (minutes*7)/4;
				shours = part/60;
				smins = part%60;
				activity.getStandbyText().setText(shours + "h "
						+ smins + "m");
				part = (minutes*3)/10;
				phours = part/60;
				pmins = part%60;
				activity.getPhoneCallText().setText(phours + "h "
						+ pmins + "m");
				part = minutes/4;
				dhours = part/60;
				dmins = part%60;
				activity.getMobileDataText().setText(dhours + "h "
						+ dmins + "m");
				part = (minutes*7)/20;
				whours = part/60;
				wmins = part%60;
				activity.getWifiText().setText(whours + "h "
						+ wmins + "m");
				part = (minutes*8)/25;
				mhours = part/60;
				mmins = part%60;
				activity.getMoviesText().setText(mhours + "h "
						+ mmins + "m");
				part = (minutes*16)/25;
				mohours = part/60;
				momins = part%60;
				activity.getMusicText().setText(mohours + "h "
						+ momins + "m");
				
				activity.getChargingStatusText().setText(activity
								.getString(R.string.remaining1));
				activity.getTimeFullText().setText(hours + "h " + mins
						+ "m");
			}
			else if (batteryCapacity>1999 && batteryCapacity<2200) {

				// 2000 to 2199 uses 15 per percent: level 100 gives 1500 minutes, shown as 25h 0m.
				minutes = level * 15;
				hours = minutes/60;
				mins = minutes%60;
				
				part = (minutes*7)/4;
				shours = part/60;
				smins = part%60;
				activity.getStandbyText().setText(shours + "h "
						+ smins + "m");
				part = (minutes*3)/10;
				phours = part/60;
				pmins = part%60;
				activity.getPhoneCallText().setText(phours + "h "
						+ pmins + "m");
				part = minutes/4;
				dhours = part/60;
				dmins = part%60;
				activity.getMobileDataText().setText(dhours + "h "
						+ dmins + "m");
				part = (minutes*7)/20;
				whours = part/60;
				wmins = part%60;
				activity.getWifiText().setText(whours + "h "
						+ wmins + "m");
				part = (minutes*8)/25;
				mhours = part/60;
				mmins = part%60;
				activity.getMoviesText().setText(mhours + "h "
						+ mmins + "m");
				part = (minutes*16)/25;
				mohours = part/60;
				momins = part%60;
				activity.getMusicText().setText(mohours + "h "
						+ momins + "m");
				
				activity.getChargingStatusText().setText(activity
								.getString(R.string.remaining1));
				activity.getTimeFullText().setText(hours + "h " + mins
						+ "m");
			}
			else if (batteryCapacity>2199 && batteryCapacity<2400) {

				// 2200 to 2399 uses 18 per percent: level 25 gives 450 minutes, shown as 7h 30m.
				minutes = level * 18;
				hours = minutes/60;
				mins = minutes%60;
				
				part = (minutes*7)/4;
				shours = part/60;
				smins = part%60;
				activity.getStandbyText().setText(shours + "h "
						+ smins + "m");
				part = (minutes*3)/10;
				phours = part/60;
				pmins = part%60;
				activity.getPhoneCallText().setText(phours + "h "
						+ pmins + "m");
				part = minutes/4;
				dhours = part/60;
				dmins = part%60;
				activity.getMobileDataText().setText(dhours + "h "
						+ dmins + "m");
				part = (minutes*7)/20;
				whours = part/60;
				wmins = part%60;
				activity.getWifiText().setText(whours + "h "
						+ wmins + "m");
				part = (minutes*8)/25;
				mhours = part/60;
				mmins = part%60;
				activity.getMoviesText().setText(mhours + "h "
						+ mmins + "m");
				part = (minutes*16)/25;
				mohours = part/60;
				momins = part%60;
				activity.getMusicText().setText(mohours + "h "
						+ momins + "m");
				
				activity.getChargingStatusText().setText(activity
								.getString(R.string.remaining1));
				activity.getTimeFullText().setText(hours + "h " + mins
						+ "m");
			}
			else if (batteryCapacity>2399 && batteryCapacity<2600) {

				// 2400 to 2599 uses 21 per percent: level 50 gives 1050 minutes, 17h 30m, and
				// standby becomes 1050 * 7 / 4 = 1837, shown as 30h 37m.
				minutes = level * 21;
				hours = minutes/60;
				mins = minutes%60;
				
				part = (minutes*7)/4;
				shours = part/60;
				smins = part%60;
				activity.getStandbyText().setText(shours + "h "
						+ smins + "m");
				part = (minutes*3)/10;
				phours = part/60;
				pmins = part%60;
				activity.getPhoneCallText().setText(phours + "h "
						+ pmins + "m");
				part = minutes/4;
				dhours = part/60;
				dmins = part%60;
				activity.getMobileDataText().setText(dhours + "h "
						+ dmins + "m");
				part = (minutes*7)/20;
				whours = part/60;
				wmins = part%60;
				activity.getWifiText().setText(whours + "h "
						+ wmins + "m");
				part = (minutes*8)/25;
				mhours = part/60;
				mmins = part%60;
				activity.getMoviesText().setText(mhours + "h "
						+ mmins + "m");
				part = (minutes*16)/25;
				mohours = part/60;
				momins = part%60;
				activity.getMusicText().setText(mohours + "h "
						+ momins + "m");
				
				activity.getChargingStatusText().setText(activity
								.getString(R.string.remaining1));
				activity.getTimeFullText().setText(hours + "h " + mins
						+ "m");
			}
			else if (batteryCapacity>2599 && batteryCapacity<2800) {

				// 2600 to 2799 uses 25 per percent: level 10 gives 250 minutes, shown as 4h 10m.
				minutes = level * 25;
				hours = minutes/60;
				mins = minutes%60;
				
				part = (minutes*7)/4;
				shours = part/60;
				smins = part%60;
				activity.getStandbyText().setText(shours + "h "
						+ smins + "m");
				part = (minutes*3)/10;
				phours = part/60;
				pmins = part%60;
				activity.getPhoneCallText().setText(phours + "h "
						+ pmins + "m");
				part = minutes/4;
				dhours = part/60;
				dmins = part%60;
				activity.getMobileDataText().setText(dhours + "h "
						+ dmins + "m");
				part = (minutes*7)/20;
				whours = part/60;
				wmins = part%60;
				activity.getWifiText().setText(whours + "h "
						+ wmins + "m");
				part = (minutes*8)/25;
				mhours = part/60;
				mmins = part%60;
				activity.getMoviesText().setText(mhours + "h "
						+ mmins + "m");
				part = (minutes*16)/25;
				mohours = part/60;
				momins = part%60;
				activity.getMusicText().setText(mohours + "h "
						+ momins + "m");
				
				activity.getChargingStatusText().setText(activity
								.getString(R.string.remaining1));
				activity.getTimeFullText().setText(hours + "h " + mins
						+ "m");

			}
			else if (batteryCapacity>2799 && batteryCapacity<3000) {

				// 2800 to 2999 uses 28 per percent: level 75 gives 2100 minutes, shown as 35h 0m.
				minutes = level * 28;
				hours = minutes/60;
				mins = minutes%60;
				
				part = (minutes*7)/4;
				shours = part/60;
				smins = part%60;
				activity.getStandbyText().setText(shours + "h "
						+ smins + "m");
				part = (minutes*3)/10;
				phours = part/60;
				pmins = part%60;
				activity.getPhoneCallText().setText(phours + "h "
						+ pmins + "m");
				part = minutes/4;
				dhours = part/60;
				dmins = part%60;
				activity.getMobileDataText().setText(dhours + "h "
						+ dmins + "m");
				part = (minutes*7)/20;
				whours = part/60;
				wmins = part%60;
				activity.getWifiText().setText(whours + "h "
						+ wmins + "m");
				part = (minutes*8)/25;
				mhours = part/60;
				mmins = part%60;
				activity.getMoviesText().setText(mhours + "h "
						+ mmins + "m");
				part = (minutes*16)/25;
				mohours = part/60;
				momins = part%60;
				activity.getMusicText().setText(mohours + "h "
						+ momins + "m");
				
				activity.getChargingStatusText().setText(activity
								.getString(R.string.remaining1));
				activity.getTimeFullText().setText(hours + "h " + mins
						+ "m");

			}
			else if (batteryCapacity>2999 && batteryCapacity<3200) {

				// 3000 to 3199 uses 31 per percent: level 60 gives 1860 minutes, shown as 31h 0m.
				minutes = level * 31;
				hours = minutes/60;
				mins = minutes%60;
				
				part = (minutes*7)/4;
				shours = part/60;
				smins = part%60;
				activity.getStandbyText().setText(shours + "h "
						+ smins + "m");
				part = (minutes*3)/10;
				phours = part/60;
				pmins = part%60;
				activity.getPhoneCallText().setText(phours + "h "
						+ pmins + "m");
				part = minutes/4;
				dhours = part/60;
				dmins = part%60;
				activity.getMobileDataText().setText(dhours + "h "
						+ dmins + "m");
				part = (minutes*7)/20;
				whours = part/60;
				wmins = part%60;
				activity.getWifiText().setText(whours + "h "
						+ wmins + "m");
				part = (minutes*8)/25;
				mhours = part/60;
				mmins = part%60;
				activity.getMoviesText().setText(mhours + "h "
						+ mmins + "m");
				part = (minutes*16)/25;
				mohours = part/60;
				momins = part%60;
				activity.getMusicText().setText(mohours + "h "
						+ momins + "m");
				
				activity.getChargingStatusText().setText(activity
								.getString(R.string.remaining1));
				activity.getTimeFullText().setText(hours + "h " + mins
						+ "m");

			}
			else if (batteryCapacity>3199 && batteryCapacity<3400) {

				// 3200 to 3399 uses 35 per percent: level 40 gives 1400 minutes, shown as 23h 20m.
				minutes = level * 35;
				hours = minutes/60;
				mins = minutes%60;
				
				part = (minutes*7)/4;
				shours = part/60;
				smins = part%60;
				activity.getStandbyText().setText(shours + "h "
						+ smins + "m");
				part = (minutes*3)/10;
				phours = part/60;
				pmins = part%60;
				activity.getPhoneCallText().setText(phours + "h "
						+ pmins + "m");
				part = minutes/4;
				dhours = part/60;
				dmins = part%60;
				activity.getMobileDataText().setText(dhours + "h "
						+ dmins + "m");
				part = (minutes*7)/20;
				whours = part/60;
				wmins = part%60;
				activity.getWifiText().setText(whours + "h "
						+ wmins + "m");
				part = (minutes*8)/25;
				mhours = part/60;
				mmins = part%60;
				activity.getMoviesText().setText(mhours + "h "
						+ mmins + "m");
				part = (minutes*16)/25;
				mohours = part/60;
				momins = part%60;
				activity.getMusicText().setText(mohours + "h "
						+ momins + "m");
				
				activity.getChargingStatusText().setText(activity
								.getString(R.string.remaining1));
				activity.getTimeFullText().setText(hours + "h " + mins
						+ "m");
			}
			else if (batteryCapacity>3399 && batteryCapacity<3600) {

				// 3400 to 3599 uses 38 per percent: level 90 gives 3420 minutes, shown as 57h 0m.
				minutes = level * 38;
				hours = minutes/60;
				mins = minutes%60;
				
				part = (minutes*7)/4;
				shours = part/60;
				smins = part%60;
				activity.getStandbyText().setText(shours + "h "
						+ smins + "m");
				part = (minutes*3)/10;
				phours = part/60;
				pmins = part%60;
				activity.getPhoneCallText().setText(phours + "h "
						+ pmins + "m");
				part = minutes/4;
				dhours = part/60;
				dmins = part%60;
				activity.getMobileDataText().setText(dhours + "h "
						+ dmins + "m");
				part = (minutes*7)/20;
				whours = part/60;
				wmins = part%60;
				activity.getWifiText().setText(whours + "h "
						+ wmins + "m");
				part = (minutes*8)/25;
				mhours = part/60;
				mmins = part%60;
				activity.getMoviesText().setText(mhours + "h "
						+ mmins + "m");
				part = (minutes*16)/25;
				mohours = part/60;
				momins = part%60;
				activity.getMusicText().setText(mohours + "h "
						+ momins + "m");
				
				activity.getChargingStatusText().setText(activity
								.getString(R.string.remaining1));
				activity.getTimeFullText().setText(hours + "h " + mins
						+ "m");
			}
			else if (batteryCapacity>3599 && batteryCapacity<4000) {

				// 3600 to 3999 is twice as wide as the bands below it and uses 41 per percent:
				// level 100 gives 4100 minutes, shown as 68h 20m.
				minutes = level * 41;
				hours = minutes/60;
				mins = minutes%60;
				
				part = (minutes*7)/4;
				shours = part/60;
				smins = part%60;
				activity.getStandbyText().setText(shours + "h "
						+ smins + "m");
				part = (minutes*3)/10;
				phours = part/60;
				pmins = part%60;
				activity.getPhoneCallText().setText(phours + "h "
						+ pmins + "m");
				part = minutes/4;
				dhours = part/60;
				dmins = part%60;
				activity.getMobileDataText().setText(dhours + "h "
						+ dmins + "m");
				part = (minutes*7)/20;
				whours = part/60;
				wmins = part%60;
				activity.getWifiText().setText(whours + "h "
						+ wmins + "m");
				part = (minutes*8)/25;
				mhours = part/60;
				mmins = part%60;
				activity.getMoviesText().setText(mhours + "h "
						+ mmins + "m");
				part = (minutes*16)/25;
				mohours = part/60;
				momins = part%60;
				activity.getMusicText().setText(mohours + "h "
						+ momins + "m");
				
				activity.getChargingStatusText().setText(activity
								.getString(R.string.remaining1));
				activity.getTimeFullText().setText(hours + "h " + mins
						+ "m");
			}
			else if (batteryCapacity>3999) {

				// 4000 and above has no upper bound and uses 45 per percent: level 100 gives 4500
				// minutes, 75h 0m, the largest total for levels up to 100.
				minutes = level * 45;
				hours = minutes/60;
				mins = minutes%60;
				
				part = (minutes*7)/4;
				shours = part/60;
				smins = part%60;
				activity.getStandbyText().setText(shours + "h "
						+ smins + "m");
				part = (minutes*3)/10;
				phours = part/60;
				pmins = part%60;
				activity.getPhoneCallText().setText(phours + "h "
						+ pmins + "m");
				part = minutes/4;
				dhours = part/60;
				dmins = part%60;
				activity.getMobileDataText().setText(dhours + "h "
						+ dmins + "m");
				part = (minutes*7)/20;
				whours = part/60;
				wmins = part%60;
				activity.getWifiText().setText(whours + "h "
						+ wmins + "m");
				part = (minutes*8)/25;
				mhours = part/60;
				mmins = part%60;
				activity.getMoviesText().setText(mhours + "h "
						+ mmins + "m");
				part = (minutes*16)/25;
				mohours = part/60;
				momins = part%60;
				activity.getMusicText().setText(mohours + "h "
						+ momins + "m");
				
				activity.getChargingStatusText().setText(activity
								.getString(R.string.remaining1));
				activity.getTimeFullText().setText(hours + "h " + mins
						+ "m");
			}
		}
		catch (SecurityException se)
		{
			// Logging is the only response; the method returns normally and onReceive carries on
			// with its own steps.
			Log.e("exception" , ""+se);
		}
		catch (NullPointerException npe)
		{
			Log.e("exception" , ""+npe);
		}
		catch (RuntimeException re)
		{
			Log.e("exception" , ""+re);
		}
		catch (Exception e)
		{
			Log.e("exception" , ""+e);
		}
	}

	/**
	 * Handles one battery intent in a fixed order: map status to text, derive charge-time
	 * estimates, read the design capacity, show capacity and usage estimates, update the charging
	 * or on-battery display, start the level count-up, then set the level and status texts and
	 * pass the level to the animator. Everything from the capacity read onward is inside one try,
	 * so an exception there ends the run early and is only logged.
	 */
	@Override
	public void onReceive(final Context context, Intent batteryStatusForChargeIntent) {
		// Stays empty when status matches none of the five constants below, including the -1
		// default for a missing extra, so the status text is then cleared.
		String stat = "";

		// The literal keys "plugged" and "status" are the values of BatteryManager.EXTRA_PLUGGED
		// and EXTRA_STATUS; each read falls back to -1 when the extra is absent.
		final int plugState = batteryStatusForChargeIntent.getIntExtra(
				"plugged", -1);
		// Used directly as a percentage everywhere; it is not divided by EXTRA_SCALE, and the
		// level branches below only cover 0 to 100.
		final int level = batteryStatusForChargeIntent.getIntExtra(
				BatteryManager.EXTRA_LEVEL, -1);
		int status = batteryStatusForChargeIntent.getIntExtra("status", -1);

		// Each status maps to its own resource string. These are separate ifs, and since status
		// holds one value at most one of them assigns stat.
		if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
			stat = context.getString(R.string.charging);
		}

		if (status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
			stat = context
					.getString(R.string.disCharging);
		}

		if (status == BatteryManager.BATTERY_STATUS_FULL) {
			stat = context.getString(R.string.batteryFull);
		}

		if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
			stat = context
					.getString(R.string.notCharging);
		}

		if (status == BatteryManager.BATTERY_STATUS_UNKNOWN) {
			stat = context
					.getString(R.string.statusUnknown);
		}

		// Percentage points still to charge plus a margin of 4, so the estimate stays above zero
		// at full charge: level 60 gives 44 and level 100 gives 4.
		int total = 104 - level;
		// Exact comparisons: a positive plugged value equal to none of these three still enters
		// the charging block below, but no branch there runs and the charging display stays as the
		// last broadcast left it.
		boolean usbCharge = plugState == BatteryManager.BATTERY_PLUGGED_USB;
		boolean acCharge = plugState == BatteryManager.BATTERY_PLUGGED_AC;
		boolean wirelessCharge = plugState == BatteryManager.BATTERY_PLUGGED_WIRELESS;

		// AC estimate at 3 minutes per remaining point: level 60 gives 132 minutes, shown as 2h
		// 12m; at level 100 it is 12 minutes.
		int minutesAC = (3 * total);
		int hoursAC = minutesAC / 60;
		int minsAC = (minutesAC) % 60;

		// USB and wireless estimate at 5 minutes per point: level 60 gives 220 minutes, shown as
		// 3h 40m; at level 100 it is 20 minutes.
		int minutesCurrent = (5 * total);
		int hoursCurrent = minutesCurrent / 60;
		int minsCurrent = (minutesCurrent) % 60;
		
		Object powerProfile = null;
		double batteryCapacity;

		// The battery design capacity is read from the hidden PowerProfile class via reflection.
		try {
			final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

			// On failure, powerProfile stays null and the failure only shows as a stack trace.
			// The capacity read below then fails as well and counts as not reported.
			powerProfile = Class.forName(POWER_PROFILE_CLASS)
					.getConstructor(Context.class).newInstance(context);

		} catch (Exception e1) {
			// printStackTrace writes to standard error, not through Log, so this failure does not
			// appear under the "exception" tag the other handlers use.
			e1.printStackTrace();
		}

		try {
			// getAveragePower is an instance method. If construction above failed, powerProfile
			// is null and invoke throws; the capacity is then 0, shown as not available, and the
			// level text, the status text and the level animation still follow.
			try {
				// invoke returns Object; the cast to Double and its unboxing expect a double
				// result, and a mismatch throws ClassCastException, which the catch below turns
				// into the same 0 fallback.
				batteryCapacity = (Double) Class
						.forName("com.android.internal.os.PowerProfile")
						.getMethod("getAveragePower", java.lang.String.class)
						.invoke(powerProfile, "battery.capacity");
			} catch (Exception e2) {
				batteryCapacity = 0;
			}

			// Charge left in mAh, scaled linearly with level: level 50 with 3000 mAh gives 1500.
			// It is computed either way but only shown when the capacity passes the check below.
			final double currentCapacity = level * batteryCapacity / 100;

			// A capacity under 100, the 0 fallback included, counts as not reported, and the
			// batteryPower text takes the place of the numbers.
			if(batteryCapacity<100) {

				activity.getBatteryCapacityVal().setText(activity
								.getString(R.string.batteryPower));
			}
			else {

				// %.0f rounds to whole mAh using the default locale, giving for example "1500/3000
				// mAh"; the empty string joined in adds nothing.
				activity.getBatteryCapacityVal().setText(
						String.format("%.0f", currentCapacity)
						+ "" + "/"
						+ String.format("%.0f", batteryCapacity)
						+ " mAh");
			}
			// A View holds one click listener, so setting it again on every broadcast replaces the
			// previous one rather than stacking them.
			activity.getBatteryCapacityVal().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Shows the currTotal string as a long toast and changes no state; it
							// uses the broadcast context captured as a final parameter.
							Toast.makeText(
									context,
									activity.getString(R.string.currTotal),
									Toast.LENGTH_LONG).show();
						}
					});

			// Has to run before the plug branches: a charging branch then overwrites the status
			// label and time text written here with its charging estimate, while on battery these
			// usage figures stay.
			updateRemainingTimes(batteryCapacity, level);

		// Any positive plugged value counts as charging; 0, on battery, and the -1 default for a
		// missing extra both take the on-battery branch further down.
		if (plugState > 0) {
			try {

				if (status == BatteryManager.BATTERY_STATUS_FULL) {
					stat = context.getString(R.string.batteryFull);
				}

				// USB branch. The progress row has three steps keyed on level: fast below 80, full
				// from 80 to 99 and trickle at 100. The active step shows a spinning animation,
				// finished steps green circles and lines, waiting steps grey ones. The time text
				// uses the 5-minutes-per-point USB figure.
				if (usbCharge) {

					//Set Charge Status text as charging.
					activity.getChargingStatusText().setText(activity
									.getString(R.string.charging_left));
					activity.getTimeFullText().setText(hoursCurrent + "h "
							+ minsCurrent + "m");

					//Show USB charge symbol.
					activity.getUsbChargeIcon().setVisibility(View.VISIBLE);
					activity.getUsbChargeIcon().setImageResource(
							R.drawable.usb_green3s);

					//Hide AC, Wireless, and Battery charge symbols.
					activity.getAcChargeIcon().setVisibility(View.INVISIBLE);
					activity.getWirelessChargeIcon().setVisibility(
							View.INVISIBLE);
					activity.getBatteryIcon().setVisibility(View.INVISIBLE);
					
					// A level of -1 from a missing extra also lands in this fast phase.
					if(level<80) {
						
						//Hide green fast charge circle.
						activity.getChargeFast1Icon().setVisibility(View.INVISIBLE);
						//Show spinning fast charging symbol.
						activity.getChargeFastIcon().setVisibility(View.VISIBLE);
						// The animation is set as a background and started through a cast. If the
						// background is not an AnimationDrawable the cast throws
						// ClassCastException, which the RuntimeException catch logs, and the
						// remaining steps of this branch are skipped.
						activity.getChargeFastIcon().setBackgroundResource(
								R.drawable.new_arrivals_animation_fast);
						((AnimationDrawable) activity.getChargeFastIcon()
								.getBackground()).start();
						//Show grey line between fast charge and full charge symbols.
						activity.getChargeFastLineGreyIcon().setVisibility(
								View.VISIBLE);
						activity.getChargeFastLineGreyIcon().setImageResource(
								R.drawable.charge_line_grey_100);
						//Show grey full charge circle.
						activity.getChargeFull1Icon().setVisibility(View.VISIBLE);
						activity.getChargeFull1Icon().setImageResource(
								R.drawable.round_grey_full_70);
						//Show grey line between full charge and trickle charge symbols.
						activity.getChargeFullLineGreyIcon().setVisibility(
								View.VISIBLE);
						activity.getChargeFullLineGreyIcon().setImageResource(
								R.drawable.charge_line_grey_100);
						//Show grey trickle charge circle.
						activity.getChargeTrickle1Icon().setVisibility(View.VISIBLE);
						activity.getChargeTrickle1Icon().setImageResource(
								R.drawable.round_grey_trickle1_70);
						// Phase labels are literal English strings, unlike the status and time
						// labels, which come from string resources.
						activity.getFastStatusText().setText(
								"Fast Charge Ongoing");
						activity.getFullText().setText("Full Charge Waiting");
						activity.getTrickleText().setText("Trickle Charge Waiting");
					}
					else if ((level>79) && (level<100)){
						
						//Show green fast charge circle.
						activity.getChargeFastIcon().setVisibility(View.INVISIBLE);
						// Each step has a spinning view and a static circle view; here the
						// spinning fast view has just been hidden before its static circle is
						// shown in green.
						activity.getChargeFast1Icon().setVisibility(View.VISIBLE);
						activity.getChargeFast1Icon().setImageResource(
								R.drawable.round_green3_70);
						activity.getFastStatusText().setText(
								"Fast Charge Completed");
						activity.getFullText().setText("Full Charge Ongoing");
						activity.getTrickleText().setText("Trickle Charge Waiting");
						//Hide grey line between fast charge and full charge symbols & show green line.
						activity.getChargeFastLineGreyIcon().setVisibility(
								View.INVISIBLE);
						activity.getChargeFastLineGreenIcon().setVisibility(
								View.VISIBLE);
						activity.getChargeFastLineGreenIcon().setImageResource(
								R.drawable.charge_line_100);
						//Show spinning full charging symbol.
						activity.getChargeFull1Icon().setVisibility(View.INVISIBLE);
						// The full step now spins; its animation is set and started again on every
						// broadcast in the 80 to 99 range.
						activity.getChargeFullIcon().setVisibility(View.VISIBLE);
						activity.getChargeFullIcon().setBackgroundResource(
								R.drawable.new_arrivals_animation_full);
						((AnimationDrawable) activity.getChargeFullIcon()
								.getBackground()).start();
						//Show grey line between full charge and trickle charge symbols.
						activity.getChargeFullLineGreyIcon().setVisibility(
								View.VISIBLE);
						activity.getChargeFullLineGreyIcon().setImageResource(
								R.drawable.charge_line_grey_100);
						//Show grey trickle charge circle.
						activity.getChargeTrickle1Icon().setVisibility(View.VISIBLE);
						activity.getChargeTrickle1Icon().setImageResource(
								R.drawable.round_grey_trickle1_70);
					}
					else if (level == 100) {
						
						// At 100 the phase depends on status: FULL marks all three steps complete,
						// and CHARGING keeps the trickle step running. Any other status while
						// plugged at 100 runs neither block, so the step views keep the previous
						// broadcast's state.
						if (status == BatteryManager.BATTERY_STATUS_FULL) {
							
							// Called again so the usage estimates replace the USB time written at
							// the top of this branch once the battery reports full.
							updateRemainingTimes(batteryCapacity, level);

							//Show green fast charge circle.
							activity.getChargeFastIcon().setVisibility(View.INVISIBLE);
							activity.getChargeFast1Icon().setVisibility(View.VISIBLE);
							activity.getChargeFast1Icon().setImageResource(
									R.drawable.round_green3_70);
							activity.getFastStatusText().setText(
									"Fast Charge Completed");
							activity.getFullText().setText(
									"Full Charge Completed");
							activity.getTrickleText().setText("Trickle Charge Completed");
							//Hide grey line between fast charge and full charge symbols & show green line.
							activity.getChargeFastLineGreyIcon().setVisibility(
									View.INVISIBLE);
							activity.getChargeFastLineGreenIcon().setVisibility(
									View.VISIBLE);
							activity.getChargeFastLineGreenIcon().setImageResource(
									R.drawable.charge_line_100);
							//Show green full charge symbol.
							activity.getChargeFullIcon().setVisibility(
									View.INVISIBLE);
							activity.getChargeFull1Icon()
							.setVisibility(View.VISIBLE);
							activity.getChargeFull1Icon().setImageResource(
									R.drawable.round_green_full_70);
							//Show green line between full charge and trickle charge symbols.
							activity.getChargeFullLineGreenIcon().setVisibility(
									View.VISIBLE);
							activity.getChargeFullLineGreenIcon().setImageResource(
									R.drawable.charge_line_100);
							//Show green trickle charge circle.
							activity.getChargeTrickleIcon().setVisibility(
									View.INVISIBLE);
							activity.getChargeTrickle1Icon()
									.setVisibility(View.VISIBLE);
							activity.getChargeTrickle1Icon().setImageResource(
									R.drawable.round_green_trickle_70);

							// Without this flag each later FULL broadcast on USB at 100 would open
							// another dialog.
							if (usbDialogPending) {

								showFullChargeDialog(context);
								// Cleared after the call; showFullChargeDialog swallows its own
								// exceptions, so the flag is cleared even when no dialog appeared.
								usbDialogPending = false;
							}
						}

						if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
							
							//Show green fast charge circle.
							activity.getChargeFastIcon().setVisibility(View.INVISIBLE);
							activity.getChargeFast1Icon().setVisibility(View.VISIBLE);
							activity.getChargeFast1Icon().setImageResource(
									R.drawable.round_green3_70);
							activity.getFastStatusText().setText(
									"Fast Charge Completed");
							activity.getFullText().setText(
									"Full Charge Completed");
							activity.getTrickleText().setText("Trickle Charge Ongoing");
							//Hide grey line between fast charge and full charge symbols & show green line.
							activity.getChargeFastLineGreyIcon().setVisibility(
									View.INVISIBLE);
							activity.getChargeFastLineGreenIcon().setVisibility(
									View.VISIBLE);
							activity.getChargeFastLineGreenIcon().setImageResource(
									R.drawable.charge_line_100);
							//Show green full charge symbol.
							activity.getChargeFullIcon().setVisibility(
									View.INVISIBLE);
							activity.getChargeFull1Icon()
							.setVisibility(View.VISIBLE);
							activity.getChargeFull1Icon().setImageResource(
									R.drawable.round_green_full_70);
							//Show green line between full charge and trickle charge symbols.
							activity.getChargeFullLineGreenIcon().setVisibility(
									View.VISIBLE);
							activity.getChargeFullLineGreenIcon().setImageResource(
									R.drawable.charge_line_100);
							//Hide green trickle charge circle and show spinning trickle charge symbol.
							activity.getChargeTrickle1Icon().setVisibility(
									View.INVISIBLE);
							
							activity.getChargeTrickleIcon().setVisibility(
									View.VISIBLE);
							activity.getChargeTrickleIcon().setBackgroundResource(
									R.drawable.new_arrivals_animation_trickle);
							((AnimationDrawable) activity.getChargeTrickleIcon().getBackground()).start();

							// Trickle estimate is the shrinking counter plus total, which is 4 at
							// level 100. The first such broadcast shows 20 + 4 = 24 minutes, 0h
							// 24m; each later one is a minute less until the floor of 3 gives 0h
							// 7m.
							int trickleTotal = trickleMinutes + total;
							int trickleHours = trickleTotal / 60;
							int trickleMins = trickleTotal % 60;
							
							activity.getChargingStatusText().setText(activity
											.getString(R.string.charging_left));
							activity.getTimeFullText().setText(trickleHours + "h "
									+ trickleMins + "m");
							
							// The decrement comes after display, so the first value shown uses the
							// full 20; the floor keeps the estimate from falling to zero or going
							// negative while trickling goes on.
							trickleMinutes = trickleMinutes - 1;
							if(trickleMinutes<3) {
								trickleMinutes = 3;
							}
						}
					}
				}
				
				else if (acCharge) {
					
					//Set Charge Status text as charging.
					activity.getChargingStatusText().setText(activity
									.getString(R.string.charging_left));
					// AC branch mirrors the USB one but uses the 3-minutes-per-point estimate, its
					// own dialog flag and its own trickle counter: at level 60 this shows 2h 12m.
					activity.getTimeFullText().setText(hoursAC + "h " + minsAC
									+ "m");

					//Show AC charge symbol.
					activity.getAcChargeIcon().setVisibility(View.VISIBLE);
					activity.getAcChargeIcon().setImageResource(
							R.drawable.ac_green3s);

					//Hide USB, Wireless, and Battery charge symbols.
					activity.getUsbChargeIcon().setVisibility(View.INVISIBLE);
					activity.getWirelessChargeIcon().setVisibility(
							View.INVISIBLE);
					activity.getBatteryIcon().setVisibility(View.INVISIBLE);
					
					// Uses the same 80 and 100 thresholds as the USB, wireless and on-battery
					// branches; each is its own copy, so a threshold change has to be made in all
					// four.
					if(level<80) {
						
						//Hide green fast charge circle.
						activity.getChargeFast1Icon().setVisibility(View.INVISIBLE);
						//Show spinning fast charging symbol.
						activity.getChargeFastIcon().setVisibility(View.VISIBLE);
						activity.getChargeFastIcon().setBackgroundResource(
								R.drawable.new_arrivals_animation_fast);
						((AnimationDrawable) activity.getChargeFastIcon()
								.getBackground()).start();
						//Show grey line between fast charge and full charge symbols.
						activity.getChargeFastLineGreyIcon().setVisibility(
								View.VISIBLE);
						activity.getChargeFastLineGreyIcon().setImageResource(
								R.drawable.charge_line_grey_100);
						//Show grey full charge circle.
						activity.getChargeFull1Icon().setVisibility(View.VISIBLE);
						activity.getChargeFull1Icon().setImageResource(
								R.drawable.round_grey_full_70);
						//Show grey line between full charge and trickle charge symbols.
						activity.getChargeFullLineGreyIcon().setVisibility(
								View.VISIBLE);
						activity.getChargeFullLineGreyIcon().setImageResource(
								R.drawable.charge_line_grey_100);
						//Show grey trickle charge circle.
						activity.getChargeTrickle1Icon().setVisibility(View.VISIBLE);
						activity.getChargeTrickle1Icon().setImageResource(
								R.drawable.round_grey_trickle1_70);
						activity.getFastStatusText().setText(
								"Fast Charge Ongoing");
						activity.getFullText().setText("Full Charge Waiting");
						activity.getTrickleText().setText("Trickle Charge Waiting");
					}
					else if ((level>79) && (level<100)){
						
						//Show green fast charge circle.
						activity.getChargeFastIcon().setVisibility(View.INVISIBLE);
						activity.getChargeFast1Icon().setVisibility(View.VISIBLE);
						activity.getChargeFast1Icon().setImageResource(
								R.drawable.round_green3_70);
						activity.getFastStatusText().setText(
								"Fast Charge Completed");
						activity.getFullText().setText("Full Charge Ongoing");
						activity.getTrickleText().setText("Trickle Charge Waiting");
						//Hide grey line between fast charge and full charge symbols & show green line.
						activity.getChargeFastLineGreyIcon().setVisibility(
								View.INVISIBLE);
						activity.getChargeFastLineGreenIcon().setVisibility(
								View.VISIBLE);
						activity.getChargeFastLineGreenIcon().setImageResource(
								R.drawable.charge_line_100);
						//Show spinning full charging symbol.
						activity.getChargeFull1Icon().setVisibility(View.INVISIBLE);
						activity.getChargeFullIcon().setVisibility(View.VISIBLE);
						activity.getChargeFullIcon().setBackgroundResource(
								R.drawable.new_arrivals_animation_full);
						((AnimationDrawable) activity.getChargeFullIcon()
								.getBackground()).start();
						//Show grey line between full charge and trickle charge symbols.
						activity.getChargeFullLineGreyIcon().setVisibility(
								View.VISIBLE);
						activity.getChargeFullLineGreyIcon().setImageResource(
								R.drawable.charge_line_grey_100);
						//Show grey trickle charge circle.
						activity.getChargeTrickle1Icon().setVisibility(View.VISIBLE);
						activity.getChargeTrickle1Icon().setImageResource(
								R.drawable.round_grey_trickle1_70);
					}
					else if (level == 100) {
						
						if (status == BatteryManager.BATTERY_STATUS_FULL) {
							
							// As on USB, the usage estimates replace the AC time text once the
							// battery reports full.
							updateRemainingTimes(batteryCapacity, level);

							//Show green fast charge circle.
							activity.getChargeFastIcon().setVisibility(View.INVISIBLE);
							activity.getChargeFast1Icon().setVisibility(View.VISIBLE);
							activity.getChargeFast1Icon().setImageResource(
									R.drawable.round_green3_70);
							activity.getFastStatusText().setText(
									"Fast Charge Completed");
							activity.getFullText().setText(
									"Full Charge Completed");
							activity.getTrickleText().setText("Trickle Charge Completed");
							//Hide grey line between fast charge and full charge symbols & show green line.
							activity.getChargeFastLineGreyIcon().setVisibility(
									View.INVISIBLE);
							activity.getChargeFastLineGreenIcon().setVisibility(
									View.VISIBLE);
							activity.getChargeFastLineGreenIcon().setImageResource(
									R.drawable.charge_line_100);
							//Show green full charge symbol.
							activity.getChargeFullIcon().setVisibility(
									View.INVISIBLE);
							activity.getChargeFull1Icon()
							.setVisibility(View.VISIBLE);
							activity.getChargeFull1Icon().setImageResource(
									R.drawable.round_green_full_70);
							//Show green line between full charge and trickle charge symbols.
							activity.getChargeFullLineGreenIcon().setVisibility(
									View.VISIBLE);
							activity.getChargeFullLineGreenIcon().setImageResource(
									R.drawable.charge_line_100);
							//Show green trickle charge circle.
							activity.getChargeTrickleIcon().setVisibility(
									View.INVISIBLE);
							activity.getChargeTrickle1Icon()
									.setVisibility(View.VISIBLE);
							activity.getChargeTrickle1Icon().setImageResource(
									R.drawable.round_green_trickle_70);
							
							// Separate from the USB and wireless flags, so a dialog already shown
							// for another source does not suppress this one.
							if (acDialogPending) {
								showFullChargeDialog(context);
								acDialogPending = false;
							}
						}

						if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
							
							//Show green fast charge circle.
							activity.getChargeFastIcon().setVisibility(View.INVISIBLE);
							activity.getChargeFast1Icon().setVisibility(View.VISIBLE);
							activity.getChargeFast1Icon().setImageResource(
									R.drawable.round_green3_70);
							activity.getFastStatusText().setText(
									"Fast Charge Completed");
							activity.getFullText().setText(
									"Full Charge Completed");
							activity.getTrickleText().setText("Trickle Charge Ongoing");
							//Hide grey line between fast charge and full charge symbols & show green line.
							activity.getChargeFastLineGreyIcon().setVisibility(
									View.INVISIBLE);
							activity.getChargeFastLineGreenIcon().setVisibility(
									View.VISIBLE);
							activity.getChargeFastLineGreenIcon().setImageResource(
									R.drawable.charge_line_100);
							//Show green full charge symbol.
							activity.getChargeFullIcon().setVisibility(
									View.INVISIBLE);
							activity.getChargeFull1Icon()
							.setVisibility(View.VISIBLE);
							activity.getChargeFull1Icon().setImageResource(
									R.drawable.round_green_full_70);
							//Show green line between full charge and trickle charge symbols.
							activity.getChargeFullLineGreenIcon().setVisibility(
									View.VISIBLE);
							activity.getChargeFullLineGreenIcon().setImageResource(
									R.drawable.charge_line_100);
							//Hide green trickle charge circle and show spinning trickle charge symbol.
							activity.getChargeTrickle1Icon().setVisibility(
									View.INVISIBLE);
							
							activity.getChargeTrickleIcon().setVisibility(
									View.VISIBLE);
							activity.getChargeTrickleIcon().setBackgroundResource(
									R.drawable.new_arrivals_animation_trickle);
							((AnimationDrawable) activity.getChargeTrickleIcon().getBackground()).start();

							// AC trickle starts at 10 + 4 = 14 minutes at level 100, shown as 0h
							// 14m, then drops a minute per broadcast to the floor of 2, which
							// shows 0h 6m.
							int trickleTotalAc = acTrickleMinutes + total;
							int trickleHoursAc = trickleTotalAc / 60;
							int trickleMinsAc = trickleTotalAc % 60;
							
							activity.getChargingStatusText().setText(activity
											.getString(R.string.charging_left));
							activity.getTimeFullText().setText(trickleHoursAc + "h "
									+ trickleMinsAc + "m");
							
							// Only the AC branch touches this counter, unlike trickleMinutes,
							// which USB and wireless share.
							acTrickleMinutes = acTrickleMinutes - 1;
							if(acTrickleMinutes<2) {
								acTrickleMinutes = 2;
							}
						}
					}
				}
				
				else if (wirelessCharge) {

					//Set Charge Status text as charging.
					activity.getChargingStatusText().setText(activity
									.getString(R.string.charging_left));
					// Wireless uses the same 5-minutes-per-point estimate as USB: level 60 shows
					// 3h 40m.
					activity.getTimeFullText().setText(hoursCurrent + "h "
									+ minsCurrent + "m");

					//Show Wireless charge symbol.
					activity.getWirelessChargeIcon().setVisibility(
							View.VISIBLE);
					activity.getWirelessChargeIcon().setImageResource(
							R.drawable.wireless_green3s);

					//Hide AC, USB, and Battery charge symbols.
					activity.getAcChargeIcon().setVisibility(View.INVISIBLE);
					activity.getUsbChargeIcon().setVisibility(View.INVISIBLE);
					activity.getBatteryIcon().setVisibility(View.INVISIBLE);
					
					// Same three phases as USB, keyed on the same thresholds; only the source icon
					// and dialog flag differ.
					if(level<80) {
						
						//Hide green fast charge circle.
						activity.getChargeFast1Icon().setVisibility(View.INVISIBLE);
						//Show spinning fast charging symbol.
						activity.getChargeFastIcon().setVisibility(View.VISIBLE);
						activity.getChargeFastIcon().setBackgroundResource(
								R.drawable.new_arrivals_animation_fast);
						((AnimationDrawable) activity.getChargeFastIcon()
								.getBackground()).start();
						//Show grey line between fast charge and full charge symbols.
						activity.getChargeFastLineGreyIcon().setVisibility(
								View.VISIBLE);
						activity.getChargeFastLineGreyIcon().setImageResource(
								R.drawable.charge_line_grey_100);
						//Show grey full charge circle.
						activity.getChargeFull1Icon().setVisibility(View.VISIBLE);
						activity.getChargeFull1Icon().setImageResource(
								R.drawable.round_grey_full_70);
						//Show grey line between full charge and trickle charge symbols.
						activity.getChargeFullLineGreyIcon().setVisibility(
								View.VISIBLE);
						activity.getChargeFullLineGreyIcon().setImageResource(
								R.drawable.charge_line_grey_100);
						//Show grey trickle charge circle.
						activity.getChargeTrickle1Icon().setVisibility(View.VISIBLE);
						activity.getChargeTrickle1Icon().setImageResource(
								R.drawable.round_grey_trickle1_70);
						activity.getFastStatusText().setText(
								"Fast Charge Ongoing");
						activity.getFullText().setText("Full Charge Waiting");
						activity.getTrickleText().setText("Trickle Charge Waiting");
					}
					else if ((level>79) && (level<100)){
						
						//Show green fast charge circle.
						activity.getChargeFastIcon().setVisibility(View.INVISIBLE);
						activity.getChargeFast1Icon().setVisibility(View.VISIBLE);
						activity.getChargeFast1Icon().setImageResource(
								R.drawable.round_green3_70);
						activity.getFastStatusText().setText(
								"Fast Charge Completed");
						activity.getFullText().setText("Full Charge Ongoing");
						activity.getTrickleText().setText("Trickle Charge Waiting");
						//Hide grey line between fast charge and full charge symbols & show green line.
						activity.getChargeFastLineGreyIcon().setVisibility(
								View.INVISIBLE);
						activity.getChargeFastLineGreenIcon().setVisibility(
								View.VISIBLE);
						activity.getChargeFastLineGreenIcon().setImageResource(
								R.drawable.charge_line_100);
						//Show spinning full charging symbol.
						activity.getChargeFull1Icon().setVisibility(View.INVISIBLE);
						activity.getChargeFullIcon().setVisibility(View.VISIBLE);
						activity.getChargeFullIcon().setBackgroundResource(
								R.drawable.new_arrivals_animation_full);
						((AnimationDrawable) activity.getChargeFullIcon()
								.getBackground()).start();
						//Show grey line between full charge and trickle charge symbols.
						activity.getChargeFullLineGreyIcon().setVisibility(
								View.VISIBLE);
						activity.getChargeFullLineGreyIcon().setImageResource(
								R.drawable.charge_line_grey_100);
						//Show grey trickle charge circle.
						activity.getChargeTrickle1Icon().setVisibility(View.VISIBLE);
						activity.getChargeTrickle1Icon().setImageResource(
								R.drawable.round_grey_trickle1_70);
					}
					else if (level == 100) {
						
						if (status == BatteryManager.BATTERY_STATUS_FULL) {
							
							// The usage estimates replace the wireless time text once the battery
							// reports full.
							updateRemainingTimes(batteryCapacity, level);

							//Show green fast charge circle.
							activity.getChargeFastIcon().setVisibility(View.INVISIBLE);
							activity.getChargeFast1Icon().setVisibility(View.VISIBLE);
							activity.getChargeFast1Icon().setImageResource(
									R.drawable.round_green3_70);
							activity.getFastStatusText().setText(
									"Fast Charge Completed");
							activity.getFullText().setText(
									"Full Charge Completed");
							activity.getTrickleText().setText("Trickle Charge Completed");
							//Hide grey line between fast charge and full charge symbols & show green line.
							activity.getChargeFastLineGreyIcon().setVisibility(
									View.INVISIBLE);
							activity.getChargeFastLineGreenIcon().setVisibility(
									View.VISIBLE);
							activity.getChargeFastLineGreenIcon().setImageResource(
									R.drawable.charge_line_100);
							//Show green full charge symbol.
							activity.getChargeFullIcon().setVisibility(
									View.INVISIBLE);
							activity.getChargeFull1Icon()
							.setVisibility(View.VISIBLE);
							activity.getChargeFull1Icon().setImageResource(
									R.drawable.round_green_full_70);
							//Show green line between full charge and trickle charge symbols.
							activity.getChargeFullLineGreenIcon().setVisibility(
									View.VISIBLE);
							activity.getChargeFullLineGreenIcon().setImageResource(
									R.drawable.charge_line_100);
							//Show green trickle charge circle.
							activity.getChargeTrickleIcon().setVisibility(
									View.INVISIBLE);
							activity.getChargeTrickle1Icon()
									.setVisibility(View.VISIBLE);
							activity.getChargeTrickle1Icon().setImageResource(
									R.drawable.round_green_trickle_70);

							// Wireless has its own one-shot flag, so a dialog already shown on USB
							// or AC does not block this one.
							if (wirelessDialogPending) {

								showFullChargeDialog(context);
								wirelessDialogPending = false;
							}
						}

						if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
							
							//Show green fast charge circle.
							activity.getChargeFastIcon().setVisibility(View.INVISIBLE);
							activity.getChargeFast1Icon().setVisibility(View.VISIBLE);
							activity.getChargeFast1Icon().setImageResource(
									R.drawable.round_green3_70);
							activity.getFastStatusText().setText(
									"Fast Charge Completed");
							activity.getFullText().setText(
									"Full Charge Completed");
							activity.getTrickleText().setText("Trickle Charge Ongoing");
							//Hide grey line between fast charge and full charge symbols & show green line.
							activity.getChargeFastLineGreyIcon().setVisibility(
									View.INVISIBLE);
							activity.getChargeFastLineGreenIcon().setVisibility(
									View.VISIBLE);
							activity.getChargeFastLineGreenIcon().setImageResource(
									R.drawable.charge_line_100);
							//Show green full charge symbol.
							activity.getChargeFullIcon().setVisibility(
									View.INVISIBLE);
							activity.getChargeFull1Icon()
							.setVisibility(View.VISIBLE);
							activity.getChargeFull1Icon().setImageResource(
									R.drawable.round_green_full_70);
							//Show green line between full charge and trickle charge symbols.
							activity.getChargeFullLineGreenIcon().setVisibility(
									View.VISIBLE);
							activity.getChargeFullLineGreenIcon().setImageResource(
									R.drawable.charge_line_100);
							//Hide green trickle charge circle and show spinning trickle charge symbol.
							activity.getChargeTrickle1Icon().setVisibility(
									View.INVISIBLE);
							
							activity.getChargeTrickleIcon().setVisibility(
									View.VISIBLE);
							activity.getChargeTrickleIcon().setBackgroundResource(
									R.drawable.new_arrivals_animation_trickle);
							((AnimationDrawable) activity.getChargeTrickleIcon().getBackground()).start();

							// Shares trickleMinutes with USB, so after trickling on USB a wireless
							// trickle starts from wherever that counter stopped, not from 20.
							int trickleTotal = trickleMinutes + total;
							int trickleHours = trickleTotal / 60;
							int trickleMins = trickleTotal % 60;
							
							activity.getChargingStatusText().setText(activity
											.getString(R.string.charging_left));
							activity.getTimeFullText().setText(trickleHours + "h "
									+ trickleMins + "m");
							
							// This decrement also shortens the next USB trickle estimate, since
							// both branches use the same counter.
							trickleMinutes = trickleMinutes - 1;
							if(trickleMinutes<3) {
								trickleMinutes = 3;
							}
						}
					}
				}
			}

			catch (SecurityException se)
			{
				// This try sits inside the outer one, so a failure in the charging display is
				// logged here and onReceive still goes on to the count-up, level text, status text
				// and animator.
				Log.e("exception" , ""+se);
			}
			catch (NullPointerException npe)
			{
				Log.e("exception" , ""+npe);
			}
			catch (RuntimeException re)
			{
				Log.e("exception" , ""+re);
			}
			catch (Exception e)
			{
				Log.e("exception" , ""+e);
			}
		}

		else {
			// On battery, and also when the plugged extra is missing: shows the status text and
			// the plain battery icon and paints the progress row from the level alone; none of
			// these branches starts an animation.
			try {
				activity.getBatteryStatusText().setText(stat);

				activity.getBatteryIcon().setVisibility(View.VISIBLE);
				activity.getBatteryIcon().setImageResource(
						R.drawable.battery_green3s);

				activity.getUsbChargeIcon().setVisibility(View.INVISIBLE);
				activity.getWirelessChargeIcon().setVisibility(View.INVISIBLE);
				activity.getAcChargeIcon().setVisibility(View.INVISIBLE);
				
				// Below 80 every step is grey and waiting, the fast step included.
				if(level<80) {

					//Show grey fast charge circle.
					activity.getChargeFastIcon().setVisibility(View.INVISIBLE);
					activity.getChargeFast1Icon().setVisibility(View.VISIBLE);
					activity.getChargeFast1Icon().setImageResource(
							R.drawable.round_grey_fast_70);
					//Show grey line between fast charge and full charge symbols.
					activity.getChargeFastLineGreyIcon().setVisibility(
							View.VISIBLE);
					activity.getChargeFastLineGreyIcon().setImageResource(
							R.drawable.charge_line_grey_100);
					//Show grey full charge symbol.
					activity.getChargeFull1Icon().setVisibility(View.VISIBLE);
					activity.getChargeFull1Icon().setImageResource(
							R.drawable.round_grey_full_70);
					//Show grey line between full charge and trickle charge symbols.
					activity.getChargeFullLineGreyIcon().setVisibility(
							View.VISIBLE);
					activity.getChargeFullLineGreyIcon().setImageResource(
							R.drawable.charge_line_grey_100);
					//Show grey trickle charge circle.
					activity.getChargeTrickle1Icon().setVisibility(View.VISIBLE);
					activity.getChargeTrickle1Icon().setImageResource(
							R.drawable.round_grey_trickle1_70);
					activity.getFastStatusText().setText("Fast Charge Waiting");
					activity.getFullText().setText("Full Charge Waiting");
					activity.getTrickleText().setText("Trickle Charge Waiting");
				}
				else if ((level>79) && (level<100)) {
					
					//Show green fast charge circle.
					activity.getChargeFastIcon().setVisibility(View.INVISIBLE);
					// From 80 to 99 the fast step shows as done even off the charger. The trickle
					// label is not set in this range, so it keeps whatever the last broadcast
					// wrote.
					activity.getChargeFast1Icon().setVisibility(View.VISIBLE);
					activity.getChargeFast1Icon().setImageResource(
							R.drawable.round_green3_70);
					activity.getFastStatusText().setText("Fast Charge Completed");
					activity.getFullText().setText("Full Charge Waiting");
					//Hide grey line between fast charge and full charge symbols and show green line.
					activity.getChargeFastLineGreyIcon().setVisibility(
							View.INVISIBLE);
					activity.getChargeFastLineGreenIcon().setVisibility(
							View.VISIBLE);
					activity.getChargeFastLineGreenIcon().setImageResource(
							R.drawable.charge_line_100);
					//Show grey full charge circle.
					activity.getChargeFullIcon().setVisibility(View.INVISIBLE);
					activity.getChargeFull1Icon().setVisibility(View.VISIBLE);
					activity.getChargeFull1Icon().setImageResource(
							R.drawable.round_grey_full_70);
					//Show grey line between full charge and trickle charge symbols.
					activity.getChargeFullLineGreyIcon().setVisibility(
							View.VISIBLE);
					activity.getChargeFullLineGreyIcon().setImageResource(
							R.drawable.charge_line_grey_100);
					//Show grey trickle charge circle.
					activity.getChargeTrickle1Icon().setVisibility(View.VISIBLE);
					activity.getChargeTrickle1Icon().setImageResource(
							R.drawable.round_grey_trickle1_70);
				}
				else if (level == 100) {
					
					//Show green fast charge circle.
					activity.getChargeFastIcon().setVisibility(View.INVISIBLE);
					// At 100 on battery, fast and full show as completed while trickle stays grey
					// and waiting; trickle shows as completed only while plugged in with status
					// FULL.
					activity.getChargeFast1Icon().setVisibility(View.VISIBLE);
					activity.getChargeFast1Icon().setImageResource(
							R.drawable.round_green3_70);
					activity.getFastStatusText().setText("Fast Charge Completed");
					activity.getFullText().setText("Full Charge Completed");
					activity.getTrickleText().setText("Trickle Charge Waiting");
					//Hide grey line between fast charge and full charge symbols and show green line.
					activity.getChargeFastLineGreyIcon().setVisibility(
							View.INVISIBLE);
					activity.getChargeFastLineGreenIcon().setVisibility(
							View.VISIBLE);
					activity.getChargeFastLineGreenIcon().setImageResource(
							R.drawable.charge_line_100);
					//Show green full charge circle.
					activity.getChargeFullIcon().setVisibility(View.INVISIBLE);
					activity.getChargeFull1Icon().setVisibility(View.VISIBLE);
					activity.getChargeFull1Icon().setImageResource(
							R.drawable.round_green_full_70);
					//Hide grey line between full charge and trickle charge symbols and show green line.
					activity.getChargeFullLineGreyIcon().setVisibility(View.INVISIBLE);
					activity.getChargeFullLineGreenIcon().setVisibility(
							View.VISIBLE);
					activity.getChargeFullLineGreenIcon().setImageResource(
							R.drawable.charge_line_100);
					//Show grey trickle charge circle.
					activity.getChargeTrickleIcon().setVisibility(View.INVISIBLE);
					activity.getChargeTrickle1Icon().setVisibility(View.VISIBLE);
					activity.getChargeTrickle1Icon().setImageResource(
							R.drawable.round_grey_trickle1_70);
				}
			}
			catch (SecurityException se)
			{
				Log.e("exception" , ""+se);
			}
			catch (NullPointerException npe)
			{
				Log.e("exception" , ""+npe);
			}
			catch (RuntimeException re)
			{
				Log.e("exception" , ""+re);
			}
			catch (Exception e)
			{
				Log.e("exception" , ""+e);
			}
		}

		// Counts the level text up from displayedLevel to level in steps of one, 25 ms apart, on a
		// separate thread so the sleeps do not block the thread running onReceive. From 0 to 60
		// that is 61 steps, about 1.5 seconds; a later broadcast at 61 adds one step, and one at a
		// lower level posts nothing, leaving the direct setText below as the only update.
		new Thread(new Runnable() {
			public void run() {

				// The bound is inclusive, so the last value posted is the new level and
				// displayedLevel ends at level plus one, where the next count-up starts.
				while(displayedLevel <= level)
				{
					// Copies the counter into a final local because the posted Runnable runs
					// later, after displayedLevel has moved on, and an anonymous class can capture
					// only final or effectively final locals.
					final int shownLevel = displayedLevel;
					// Views are changed only on the handler's thread; the worker thread itself
					// touches no view.
					handler.post(new Runnable() {

						@Override
						public void run() {
							activity.getLevelText().setText(shownLevel + "%");
						}
					});
					try {
						Thread.sleep(25); 
					} catch (InterruptedException e) {
						// An interrupt is only printed; the loop keeps counting.
						e.printStackTrace();
					}
					displayedLevel++;
				}
			}
		}).start();

		// Set at once so the final value shows straight away; while a count-up runs, its posted
		// values overwrite this text until the last one brings back the same level.
		activity.getLevelText().setText(level + "%");
		
		// In the charging path this is the only place the status text is set; on battery it
		// repeats what the on-battery branch already wrote.
		activity.getBatteryStatusText().setText(stat);

		// Called last, after all texts and icons; an exception earlier in the outer try skips it.
		levelAnimator.animateTo(level);
		}
		catch (SecurityException se)
		{
			// An exception from any step after the capacity read is logged here instead of
			// propagating out of onReceive, and the display keeps whatever was updated before it.
			Log.e("exception" , ""+se);
		}
		catch (NullPointerException npe)
		{
			Log.e("exception" , ""+npe);
		}
		catch (RuntimeException re)
		{
			Log.e("exception" , ""+re);
		}
		catch (Exception e)
		{
			Log.e("exception" , ""+e);
		}
	}
}
