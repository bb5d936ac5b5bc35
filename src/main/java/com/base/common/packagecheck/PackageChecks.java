/*
 * Static predicates that each compare a package name for exact equality against one fixed string,
 * used to choose per-app variants.
 */
package com.base.common.packagecheck;

public final class PackageChecks {

    private static String defaultPackage = "com.camera.x";

    /**
     * Each method calls equals on the argument, so a null packageName throws NullPointerException.
     */
    public static boolean isDefaultPackage(final String packageName) {
        return packageName.equals(defaultPackage);
    }

    public static boolean isMiSelfieS10(final String packageName) {
        return packageName.equals("com.camerahd.camerax");
    }

    public static boolean isS20Camera(final String packageName) {
        return packageName.equals("com.sytenia.camerahd");
    }

    public static boolean isPhonexOsCamera(final String packageName) {
        return packageName.equals("com.selfieforphonex.oscamera");
    }

    /**
     * isPhonexOsCamera and its Backup, Alt and Copy variants all match the same string, so they
     * return identical results.
     */
    public static boolean isPhonexOsCameraBackup(final String packageName) {
        return packageName.equals("com.selfieforphonex.oscamera");
    }

    public static boolean isPhonexOsCameraAlt(final String packageName) {
        return packageName.equals("com.selfieforphonex.oscamera");
    }

    public static boolean isPhonexOsCameraCopy(final String packageName) {
        return packageName.equals("com.selfieforphonex.oscamera");
    }

}
