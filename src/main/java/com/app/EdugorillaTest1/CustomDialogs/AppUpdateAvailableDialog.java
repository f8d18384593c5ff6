package com.app.EdugorillaTest1.CustomDialogs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.app.EdugorillaTest1.R;
import com.pixplicity.easyprefs.library.Prefs;

public class AppUpdateAvailableDialog {

    private final Activity activity;

    public AppUpdateAvailableDialog(Activity activity) {
        this.activity = activity;
    }

    // Shows the new version and its numbered features; "Update" opens the app's store listing
    public void show(String version, String content) {
        // The title fills the version into update_title, e.g. "Version 1.2.0 is available". The
        // store link uses the stored package_name, or this app's own package when none is stored.
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.update_title, version))
                .setMessage(content)
                .setPositiveButton(R.string.update, (dialog, which) -> activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + Prefs.getString("package_name", activity.getPackageName())))))
                .show();
    }
}
