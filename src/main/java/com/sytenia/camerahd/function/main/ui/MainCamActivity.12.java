package com.sytenia.camerahd.function.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.billing.BillingHelper.BillingCallback;
import com.sytenia.camerahd.function.main.filter.render.MultiPassFilter;
import com.sytenia.camerahd.function.main.glessential.CameraController;
import com.sytenia.camerahd.function.main.glessential.GLRender;
import com.sytenia.camerahd.function.main.indicator.IndicatorState;
import com.sytenia.camerahd.function.main.ui.module.CollageIndicatorView;
import com.sytenia.camerahd.function.main.util.ScreenUtil;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.TimerTask;

public class MainCamActivity extends AppCompatActivity implements SensorEventListener,
		View.OnClickListener, 
		View.OnTouchListener, 
		BillingCallback, 
		MultiPassFilter.FilterListener {
    public static float previewScale;
	public GLRender glRender;

    public CameraController glController;  
    public ImageButton shutterButton, backButton, moreButton;
    public FrameLayout previewContainer;
    
    boolean collageActive;
    boolean barsVisible43 = true;
	boolean barsVisible11 = true;
	CollageComposer cameraModeSwitch;
    boolean isFlashOn, isNightOn, isHdrOn, isGridOn;
    ScrollView settingsScroll;
	ImageButton flashButton;

    private AnimatorSet animSet11Show;
    private AnimatorSet animSet43Show;
    private AnimatorSet animSet11Hide;
    private AnimatorSet animSet43Hide;
    
	boolean isReady = true, toneSelected = false, faceliftSelected = false, bigEyesSelected = false;
	private ImageView beautyIcon, sceneIconView, beautyIconView, bigEyesIcon;
    private TextView beautyLabel2, shutterSpeedText, apertureText, bigEyesLabel;
    
    String lastMode;
    
	ImageButton filterButton;
	public CircleImageView galleryThumb;   
	CollageIndicatorView collageIndicator;
	public ImageButton shutterButton2;
    
	// Resizes the preview and the mask views for "1x1", "4x3" or full screen.
	private void applyAspectRatio(final String ratio) {
	    // While the layout is locked, every ratio change is ignored, including the mask and flag
	    // updates.
	    if(IndicatorState.layoutLocked){
	        return;
        }
		final View maskTop = findViewById(R.id.mask_square1);
		final View maskBottom = findViewById(R.id.mask_square2);
		final View indicatorLayout = findViewById(R.id.indicator_layout);
		final View beautyLayout = findViewById(R.id.ib_beauty);
		final View imageView = findViewById(R.id.civ_gallery);
		final View topBar = findViewById(R.id.top_bar);
		// Height is read before any animation moves the bar. It stays 0 if the bar has not been
		// laid out yet, and then every margin below loses the bar offset.
		final int topBarHeight = topBar.getHeight();
		final int availableWidth = ScreenUtil.getScreenWidth();
		final int availableHeight = ScreenUtil.getScreenHeight();
		final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) previewContainer.getLayoutParams();
		final RelativeLayout.LayoutParams maskTopParams = (RelativeLayout.LayoutParams) maskTop.getLayoutParams();
		final RelativeLayout.LayoutParams maskBottomParams = (RelativeLayout.LayoutParams) maskBottom.getLayoutParams();
		// The return value is discarded. The indicator's size is never changed here, only its
		// background colour.
		indicatorLayout.getLayoutParams();
		if (ratio.equals("1x1")) {
			// The animation has zero duration, so it snaps the top bar back to translation 0 at
			// once in case an earlier mode shifted it.
			ObjectAnimator topMaskAnim = ObjectAnimator.ofFloat(topBar, "translationY", topBar.getHeight(), 0);
			topMaskAnim.setDuration(0);
			topMaskAnim.start();
			topBar.setBackgroundColor(getResources().getColor(R.color.primary_background));
			indicatorLayout.setBackgroundColor(getResources().getColor(R.color.primary_background));
			maskTop.setVisibility(View.VISIBLE);
			maskBottom.setVisibility(View.VISIBLE);
			// Both bar flags false means the screen is coming from full screen. The masks slide in
			// only if flash or night is also set; otherwise nothing is animated.
			if (!barsVisible43 && !barsVisible11) {
				if (isFlashOn || isNightOn) {
					ObjectAnimator topBarAnim = ObjectAnimator.ofFloat(maskTop, "translationY", -(topBarHeight + maskTop.getHeight()), 0);
					ObjectAnimator bottomMenuAnim = ObjectAnimator.ofFloat(maskBottom, "translationY", maskBottom.getHeight(), 0);
					// The shared AnimatorSet gets one more listener on every call. Earlier
					// listeners stay attached and run again on later end or cancel events.
					animSet11Hide.setDuration(100);
					animSet11Hide.addListener(new AnimatorListenerAdapter() {
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							// The capture area can sit below the top bar only when the bottom
							// space under a 4:3 frame can hold twice the beauty button plus half
							// the gallery thumbnail. For example, a 1080x2340 screen with a 120 px
							// top bar leaves 2340 - 1440 - 120 = 780 px.
							if ((beautyLayout.getHeight() + imageView.getHeight() / 2) * 2 < availableHeight - availableWidth * 4 / 3 - topBarHeight) {
								// The square is centred inside where a 4:3 frame would sit. With a
								// width of 1080 the 4:3 height is 1440, so the offset is (1440 -
								// 1080) / 2 = 180, plus the top bar.
								layoutParams.topMargin = topBarHeight + (availableWidth * 4 / 3 - availableWidth) / 2;
								layoutParams.height = availableWidth;
							} else {
								layoutParams.topMargin = (availableWidth * 4 / 3 - availableWidth) / 2;
								layoutParams.height = availableWidth;
							}
							// The masks fill the gap between the top bar and the square, and the
							// gap from the square's bottom edge to the screen bottom. They are
							// derived from layoutParams, so they must be set after it.
							maskTopParams.topMargin = topBar.getHeight();
							maskTopParams.height = layoutParams.topMargin - maskTopParams.topMargin;
							maskBottomParams.topMargin = layoutParams.topMargin + availableWidth;
							maskBottomParams.height = ScreenUtil.getScreenHeight() - maskBottomParams.topMargin;
						}

						// Cancel runs the same layout as end, so an interrupted transition still
						// leaves the preview and masks in the square geometry.
						public void onAnimationCancel(Animator animation) {
							super.onAnimationCancel(animation);
							if ((beautyLayout.getHeight() + imageView.getHeight() / 2) * 2 < availableHeight - availableWidth * 4 / 3 - topBarHeight) {
								layoutParams.topMargin = topBarHeight + (availableWidth * 4 / 3 - availableWidth) / 2;
								layoutParams.height = availableWidth;
							} else {
								layoutParams.topMargin = (availableWidth * 4 / 3 - availableWidth) / 2;
								layoutParams.height = availableWidth;
							}
							maskTopParams.topMargin = topBar.getHeight();
							maskTopParams.height = layoutParams.topMargin - maskTopParams.topMargin;
							maskBottomParams.topMargin = layoutParams.topMargin + availableWidth;
							maskBottomParams.height = ScreenUtil.getScreenHeight() - maskBottomParams.topMargin;
						}
					});
					animSet11Hide.play(topBarAnim).with(bottomMenuAnim);
					animSet11Hide.start();
					isFlashOn = false;
					isNightOn = false;
				}
			} else {
				// This is the 4:3 to square path. The top mask starts just above its final place
				// instead of above the bar as well.
				ObjectAnimator topBarAnim = ObjectAnimator.ofFloat(maskTop, "translationY", -maskTop.getHeight(), 0);
				ObjectAnimator bottomMenuAnim = ObjectAnimator.ofFloat(maskBottom, "translationY", maskBottom.getHeight(), 0);
				animSet43Hide.setDuration(100);
				animSet43Hide.addListener(new AnimatorListenerAdapter() {
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						if ((beautyLayout.getHeight() + imageView.getHeight() / 2) * 2 < availableHeight - availableWidth * 4 / 3 - topBarHeight) {
							layoutParams.topMargin = topBarHeight + (availableWidth * 4 / 3 - availableWidth) / 2;
							layoutParams.height = availableWidth;
						} else {
							layoutParams.topMargin = (availableWidth * 4 / 3 - availableWidth) / 2;
							layoutParams.height = availableWidth;
						}
						maskTopParams.topMargin = topBar.getHeight();
						maskTopParams.height = layoutParams.topMargin - maskTopParams.topMargin;
						maskBottomParams.topMargin = layoutParams.topMargin + availableWidth;
						maskBottomParams.height = ScreenUtil.getScreenHeight() - maskBottomParams.topMargin;
					}

					public void onAnimationCancel(Animator animation) {
						super.onAnimationCancel(animation);
						if ((beautyLayout.getHeight() + imageView.getHeight() / 2) * 2 < availableHeight - availableWidth * 4 / 3 - topBarHeight) {
							layoutParams.topMargin = topBarHeight + (availableWidth * 4 / 3 - availableWidth) / 2;
							layoutParams.height = availableWidth;
						} else {
							layoutParams.topMargin = (availableWidth * 4 / 3 - availableWidth) / 2;
							layoutParams.height = availableWidth;
						}
						maskTopParams.topMargin = topBar.getHeight();
						maskTopParams.height = layoutParams.topMargin - maskTopParams.topMargin;
						maskBottomParams.topMargin = layoutParams.topMargin + availableWidth;
						maskBottomParams.height = ScreenUtil.getScreenHeight() - maskBottomParams.topMargin;
					}
				});
				animSet43Hide.play(topBarAnim).with(bottomMenuAnim);
				animSet43Hide.start();
				barsVisible43 = false;
				barsVisible11 = false;
			}
			// In this class these booleans record which ratio was last applied rather than the
			// flash, night, HDR or grid features. The 4x3 and full-screen branches test and reset
			// them to choose their transition.
			isHdrOn = true;
		} else if (ratio.equals("4x3")) {
			ObjectAnimator topMaskAnim = ObjectAnimator.ofFloat(topBar, "translationY", topBar.getHeight(), 0);
			topMaskAnim.setDuration(0);
			topMaskAnim.start();
			// This is the path from full screen. The masks are simply hidden, with no animation.
			if (isFlashOn || isNightOn) {
				maskTop.setVisibility(View.GONE);
				maskBottom.setVisibility(View.GONE);
				if ((beautyLayout.getHeight() + imageView.getHeight() / 2) * 2 < availableHeight - availableWidth * 4 / 3 - topBarHeight) {
					layoutParams.topMargin = topBarHeight;
					layoutParams.height = availableWidth * 4 / 3;
					indicatorLayout.setBackgroundColor(getResources().getColor(R.color.primary_background));
					topBar.setBackgroundColor(getResources().getColor(R.color.primary_background));
				} else {
					layoutParams.topMargin = 0;
					layoutParams.height = availableWidth * 4 / 3;
					// When the bar overlaps the preview, it uses the translucent colour so the
					// frame shows through.
					topBar.setBackgroundColor(getResources().getColor(R.color.translucent_bar_background));
					indicatorLayout.setBackgroundColor(getResources().getColor(R.color.primary_background));
				}
				isFlashOn = false;
				isNightOn = false;
			} else if (isHdrOn || isGridOn) {
				if ((beautyLayout.getHeight() + imageView.getHeight() / 2) * 2 < availableHeight - availableWidth * 4 / 3 - topBarHeight) {
					layoutParams.topMargin = topBarHeight;
					layoutParams.height = availableWidth * 4 / 3;
					indicatorLayout.setBackgroundColor(getResources().getColor(R.color.primary_background));
					topBar.setBackgroundColor(getResources().getColor(R.color.primary_background));
				} else {
					layoutParams.topMargin = 0;
					layoutParams.height = availableWidth * 4 / 3;
					topBar.setBackgroundColor(getResources().getColor(R.color.translucent_bar_background));
					indicatorLayout.setBackgroundColor(getResources().getColor(R.color.primary_background));
				}
				ObjectAnimator topMaskObj = ObjectAnimator.ofFloat(maskTop, "translationY", 0, -maskTop.getHeight());
				ObjectAnimator bottomMaskObj = ObjectAnimator.ofFloat(maskBottom, "translationY", 0, maskBottom.getHeight());
				animSet43Show.setDuration(0);
				animSet43Show.addListener(new AnimatorListenerAdapter() {
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						maskTop.setVisibility(View.GONE);
						maskBottom.setVisibility(View.GONE);
					}

					public void onAnimationCancel(Animator animation) {
						super.onAnimationCancel(animation);
						maskTop.setVisibility(View.GONE);
						maskBottom.setVisibility(View.GONE);
					}
				});
				animSet43Show.play(topMaskObj).with(bottomMaskObj);
				animSet43Show.start();
				isHdrOn = false;
				isGridOn = false;
			}
			barsVisible43 = true;
		} else {
			// Any ratio other than "1x1" or "4x3" is treated as full screen, with the preview
			// pinned to the top.
			layoutParams.topMargin = 0;
			// When a navigation bar is present but shown, its height, returned by the utility
			// call, is added to the preview height.
			if (ScreenUtil.hasNavigationBar(CameraApplication.getInstance())) {
				if (ScreenUtil.navigationBarHidden) {
					layoutParams.height = availableHeight;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						com.blankj.utilcode.util.c.a(this, getResources().getColor(R.color.primary_background));
					}
				} else {
					layoutParams.height = availableHeight + com.blankj.utilcode.util.c.b();
				}
			} else {
				layoutParams.height = availableHeight;
			}
			// When coming from 4:3, the masks are already off screen, so only visibility and
			// colours change.
			if (barsVisible43 || barsVisible11) {
				maskTop.setVisibility(View.GONE);
				maskBottom.setVisibility(View.GONE);
				topBar.setBackgroundColor(getResources().getColor(R.color.translucent_bar_background));
    			indicatorLayout.setBackgroundColor(0x2059524D);
				barsVisible43 = false;
				barsVisible11 = false;
			} else if (isHdrOn || isGridOn) {
				ObjectAnimator topMaskObj = ObjectAnimator.ofFloat(maskTop, "translationY", 0, -maskTop.getHeight());
				ObjectAnimator bottomMaskObj = ObjectAnimator.ofFloat(maskBottom, "translationY", 0, maskBottom.getHeight());
				animSet11Show.setDuration(100);
				animSet11Show.addListener(new AnimatorListenerAdapter() {
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						maskTop.setVisibility(View.GONE);
						maskBottom.setVisibility(View.GONE);
						topBar.setBackgroundColor(getResources().getColor(R.color.translucent_bar_background));
		    			indicatorLayout.setBackgroundColor(0x2059524D);
					}

					public void onAnimationCancel(Animator animation) {
						super.onAnimationCancel(animation);
						maskTop.setVisibility(View.GONE);
						maskBottom.setVisibility(View.GONE);
						topBar.setBackgroundColor(getResources().getColor(R.color.translucent_bar_background));
		    			indicatorLayout.setBackgroundColor(0x2059524D);
					}
				});
				animSet11Show.play(topMaskObj).with(bottomMaskObj);
				animSet11Show.start();
				isHdrOn = false;
				isGridOn = false;
			} else if (isFlashOn || isNightOn) {
				maskTop.setVisibility(View.GONE);
				maskBottom.setVisibility(View.GONE);
				topBar.setBackgroundColor(getResources().getColor(R.color.translucent_bar_background));
				indicatorLayout.setBackgroundColor(0x2059524D);
				isFlashOn = true;
				isNightOn = false;
			}
			// This flag is always set on leaving this branch, so a later 1x1 or 4x3 call takes its
			// from-full-screen path.
			isFlashOn = true;
		}
	}   
    
    // add collage.
    public final void setCollageLayout(String style) {
    	try {
        // A scene effect is removed by broadcast before a collage starts. It is then only active
        // while not in collage mode.
        if (CameraApplication.sceneEffectActive) {
    		Intent intent = new Intent("remove_scenes_effect_when_not_full_mode");
    	    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    	}
    	if (isHdrEnabled()) {
    		updateHdrState();
    	}
    	// This is set before the switch, so each inner collageActive test is always true here.
    	collageActive = true;   
        // Collage styles map to types 1 through 6 on both the GL controller and the composer. An
        // unknown style changes neither, but the indicator still shows and the flash button is
        // still disabled.
        switch (style) {
	    case "1x2":   
	    	if (collageActive){
                glController.setCollageType(1);
            }    		 
	   		cameraModeSwitch.setLayoutType(1);   	
	   		break;
	    case "2x1": 
	    	if (collageActive) {
                glController.setCollageType(2);
            }   		 
	   		cameraModeSwitch.setLayoutType(2);  	
	   		break;
	    case "2x2":
	    	if (collageActive) {
                glController.setCollageType(3);
            }
	   		cameraModeSwitch.setLayoutType(3);
	   		break;
	    case "1x3":
	    	if (collageActive) {
                glController.setCollageType(4);
            }
	    	cameraModeSwitch.setLayoutType(4);
	   		break;
	    case "3x1":   	 
	    	if (collageActive) {
                glController.setCollageType(5);
            }
	   		cameraModeSwitch.setLayoutType(5);	  	 	   	
	   		break;
	    case "3x3":
	      if (collageActive)
	        glController.setCollageType(6);
	      cameraModeSwitch.setLayoutType(6);
	      break;
	    }
		collageIndicator.setVisibility(View.VISIBLE);
		// Flash is disabled at once. After 700 ms it becomes clickable again only if collage mode
		// is still on and the camera is previewing.
		if (flashButton != null) { 
	         flashButton.setImageResource(R.drawable.ic_flash_useless);
	         flashButton.setClickable(false);
	         getWindow().getDecorView().postDelayed(new Runnable() {
				@Override
				public void run() {	
					if(collageActive){
					 if (glController.isPreviewing()){
			              flashButton.setClickable(true);			          
					 } else {
						flashButton.setClickable(false);
					 }
					}
				}
			}, 700);	         
		}
    	} catch(Exception ignore) {
    	}
    }
    
    /**
     * On indicator index 4 the back button only gets the switch-camera icon and is not re-enabled.
     * On other indexes back and gallery are enabled again. Null views are skipped because this can
     * run before they are bound.
     */
    final public void restoreControls() {
		if(IndicatorState.getCurrentIndex()==4){
			if (backButton != null){
				backButton.setImageResource(R.drawable.selector_switch_camera);
			}
		}
		else{
			if (backButton!= null){
				backButton.setEnabled(true);
			}
			if (galleryThumb != null){
				galleryThumb.setEnabled(true);
			}
		}
    	if (moreButton != null){
    	    moreButton.setVisibility(View.VISIBLE);  
    	}
        if (shutterButton2 != null){
            shutterButton2.setVisibility(View.VISIBLE);
        }
    	if (shutterButton != null){
            shutterButton.setVisibility(View.VISIBLE);
        }
    }
	
	@Override
	public void onClick(View v) {	
		switch (v.getId()) {
		case R.id.skin_level_none:
		    saveBeautyLevel(0);  	
			reportBeautyClick(0);
			break;	
		case R.id.skin_level_1:
		    saveBeautyLevel(1);
			reportBeautyClick(1);
			break;
		case R.id.skin_level_2:
		    saveBeautyLevel(2);
			reportBeautyClick(2);
			break;
		case R.id.skin_level_3:
		    saveBeautyLevel(3);
			reportBeautyClick(3);
			break;
		case R.id.skin_level_4:
		    saveBeautyLevel(4);
			reportBeautyClick(4);
			break;
		case R.id.skin_level_5:
		    saveBeautyLevel(5);
			reportBeautyClick(5);
			break;
		case R.id.tone_level_none:
		    saveBeautyLevel(0);  			
			reportBeautyClick(0);
			break;
		case R.id.tone_level_1:
		    saveBeautyLevel(1);
			reportBeautyClick(1);
			break;
		case R.id.tone_level_2:
		    saveBeautyLevel(2);
			reportBeautyClick(2);
			break;
		case R.id.tone_level_3:
		    saveBeautyLevel(3);
			reportBeautyClick(3);
			break;
		case R.id.tone_level_4:
		    saveBeautyLevel(4);
			reportBeautyClick(4);
			break;
		case R.id.tone_level_5:
		    saveBeautyLevel(5);
			reportBeautyClick(5);
			break;	
		case R.id.facelift_level_none:
		    saveBeautyLevel(0);
			reportBeautyClick(0);
			break;
		case R.id.facelift_level_1:
		    saveBeautyLevel(1);
			reportBeautyClick(1);
			break;
		case R.id.facelift_level_2:
		    saveBeautyLevel(2);
			reportBeautyClick(2);
			break;
		case R.id.facelift_level_3:
		    saveBeautyLevel(3);
			reportBeautyClick(3);
			break;
		case R.id.facelift_level_4:
		    saveBeautyLevel(4);
			reportBeautyClick(4);
			break;
		case R.id.facelift_level_5:
		    saveBeautyLevel(5);
			reportBeautyClick(5);
			break;	
		case R.id.bigeyes_level_none:
		    saveBeautyLevel(0);				
			reportBeautyClick(0);
			break;
		case R.id.bigeyes_level_1:
		    saveBeautyLevel(1);
			reportBeautyClick(1);
			break;
		case R.id.bigeyes_level_2:
		    saveBeautyLevel(2);
			reportBeautyClick(2);
			break;
		case R.id.bigeyes_level_3:
		    saveBeautyLevel(3);
			reportBeautyClick(3);
			break;
		case R.id.bigeyes_level_4:
		    saveBeautyLevel(4);
			reportBeautyClick(4);
			break;
		case R.id.bigeyes_level_5:
		    saveBeautyLevel(5);
			reportBeautyClick(5);
			break;
		}
	}
	
	final void refreshBeautyTabs() {
		beautyIcon.setImageResource(R.drawable.ic_beauty_smooth);
		sceneIconView.setImageResource(R.drawable.ic_beauty_tone);
		beautyIconView.setImageResource(R.drawable.ic_beauty_facelift);
		bigEyesIcon.setImageResource(R.drawable.ic_beauty_big_eyes);
		beautyLabel2.setTextColor(Color.WHITE);
		shutterSpeedText.setTextColor(Color.WHITE);
		apertureText.setTextColor(Color.WHITE);
		bigEyesLabel.setTextColor(Color.WHITE);
		// This stays 0 when no tab is selected, or when the renderer is missing, so that case
		// saves level 0.
		int levelPrefValue = 0;
		// The tabs are checked in a fixed order, so only the first true flag takes effect.
		if(isReady){
			beautyIcon.setImageResource(R.drawable.ic_beauty_smooth_sel);
			beautyLabel2.setTextColor(getResources().getColor(R.color.primary_color_blue));
			if(glRender != null) {
				if (glRender.isFrontCamera) {
					// The front camera defaults to level 3 and the rear camera to 0. Each camera
					// keeps its own saved beauty level.
					levelPrefValue = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_front_beauty_level", 3);
				} else {
					levelPrefValue = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_rear_beauty_level", 0);
				}
			}
		}
		else if(toneSelected){
			sceneIconView.setImageResource(R.drawable.ic_beauty_tone_sel);
			shutterSpeedText.setTextColor(getResources().getColor(R.color.primary_color_blue));
			levelPrefValue = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_beauty_tone_level", 0);
		}
		else if(faceliftSelected){
			beautyIconView.setImageResource(R.drawable.ic_beauty_facelift_sel);
			apertureText.setTextColor(getResources().getColor(R.color.primary_color_blue));
			levelPrefValue = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_beauty_facelift_level", 0);
		}
		else if(bigEyesSelected){
			bigEyesIcon.setImageResource(R.drawable.ic_beauty_big_eyes_sel);
			bigEyesLabel.setTextColor(getResources().getColor(R.color.primary_color_blue));
			levelPrefValue = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_beauty_bigeyes_level", 0);
		}
		saveBeautyLevel(levelPrefValue);
	}
	
	   /**
	    * This runs on the timer thread, so it only posts message 274 and never touches views.
	    */
	   final class CaptureTickTask extends TimerTask{
				
			private CaptureTickTask(){
				
			}
			
			@Override
			public final void run() {
				if (hideMessageHandler != null){
					hideMessageHandler.sendEmptyMessage(274);
				}
			}
	   }    
	   
		final class DeferredActionTask extends TimerTask {
	        @Override
	        public final void run() {
	            runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The capture runs on the UI thread only while the task reference is still
						// set. Clearing the reference before this runs suppresses the capture.
						if(autoFocusTask!=null){
		                    onShutterPressed();
		               }
					}
				});	                					
		   } 

        }
	
	final class HideHintTask extends TimerTask {
		private HideHintTask() {
		}
		@Override
		public final void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// This does the same for the hint: the timer is cancelled and the hint hidden
					// only if the hide task is still registered.
					if(collageHideTask!=null){
					    cancelHintTimer();
						hintText.setVisibility(View.INVISIBLE);
					}
				}
			});
		}

	}

	final class HandlerPingTask extends TimerTask {
		private HandlerPingTask() {
		}

		public final void run() {
			// This sends message 273 from the timer thread. Nothing is sent if the handler is
			// gone.
			if (handler != null)
				handler.sendEmptyMessage(273);
		}
	}
	/**
	 * The pages are fixed views owned by the list. Each position always maps to the same view, so
	 * identity comparison is enough in isViewFromObject.
	 */
	final class ViewListPagerAdapter extends PagerAdapter {
		private ArrayList<View> views;

		public ViewListPagerAdapter(ArrayList<View> views) {
			this.views = views;
		}

		@Override
		public final Object instantiateItem(ViewGroup container,
				int position) {
			View view = this.views.get(position);
			// A view can have only one parent. The pager must destroy a page before it
			// instantiates that page again.
			container.addView(view);
			return view;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView(this.views.get(position));
		}
		
		@Override
		public final int getCount() {
			return this.views.size();
		}
		
		@Override
		public final boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
