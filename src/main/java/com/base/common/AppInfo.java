package com.base.common;

/**
 * An app found on the device that the share buttons can send to.
 */
public class AppInfo {
    public String packageName;

    /**
     * Only the package name is kept; the share buttons address the app by it.
     */
    public AppInfo(String packageName) {
        this.packageName = packageName;
    }
}
