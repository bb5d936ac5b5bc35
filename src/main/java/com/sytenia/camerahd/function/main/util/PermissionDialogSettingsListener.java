/*
 * Button listener that opens the system's application details settings for this app's own package,
 * found from the dialog's context, whatever button was pressed.
 */
package com.sytenia.camerahd.function.main.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * OK on the "permission denied for good" dialog: opens the app's settings page to grant it there.
 */
public final class PermissionDialogSettingsListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // DialogInterface gives no Context, so it is cast to Dialog to reach one; the flag lets
        // startActivity work even if that context is not an Activity.
        Context context = ((Dialog) dialog).getContext();
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
