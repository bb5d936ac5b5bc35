package com.base.common.util;

/**
 * Held in a field of the camera screen; nothing creates or calls it yet.
 */
public class PreferenceStore {
}
