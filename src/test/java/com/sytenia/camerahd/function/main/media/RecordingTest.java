/*
 * End-to-end tests of the recording pipeline: MediaMuxerWrapper with its VideoEncoder and
 * AudioEncoder. They run on shadow MediaCodec encoders that copy input to output, and on a shadow
 * AudioRecord that fills every read with SOUND. Since no codec changes the bytes, tests compare
 * the written file byte for byte with SOUND or with zeros. Cases covered: pause and resume, a
 * microphone that cannot be set up, timestamps across a pause, and the recording thread taking the
 * renderer's EGL context and texture. Static shadow state is cleared after each test.
 */
package com.sytenia.camerahd.function.main.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.media.AudioRecord;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.view.Surface;

import com.sytenia.camerahd.function.main.filter.render2.GlesRecorder;
import com.sytenia.camerahd.function.main.filters.FilterPanel;
import com.sytenia.camerahd.function.main.recorder.FilterEventSource;
import com.sytenia.camerahd.function.main.recorder.RecordSurface;
import com.sytenia.camerahd.function.main.recorder.SurfaceSource;
import com.sytenia.camerahd.function.main.recorder.VideoRecorderPair;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlesRecorder.class)
public class RecordingTest {
    /**
     * The marker byte for every microphone read; the file checks expect nothing else.
     */
    private static final byte SOUND = 0x5a;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // The stand-in encoders pass their input through unchanged.
        ShadowMediaCodec.CodecConfig.Codec copy = new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
                out.put(in);
            }
        };
        // Input and output buffers of 4096 bytes each, enough for AudioEncoder's 2048-byte chunks.
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(4096, 4096, copy));
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(4096, 4096, copy));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean isBlocking) {
                // Absolute puts leave the buffer's position untouched, so the capture loop's own
                // position and limit handling decides what is queued.
                for (int i = 0; i < size; i++) {
                    buffer.put(i, SOUND);
                }
                try {
                    // The 5 ms pause per read paces the capture loop so it does not flood the
                    // codec.
                    Thread.sleep(5);
                } catch (InterruptedException ignored) {
                }
                return size;
            }
        });
    }

    @After
    public void tearDown() {
        // Listener, microphone source and codecs are static, so they would leak into the next test
        // if not cleared.
        SurfaceSource.setListener(null);
        ShadowAudioRecord.clearSource();
        ShadowMediaCodec.clearCodecs();
    }

    private static void growsTo(File file, long length) throws InterruptedException {
        // Polls for at most 500 × 10 ms = 5 s and returns quietly on timeout; the caller's later
        // asserts catch a file that never grew.
        for (int i = 0; i < 500 && file.length() < length; i++) {
            Thread.sleep(10);
        }
    }

    /** Both encoders on one file, started as CameraController starts them, and a first frame. */
    private static MediaMuxerWrapper startRecording(File file) throws Exception {
        // The encoders' constructors attach them to the wrapper, which is why the wrapper's fields
        // are used right after.
        MediaMuxerWrapper wrapper = new MediaMuxerWrapper(file.getPath());
        new VideoEncoder(wrapper, null, false);
        new AudioEncoder(wrapper, null);
        wrapper.videoEncoder.prepare();
        wrapper.audioEncoder.prepare();
        wrapper.videoEncoder.startRecording();
        wrapper.audioEncoder.startRecording();
        // The first frame gives the video track; with both tracks the muxer starts.
        assertTrue(wrapper.videoEncoder.frameAvailableSoon());
        return wrapper;
    }

    @Test
    public void theEncodersWriteTheMicrophoneThroughTheMuxerIntoTheFileExceptWhilePaused() throws Exception {
        File file = new File(folder.getRoot(), "VID.mp4");
        MediaMuxerWrapper wrapper = startRecording(file);
        // Stopping and pausing go through the pair; its secondary recorder is the one paused
        // below.
        VideoRecorderPair pair = new VideoRecorderPair(wrapper);
        growsTo(file, 4096);
        assertTrue(wrapper.recording);

        // Paused, the sound is dropped; resumed, it is written again.
        pair.secondaryRecorder.pause();
        // Gives chunks queued before the pause time to reach the file before its length is taken.
        Thread.sleep(100);
        long paused = file.length();
        Thread.sleep(200);
        // Over 200 ms of pause, about 40 reads at 5 ms each, the file must not grow by a byte.
        assertEquals(paused, file.length());
        pair.secondaryRecorder.resume();
        // After resuming, the file has to grow by at least one more 4096-byte step.
        growsTo(file, paused + 4096);

        pair.stop();
        assertFalse(wrapper.recording);

        byte[] written = Files.readAllBytes(file.toPath());
        assertTrue(written.length >= paused + 4096);
        byte[] sound = new byte[written.length];
        Arrays.fill(sound, SOUND);
        // The whole file must equal a SOUND-filled array of its own length.
        assertTrue(Arrays.equals(sound, written));
        // After the stop, the audio encoder refuses further frames.
        assertFalse(wrapper.audioEncoder.frameAvailableSoon());
    }

    /** A microphone another app holds: the recorder cannot be set up. */
    @Implements(AudioRecord.class)
    public static class BusyMicrophone {
        @Implementation
        protected int getState() {
            return AudioRecord.STATE_UNINITIALIZED;
        }
    }

    @Test
    @Config(shadows = BusyMicrophone.class)
    public void withoutTheMicrophoneTheVideoIsStillWrittenWithASilentTrack() throws Exception {
        File file = new File(folder.getRoot(), "VID.mp4");
        MediaMuxerWrapper wrapper = startRecording(file);
        growsTo(file, 4096);
        new VideoRecorderPair(wrapper).stop();

        byte[] written = Files.readAllBytes(file.toPath());
        assertTrue(written.length >= 4096);
        // The silent track is all zeros: the file equals a fresh zero array of the same length.
        assertTrue(Arrays.equals(new byte[written.length], written));
    }

    @Test
    public void afterAPauseTheTimestampsGoOnFromWhereItBegan() throws Exception {
        // The encoder is neither prepared nor started; the test only exercises the pause clock
        // behind ptsUs.
        MediaEncoder encoder = new AudioEncoder(new MediaMuxerWrapper(new File(folder.getRoot(), "a.mp4").getPath()), null);
        encoder.pause();
        long atPause = encoder.ptsUs();
        Thread.sleep(100);
        // The microphone's thread goes on asking for timestamps while paused
        assertEquals(atPause, encoder.ptsUs());
        encoder.resume();
        Thread.sleep(20);
        long resumed = encoder.ptsUs();
        assertTrue(resumed > atPause);
        // Resumed 20 ms later, the timestamp should be about atPause + 20000 µs. The 100 ms spent
        // paused must not count, and the 80000 µs bound leaves room for scheduling.
        assertTrue(resumed < atPause + 80000);
    }

    @Test
    public void theRecordingThreadTakesTheRenderersContextAndDrawsItsTextureEachFrame() throws Exception {
        // A one-element array lets the anonymous listener hand the attached surface back to the
        // test.
        final RecordSurface[] attached = new RecordSurface[1];
        SurfaceSource.setListener(new SurfaceSource.Listener() {
            @Override
            public void onAttached(SurfaceSource source) {
                attached[0] = (RecordSurface) source;
            }

            @Override
            public void onDetached(SurfaceSource source) {
                attached[0] = null;
            }
        });
        MediaMuxerWrapper wrapper = new MediaMuxerWrapper(new File(folder.getRoot(), "v.mp4").getPath());
        VideoEncoder encoder = new VideoEncoder(wrapper, null, true);
        encoder.prepare();
        // prepare with true as the third argument attaches the encoder's record surface, which the
        // listener captures.
        assertSame(encoder.recordSurface, attached[0]);
        // Before any context is handed over, the event source has nothing to draw and returns
        // false.
        assertFalse(encoder.recordSurface.eventSource.draw());

        // The renderer's side of the hand-over, as GLRender.setRecordSurface does it.
        FilterEventSource source = attached[0].eventSource;
        source.filterPanel = new FilterPanel(RuntimeEnvironment.getApplication());
        EGLContext context = EGL14.eglCreateContext(EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY), null,
                EGL14.EGL_NO_CONTEXT, new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        // Fields are set under the source's lock. Raising requestSetEglContext and notifying wakes
        // the recording thread, and the wait, at most 5 s, lets it take the context.
        synchronized (source.sync) {
            source.sharedContext = context;
            source.textureId = 42;
            source.surface = new Surface(new SurfaceTexture(1));
            source.requestSetEglContext = true;
            source.isRecordable = true;
            source.sync.notifyAll();
            source.sync.wait(5000);
        }
        // The recording thread clears the flag once it has taken the context.
        assertFalse(source.requestSetEglContext);
        attached[0].update();
        // Polls for up to 1 s until the GlesRecorder shadow records a texture on unit 0; it should
        // be 42, the id handed over.
        for (int i = 0; i < 100 && GlesRecorder.unitTextures.get(0) == null; i++) {
            Thread.sleep(10);
        }
        assertEquals(Integer.valueOf(42), GlesRecorder.unitTextures.get(0));

        encoder.startRecording();
        // Stopping detaches the record surface, so the listener clears attached[0].
        new VideoRecorderPair(wrapper).stop();
        assertEquals(null, attached[0]);
    }
}
