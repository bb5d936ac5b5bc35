/*
 * Runs as a task against the renderer's CameraSession. It toggles render.frontCamera, which is
 * both the stored state and the input used to open the new camera.
 */
package com.sytenia.camerahd.function.main.glessential;

import com.sytenia.camerahd.function.main.camera.CameraSession;

/**
 * Switches the renderer's camera to the other facing: closes the open camera, opens the other one
 * on the same texture and sets the texture rotation for it (the rear camera is flipped
 * vertically, the front camera is not).
 */
public final class CameraSwitchRunnable implements Runnable {
    private final GLRender render;

    public CameraSwitchRunnable(GLRender render) {
        this.render = render;
    }

    @Override
    public final void run() {
        CameraSession session = render.session;
        // The preview stops before the camera closes. frontCamera is flipped before setFrontCamera
        // is called, so the session opens the opposite camera.
        session.stopPreview();
        session.closeCamera();
        render.frontCamera = !render.frontCamera;
        session.setFrontCamera(render.frontCamera);
        session.startPreview();
        // Passes the new facing twice: once as the front flag and once, negated, as the vertical
        // flip.
        render.setDisplayRotation(session.displayRotation, render.frontCamera, !render.frontCamera);
    }
}
