package com.brinelin.imageeditlibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.common.loading.LoadingDialog;
import com.brinelin.imageeditlibrary.editimage.view.BackgroundView;
import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouch;
import com.brinelin.imageeditlibrary.editimage.view.tag.TagStickerView;
import com.image.singleselector.view.CustomViewPager;

/**
 * The editor screen's state that its tools share: the picture being edited, the views that show
 * it, the tool bar and the open tool (currentMode: 0 the menu, 1 to 13 a tool).
 */
public abstract class BaseCommonActivity extends AppCompatActivity {
    public Bitmap bitmap;
    public Bitmap scaledBitmap;
    /**
     * The tools read currentMode to tell which one is open.
     */
    public int currentMode;

    public FrameLayout workSpace;
    public ImageViewTouch mainImage;
    public ImageViewTouch compareImage;
    public TagStickerView tagStickerPanel;
    public BackgroundView backgroundPanel;
    public CustomViewPager bottomGallery;

    public TextView saveButton;
    public LinearLayout primeButton;
    public LinearLayout coinLayout;
    public TextView coinText;
    public RelativeLayout bottomBtnLayout;
    public ImageView exitButton;
    public ImageView commitButton;
    public TextView currentEditName;
    public FrameLayout compareButton;
    public ImageView compareIcon;

    public LinearLayout filterSeekbarLayout;
    public FrameLayout filterAlphaSeekbarTouchLayout;
    public TextView filterAlphaText;
    public SeekBar filterAlphaSeekbar;

    /**
     * Makes newBitmap the picture being edited and shows it.
     */
    public abstract void setBitmap(Bitmap newBitmap);

    /**
     * The dialog is not cancellable by the user; only dismiss() closes it.
     */
    public static Dialog createLoadingDialog(Context context) {
        return new LoadingDialog(context);
    }
}
