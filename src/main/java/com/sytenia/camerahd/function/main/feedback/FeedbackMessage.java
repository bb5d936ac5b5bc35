package com.sytenia.camerahd.function.main.feedback;

/**
 * One entry of the feedback history: a message the user sent (source 0) or a reply from the
 * server (source 1).
 */
public class FeedbackMessage {
    public String time;
    public String content;
    public int source;
    public boolean read;
    /**
     * Epoch milliseconds; for replies, time holds this value formatted.
     */
    public long timeMillis;
}
