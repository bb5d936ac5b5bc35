/*
 * Runs the camera preview on a GLSurfaceView and turns preview frames or the camera's JPEG bytes
 * into saved photos. Each onDrawFrame runs queued commands, draws the OES camera texture through
 * mainGroup (the OES pass, the tag-indexed effectGroup, then overlayGroup), renders renderFilter
 * with face points into the offscreen framebuffer, shows that texture on screen, then runs
 * draw-queued runnables and frame-counted tasks. Other threads reach the GL thread through
 * enqueue, runOnDraw and runAfterFrames. Photos arrive through the session's picture and burst
 * callbacks and pass through bitmap steps (mirror, stickers, straighten, date, location,
 * watermark), and for filtered shots a GPU re-render in processPhoto, before being saved,
 * registered with MediaStore and checked for black output. setRecordSurface hands the GL context
 * and the offscreen texture to a video recorder.
 */
package com.sytenia.camerahd.function.main.glessential;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.location.Location;
import android.media.ExifInterface;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.renderscript.RSRuntimeException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.base.common.toast.ToastUtil;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.camera.CameraSession;
import com.sytenia.camerahd.function.main.camera.PhotoCallback;
import com.sytenia.camerahd.function.main.constant.Rotation;
import com.sytenia.camerahd.function.main.filters.FilterPanel;
import com.sytenia.camerahd.function.main.filters.IntensityFilter;
import com.sytenia.camerahd.function.main.effects.FaceProcessor;
import com.sytenia.camerahd.function.main.effects.face.FaceProcessorImpl;
import com.sytenia.camerahd.function.main.filter.render.MultiPassFilter;
import com.sytenia.camerahd.function.main.effects.gl.filter.impl.PassThroughFilter;
import com.sytenia.camerahd.function.main.effects.gl.filter.util.FramebufferUtils;
import com.sytenia.camerahd.function.main.effects.gl.stats.FrameCounter;
import com.sytenia.camerahd.function.main.util.ObjectPool;
import com.sytenia.camerahd.function.main.filter.balance.WhiteBalanceFilter;
import com.sytenia.camerahd.function.main.filter.beauty.BeautyLevel1Filter;
import com.sytenia.camerahd.function.main.filter.beauty.BeautyLevel2Filter;
import com.sytenia.camerahd.function.main.filter.beauty.BeautyLevel3Filter;
import com.sytenia.camerahd.function.main.filter.beauty.BeautyLevel4Filter;
import com.sytenia.camerahd.function.main.filter.beauty.BeautyLevel5Filter;
import com.sytenia.camerahd.function.main.filter.beauty.ToneFilter;
import com.sytenia.camerahd.function.main.filter.blur.RadialBlurFilter;
import com.sytenia.camerahd.function.main.filter.blur.TiltShiftFilter;
import com.sytenia.camerahd.function.main.filter.effect.color.VignetteFilter;
import com.sytenia.camerahd.function.main.filter.helper.FilterChecks;
import com.sytenia.camerahd.function.main.filter.helper.FilterFactory;
import com.sytenia.camerahd.function.main.filter.helper.FilterType;
import com.sytenia.camerahd.function.main.filter.lut.LutFilter;
import com.sytenia.camerahd.function.main.filter.render2.BasicFilter;
import com.sytenia.camerahd.function.main.filter.render2.CopyFilter;
import com.sytenia.camerahd.function.main.filter.render2.FilterGroup;
import com.sytenia.camerahd.function.main.filter.render2.FrameBuffer;
import com.sytenia.camerahd.function.main.filter.render2.GlFilter;
import com.sytenia.camerahd.function.main.filter.render2.ImageFilter;
import com.sytenia.camerahd.function.main.filter.render2.OesFilter;
import com.sytenia.camerahd.function.main.hdr.HDRProcessor;
import com.sytenia.camerahd.function.main.hdr.HDRProcessorException;
import com.sytenia.camerahd.function.main.indicator.IndicatorState;
import com.sytenia.camerahd.function.main.media.MediaMuxerWrapper;
import com.sytenia.camerahd.function.main.recorder.FilterEventSource;
import com.sytenia.camerahd.function.main.recorder.RecordSurface;
import com.sytenia.camerahd.function.main.recorder.SurfaceSource;
import com.sytenia.camerahd.function.main.recorder.VideoRecorderPair;
import com.sytenia.camerahd.function.main.sticker.StickerItem;
import com.sytenia.camerahd.function.main.sticker.StickerView;
import com.sytenia.camerahd.function.main.ui.CameraApplication;
import com.sytenia.camerahd.function.main.ui.MainCamActivity;
import com.sytenia.camerahd.function.main.util.FileNamer;
import com.sytenia.camerahd.function.main.util.FileSaveTask;
import com.sytenia.camerahd.function.main.util.ImageFileSaver;
import com.sytenia.camerahd.function.main.util.LocationProvider;
import com.sytenia.camerahd.function.main.util.ScreenUtil;
import com.sytenia.camerahd.function.main.util.TextureCoords;
import com.sytenia.camerahd.function.testeffect.effect.GPUImage;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class GLRender implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener, GLSurfaceView.Renderer, FaceProcessor.ProcessorCallback {
    /**
     * Four clip-space corners as x,y pairs: top-left, bottom-left, top-right, bottom-right.
     * updateViewport divides copies of them by the crop ratios outside CENTER_CROP and reloads
     * vertexBuffer, so the array itself stays unchanged.
     */
    final static float VERTEX_COORDS[] = {
            -1.0f, 1.0f,
            -1.0f, -1.0f,
            1.0f, 1.0f,
            1.0f, -1.0f
    };
    /**
     * Monitor for faceProcessor, faces and faceCount: the GL thread reads faces under it, while
     * frame commands, startFaceDetection, releaseFaceDetection and setFaceOrientation change the
     * processor under it.
     */
    public final Object lock = new Object();
    /**
     * Chain drawn every frame from the camera's OES texture: oesFilter first, then effectGroup,
     * then overlayGroup, in the order the constructor adds them.
     */
    public FilterGroup mainGroup;
    /**
     * User effects, one filter per entry of activeTags at the same index. The constructor seeds
     * both with a NONE filter and "none", so the two lists line up from the start.
     */
    public FilterGroup effectGroup;
    public CameraSession session;
    public VideoRecorderPair videoRecorder;
    /**
     * Final pass, drawn into offscreen each frame together with the face points. It is swapped
     * only on the GL thread by a TYPE_SET_FILTER command, which destroys the previous filter.
     */
    public MultiPassFilter renderFilter;
    public FaceProcessor faceProcessor;
    public FrameCounter frameCounter;
    public boolean frontCamera;
    /**
     * Number of faces that detectFaces filled into faces on the last sticker frame. It keeps its
     * last value while stickers are off, and renderFilter receives it on every frame.
     */
    public int faceCount = 0;
    File outputFile;
    MainCamActivity activity;
    private Context appContext;
    Rotation rotation;
    boolean flipH;
    boolean flipV;
    /**
     * Camera preview size in pixels, set from the first pushed preview frame. Starting at 1 keeps
     * updateViewport's divisions by these values finite before then.
     */
    int frameWidth = 1;
    int frameHeight = 1;
    /**
     * CENTER_CROP trims the texture coordinates so the frame fills the surface. Any other value
     * shrinks the quad instead (see updateViewport).
     */
    GPUImage.ScaleType scaleType = GPUImage.ScaleType.CENTER_CROP;
    Camera camera = null;
    /**
     * Cached preview size for the Camera held in camera. It is reread only when a frame arrives
     * from a different Camera object.
     */
    Point previewSize;
    GLSurfaceView glView;
    int surfaceWidth = 0;
    int surfaceHeight = 0;
    /**
     * Framebuffer of the view's size. renderFilter draws into it, and snapshots, captureFrame and
     * the recorder read from it. It is recreated on every onSurfaceChanged.
     */
    FrameBuffer offscreen;
    int viewWidth;
    int viewHeight;
    int frameRate = 30;
    long startTime = -1;
    long elapsed = 0;
    public FileNamer.StringResultCallback namingCallback;
    String videoPath;
    /**
     * Texture that mainGroup draws instead of the OES texture when drawing the OES texture throws
     * a RuntimeException.
     */
    int fallbackTexture;
    private FilterGroup overlayGroup;
    private int beautyLevel = 0;
    private int toneLevel = 0;
    private WhiteBalanceFilter whiteBalance;
    private IntensityFilter intensityFilter;
    private HDRProcessor hdrProcessor;
    /**
     * Last file passed to registerPhoto. blackCheckTask reads it only when it runs, so it checks
     * whichever photo was registered last.
     */
    private File lastSavedFile;
    private BasicFilter basicFilter;
    private OesFilter oesFilter;
    private CopyFilter copyFilter;
    private Matrix flipMatrix;
    private ImageFilter imageFilter;
    private Bitmap frameBitmap;
    private final Rect textBounds = new Rect();
    TiltShiftFilter tiltShift = null;
    RadialBlurFilter radialBlur = null;
    public float vignetteStrength = 0.6f;
    /**
     * Recycles Command objects. enqueue and runOnDraw take one from the pool; processQueue clears
     * payload and extra and pushes it back onto items.
     */
    ObjectPool<Command> commandPool = new ObjectPool<Command>() {
        @Override
        public final Command create() {
            return new Command();
        }
    };
    /**
     * Color filter last chosen by setFilterType or setLutFilter. processPhoto rebuilds the same
     * filter for the full-size photo, using lutPath when FilterChecks marks the type as a LUT.
     */
    public FilterType filterType = FilterType.NONE;
    private String lutPath = "";
    public boolean ready = true;
    /**
     * Tags that name effectGroup slots in activeTags. Each tag, and so each effect, occupies at
     * most one slot.
     */
    private String beautyTag = "group_beauty";
    private String filterTag = "group_filter";
    public String vignetteTag = "group_vignette ";
    private String tiltTag = "group_tilt_shift";
    private String lineTiltTag = "group_line_tilt_shift";
    private String toneTag = "group_tone";
    private String whiteBalanceTag = "group_white_balance";
    /**
     * Names of effectGroup's filters by position. Every add, replace and remove in effectGroup
     * uses the index of a tag found here, so a tag and its filter must be added or removed
     * together; otherwise later indexes point at the wrong filter.
     */
    public List<String> activeTags = new ArrayList<>();
    /**
     * Centre and radii last set by setTiltShift or setRadialBlur. Both methods write to the same
     * centerX and centerY.
     */
    float tiltRadius;
    private RecordSurface activeSurface;
    float centerX;
    float centerY;
    /**
     * Registered with SurfaceSource in the constructor. Attaching a RecordSurface starts feeding
     * it frames and detaching it stops them, both through setRecordSurface on the GL thread. Other
     * SurfaceSource kinds are ignored.
     */
    final SurfaceSource.Listener surfaceListener = new SurfaceSource.Listener() {
        @Override
        public final void onAttached(SurfaceSource source) {
            if (source instanceof RecordSurface) {
                setRecordSurface((RecordSurface) source);
            }
        }

        @Override
        public final void onDetached(SurfaceSource source) {
            if (source instanceof RecordSurface) {
                setRecordSurface(null);
            }
        }
    };
    float blurRadius;
    public MediaMuxerWrapper recorder;
    /**
     * Created without a Looper argument, so it binds to the thread that constructs this object.
     * registerPhoto posts blackCheckTask through it.
     */
    public Handler handler = new Handler();
    /**
     * The GL thread's EGL context, taken when the surface is created; the video encoder shares it.
     */
    public EGLContext sharedContext;
    /**
     * Whether the camera can change its exposure compensation.
     */
    public boolean exposureSupported;
    /**
     * Set by setOnCameraReadyListener. onSurfaceCreated schedules it one drawn frame after each
     * preview start.
     */
    private Runnable cameraReadyListener;
    /**
     * frameTasks, frameTaskDue and frameTaskTargets are parallel lists. Entry i holds a task, the
     * drawnFrames count at which it becomes due, and the Handler to post it to, or null to run it
     * on the GL thread. All three change only under the frameTasks lock.
     */
    private final List<Runnable> frameTasks = new ArrayList<>();
    private final List<Long> frameTaskDue = new ArrayList<>();
    private final List<Handler> frameTaskTargets = new ArrayList<>();
    /**
     * Frames counted by runDueFrameTasks, one per onDrawFrame that reaches the end. An exception
     * earlier in a frame skips that frame's count.
     */
    private long drawnFrames;
    // Reports saved photos that are missing or look almost black
    private Runnable blackCheckTask = new Runnable() {
        @Override
        public void run() {
            // Moves the decode and the pixel loop off the handler's thread onto a new thread each
            // time the check fires.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Decodes at reduced size: only the average brightness is needed, and
                        // fewer pixels shorten the getPixel loop.
                        options.inSampleSize = 6;
                        Bitmap bitmap = null;
                        if (frontCamera) {
                            if (lastSavedFile.exists()) {
                                bitmap = BitmapFactory.decodeFile(lastSavedFile.getAbsolutePath(), options);
                                int luminanceSum = 0;
                                int pixelCount = 0;
                                for (int y = 0; y < bitmap.getHeight(); y++) {
                                    for (int x = 0; x < bitmap.getWidth(); x++) {
                                        int color = bitmap.getPixel(x, y);
                                        // Weighted sum of red, green and blue. The three weights
                                        // add up to 65536, so shifting right by 16 gives a value
                                        // from 0 to 255; pure white gives 255 * 65536 >> 16 = 255.
                                        int luminance = Color.red(color) * 19595 + Color.green(color) * 38469 + Color.blue(color) * 7472 >> 16;
                                        pixelCount++;
                                        luminanceSum += luminance;
                                    }
                                }
                                // An average brightness under 50 counts as a black photo and is
                                // reported with the device maker and model. A null decode or an
                                // image with no pixels throws instead, and the catch below drops
                                // it without sending an event.
                                if (luminanceSum / pixelCount < 50) {
                                    MobclickAgent.onEvent(CameraApplication.getInstance(), "selfie_show_black_para", Build.MANUFACTURER + "," + Build.MODEL);
                                }
                            } else {
                                // The file is missing when the check runs, 1.5 s after
                                // registration, so the selfie save is reported as failed.
                                MobclickAgent.onEvent(CameraApplication.getInstance(), "selfie_save_fail_para", Build.MANUFACTURER + "," + Build.MODEL);
                            }
                        } else if (lastSavedFile.exists()) {
                            bitmap = BitmapFactory.decodeFile(lastSavedFile.getAbsolutePath(), options);
                            int luminanceSum = 0;
                            int pixelCount = 0;
                            for (int y = 0; y < bitmap.getHeight(); y++) {
                                for (int x = 0; x < bitmap.getWidth(); x++) {
                                    int color = bitmap.getPixel(x, y);
                                    int luminance = Color.red(color) * 19595 + Color.green(color) * 38469 + Color.blue(color) * 7472 >> 16;
                                    pixelCount++;
                                    luminanceSum += luminance;
                                }
                            }
                            if (luminanceSum / pixelCount < 50) {
                                MobclickAgent.onEvent(CameraApplication.getInstance(), "photo_show_black_para", Build.MANUFACTURER + "," + Build.MODEL);
                            }
                        } else {
                            MobclickAgent.onEvent(CameraApplication.getInstance(), "photo_save_fail_para", Build.MANUFACTURER + "," + Build.MODEL);
                        }
                        // Frees the sampled bitmap's pixels once the check is done.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    } catch (Exception e) {
                    } catch (OutOfMemoryError error) {
                    }
                }
            }).start();
        }
    };
    private Random random = new Random();
    /**
     * addWatermark picks one of these seven entries at random; all seven name the same drawable.
     */
    private int[] watermarkIcons = {R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher};
    /**
     * Aspect-fit size computed by updateViewport, -1 until its first call. viewportHeight is
     * passed to detectFaces on each sticker frame.
     */
    int viewportWidth = -1;
    int viewportHeight = -1;
    /**
     * Commands from enqueue, run at the start of each frame before the camera texture is drawn.
     */
    final Queue<Command> commands;
    /**
     * Runnables from runOnDraw, run after the frame has been drawn into offscreen, so a snapshot
     * task reads the current frame.
     */
    final Queue<Command> runnables;
    /**
     * Direct, native-order buffers handed to renderFilter. updateViewport refills both.
     */
    final FloatBuffer vertexBuffer;
    final FloatBuffer textureBuffer;
    /**
     * Five faces of 106 points each, allocated once in the constructor. detectFaces writes into
     * them in place under lock.
     */
    PointF faces[][];

    /**
     * Builds the filter chains, wires the session's photo callbacks, and preallocates the GL
     * buffers and face points. The context must be a MainCamActivity because it is cast without a
     * check. The filters are only constructed here; mainGroup.init and imageFilter.init in
     * onSurfaceCreated initialise them.
     */
    public GLRender(Context context, CameraSession session) {
        this.appContext = context;
        this.session = session;
        activity = (MainCamActivity) context;
        SurfaceSource.setListener(surfaceListener);

        mainGroup = new FilterGroup();
        overlayGroup = new FilterGroup();

        oesFilter = new OesFilter(context);
        copyFilter = new CopyFilter(context);
        mainGroup.addFilter(oesFilter);

        basicFilter = new BasicFilter(context);

        effectGroup = new FilterGroup();
        effectGroup.addFilter(FilterFactory.create(FilterType.NONE));
        activeTags.add("none");

        whiteBalance = new WhiteBalanceFilter(context);

        // Index 0 of overlayGroup is this ImageFilter, which addEffect replaces; intensityFilter
        // follows at index 1.
        overlayGroup.addFilter(new ImageFilter(CameraApplication.getInstance()));

        intensityFilter = new IntensityFilter(CameraApplication
                .getInstance());

        overlayGroup.addFilter(intensityFilter);

        mainGroup.addFilter(effectGroup);
        mainGroup.addFilter(overlayGroup);

        if (activity != null) {
            hdrProcessor = new HDRProcessor(activity);
        } else {
            hdrProcessor = new HDRProcessor(CameraApplication.getInstance());
        }


        // Vertical flip (y scaled by -1), used by flipBitmap.
        flipMatrix = new Matrix();
        flipMatrix.postScale(1f, -1f);
        imageFilter = new ImageFilter(context);

        // Chooses how a shutter press becomes a photo. In mode 2 without useCameraForSquare, or
        // with the front camera, takeSnapshot reads back the drawn preview on the GL thread. In
        // mode 4 while recording, the current offscreen frame is saved in place. Otherwise the
        // rear camera's JPEG bytes are edited and saved. Any Exception or OutOfMemoryError ends
        // the capture silently.
        session.pictureCallback = new PictureCallback() {
            @Override
            public void onPictureTaken(byte[] bytes) {
                try {
                    if (IndicatorState.getMode() == 2 && !CameraApplication.useCameraForSquare) {
                        // runOnDraw delays the read until after the next frame is drawn, when
                        // offscreen holds that frame.
                        runOnDraw(new Runnable() {
                            @Override
                            public void run() {
                                takeSnapshot();
                            }
                        });
                    } else if (IndicatorState.getMode() == 4 && activity.recordingVideo) {
                        runOnDraw(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap result = null;
                                try {
                                    try {
                                        Bitmap bitmap;
                                        // Reads the whole offscreen framebuffer as RGBA bytes, one
                                        // int per pixel, and copies the backing array byte for
                                        // byte into an ARGB_8888 bitmap of the surface's size.
                                        offscreen.bind();
                                        IntBuffer buffer = IntBuffer.allocate(surfaceWidth * surfaceHeight);
                                        GLES20.glReadPixels(0, 0, surfaceWidth, surfaceHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
                                        bitmap = Bitmap.createBitmap(surfaceWidth, surfaceHeight, Bitmap.Config.ARGB_8888);
                                        bitmap.copyPixelsFromBuffer(IntBuffer.wrap(buffer.array()));
                                        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

                                        if (bitmap == null) return;
                                        // Turns the frame by the session's orientation in degrees;
                                        // for example, 90 turns a 1080x1920 read-back into
                                        // 1920x1080.
                                        result = bitmap = rotateBitmap((session.getOrientation()), bitmap);
                                        try {
                                            if (activity == null) {
                                                return;
                                            }
                                            outputFile = activity.settingsHelper.createFile(FileNamer.createName());
                                        } catch (IOException e) {
                                            return;
                                        } catch (Exception e) {
                                            return;
                                        }
                                        Matrix flipMatrix = new Matrix();
                                        flipMatrix.postScale(1f, -1f);
                                        // glReadPixels fills rows starting from the framebuffer's
                                        // bottom row, and this vertical flip reverses the row
                                        // order.
                                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flipMatrix, true);
                                        result = bitmap;

                                        SharedPreferences sharedPreferences;
                                        if (activity != null) {
                                            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                                        } else {
                                            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance());
                                        }
                                        // With preference_f_camera_mirror off, the front-camera
                                        // read-back gets a horizontal mirror. The JPEG paths
                                        // instead mirror when the preference is on.
                                        boolean mirror = sharedPreferences.getBoolean("preference_f_camera_mirror", true);
                                        String dateStampMode = sharedPreferences.getString("preference_stamp_dateformat", "preference_stamp_dateformat_none");
                                        String timeStampMode = sharedPreferences.getString("preference_stamp_timeformat", "preference_stamp_timeformat_none");
                                        // vImage is true when a date or time stamp is chosen.
                                        // addLocationStamp and addWatermark then move up to leave
                                        // room for the stamp line.
                                        boolean vImage = false;
                                        if (!dateStampMode.equals("preference_stamp_dateformat_none") || !timeStampMode.equals("preference_stamp_timeformat_none"))
                                            vImage = true;
                                        if (frontCamera && !mirror) {
                                            result = mirrorPicture(null, result, null);
                                        }
                                        if (activity != null && activity.hasStickers()) {
                                            result = applySticker(null, result, null);
                                        }
                                        // straighten returns result unchanged unless
                                        // preference_straighten is on.
                                        result = straighten(null, result, null);
                                        if (vImage) {
                                            result = addDateStamp(null, result, null, new Date());
                                        }
                                        if (sharedPreferences.getBoolean("preference_photo_location_watermark", false)) {
                                            result = addLocationStamp(null, result, null, vImage);
                                        }
                                        if (sharedPreferences.getBoolean("preference_photo_watermark", false)) {
                                            result = addWatermark(null, result, null, vImage);
                                        }

                                        ImageFileSaver.save(result, outputFile.getAbsolutePath(), null);
                                        registerPhoto(outputFile);

                                    } catch (Exception ignored) {
                                    }
                                } catch (OutOfMemoryError e) {
                                }
                            }
                        });

                    } else {
                        if (frontCamera) {
                            runOnDraw(new Runnable() {
                                @Override
                                public void run() {
                                    takeSnapshot();
                                }
                            });
                        } else if (activity != null) {
                            // Highlights the gallery button while the capture runs; the save path
                            // below clears it again.
                            activity.setGalleryHighlight(true);
                            SharedPreferences sharedPreferences;
                            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                            boolean mirror = sharedPreferences.getBoolean("preference_f_camera_mirror", true);
                            boolean afterEffect = false;
                            // afterEffect means the photo needs a GPU pass for the color filter or
                            // beauty. With vignette or tone on, the photo also goes to
                            // processPhoto.
                            if (filterType != FilterType.NONE || beautyLevel != 0)
                                afterEffect = true;
                            boolean stickers = activity.hasStickers();
                            String dateStampMode = sharedPreferences.getString("preference_stamp_dateformat", "preference_stamp_dateformat_none");
                            String timeStampMode = sharedPreferences.getString("preference_stamp_timeformat", "preference_stamp_timeformat_none");
                            boolean vImage = false;
                            if (!dateStampMode.equals("preference_stamp_dateformat_none") || !timeStampMode.equals("preference_stamp_timeformat_none"))
                                vImage = true;

                            Bitmap result = null;
                            File imageFile = null;
                            try {
                                // The temp copy lets applyExifRotation read the orientation before
                                // Android N, where it can read it only from a file. The copy is
                                // written only when mirroring, stickers or a GPU effect are on.
                                if (mirror || stickers || afterEffect) {
                                    imageFile = File.createTempFile("scamera_exif", "");
                                    FileOutputStream out = new FileOutputStream(imageFile);
                                    try {
                                        out.write(bytes);
                                    } finally {
                                        out.flush();
                                        out.close();
                                    }
                                }
                            } catch (IOException ignored) {

                            }

                            if (frontCamera) {
                                if (mirror) {
                                    result = mirrorPicture(bytes, result, imageFile);
                                }
                            }

                            if (stickers) {
                                result = applySticker(bytes, result, imageFile);
                            }

                            result = straighten(bytes, result, imageFile);

                            if (vImage) {
                                result = addDateStamp(bytes, result, imageFile, new Date());
                            }

                            if (sharedPreferences.getBoolean("preference_photo_location_watermark", false)) {
                                result = addLocationStamp(bytes, result, imageFile, vImage);
                            }

                            if (sharedPreferences.getBoolean("preference_photo_watermark", false)) {
                                result = addWatermark(bytes, result, imageFile, vImage);
                            }


                            // Hands the photo to processPhoto on the GL thread through
                            // glRootView's event queue, because processPhoto draws with GL. result
                            // may still be null, in which case processPhoto decodes the bytes
                            // itself.
                            if (afterEffect || activity.isVignetteOn() || isToneOn()) {
                                final byte[] finalData = bytes;
                                final Bitmap finalResult = result;
                                final File finalImageFile = imageFile;
                                activity.glRootView.queueEvent(new Runnable() {
                                    @Override
                                    public void run() {
                                        processPhoto(finalData, finalResult, finalImageFile);
                                    }
                                });
                            } else {
                                try {
                                    if (activity == null) {
                                        return;
                                    }
                                    // If createFile fails or the activity is gone, the capture
                                    // ends without saving.
                                    outputFile = activity.settingsHelper.createFile(FileNamer.createName());
                                } catch (IOException e) {
                                    return;
                                } catch (Exception e) {
                                    return;
                                }
                                PhotoCallback processedPhotoCallback = new PhotoCallback() {
                                    @Override
                                    public void onSaved(Exception e) {
                                        if (e == null) {
                                            if (activity != null) {
                                                activity.reviewSavedPicture(outputFile.getAbsolutePath());
                                            } else {
                                                LocalBroadcastManager.getInstance(CameraApplication.getInstance()).
                                                        sendBroadcast(new Intent("show_review_picture"));
                                            }
                                        }
                                    }
                                };
                                // result is non-null only if some bitmap step ran. That bitmap is
                                // encoded and saved; otherwise the camera's bytes are written as
                                // they are.
                                if (result != null) {
                                    ImageFileSaver.save(result, outputFile.getAbsolutePath(), processedPhotoCallback);
                                } else {
                                    String path = outputFile.getAbsolutePath();
                                    ImageFileSaver.prepare(path);

                                    // With no edits, the original JPEG bytes are written unchanged,
                                    // before the thumbnail below ends the capture (as the edited
                                    // paths save), so the review still sees it.
                                    new FileSaveTask(path, bytes, processedPhotoCallback).run();
                                }

                                registerPhoto(outputFile);

                                // The gallery thumbnail is decoded at 1/16 of each side
                                // (inSampleSize 16); a 4000x3000 JPEG gives about 250x187.
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inMutable = false;

                                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                                    options.inPurgeable = true;
                                }
                                options.inSampleSize = 16;
                                // When edits were made, the thumbnail comes from the edited bitmap
                                // recompressed at quality 60, not from the original bytes.
                                if (result != null) {
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    result.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                                    bytes = baos.toByteArray();
                                }
                                Bitmap thumbnail = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                                // applyExifRotation reads the orientation from these bytes on
                                // Android N and later, and from outputFile before that. Bytes
                                // recompressed from result carry no orientation tag.
                                thumbnail = applyExifRotation(thumbnail, bytes, outputFile);
                                // For the deal_with_third_party_camera_photo flow, publishResult
                                // receives a full-size bitmap to write out instead of the
                                // thumbnail.
                                if (PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance()).getBoolean("deal_with_third_party_camera_photo", false)) {
                                    Bitmap full = result != null ? result : applyExifRotation(decodeBytes(bytes, false), bytes, outputFile);
                                    publishResult(outputFile.getAbsolutePath(), full);
                                } else {
                                    publishResult(outputFile.getAbsolutePath(), thumbnail);
                                }
                                if (activity != null) {
                                    activity.setGalleryHighlight(false);
                                } else {
                                    LocalBroadcastManager.getInstance(CameraApplication.getInstance()).sendBroadcast(new Intent("close_gallery_animation"));

                                }
                            }
                        }
                    }
                } catch (Exception ignored) {
                } catch (OutOfMemoryError ignored) {
                }
            }

            @Override
            public void onTakeSnapshot() {
                runOnDraw(new Runnable() {
                    @Override
                    public void run() {
                        takeSnapshot();
                    }
                });
            }
        };

        // Saves a multi-frame capture as one photo. All frames are decoded in parallel and handed
        // to hdrProcessor on Lollipop and later; the first bitmap left in the list is then
        // rotated, mirrored, stamped, saved and published. Each failure path clears the gallery
        // highlight and the loading indicator.
        session.burstCallback = new BurstCallback() {
            @Override
            public void onBurst(final List<byte[]> bytes) {
                try {
                    if (activity != null) {
                        activity.setGalleryHighlight(true);
                    }
                    SharedPreferences sharedPreferences;
                    if (activity != null) {
                        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                    } else {
                        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance());
                    }
                    boolean mirror = sharedPreferences.getBoolean("preference_f_camera_mirror", true);

                    File imageFile = null;
                    // Only the first frame is written to the temp file. It is the EXIF source for
                    // applyExifRotation before Android N.
                    if (mirror) {
                        try {
                            imageFile = File.createTempFile("scamera_exif", "");
                            FileOutputStream out = new FileOutputStream(imageFile);
                            try {
                                if (bytes.size() > 0) {
                                    out.write(bytes.get(0));
                                }
                            } finally {
                                out.flush();
                                out.close();
                            }
                        } catch (IOException ignored) {
                            if (activity != null) {
                                activity.setGalleryHighlight(false);
                                activity.hideLoadingIndicator();
                            }
                        }
                    }

                    // Index of the middle frame, which decodeAll decodes as mutable: 3 frames give
                    // (3 - 1) / 2 = 1, and 5 frames give 2.
                    int hdrSamples = (bytes.size() - 1) / 2;
                    final List<Bitmap> list = decodeAll(bytes, hdrSamples);
                    // decodeAll returns null when any frame fails to decode or the wait for the
                    // decoder threads is interrupted.
                    if (list == null) return;

                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            hdrProcessor.processHDR(list, HDRProcessor.TonemappingAlgorithm.TONEMAPALGORITHM_REINHARD);
                        }
                    } catch (HDRProcessorException e) {
                        // Error code 1 empties the list, so nothing is saved. With other codes and
                        // with RenderScript errors the list keeps whatever bitmaps it holds, and
                        // its first one is still saved below.
                        if (e.getCode() == 1) {
                            list.clear();
                            if (activity != null) {
                                activity.setGalleryHighlight(false);
                                activity.hideLoadingIndicator();
                            }
                        } else {
                            if (activity != null) {
                                activity.setGalleryHighlight(false);
                                activity.hideLoadingIndicator();
                            }
                        }
                    } catch (RSRuntimeException e) {
                        if (activity != null) {
                            activity.setGalleryHighlight(false);
                            activity.hideLoadingIndicator();
                        }
                    }

                    if (list.size() > 0) {
                        Bitmap result = list.get(0);
                        try {
                            if (activity == null) {
                                return;
                            }
                            outputFile = activity.settingsHelper.createFile(FileNamer.createName());
                        } catch (IOException e) {
                            if (activity != null) {
                                activity.setGalleryHighlight(false);
                                activity.hideLoadingIndicator();
                            }
                            return;
                        } catch (Exception e) {
                            if (activity != null) {
                                activity.setGalleryHighlight(false);
                                activity.hideLoadingIndicator();
                            }
                            return;
                        }

                        PhotoCallback processedPhotoCallback = new PhotoCallback() {
                            @Override
                            public void onSaved(Exception e) {
                                if (e == null) {
                                    if (activity != null) {
                                        activity.reviewSavedPicture(outputFile.getAbsolutePath());
                                    } else {
                                        LocalBroadcastManager.getInstance(CameraApplication.getInstance()).
                                                sendBroadcast(new Intent("show_review_picture"));
                                    }
                                }
                            }
                        };

                        // The rotation uses the first frame's EXIF, read from its bytes on Android
                        // N and later; otherwise it comes from imageFile, which exists only when
                        // mirroring is on.
                        result = applyExifRotation(result, bytes.get(0), imageFile);

                        String timeStampMode;
                        boolean vImage = true;
                        String dateStampMode = sharedPreferences.getString("preference_stamp_dateformat", "preference_stamp_dateformat_none");
                        timeStampMode = sharedPreferences.getString("preference_stamp_timeformat", "preference_stamp_timeformat_none");
                        if (dateStampMode.equals("preference_stamp_dateformat_none") && timeStampMode.equals("preference_stamp_timeformat_none")) {
                            vImage = false;
                        }
                        if (frontCamera && mirror) {
                            result = mirrorPicture(null, result, imageFile);
                        }
                        result = straighten(null, result, imageFile);
                        if (vImage) {
                            result = addDateStamp(null, result, imageFile, new Date());
                        }
                        if (sharedPreferences.getBoolean("preference_photo_location_watermark", false)) {
                            result = addLocationStamp(null, result, imageFile, vImage);
                        }
                        if (sharedPreferences.getBoolean("preference_photo_watermark", false)) {
                            result = addWatermark(null, result, imageFile, vImage);
                        }

                        ImageFileSaver.save(result, outputFile.getAbsolutePath(), processedPhotoCallback);

                        registerPhoto(outputFile);

                        // Preview bitmap 100 pixels wide, keeping the aspect ratio: a 4000x3000
                        // result gives rate 0.025 and a 100x75 bitmap.
                        float rate = 100.0f / result.getWidth();
                        Matrix matrix = new Matrix();
                        matrix.postScale(rate, rate);
                        Bitmap full = result;
                        result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
                        if (sharedPreferences.getBoolean("deal_with_third_party_camera_photo", false)) {
                            publishResult(outputFile.getAbsolutePath(), full);
                        } else {
                            publishResult(outputFile.getAbsolutePath(), result);
                        }
                        if (activity != null) {
                            activity.setGalleryHighlight(false);
                            activity.hideLoadingIndicator();
                        }
                    }
                } catch (OutOfMemoryError e) {
                    if (activity != null) {
                        activity.setGalleryHighlight(false);
                        activity.hideLoadingIndicator();
                    }
                } catch (Exception e) {
                    if (activity != null) {
                        activity.setGalleryHighlight(false);
                        activity.hideLoadingIndicator();
                    }
                }
            }
        };

        // frontCamera starts from preference_default_camera: any value other than
        // default_rear_camera selects the front camera.
        frontCamera = !PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance()).getString("preference_default_camera", "default_rear_camera").equals("default_rear_camera");
        frameCounter = new FrameCounter();

        // Pass-through until a TYPE_SET_FILTER command swaps in another filter.
        renderFilter = new PassThroughFilter();
        commands = new LinkedList<>();
        runnables = new LinkedList<>();

        // 4 bytes per float. The buffers are direct and in native order so GL can read them.
        vertexBuffer = ByteBuffer.allocateDirect(VERTEX_COORDS.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        vertexBuffer.put(VERTEX_COORDS).position(0);

        // Sized from TextureCoords.TEXTURE_COORDS. setRotation fills it right after, and
        // updateViewport puts eight coordinates into it.
        textureBuffer = ByteBuffer.allocateDirect(TextureCoords.TEXTURE_COORDS.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        setRotation(Rotation.NORMAL, false, false);
        faces = new PointF[5][106];
        for (PointF[] face : faces) {
            for (int j = 0; j < face.length; ++j) {
                face[j] = new PointF(0, 0);
            }
        }
    }

    /**
     * Face processor callback: asks glView to draw again. Does nothing while glView is null.
     */
    @Override
    public final void onComplete() {
        if (glView != null) {
            glView.requestRender();
        }
    }

    private void setRotation(final Rotation rotation) {
        this.rotation = rotation;
        updateViewport();
    }

    /**
     * Fits the preview frame to the surface. The frame is scaled by the larger of the two size
     * ratios so it covers the surface; in CENTER_CROP mode the overflow is trimmed from the
     * texture coordinates, and otherwise the quad shrinks. Example: a 1080x2340 surface, a
     * 1920x1080 frame and ROTATION_90 give output 2340x1080 and ratioMax = 2340/1920 = 1.219. The
     * scaled frame is 2340x1316, so ratioWidth is 1 and ratioHeight is 1.219.
     */
    private void updateViewport() {
        try {
            float outputWidth = surfaceWidth;
            float outputHeight = surfaceHeight;
            // When rotated by 90 or 270 degrees, the frame's width lies along the surface's
            // height, so the output sides swap.
            if (rotation == Rotation.ROTATION_270 || rotation == Rotation.ROTATION_90) {
                outputWidth = surfaceHeight;
                outputHeight = surfaceWidth;
            }

            float ratio1 = outputWidth / frameWidth;
            float ratio2 = outputHeight / frameHeight;
            float ratioMax = Math.max(ratio1, ratio2);
            int imageWidthNew = Math.round(frameWidth * ratioMax);
            int imageHeightNew = Math.round(frameHeight * ratioMax);

            float ratioWidth = imageWidthNew / outputWidth;
            float ratioHeight = imageHeightNew / outputHeight;

            float[] cube = VERTEX_COORDS;
            float[] textureCords = TextureCoords.forRotation(rotation, flipH, flipV);
            if (scaleType == GPUImage.ScaleType.CENTER_CROP) {
                float distHorizontal = (1 - 1 / ratioWidth) / 2;
                float distVertical = (1 - 1 / ratioHeight) / 2;
                // addDistance moves each coordinate at 0 in to dist and every other coordinate to
                // 1 - dist. In the example, distVertical = (1 - 1/1.219)/2 = 0.09, so on the
                // second coordinate 0 becomes 0.09 and 1 becomes 0.91, while distHorizontal is 0.
                textureCords = new float[]{addDistance(textureCords[0], distHorizontal), addDistance(textureCords[1], distVertical), addDistance(textureCords[2], distHorizontal), addDistance(textureCords[3], distVertical), addDistance(textureCords[4], distHorizontal), addDistance(textureCords[5], distVertical), addDistance(textureCords[6], distHorizontal), addDistance(textureCords[7], distVertical),};
            } else {
                // Non-crop mode divides each x by ratioHeight and each y by ratioWidth, shrinking
                // the drawn quad instead of the texture range.
                cube = new float[]{VERTEX_COORDS[0] / ratioHeight, VERTEX_COORDS[1] / ratioWidth, VERTEX_COORDS[2] / ratioHeight, VERTEX_COORDS[3] / ratioWidth, VERTEX_COORDS[4] / ratioHeight, VERTEX_COORDS[5] / ratioWidth, VERTEX_COORDS[6] / ratioHeight, VERTEX_COORDS[7] / ratioWidth,};
            }

            // put throws BufferOverflowException when an array is longer than its buffer. The
            // catch then skips the viewport step, so viewportWidth and viewportHeight keep their
            // values from the previous call.
            vertexBuffer.clear();
            vertexBuffer.put(cube).position(0);
            textureBuffer.clear();
            textureBuffer.put(textureCords).position(0);

            // Aspect-fit viewport. In the example with ROTATION_90, realRatio = 2340/1080 = 2.17
            // exceeds cubeRatio = 1920/1080 = 1.78, so viewportHeight = 2340 and viewportWidth =
            // 1080 * 2340 / 1920 = 1316.
            float outputWidthReal = frameHeight;
            float outputHeightReal = frameWidth;
            if (rotation == Rotation.ROTATION_270 || rotation == Rotation.ROTATION_90) {
                outputWidthReal = frameWidth;
                outputHeightReal = frameHeight;
            }

            float realRatio = 1.0f * surfaceHeight / surfaceWidth;
            float cubeRatio = 1.0f * outputWidthReal / outputHeightReal;
            if (realRatio > cubeRatio) {
                viewportHeight = surfaceHeight;
                viewportWidth = (int) (1.0f * outputHeightReal * viewportHeight / outputWidthReal);
            } else {
                viewportWidth = surfaceWidth;
                viewportHeight = (int) (1.0f * outputWidthReal * viewportWidth / outputHeightReal);
            }
        } catch (BufferOverflowException e) {
        }
    }

    /**
     * flipH and flipV are stored before setRotation, because updateViewport reads them through
     * TextureCoords.forRotation.
     */
    private void setRotation(final Rotation rotation, final boolean flipH, final boolean flipV) {
        this.flipH = flipH;
        this.flipV = flipV;
        setRotation(rotation);
    }

    /**
     * Treats a texture coordinate as 0 or 1: exactly 0 moves in to distance, and any other value
     * becomes 1 - distance.
     */
    private static float addDistance(float coordinate, float distance) {
        return coordinate == 0.0f ? distance : 1 - distance;
    }

    /**
     * Per-frame pipeline on the GL thread, in a fixed order. Commands run first, so a filter swap
     * or a new preview size applies to this frame. Then come the camera texture through mainGroup,
     * the recorder update, face detection, renderFilter into offscreen, and offscreen onto the
     * screen. Draw-queued runnables and frame tasks run last. Any Exception drops the rest of the
     * frame.
     */
    @Override
    public final void onDrawFrame(GL10 gl) {
        try {
            processQueue(commands);

            // Passes oesFilter.transformMatrix to the session before mainGroup draws with the OES
            // texture.
            session.setTransformMatrix(oesFilter.transformMatrix);

            if (mainGroup != null && oesFilter != null) {
                try {
                    mainGroup.draw(oesFilter.oesTexture.textureId);
                } catch (RuntimeException e) {
                    // On failure, the current transform is copied into copyFilter and mainGroup
                    // draws fallbackTexture instead.
                    System.arraycopy(oesFilter.transformMatrix, 0, copyFilter.transformMatrix, 0, oesFilter.transformMatrix.length);
                    if (mainGroup != null) {
                        mainGroup.draw(fallbackTexture);
                    }
                }
            }

            // The attached recorder, if any, updates after mainGroup has drawn this frame.
            if (activeSurface != null) {
                activeSurface.update();
            }

            if (activity != null && activity.stickerActive) {
                synchronized (lock) {
                    // Reads the detector's latest points into faces while holding lock, so the
                    // processor cannot be released in the middle of the read.
                    faceCount = faceProcessor.detectFaces(faces, surfaceWidth, surfaceHeight, viewportHeight);
                }
            }

            renderFilter.setFaces(faceCount, faces, surfaceWidth, surfaceHeight);
            // renderFilter renders into offscreen's framebuffer with this frame's vertex and
            // texture buffers; the face data set just above goes with it.
            renderFilter.draw(intensityFilter.intensity, offscreen.framebuffer, vertexBuffer, textureBuffer);

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            // setRecordSurface hands this value to the recorder as its textureId.
            intensityFilter.baseValue = offscreen.texture;

            imageFilter.setSize(viewWidth, viewHeight);
            // Draws offscreen's texture to the default framebuffer at the view's size; this is
            // what the screen shows.
            imageFilter.draw(offscreen.texture);

            // Runs after the draw, so snapshots queued with runOnDraw read the frame just made.
            // Frame tasks come last, so drawnFrames already counts this frame.
            processQueue(runnables);
            runDueFrameTasks();

        } catch (Exception e) {

        }
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Outside the app's own packages, the filters and camera preview are never set up for this surface.
        if (com.sytenia.camerahd.function.main.util.GlTextureUtil.isRecordingBlocked(appContext.getPackageName())) {
            return;
        }

        // Runs on the GL thread each time the EGL context is made. It stores the context for the
        // encoder, initialises the filter chains, then binds a new SurfaceTexture to the OES
        // texture and restarts the preview on it.
        sharedContext = EGL14.eglGetCurrentContext();
        if (mainGroup != null) {
            mainGroup.init();
        }
        if (imageFilter != null) {
            imageFilter.init();
        }

        // A camera still open from an earlier surface is closed and its preview stopped before the
        // new SurfaceTexture is attached.
        if (session.opened) {
            session.closeCamera();
            session.stopPreview();
        }

        session.surfaceTexture = new SurfaceTexture(oesFilter.oesTexture.textureId);
        // session receives frame-available events from the new texture.
        session.surfaceTexture.setOnFrameAvailableListener(session);
        session.setFrontCamera(frontCamera);
        session.startPreview();
        // Face effects follow the faces found in the preview frames from the start.
        startFaceDetection();
        if (cameraReadyListener != null) {
            // The ready listener runs after one more drawn frame, on the GL thread because no
            // handler is given.
            runAfterFrames(1, cameraReadyListener, null);
        }
        // setDisplayRotation passes its last two arguments in swapped order. The rear camera ends
        // with flipH = true and flipV = false; the front camera with flipH = false and flipV =
        // true.
        if (!frontCamera) {
            setDisplayRotation(session.displayRotation, frontCamera, true);
            return;
        }
        setDisplayRotation(session.displayRotation, frontCamera, false);
    }

    @Override
    public final void onSurfaceChanged(final GL10 gl, final int width, final int height) {
        // Runs on the GL thread with the view's new size, and every size-dependent object follows
        // it: the GL viewport, mainGroup, a new offscreen framebuffer, renderFilter and the crop.
        // Afterwards surfaceWidth and surfaceHeight equal viewWidth and viewHeight.
        this.viewWidth = width;
        this.viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
        mainGroup.setSize(width, height);
        offscreen = new FrameBuffer().create(viewWidth, viewHeight);
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        if (renderFilter != null) {
            renderFilter.onOutputSizeChanged(width, height);
        }
        updateViewport();
    }

    public final void setFilterType(FilterType filterType) {
        // Null is ignored. NONE removes the filter slot and its tag. Any other type replaces the
        // slot in place, keeping its position in effectGroup, or appends it the first time.
        if (filterType == null) return;
        this.filterType = filterType;
        if (filterType == FilterType.NONE) {
            int index = activeTags.indexOf(filterTag);
            if (index != -1) {
                activeTags.remove(index);
                effectGroup.removeFilter(index);
            }
            return;
        }
        int index = activeTags.indexOf(filterTag);
        if (index != -1) {
            effectGroup.replaceFilter(FilterFactory.create(filterType), index);
        } else {
            activeTags.add(filterTag);
            effectGroup.addFilter(FilterFactory.create(filterType));
        }
    }

    public final void setLutFilter(String lutPath, FilterType filterType) {
        if (filterType == null) return;
        this.filterType = filterType;
        this.lutPath = lutPath;

        // Uses the same slot as setFilterType (filterTag), filled with a LutFilter built from
        // lutPath. lutPath and filterType are kept for processPhoto.
        LutFilter lutFilter = new LutFilter(appContext, lutPath);
        if (filterType == FilterType.NONE) {
            int index = activeTags.indexOf(filterTag);
            if (index != -1) {
                activeTags.remove(index);
                effectGroup.removeFilter(index);
            }
            return;
        }
        int index = activeTags.indexOf(filterTag);
        if (index != -1) {
            effectGroup.replaceFilter(lutFilter, index);
        } else {
            activeTags.add(filterTag);
            effectGroup.addFilter(lutFilter);
        }
    }

    public final void setBeauty(Context context, int level) {
        // Level 0 removes the beauty slot. Levels 1 to 5 each select one BeautyLevelN filter
        // class, which replaces the slot in place or is appended. beautyLevel also decides
        // processPhoto's beauty pass and whether a rear JPEG goes through processPhoto at all.
        beautyLevel = level;
        if (level == 0) {
            int index = activeTags.indexOf(beautyTag);
            if (index != -1) {
                activeTags.remove(index);
                effectGroup.removeFilter(index);
            }
            return;
        }
        int index = activeTags.indexOf(beautyTag);
        if (index != -1) {
            switch (level) {
                case 1:
                    effectGroup.replaceFilter(new BeautyLevel1Filter(context), index);
                    break;
                case 2:
                    effectGroup.replaceFilter(new BeautyLevel2Filter(context), index);
                    break;
                case 3:
                    effectGroup.replaceFilter(new BeautyLevel3Filter(context), index);
                    break;
                case 4:
                    effectGroup.replaceFilter(new BeautyLevel4Filter(context), index);
                    break;
                case 5:
                    effectGroup.replaceFilter(new BeautyLevel5Filter(context), index);
                    break;
            }
        } else {
            activeTags.add(beautyTag);
            switch (level) {
                case 1:
                    effectGroup.addFilter(new BeautyLevel1Filter(context));
                    break;
                case 2:
                    effectGroup.addFilter(new BeautyLevel2Filter(context));
                    break;
                case 3:
                    effectGroup.addFilter(new BeautyLevel3Filter(context));
                    break;
                case 4:
                    effectGroup.addFilter(new BeautyLevel4Filter(context));
                    break;
                case 5:
                    effectGroup.addFilter(new BeautyLevel5Filter(context));
                    break;
            }
        }
    }

    public final void setToneLevel(int level) {
        // Preview tone strength per level runs from 0.2 at level 1 to 0.6 at level 5, in steps of
        // 0.1. processPhoto uses its own table, so a saved photo's tone differs from the preview's
        // at levels 3 to 5.
        ToneFilter toneFilter = new ToneFilter(appContext);
        toneLevel = level;

        if (level == 0) {
            int index = activeTags.indexOf(toneTag);
            if (index != -1) {
                activeTags.remove(index);
                effectGroup.removeFilter(index);
            }
            return;
        }
        int index = activeTags.indexOf(toneTag);
        if (index != -1) {
            switch (level) {
                case 1:
                    toneFilter.strength = 0.2f;
                    effectGroup.replaceFilter(toneFilter, index);
                    break;
                case 2:
                    toneFilter.strength = 0.3f;
                    effectGroup.replaceFilter(toneFilter, index);
                    break;
                case 3:
                    toneFilter.strength = 0.4f;
                    effectGroup.replaceFilter(toneFilter, index);
                    break;
                case 4:
                    toneFilter.strength = 0.5f;
                    effectGroup.replaceFilter(toneFilter, index);
                    break;
                case 5:
                    toneFilter.strength = 0.6f;
                    effectGroup.replaceFilter(toneFilter, index);
                    break;
            }
        } else {
            activeTags.add(toneTag);
            switch (level) {
                case 1:
                    toneFilter.strength = 0.2f;
                    effectGroup.addFilter(toneFilter);
                    break;
                case 2:
                    toneFilter.strength = 0.3f;
                    effectGroup.addFilter(toneFilter);
                    break;
                case 3:
                    toneFilter.strength = 0.4f;
                    effectGroup.addFilter(toneFilter);
                    break;
                case 4:
                    toneFilter.strength = 0.5f;
                    effectGroup.addFilter(toneFilter);
                    break;
                case 5:
                    toneFilter.strength = 0.6f;
                    effectGroup.addFilter(toneFilter);
                    break;
            }
        }
    }

    public final boolean isToneOn() {
        // Any non-zero level counts as on, including levels outside 1 to 5.
        return toneLevel != 0;
    }

    public final void setVignette(boolean isOn) {
        // Turning vignette on when it is already on replaces the slot with a fresh filter. The
        // preview filter keeps FilterFactory's strength; vignetteStrength applies only in
        // processPhoto.
        if (isOn) {
            int index = activeTags.indexOf(vignetteTag);
            if (index != -1) {
                effectGroup.replaceFilter(FilterFactory.create(FilterType.VIGNETTE_FILTER), index);
            } else {
                activeTags.add(vignetteTag);
                effectGroup.addFilter(FilterFactory.create(FilterType.VIGNETTE_FILTER));
            }
        } else {
            int index = activeTags.indexOf(vignetteTag);
            if (index != -1) {
                activeTags.remove(index);
                effectGroup.removeFilter(index);
            }
        }
    }

    public final void setTiltShift(boolean isOn) {
        // Reuses a single TiltShiftFilter and resets it to centre (0.5, 0.5) and radius 0.4 each
        // time it is turned on.
        if (isOn) {
            if (tiltShift == null) {
                tiltShift = new TiltShiftFilter(CameraApplication.getInstance());
            }
            centerX = 0.5f;
            centerY = 0.5f;
            tiltRadius = 0.4f;

            tiltShift.setCenter(centerX, centerY);
            tiltShift.radius = tiltRadius;

            int index = activeTags.indexOf(tiltTag);
            if (index != -1) {
                effectGroup.replaceFilter(tiltShift, index);
            } else {
                activeTags.add(tiltTag);
                effectGroup.addFilter(tiltShift);
            }
        } else {
            int index = activeTags.indexOf(tiltTag);
            if (index != -1) {
                activeTags.remove(index);
                effectGroup.removeFilter(index);
            }
        }
    }

    public final void setRadialBlur(boolean isOn) {
        if (isOn) {
            if (radialBlur == null) {
                radialBlur = new RadialBlurFilter(CameraApplication.getInstance());
            }

            centerX = 0.5f;
            centerY = 0.5f;
            blurRadius = 0.4f;

            radialBlur.setCenter(centerX, centerY);
            radialBlur.radius = blurRadius;

            // Uses tiltTag as well, so radial blur and tilt shift share one effectGroup slot:
            // turning one on replaces the other, and turning either off removes whichever is in
            // the slot.
            int index = activeTags.indexOf(tiltTag);
            if (index != -1) {
                effectGroup.replaceFilter(radialBlur, index);
            } else {
                activeTags.add(tiltTag);
                effectGroup.addFilter(radialBlur);
            }
        } else {
            int index = activeTags.indexOf(tiltTag);
            if (index != -1) {
                activeTags.remove(index);
                effectGroup.removeFilter(index);
            }
        }
    }

    public final void setWhiteBalance(boolean isOn) {
        // Inserts the single WhiteBalanceFilter built in the constructor, so setWhiteBalanceValue
        // changes the filter inside effectGroup directly.
        if (isOn) {
            int index = activeTags.indexOf(whiteBalanceTag);
            if (index != -1) {
                effectGroup.replaceFilter(whiteBalance, index);
            } else {
                activeTags.add(whiteBalanceTag);
                effectGroup.addFilter(whiteBalance);
            }
        } else {
            int index = activeTags.indexOf(whiteBalanceTag);
            if (index != -1) {
                activeTags.remove(index);
                effectGroup.removeFilter(index);
            }
        }
    }

    public final void setWhiteBalanceValue(float value) {
        // Writes to the shared filter, so the new temperature shows at the next draw, and it is
        // kept for when white balance is next turned on.
        whiteBalance.temperature = value;
    }

    /**
     * Strength (1..5) the camera screen asks for the effect it sets on renderFilter.
     */
    public int effectLevel = 1;

    public final void setLevel(int level) {
        effectLevel = level;
    }

    /**
     * Back to the plain preview: no filter, beauty, tone, vignette, blur or white balance.
     */
    public final void resetState() {
        setFilterType(FilterType.NONE);
        setBeauty(appContext, 0);
        setToneLevel(0);
        setVignette(false);
        clearPoppingBlurFilters();
        setWhiteBalance(false);
    }

    /**
     * Turns off both tilt-shift blurs (line and radial).
     */
    public final void clearPoppingBlurFilters() {
        setTiltShift(false);
        setRadialBlur(false);
    }

    public final void addEffect(GlFilter filter) {
        // Replaces overlayGroup's first filter, which is the constructor's ImageFilter until the
        // first call; intensityFilter at index 1 stays.
        overlayGroup.replaceFilter(filter, 0);
    }

    public final void stopVideo() {
        // Does nothing without an activity. With a recorder, it stops the recorder and reports
        // videoPath. Without a recorder, or when stopping throws, it reports null, deletes the
        // partial file, shows a toast, and logs an analytics event naming which case happened.
        if (activity != null) {
            activity.setGalleryHighlight(true);
        }
        if (activity != null) {
            try {
                activity.resetRecordingUi();
                if (videoRecorder != null) {
                    videoRecorder.stop();
                    if (namingCallback != null) {
                        namingCallback.onResult(videoPath);
                    }
                } else {
                    if (namingCallback != null) {
                        namingCallback.onResult(null);
                    }
                    if (activity != null) {
                        activity.setGalleryHighlight(false);
                    }
                    deleteFile(videoPath);
                    try {
                        ToastUtil.makeText(activity, activity.getResources().getString(R.string.failed_to_save_video)).show();
                    } catch (Exception ignored) {

                    }
                    MobclickAgent.onEvent(activity, "mediaRecorder_stop_para", "MediaMuxer_Null");
                }
            } catch (Exception e) {
                if (namingCallback != null) {
                    namingCallback.onResult(null);
                }
                if (activity != null) {
                    activity.setGalleryHighlight(false);
                }
                deleteFile(videoPath);
                try {
                    ToastUtil.makeText(activity, activity.getResources().getString(R.string.failed_to_save_video)).show();
                } catch (Exception ignored) {
                }
                MobclickAgent.onEvent(activity, "mediaRecorder_stop_para", "MediaMuxer_Exception");
            }
        }
    }

    private static void deleteFile(String videoPath) {
        // A null path or a missing file is left alone.
        File file;
        if (videoPath != null) {
            file = new File(videoPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    public final void onError(MediaRecorder mediaRecorder, int what, int extra) {
        // MediaRecorder error listener: resets and releases the failing recorder and drops any
        // exception those calls throw.
        if (mediaRecorder != null) {
            try {
                mediaRecorder.reset();
                mediaRecorder.release();
            } catch (IllegalStateException e) {
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void onInfo(MediaRecorder mediaRecorder, int what, int extra) {

    }

    /**
     * The EGL context must be read on the GL thread, so the whole handoff runs inside mainGroup's
     * draw queue. A null surface clears activeSurface.
     */
    public final void setRecordSurface(final RecordSurface recordSurface) {
        // Queued on mainGroup so it runs on the GL thread, where eglGetCurrentContext returns this
        // renderer's context.
        mainGroup.runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (recordSurface != null) {
                    recordSurface.eventSource.filterPanel = new FilterPanel(appContext);
                    EGLContext context = EGL14.eglGetCurrentContext();
                    int textureId = intensityFilter.baseValue;
                    FilterEventSource eventSource = recordSurface.eventSource;
                    Surface surface = recordSurface.surface;
                    // surface is typed Surface, so this check throws only when it is null.
                    if (!(surface instanceof Surface) && !(surface instanceof SurfaceHolder)) {
                        throw new RuntimeException("unsupported window type:" + surface);
                    }
                    // Hand the current EGL context and texture to the recorder thread and wait for it to pick them up
                    synchronized (eventSource.sync) {
                        // If the recorder has already asked to be released, no handoff happens,
                        // but activeSurface is still set below.
                        if (!eventSource.requestRelease) {
                            eventSource.sharedContext = context;
                            eventSource.textureId = textureId;
                            eventSource.surface = surface;
                            eventSource.requestSetEglContext = true;
                            eventSource.isRecordable = true;
                            eventSource.sync.notifyAll();
                            try {
                                // Blocks the GL thread until the recorder side calls notify on
                                // sync. An interrupt ends the wait early and is dropped.
                                eventSource.sync.wait();
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                    activeSurface = recordSurface;
                } else {
                    activeSurface = null;
                }
            }
        });
    }

    public final void enqueue(int type, Object payload, Object extra) {
        // Callable from any thread; the command runs at the start of the next frame.
        // TYPE_PUSH_FRAME_C expects preview bytes as payload and the Camera as extra. The call
        // waits while processQueue holds the commands lock during a batch.
        Command cmd = commandPool.acquire();
        cmd.type = type;
        cmd.payload = payload;
        cmd.extra = extra;
        synchronized (commands) {
            commands.add(cmd);
        }
    }

    private void processQueue(final Queue<Command> queue) {
        // Runs every command in the queue while holding the queue's lock the whole time, so
        // producers wait until the batch is done. An unknown type, or any exception from a
        // command, propagates to the caller. The remaining commands stay queued for the next call,
        // and the failed command is not returned to the pool.
        synchronized (queue) {
            while (!queue.isEmpty()) {
                Command cmd = queue.poll();
                switch (cmd.type) {
                    case Command.TYPE_SET_FILTER:
                        MultiPassFilter next = (MultiPassFilter) cmd.payload;
                        com.sytenia.camerahd.function.main.filter.render.GlFilter previous = renderFilter;
                        // Swap, then free: the old filter is destroyed and released on the GL
                        // thread, and the new one is initialised and sized to the surface before
                        // its first draw.
                        renderFilter = next;
                        if (previous != null) {
                            previous.destroy();
                            previous.release();
                        }
                        renderFilter.init();
                        GLES20.glUseProgram(renderFilter.getProgram());
                        renderFilter.onOutputSizeChanged(surfaceWidth, surfaceHeight);
                        renderFilter.setCallback(new MultiPassFilter.Callback() {
                            @Override
                            public void onTextureAvailable(int texture) {

                                // Updates the attached recorder each time the filter has a texture
                                // ready; activeSurface must be set by then.
                                activeSurface.update();
                            }

                            @Override
                            public void onPassCompleted(MultiPassFilter filter, int passIndex) {

                            }
                        });


                        break;
                    case Command.TYPE_PUSH_FRAME_C:
                        byte[] bytes = (byte[]) cmd.payload;
                        Camera camera = (Camera) cmd.extra;
                        if (camera != null) {
                            try {
                                // The preview size is read from getParameters only when the Camera
                                // object changes. If reading fails, the frame is skipped and
                                // camera is cleared so the next frame tries again.
                                if (this.camera != camera) {
                                    this.camera = camera;
                                    Camera.Size cameraSize = camera.getParameters().getPreviewSize();
                                    previewSize = new Point(cameraSize.width, cameraSize.height);
                                }
                            } catch (Exception e) {
                                this.camera = null;
                                break;
                            }
                            // A new preview size updates the crop and, with stickers active,
                            // releases the face processor.
                            if (frameWidth != previewSize.x || frameHeight != previewSize.y) {
                                frameWidth = previewSize.x;
                                frameHeight = previewSize.y;
                                updateViewport();
                                if (activity != null && activity.stickerActive) {
                                    synchronized (lock) {
                                        if (faceProcessor != null) {
                                            faceProcessor.release();
                                        }
                                    }
                                }
                            }
                            if (activity != null && activity.stickerActive) {
                                synchronized (lock) {
                                    if (faceProcessor != null) {
                                        // frameCounter ticks once for each frame handed to the
                                        // face processor.
                                        frameCounter.tick();
                                        faceProcessor.processFrame(previewSize.x, previewSize.y, rotation, flipV, bytes);
                                    }
                                }
                            }
                        }
                        break;
                    // TYPE_CALLBACK and TYPE_RUN_ON_DRAW run their Runnable the same way; only the
                    // queue they arrive on differs.
                    case Command.TYPE_CALLBACK:
                        ((Runnable) cmd.payload).run();
                        break;
                    case Command.TYPE_RUN_ON_DRAW:
                        ((Runnable) cmd.payload).run();
                        break;
                    default:
                        throw new RuntimeException("can't find command");
                }
                // Cleared before pooling so the pool does not keep byte arrays or runnables alive.
                cmd.extra = null;
                cmd.payload = null;
                synchronized (commandPool.items) {
                    commandPool.items.push(cmd);
                }
            }
        }
    }

    public final void startFaceDetection() {
        // Creates the face processor once. faceProcessor is assigned nowhere else and never
        // cleared, so once one exists, later calls return at once, including after
        // releaseFaceDetection.
        synchronized (lock) {
            if (faceProcessor != null) return;

            faceProcessor = new FaceProcessorImpl(this);
            CameraApplication.getInstance();
            faceProcessor.startDetection();
        }
    }

    public final void releaseFaceDetection() {
        synchronized (lock) {
            if (faceProcessor != null) {
                faceProcessor.release();
            }
        }
    }

    public final void setDisplayRotation(int rotation, boolean flipHorizontal, boolean flipVertical) {
        // Maps 90, 180 and 270 degrees to Rotation values; 0 and any other value give NORMAL.
        // flipHorizontal is stored as flipV and flipVertical as flipH.
        Rotation r = Rotation.NORMAL;
        switch (rotation) {
            case 90:
                r = Rotation.ROTATION_90;
                break;
            case 180:
                r = Rotation.ROTATION_180;
                break;
            case 270:
                r = Rotation.ROTATION_270;
        }
        setRotation(r, flipVertical, flipHorizontal);
    }

    public final void setFaceOrientation(int orientation) {
        // Ignored until startFaceDetection has created a processor.
        synchronized (lock) {
            if (faceProcessor != null) {
                faceProcessor.setOrientation(orientation);
            }
        }
    }

    static Bitmap mirrorPicture(byte[] bytes, Bitmap result, File imageFile) {
        // When result is null, decodes the bytes as immutable and applies the EXIF rotation, then
        // flips the image left to right. The input bitmap is recycled whenever a new one is made,
        // so callers must use only the returned bitmap.
        if (result == null) {
            result = decodeBytes(bytes, false);
            if (result != null) {
                result = applyExifRotation(result, bytes, imageFile);
            }
        }
        if (result != null) {
            Matrix matrix = new Matrix();
            matrix.preScale(-1.0f, 1.0f);
            Bitmap mirroredBitmap = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
            if (mirroredBitmap != result) {
                result.recycle();
                result = mirroredBitmap;
            }
        }
        return result;
    }

    public final void publishResult(final String path, final Bitmap mResult) {
        // Null bitmaps are ignored. Shows mResult in the gallery button on the UI thread and logs
        // landscape captures. Under deal_with_third_party_camera_photo it returns the photo to the
        // calling app: written as JPEG quality 100 to EXTRA_OUTPUT when the intent has extras,
        // otherwise with the path as result data. Either way the preference is cleared and the
        // activity finished, errors included.
        if (mResult != null) {
            if (mResult.getWidth() > mResult.getHeight()) {
                MobclickAgent.onEvent(CameraApplication.getInstance(), "capture_lanscape");
            }
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null) {
                            activity.setGalleryBitmap(mResult);
                        }
                    }
                });
            }
            if (activity != null) {
                if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("deal_with_third_party_camera_photo", false)) {
                    try {
                        Bundle b = activity.getIntent().getExtras();
                        if (b != null) {
                            Uri uri = b.getParcelable(MediaStore.EXTRA_OUTPUT);
                            OutputStream outputStream = activity.getContentResolver().openOutputStream(uri);
                            if (outputStream != null) {
                                mResult.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            }
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        } else {
                            Uri uri = Uri.parse(path);
                            Intent data = new Intent();
                            data.setData(uri);
                            activity.setResult(Activity.RESULT_OK, data);
                            activity.finish();
                        }
                        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("deal_with_third_party_camera_photo", false).apply();
                    } catch (Exception e) {
                        try {
                            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("deal_with_third_party_camera_photo", false).apply();
                            activity.finish();
                        } catch (Exception e1) {
                        }
                    }
                }
            }
        }
    }

    public static Bitmap rotateBitmap(int orientation, Bitmap bitmap) {
        // Returns null for a null bitmap; otherwise returns the bitmap turned clockwise by
        // orientation degrees, with width and height swapped for 90 and 270.
        Bitmap rotatedBitmap = null;
        if (bitmap != null) {
            Matrix m = new Matrix();
            m.postRotate(orientation);
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
        return rotatedBitmap;
    }

    public final void registerPhoto(File file) {
        // Runs after each save. It writes GPS tags if enabled, adds the file to MediaStore with a
        // MIME type taken from its extension (image/jpeg when there is none), and starts a
        // MediaScanner. If any of that throws, a scan-file intent is sent through
        // LocalBroadcastManager instead. The black-photo check is then rescheduled for this file
        // 1.5 s later, replacing any pending check.
        try {
            writeLocationTags(file);
            Context mContext = CameraApplication.getInstance();
            String filePath = file.getAbsolutePath();
            if (!TextUtils.isEmpty(filePath) && mContext != null) {
                ContentValues values = new ContentValues(2);
                String mediaType = FileNamer.getExtension(filePath);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/" + (TextUtils.isEmpty(mediaType) ? "jpeg" : mediaType));
                values.put(MediaStore.Images.Media.DATA, filePath);
                mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                new MediaScanner(mContext, filePath);
            }
        } catch (Exception e) {
            // writeLocationTags writes only while the file has no GPS tags, so this second call
            // changes nothing if the first one succeeded.
            writeLocationTags(file);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            if (activity != null) {
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            } else {
                LocalBroadcastManager.getInstance(CameraApplication.getInstance()).sendBroadcast(intent);
            }
        }
        if (handler != null && blackCheckTask != null) {
            handler.removeCallbacks(blackCheckTask);
        }
        lastSavedFile = file;
        handler.postDelayed(blackCheckTask, 1500L);
    }

    private static void writeLocationTags(File file) {
        // Acts only when preference_location_tags is on, the file exists and a location is known.
        // Latitude and longitude are stored as absolute degrees, with the sign moved into the N/S
        // and E/W reference tags; for example, -33.8688 becomes 33 degrees with reference S. Any
        // error is dropped.
        if (PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance()).getBoolean("preference_location_tags", false)) {
            if (file.exists()) {
                try {
                    Location location = LocationProvider.getLocation();
                    if (location != null) {
                        ExifInterface exifInterface = new ExifInterface(file.getAbsolutePath());
                        String latitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                        String longitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                        // GPS values are written only when the file has no latitude or longitude
                        // yet.
                        if (latitude == null && longitude == null) {
                            exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, toExifDegrees(location.getLatitude()));
                            exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, location.getLatitude() < 0 ? "S" : "N");
                            exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, toExifDegrees(location.getLongitude()));
                            exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, location.getLongitude() < 0 ? "W" : "E");
                            exifInterface.saveAttributes();
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * EXIF writes an angle as degrees, minutes and seconds, each a rational: 48.8584 becomes
     * "48/1,51/1,30240/1000".
     */
    static String toExifDegrees(double value) {
        // The sign is dropped here because callers put it in the reference tag. For -122.4194:
        // degrees 122, 0.4194 * 60 = 25.164 gives 25 minutes, and 0.164 * 60000 = 9840 gives
        // "122/1,25/1,9840/1000".
        value = Math.abs(value);
        int degrees = (int) value;
        value = (value - degrees) * 60;
        int minutes = (int) value;
        int seconds = (int) Math.round((value - minutes) * 60000);
        return degrees + "/1," + minutes + "/1," + seconds + "/1000";
    }

    public final void processPhoto(byte[] bytes, Bitmap result, File imageFile) {
        // Runs on the GL thread. It renders the full-size photo through the preview's effects,
        // each in its own pass and framebuffer: beauty, then the color or LUT filter, then
        // vignette, then tone, with NONE filters standing in for any that are off. Pending
        // commands run first so the latest filter choice applies. The read-back is saved,
        // registered and published; if it looks blank, the photo is scaled and rendered again.
        try {
            processQueue(commands);
            if (result == null) {
                result = decodeBytes(bytes, true);
                if (result == null) {
                    if (activity != null) {
                        try {
                            ToastUtil.makeText(activity, activity.getResources().getString(R.string.failed_to_take_picture)).show();
                        } catch (Exception ignored) {

                        }
                    }
                }
                if (result != null) {
                    result = applyExifRotation(result, bytes, imageFile);
                }
            }
            if (result == null) return;

            int width = result.getWidth();
            int height = result.getHeight();

            int textureIn = FramebufferUtils.loadTexture(result, -1, false);
            FrameBuffer buffer1 = new FrameBuffer().create(width, height);

            GlFilter rollFilter;

            if (FilterChecks.isLutFilter(filterType)) {
                rollFilter = new LutFilter(activity, lutPath);
            } else {
                rollFilter = FilterFactory.create(filterType);
            }

            GlFilter beautyFilter;
            // Unlike setBeauty, any level outside 1 to 5 falls back to a NONE filter here.
            switch (beautyLevel) {
                case 0:
                    beautyFilter = FilterFactory.create(FilterType.NONE);
                    break;
                case 1:
                    beautyFilter = new BeautyLevel1Filter(appContext);
                    break;
                case 2:
                    beautyFilter = new BeautyLevel2Filter(appContext);
                    break;
                case 3:
                    beautyFilter = new BeautyLevel3Filter(appContext);
                    break;
                case 4:
                    beautyFilter = new BeautyLevel4Filter(appContext);
                    break;
                case 5:
                    beautyFilter = new BeautyLevel5Filter(appContext);
                    break;
                default:
                    beautyFilter = FilterFactory.create(FilterType.NONE);
                    break;
            }

            GlFilter vignetteFilter;
            if (activity != null) {
                if (activity.isVignetteOn()) {
                    vignetteFilter = FilterFactory.create(FilterType.VIGNETTE_FILTER);
                    if (vignetteFilter instanceof VignetteFilter) {
                        ((VignetteFilter) vignetteFilter).strength = vignetteStrength;
                    }
                } else {
                    vignetteFilter = FilterFactory.create(FilterType.NONE);
                }
            } else {
                vignetteFilter = FilterFactory.create(FilterType.NONE);
            }

            GlFilter toneFilter;
            if (isToneOn()) {
                toneFilter = new ToneFilter(activity);
                float strength = 0.1f;
                // Tone strength for photos by level: 0.2, 0.3, 0.45, 0.6 and 0.7. The 0.1 starting
                // value remains only for levels outside 1 to 5.
                switch (toneLevel) {
                    case 1: {
                        strength = 0.2f;
                        break;
                    }
                    case 2: {
                        strength = 0.3f;
                        break;
                    }
                    case 3: {
                        strength = 0.45f;
                        break;
                    }
                    case 4: {
                        strength = 0.6f;
                        break;
                    }
                    case 5: {
                        strength = 0.7f;
                        break;
                    }
                }
                ((ToneFilter) toneFilter).strength = strength;
            } else {
                toneFilter = FilterFactory.create(FilterType.NONE);
            }

            beautyFilter.init();
            // Each pass binds its own framebuffer, draws, then unbinds, so the next pass can
            // sample this pass's texture: buffer1 feeds buffer2, buffer2 feeds buffer3, and
            // buffer3 feeds buffer4.
            buffer1.bind();
            beautyFilter.setSize(width, height);
            beautyFilter.draw(textureIn);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            int temp = buffer1.texture;
            FrameBuffer buffer2 = new FrameBuffer().create(width, height);

            rollFilter.init();
            buffer2.bind();
            rollFilter.setSize(width, height);
            rollFilter.draw(temp);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            temp = buffer2.texture;

            FrameBuffer buffer3 = new FrameBuffer().create(width, height);

            vignetteFilter.init();
            buffer3.bind();
            vignetteFilter.setSize(width, height);
            vignetteFilter.draw(temp);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            temp = buffer3.texture;

            FrameBuffer buffer4 = new FrameBuffer().create(width, height);

            toneFilter.init();
            buffer4.bind();
            toneFilter.setSize(width, height);
            toneFilter.draw(temp);

            // Read back while buffer4 is still bound, so the pixels are the tone pass's output:
            // width * height ints, one RGBA pixel each.
            IntBuffer buffer = IntBuffer.allocate(width * height);
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            // The four framebuffers, the input texture and the four filters are freed before the
            // read-back is checked.
            buffer1.destroy();
            buffer2.destroy();
            buffer3.destroy();
            buffer4.destroy();
            GLES20.glDeleteTextures(1, new int[]{textureIn}, 0);
            beautyFilter.destroy();
            rollFilter.destroy();
            vignetteFilter.destroy();
            toneFilter.destroy();
            int[] array = buffer.array();
            // Blank test: if the first, middle and last pixels are all zero, the render counts as
            // failed and the scaling retry below runs.
            if (array[0] != 0 || array[array.length - 1] != 0 || array[array.length / 2] != 0) {
                final Bitmap finalResult = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                finalResult.copyPixelsFromBuffer(IntBuffer.wrap(array));

                try {
                    if (activity == null) {
                        return;
                    }
                    outputFile = activity.settingsHelper.createFile(FileNamer.createName());
                } catch (IOException e) {
                    return;
                } catch (Exception e) {
                    return;
                }

                PhotoCallback processedPhotoCallback = new PhotoCallback() {
                    @Override
                    public void onSaved(Exception e) {
                        if (e == null) {
                            if (activity != null) {
                                activity.reviewSavedPicture(outputFile.getAbsolutePath());
                            } else {
                                LocalBroadcastManager.getInstance(CameraApplication.getInstance()).sendBroadcast(new Intent("show_review_picture"));
                            }
                        }
                    }
                };
                ImageFileSaver.save(finalResult, outputFile.getAbsolutePath(), processedPhotoCallback);
                registerPhoto(outputFile);

                // Thumbnail at 1/16 of each side. The division is on ints, so 4000x3000 gives
                // 250x187.
                Bitmap thumbnail = Bitmap.createScaledBitmap(finalResult, Math.round(finalResult.getWidth() / 16), Math.round(finalResult.getHeight() / 16), true);
                if (PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance()).getBoolean("deal_with_third_party_camera_photo", false)) {
                    publishResult(outputFile.getAbsolutePath(), finalResult);
                } else {
                    publishResult(outputFile.getAbsolutePath(), thumbnail);
                }
                if (activity != null) {
                    activity.setGalleryHighlight(false);
                } else {
                    LocalBroadcastManager.getInstance(CameraApplication.getInstance()).sendBroadcast(new Intent("close_gallery_animation"));
                }
                return;
            }

            // Nothing was rendered: scale the photo towards a supported picture size and try again
            double longSide;
            double shortSide;
            if (width - height > 0) {
                longSide = width;
                shortSide = height;
            } else {
                longSide = height;
                shortSide = width;
            }
            // Aspect ratio of the long side over the short one: 4000x3000 gives 1.333. Picture
            // sizes within 0.05 of it count as matching.
            double aspectRatio = longSide / shortSide;
            CameraSession.CameraParameters params = session.getParameters();
            if (params == null) {
                if (activity != null) {
                    try {
                        ToastUtil.makeText(activity, activity.getResources().getString(R.string.failed_to_take_picture)).show();
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                return;
            }
            List<Camera.Size> pictureSizes = params.pictureSizes;
            List<Camera.Size> matchingSizes = new ArrayList<>();
            for (Camera.Size size : pictureSizes) {
                if (Math.abs((double) size.width / (double) size.height - aspectRatio) < 0.05) {
                    matchingSizes.add(size);
                }
            }
            // targetHeight is the best matching size's height, or the first listed picture size's
            // height when none match. scale = targetHeight / shortSide, so 1200 against 3000
            // shrinks the photo by 0.4 before the retry.
            Camera.Size bestSize = CameraSession.findBestSize(matchingSizes);
            float targetHeight = (bestSize != null ? new CameraSession.SizeF(bestSize.width, bestSize.height)
                    : new CameraSession.SizeF(pictureSizes.get(0).width, pictureSizes.get(0).height)).height;
            float shortSideF = (float) shortSide;
            float scale = targetHeight / shortSideF;
            // A scale within 1% of 1 would redraw at the same size, so the screen width becomes
            // the target instead. A scale above 1 gives up with a toast.
            if (Math.abs(scale - 1.0f) < 0.01f) {
                if (activity != null) {
                    scale = ScreenUtil.getScreenWidth() / shortSideF;
                }
            } else if (scale > 1.0f) {
                if (activity != null) {
                    try {
                        ToastUtil.makeText(activity, activity.getResources().getString(R.string.failed_to_take_picture)).show();
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                return;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // Retries with the scaled bitmap and no bytes or file, so the recursive call skips
            // decoding and the EXIF rotation.
            processPhoto(null, Bitmap.createBitmap(result, 0, 0, width, height, matrix, true), null);
        } catch (OutOfMemoryError e) {
        }

    }

    public final void takeSnapshot() {
        // Runs on the GL thread after a frame is drawn, and saves the rendered preview rather than
        // a camera JPEG. It reads offscreen, crops to a square in mode 2 without
        // useCameraForSquare, turns the image by the session orientation, and scales it so its
        // long side matches the larger of PHOTO_WIDTH and PHOTO_HEIGHT. The result is then
        // flipped, edited, saved and published like the other paths.
        try {
            try {
                if (activity != null) {
                    activity.setGalleryHighlight(true);
                }
                Bitmap bitmap;

                if (IndicatorState.getMode() == 2 && !CameraApplication.useCameraForSquare) {
                    offscreen.bind();
                    IntBuffer buffer = IntBuffer.allocate(surfaceWidth * surfaceHeight);
                    GLES20.glReadPixels(0, 0, surfaceWidth, surfaceHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
                    bitmap = Bitmap.createBitmap(surfaceWidth, surfaceHeight, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(IntBuffer.wrap(buffer.array()));
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

                    // Square mode: keep the square part of the frame
                    bitmap = ImageUtils.clip(bitmap, 0, surfaceHeight - surfaceWidth, surfaceWidth, surfaceWidth);
                } else {
                    offscreen.bind();
                    IntBuffer buffer = IntBuffer.allocate(surfaceWidth * surfaceHeight);
                    GLES20.glReadPixels(0, 0, surfaceWidth, surfaceHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
                    bitmap = Bitmap.createBitmap(surfaceWidth, surfaceHeight, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(IntBuffer.wrap(buffer.array()));
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                }

                if (bitmap == null) return;
                bitmap = rotateBitmap((session.getOrientation()), bitmap);
                try {
                    // If the larger of PHOTO_WIDTH and PHOTO_HEIGHT is 4000 and the bitmap is
                    // 1920x1080, the scale is 4000/1920 = 2.083 and the result 4000x2250. If that
                    // runs out of memory, the bitmap keeps its size and an event is logged.
                    float snapshotScale = (float) Math.max(CameraSession.PHOTO_WIDTH, CameraSession.PHOTO_HEIGHT) / Math.max(bitmap.getWidth(), bitmap.getHeight());
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * snapshotScale), Math.round(bitmap.getHeight() * snapshotScale), true);
                } catch (OutOfMemoryError e) {
                    MobclickAgent.onEvent(CameraApplication.getInstance(), "take_effect_bitmap_error");
                }
                try {
                    if (activity == null) {
                        return;
                    }
                    outputFile = activity.settingsHelper.createFile(FileNamer.createName());
                } catch (IOException e) {
                    return;
                } catch (Exception e) {
                    return;
                }
                PhotoCallback processedPhotoCallback = new PhotoCallback() {
                    @Override
                    public void onSaved(Exception e) {
                        if (e == null) {
                            if (activity != null) {
                                activity.reviewSavedPicture(outputFile.getAbsolutePath());
                            } else {
                                LocalBroadcastManager.getInstance(CameraApplication.getInstance()).
                                        sendBroadcast(new Intent("show_review_picture"));
                            }
                        }
                    }
                };
                Matrix flipMatrix = new Matrix();
                flipMatrix.postScale(1f, -1f);
                // Vertical flip of the read-back rows, as in onPictureTaken's recording path.
                Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flipMatrix, true);
                SharedPreferences sharedPreferences;
                if (activity != null) {
                    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                } else {
                    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance());
                }
                boolean mirror = sharedPreferences.getBoolean("preference_f_camera_mirror", true);
                String dateStampMode = sharedPreferences.getString("preference_stamp_dateformat", "preference_stamp_dateformat_none");
                String timeStampMode = sharedPreferences.getString("preference_stamp_timeformat", "preference_stamp_timeformat_none");
                boolean vImage = false;
                if (!dateStampMode.equals("preference_stamp_dateformat_none") || !timeStampMode.equals("preference_stamp_timeformat_none")) {
                    vImage = true;
                }
                if (frontCamera && !mirror) {
                    result = mirrorPicture(null, result, null);
                }
                if (activity != null && activity.hasStickers()) {
                    result = applySticker(null, result, null);
                }
                result = straighten(null, result, null);
                if (vImage) {
                    result = addDateStamp(null, result, null, new Date());
                }
                if (sharedPreferences.getBoolean("preference_photo_location_watermark", false)) {
                    result = addLocationStamp(null, result, null, vImage);
                }
                if (sharedPreferences.getBoolean("preference_photo_watermark", false)) {
                    result = addWatermark(null, result, null, vImage);
                }

                ImageFileSaver.save(result, outputFile.getAbsolutePath(), processedPhotoCallback);
                registerPhoto(outputFile);

                // Thumbnail at 1/16 of each side using int division; the full-size result goes to
                // publishResult only in the third-party flow.
                Bitmap thumbnail = Bitmap.createScaledBitmap(result, Math.round(result.getWidth() / 16), Math.round(result.getHeight() / 16), true);
                if (sharedPreferences.getBoolean("deal_with_third_party_camera_photo", false)) {
                    publishResult(outputFile.getAbsolutePath(), result);
                } else {
                    publishResult(outputFile.getAbsolutePath(), thumbnail);
                }
                if (activity != null) {
                    activity.setGalleryHighlight(false);
                } else {
                    LocalBroadcastManager.getInstance(CameraApplication.getInstance()).sendBroadcast(new Intent("close_gallery_animation"));
                }
            } catch (Exception e) {
            }
        } catch (OutOfMemoryError e) {
        }
    }

    public final void release() {

        // Drops references and cancels the pending black check, so afterwards callbacks that check
        // activity return early. recorder is the only object released here; the rest are just
        // unreferenced.
        if (activity != null) {
            activity = null;
        }
        if (appContext != null) {
            appContext = null;
        }
        if (renderFilter != null) {
            renderFilter = null;
        }

        if (recorder != null) {
            try {
                recorder.release();
            } catch (Exception e) {
            }
            recorder = null;
        }
        if (videoRecorder != null) {
            videoRecorder = null;
        }
        if (activeSurface != null) {
            activeSurface = null;
        }
        if (hdrProcessor != null) {
            hdrProcessor = null;
        }
        if (imageFilter != null) {
            imageFilter = null;
        }
        if (namingCallback != null) {
            namingCallback = null;
        }
        if (handler != null && blackCheckTask != null) {
            handler.removeCallbacks(blackCheckTask);
        }
    }

    final Bitmap applySticker(byte[] bytes, Bitmap result, File imageFile) {
        // Draws the on-screen stickers onto a copy of the photo. For each sticker, the matrix is
        // rotated about the sticker's centre for the device orientation, scaled from screen to
        // photo pixels and shifted by orientation margins. The sticker is then drawn, and the
        // matrix is restored by undoing those steps in reverse order, so the stickers on screen
        // are unchanged.
        if (result == null) {
            result = decodeBytes(bytes, true);
            if (result == null) {
                if (activity != null) {
                    try {
                        ToastUtil.makeText(activity, activity.getResources().getString(R.string.failed_to_sticker_image)).show();
                    } catch (Exception ignored) {

                    }
                }
            }
            if (result != null) {
                result = applyExifRotation(result, bytes, imageFile);
            }
        }
        if (result == null) return result;
        if (activity != null) {
            int orientation = activity.uiController.orientation;
            // In orientation 0 a landscape photo is first turned 90 degrees so that it is
            // portrait.
            if (orientation == 0 && result.getWidth() > result.getHeight()) {
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
            }
            WindowManager mWindowManager = activity.getWindowManager();
            DisplayMetrics metrics = new DisplayMetrics();
            mWindowManager.getDefaultDisplay().getMetrics(metrics);
            float currentWidthMargin = 0;
            float currentHeightMargin = 0;
            float currentScale = 0;
            Bitmap bitmap = Bitmap.createBitmap(result.getWidth(), result.getHeight(), result.getConfig());
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(result, 0, 0, null);
            StickerView stickerView = (StickerView) activity.findViewById(R.id.sticker_view);
            LinkedHashMap<Integer, StickerItem> bank = stickerView.getBank();
            int stickerHeight = stickerView.getHeight();
            int stickerWidth = stickerView.getWidth();
            float borderLeft, borderRight, borderTop, borderBottom, centerX, centerY;
            for (Integer index : bank.keySet()) {
                StickerItem stickerItem = bank.get(index);

                borderLeft = stickerItem.bounds.left;
                borderRight = stickerItem.bounds.right;
                borderTop = stickerItem.bounds.top;
                borderBottom = stickerItem.bounds.bottom;
                centerX = stickerItem.bounds.centerX();
                centerY = stickerItem.bounds.centerY();
                switch (orientation) {
                    case 0:
                        // Scale from screen pixels to photo pixels: a 3000-pixel-wide photo on a
                        // 1080-pixel-wide screen gives 2.78. Orientations 90 and 270 use the
                        // photo's height instead of its width.
                        currentScale = (float) result.getWidth() / metrics.widthPixels;
                        currentWidthMargin = 0;
                        currentHeightMargin = 0;
                        break;
                    case 90:
                        currentScale = (float) result.getHeight() / metrics.widthPixels;
                        stickerItem.matrix.postRotate(90, centerX, centerY);
                        currentHeightMargin = (borderLeft - borderTop) * currentScale;
                        currentWidthMargin = (stickerHeight - borderBottom - borderLeft) * currentScale;
                        break;
                    case 180:
                        currentScale = (float) result.getWidth() / metrics.widthPixels;
                        currentWidthMargin = (stickerWidth - borderRight - borderLeft) * currentScale;
                        stickerItem.matrix.postRotate(180, centerX, centerY);
                        currentHeightMargin = (stickerHeight - borderBottom - borderTop) * currentScale;
                        break;
                    case 270:
                        currentScale = (float) result.getHeight() / metrics.widthPixels;
                        stickerItem.matrix.postRotate(-90, centerX, centerY);
                        currentHeightMargin = (stickerWidth - borderRight - borderTop) * currentScale;
                        currentWidthMargin = (borderTop - borderLeft) * currentScale;
                        break;
                    default:
                        currentScale = 1.0f;
                        currentWidthMargin = 0;
                        currentHeightMargin = 0;
                        break;
                }
                stickerItem.matrix.postScale(currentScale, currentScale);
                stickerItem.matrix.postTranslate(currentWidthMargin, currentHeightMargin);

                canvas.drawBitmap(stickerItem.bitmap, stickerItem.matrix, null);

                // Undo in reverse order: translate back, scale back, then rotate back, so the
                // matrix returns to its on-screen value.
                stickerItem.matrix.postTranslate(-currentWidthMargin, -currentHeightMargin);
                stickerItem.matrix.postScale(1 / currentScale, 1 / currentScale);
                switch (orientation) {
                    case 0:
                        break;
                    case 90:
                        stickerItem.matrix.postRotate(-90, centerX, centerY);
                        break;
                    case 180:
                        stickerItem.matrix.postRotate(-180, centerX, centerY);
                        break;
                    case 270:
                        stickerItem.matrix.postRotate(90, centerX, centerY);
                        break;
                }
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            result = bitmap;
        }
        return result;
    }

    private static Bitmap decodeBytes(byte[] bytes, boolean mutable) {
        // Decodes a full-size JPEG, mutable only when asked; a mutable bitmap is needed by steps
        // that draw into result with a Canvas. inPurgeable is set only on KitKat and earlier.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = mutable;

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            options.inPurgeable = true;
        }
        Bitmap decode = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        return decode;
    }

    private static List<Bitmap> decodeAll(List<byte[]> bytes, final int centralIndex) {
        // Decodes each frame on its own thread and waits for all of them. The frame at
        // centralIndex gets mutable options, the rest immutable ones. The list keeps the input
        // order. If the wait is interrupted or any decode returns null, every decoded bitmap is
        // recycled and null is returned.
        final BitmapFactory.Options centralOptions = new BitmapFactory.Options();
        centralOptions.inMutable = true;
        final BitmapFactory.Options outerOptions = new BitmapFactory.Options();
        outerOptions.inMutable = false;

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            centralOptions.inPurgeable = true;
            outerOptions.inPurgeable = true;
        }
        final DecodeThread[] threads = new DecodeThread[bytes.size()];
        for (int i = 0; i < bytes.size(); i++) {
            BitmapFactory.Options options = (i == centralIndex) ? centralOptions : outerOptions;
            threads[i] = new DecodeThread(options, bytes.get(i));
        }

        for (int i = 0; i < bytes.size(); i++) {
            threads[i].start();
        }
        boolean done = true;
        try {
            for (int i = 0; i < bytes.size(); i++) {
                threads[i].join();
            }
        } catch (InterruptedException ignored) {
            done = false;
        }
        List<Bitmap> result = new ArrayList<>();

        for (int i = 0; i < bytes.size(); i++) {
            if (!done) break;
            Bitmap bitmap = threads[i].result;
            if (bitmap == null) {
                done = false;
            }
            result.add(bitmap);
        }
        if (!done) {
            for (int i = 0; i < bytes.size(); i++) {
                if (threads[i].result != null && !threads[i].result.isRecycled()) {
                    threads[i].result.recycle();
                    threads[i].result = null;
                }
            }
            result.clear();
            result = null;
        }
        return result;
    }

    static Bitmap applyExifRotation(Bitmap result, byte[] bytes, File imageFile) {
        // Turns a bitmap upright from the JPEG's EXIF orientation. From Android N the tag is read
        // from bytes; before that only from imageFile, and without a file the bitmap is returned
        // unchanged. Only the three rotate values act, and flip marks that one was found. A
        // rotated bitmap replaces the input, which is recycled; ORIENTATION_ROTATE_90 turns
        // 4000x3000 into 3000x4000. IO errors and a missing ExifInterface class leave the bitmap
        // unchanged.
        ExifInterface exifInterface = null;
        InputStream inputStream = null;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                inputStream = new ByteArrayInputStream(bytes);
                exifInterface = new ExifInterface(inputStream);
            } else if (imageFile != null) {
                exifInterface = new ExifInterface(imageFile.getAbsolutePath());
            } else {
                return result;
            }
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int rotationAmount = 0;
            boolean flip = false;
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL: {
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    rotationAmount = 90;
                    flip = true;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_180: {
                    rotationAmount = 180;
                    flip = true;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_270: {
                    rotationAmount = 270;
                    flip = true;
                    break;
                }
            }
            if (flip) {
                Matrix m = new Matrix();
                m.postRotate(rotationAmount);
                Bitmap flippedBitmap = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), m, true);
                if (flippedBitmap != result) {
                    result.recycle();
                    result = flippedBitmap;
                }
            }
        } catch (IOException exception) {
        } catch (NoClassDefFoundError exception) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException exception) {
                }
            }
        }
        return result;
    }

    /**
     * With straighten on (preference_straighten), turns the photo about its centre by the
     * device's tilt from upright (the screen's accelX) so the horizon is level, enlarged just
     * enough that no empty corner shows, at its own pixel size. Off, the photo is left as it is.
     */
    final Bitmap straighten(byte[] bytes, Bitmap result, File imageFile) {
        if (activity == null || !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preference_straighten", false)) {
            return result;
        }
        // Decoding here can be immutable because the photo is redrawn into a new bitmap rather
        // than edited in place.
        if (result == null) {
            result = decodeBytes(bytes, false);
            if (result == null) return null;
            result = applyExifRotation(result, bytes, imageFile);
        }
        int width = result.getWidth();
        int height = result.getHeight();
        double angle = Math.toRadians(activity.accelX);
        // The frame turned back by the angle just fits in the photo enlarged this much.
        float scale = (float) (Math.abs(Math.cos(angle)) + Math.abs(Math.sin(angle)) * Math.max((float) width / height, (float) height / width));
        // Example: with accelX at 5 degrees on a 4000x3000 photo, cos 0.996 + sin 0.087 * 1.333
        // gives a scale of 1.112.
        Bitmap straight = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(straight);
        canvas.rotate((float) activity.accelX, width / 2f, height / 2f);
        canvas.scale(scale, scale, width / 2f, height / 2f);
        // Draws through the canvas turned by accelX and scaled about the centre, into a new
        // ARGB_8888 bitmap of the same size. The source is recycled, so callers must use only the
        // returned bitmap.
        canvas.drawBitmap(result, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        result.recycle();
        return straight;
    }

    final Bitmap addDateStamp(byte[] bytes, Bitmap result, File imageFile, Date date) {
        // Writes the chosen date and/or time right-aligned in the bottom-right corner, drawing
        // into result itself, so result must be mutable. Sizes follow the shorter side: padding =
        // shorter side / 288, text size 12 * padding, margin 8 * padding; a 3000-pixel shorter
        // side gives 125 px text and an 83 px margin.
        SharedPreferences sharedPreferences;
        if (activity != null) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        } else {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance());
        }
        if (result == null) {
            result = decodeBytes(bytes, true);
            if (result == null) {
                if (activity != null) {
                    try {
                        ToastUtil.makeText(activity, activity.getResources().getString(R.string.failed_to_stamp)).show();
                    } catch (Exception ignored) {

                    }
                }
            }
            if (result != null) {
                result = applyExifRotation(result, bytes, imageFile);
            }
        }
        if (result == null) return null;

        String dateStampMode = sharedPreferences.getString("preference_stamp_dateformat", "preference_stamp_dateformat_none");
        String timeStampMode = sharedPreferences.getString("preference_stamp_timeformat", "preference_stamp_timeformat_none");

        int width = result.getWidth();
        int height = result.getHeight();
        Canvas canvas = new Canvas(result);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setTextAlign(Paint.Align.RIGHT);
        p.setColor(0xAAFFFFFF);
        float padding = width < height ? width : height;
        padding /= 288.0f;
        p.setTextSize((int) (12 * padding + 0.5f));
        final int pad = (int) (8 * padding + 0.5f);
        int ypos = height - pad;
        p.setTextAlign(Paint.Align.RIGHT);
        String stamp = "";
        // Unknown date modes fall back to the locale's default date format; time modes below do
        // the same with the default time format.
        if (!dateStampMode.equals("preference_stamp_dateformat_none")) {
            switch (dateStampMode) {
                case "preference_stamp_dateformat_yyyymmdd":
                    stamp = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(date);
                    break;
                case "preference_stamp_dateformat_ddmmyyyy":
                    stamp = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date);
                    break;
                case "preference_stamp_dateformat_mmddyyyy":
                    stamp = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(date);
                    break;
                default:
                    stamp = DateFormat.getDateInstance().format(date);
                    break;
            }
        }
        String timeStamp = "";
        if (!timeStampMode.equals("preference_stamp_timeformat_none")) {
            switch (timeStampMode) {
                case "preference_stamp_timeformat_12hour":
                    timeStamp = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault()).format(date);
                    break;
                case "preference_stamp_timeformat_24hour":
                    timeStamp = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(date);
                    break;
                default:
                    timeStamp = DateFormat.getTimeInstance().format(date);
                    break;
            }
        }
        // When both are set, date and time are joined with one space.
        if (stamp.length() > 0 || timeStamp.length() > 0) {
            if (stamp.length() > 0 && timeStamp.length() > 0) {
                stamp += " ";
            }
            stamp += timeStamp;

            drawStamp(canvas, p, stamp, width - pad, ypos, Alignment.ALIGNMENT_BOTTOM);
        }

        return result;
    }

    final Bitmap addWatermark(byte[] bytes, Bitmap result, File imageFile, boolean vImage) {
        // Draws a randomly chosen icon, three text sizes square, in the bottom-right corner of a
        // new ARGB_8888 copy. Its height depends on the text lines present: above two lines when
        // both the date/time stamp and the location stamp are on, at the bottom edge with a 10 dp
        // right margin when neither is, and above one line otherwise. A 3000-pixel shorter side
        // gives 125 px text and a 375 px icon.
        if (result == null) {
            result = decodeBytes(bytes, true);
            if (result == null) {
                if (activity != null) {
                    try {
                        ToastUtil.makeText(activity, activity.getResources().getString(R.string.failed_to_add_watermark)).show();
                    } catch (Exception ignored) {

                    }
                }
            }
            if (result != null) {
                result = applyExifRotation(result, bytes, imageFile);
            }
        }
        if (result == null) return null;
        int width = result.getWidth();
        int height = result.getHeight();

        float padding = width < height ? width : height;
        padding /= 288.0f;
        int textSize = (int) (12 * padding + 0.5f);
        int pad = (int) (8 * padding + 0.5f);

        Bitmap rawBitmap = BitmapFactory.decodeResource(CameraApplication.getInstance()
                .getResources(), watermarkIcons[random.nextInt(7)]);

        rawBitmap = Bitmap.createScaledBitmap(rawBitmap, textSize * 3, textSize * 3, true);

        Bitmap stampImage = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(stampImage);

        canvas.drawBitmap(result, 0, 0, null);

        boolean locationTags = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance()).getBoolean("preference_photo_location_watermark", false);
        if (vImage && locationTags) {
            canvas.drawBitmap(rawBitmap, null, new RectF(canvas.getWidth() - rawBitmap.getWidth() - pad, canvas.getHeight() - rawBitmap.getHeight() - textSize * 2 - SizeUtils.dp2px(14.0f), canvas.getWidth() - pad,
                    canvas.getHeight() - textSize * 2 - SizeUtils.dp2px(14.0f)), null);
        } else if (!vImage && !locationTags) {
            canvas.drawBitmap(rawBitmap, null, new RectF(canvas.getWidth() - rawBitmap.getWidth() - SizeUtils.dp2px(10.0f), canvas.getHeight() - rawBitmap.getHeight(), canvas.getWidth() - SizeUtils.dp2px(10.0f), canvas.getHeight()), null);
        } else {
            canvas.drawBitmap(rawBitmap, null, new RectF(canvas.getWidth() - rawBitmap.getWidth() - pad, canvas.getHeight() - rawBitmap.getHeight() - textSize - SizeUtils.dp2px(12.0f), canvas.getWidth() - pad,
                    canvas.getHeight() - textSize - SizeUtils.dp2px(12.0f)), null);
        }
        result = stampImage;
        return result;
    }

    final Bitmap addLocationStamp(byte[] bytes, Bitmap result, File imageFile, boolean vImage) {
        // Draws the saved location text (location_watermark_info, or "no location info" when
        // unset) right-aligned at the bottom right, into result itself. With a date/time stamp
        // present, it sits one text line plus 8 dp higher so the two lines do not overlap.
        if (result == null) {
            result = decodeBytes(bytes, true);
            if (result == null) {
                if (activity != null) {
                    try {
                        ToastUtil.makeText(activity, activity.getResources().getString(R.string.failed_to_add_location_watermark)).show();
                    } catch (Exception ignored) {
                    }
                }
            }
            if (result != null) {
                result = applyExifRotation(result, bytes, imageFile);
            }
        }
        if (result == null) return null;

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setTextAlign(Paint.Align.RIGHT);
        p.setColor(0xAAFFFFFF);

        int width = result.getWidth();
        int height = result.getHeight();
        float padding = width < height ? width : height;
        padding /= 288.0f;
        int textSize = (int) (12 * padding + 0.5f);
        p.setTextSize(textSize);
        final int pad = (int) (8 * padding + 0.5f);
        int ypos = height - pad;

        Canvas canvas = new Canvas(result);
        SharedPreferences sharedPreferences;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance());
        String stamp = sharedPreferences.getString("location_watermark_info", "no location info");
        if (vImage) {
            drawStamp(canvas, p, stamp, width - pad, ypos - textSize - SizeUtils.dp2px(8.0f), Alignment.ALIGNMENT_BOTTOM);
        } else {
            drawStamp(canvas, p, stamp, width - pad, ypos, Alignment.ALIGNMENT_BOTTOM);
        }
        return result;
    }

    private void drawStamp(Canvas canvas, Paint p, String stamp, int xpos, int ypos, Alignment align) {
        // Draws stamp at (xpos, ypos) with p's alignment in 0xAAFFFFFF. ALIGNMENT_BOTTOM uses ypos
        // as the baseline. ALIGNMENT_TOP moves the baseline down by the text's height above it
        // plus a pad, so the text's top sits near ypos; ALIGNMENT_CENTRE moves it half that far.
        // The pad is 2 dp: at density 3, (int)(2 * 3 + 0.5) = 6 px.
        float scale;
        if (activity != null) {
            scale = activity.getResources().getDisplayMetrics().density;
        } else {
            scale = CameraApplication.getInstance().getResources().getDisplayMetrics().density;
        }
        p.setStyle(Paint.Style.FILL);
        p.setColor(0xFF000000);
        p.setAlpha(64);
        p.getTextBounds(stamp, 0, stamp.length(), textBounds);
        final int pad = (int) (2 * scale + 0.5f);
        if (p.getTextAlign() == Paint.Align.RIGHT || p.getTextAlign() == Paint.Align.CENTER) {
            float width = p.measureText(stamp);
            if (p.getTextAlign() == Paint.Align.CENTER) width /= 2.0f;
            textBounds.left -= width;
            textBounds.right -= width;
        }
        textBounds.left += xpos - pad;
        textBounds.right += xpos + pad;
        int diff_y = -textBounds.top + pad - 1;
        if (align == Alignment.ALIGNMENT_TOP) {
            int height = (textBounds.bottom - textBounds.top) + pad * 2;
            textBounds.top = ypos - 1;
            textBounds.bottom = textBounds.top + height;
            ypos += diff_y;
        } else if (align == Alignment.ALIGNMENT_CENTRE) {
            int height = (textBounds.bottom - textBounds.top) + pad * 2;
            textBounds.top = (int) (0.5 * (ypos - 1 + (textBounds.top + ypos - pad)));
            textBounds.bottom = textBounds.top + height;
            ypos += (int) (0.5 * diff_y);

        } else {
            textBounds.top += ypos - pad;
            textBounds.bottom += ypos + pad;
        }

        p.setColor(0xAAFFFFFF);
        canvas.drawText(stamp, xpos, ypos, p);
    }

    public final void prepareFrameBitmap() {
        // Must run before captureFrame, and again after the surface size changes, because
        // captureFrame copies a full surface into this bitmap.
        frameBitmap = Bitmap.createBitmap(surfaceWidth, surfaceHeight, Bitmap.Config.ARGB_8888);
    }

    public final Bitmap captureFrame() {
        // GL thread only. Copies offscreen's pixels into the single shared frameBitmap and returns
        // it, so each call overwrites the bitmap returned before. glReadPixels delivers rows
        // bottom-up; flipBitmap reverses them.
        offscreen.bind();
        IntBuffer buffer = IntBuffer.allocate(surfaceWidth * surfaceHeight);
        GLES20.glReadPixels(0, 0, surfaceWidth, surfaceHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        frameBitmap.copyPixelsFromBuffer(IntBuffer.wrap(buffer.array()));
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return frameBitmap;
    }

    public final Bitmap flipBitmap(Bitmap bitmap) {
        // Returns a new, vertically flipped copy using the shared flipMatrix.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flipMatrix, true);
    }

    public final void runOnDraw(Runnable runnable) {
        // Callable from any thread, since it locks runnables. The runnable runs on the GL thread
        // after the next frame is drawn into offscreen, before the frame tasks.
        Command cmd = commandPool.acquire();
        cmd.type = Command.TYPE_RUN_ON_DRAW;
        cmd.payload = runnable;
        cmd.extra = null;
        synchronized (runnables) {
            runnables.add(cmd);
        }
    }

    /**
     * The listener runs on the GL thread once the first frame of each started preview is drawn.
     */
    public final void setOnCameraReadyListener(Runnable listener) {
        cameraReadyListener = listener;
    }

    /**
     * Runs task once the given number of frames more have been drawn: on the GL thread, or posted
     * to target when one is given.
     */
    public final void runAfterFrames(int frames, Runnable task, Handler target) {
        // The due count is taken from drawnFrames now: with drawnFrames at 10 and frames 1, the
        // task is due at 11 and runs at the end of the next frame. frames 0 also waits for the
        // next frame.
        synchronized (frameTasks) {
            frameTasks.add(task);
            frameTaskDue.add(drawnFrames + frames);
            frameTaskTargets.add(target);
        }
    }

    private void runDueFrameTasks() {
        // Counts the frame, then removes due tasks walking backwards so removals do not shift
        // indexes not yet visited; inserting at 0 restores registration order. Tasks run or are
        // posted after the lock is released, so a task may call runAfterFrames for a later frame.
        List<Runnable> due = new ArrayList<>();
        List<Handler> targets = new ArrayList<>();
        synchronized (frameTasks) {
            drawnFrames++;
            for (int i = frameTasks.size() - 1; i >= 0; i--) {
                if (frameTaskDue.get(i) <= drawnFrames) {
                    due.add(0, frameTasks.remove(i));
                    targets.add(0, frameTaskTargets.remove(i));
                    frameTaskDue.remove(i);
                }
            }
        }
        for (int i = 0; i < due.size(); i++) {
            if (targets.get(i) != null) {
                targets.get(i).post(due.get(i));
            } else {
                due.get(i).run();
            }
        }
    }

    public enum Alignment {
        ALIGNMENT_TOP,
        ALIGNMENT_CENTRE,
        ALIGNMENT_BOTTOM
    }

    /**
     * Set on session by the constructor. onTakeSnapshot asks for a preview read-back;
     * onPictureTaken delivers the camera's JPEG bytes.
     */
    public interface PictureCallback {

        void onTakeSnapshot();

        void onPictureTaken(byte[] data);
    }

    /**
     * Receives all JPEG frames of one multi-frame capture, in order.
     */
    public interface BurstCallback {
        void onBurst(List<byte[]> data);
    }

    /**
     * Scans one file: connects on construction, scans once connected, and disconnects when the
     * scan finishes.
     */
    public static final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

        private Context context;

        private String path;

        private MediaScannerConnection connection;

        public MediaScanner(Context context, String path) {
            this.context = context;
            this.path = path;
            connection = new MediaScannerConnection(context, this);
            connection.connect();
        }

        @Override
        public final void onMediaScannerConnected() {
            connection.scanFile(path, null);
        }

        @Override
        public final void onScanCompleted(String path, Uri uri) {
            connection.disconnect();
        }
    }

    /**
     * Decodes one JPEG. An OutOfMemoryError leaves result null, which decodeAll treats as a failed
     * frame.
     */
    static final class DecodeThread extends Thread {
        final BitmapFactory.Options options;
        final byte[] data;

        Bitmap result;

        DecodeThread(BitmapFactory.Options options, byte[] data) {
            this.options = options;
            this.data = data;
        }

        @Override
        public final void run() {
            try {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                result = bitmap;
            } catch (OutOfMemoryError e) {
            }
        }
    }

    /**
     * Pooled unit of GL-thread work. TYPE_PUSH_FRAME_C carries preview bytes in payload and the
     * Camera in extra; TYPE_SET_FILTER carries a MultiPassFilter; the two runnable types carry a
     * Runnable.
     */
    public static final class Command {
        public static final int TYPE_PUSH_FRAME_C = 0;
        static final int TYPE_SET_FILTER = 2;
        static final int TYPE_CALLBACK = 5;
        static final int TYPE_RUN_ON_DRAW = 6;
        int type;
        Object payload;
        Object extra;
    }

}
