/*
 * Shows a feedback screen where the user types a message, optionally an email and a picked image,
 * and sends it as JSON over HTTP on a background thread. Results come back to the main thread
 * through the Handler as codes 100 (sent), 200 (failed) and 300 (saved history read). Those codes
 * update the list, the draft kept in the "cache" preferences and the input fields. The message
 * history lives in items: it is loaded from CHATDATA.txt at creation and written back in onStop.
 * While started, the activity binds GetFeedBackService and listens for its local update
 * broadcasts, which add server replies at the top.
 */
package com.sytenia.camerahd.function.main.feedback;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.common.toast.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.ui.CameraApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackCamMoreActivity extends AppCompatActivity implements View.OnClickListener {
    public static boolean needRefresh = true;
    /**
     * Static, so it is shared with GetFeedBackService, which uses it in requests and file paths.
     * It is replaced from the launch intent only for the matching action, and becomes null if that
     * extra is absent.
     */
    public static String productName = "Camera";

    public String productVersion;

    public String productVersionCode;

    public int statusBarColor;

    private final String feedbackUrl = "http://127.0.0.1:8000/web_feedback_wallpaper/feedback/insertdb_back.php";
    private ImageView backImage, imagePreview;
    private ImageButton backButton;
    private RelativeLayout addImageLayout;
    TextView imageNameView;
    private Button submitButton;
    EditText messageEdit;
    /**
     * Messages shown by the adapter, newest first: sent messages and server replies are inserted
     * at index 0, while saved history is appended.
     */
    List<FeedbackMessage> items;
    MessageListAdapter adapter;
    private EditText addressEdit;
    private ListView listView;
    FeedbackMessage latestItem;
    /**
     * JSON snapshot of items built in onStop for the file write; the writer thread sets it back to
     * null afterwards.
     */
    private JSONArray chatArray;
    /**
     * Raw text read from CHATDATA.txt by the loader thread and parsed on the main thread when code
     * 300 arrives.
     */
    String savedChat;
    private SharedPreferences prefs;
    /**
     * Single editor for the "cache" preferences: content_cache holds the unsent draft and time
     * holds the newest reply time.
     */
    SharedPreferences.Editor prefsEditor;
    ProgressDialog progressDialog;
    /**
     * The one outgoing record: device and product fields are filled once in onCreate, while
     * content, email and image are filled on each submit.
     */
    private FeedbackMessage2 currentFeedback;
    String content;
    private String contactAddress, imageName;
    /**
     * Holds currentFeedback only while a send thread runs; that thread clears it in finally.
     */
    private List<FeedbackMessage2> pendingList;
    /**
     * Bitmap picked in onActivityResult; it is compressed and encoded at submit time and recycled
     * in onDestroy.
     */
    private Bitmap screenshot;
    private TelephonyManager telephonyManager;
    /**
     * Created on the main thread in onCreate, so worker threads post their results through it
     * before any view is touched.
     */
    Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity_main);
        Intent intent = getIntent();

        // The extras are read only when the action string matches; otherwise productName keeps
        // its earlier value.
        if ("feedback.intent.openactivity".equals(intent.getAction())) {
            productName = intent.getStringExtra("product_name");
            productVersion = intent.getStringExtra("product_version");
            productVersionCode = intent.getStringExtra("product_version_code");
            statusBarColor = intent.getIntExtra("status_bar_color", getResources().getColor(R.color.feedback_title_color));
        }
        backButton = (ImageButton) findViewById(R.id.back);
        backImage = (ImageView) findViewById(R.id.back);
        messageEdit = (EditText) findViewById(R.id.feedback_et_message);
        addressEdit = (EditText) findViewById(R.id.feedback_et_address);
        imageNameView = (TextView) findViewById(R.id.feedback_tv_image_name);
        submitButton = (Button) findViewById(R.id.feedback_btn_submit);
        addImageLayout = (RelativeLayout) findViewById(R.id.feedback_rl_addimage);
        listView = (ListView) findViewById(R.id.feedback_lv_message);
        imagePreview = (ImageView) findViewById(R.id.image);

        backButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
        progressDialog = new ProgressDialog(FeedBackCamMoreActivity.this);
        progressDialog.setTitle("");
        progressDialog.setMessage(getResources().getString(R.string.feedback_sending));
        progressDialog.setCancelable(false);

        // The watcher is added before the cached draft is restored, so restoring text also sets
        // the submit button state.
        messageEdit.addTextChangedListener(textWatcher);
        addImageLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        pendingList = new ArrayList<FeedbackMessage2>();
        currentFeedback = new FeedbackMessage2();
        items = new ArrayList<FeedbackMessage>();
        prefs = getSharedPreferences("cache", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Restores a draft saved when a send failed or there was no network; it is empty if none
        // was saved.
        messageEdit.setText(prefs.getString("content_cache", ""));
        FeedBackCamMoreActivity.needRefresh = true;
        if (chatArray == null) {
            chatArray = new JSONArray();
        }

        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        currentFeedback.uid = FeedbackUtils.getUid();
        currentFeedback.phoneModel = Build.MODEL;
        currentFeedback.androidVersion = Build.VERSION.RELEASE;
        currentFeedback.country = telephonyManager.getNetworkCountryIso();
        currentFeedback.operator = telephonyManager.getNetworkOperatorName();
        currentFeedback.productName = productName;
        currentFeedback.productVersion = productVersion;
        currentFeedback.productVersionCode = productVersionCode;
        // Replaces the version values taken from the intent with fixed ones before any send.
        try {
            synchronized (FeedBackCamMoreActivity.class) {
                currentFeedback.productVersion = "3.6";
                currentFeedback.productVersionCode = "29";
            }
        } catch (Exception e) {
        }
        if (handler == null) {
            handler = new Handler() {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // Send succeeded: the sent text becomes a local message (source 0, already
                        // read) at the top, stamped with the current time. Then the draft cache,
                        // the attached image fields and the inputs are cleared, so the next send
                        // starts empty.
                        case 100:
                            progressDialog.cancel();
                            try {
                                ToastUtil.makeText(FeedBackCamMoreActivity.this, getResources().getString(R.string.feedback_succeed)).show();
                            } catch (Exception e) {
                            }
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            latestItem = new FeedbackMessage();
                            latestItem.time = dateFormat.format(new Date());
                            latestItem.content = content;
                            latestItem.source = 0;
                            latestItem.read = true;
                            items.add(0, latestItem);
                            prefsEditor.putString("content_cache", "");
                            prefsEditor.apply();
                            currentFeedback.image = null;
                            currentFeedback.screenshot = null;
                            screenshot = null;
                            messageEdit.setText("");
                            imageNameView.setText("");
                            adapter.notifyDataSetChanged();
                            break;
                        // Send failed: the text is kept as the draft, so it reappears the next
                        // time the screen opens.
                        case 200:
                            progressDialog.cancel();
                            try {
                                ToastUtil.makeText(FeedBackCamMoreActivity.this, getResources().getString(R.string.feedback_fail)).show();
                            } catch (Exception e) {
                            }
                            prefsEditor.putString("content_cache", content);
                            prefsEditor.apply();
                            break;
                        // Saved history is appended after any entries already present, such as
                        // replies that arrived by broadcast first.
                        case 300:
                            if (savedChat != null && !savedChat.equals("")) {
                                items.addAll(FeedbackUtils.parseMessages(savedChat));
                            }
                            adapter.notifyDataSetChanged();
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
        }

        // Calls createFile before readFile off the main thread, then posts code 300 so parsing and
        // list updates happen on the main thread.
        Thread readSavedItems = new Thread() {
            @Override
            public synchronized void run() {
                FeedbackFileUtil.createFile(FeedbackFileUtil.getFeedbackPath(productName), "CHATDATA.txt");
                savedChat = FeedbackFileUtil.readFile(FeedbackFileUtil.getFeedbackPath(productName), "CHATDATA.txt");
                Message msg = new Message();
                msg.what = 300;
                handler.sendMessage(msg);
            }
        };
        readSavedItems.start();
        // Code 300 is handled on the main thread only after onCreate returns, so the adapter
        // assigned here exists by then.
        adapter = new MessageListAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list marks every message read; returning false lets the list still
                // handle scrolling and clicks.
                for (int i = 0; i < items.size(); i++) {
                    FeedbackMessage item = items.get(i);
                    item.read = true;
                }
                adapter.notifyDataSetChanged();
                FeedBackCamMoreActivity.needRefresh = true;
                return false;
            }
        });
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE creates the service if needed, and its onBind starts the polling loop;
        // the unbind in onStop ends it.
        Intent startIntent = new Intent(FeedBackCamMoreActivity.this, GetFeedBackService.class);
        bindService(startIntent, serviceConnection, BIND_AUTO_CREATE);
        IntentFilter updateFilter = new IntentFilter();
        updateFilter.addAction(GetFeedBackService.ACTION_UPDATE);
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, updateFilter);
    }

    /**
     * Nothing is done with the binder; the binding matters only through the service's onBind and
     * onUnbind.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    public void onClick(View view) {
        // Finishes with the exit animation, the same as the hardware back key in onKeyDown.
        if (view.getId() == R.id.back) {
            finish();
            overridePendingTransition(0, R.anim.activity_out);
        } else if (view.getId() == R.id.feedback_rl_addimage) {
            try {
                // Request code 1 is matched in onActivityResult. If no app can pick images,
                // startActivityForResult throws and a toast is shown instead.
                Intent imageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(imageIntent, 1);
            } catch (Exception e) {
                try {
                    ToastUtil.makeText(FeedBackCamMoreActivity.this, getResources().getString(R.string.feedback_no_find_image)).show();
                } catch (Exception e2) {
                }
            }
        } else if (view.getId() == R.id.feedback_btn_submit) {
            //To show progress dialog.
            try {
                progressDialog.show();
            } catch (Exception e) {
            }

            content = messageEdit.getText().toString();
            contactAddress = addressEdit.getText().toString();

            // A message is sent only when the text is not empty.
            if (!(content.equals("")) && content != null) {
                currentFeedback.content = content;
                if (contactAddress == null || contactAddress.equals("")) {
                    currentFeedback.email = "";
                } else {
                    currentFeedback.email = contactAddress;
                }
                //judge if screenshot is null.
                if (screenshot != null && !screenshot.isRecycled()) {
                    try {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // Quality 100 JPEG, then Base64 with the DEFAULT flag, which inserts line
                        // breaks; a large picture makes a correspondingly large request body.
                        screenshot.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        byte[] bytes = stream.toByteArray();
                        stream.close();
                        currentFeedback.image = Base64.encodeToString(bytes, Base64.DEFAULT);
                    } catch (IOException ex) {
                    }
                }
                //check whether network is connected currently.
                if (!FeedbackUtils.isNetworkConnected(this)) {
                    try {
                        ToastUtil.makeText(FeedBackCamMoreActivity.this, getResources().getString(R.string.feedback_fail_by_without_network)).show();
                    } catch (Exception e) {
                    }
                    //save content when it's failed.
                    prefsEditor.putString("content_cache", content);
                    prefsEditor.apply();
                    progressDialog.cancel();
                } else {
                    // There is only one currentFeedback object. It is reused for every send; the
                    // image and screenshot name are cleared after a successful send.
                    pendingList.add(currentFeedback);
                    Thread sendFeedback = new Thread() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            try {
                                // buildJson reads only the first list entry. A JSONException or
                                // IOException lands in the catch and is reported as code 200.
                                boolean success = postFeedback(buildJson(pendingList));
                                if (success) {
                                    msg.what = 100;
                                } else {
                                    msg.what = 200;
                                }
                            } catch (Exception e) {
                                msg.what = 200;
                            } finally {
                                // Clearing in finally means the next submit starts with an empty
                                // list whatever the outcome.
                                pendingList.clear();
                            }
                            handler.sendMessage(msg);
                        }
                    };
                    sendFeedback.start();
                }
            }
        }
    }

    /**
     * Copies the first record's fields into one JSON object and ignores later entries. Null or
     * empty input returns "", which postFeedback then sends as an empty body. org.json's put with
     * a null value removes the key, so a record without an image leaves out the image key.
     */
    public static String buildJson(List<FeedbackMessage2> items) throws JSONException {
        JSONObject json = new JSONObject();
        if (items != null && items.size() > 0) {
            json.put("uid", items.get(0).uid);
            json.put("content", items.get(0).content);
            json.put("email", items.get(0).email);
            json.put("phone_model", items.get(0).phoneModel);
            json.put("android_version", items.get(0).androidVersion);
            json.put("country", items.get(0).country);
            json.put("operator", items.get(0).operator);
            json.put("image", items.get(0).image);
            json.put("screenshot", items.get(0).screenshot);
            json.put("product_name", items.get(0).productName);
            json.put("product_version", items.get(0).productVersion);
            json.put("product_version_code", items.get(0).productVersionCode);
        } else {
            return "";
        }
        return json.toString();
    }

    /**
     * Writes the JSON text raw, even though the content type says form-urlencoded. It returns true
     * only for HTTP 200. Connect, write and read failures or timeouts are thrown as IOException.
     */
    public static boolean postFeedback(String data) throws IOException {
        // The endpoint is insertdb_back.php appended directly to the server base URL from
        // FeedbackUtils.
        URL url = new URL(FeedbackUtils.getServerUrl(CameraApplication.getAppContext()) + "insertdb_back.php");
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

        OutputStream out = urlConnection.getOutputStream();
        // getBytes() with no argument uses the platform default charset.
        byte[] temp = data.getBytes();
        out.write(temp);
        out.flush();
        out.close();
        // getResponseCode waits for the server reply, bounded by the 5000 ms read timeout.
        int responseCode = urlConnection.getResponseCode();
        urlConnection.disconnect();
        return responseCode == 200 ? true : false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The snapshot is built on the main thread, so the writer thread works on fixed data even
        // if items changes later.
        chatArray = FeedbackUtils.toJsonArray(items);
        Thread saveItems = new Thread(new Runnable() {
            @Override
            public synchronized void run() {
                FeedbackFileUtil.writeFile(chatArray.toString(), FeedbackFileUtil.getFeedbackPath(productName), "CHATDATA.txt");
                if (chatArray != null) {
                    chatArray = null;
                }
            }
        });
        saveItems.start();
        try {
            // Unbinding lets the service's onUnbind stop polling. Exceptions, for example when
            // nothing is registered, are ignored.
            unbindService(serviceConnection);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Frees the bitmap's pixel memory before the activity goes away, unless it is already
            // recycled.
            if (screenshot != null && !screenshot.isRecycled()) {
                screenshot.recycle();
                screenshot = null;
            }
        } catch (Exception ex) {
        }
        if (items != null) items.clear();
        if (pendingList != null) pendingList.clear();

        savedChat = null;
        if (messageEdit != null && textWatcher != null) {
            messageEdit.removeTextChangedListener(textWatcher);
        }
        super.onDestroy();
    }

    /**
     * Handles the service's poll results: parsed replies go to the top of items, then the largest
     * timeMillis across all items is stored under "time". For example, items with 1000 and 2500
     * store 2500, which the service sends in its next request.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // replies fetched by GetFeedBackService, update data
            if (intent.getAction() == GetFeedBackService.ACTION_UPDATE) {
                String response = intent.getStringExtra("data");
                if (response != null && !response.equals("")) {
                    items.addAll(0, FeedbackUtils.parseMessagesWithTime(response));
                    if (!items.isEmpty()) {
                        long maxTime = 0;
                        for (FeedbackMessage item : items) {
                            if (maxTime < item.timeMillis) {
                                maxTime = item.timeMillis;
                            }
                        }
                        prefsEditor.putLong("time", maxTime).apply();
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK && null != data) {
            try {
                Uri selectedImage = data.getData();
                try {
                    // The full bitmap is kept for sending; if decoding fails, screenshot keeps its
                    // previous value.
                    screenshot = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
                } catch (Exception ex) {
                }
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                // Looks up the file path through the DATA column to get a display name.
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                imageName = cursor.getString(columnIndex);
                // Keeps the text after the last slash, e.g. /storage/DCIM/a.jpg gives a.jpg; a
                // path with no slash gives null.
                int lastSlash = imageName.lastIndexOf("/");
                imageName = lastSlash != -1 ? imageName.substring(lastSlash + 1) : null;
                // The bare file name is sent in the screenshot field, while the picture itself
                // goes in image.
                currentFeedback.screenshot = imageName;
                if (!imageName.equals("") && imageName != null) {
                    imageNameView.setText(imageName);
                    // Shows a small centre-cropped preview that bypasses Glide's disk cache, then
                    // reveals the preview container.
                    Glide.with(this).load(selectedImage).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE)
                            .thumbnail(0.1f).into(imagePreview);
                    findViewById(R.id.image_layout).setVisibility(View.VISIBLE);
                }
                cursor.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * The back key acts like the back button: it finishes with the exit animation and consumes the
     * event.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.activity_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The submit button is clickable only while the text is non-empty, with a blue or grey
            // background to match.
            if (s.length() > 0) {
                submitButton.setClickable(true);
                submitButton.setBackgroundResource(R.drawable.feedback_btn_blue_bg);
            } else {
                submitButton.setClickable(false);
                submitButton.setBackgroundResource(R.drawable.feedback_btn_gray_bg);
            }
        }
    };
}
