/*
 * Couples the camera session, the GL renderer and the overlay views of the camera screen. The
 * constructor builds the overlay views, passes frame requests and preview sizes from the session
 * to the GL root view and the canvas, and installs a touch handler. That handler sends each
 * gesture to pinch zoom, to the tilt-shift circle or line overlay, to swipe detection or to a tap
 * listener, in that order. prepare() has to run once the camera is open, because the focus, flash,
 * zoom and ratio methods read the capability lists it fills. Focus is tracked as a small state
 * machine in focusStateValue, with a delayed task that goes back to the chosen focus mode.
 * Recording start and stop go through the renderer and send local broadcasts.
 */
package com.sytenia.camerahd.function.main.glessential;

import android.content.Intent;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.base.common.device.DeviceUtil;
import com.base.common.toast.ToastUtil;
import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.camera.CameraSession;
import com.sytenia.camerahd.function.main.camera.device.CameraCapabilities;
import com.sytenia.camerahd.function.main.indicator.IndicatorState;
import com.sytenia.camerahd.function.main.media.AudioEncoder;
import com.sytenia.camerahd.function.main.media.MediaMuxerWrapper;
import com.sytenia.camerahd.function.main.media.VideoEncoder;
import com.sytenia.camerahd.function.main.recorder.VideoRecorderPair;
import com.sytenia.camerahd.function.main.ui.CameraApplication;
import com.sytenia.camerahd.function.main.ui.CanvasView;
import com.sytenia.camerahd.function.main.ui.EmptyMarker;
import com.sytenia.camerahd.function.main.ui.MainCamActivity;
import com.sytenia.camerahd.function.main.ui.UiHelper;
import com.sytenia.camerahd.function.main.ui.UiState;
import com.sytenia.camerahd.function.main.ui.module.CollageMaskView;
import com.sytenia.camerahd.function.main.ui.module.LineView;
import com.sytenia.camerahd.function.main.ui.module.RoundView;
import com.sytenia.camerahd.function.main.util.FileNamer;
import com.sytenia.camerahd.function.main.util.GlTextureUtil;
import com.sytenia.camerahd.function.main.util.CamUtil;
import com.sytenia.camerahd.function.main.util.LayoutResizeCallback;
import com.sytenia.camerahd.function.main.util.PreviewResizeCallback;
import com.sytenia.camerahd.function.main.util.ScreenUtil;
import com.sytenia.camerahd.function.main.util.SettingsHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CameraController
{

  /**
   * Created without a Looper argument, so it posts to the looper of the thread that builds the
   * controller. The focus reset task runs there.
   */
  private final Handler mainHandler = new Handler();

  /**
   * Static copy of the last reported areas, shared by all instances. AreasCallback fills it, and
   * release() clears it when focus is supported.
   */
  public static CameraSession.Area[] areas;
  private final EmptyMarker emptyMarker;

  /**
   * Focus state: 0 while an autofocus search runs, 1 on success, 2 on failure, and 3 as set by
   * cancel and reset. It starts at 3.
   */
  public int focusStateValue = 3;
  /**
   * Time the last focus result arrived, in milliseconds. It is -1 after cancelFocus and while
   * startFocus has a search running.
   */
  public long focusStartTime  = -1;

  public AreasListener areasListener;
  public SwipeListener swipeListener;
  public List<String> flashModes;
  /**
   * Set by startFocus when it swaps a continuous mode for auto focus. The delayed reset task
   * clears it and puts the chosen mode back only while it is set.
   */
  boolean continuousFocusPending;
  public List<Integer> zoomRatios;
  public boolean flashOn;
  /**
   * Index into focusModes of the chosen mode, or -1 when none has been chosen.
   */
  public int focusModeValue = -1;                                // 对焦模式
  private boolean focusMoving;
  /**
   * Static and set by the scale detector while a pinch runs. scaleHandler clears it 200 ms after
   * the last touch-up, and until then touch-ups are not passed on as taps.
   */
  public static boolean scaleActive;
  public long  captureStartTime;
  public long recordStartTime;
  public float exposureStep;

  public boolean focusSupported;
  public boolean zoomSupported;
  public int maxZoom;
  public int zoomStep;
  public int minExposure;
  public int maxExposure;

  private Runnable focusResetTask;                                                               // 重置对焦
  public boolean touchEnabled;
  public ScaleGestureDetector scaleDetector;
  /**
   * Created without a Looper argument, so it runs on the constructing thread. Only message 0 has
   * an effect: it ends the pinch window by clearing scaleActive.
   */
  public Handler scaleHandler = new Handler() {
    @Override
    public final void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      if(msg.what == 0)
      {
        scaleActive = false;
      }
    }
  };

  public boolean pendingFocus;
  public GLRender renderer;
  public GLRootView glView;

  public CameraSession cameraSession;

  public FrameLayout previewContainer;
  public CanvasView canvasView;
  public CollageMaskView collageMaskView;

  public UiHelper uiHelper;
  public UiState uiState;

  public int previewWidth;
  public int previewHeight;
  public TouchListener touchListener;
  public List<String> colorEffects;
  public List<String> sceneModes;
  public List<String> isoModes;
  public List<String> focusModes;
  public List<String> supportedModes;

  public List<Camera.Size> previewSizes;
  public List<Camera.Size> pictureSizes;

  public int zoomIndex;

  public MainCamActivity activity;
  public PreviewResizeCallback previewResizer;
  public LayoutResizeCallback layoutResizer;

  public boolean enabledFlag = true;
  public volatile int stateValue = 0;

  /**
   * Set on each pinch step and cleared when an event reaches the end of the touch handler. While
   * it is set, the swipe start point follows the finger, so a pinch is not read as a swipe.
   */
  private boolean scaling;
  private float touchStartX;
  private float touchStartY;

  public boolean focusRequested;
  public boolean exposureLocked;                                                                  // 是否曝光锁定
  public boolean exposureLockSupported;                                                          // 是否支持曝光锁定,  true是支持


  public Matrix scaleMatrix = new Matrix();
  /**
   * Rebuilt by updateFocusMatrix. It maps camera focus coordinates to view pixels.
   */
  public Matrix focusMatrix = new Matrix();
  /**
   * focusMatrix inverted, to map a touch on the view back to camera coordinates.
   */
  public Matrix inverseMatrix = new Matrix();

  /**
   * While set, swipes up or down on the preview do not switch the camera.
   */
  public static boolean ready;
  /**
   * Set when a tap put the focus on focusX, focusY (view pixels).
   */
  public boolean focusLocked;
  public int focusX;
  public int focusY;
  /**
   * While a recording is paused: when the pause began; totalPauseTime adds up the pauses.
   */
  public long pauseStartTime;
  public long totalPauseTime;
  /**
   * The rear camera's camera2 hardware level (-1 when unknown); camera2Supported when it is FULL.
   */
  public int hardwareLevel;
  public boolean camera2Supported;
  /**
   * Set while the activity is paused.
   */
  public boolean paused;

  /**
   * Start time of the autofocus run most recently started by startFocus. It is -1 until the first
   * one, and getFocusElapsedTime measures from it.
   */
  private long autoFocusStartTime = -1;


  long createdAt;

  public CameraController(MainCamActivity mainActivity, GLRootView view)
  {
    createdAt = System.currentTimeMillis();
    // Asks for the camera2 hardware level of camera id "0". camera2Supported is true only for the
    // FULL level.
    hardwareLevel = CameraCapabilities.hardwareLevel(mainActivity, "0");
    camera2Supported = hardwareLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL;

    glView = view;
    this.activity = mainActivity;
    // The canvas stays invisible until the session reports a preview size; the size listener then
    // shows it.
    canvasView = new CanvasView(mainActivity.getApplicationContext(), this);

    emptyMarker = new EmptyMarker();
    canvasView.setVisibility(View.INVISIBLE);
    previewContainer = (FrameLayout)mainActivity.findViewById(R.id.preview);
    uiHelper = new UiHelper(mainActivity);
    // Views added later draw above earlier ones. The canvas therefore sits under the collage mask,
    // and the round and line overlays added at the end sit above both.
    previewContainer.addView(canvasView);

    collageMaskView = new CollageMaskView(mainActivity);
    previewContainer.addView(collageMaskView);

    if(glView != null)
    {
      // GLSurfaceView needs the client version and the config chooser before setRenderer is called
      // further down. An 8-bit RGBA colour buffer is requested, with a 16-bit depth buffer and no
      // stencil.
      glView.setEGLContextClientVersion(2);
      glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
    }

    cameraSession = new CameraSession(this.activity);
    // With RENDERMODE_WHEN_DIRTY set below, this callback is what makes new camera frames get
    // drawn. It does nothing when there is no GL view.
    cameraSession.renderListener = new RenderListener() {
      @Override
      public void onRenderRequested()
      {
        if(glView == null)
        {
          return;
        }

        glView.requestRender();
      }
    };

    // Layout changes must happen on the UI thread, so the work is posted there whatever thread
    // reports the size. A negative width or height throws inside that posted run.
    cameraSession.sizeListener = new SizeListener() {
      @Override
      public void onSizeChanged(final int width, final int height)
      {
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run()
          {

            if(glView != null)
            {
              GLRootView rootView = glView;
              if(width < 0 || height < 0)
              {
                throw new IllegalArgumentException("Size cannot be negative.");
              }
              rootView.aspectWidth = width;
              rootView.aspectHeight = height;
              // The ratio is width over height, so its inverse is height over width. For example,
              // 1080 by 1920 gives 0.5625, and the inverse 1.7778 is what the 16:9 test below
              // compares.
              rootView.aspectRatio = (double)rootView.aspectWidth / (double)rootView.aspectHeight;
              // The view fills the width and takes its height from the aspect ratio.
              rootView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
              boolean hasOffset = false;
              // 16:9 预览在更长的屏幕上需要上下偏移
              if(Math.abs(1.0 / rootView.aspectRatio - 1.7777777910232544) < 0.05)
              {
                double screenHeight = ScreenUtil.getScreenHeight();
                double screenWidth = ScreenUtil.getScreenWidth();
                if(screenHeight / screenWidth - 1.7777777910232544 > 0.05)
                {
                  // The offset is half the width the view would need to fill the screen height,
                  // minus the screen width. On a 1080x2340 screen with ratio 0.5625: 2340 * 0.5625
                  // = 1316.25, minus 1080 gives 236.25, cast to 236, then integer-halved to 118.
                  rootView.offset = (int)(screenHeight * rootView.aspectRatio - screenWidth) / 2;
                  hasOffset = true;
                }
              }
              // The offset listener hears the offset or 0 on every size change, so a preview that
              // is no longer 16:9 clears an earlier offset.
              if(hasOffset)
              {
                rootView.hasOffset = true;
                if(rootView.offsetListener != null)
                {
                  rootView.offsetListener.onOffsetChanged(rootView.offset);
                }
              } else
              {
                rootView.hasOffset = false;
                if(rootView.offsetListener != null)
                {
                  rootView.offsetListener.onOffsetChanged(0);
                }
              }
              rootView.requestLayout();
            }
            if(canvasView != null)
            {
              CanvasView canvas = canvasView;
              if(width < 0 || height < 0)
              {
                throw new IllegalArgumentException("Size cannot be negative.");
              }
              canvas.aspectWidth = width;
              canvas.aspectHeight = height;
              canvas.aspectRatio = (double)canvas.aspectWidth / (double)canvas.aspectHeight;
              canvas.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
              canvas.requestLayout();
              // The canvas is shown only here, after it has taken the preview's aspect ratio.
              canvasView.setVisibility(View.VISIBLE);
            }
            if(areasListener != null && glView != null)
            {
              glView.getWidth();
              glView.getHeight();
            }
          }
        });
      }
    };
    scaleDetector = new ScaleGestureDetector(this.activity, new ScaleGestureDetector.OnScaleGestureListener() {
      @Override
      public boolean onScale(ScaleGestureDetector detector)
      {
        // The pinch factor is turned into a relative zoom step. For example, a factor of 1.1 calls
        // zoomBy(0.1) and 0.9 calls zoomBy(-0.1), and the new ratio is then shown as a message.
        float scaleFactor = detector.getScaleFactor();
        scaling = true;
        cameraSession.zoomBy(scaleFactor - 1.0f);
        activity.showMessage("x " + CamUtil.formatZoom(getZoomRatio()));

        scaleActive = true;
        return true;
      }
      @Override
      public boolean onScaleBegin(ScaleGestureDetector detector)
      {
        scaleActive = true;
        return true;
      }
      // scaleActive is left set here on purpose. scaleHandler clears it after the touch-up, so the
      // lifting fingers are not taken for a tap.
      @Override
      public void onScaleEnd(ScaleGestureDetector detector)
      {
      }
    });


    // The renderer draws the session's frames. It also gets the view so it can ask for redraws.
    renderer = new GLRender(this.activity, cameraSession);
    renderer.glView = glView;
    if(glView != null)
    {
      glView.setRenderer(renderer);
      glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
      glView.setClickable(false);
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
      {
        // Keeps the EGL context across pause on API 11 and up, where the device allows it, so GL
        // resources need not be rebuilt on resume.
        glView.setPreserveEGLContextOnPause(true);
      }

      // Every event goes to the scale detector first. Then the active tilt-shift circle or tilt
      // line overlay may handle it, and otherwise swipe detection runs. Only a touch-up that
      // nothing consumed reaches touchListener as a tap. The return value keeps single-finger
      // gestures flowing to this listener.
      glView.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent)
        {
          if(scaleDetector != null)
          {
            scaleDetector.onTouchEvent(motionEvent);
          }

          // Stays true unless an overlay used the event for a move or resize. When false, swipe
          // detection and the tap are skipped.
          boolean allFlag = true;
          if(activity != null)
          {
            if(activity.isTiltShiftOn())
            {

              // The circle cannot be moved or resized while touch is locked or a capture is
              // running. The event then falls through to the swipe and tap logic.
              if(!(activity.isTouchLocked || MainCamActivity.isCapturing))
              {
                PreviewResizeCallback resizer = previewResizer;
                switch(motionEvent.getActionMasked())
                {
                  case MotionEvent.ACTION_DOWN:
                    resizer.lastTouch.x = motionEvent.getX();
                    resizer.lastTouch.y = motionEvent.getY();
                    if(motionEvent.getPointerCount() == 1)
                    {
                      resizer.moved = false;
                      resizer.downTime = System.currentTimeMillis();
                      // hitCorner returns a non-zero corner number when the touch lands on a
                      // corner handle. That starts a resize, with the grab point kept in
                      // resizeLastX and resizeLastY.
                      if(resizer.hitCorner(motionEvent) != 0)
                      {
                        resizer.resizing = true;
                        resizer.resizeCorner = resizer.hitCorner(motionEvent);
                        resizer.resizeLastX = motionEvent.getX();
                        resizer.resizeLastY = motionEvent.getY();
                      }
                    }
                    break;
                  case MotionEvent.ACTION_UP:
                    if(resizer.resizing)
                    {
                      resizer.resizing = false;
                    }
                    if(motionEvent.getPointerCount() == 1)
                    {
                      // A touch-up without movement moves the circle centre to the tap and fades
                      // the circle in. After a move with the circle visible, the circle is redrawn
                      // and the touch-up is consumed, so it does not also focus.
                      if(!resizer.moved)
                      {
                        resizer.center.x = motionEvent.getX();
                        resizer.center.y = motionEvent.getY();
                        resizer.playAnimation(resizer.roundView, resizer.alphaInAnim, 4);
                      } else if(resizer.roundView.getVisibility() == View.VISIBLE)
                      {
                        resizer.playAnimation(resizer.roundView, resizer.photoAlphaInAnim, 1);
                        resizer.updateView();
                        allFlag = false;
                        break;
                      }
                    }
                    break;
                  case MotionEvent.ACTION_MOVE:
                    // Lifting a second finger sets lastTouch to -1,-1. The first move after that
                    // re-anchors on the finger instead of jumping the circle by the gap between
                    // fingers.
                    if(resizer.lastTouch.x == -1.0f && resizer.lastTouch.y == -1.0f)
                    {
                      resizer.lastTouch.x = motionEvent.getX();
                      resizer.lastTouch.y = motionEvent.getY();
                      break;
                    }
                    if(motionEvent.getPointerCount() == 1)
                    {
                      resizer.currentTouch.x = motionEvent.getX();
                      resizer.currentTouch.y = motionEvent.getY();
                      if(resizer.resizing)
                      {
                        if(!resizer.moved)
                        {
                          resizer.moved = true;
                          resizer.playAnimation(resizer.roundView, resizer.photoAlphaInAnim, 2);
                        }
                        // 按拖动的角计算圆的缩放比例
                        float centerX = resizer.center.x;
                        float centerY = resizer.center.y;
                        float cornerX = resizer.center.x;
                        float cornerY = resizer.center.y;
                        if(resizer.resizeCorner == 1)
                        {
                          cornerX = resizer.center.x - resizer.radius;
                          cornerY = resizer.center.y - resizer.radius;
                        } else if(resizer.resizeCorner == 2)
                        {
                          cornerX = resizer.center.x + resizer.radius;
                          cornerY = resizer.center.y - resizer.radius;
                        } else if(resizer.resizeCorner == 3)
                        {
                          cornerX = resizer.center.x - resizer.radius;
                          cornerY = resizer.center.y + resizer.radius;
                        } else if(resizer.resizeCorner == 4)
                        {
                          cornerX = resizer.center.x + resizer.radius;
                          cornerY = resizer.center.y + resizer.radius;
                        }
                        float moveX = resizer.currentTouch.x - resizer.resizeLastX;
                        float moveY = resizer.currentTouch.y - resizer.resizeLastY;
                        float oldDx = cornerX - centerX;
                        float oldDy = cornerY - centerY;
                        float newDx = moveX + cornerX - centerX;
                        float newDy = moveY + cornerY - centerY;
                        float oldDistance = (float)Math.sqrt(oldDx * oldDx + oldDy * oldDy);
                        // The radius scales by the dragged corner's new distance from the centre
                        // over its old one. For example, radius 100 with corner 4 dragged by (+20,
                        // +20): the corner goes from (100, 100) to (120, 120), the scale is 1.2
                        // and the radius becomes 120. It never drops below 40 px.
                        float scale = (float)Math.sqrt(newDx * newDx + newDy * newDy) / oldDistance;
                        resizer.radius *= scale;
                        resizer.radius = Math.max(resizer.radius, 40.0f);
                        resizer.updateView();
                        resizer.resizeLastX = resizer.currentTouch.x;
                        resizer.resizeLastY = resizer.currentTouch.y;
                        allFlag = false;
                        break;
                      }
                      // Moving the circle needs motion on both axes and more than 100 ms since the
                      // touch went down. A quick tap with a small jitter therefore stays a tap.
                      if(Math.abs(resizer.currentTouch.x - resizer.lastTouch.x) > 1e-08
                              && Math.abs(resizer.currentTouch.y - resizer.lastTouch.y) > 1e-08
                              && System.currentTimeMillis() - resizer.downTime > 100L)
                      {
                        if(!resizer.moved)
                        {
                          resizer.moved = true;
                          if(resizer.roundView.getVisibility() == View.VISIBLE)
                          {
                            resizer.playAnimation(resizer.roundView, resizer.photoAlphaInAnim, 2);
                          }
                        }
                        if(resizer.roundView.getVisibility() == View.VISIBLE)
                        {
                          // The centre follows the finger by the delta since the last move.
                          resizer.center.x += resizer.currentTouch.x - resizer.lastTouch.x;
                          resizer.center.y += resizer.currentTouch.y - resizer.lastTouch.y;
                          resizer.lastTouch.x = resizer.currentTouch.x;
                          resizer.lastTouch.y = resizer.currentTouch.y;
                          resizer.updateView();
                          allFlag = false;
                          break;
                        }
                      }
                    }
                    break;
                  case MotionEvent.ACTION_POINTER_UP:
                    resizer.lastTouch.x = -1.0f;
                    resizer.lastTouch.y = -1.0f;
                    break;
                  default:
                    break;
                }
              }
            } else if(activity.isTiltLineShift())
            {

              if(!(activity.isTouchLocked || MainCamActivity.isCapturing))
              {
                LayoutResizeCallback resizer = layoutResizer;
                int actionMasked = motionEvent.getActionMasked();
                // A second finger lifting resets the anchor, as for the circle.
                if(actionMasked == MotionEvent.ACTION_POINTER_UP)
                {
                  resizer.lastTouch.x = -1.0f;
                  resizer.lastTouch.y = -1.0f;
                } else
                {
                  switch(actionMasked)
                  {
                    case MotionEvent.ACTION_DOWN:
                      resizer.lastTouch.x = motionEvent.getX();
                      resizer.lastTouch.y = motionEvent.getY();
                      if(motionEvent.getPointerCount() == 1)
                      {
                        resizer.downX = motionEvent.getX();
                        resizer.downY = motionEvent.getY();
                        resizer.moved = false;
                        resizer.downTime = System.currentTimeMillis();
                        // hitEdge returns 1 or 2 when the touch lands on one of the two lines.
                        // That starts a gap resize instead of a move.
                        if(resizer.hitEdge(motionEvent) != 0)
                        {
                          resizer.resizing = true;
                          resizer.resizeEdge = resizer.hitEdge(motionEvent);
                          resizer.resizeLastX = motionEvent.getX();
                          resizer.resizeLastY = motionEvent.getY();
                        }
                      }
                      break;
                    case MotionEvent.ACTION_UP:
                      if(resizer.resizing)
                      {
                        resizer.resizing = false;
                      }
                      if(motionEvent.getPointerCount() == 1)
                      {
                        float upX = motionEvent.getX();
                        float upY = motionEvent.getY();
                        float offsetX = Math.abs(upX - resizer.downX);
                        float offsetY = Math.abs(upY - resizer.downY);
                        // A touch-up without movement only fades the lines in. It is not consumed,
                        // so it still goes on to the tap logic.
                        if(!resizer.moved)
                        {
                          resizer.playAnimation(resizer.lineView, resizer.alphaInLineAnim, 1);
                        } else
                        {
                          // After a move, a finger that ended 20 px or more away from where it
                          // went down, on either axis, is consumed. A smaller net move still
                          // counts as a tap.
                          if(!(offsetX < 20.0f) || !(offsetY < 20.0f))
                          {
                            allFlag = false;
                            break;
                          }
                          resizer.playAnimation(resizer.lineView, resizer.alphaInLineAnim, 1);
                        }
                      }
                      break;
                    case MotionEvent.ACTION_MOVE:
                      if(resizer.lastTouch.x == -1.0f && resizer.lastTouch.y == -1.0f)
                      {
                        resizer.lastTouch.x = motionEvent.getX();
                        resizer.lastTouch.y = motionEvent.getY();
                        break;
                      }
                      if(motionEvent.getPointerCount() == 1)
                      {
                        resizer.currentTouch.x = motionEvent.getX();
                        resizer.currentTouch.y = motionEvent.getY();
                        if(resizer.resizing)
                        {
                          if(!resizer.moved)
                          {
                            resizer.moved = true;
                            resizer.playAnimation(resizer.lineView, resizer.lineAlphaInAnim, 2);
                          }
                          // 按拖动的边调整两条线的间距
                          float centerY = resizer.center.y;
                          float edgeY = resizer.center.y;
                          if(resizer.resizeEdge == 1)
                          {
                            edgeY = resizer.center.y - resizer.lineGap / 2.0f;
                          } else if(resizer.resizeEdge == 2)
                          {
                            edgeY = resizer.lineGap / 2.0f + resizer.center.y;
                          }
                          float newEdgeY = resizer.currentTouch.y - resizer.resizeLastY + edgeY;
                          float oldOffset = edgeY - centerY;
                          float newOffset = newEdgeY - centerY;
                          // The gap changes by the size of the edge's move away from or toward the
                          // centre. For example, gap 200 with edge 2 at +100 dragged down 10 px:
                          // the new offset is 110, change is 5, step is 5, and the gap grows by 10
                          // to 210.
                          float change = (newOffset - oldOffset) / 2.0f;
                          float step = (float)Math.sqrt(change * change);
                          double newSquare = newOffset * newOffset;
                          double newLength = Math.sqrt(newSquare);
                          double oldSquare = oldOffset * oldOffset;
                          if(newLength > Math.sqrt(oldSquare))
                          {
                            resizer.lineGap += step * 2.0f;
                          } else if(Math.sqrt(newSquare) < Math.sqrt(oldSquare))
                          {
                            resizer.lineGap -= step * 2.0f;
                          }
                          // The gap is kept between 20% and 60% of baseSize.
                          resizer.lineGap = Math.max(resizer.lineGap, resizer.baseSize * 0.2f);
                          resizer.lineGap = Math.min(resizer.lineGap, resizer.baseSize * 0.6f);
                          resizer.updateView();
                          resizer.resizeLastX = resizer.currentTouch.x;
                          resizer.resizeLastY = resizer.currentTouch.y;
                          allFlag = false;
                          break;
                        }
                        // The lines move only once the finger is more than 5 px above or below
                        // their centre. Both axes of the centre follow the finger's delta.
                        if(Math.abs(resizer.currentTouch.y - resizer.center.y) > 5.0f)
                        {
                          if(!resizer.moved)
                          {
                            resizer.moved = true;
                            resizer.playAnimation(resizer.lineView, resizer.alphaInLineAnim, 2);
                          }
                          resizer.currentTouch.x = motionEvent.getX();
                          resizer.currentTouch.y = motionEvent.getY();
                          resizer.center.x += resizer.currentTouch.x - resizer.lastTouch.x;
                          resizer.center.y += resizer.currentTouch.y - resizer.lastTouch.y;
                          resizer.lastTouch.x = resizer.currentTouch.x;
                          resizer.lastTouch.y = resizer.currentTouch.y;
                          resizer.updateView();
                          allFlag = false;
                          break;
                        }
                      }
                      break;
                    default:
                      break;
                  }
                }
              }
            }
          }
          if(allFlag)
          {


            // Every event except a plain ACTION_UP returns here, consumed. A single-finger down
            // records the swipe start, and while pinching the start keeps following the finger.
            // Only the touch-up goes on to swipe and tap handling.
            if(motionEvent.getAction() != MotionEvent.ACTION_UP)
            {
              if(motionEvent.getAction() == MotionEvent.ACTION_DOWN && motionEvent.getPointerCount() == 1)
              {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {

                  touchStartX = motionEvent.getX();
                  touchStartY = motionEvent.getY();
                }
              }

              if(scaling)
              {

                touchStartX = motionEvent.getX();
                touchStartY = motionEvent.getY();
              }
              return true;
            }
            long timeout = System.currentTimeMillis();

            float x = motionEvent.getX();
            float y = motionEvent.getY();
            float dx = x - touchStartX;
            float dy = y - touchStartY;
            float sqDist = (dx * dx) + (dy * dy);

            float density = CameraApplication.getInstance().getResources().getDisplayMetrics().density;
            // Thresholds are in pixels, scaled by display density. At density 3, short_drag is
            // 93.5 px and long_drag is 372.5 px.
            float short_drag = 31 * density + 0.5f;
            float long_drag = 4 * (31 * density) + 0.5f;
            // The angle of the drag from the horizontal, in degrees. A purely vertical drag
            // divides by zero and yields 90.
            double angle = (Math.atan(Math.abs(y - touchStartY) / Math.abs(x - touchStartX)) * 180) / Math.PI;
            // A vertical drag longer than long_drag is a swipe down or up and is consumed even
            // with no listener.
            if(dy > 0)
            {
              if(dy > long_drag)
              {
                if(swipeListener != null)
                {
                  swipeListener.onSwipeDown();
                }
                return true;
              }
            } else
            {
              if((-dy) > long_drag)
              {
                if(swipeListener != null)
                {
                  swipeListener.onSwipeUp();
                }
                return true;
              }
            }

            // A rightward drag of at least 30 px, within 40 degrees of horizontal, counts as a
            // right swipe.
            if(dx >= 30 && angle <= 40)
            {
              if(swipeListener != null)
              {
                // A horizontal swipe is fast when the last one was 200 to 950 ms earlier, and slow
                // when more than 950 ms ago. Within 200 ms it is consumed but reported to no one,
                // and lastSwipeTime is left unchanged.
                if(timeout - IndicatorState.lastSwipeTime >= 200 && timeout - IndicatorState.lastSwipeTime <= 950)
                {
                  swipeListener.onFastSwipeRight();
                  IndicatorState.lastSwipeTime = System.currentTimeMillis();
                } else if(timeout - IndicatorState.lastSwipeTime > 950)
                {
                  swipeListener.onSlowSwipeRight();
                  IndicatorState.lastSwipeTime = System.currentTimeMillis();
                }
              }
              return true;
            }
            // The same thresholds, mirrored, for a left swipe.
            if(dx <= -30 && angle <= 40)
            {
              if(swipeListener != null)
              {
                if(timeout - IndicatorState.lastSwipeTime >= 200 && timeout - IndicatorState.lastSwipeTime <= 950)
                {
                  swipeListener.onFastSwipeLeft();
                  IndicatorState.lastSwipeTime = System.currentTimeMillis();
                } else if(timeout - IndicatorState.lastSwipeTime > 950)
                {
                  swipeListener.onSlowSwipeLeft();
                  IndicatorState.lastSwipeTime = System.currentTimeMillis();
                }
              }
              return true;
            }
            // Any other drag longer than short_drag is consumed, so it is neither a swipe nor a
            // tap.
            if(sqDist > short_drag * short_drag)
            {
              return true;
            }
          }

          if(scaling)
          {
            scaling = false;
          }

          // Only a touch-up that no swipe consumed, with no pinch in progress, reaches this point
          // as a candidate tap.
          if(scaleDetector != null && !scaleDetector.isInProgress() && touchListener != null
                  && motionEvent.getAction() == MotionEvent.ACTION_UP)
          {
            if(activity != null)
            {
              // 把遮罩框位置同步给渲染器
              if(activity.isTiltShiftOn())
              {
                float centerX = previewResizer.center.x;
                float centerY = previewResizer.center.y;
                float radius = previewResizer.radius;
                GLRender render = renderer;
                float radiusRatio = radius / render.viewWidth;
                float xRatio = centerX / render.viewWidth;
                float yRatio = centerY / render.viewHeight;
                render.centerX = xRatio;
                render.centerY = 1.0f - yRatio;
                render.blurRadius = radiusRatio;
                render.radialBlur.setCenter(render.centerX, render.centerY);
                render.radialBlur.radius = render.blurRadius;
              } else if(activity.isTiltLineShift())
              {
                float centerX = layoutResizer.center.x;
                float centerY = layoutResizer.center.y;
                float gap = layoutResizer.lineGap;
                GLRender render = renderer;
                // The tilt band's gap is taken as a fraction of the view height, unlike the circle
                // radius, which uses the width.
                float gapRatio = gap / render.viewHeight;
                float xRatio = centerX / render.viewWidth;
                float yRatio = centerY / render.viewHeight;
                render.centerX = xRatio;
                render.centerY = 1.0f - yRatio;
                render.tiltRadius = gapRatio;
                render.tiltShift.setCenter(render.centerX, render.centerY);
                render.tiltShift.radius = render.tiltRadius;
              }
            }

            // An overlay already used this gesture. The renderer has been updated above, and no
            // tap is sent.
            if(!allFlag)
            {
              return true;
            }
            // A pinch just ended. The 200 ms timer that clears scaleActive restarts, and the
            // lifting fingers are not taken as a tap.
            if(scaleActive)
            {
              scaleHandler.removeMessages(0);
              scaleHandler.sendEmptyMessageDelayed(0, 200);
              return true;
            }
            touchListener.onTouch(motionEvent);
          }
          return motionEvent.getPointerCount() == 1;
        }

      });

      // Clicks during a pinch are dropped. Otherwise the click is handed to touchListener.
      glView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View clickView)
        {
          if(scaleDetector.isInProgress())
          {
            return;
          }
          if(touchListener != null)
          {
            touchListener.onClick();
          }
        }
      });
      // Every long click is consumed, pinching or not, so no further long-press handling runs.
      glView.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View arg0)
        {
          if(scaleDetector.isInProgress())
          {
            return true;
          }
          return true;
        }
      });
    }


    try
    {
      cameraSession.renderer = renderer;
    } catch(Exception ignored)
    {
    }

    try
    {
      // The overlay views are sized to the full screen. If reading the screen size fails twice,
      // the constructor ends here, with no round or line overlay and no resizers.
      int mScreenW, mScreenH;

      try
      {
        mScreenW = ScreenUtil.getScreenWidth();
        mScreenH = ScreenUtil.getScreenHeight();
      } catch(Exception e1)
      {
        try
        {
          mScreenW = ScreenUtil.getScreenWidth();
          mScreenH = ScreenUtil.getScreenHeight();
        } catch(Exception e2)
        {
          // This return ends the constructor, so previewResizer and layoutResizer stay unset.
          return;
        }
      }

      try
      {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mScreenW, mScreenH);
        lp.gravity = Gravity.CENTER;

        RoundView localCirclePictureView = new RoundView(activity, mScreenW, mScreenH);

        // Hidden until setRoundViewVisible(true) shows it.
        localCirclePictureView.setVisibility(View.GONE);
        localCirclePictureView.setLayoutParams(lp);
        previewContainer.addView(localCirclePictureView);

        previewResizer = new PreviewResizeCallback(activity);
        previewResizer.roundView = localCirclePictureView;
        previewResizer.alphaInAnim = AnimationUtils.loadAnimation(previewResizer.context, R.anim.anim_alpha_in);
        previewResizer.photoAlphaOutAnim = AnimationUtils.loadAnimation(previewResizer.context, R.anim.anim_photo_alpha_out);
        previewResizer.photoAlphaInAnim = AnimationUtils.loadAnimation(previewResizer.context, R.anim.anim_photo_alpha_in);
        // The three loaded animations are set up in turn.
        previewResizer.setupAnimation(previewResizer.alphaInAnim);
        previewResizer.setupAnimation(previewResizer.photoAlphaOutAnim);
        previewResizer.setupAnimation(previewResizer.photoAlphaInAnim);

        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(mScreenW, mScreenH);
        lp2.gravity = Gravity.CENTER;
        LineView localLineView = new LineView(activity, mScreenW, mScreenH);

        // Hidden until setLineViewVisible(true) shows it.
        localLineView.setVisibility(View.GONE);
        localLineView.setLayoutParams(lp2);
        previewContainer.addView(localLineView);


        layoutResizer = new LayoutResizeCallback(activity);
        layoutResizer.lineView = localLineView;
        layoutResizer.lineAlphaInAnim = AnimationUtils.loadAnimation(layoutResizer.context, R.anim.line_alpha_in);
        layoutResizer.alphaInLineAnim = AnimationUtils.loadAnimation(layoutResizer.context, R.anim.alpha_in_line);
        layoutResizer.lineAlphaOutAnim = AnimationUtils.loadAnimation(layoutResizer.context, R.anim.line_alpha_out);
        layoutResizer.setupAnimation(layoutResizer.lineAlphaInAnim);
        layoutResizer.setupAnimation(layoutResizer.alphaInLineAnim);
        layoutResizer.setupAnimation(layoutResizer.lineAlphaOutAnim);

      } catch(Exception ignored)
      {
      }
    } catch(OutOfMemoryError ignored)
    {
    }
  }


  public final void startRecording()
  {
    // Steps run in order: the block check, the storage check, the output path, the screen changes,
    // then the muxer and encoders. Any exception during setup marks the attempt as failed, and it
    // is then ended at the bottom.
    if(GlTextureUtil.isRecordingBlocked(activity.getPackageName()))
    {
      return;
    }
    // Below 10 MB of free storage nothing starts, and the user gets a toast. The context is the
    // activity when one is set, otherwise the application.
    if(MainCamActivity.availableStorageMb < 10L)
    {
      try
      {
        if(activity != null)
        {
          ToastUtil.makeText(activity, "not enough storage space").show();
        } else
        {
          ToastUtil.makeText(CameraApplication.getInstance(), "not enough storage space").show();
        }
      } catch(Exception ignored)
      {
      }
      return;
    }

    captureStartTime = System.currentTimeMillis();
    boolean failed = false;
    if(renderer != null)
    {
      GLRender render = renderer;
      try
      {
        if(render.activity != null)
        {
          // The file goes in the configured save folder, or under DCIM/Camera when the renderer
          // has no activity. When the renderer has no activity, none of the recording below is set
          // up.
          render.videoPath = SettingsHelper.getStorageDir(render.activity.settingsHelper.getSaveFolder()).getAbsolutePath() + FileNamer.createFileName();
        } else if(DeviceUtil.isSupported())
        {
          render.videoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator
                  + "Camera" + FileNamer.createFileName();
        } else
        {
          render.videoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator
                  + "Camera" + FileNamer.createFileName();
        }
        if(render.activity != null)
        {
          MainCamActivity camActivity = render.activity;
          // In mode 4 the shutter stays usable and shows an icon for taking a photo while
          // recording. In other modes both shutter buttons are disabled for the recording.
          if(IndicatorState.getMode() == 4)
          {
            if(camActivity.shutterButton != null)
            {
              camActivity.shutterButton.setImageResource(R.drawable.ic_takephoto_when_recording);
            }
          } else
          {
            if(camActivity.shutterButton != null)
            {
              camActivity.shutterButton.setEnabled(false);
            }
            if(camActivity.shutterButton2 != null)
            {
              camActivity.shutterButton2.setEnabled(false);
            }
          }
          if(camActivity.topPanel != null)
          {
            camActivity.topPanel.setVisibility(View.GONE);
          }
          if(camActivity.modePanel != null)
          {
            camActivity.modePanel.setVisibility(View.GONE);
          }
          if(camActivity.sidePanel != null)
          {
            camActivity.sidePanel.setVisibility(View.GONE);
          }
          camActivity.onRecordingStarted();
          int orientation = render.session.getOrientation();
          // Cleared first, so that a failed setup leaves nothing of the last recording to stop.
          render.videoRecorder = null;
          render.recorder = null;
          render.recorder = new MediaMuxerWrapper(render.videoPath);
          MediaMuxerWrapper wrapper = render.recorder;
          wrapper.orientation = orientation;
          // The orientation hint is set on the muxer before any encoder starts. MediaMuxer only
          // accepts it before it is started.
          wrapper.muxer.setOrientationHint(wrapper.orientation);
          // The encoders are not kept in this method. The steps below read them back through the
          // wrapper's videoEncoder and audioEncoder fields, and skip whichever is null.
          new VideoEncoder(render.recorder, render.sharedContext, render.frontCamera);
          new AudioEncoder(render.recorder, render.sharedContext);
          MediaMuxerWrapper preparing = render.recorder;
          // Every encoder is prepared before any is started.
          if(preparing.videoEncoder != null)
          {
            preparing.videoEncoder.prepare();
          }
          if(preparing.audioEncoder != null)
          {
            preparing.audioEncoder.prepare();
          }
          MediaMuxerWrapper starting = render.recorder;
          if(starting.videoEncoder != null)
          {
            starting.videoEncoder.startRecording();
          }
          if(starting.audioEncoder != null)
          {
            starting.audioEncoder.startRecording();
          }
          // The pair is only created once both encoders have started, so a failed start leaves
          // videoRecorder null.
          render.videoRecorder = new VideoRecorderPair(render.recorder);
          if(IndicatorState.getMode() == 4)
          {
            // Only mode 4 announces that pausing the recording is allowed.
            LocalBroadcastManager.getInstance(CameraApplication.getInstance()).sendBroadcast(new Intent("enable_pause_record_video"));
          }
        }
      } catch(IOException e)
      {
        MobclickAgent.onEvent(render.activity, "mediaRecorder_start_para", "IOException");
        failed = true;
      } catch(RuntimeException e)
      {
        MobclickAgent.onEvent(render.activity, "mediaRecorder_start_para", "RuntimeException");
        failed = true;
      } catch(Exception e)
      {
        MobclickAgent.onEvent(render.activity, "mediaRecorder_start_para", "Exception");
        failed = true;
      }
    }
    // The sleep timer is stopped here; a recording that could not be set up starts it again below.
    LocalBroadcastManager.getInstance(CameraApplication.getInstance()).sendBroadcast(new Intent("stop_sleep_timer"));
    // The analytics event for how the shutter was pressed is sent whether or not the recording
    // started.
    if(!CameraApplication.isLongClickShutter)
    {
      MobclickAgent.onEvent(CameraApplication.getInstance(), "main_click_videoshutter");
    } else
    {
      MobclickAgent.onEvent(CameraApplication.getInstance(), "main_longclick_shutter");
    }
    // A recording that could not be set up lets its file go and ends at once, as the screen's own
    // stop ends one, which says that the video was not saved.
    if(failed && renderer.activity != null)
    {
      if(renderer.recorder != null)
      {
        renderer.recorder.muxer.release();
      }
      renderer.activity.stopRecording();
      LocalBroadcastManager.getInstance(CameraApplication.getInstance()).sendBroadcast(new Intent("start_sleep_timer"));
    }
  }


  public final void stopRecording()
  {

    // Stopping follows the same block check as starting. It clears the capture flag and record
    // time, announces the end, has the renderer stop the video, then lets the sleep timer run
    // again.
    if(GlTextureUtil.isRecordingBlocked(activity.getPackageName()))
    {
      return;
    }

    MainCamActivity.isCapturing = false;
    recordStartTime = 0;
    LocalBroadcastManager.getInstance(CameraApplication.getInstance()).sendBroadcast(new Intent("end_record_video"));
    if(renderer != null)
    {
      renderer.stopVideo();
    }
    LocalBroadcastManager.getInstance(CameraApplication.getInstance()).sendBroadcast(new Intent("start_sleep_timer"));
  }

  public final void setFocusResult(boolean focussed, boolean cancelAutoFocus)
  {
    // A cancel sets state 3 and keeps the old focusStartTime. A real result sets 1 or 2 and
    // records when it arrived.
    if(cancelAutoFocus)
    {
      focusStateValue = 3;
    } else
    {
      focusStateValue = focussed ? 1 : 2;

      focusStartTime = System.currentTimeMillis();
    }


    String focus_value_ideal = getCurrentFocusMode();
    // The reset task is only scheduled when a focus mode is chosen and the session is currently in
    // auto focus.
    if(focus_value_ideal != null && cameraSession.getFocusMode().equals("focus_mode_auto"))
    {

      focusResetTask = new Runnable() {
        @Override
        public void run()
        {
          focusResetTask = null;


          String focus_value_actual = getCurrentFocusMode();
          if(cameraSession != null && focus_value_actual != null)
          {
            // After 3 s, the chosen mode is put back if the session has drifted from it. This
            // happens only when continuous-picture focus exists and startFocus swapped the mode,
            // as continuousFocusPending shows. A failure to set the mode is logged as an analytics
            // event.
            if(!cameraSession.getFocusMode().equals(focus_value_actual))
            {
              boolean available = supportsFocusMode("focus_mode_continuous_picture");
              if(available)
              {
                if(continuousFocusPending)
                {
                  continuousFocusPending = false;
                  cameraSession.cancelAutoFocus();
                  focusStateValue = 3;
                  try
                  {
                    cameraSession.setFocusMode(focus_value_actual);
                  } catch(RuntimeException e)
                  {
                    MobclickAgent.onEvent(CameraApplication.getInstance(), "continuous_focus_value", e.getMessage());
                  }
                }
              }
            }
          }
        }
      };
      mainHandler.postDelayed(focusResetTask, 3000);
    }
    // After a real result, with auto focus supported, the running autofocus is cancelled.
    if(focusSupported)
    {
      if(!cancelAutoFocus)
      {
        if(cameraSession != null)
        {
          cameraSession.cancelAutoFocus();
        }
      }
    }
  }

  /**
   * 停止对焦
   */
  public final void cancelFocus()
  {
    // The pending reset is dropped first, so it cannot switch the focus mode after the cancel.
    cancelFocusReset();
    focusStartTime = -1;
    focusStateValue = 3;

    if(focusMoving)
    {
      focusMoving = false;
      uiHelper.setFocusMoving(focusMoving);
    }
    uiHelper.clearFocus();
  }


  /**
   * Maps camera focus coordinates, which run from -1000 to 1000 on each axis, to view pixels. The
   * steps are: flip for a mirrored preview, rotate as the renderer turns the preview, scale 2000
   * units to the view size, then move the origin to the view centre.
   */
  public final void updateFocusMatrix()
  {
    Matrix matrix = this.focusMatrix;
    matrix.reset();
    boolean flipHorizontal = this.renderer.frontCamera;
    // The front camera's mirrored preview flips the y axis before the rotation.
    matrix.setScale(1.0f, flipHorizontal ? -1.0f : 1.0f);
    int orientation = this.cameraSession.displayRotation;
    matrix.postRotate((float)orientation);
    if(this.glView != null)
    {
      // For a 1080x1920 view, the camera point (1000, 1000) scales to (540, 960) and moves to
      // (1080, 1920), the bottom-right corner, while (0, 0) lands at the view centre (540, 960).
      matrix.postScale(((float)this.glView.getWidth()) / 2000.0f, ((float)this.glView.getHeight()) / 2000.0f);
      matrix.postTranslate(((float)this.glView.getWidth()) / 2.0f, ((float)this.glView.getHeight()) / 2.0f);
    }
  }


  public final void startFocus()
  {
    if(cameraSession == null)
    {
      return;
    }
    // A pending reset from an earlier focus is dropped, so it cannot undo the mode change below.
    cancelFocusReset();
    if(cameraSession != null)
    {
      boolean focus_value_ideal = cameraSession.isFocusContinuous();
      // A continuous mode is swapped for auto focus so a single focus run can take place.
      // continuousFocusPending lets the reset task restore the chosen mode later.
      if(focus_value_ideal && supportsFocusMode("focus_mode_auto"))
      {
        cameraSession.setFocusMode("focus_mode_auto");
        continuousFocusPending = true;
      }

      if(cameraSession.supportsAutoFocus())
      {
        focusStateValue = 0;
        focusStartTime = -1;
        autoFocusStartTime = System.currentTimeMillis();
        // Any running autofocus is cancelled before the new one starts. The callback sends the
        // outcome to setFocusResult as a real result.
        cameraSession.cancelAutoFocus();
        Camera.AutoFocusCallback cb = new Camera.AutoFocusCallback() {
          @Override
          public void onAutoFocus(boolean success, Camera camera)
          {
            setFocusResult(success, false);
          }
        };
        cameraSession.autoFocus(cb);
      } else if(pendingFocus)
      {
        focusStateValue = 1;
        focusStartTime = System.currentTimeMillis();
      }
    }
  }


  public final boolean isFocusSuccess()
  {
    // These three read focusStateValue: 1 is success, 2 is failure and 0 is a search in progress.
    return focusStateValue == 1;
  }


  public final boolean isFocusFailed()
  {
    return focusStateValue == 2;
  }


  public final boolean isFocusSearching()
  {
    return focusStateValue == 0;
  }

  public final void updateFocusMoving()
  {

    // The moving indicator is cleared first, so an indicator left on from an old callback does not
    // stay on screen.
    if(focusMoving)
    {
      focusMoving = false;
      uiHelper.setFocusMoving(focusMoving);
    }
    String current_focus_mode = focusModeValue == -1 ? null : focusModes.get(focusModeValue);
    // A focus-move callback is installed only for continuous-picture mode outside video mode, and
    // removed in every other case. The installed callback passes on only changes of the moving
    // flag.
    if(cameraSession != null && current_focus_mode != null && current_focus_mode.equals("focus_mode_continuous_picture") && !activity.videoMode)
    {

      cameraSession.setFocusMoveCallback(new CameraSession.FocusMoveCallback() {
        @Override
        public void onFocusMoving(boolean moving)
        {
          if(moving != focusMoving)
          {
            focusMoving = moving;
            if(uiHelper != null)
            {
              uiHelper.setFocusMoving(moving);
            }
          }
        }
      });
    } else if(cameraSession != null)
    {
      cameraSession.setFocusMoveCallback((CameraSession.FocusMoveCallback)null);
    }
  }

  final boolean supportsFocusMode(String value)
  {

    // The names checked are the prefixed ones that prepare builds, such as "focus_mode_auto". The
    // result is false until prepare has filled the list.
    if(focusModes != null)
    {
      return focusModes.indexOf(value) != -1;
    }
    return false;
  }

  public final void release()
  {
    // Area detection is only stopped when prepare found auto focus.
    if(focusSupported)
    {
      cameraSession.stopAreaDetection();
      areas = null;
    }

  }

  /**
   * 取消重新对焦
   */
  private void cancelFocusReset()
  {
    // Removing the task from the handler and nulling the field keep a cancelled reset from running
    // later.
    if(focusResetTask != null)
    {
      mainHandler.removeCallbacks(focusResetTask);
      focusResetTask = null;
    }
  }

  public final boolean isSupportedMode(String value)
  {
    // supportedModes holds the camera's white balance values as reported, without the app prefix
    // used for focus and flash.
    if(supportedModes != null)
    {
      return supportedModes.indexOf(value) != -1;
    }
    return false;
  }

  private void applyFocusMode(String current_focus_mode, boolean updateContinuousFocus)
  {

    if(cameraSession == null)
    {
      return;
    }


    // cancelFocusReset comes after setFocusResult on purpose: that call can queue a new reset task
    // when the session is in auto focus, and the other order would leave the task queued.
    cameraSession.cancelAutoFocus();
    setFocusResult(false, true);
    cancelFocusReset();
    continuousFocusPending = false;
    cameraSession.setFocusMode(current_focus_mode);
    updateFocusMoving();
    resetFocusState();


    // A new focus run starts only when asked for and the mode is not locked.
    if(updateContinuousFocus && !current_focus_mode.equals("focus_mode_locked"))
    {
      startFocus();
    }


  }

  public final boolean setFocusModeByName(String current_value, boolean quiet_mode, boolean applyFocus)
  {
    if(focusModes != null)
    {
      // Returns true when the name is known, even if it is already the chosen mode and nothing
      // changes. Returns false when the list is missing or the name is unknown.
      int index = focusModes.indexOf(current_value);
      if(index != -1)
      {
        setFocusModeByIndex(index, quiet_mode, applyFocus);
        return true;
      }
    }

    return false;
  }

  public final void setFocusModeByIndex(int mode_value, boolean quiet_mode, boolean applyFocus)
  {
    // Choosing the mode that is already chosen changes nothing, so focus is not reapplied.
    if(focusModes == null || mode_value == focusModeValue)
    {
      return;
    }

    focusModeValue = mode_value;
    String current_focus_mode = focusModes.get(mode_value);

    if(!quiet_mode)
    {
      findFocusModeLabel(current_focus_mode);
    }


    applyFocusMode(current_focus_mode, applyFocus);
  }

  /**
   * 通过焦点模式值寻找对应名称
   *
   * @param focus_mode 焦点模式值
   * @return 返回焦点模式名称
   */
  private String findFocusModeLabel(String focus_mode)
  {
    // The two resource arrays are matched by position. The result is null when the value is not
    // listed.
    String[] entries = activity.getResources().getStringArray(R.array.focus_mode_entries);
    String[] values = activity.getResources().getStringArray(R.array.focus_mode_values);
    for(int i = 0; i < values.length; i++)
    {
      if(focus_mode.equals(values[i]))
      {
        return entries[i];
      }
    }
    return null;
  }

  public final String getCurrentFocusMode()
  {
    if(cameraSession == null)
    {
      return null;
    }

    String focus_value;
    // The result is null when there is no session, no list, no chosen mode, or an index past the
    // end of the list.
    if(focusModes == null || focusModeValue == -1 || focusModes.size() <= focusModeValue)
    {
      return null;
    } else
    {
      focus_value = focusModes.get(focusModeValue);
    }
    return focus_value;
  }

  public final void resetFocusState()
  {
    if(cameraSession == null)
    {
      return;
    }
    // Clears the session's focus areas and drops any pending tap focus, returning the state to 3.
    cameraSession.clearFocusAreas();

    pendingFocus = false;
    focusStateValue = 3;
  }


  public final Pair<Integer, Integer> getFocusPoint()
  {
    // The point is in view pixels, from the last tap that set focusLocked.
    return new Pair<>(focusX, focusY);
  }

  /**
   * Reads what the open camera offers into the lists the panels show (flash and focus modes by
   * the app's names, scenes, white balances, colour effects, ISO values), the zoom, exposure and
   * size data.
   */
  public final void prepare()
  {
    // Does nothing until the session has an open camera.
    if(cameraSession == null || cameraSession.camera == null)
    {
      return;
    }
    Camera.Parameters parameters = cameraSession.camera.getParameters();
    // Camera names are rewritten to the app's names. For example, "continuous-picture" becomes
    // "focus_mode_continuous_picture" and "torch" becomes "flash_torch".
    flashModes = withPrefix("flash_", parameters.getSupportedFlashModes());
    focusModes = withPrefix("focus_mode_", parameters.getSupportedFocusModes());
    sceneModes = parameters.getSupportedSceneModes();
    supportedModes = parameters.getSupportedWhiteBalance();
    colorEffects = parameters.getSupportedColorEffects();
    String isoValues = parameters.get("iso-values");
    // "iso-values" is not a standard parameter. When the camera reports it, the comma-separated
    // string is split into the list, and otherwise the list is null.
    isoModes = isoValues == null ? null : Arrays.asList(isoValues.split(","));
    zoomSupported = parameters.isZoomSupported();
    // Without zoom, maxZoom is 0 and zoomRatios is null, so getZoomRatio returns 1.0.
    maxZoom = zoomSupported ? parameters.getMaxZoom() : 0;
    zoomRatios = zoomSupported ? parameters.getZoomRatios() : null;
    // Focus counts as supported when the camera offers auto focus.
    focusSupported = supportsFocusMode("focus_mode_auto");
    minExposure = parameters.getMinExposureCompensation();
    maxExposure = parameters.getMaxExposureCompensation();
    exposureStep = parameters.getExposureCompensationStep();
    exposureLockSupported = parameters.isAutoExposureLockSupported();
    previewSizes = parameters.getSupportedPreviewSizes();
    pictureSizes = parameters.getSupportedPictureSizes();
    previewWidth = parameters.getPreviewSize().width;
    previewHeight = parameters.getPreviewSize().height;
    // The renderer must already exist here. Exposure counts as supported when the compensation
    // range is not empty: -2 to 2 gives true, 0 to 0 gives false.
    renderer.exposureSupported = minExposure != maxExposure;
  }

  private static List<String> withPrefix(String prefix, List<String> values)
  {
    // A null list from the camera stays null, so the isSupported checks see no modes.
    if(values == null)
    {
      return null;
    }
    List<String> names = new ArrayList<>();
    for(String value : values)
    {
      names.add(prefix + value.replace('-', '_'));
    }
    return names;
  }

  public final boolean isPreviewing()
  {
    // Reflects the session's opened flag, not whether frames are arriving.
    return cameraSession != null && cameraSession.opened;
  }

  public final boolean isFlashModeSupported(String mode)
  {
    return flashModes != null && flashModes.contains(mode);
  }

  /**
   * Sets the flash mode when the camera has it; false when it has not.
   */
  public final boolean setFlashMode(String mode)
  {
    // The mode must use the app's prefixed name, such as "flash_auto". An unknown mode, or a list
    // not yet filled by prepare, returns false without touching the session.
    if(!isFlashModeSupported(mode))
    {
      return false;
    }
    cameraSession.setFlashMode(mode);
    return true;
  }

  public final Pair<Integer, Integer> getPreviewSize()
  {
    return new Pair<>(previewWidth, previewHeight);
  }


  public final long getFocusElapsedTime()
  {
    // Measured from the start of the last autofocus run, whether or not it has finished. It is -1
    // before any run.
    if(autoFocusStartTime != -1)
    {
      return System.currentTimeMillis() - autoFocusStartTime;
    } else
    {
      return -1;
    }
  }

  public final void toggleExposureLock()
  {
    if(cameraSession == null)
    {
      return;
    }
    try
    {
      // On cameras that support the lock, the flag flips, the running autofocus is cancelled and
      // the focus state cleared, then the lock goes to the camera parameters. Any exception is
      // swallowed after the flag has already flipped.
      if(exposureLockSupported)
      {
        this.exposureLocked = !this.exposureLocked;
        this.cameraSession.cancelAutoFocus();
        this.setFocusResult(false, true);
        CameraSession session = this.cameraSession;
        boolean locked = exposureLocked;
        if(session.camera != null)
        {
          Camera.Parameters parameters = session.camera.getParameters();
          parameters.setAutoExposureLock(locked);
          session.camera.setParameters(parameters);
        }
      }
    } catch(Exception localException)
    {
    }
  }


  public final float getZoomRatio()
  {
    float factor = 1.0F;
    if(zoomRatios == null)
    {

    } else if(cameraSession != null)
    {
      // zoomRatios holds percentages, one per zoom level. For example, level 3 with ratio 250
      // gives 2.5. A level past the end of the list uses the last ratio.
      int zoom = cameraSession.zoomLevel;
      if(zoomRatios.size() > zoom)
      {
        factor = zoomRatios.get(zoom) / 100.0f;
      } else
      {
        factor = zoomRatios.get(zoomRatios.size() - 1) / 100.0f;
      }
    }
    return factor;
  }

  /**
   * 设置圆形框可见性
   *
   * @param visibility 可见性标识
   */
  public final void setRoundViewVisible(boolean visibility)
  {
    try
    {
      // Showing the circle turns on the radial blur and puts the circle at the screen centre, with
      // a radius of 40% of the screen width. For example, on a 1080x2340 screen the centre is
      // (540, 1170) and the radius 432. The renderer's blur centre is only set by the next
      // touch-up.
      if(visibility)
      {
        renderer.setRadialBlur(true);
        if(glView != null)
        {


          float initX = ScreenUtil.getScreenWidth() / 2;
          float initY = ScreenUtil.getScreenHeight() / 2;
          float initRadius = ScreenUtil.getScreenWidth() * 0.4f;

          previewResizer.center.x = initX;
          previewResizer.center.y = initY;
          previewResizer.radius = initRadius;

          previewResizer.roundView.setCircle(initX, initY, initRadius);
          previewResizer.roundView.invalidate();             // 重新绘制视图
          previewResizer.playAnimation(previewResizer.roundView, previewResizer.photoAlphaInAnim, 1);
        }
      } else
      {
        // Hiding turns off the blur and cancels any running fade before the view is removed from
        // layout. Exceptions on either path are swallowed.
        renderer.setRadialBlur(false);

        previewResizer.roundView.clearAnimation();
        previewResizer.roundView.setVisibility(View.GONE);
      }
    } catch(Exception localException)
    {
    }
  }

  /**
   * 设置线条框可见性
   *
   * @param visibility 可见性标识
   */
  public final void setLineViewVisible(boolean visibility)
  {
    try
    {
      // Showing the lines turns on tilt-shift and centres them in the GL view, not the screen,
      // with a gap of 40% of the view width. For example, a 1080x1920 view gives y 960 and a gap
      // of 432.
      if(visibility)
      {
        renderer.setTiltShift(true);

        if(glView != null)
        {


          float x = glView.getWidth() / 2;
          float y = glView.getHeight() / 2;
          float d = glView.getWidth() * 0.4F;

          layoutResizer.center.x = x;
          layoutResizer.center.y = y;
          layoutResizer.lineGap = d;

          layoutResizer.lineView.setLine(y, d);
          layoutResizer.lineView.invalidate();             // 重新绘制视图

          layoutResizer.playAnimation(layoutResizer.lineView, layoutResizer.lineAlphaInAnim, 1);
        }
      } else
      {
        // Hiding turns off tilt-shift and cancels any fade before the view goes. Exceptions on
        // either path are swallowed.
        renderer.setTiltShift(false);

        layoutResizer.lineView.clearAnimation();
        layoutResizer.lineView.setVisibility(View.GONE);
      }
    } catch(Exception localException)
    {
    }
  }

  /**
   * 设置拼图遮罩
   *
   * @param pcollageFlag 拼图标识
   */
  public final void setCollageMode(int pcollageFlag)
  {

    // The flag is passed through unchanged to the mask view when it exists.
    if(collageMaskView != null)
    {
      collageMaskView.setCollageFlag(pcollageFlag);
    }
  }

  /**
   * 判断照片尺寸中是否包含指定风格,比如1x1、4x3、全面屏
   *
   * @param photoRatio 比例
   * @return 是否包含比例尺寸
   */
  public final boolean hasMatchingPictureSize(String photoRatio)
  {

    // Each picture size's width over height is compared within 0.05. For example, 4000x3000 gives
    // 1.333 and matches "4x3". "fs" matches either the screen's height over width or 16:9. Any
    // other string matches nothing.
    int deviceWidth = ScreenUtil.getScreenWidth();
    int deviceHeight = ScreenUtil.getScreenHeight();


    if(pictureSizes != null)
    {
      List<Camera.Size> mMatchingSizes = new ArrayList<>();

      for(Camera.Size size : pictureSizes)
      {
        double ratio = (double)size.width / (double)size.height;
        switch(photoRatio)
        {
          case "1x1":
            if(Math.abs(ratio - 1.0) < 0.05)
            {
              mMatchingSizes.add(size);
            }
            break;
          case "4x3":
            if(Math.abs(ratio - (4.0 / 3.0)) < 0.05)
            {
              mMatchingSizes.add(size);
            }
            break;
          case "fs":
            if(Math.abs(ratio - ((double)deviceHeight / (double)deviceWidth)) < 0.05)
            {
              mMatchingSizes.add(size);
            } else if(Math.abs(ratio - (16.0 / 9.0)) < 0.05)
            {
              mMatchingSizes.add(size);
            }
            break;
        }
      }

      // A single matching size is enough to return true.
      if(mMatchingSizes.size() != 0)
      {
        return true;
      }
    }


    return false;
  }

  /**
   * Has the camera take pictures of the given shape ("1x1", "4x3" or "fs", as in
   * hasMatchingPictureSize), the largest it has, and restarts a running preview to match. Returns
   * false, changing nothing, when the camera has no such size.
   */
  public final boolean applyRatio(String photoRatio)
  {
    // Fails without sizes from prepare or without a session.
    if(pictureSizes == null || cameraSession == null)
    {
      return false;
    }
    double screenRatio = (double)ScreenUtil.getScreenHeight() / ScreenUtil.getScreenWidth();
    List<Camera.Size> matching = new ArrayList<>();
    for(Camera.Size size : pictureSizes)
    {
      double ratio = (double)size.width / (double)size.height;
      // Uses the same tests and tolerances as hasMatchingPictureSize. An unknown ratio string
      // matches no size, so the method returns false.
      if("1x1".equals(photoRatio) ? Math.abs(ratio - 1.0) < 0.05
              : "4x3".equals(photoRatio) ? Math.abs(ratio - 4.0 / 3.0) < 0.05
              : "fs".equals(photoRatio) && (Math.abs(ratio - screenRatio) < 0.05 || Math.abs(ratio - 16.0 / 9.0) < 0.05))
      {
        matching.add(size);
      }
    }
    if(matching.isEmpty())
    {
      return false;
    }
    cameraSession.pictureSize = CameraSession.findBestSize(matching);
    // A running preview is restarted so the new picture size takes effect. A closed camera only
    // keeps the size for later.
    if(cameraSession.opened)
    {
      cameraSession.stopPreview();
      cameraSession.startPreview();
    }
    return true;
  }

  /**
   * Called by the session with the preview size. The controller's handler throws on negative
   * values.
   */
  public static interface SizeListener
  {
    void onSizeChanged(int width, int height);
  }


  public static interface RenderListener
  {
    void onRenderRequested();
  }

  /**
   * onTouch receives only a touch-up that no overlay, swipe or pinch consumed. onClick is skipped
   * while a pinch is in progress.
   */
  public static interface TouchListener
  {

    void onClick();

    void onTouch(MotionEvent paramMotionEvent);
  }

  /**
   * Up and down come from vertical drags longer than long_drag. Left and right come from shorter
   * horizontal ones, marked slow or fast by the time since the last horizontal swipe.
   */
  public static interface SwipeListener
  {

    void onSwipeUp();

    void onSwipeDown();

    void onSlowSwipeLeft();

    void onSlowSwipeRight();

    void onFastSwipeLeft();

    void onFastSwipeRight();
  }

  public static interface AreasListener
  {


  }

  public static final class AreasCallback
          implements CameraSession.OnAreasListener
  {
    @Override
    public final void onAreasChanged(CameraSession.Area[] areas)
    {
      // The array is copied into the static field, so later changes to the array passed in leave
      // the stored list unchanged. The Area objects themselves are shared, not copied.
      CameraController.areas = new CameraSession.Area[areas.length];

      System.arraycopy(areas, 0, CameraController.areas, 0, areas.length);
    }
  }
}
