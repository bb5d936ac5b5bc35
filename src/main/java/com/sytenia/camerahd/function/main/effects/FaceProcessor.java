/*
 * Declares a face-tracking backend: face detection into a per-face PointF array, frame processing
 * of raw bytes with rotation and flip, orientation updates, start and stop, and release.
 */
package com.sytenia.camerahd.function.main.effects;

import android.graphics.PointF;

import com.sytenia.camerahd.function.main.constant.Rotation;

public interface FaceProcessor
{
    int detectFaces(PointF[][] facePoints, int width, int height, int orientation);
    
    void processFrame(int width, int height, Rotation rotation, boolean flip, byte[] data);
    
    void release();
    
    void setOrientation(int orientation);
    
    void startDetection();
    
    void stopDetection();
    
    public interface ProcessorCallback
    {
        void onComplete();
    }
}
