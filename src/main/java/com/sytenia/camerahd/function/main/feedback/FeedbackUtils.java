package com.sytenia.camerahd.function.main.feedback;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;

import com.sytenia.camerahd.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the feedback screen and GetFeedBackService: the device id, the network check, the
 * feedback server's address, and the history and reply formats.
 */
public class FeedbackUtils {

    /**
     * The same id on every run on one device, made from its build fields.
     */
    public static String getUid() {
        // Two int hash codes, sign-extended, make the two long halves of the UUID: the joined
        // build fields give the high half, the fingerprint the low half. A system update that
        // changes the fingerprint changes the id.
        return new UUID((Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL
                + Build.PRODUCT).hashCode(), Build.FINGERPRINT.hashCode()).toString();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // There is no active network info when there is no network.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Folder of the feedback server's pages: the default preference "feedback_server", else
     * R.string.feedback_server.
     */
    public static String getServerUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("feedback_server", context.getString(R.string.feedback_server));
    }

    /**
     * Reads the history that toJsonArray wrote to CHATDATA.txt.
     */
    public static List<FeedbackMessage> parseMessages(String data) {
        List<FeedbackMessage> list = new ArrayList<FeedbackMessage>();
        try {
            // Malformed data stops the loop but keeps the entries read before it. Unparsable text
            // gives an empty list.
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                FeedbackMessage item = new FeedbackMessage();
                // Missing fields fall back to "", 0 and false.
                item.time = json.optString("time");
                item.content = json.optString("content");
                item.source = json.optInt("source");
                item.read = json.optBoolean("read");
                item.timeMillis = json.optLong("timeMillis");
                list.add(item);
            }
        } catch (JSONException e) {
        }
        return list;
    }

    /**
     * Reads the answer of reply.php: a JSON array of {"content", "time"}, time in milliseconds.
     * Replies come in with source 1, unread.
     */
    public static List<FeedbackMessage> parseMessagesWithTime(String data) {
        List<FeedbackMessage> list = new ArrayList<FeedbackMessage>();
        // Uses the device's default time zone and locale. A new formatter is made on each call
        // because SimpleDateFormat is not thread-safe.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                FeedbackMessage item = new FeedbackMessage();
                item.content = json.optString("content");
                // A missing time gives 0, which formats as the epoch in the local zone.
                item.timeMillis = json.optLong("time");
                item.time = dateFormat.format(new Date(item.timeMillis));
                item.source = 1;
                item.read = false;
                list.add(item);
            }
        } catch (JSONException e) {
        }
        return list;
    }

    /**
     * These names must stay in step with parseMessages. A null time or content leaves its key out,
     * and it reads back as "".
     */
    public static JSONArray toJsonArray(List<FeedbackMessage> items) {
        JSONArray array = new JSONArray();
        try {
            for (FeedbackMessage item : items) {
                JSONObject json = new JSONObject();
                json.put("time", item.time);
                json.put("content", item.content);
                json.put("source", item.source);
                json.put("read", item.read);
                json.put("timeMillis", item.timeMillis);
                array.put(json);
            }
        } catch (JSONException e) {
        }
        return array;
    }
}
