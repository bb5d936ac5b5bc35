/*
 * An empty final class; EffectInstaller holds one instance in a static field.
 */
package com.sytenia.camerahd.function.main.effects.base;

public final class Placeholder {
}
