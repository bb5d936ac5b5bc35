package com.sytenia.camerahd.function.main.feedback;

/**
 * The feedback being sent, with the device and product fields posted beside the text.
 */
public class FeedbackMessage2 {
    /**
     * All fields are strings, version code included, and unset fields stay null.
     */
    public String uid;
    public String content;
    public String email;
    public String phoneModel;
    public String androidVersion;
    public String country;
    public String operator;
    public String image;
    public String screenshot;
    public String productName;
    public String productVersion;
    public String productVersionCode;
}
