/*
 * Static helpers that send the user from an activity to outside content: a social page, a text
 * share, a store listing, or an about dialog with device details. Every method wraps its work in
 * try/catch and logs failures under the tag "exception" instead of rethrowing, so callers get no
 * result and no failure signal. The store helpers try a market: URI first and fall back to an http
 * store URL when no activity can handle the first one.
 */
package com.jaldenia.batterysaver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

public class ShareActions{

    /**
     * Picks the link by the installed package's versionCode. At or above the threshold it wraps
     * the page URL in the app's own URI scheme; below it, it uses a fixed page URI. If the package
     * is not installed, getPackageInfo throws NameNotFoundException, which only the final catch
     * (Exception) handles, so nothing opens.
     */
    public static void openFacebook(Activity activity){
        try {
            final String page = "https://www.facebook.com/examplepage";
            PackageManager packageManager = activity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo("com.facebook.katana", 0);
            if (packageInfo.versionCode >= 3002850) {
                final String FACEBOOK_PAGE_URL = "fb://facewebmodal/f?href=" + page;
                Uri uri = Uri.parse(FACEBOOK_PAGE_URL);
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000")));
            }
        }
        catch(SecurityException e){
            Log.e("exception", "" + e);
        }
        catch(NullPointerException e){
            Log.e("exception", "" + e);
        }
        catch(RuntimeException e){
            Log.e("exception", "" + e);
        }
        catch(Exception e){
            Log.e("exception", "" + e);
        }
    }

    public static void shareApp(Activity activity){
        try {
            // The share intent is restricted to a single package via setPackage, so startActivity
            // fails when that package is absent rather than offering a chooser.
            Intent whatsAppIntent = new Intent(Intent.ACTION_SEND);
            whatsAppIntent.setType("text/plain");
            whatsAppIntent.setPackage("com.whatsapp");
            whatsAppIntent.putExtra(Intent.EXTRA_TEXT, "Cool Android app \"Battery Saver\", your Powerful Battery Manager is the best battery saving app which not only tells you about each major/minor details of your battery life but also extends your battery life for your convenience. Click here: https://play.google.com/store/apps/details?id=com.jaldenia.batterysaver");
            activity.startActivity(whatsAppIntent);
        }
        catch(android.content.ActivityNotFoundException e){
            // With no receiver for the share, the user instead sees a dialog built from the
            // about_us layout with the share-app icon and title.
            LayoutInflater inflater = activity.getLayoutInflater();
            View view = inflater.inflate(R.layout.about_us, null, false);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setIcon(R.drawable.ws);
            builder.setTitle(R.string.whatsapp_title);
            builder.setView(view);
            AlertDialog aboutDialog = builder.create();
            builder.show();
        }
        catch(SecurityException e){
            Log.e("exception", "" + e);
        }
        catch(NullPointerException e){
            Log.e("exception", "" + e);
        }
        catch(RuntimeException e){
            Log.e("exception", "" + e);
        }
        catch(Exception e){
            Log.e("exception", "" + e);
        }
    }

    /**
     * Builds the about dialog message from string resources, a fixed version label, a support
     * contact, and the upper-cased manufacturer, model, OS release and network operator name.
     */
    public static void showAbout(final Activity activity){
        try {

            String networkOperator = "";

            // Any exception while gathering these values skips the dialog entirely, because the
            // builder chain only runs after them.
            TelephonyManager telManager = (TelephonyManager) activity.getSystemService(Activity.TELEPHONY_SERVICE);
            networkOperator = telManager.getNetworkOperatorName();
            String phoneManufacture = Build.MANUFACTURER;
            phoneManufacture = phoneManufacture.toUpperCase();
            networkOperator = networkOperator.toUpperCase();

            new AlertDialog.Builder(activity)
                    .setIcon(R.drawable.flag_rupee)
                    .setTitle("\t\t" + activity.getString(R.string.app_name))
                    .setMessage(activity.getString(R.string.magicalApp) + " 1.6.5 \n" + activity.getString(R.string.nameDev) + "\n\nsupport@mail.example\n" + activity.getString(R.string.copyRight) + "\n\n" + phoneManufacture + ", " + Build.MODEL + "\nOS: " + Build.VERSION.RELEASE + ", " + networkOperator )
                    .setPositiveButton(activity.getString(R.string.btnKnowMore), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which){
                            Intent knowMoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://apps.example"));
                            // The link's own ActivityNotFoundException is caught here, so the
                            // dialog is still cancelled when nothing can open the URL.
                            try {
                                activity.startActivity(knowMoreIntent);
                            }
                            catch (android.content.ActivityNotFoundException e) {
                                Log.e("exception", "" + e);
                            }
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton(activity.getString(R.string.btnThanks), new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int which){
                            dialog.cancel();
                        }
                    }).show();
        }
        catch(SecurityException e){
            Log.e("exception", "" + e);
        }
        catch(NullPointerException e){
            Log.e("exception", "" + e);
        }
        catch(RuntimeException e){
            Log.e("exception", "" + e);
        }
        catch(Exception e){
            Log.e("exception", "" + e);
        }
    }

    public static void rateApp(Activity activity){
        try {
            // The toast is shown before the store is tried, so it appears even when both URIs
            // fail.
            Toast.makeText(activity, activity.getString(R.string.rate), Toast.LENGTH_SHORT).show();
            // The market URI is tried first. If no activity handles it, ActivityNotFoundException
            // moves to the http fallback, and a failure there is only logged.
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(rateIntent);
        }
        catch(android.content.ActivityNotFoundException e){
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
            } catch (android.content.ActivityNotFoundException e2) {
                Log.e("exception", "" + e2);
            }
        }
        catch(SecurityException e){
            Log.e("exception", "" + e);
        }
        catch(NullPointerException e){
            Log.e("exception", "" + e);
        }
        catch(RuntimeException e){
            Log.e("exception", "" + e);
        }
        catch(Exception e){
            Log.e("exception", "" + e);
        }
    }

    /**
     * Uses the same two-step store lookup as rateApp, but for a fixed package name rather than
     * this app's own.
     */
    public static void openProVersion(Activity activity){
        // This toast sits outside the try, so an exception from it reaches the caller instead of
        // being logged.
        Toast.makeText(activity, activity.getString(R.string.thanksPro), Toast.LENGTH_SHORT).show();
        final String APP_PNAME = "com.jaldenia.batterysaverpro";
        try {
            Uri uri = Uri.parse("market://details?id=" + APP_PNAME);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (android.content.ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + APP_PNAME)));
            } catch (android.content.ActivityNotFoundException e2) {
                Log.e("exception", "" + e2);
            }
        }
        catch(SecurityException e){
            Log.e("exception", "" + e);
        }
        catch(NullPointerException e){
            Log.e("exception", "" + e);
        }
        catch(RuntimeException e){
            Log.e("exception", "" + e);
        }
        catch(Exception e){
            Log.e("exception", "" + e);
        }
    }
}
