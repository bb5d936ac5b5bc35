/*
 * Finishes a save once the work is done. On success it logs an event, registers the output file
 * with the media store and opens the share screen with the output path and isDirectEdit passed as
 * enter_from_camera. It then releases the working bitmap and sets AppState.editSaved. On failure
 * it drops the bitmap and shows a toast. Both paths clear the activity's saveOptions and dismiss
 * the progress dialog.
 */
package com.brinelin.imageeditlibrary.editimage;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.base.common.ShowShareFileActivity;
import com.base.common.packagecheck.AppState;
import com.base.common.toast.ToastUtil;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.utils.MediaScanner;
import com.umeng.analytics.MobclickAgent;

final class SaveResultRunnable implements Runnable {
    final EditPhotoCamActivity activity;
    final Dialog progressDialog;
    final Boolean success;

    SaveResultRunnable(EditPhotoCamActivity activity, Dialog progressDialog, Boolean isSuccess) {
        this.activity = activity;

        this.progressDialog = progressDialog;

        this.success = isSuccess;
    }

    @Override
    public final void run() {
        // success is a boxed Boolean and is unboxed here, so it must not be null.
        if(success) {
            MobclickAgent.onEvent(activity, "edit_click_save");
            Intent ish = new Intent(activity, ShowShareFileActivity.class);
            ish.putExtra("enter_from_camera", activity.isDirectEdit);
            ish.putExtra("extra_output", activity.outputPath);
            Context applicationContext = activity.getApplicationContext();
            String path = activity.outputPath;
            // Register the saved image with the media store, using its extension as the MIME subtype
            try {
                if(!TextUtils.isEmpty(path) && applicationContext != null) {
                    ContentValues values = new ContentValues(2);
                    int lastIndexOf;
                    String extension;
                    // The extension is the text after the last period, taken only when a period
                    // exists and is not the final character; /a/b.png gives png, while /a/b. or
                    // /a/b gives an empty string, and the MIME type then falls back to jpeg.
                    if(path != null && path.length() > 0 && (lastIndexOf = path.lastIndexOf(46)) >= 0 && lastIndexOf < path.length() - 1) {
                        extension = path.substring(lastIndexOf + 1);
                    } else {
                        extension = "";
                    }
                    values.put("mime_type", new StringBuilder("image/").append(TextUtils.isEmpty(extension) ? "jpeg" : extension).toString());
                    values.put("_data", path);
                    applicationContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    new MediaScanner.ScanClient(applicationContext, path);
                }
            } catch (Exception e) {
            }
            // Exceptions from the media-store block above are ignored, so the share screen opens
            // even if registration failed.
            activity.startActivity(ish);

            activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_alpha_out);
            try {
                // The bitmap is recycled only when it is not the one shown in compareImage, so the
                // compare view keeps a live bitmap; if the drawable is null or not a
                // BitmapDrawable the cast throws, the exception is ignored and the bitmap stays in
                // place.
                if(activity.bitmap != ((BitmapDrawable) activity.compareImage.getDrawable()).getBitmap() && activity.bitmap != null && !activity.bitmap.isRecycled()) {
                    activity.bitmap.recycle();
                    activity.bitmap = null;
                }
            } catch (Exception e) {
            }

            AppState.editSaved = true;
        } else {
            // On failure the reference is cleared without recycling.
            activity.bitmap = null;
            try {
                ToastUtil.makeText(activity, R.string.save_error).show();
            } catch (Exception e) {
            }
        }

        // Cleared on both paths so that the next save starts with no leftover selection; the
        // dialog is dismissed last, after the result has been handled.
        activity.saveOptions = null;
        progressDialog.dismiss();
    }
}
