package com.lzy.okgo.model;

/**
 * Stand-in for the OkGo download helper's progress (OkGo is not served by any registry here):
 * bytes received so far and the total the server announced (-1 when it announced none).
 */
public final class Progress {
    public long currentSize;
    public long totalSize;
}
