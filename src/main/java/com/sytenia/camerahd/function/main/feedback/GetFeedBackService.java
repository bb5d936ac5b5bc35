/*
 * Checks the feedback server for replies and passes them on. While bound, a loop posts the uid,
 * product name and last reply time every pollIntervalMs, and broadcasts any reply locally under
 * ACTION_UPDATE. When started instead, it posts once, merges any reply into the CHATDATA.txt
 * history, sets feedbackSent and stops itself. Network work runs on worker threads, and results
 * reach the main-thread Handler as codes 1 (started check) and 2 (poll), with the body passed in
 * the shared response field.
 */
package com.sytenia.camerahd.function.main.feedback;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFeedBackService extends Service {
    /**
     * Fixed once, when this class is first loaded, from productName at that moment; later changes
     * to productName do not change it.
     */
    public static final String ACTION_UPDATE = "feedback.intent.action.UPDATE." + FeedBackCamMoreActivity.productName;
    public JSONObject requestJson;
    public JSONArray itemsJson;
    public List<FeedbackMessage> pendingItems;
    public FeedbackMessage currentItem;
    /**
     * Static flag set after a started check writes new replies into the history file.
     */
    public static boolean feedbackSent;
    public static final String SERVICE_CLASS_NAME = "com.sytenia.camerahd.function.main.feedback.GetFeedBackService";
    public String savedChat;
    public String response;
    public Handler handler;
    /**
     * 600000 ms, i.e. ten minutes, between polls.
     */
    public int pollIntervalMs = 600000;
    private Thread pollThread;
    private SharedPreferences prefs;
    /**
     * Loop guard for pollThread; onUnbind clears it so the loop ends after its current sleep.
     */
    private boolean polling = false;

    @Override
    public IBinder onBind(Intent intent) {
        // A new polling thread is created only while pollThread is null, which onUnbind restores.
        if (pollThread == null) {
            polling = true;
            pollThread = new Thread() {
                @Override
                public void run() {
                    while (polling) {
                        try {
                            // Each pass rereads the stored time, so the request carries the newest
                            // reply time the activity has recorded.
                            prefs = getSharedPreferences("cache", MODE_PRIVATE);
                            // submitting checking request
                            try {
                                requestJson.put("uid", FeedbackUtils.getUid());
                                requestJson.put("product_name", FeedBackCamMoreActivity.productName);
                                requestJson.put("time", prefs.getLong("time", 0));
                            } catch (JSONException e) {
                            }
                            // State 2 makes a successful reply a broadcast rather than a file
                            // update.
                            postRequest(requestJson.toString(), 2);
                            // An InterruptedException from sleep is swallowed, so the loop goes on
                            // while polling is true.
                            sleep(pollIntervalMs);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            };
            pollThread.start();
        }
        // No binder is returned; binding serves only to run onBind and onUnbind.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        itemsJson = new JSONArray();
        requestJson = new JSONObject();
        pendingItems = new ArrayList<FeedbackMessage>();
        currentItem = new FeedbackMessage();
        prefs = getSharedPreferences("cache", MODE_PRIVATE);

        // Fills the request here for the started-check path; the polling loop refreshes the same
        // object on each pass.
        try {
            requestJson.put("uid", FeedbackUtils.getUid());
            requestJson.put("product_name", FeedBackCamMoreActivity.productName);
            requestJson.put("time", prefs.getLong("time", 0));
        } catch (JSONException e) {
        }
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 2:
                            // Poll result: sent to the activity with the text as the data extra;
                            // empty replies are not broadcast.
                            Intent intent = new Intent(ACTION_UPDATE);
                            if (response != null && !response.equals("")) {
                                intent.putExtra("data", response);
                                LocalBroadcastManager.getInstance(GetFeedBackService.this).sendBroadcast(intent);
                            }
                            break;

                        // Started check: no reply stops the service at once; otherwise a worker
                        // merges the replies into the saved history.
                        case 1:
                            if (response == null || response.equals("")) {
                                stopSelf();
                            } else {
                                Thread getFeed = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Locking the service object keeps two merges from
                                        // interleaving their reads and writes of the same file.
                                        synchronized (GetFeedBackService.this) {
                                            FeedbackFileUtil.createFile(FeedbackFileUtil.getFeedbackPath(
                                                    FeedBackCamMoreActivity.productName),
                                                    "CHATDATA.txt");

                                            savedChat = FeedbackFileUtil.readFile(FeedbackFileUtil.getFeedbackPath(
                                                    FeedBackCamMoreActivity.productName),
                                                    "CHATDATA.txt");

                                            if (savedChat != null && !savedChat.equals("")) {
                                                pendingItems.addAll(FeedbackUtils.parseMessages(savedChat));
                                            }
                                            // New replies go before the saved messages, matching
                                            // the activity's newest-first list; e.g. saved [a, b]
                                            // plus replies [c] gives [c, a, b].
                                            pendingItems.addAll(0, FeedbackUtils.parseMessagesWithTime(response));
                                            itemsJson = FeedbackUtils.toJsonArray(pendingItems);
                                            FeedbackFileUtil.writeFile(itemsJson.toString(), FeedbackFileUtil.getFeedbackPath(
                                                    FeedBackCamMoreActivity.productName),
                                                    "CHATDATA.txt");
                                            pendingItems.clear();
                                            feedbackSent = true;
                                            stopSelf();
                                        }
                                    }
                                });
                                getFeed.start();
                            }
                            break;
                    }
                }
            };
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Thread sendFeedBack = new Thread() {
            @Override
            public void run() {
                // State 1 sends the reply into the file-merge branch of the handler.
                postRequest(requestJson.toString(), 1);
            }
        };
        sendFeedBack.start();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Sends data to reply.php and, on HTTP 200, stores the body's last line in response and posts
     * state to the handler. For example, a two-line body keeps only the second line. Every path
     * returns false, so callers learn the outcome only from the handler message. IOExceptions are
     * swallowed, so a failed poll just waits for the next round.
     */
    public final boolean postRequest(String data, int state) {
        try {
            URL url = new URL(FeedbackUtils.getServerUrl(this) + "reply.php");
            HttpURLConnection urlConnection = (HttpURLConnection) url
                    .openConnection();
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("Charset", "utf-8");
            urlConnection.connect();
            OutputStream os = urlConnection.getOutputStream();
            byte[] temp = data.getBytes();
            os.write(temp);
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = urlConnection.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                response = "";
                String line = null;
                String resultLine = "";
                while ((line = br.readLine()) != null) {
                    resultLine = line;
                }
                response = resultLine;
                is.close();
                os.close();
                urlConnection.disconnect();
                Message msg = new Message();
                msg.what = state;
                handler.sendMessage(msg);
            } else {
                return false;
            }
        } catch (IOException ex) {
        }
        return false;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Ends the loop after its current sleep and lets a later bind create a new thread.
        polling = false;
        pollThread = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        itemsJson = null;
        currentItem = null;
        pendingItems = null;
        response = null;
    }
}
