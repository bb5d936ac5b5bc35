package com.sytenia.camerahd.function.main.util;

import static org.junit.Assert.assertArrayEquals;

import com.sytenia.camerahd.function.main.constant.Rotation;

import org.junit.Test;

public class TextureCoordsTest {

    @Test
    public void eachRotationTurnsTheCornersAndFlipsMirrorThem() {
        // corners: top left, bottom left, top right, bottom right
        assertArrayEquals(new float[]{0, 1, 0, 0, 1, 1, 1, 0}, TextureCoords.forRotation(Rotation.NORMAL, false, false), 0);
        assertArrayEquals(new float[]{0, 0, 1, 0, 0, 1, 1, 1}, TextureCoords.forRotation(Rotation.ROTATION_90, false, false), 0);
        assertArrayEquals(new float[]{1, 0, 1, 1, 0, 0, 0, 1}, TextureCoords.forRotation(Rotation.ROTATION_180, false, false), 0);
        assertArrayEquals(new float[]{1, 1, 0, 1, 1, 0, 0, 0}, TextureCoords.forRotation(Rotation.ROTATION_270, false, false), 0);
        // The first flag mirrors x (0 and 1 swap). The second flag mirrors y.
        assertArrayEquals(new float[]{1, 1, 1, 0, 0, 1, 0, 0}, TextureCoords.forRotation(Rotation.NORMAL, true, false), 0);
        assertArrayEquals(new float[]{0, 0, 0, 1, 1, 0, 1, 1}, TextureCoords.forRotation(Rotation.NORMAL, false, true), 0);
        // Both flips together equal a half turn, so 90 flipped both ways gives the 270 table.
        assertArrayEquals(new float[]{1, 1, 0, 1, 1, 0, 0, 0}, TextureCoords.forRotation(Rotation.ROTATION_90, true, true), 0);
        // a flipped lookup leaves the shared table as it was
        assertArrayEquals(new float[]{0, 1, 0, 0, 1, 1, 1, 0}, TextureCoords.NORMAL_COORDS, 0);
    }
}
