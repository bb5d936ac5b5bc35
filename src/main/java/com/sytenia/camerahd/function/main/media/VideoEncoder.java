package com.sytenia.camerahd.function.main.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGLContext;
import android.preference.PreferenceManager;

import com.sytenia.camerahd.function.main.recorder.RecordSurface;
import com.sytenia.camerahd.function.main.ui.CameraApplication;

import java.io.IOException;

/**
 * H.264 encoder fed through an EGL input surface: prepare() makes the codec's input surface and
 * hands it to the renderer as a RecordSurface, which draws each preview frame onto it (mirrored
 * when asked). The size is the video size picked for the camera in use, upright.
 */
public class VideoEncoder extends MediaEncoder {
    private static final String MIME = "video/avc";
    private static final int FRAME_RATE = 30;
    /**
     * For the default 720×1280 at 30 fps: 0.25 × 30 × 720 × 1280 = 6,912,000 bit/s; UHD gives
     * 62,208,000.
     */
    private static final float BITS_PER_PIXEL = 0.25f;

    private final boolean mirror;
    public RecordSurface recordSurface;

    /**
     * sharedContext is the renderer's; the recording thread gets it again with the surface hand-over.
     */
    public VideoEncoder(MediaMuxerWrapper wrapper, EGLContext sharedContext, boolean mirror) {
        super(wrapper);
        this.mirror = mirror;
    }

    @Override
    public void prepare() throws IOException {
        int[] size = videoSize(mirror);
        MediaFormat format = MediaFormat.createVideoFormat(MIME, size[0], size[1]);
        // Frames come from the input surface, not from queued buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, (int) (BITS_PER_PIXEL * FRAME_RATE * size[0] * size[1]));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        // One key frame every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec = MediaCodec.createEncoderByType(MIME);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The input surface has to be made after configure and before start.
        recordSurface = new RecordSurface(codec.createInputSurface(), size[0], size[1], mirror, this);
        codec.start();
    }

    @Override
    protected void endInput() {
        // With surface input, the end of stream is signalled here rather than through a flagged
        // buffer.
        codec.signalEndOfInputStream();
    }

    @Override
    protected void release() {
        // The surface goes first: it detaches from the renderer and asks its drawing thread to
        // stop before the codec is released.
        if (recordSurface != null) {
            recordSurface.release();
        }
        super.release();
    }

    /**
     * Width and height (portrait) of the video size stored for the front (mirrored) or rear camera:
     * video_size_vga, _hd (the default), _fhd, _1_1 or _uhd.
     */
    static int[] videoSize(boolean front) {
        String size = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getAppContext())
                .getString(front ? "front_camera_video_size" : "rear_camera_video_size", "video_size_hd");
        // Any value not listed, including a missing one, gives 720×1280; the width always comes
        // first and is the smaller side, except for the square size.
        switch (size) {
            case "video_size_vga":
                return new int[]{480, 640};
            case "video_size_fhd":
                return new int[]{1080, 1920};
            case "video_size_1_1":
                return new int[]{1080, 1080};
            case "video_size_uhd":
                return new int[]{2160, 3840};
            default:
                return new int[]{720, 1280};
        }
    }
}
