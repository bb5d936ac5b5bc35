/*
 * Shows a photo just taken by the camera, given by path in the launching intent, and lets the user
 * keep, discard, edit or share it. onCreate decodes the file, picks a layout from its aspect ratio
 * and applies EXIF rotation. It also starts a background scan for installed share apps, whose
 * flags the share buttons read. An orientation listener, active only between onResume and onPause,
 * counter-rotates the displayed bitmap as the device turns. The saved flag ties the exits
 * together: until save is tapped, back or cancel deletes the file and its media-store row before
 * closing, and save itself opens the share screen after a 500 ms delay.
 */
package com.sytenia.camerahd.function.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.AppInfo;
import com.base.common.ShowShareFileActivity;
import com.base.common.packagecheck.AppState;
import com.base.common.toast.ToastUtil;
import com.brinelin.imageeditlibrary.editimage.EditPhotoCamActivity;
import com.brinelin.imageeditlibrary.editimage.utils.MediaScanner;
import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.loading.RotateLoading;
import com.sytenia.camerahd.function.main.util.ScreenUtil;
import com.sytenia.camerahd.function.main.util.ToolbarHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Serves as the click listener for the root view and the cancel, save and edit layouts registered
 * in onCreate, and is also handed to ToolbarHelper.setupLayout; onClick dispatches on view id.
 */
public class CamPhotoShowActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Path of the photo, read from the saved_image_file extra; the save, edit, share and delete
     * flows all act on this file, and when the extra is missing nothing is decoded.
     */
    String imagePath;
    /**
     * Device orientation last accepted by the orientation listener, snapped to 0, 90, 180 or 270;
     * starts at 0 and each new reading is compared with it to apply a 60 degree dead zone.
     */
    int displayRotation;
    float imageRotation;
    float savedRotation;
    ImageView imageView;
    /**
     * Share panel holding the network buttons; hidden at start and shown or hidden by sliding it
     * along translationY.
     */
    LinearLayout snackbar;

    /**
     * True only when the photo's ratio is neither 1:1 nor 4:3 or 3:4, so it fills the screen with
     * white labels over the bottom background.
     */
    private boolean fullscreenMode = false;
    /**
     * Set once save is tapped; while it is false, leaving by cancel or back deletes the photo file
     * and its media-store row.
     */
    private boolean saved;
    /**
     * Shown by deleteImageAndExit while the file is removed in the background; back can cancel it
     * but touches outside cannot.
     */
    private ProgressDialog progressDialog;
    private FrameLayout rootView;
    private FrameLayout bottomLayout;
    private LinearLayout buttonLayout;
    private FrameLayout saveLayout;
    private LinearLayout cancelLayout;
    private LinearLayout editLayout;
    private ImageView saveButton;
    private ImageView cancelButton;
    private ImageView editButton;
    private RotateLoading progressBar;
    private TextView backText;
    private TextView saveText;
    private TextView editText;
    private TextView shareText;
    /**
     * Share buttons for single networks plus the generic chooser, each wired in onCreate.
     */
    private LinearLayout facebookLayout, instagramLayout, twitterLayout, whatsappLayout, linkedinLayout, moreLayout;
    private LinearLayout downLayout;
    /**
     * Supplies the timestamp part of the edited image's file name.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    /**
     * Created in onCreate, enabled in onResume and disabled in onPause.
     */
    private OrientationEventListener orientationListener;
    /**
     * Bitmap currently set on imageView: first the EXIF-corrected copy of the decoded file, then
     * replaced by a rotated copy on each accepted orientation change; recycled in onDestroy.
     */
    Bitmap bitmap;
    /**
     * Written by detectShareApps on a background thread and read by the share buttons on the UI
     * thread; each stays false until the scan finds its package, so a tap before the scan ends
     * shows the not-installed toast.
     */
    boolean facebookInstalled, instagramInstalled, twitterInstalled, whatsappInstalled, linkedinInstalled;

    /**
     * Handles message 0, posted with a 500 ms delay by the save click: it stops the spinner,
     * restores the save icon, opens ShowShareFileActivity for imagePath marked as coming from the
     * camera, and closes this screen with an enter animation.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 0) {
                if (progressBar != null) {
                    progressBar.stop();
                }
                if (saveButton != null) {
                    saveButton.setVisibility(View.VISIBLE);
                    if (fullscreenMode) {
                        saveButton.setImageResource(R.drawable.bg_showpic_download);
                    } else {
                        saveButton.setImageResource(R.drawable.bg_showpic_download);
                    }
                }
                Intent sharedintent = new Intent(CamPhotoShowActivity.this, ShowShareFileActivity.class);
                sharedintent.putExtra("enter_from_camera", true);
                sharedintent.putExtra("extra_output", imagePath);
                startActivity(sharedintent);
                CamPhotoShowActivity.this.finish();
                overridePendingTransition(R.anim.activity_in, 0);
            }
        }
    };


    /**
     * Closes this screen with the exit animation when a local broadcast with action
     * receiver_finish arrives, so other screens can close it.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null && action.equals("receiver_finish")) {
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                }
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception or OutOfMemoryError during setup, for example while decoding a large
        // photo, ends the activity instead of leaving a half-built screen.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_show_picture);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("receiver_finish");
            // Registered before the views are looked up; onDestroy unregisters it.
            LocalBroadcastManager.getInstance(this).registerReceiver(this.finishReceiver, intentFilter);
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Exiting...");
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);

            // The rotation extra is read as an int and kept in a float field.
            imagePath = getIntent().getStringExtra("saved_image_file");
            imageRotation = getIntent().getIntExtra("saved_image_rotation", 0);
            // savedRotation keeps the rotation passed in the intent and is only read for choosing
            // the scale type. imageRotation tracks the rotation already applied to the displayed
            // bitmap. It starts at 0 whatever value was passed.
            savedRotation = imageRotation;
            imageRotation = 0;
            rootView = (FrameLayout) findViewById(R.id.root_view);
            bottomLayout = (FrameLayout) findViewById(R.id.bottom_layout);
            imageView = (ImageView) findViewById(R.id.image);
            buttonLayout = (LinearLayout) findViewById(R.id.btn_layout);
            cancelLayout = (LinearLayout) findViewById(R.id.cancel_layout);
            saveLayout = (FrameLayout) findViewById(R.id.save_layout);
            editLayout = (LinearLayout) findViewById(R.id.edit_layout);
            cancelButton = (ImageView) findViewById(R.id.btn_cancel);
            saveButton = (ImageView) findViewById(R.id.btn_save);
            editButton = (ImageView) findViewById(R.id.btn_edit);
            progressBar = (RotateLoading) findViewById(R.id.progress_bar);
            backText = (TextView) findViewById(R.id.back_text);
            saveText = (TextView) findViewById(R.id.save_text);
            editText = (TextView) findViewById(R.id.edit_text);
            shareText = (TextView) findViewById(R.id.share_text);
            rootView.setOnClickListener(this);
            this.cancelLayout.setOnClickListener(this);
            this.saveLayout.setOnClickListener(this);
            this.editLayout.setOnClickListener(this);
            ToolbarHelper.setupLayout(buttonLayout, this);
            // With no path, or a file that fails to decode, the image view stays empty but the
            // buttons and share panel are still set up.
            if (imagePath != null) {
                Bitmap b = BitmapFactory.decodeFile(imagePath);
                if (b != null) {
                    // Width over height, compared exactly with the float values 1, 4/3 and 3/4:
                    // 4000x3000 gives 1.3333334, the same float as 4/3, and 1080x1440 gives
                    // exactly 0.75. Any other ratio, such as 16:9, falls to the full-screen
                    // branch.
                    float ratio = b.getWidth() * 1.0f / (b.getHeight() * 1.0f);
                    // Square photo: the view becomes a screen-width square, scaled to fit, with
                    // dark icons and black labels on white.
                    if (ratio == 1.0f) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                        params.width = ScreenUtil.getScreenWidth();
                        params.height = ScreenUtil.getScreenWidth();
                        imageView.setLayoutParams(params);
                        cancelButton.setImageResource(R.drawable.bg_exit_video);
                        saveButton.setImageResource(R.drawable.bg_showpic_download);
                        editButton.setImageResource(R.drawable.bg_edit_picture);
                        rootView.setBackgroundColor(Color.WHITE);
                        bottomLayout.setBackground(null);
                        backText.setTextColor(Color.BLACK);
                        saveText.setTextColor(Color.BLACK);
                        editText.setTextColor(Color.BLACK);
                        shareText.setTextColor(Color.BLACK);
                        fullscreenMode = false;
                    } else if ((ratio == 4.0f / 3.0f) || (ratio == 3.0f / 4.0f)) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                        params.width = ScreenUtil.getScreenWidth();
                        // Height is four thirds of the screen width, so a 1080 px wide screen
                        // gives 1440 px; the same portrait frame is used for both 4:3 and 3:4
                        // photos.
                        params.height = Math.round(ScreenUtil.getScreenWidth() / 3.0f * 4);
                        imageView.setLayoutParams(params);
                        cancelButton.setImageResource(R.drawable.bg_exit_video);
                        saveButton.setImageResource(R.drawable.bg_showpic_download);
                        editButton.setImageResource(R.drawable.bg_edit_picture);
                        rootView.setBackgroundColor(Color.WHITE);
                        bottomLayout.setBackground(null);
                        backText.setTextColor(Color.BLACK);
                        saveText.setTextColor(Color.BLACK);
                        editText.setTextColor(Color.BLACK);
                        shareText.setTextColor(Color.BLACK);
                        fullscreenMode = false;
                    } else {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                        params.width = ScreenUtil.getScreenWidth();
                        params.height = ScreenUtil.getScreenHeight();
                        imageView.setLayoutParams(params);
                        cancelButton.setImageResource(R.drawable.bg_exit_video_fs);
                        saveButton.setImageResource(R.drawable.bg_showpic_download);
                        editButton.setImageResource(R.drawable.bg_edit_picture_fs);
                        rootView.setBackgroundColor(Color.WHITE);
                        bottomLayout.setBackgroundResource(R.drawable.ic_bottom_bg);
                        backText.setTextColor(Color.WHITE);
                        saveText.setTextColor(Color.WHITE);
                        editText.setTextColor(Color.WHITE);
                        shareText.setTextColor(Color.WHITE);
                        fullscreenMode = true;
                    }

                    // Degrees to turn the decoded pixels upright, taken from the EXIF orientation
                    // tag; mirrored, normal or unknown orientations leave it at 0, as does a
                    // header that cannot be read.
                    int aid = 0;
                    try {
                        ExifInterface exifReader = new ExifInterface(imagePath);
                        int orientation = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);
                        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                            aid = 90;
                        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                            aid = 180;
                        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                            aid = 270;
                        }
                    } catch (IOException e) {
                        aid = 0;
                    }
                    Matrix matrix = new Matrix();
                    matrix.postRotate(aid);
                    // Filtering smooths the rotated pixels; for 90 or 270 the width and height
                    // swap, so 4000x3000 becomes 3000x4000.
                    bitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
                    if ((bitmap != null) && !bitmap.isRecycled()) {
                        imageView.setImageBitmap(bitmap);
                    }

                }

            }

            snackbar = (LinearLayout) findViewById(R.id.my_snackbar);
            instagramLayout = (LinearLayout) findViewById(R.id.share_instagram);
            twitterLayout = (LinearLayout) findViewById(R.id.share_twitter);
            whatsappLayout = (LinearLayout) findViewById(R.id.share_whatsapp);
            facebookLayout = (LinearLayout) findViewById(R.id.share_facebook);
            linkedinLayout = (LinearLayout) findViewById(R.id.share_linkedin);
            moreLayout = (LinearLayout) findViewById(R.id.share_more);
            downLayout = (LinearLayout) findViewById(R.id.down_btn);


            // Hides the share panel at start: it is made visible, slid down by its own height over
            // 20 ms, then set to GONE when the animation ends. Opening it in onClick slides it
            // back up from that height.
            snackbar.setVisibility(View.VISIBLE);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(snackbar, "translationY", 0.0F, snackbar.getHeight());
            objectAnimator.setDuration(20);
            objectAnimator.start();
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    snackbar.setVisibility(View.GONE);
                }
            });

            // The app scan runs off the UI thread; a failure is ignored and the share flags stay
            // false.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        detectShareApps();
                    } catch (Exception e) {
                    }
                }
            }).start();

            // Each network button logs the network name under one analytics event, then shares
            // straight to that app's package if the scan found it, or shows a toast otherwise.
            facebookLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    MobclickAgent.onEvent(CamPhotoShowActivity.this, "savepage_click_share_para", "facebook");
                    if (facebookInstalled) {
                        shareToPackage("com.facebook.katana");
                    } else {
                        try {
                            ToastUtil.makeText(CamPhotoShowActivity.this, "You have not installed this app").show();
                        } catch (Exception e) {
                        }

                    }
                }
            });

            instagramLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    MobclickAgent.onEvent(CamPhotoShowActivity.this, "savepage_click_share_para", "instagram");
                    if (instagramInstalled) {
                        shareToPackage("com.instagram.android");
                    } else {
                        try {
                            ToastUtil.makeText(CamPhotoShowActivity.this, "You have not installed this app").show();
                        } catch (Exception e) {
                        }

                    }
                }
            });

            twitterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    MobclickAgent.onEvent(CamPhotoShowActivity.this, "savepage_click_share_para", "twitter");
                    if (twitterInstalled) {
                        shareToPackage("com.twitter.android");
                    } else {
                        try {
                            ToastUtil.makeText(CamPhotoShowActivity.this, "You have not installed this app").show();
                        } catch (Exception e) {
                        }

                    }
                }
            });

            whatsappLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    MobclickAgent.onEvent(CamPhotoShowActivity.this, "savepage_click_share_para", "whatsapp");
                    if (whatsappInstalled) {
                        shareToPackage("com.whatsapp");
                    } else {
                        try {
                            ToastUtil.makeText(CamPhotoShowActivity.this, "You have not installed this app").show();
                        } catch (Exception e) {
                        }
                    }
                }
            });

            linkedinLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    MobclickAgent.onEvent(CamPhotoShowActivity.this, "savepage_click_share_para", "linkedin");
                    if (linkedinInstalled) {
                        shareToPackage("com.linkedin.android");
                    } else {
                        try {
                            ToastUtil.makeText(CamPhotoShowActivity.this, "You have not installed this app").show();
                        } catch (Exception e) {
                        }
                    }
                }
            });

            // Unlike the single-network buttons, this opens the system chooser over every app that
            // accepts image sends. When the file is missing or not a regular file, the intent
            // carries only subject and text, with no stream.
            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    MobclickAgent.onEvent(CamPhotoShowActivity.this, "review_click_share");
                    try {
                        Intent sharingIntent = new Intent("android.intent.action.SEND");
                        File file = new File(imagePath);
                        if ((file != null) && (file.exists()) && (file.isFile())) {
                            // From Android 7.0 a file URI handed to another app is rejected, so a
                            // media-store content URI is looked up or created; earlier versions
                            // pass the file URI directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                sharingIntent.setType("image/*");
                                Uri photoUri = getImageContentUri(file);
                                sharingIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
                            } else {
                                sharingIntent.setType("image/*");
                                Uri photoUri = Uri.fromFile(file);
                                sharingIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
                            }
                        }
                        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.image_share)));
                    } catch (Resources.NotFoundException e) {
                    }
                }
            });

            // The down arrow slides the open panel down over 350 ms and sets it GONE when the
            // animation ends.
            this.downLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(snackbar, "translationY", 0.0F, snackbar.getHeight());
                    objectAnimator.setDuration(350);
                    objectAnimator.start();
                    objectAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            snackbar.setVisibility(View.GONE);
                        }
                    });
                }
            });

            // Follows the device's physical tilt and counter-rotates the photo so it stays upright
            // as the phone turns. A reading is ignored until it differs from the current
            // orientation by more than 60 degrees, then snapped to the nearest quarter turn.
            this.orientationListener = new OrientationEventListener(this, 3) {
                @Override
                public final void onOrientationChanged(int arg) {
                    try {
                        int rotation = arg;
                        CamPhotoShowActivity activity = CamPhotoShowActivity.this;
                        // -1 is reported when the device lies flat and no orientation can be told.
                        if (rotation == -1) return;
                        // Circular distance from the last accepted orientation: from 0, a reading
                        // of 350 gives min(350, 10) = 10 and is ignored, while 70 passes.
                        int diff = Math.abs(rotation - activity.displayRotation);
                        diff = Math.min(diff, 360 - diff);
                        if (diff <= 60) return;

                        // Rounds to the nearest multiple of 90, wrapping 360 to 0: 70 gives (115 /
                        // 90) * 90 = 90, 290 gives 270, and 330 gives 360 % 360 = 0.
                        int degree = (rotation + 45) / 90 * 90 % 360;
                        if (degree == activity.displayRotation) {
                            return;
                        }
                        activity.displayRotation = degree;
                        // Adds the screen's own rotation, so the turn is measured against how the
                        // window is drawn and not only against the device.
                        int rotate = activity.getWindowManager().getDefaultDisplay().getRotation();
                        int showToRotate = 0;
                        switch (rotate) {
                            case Surface.ROTATION_0:
                                showToRotate = 0;
                                break;
                            case Surface.ROTATION_90:
                                showToRotate = 90;
                                break;
                            case Surface.ROTATION_180:
                                showToRotate = 180;
                                break;
                            case Surface.ROTATION_270:
                                showToRotate = 270;
                                break;
                        }

                        // The photo turns opposite to the device: device at 90 with the screen at
                        // 0 gives (360 - 90) % 360 = 270, device at 270 gives 90, and device at 0
                        // gives 360 % 360 = 0.
                        float finalRotate = (360 - (activity.displayRotation + showToRotate) % 360) % 360;

                        // With the photo sideways, one whose intent rotation was 90 or 270 is
                        // cropped to fill and others are fitted inside; upright, the opposite
                        // holds. This replaces the scale type chosen in onCreate.
                        if ((finalRotate == 90) || (finalRotate == 270)) {
                            if ((savedRotation == 90) || (savedRotation == 270)) {
                                activity.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            } else {
                                activity.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            }
                        } else {
                            if ((savedRotation == 90) || (savedRotation == 270)) {
                                activity.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            } else {
                                activity.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }
                        }

                        // The bitmap already carries imageRotation, so only the difference is
                        // applied: going from 270 to 90 turns it by -180, and going back to 0 from
                        // 90 turns it by -90.
                        float degrees = finalRotate - activity.imageRotation;
                        Matrix matrix = new Matrix();
                        matrix.postRotate(degrees);
                        if ((activity.bitmap != null) && !activity.bitmap.isRecycled()) {
                            activity.bitmap = Bitmap.createBitmap(activity.bitmap, 0, 0,
                                    activity.bitmap.getWidth(), activity.bitmap.getHeight(), matrix, true);
                            activity.imageView.setImageBitmap(activity.bitmap);
                        }
                        // Reached only after the bitmap is rebuilt, so if building it throws, the
                        // catch skips this and imageRotation still matches the bitmap shown.
                        activity.imageRotation = finalRotate;


                    } catch (Exception e) {
                    } catch (OutOfMemoryError e) {
                    }
                }
            };
            // Clears the window's background drawable so only the layout's own backgrounds are
            // drawn.
            getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
            finish();
        } catch (OutOfMemoryError e) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids without a case are ignored.
        switch (v.getId()) {
            // Slides the share panel up from its own height to its resting place over 350 ms.
            case R.id.share_layout:
                MobclickAgent.onEvent(CamPhotoShowActivity.this, "review_click_share");
                snackbar.setVisibility(View.VISIBLE);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(snackbar, "translationY", snackbar.getHeight(), 0.0F);
                objectAnimator.setDuration(350);
                objectAnimator.start();
                break;

            // Discards the photo unless it was saved; after a save the file is kept and the screen
            // just closes.
            case R.id.cancel_layout:
                if (!saved) {
                    deleteImageAndExit();
                } else {
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                }
                break;

            // Save only marks the photo as kept, since the file already exists at imagePath: it
            // disables further taps, swaps the icon for the spinner and posts message 0, which the
            // handler acts on after 500 ms.
            case R.id.save_layout:
                saved = true;
                saveLayout.setEnabled(false);
                saveButton.setVisibility(View.GONE);
                progressBar.start();
                handler.sendEmptyMessageDelayed(0, 500);
                break;

            case R.id.edit_layout:
                // Only paths holding a known image extension are edited; for any other path the
                // click does nothing.
                if (!isImageFile(imagePath)) {
                    return;
                }
                String folderPath;
                File folder;
                String savedPath;
                // Both branches target the public DCIM/Camera folder, which is created if absent.
                if (AppState.usesDefaultFolder()) {
                    folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
                    folder = new File(folderPath);
                } else {
                    folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
                    folder = new File(folderPath);
                }
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                // The edited copy goes to a new file named IMG_ plus a yyyyMMdd_HHmmss timestamp
                // and .jpg, so the original at imagePath is passed as the source and left in
                // place.
                savedPath = new File(folder, "IMG_" + dateFormat.format(new Date()) + ".jpg").getAbsolutePath();
                EditPhotoCamActivity.start(this, imagePath, savedPath, "single_image_to_edit");
                MobclickAgent.onEvent(CamPhotoShowActivity.this, "picture_preview_click_edit");
                break;

            // A tap on the photo closes the share panel when it is open, in the same way as the
            // down arrow.
            case R.id.root_view:
                if (snackbar != null && (snackbar.getVisibility() == View.VISIBLE)) {
                    ObjectAnimator objectAnimatorRoot = ObjectAnimator.ofFloat(snackbar, "translationY", 0.0F, snackbar.getHeight());
                    objectAnimatorRoot.setDuration(350);
                    objectAnimatorRoot.start();
                    objectAnimatorRoot.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            snackbar.setVisibility(View.GONE);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Matches an extension anywhere in the path, not only at the end, and only in all-lower or
     * all-upper case: /a/b.jpg and /a/x.JPG.tmp pass, /a/b.Jpg does not. A null path throws inside
     * the try and yields false.
     */
    private static boolean isImageFile(String origPath) {
        try {
            String[] IMAGE_EXTENSION = {".jpg", ".png", ".bmp", ".gif", ".JPG", ".PNG", ".BMP", ".GIF"};
            for (int i = 0; i < IMAGE_EXTENSION.length; i++) {
                if (origPath.contains(IMAGE_EXTENSION[i])) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reloads the shared AppState.appList list and sets a flag for each known app. It matches
     * with contains(), so any package name holding one of these strings counts. Flags are only
     * ever set to true. All exceptions are swallowed, leaving the flags as they were.
     */
    public final void detectShareApps() {
        try {
            if (AppState.appList != null && AppState.appList.size() > 0) {
                AppState.appList.clear();
            }
            // Holding the class lock makes scans started by different instances of this screen
            // assign and read AppState.appList one at a time.
            synchronized (CamPhotoShowActivity.class) {
                AppState.appList = AppState.loadShareApps(getApplicationContext());
                if (AppState.appList.size() > 0) {
                    for (AppInfo app : AppState.appList) {
                        if (app.packageName.contains("com.facebook.katana")) {
                            facebookInstalled = true;
                        }
                        if (app.packageName.contains("com.instagram.android")) {
                            instagramInstalled = true;
                        }
                        if (app.packageName.contains("com.twitter.android")) {
                            twitterInstalled = true;
                        }
                        if (app.packageName.contains("com.whatsapp")) {
                            whatsappInstalled = true;
                        }
                        if (app.packageName.contains("com.linkedin.android")) {
                            linkedinInstalled = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Starts analytics page timing and the orientation listener; onPause stops both, so the photo
     * only rotates while the screen is in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CamPhotoShowActivity");
        MobclickAgent.onResume(this);
        try {
            this.orientationListener.enable();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CamPhotoShowActivity");
        MobclickAgent.onPause(this);
        try {
            this.orientationListener.disable();
        } catch (Exception e) {
        }
    }

    /**
     * Releases what onCreate set up: the finish receiver, the bitmap memory and any pending save
     * message, so a save tapped just before destruction does not open the share screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (finishReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
            }
            // Recycling frees the pixel memory at once, and the field is then cleared.
            if ((bitmap != null) && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Back closes an open share panel first; only when the panel is not visible does it leave,
     * deleting the photo unless saved, as the cancel button does. The key is consumed in both
     * cases.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (snackbar != null && (snackbar.getVisibility() == View.VISIBLE)) {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(snackbar, "translationY", 0.0F, snackbar.getHeight());
                objectAnimator.setDuration(350);
                objectAnimator.start();
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        snackbar.setVisibility(View.GONE);
                    }
                });
            } else {
                if (!saved) {
                    deleteImageAndExit();
                } else {
                    finish();
                    CamPhotoShowActivity.this.overridePendingTransition(0, R.anim.activity_out);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finds the media-store row whose file path equals the image's absolute path and builds a
     * content URI from its id. If no row exists but the file does, it inserts a row holding only
     * the path and returns that URI; if neither holds, it returns null and the share intent
     * carries a null stream.
     */
    public final Uri getImageContentUri(File imageFile) {
        String str = imageFile.getAbsolutePath();
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ", new String[]{str},
                null);
        if ((c != null) && (c.moveToFirst())) {
            int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            c.close();
            return Uri.withAppendedPath(baseUri, String.valueOf(id));
        } else if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, str);
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return null;
    }

    /**
     * Deletes the photo and leaves: the dialog is shown on the UI thread before the work starts,
     * the deletion runs on a background thread, and the screen closes once it returns, even after
     * a failure, since errors are swallowed.
     */
    private void deleteImageAndExit() {
        AsyncTask<Void, Void, Void> deleteImageTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected final void onPostExecute(Void result) {
                super.onPostExecute(result);
                try {
                    if (progressDialog != null && (progressDialog.isShowing())) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }

                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }

            @Override
            protected final void onPreExecute() {
                super.onPreExecute();
                try {
                    if (progressDialog != null && (!progressDialog.isShowing())) {
                        progressDialog.show();
                    }
                } catch (Exception e) {
                }

            }

            @Override
            protected final Void doInBackground(Void... params) {
                try {
                    File f = new File(imagePath);
                    // A file that is already gone is skipped, and the screen still closes.
                    if (f != null && f.exists()) {
                        String[] projection = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA};
                        // Walks every image row and removes only the first whose path equals the
                        // file's path, so the gallery no longer lists the photo.
                        Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                        if (cur != null) {
                            while (cur.moveToNext()) {
                                String filePath = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                                if (filePath != null && filePath.equals(f.getPath())) {
                                    String id = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
                                    getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns._ID + "=" + id, null);
                                    break;
                                }
                            }
                            cur.close();
                        }
                        // A scan client is created for the path before the file itself is deleted.
                        new MediaScanner.ScanClient(getApplicationContext(), f.getPath());
                        f.delete();
                    }
                } catch (Exception e) {
                }
                return null;
            }
        };
        deleteImageTask.execute();
    }

    /**
     * Shares straight to one package: setPackage limits the chooser to that app. The subject is
     * the fixed string Share, unlike the resource string used by the more button, and any
     * exception is ignored.
     */
    private void shareToPackage(String packageName) {
        try {
            Intent sharingIntent = new Intent("android.intent.action.SEND");
            File file = new File(imagePath);
            if ((file != null) && (file.exists()) && (file.isFile())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    sharingIntent.setType("image/*");
                    Uri photoUri = getImageContentUri(file);
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
                } else {
                    sharingIntent.setType("image/*");
                    Uri photoUri = Uri.fromFile(file);
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
                }
            }
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Share");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
            sharingIntent.setPackage(packageName);
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(sharingIntent, "Share"));
        } catch (Exception ex) {
        }
    }

}
