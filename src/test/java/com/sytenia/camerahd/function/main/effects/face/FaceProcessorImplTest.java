/*
 * Feeds drawn NV21 frames to FaceProcessorImpl, with ShadowFaceDetector standing in for the
 * platform face finder, and checks how many faces are reported and where the eye points land. Each
 * detect call builds a processor, sets the device orientation, starts detection and hands in one
 * 320x240 frame. It then waits for onComplete and asks detectFaces to place the points in a
 * 640x480 view before releasing the processor.
 */
package com.sytenia.camerahd.function.main.effects.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.sytenia.camerahd.function.main.constant.Rotation;
import com.sytenia.camerahd.function.main.effects.FaceProcessor;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowFaceDetector.class)
public class FaceProcessorImplTest {
    private static final int W = 320, H = 240;

    // An NV21 camera frame: grey background, a light face, and when asked two dark eyes at
    // (140, 100) and (180, 100).
    private static byte[] frame(boolean face) {
        // Every byte starts at 128, which leaves the chroma plane after the W*H luma bytes a
        // neutral grey.
        byte[] nv21 = new byte[W * H * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                int luma = 120;
                // The face is an ellipse around (160, 120) with half-axes 60 and 80. Inside it the
                // luma is 180, and within 6 pixels of either eye centre it is 20, below the
                // shadow's darkness limit of 60.
                if (face && Math.pow((x - 160) / 60.0, 2) + Math.pow((y - 120) / 80.0, 2) < 1) {
                    luma = Math.hypot(x - 140, y - 100) < 6 || Math.hypot(x - 180, y - 100) < 6 ? 20 : 180;
                }
                nv21[y * W + x] = (byte) luma;
            }
        }
        return nv21;
    }

    private static PointF[][] points() {
        // Five face slots of 106 points each are allocated up front for detectFaces to write into.
        PointF[][] points = new PointF[5][106];
        for (PointF[] face : points) {
            for (int i = 0; i < face.length; i++) {
                face[i] = new PointF();
            }
        }
        return points;
    }

    private static int detect(byte[] nv21, Rotation rotation, boolean flip, int orientation, PointF[][] points) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        FaceProcessorImpl processor = new FaceProcessorImpl(new FaceProcessor.ProcessorCallback() {
            @Override
            public void onComplete() {
                done.countDown();
            }
        });
        processor.setOrientation(orientation);
        processor.startDetection();
        processor.processFrame(W, H, rotation, flip, nv21);
        // The latch holds the test until onComplete is called, for up to ten seconds; a timeout
        // fails the assert.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        int count = processor.detectFaces(points, 640, 480, 0);
        processor.release();
        return count;
    }

    private static void assertAt(float x, float y, PointF p) {
        assertEquals(x, p.x, 4);
        assertEquals(y, p.y, 4);
    }

    @Test
    public void aFaceDrawnInTheFrameIsFoundWithItsEyesAndNoneInAnEmptyFrame() throws Exception {
        PointF[][] points = points();
        assertEquals(1, detect(frame(true), Rotation.NORMAL, false, 0, points));
        // The 320x240 frame scales by two to 640x480. Eyes at (140, 100) and (180, 100) should
        // land at (280, 200) and (360, 200) within 4 pixels, with their mid-point at (320, 200).
        assertAt(280, 200, points[0][FaceProcessorImpl.LEFT_EYE]);
        assertAt(360, 200, points[0][FaceProcessorImpl.RIGHT_EYE]);
        assertAt(320, 200, points[0][FaceProcessorImpl.EYES_MID]);

        assertEquals(0, detect(frame(false), Rotation.NORMAL, false, 0, points()));
    }

    @Test
    public void aTurnedMirroredFrameSeenFromASidewaysPhoneGivesPointsAsPreviewed() throws Exception {
        // Turned 90 degrees and mirrored, the eyes stand one above the other in the preview; the
        // phone held a quarter turn round makes the face upright for the detector.
        PointF[][] points = points();
        // With orientation 0 the stacked eyes fail the shadow's side-by-side test, so no face is
        // found.
        assertEquals(0, detect(frame(true), Rotation.ROTATION_90, true, 0, points));
        assertEquals(1, detect(frame(true), Rotation.ROTATION_90, true, 90, points));
        // Frame y 100 of 240 becomes 5/12 of the 640 width, about 266.7. Frame x 140 and 180 of
        // 320 become 7/16 and 9/16 of 480, which are 210 and 270, and the mirrored turn puts
        // LEFT_EYE at 270.
        assertAt(640 * 5 / 12f, 480 * 9 / 16f, points[0][FaceProcessorImpl.LEFT_EYE]);
        assertAt(640 * 5 / 12f, 480 * 7 / 16f, points[0][FaceProcessorImpl.RIGHT_EYE]);
        assertAt(640 * 5 / 12f, 240, points[0][FaceProcessorImpl.EYES_MID]);
    }
}
