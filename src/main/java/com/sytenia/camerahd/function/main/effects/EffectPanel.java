package com.sytenia.camerahd.function.main.effects;

/**
 * Declared by the camera screen as a field that nothing creates or calls yet.
 */
public final class EffectPanel {
}
