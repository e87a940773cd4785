/*
 * Shows a license dialog once per app version code and records acceptance in the default shared
 * preferences. showEulaIfNeeded builds the preference key from eulaPrefix and the version code. If
 * that key is not yet set, it first deletes the stored question database and then shows the
 * dialog. Accepting writes the flag. Declining finishes the activity, so the dialog appears again
 * on the next call.
 */
package com.garlelio.logical.aptitude;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

public class EulaDialogHelper
{
    /**
     * This name must match the database name TestActivity opens.
     */
    private static String databaseName = "Logical_Reasoning.db";
    /**
     * Joined with versionCode, e.g. version code 12 gives the key "eula_12", so each new version
     * code asks again.
     */
    private String eulaPrefix = "eula_";
    private Activity activity;
    private Context context;


    public EulaDialogHelper(Activity activity, Context context)
    {
        this.activity = activity;
        this.context = context;
    }


    // Retrieve the package info for the application
    private PackageInfo getPackageInfo()
    {
        // Stays null when the package manager cannot find this package; the stack trace is printed
        // and null is returned.
        PackageInfo packageInfo = null;

        try
        {
            packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return packageInfo;
    }


    // Delete the existing database file if it is present
    public void deleteExistingDatabase()
    {
        if (context.getDatabasePath(databaseName).exists())
        {
            context.deleteDatabase(databaseName);
        }
    }


    public void showEulaIfNeeded()
    {
        final PackageInfo packageInfo = getPackageInfo();
        final String prefKey = eulaPrefix + packageInfo.versionCode;
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        // A missing key reads as false, so both a fresh install and a new version code show the
        // dialog and clear the database first.
        if(!prefs.getBoolean(prefKey, false))
        {
            deleteExistingDatabase();
            String title = activity.getString(R.string.app_name) + " v" + packageInfo.versionName;
            String message = activity.getString(R.string.eula_text);
            message += activity.getString(R.string.updates);
            // setCancelable(false) stops the back key or an outside touch from dismissing it; only
            // the two buttons close it.
            final AlertDialog eulaDialog = new AlertDialog.Builder(activity).setTitle(title)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean(prefKey, true);
                        // commit writes the flag synchronously before the dialog is dismissed.
                        editor.commit();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.decline, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        activity.finish();
                    }
                })
                .create();

            // Display the dialog
            eulaDialog.show();
        }
    }
}
