/*
 * Drives a ten-entry tab strip of sticker categories. Indexes 0 to 7 select their content at once,
 * while 8 and 9 each stand for a pack that is downloaded as a zip, checked, and unpacked under
 * EffectPaths.stickerDir() before it can be shown. Per-pack state lives in default shared
 * preferences under the keys "emojis" and "other", and onBindViewHolder rebuilds that state from
 * whether the unpacked folder exists. A download shows a non-cancelable progress dialog and runs
 * through OkGo tagged with the tab index; on failure or a slow finish it flips activeUrls between
 * primaryUrls and backupUrls for the next try. Clicks, download success and selectTab all update
 * the shared selectedTab highlight and then call notifyDataSetChanged.
 */
package com.sytenia.camerahd.function.main.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.net.NetworkUtils;
import com.base.common.toast.ToastUtil;
import com.base.common.packagecheck.StringDecoder;
import com.blankj.utilcode.util.ZipUtils;
import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.effects.resource.EffectPaths;
import com.sytenia.camerahd.function.main.loading.RotateLoading;
import com.sytenia.camerahd.function.main.ui.seekbar.NumberProgressBar;
import com.sytenia.camerahd.function.main.util.MainCamUtil;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class StickerTabAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Index of the highlighted tab; -1, set when a pack folder has gone missing, highlights none.
     */
    public int selectedTab = 0;

    /**
     * One drawable per tab, and its length of ten is the item count, so selectedIcons, primaryUrls
     * and backupUrls must keep the same length and order.
     */
    public int[] unselectedIcons = new int[]{
            R.drawable.ic_camera_tab_my,
            R.drawable.ic_camera_tab_effect,
            R.drawable.ic_camera_tab_new,
            R.drawable.ic_camera_tab_summer,
            R.drawable.ic_tab_glasses_effect, R.drawable.ic_tab_scenes_effect,
            R.drawable.ic_tab_frame_effect,
            R.drawable.ic_camera_tab_seal,
            R.drawable.ic_camera_tab_emojis,
            R.drawable.ic_camera_tab_other
    };
    public int[] selectedIcons = new int[]{
            R.drawable.ic_camera_tab_my_select,
            R.drawable.ic_camera_tab_effect_select,
            R.drawable.ic_camera_tab_new_select,
            R.drawable.ic_camera_tab_summer_select,
            R.drawable.ic_tab_glasses_effect_select, R.drawable.ic_tab_scenes_effect_select,
            R.drawable.ic_tab_frame_effect_select,
            R.drawable.ic_camera_tab_seal_select,
            R.drawable.ic_camera_tab_emojis_select,
            R.drawable.ic_camera_tab_other_select

    };
    /**
     * Each entry is passed through StringDecoder.decode to form the request address; only indexes
     * 8 and 9 are ever requested, since only those tabs start downloads.
     */
    public String[] primaryUrls = new String[]{
            "null",
            "null",
            "null",
            "null",
            "null",
            "null",
            "null",
            "null",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayUt45SYNaROqAQ1vr7DjqZfUZD0b5Tg5pU=",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayUt45SYNaROqEdNCgSKz51UZYR0jBm9PNM="


    };
    /**
     * Same layout as primaryUrls; the two arrays are swapped into activeUrls after a failed or
     * slow download.
     */
    public String[] backupUrls = new String[]{
            "null",
            "null",
            "null",
            "null",
            "null",
            "null",
            "null",
            "null",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQNk1eG1Eqrroq0/4fHPtZ7WdmvfZnIWNMg=",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQNk1eG1Eqrrome+tOptXt1kMUyDBO2p9bM="


    };
    /**
     * Always refers to one of the two arrays above, so the error and slow-download handlers switch
     * lists just by reassigning this field.
     */
    public String[] activeUrls;
    private File stickerDir;
    OnTabClickListener listener;
    /**
     * Created afresh in the tab 8 and tab 9 click handlers and dismissed by the close button and
     * by the success and error callbacks.
     */
    Dialog downloadDialog;
    /**
     * Set true only when tab 8 is clicked, and false when any of tabs 0 to 7 or tab 9 is clicked.
     */
    public boolean showLocal = false;

    /**
     * The starting list comes from the static MainCamUtil.useCnServer flag: primaryUrls when it is
     * true, backupUrls otherwise.
     */
    public StickerTabAdapter(Context context) {
        this.context = context;
        stickerDir = new File(EffectPaths.stickerDir());
        if (MainCamUtil.useCnServer) {
            activeUrls = primaryUrls;
        } else {
            activeUrls = backupUrls;
        }
    }

    @Override
    public final int getItemCount() {
        // Ten entries, so positions run 0 to 9, and each branch in onBindViewHolder covers one
        // range of them.
        return unselectedIcons.length;

    }

    public final void setOnItemClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the tab icon, a download badge, a RotateLoading spinner and a red dot; tabs 0 to 7
     * only ever hide the badge and spinner, while tabs 8 and 9 toggle them by download state.
     */
    final class StickerTabViewHolder extends RecyclerView.ViewHolder {
        private ImageView tabImage;
        ImageView downloadIcon;
        RotateLoading loadingView;
        private View redPoint;

        StickerTabViewHolder(View itemView) {
            super(itemView);
            tabImage = (ImageView) itemView.findViewById(R.id.sticker_tab);
            downloadIcon = (ImageView) itemView.findViewById(R.id.download_icon);
            loadingView = (RotateLoading) itemView.findViewById(R.id.progress_bar);
            redPoint = itemView.findViewById(R.id.red_point);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View holder = LayoutInflater.from(context).inflate(R.layout.sticker_tab_item_layout, parent, false);
        return new StickerTabViewHolder(holder);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // selectedIcons[selectedTab] is the same as selectedIcons[position] here, because the two
        // indexes match in this branch.
        if (position == selectedTab) {
            ((StickerTabViewHolder) holder).tabImage.setImageResource(selectedIcons[selectedTab]);
        } else {
            ((StickerTabViewHolder) holder).tabImage.setImageResource(unselectedIcons[position]);
        }

        // The red dot on tab 3 stays until that tab's first click stores clear_summer_red_point as
        // true.
        if (position == 3 && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("clear_summer_red_point", false)) {
            ((StickerTabViewHolder) holder).redPoint.setVisibility(View.VISIBLE);
        } else {
            ((StickerTabViewHolder) holder).redPoint.setVisibility(View.GONE);
        }

        // Tabs 0 to 7 have nothing to download, so the spinner and badge are hidden; resetting
        // them also clears state left on a recycled holder.
        if (position <= 7) {
            ((StickerTabViewHolder) holder).loadingView.setVisibility(View.INVISIBLE);
            ((StickerTabViewHolder) holder).loadingView.stop();
            ((StickerTabViewHolder) holder).downloadIcon.setVisibility(View.GONE);
        } else if (position == 8) {
            // The stored "emojis" state is rewritten from disk on every bind: "downloaded" if the
            // unpacked folder exists, null if not. Deleting the folder outside the app therefore
            // brings back the download badge.
            File emojiFile = new File(EffectPaths.stickerDir() + File.separator + "emojis");
            if (emojiFile.exists() && emojiFile.isDirectory()) {
                // apply() updates the in-memory preferences at once and writes to disk later, so
                // the getString just below already sees this value.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("emojis", "downloaded").apply();
            } else {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("emojis", null).apply();
            }

            // Reads back the value just written and maps it to the view: "downloading" shows the
            // spinner, "downloaded" hides both indicators, and anything else shows the download
            // badge.
            String state = PreferenceManager.getDefaultSharedPreferences(context).getString("emojis", null);
            if (state != null && state.equals("downloading")) {
                ((StickerTabViewHolder) holder).loadingView.setVisibility(View.VISIBLE);
                ((StickerTabViewHolder) holder).loadingView.start();
                ((StickerTabViewHolder) holder).downloadIcon.setVisibility(View.GONE);
            } else if (state != null && state.equals("downloaded")) {
                ((StickerTabViewHolder) holder).loadingView.setVisibility(View.INVISIBLE);
                ((StickerTabViewHolder) holder).loadingView.stop();
                ((StickerTabViewHolder) holder).downloadIcon.setVisibility(View.GONE);
            } else {
                ((StickerTabViewHolder) holder).loadingView.setVisibility(View.INVISIBLE);
                ((StickerTabViewHolder) holder).loadingView.stop();
                ((StickerTabViewHolder) holder).downloadIcon.setVisibility(View.VISIBLE);
            }

        } else {
            if (position == 9) {
                // Tab 9 repeats the tab 8 rebuild with the "other" folder and preference key,
                // using the same three-way mapping below.
                File emojiFile = new File(EffectPaths.stickerDir() + File.separator + "other");
                if (emojiFile.exists() && emojiFile.isDirectory()) {
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("other", "downloaded").apply();
                } else {
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("other", null).apply();
                }

                String state = PreferenceManager.getDefaultSharedPreferences(context).getString("other", null);
                if (state != null && state.equals("downloading")) {
                    ((StickerTabViewHolder) holder).loadingView.setVisibility(View.VISIBLE);
                    ((StickerTabViewHolder) holder).loadingView.start();
                    ((StickerTabViewHolder) holder).downloadIcon.setVisibility(View.GONE);
                } else if (state != null && state.equals("downloaded")) {
                    ((StickerTabViewHolder) holder).loadingView.setVisibility(View.INVISIBLE);
                    ((StickerTabViewHolder) holder).loadingView.stop();
                    ((StickerTabViewHolder) holder).downloadIcon.setVisibility(View.GONE);
                } else {
                    ((StickerTabViewHolder) holder).loadingView.setVisibility(View.INVISIBLE);
                    ((StickerTabViewHolder) holder).loadingView.stop();
                    ((StickerTabViewHolder) holder).downloadIcon.setVisibility(View.VISIBLE);
                }

            }

        }


        // Each bind replaces the holder's click handler, so the position captured by the anonymous
        // class always belongs to the latest binding.
        if (position <= 7) {
            ((StickerTabViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any exception ends the handler at the step where it occurs and is dropped;
                    // the steps before it stay done.
                    try {
                        if (position == 3) {
                            // Written before the rebind below, so tab 3's next bind already hides
                            // the dot.
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("clear_summer_red_point", true).apply();
                        }
                        // The highlight is updated and every row rebound before the listener hears
                        // of it; tabs 0 to 7 pass null as the path, unlike tabs 8 and 9, which
                        // pass their unpacked folder.
                        selectedTab = position;
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.onTabSelected(position, null);
                        }
                        showLocal = false;
                        // Logs the tab index as an analytics event and stores it as
                        // sticker_tab_click_index; the success paths of tabs 8 and 9 write the
                        // same key.
                        MobclickAgent.onEvent(context, "main_click_stickertab_para", String.valueOf(position));
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("sticker_tab_click_index", position).apply();

                    } catch (Exception ignored) {
                    }

                }
            });
        } else if (position == 8) {
            ((StickerTabViewHolder) holder).itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Set first, so it is true even when the click ends up starting a
                            // download or only showing a toast.
                            showLocal = true;
                            String state = PreferenceManager.getDefaultSharedPreferences(context).getString("emojis", null);
                            // The folder name equals the preference key, and it is the directory
                            // that later binds and clicks look for inside stickerDir.
                            File emoDir = new File(EffectPaths.stickerDir() + File.separator + "emojis");
                            // Opening the pack needs both the stored "downloaded" state and the
                            // folder on disk. If the folder is gone, the highlight drops to -1 and
                            // the state resets to null, so the next click downloads again.
                            if (state != null && state.equals("downloaded")) {
                                if (emoDir.exists() && emoDir.isDirectory()) {
                                    selectedTab = position;
                                    notifyDataSetChanged();
                                    if (listener != null) {
                                        listener.onTabSelected(position, emoDir.getAbsolutePath());
                                    }
                                    MobclickAgent.onEvent(context, "main_click_stickertab_para", "8");
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("sticker_tab_click_index", position).apply();

                                } else {
                                    selectedTab = -1;
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("emojis", null).apply();
                                    notifyDataSetChanged();
                                }


                            } else {
                                // Without a network only a toast is shown; with one, a download
                                // starts only from the null state, so a click while the state is
                                // "downloading" does nothing.
                                if (!NetworkUtils.isNetworkUnavailable(context)) {
                                    if (state == null) {
                                        ((StickerTabViewHolder) holder).loadingView.setVisibility(View.VISIBLE);
                                        ((StickerTabViewHolder) holder).loadingView.start();
                                        ((StickerTabViewHolder) holder).downloadIcon.setVisibility(View.GONE);
                                        // Marked before the request goes out; the close button and
                                        // onError reset it to null, and the success path sets it
                                        // to "downloaded".
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("emojis", "downloading").apply();
                                        // Start time of the download, used in downloadProgress to
                                        // report elapsed whole seconds.
                                        final long startTime = System.currentTimeMillis();
                                        // The dialog layout supplies a logo, a close button, a
                                        // status text and a NumberProgressBar; the callback and
                                        // the close handler below reach them through these final
                                        // locals.
                                        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                        View dialogView = View.inflate(context, R.layout.dialog_download, null);
                                        final ImageView logo = (ImageView) dialogView.findViewById(R.id.logo);
                                        ImageView close = (ImageView) dialogView.findViewById(R.id.close);
                                        final TextView content = (TextView) dialogView.findViewById(R.id.content);
                                        final NumberProgressBar numberBar = (NumberProgressBar) dialogView.findViewById(R.id.number_bar);
                                        builder.setView(dialogView);
                                        // Back presses and outside taps can't dismiss it, so only
                                        // the close button, success or error ends it, and each of
                                        // these also fires the dismiss listener set below.
                                        builder.setCancelable(false);
                                        downloadDialog = builder.create();
                                        // The logo shows this tab's unselected icon, so the dialog
                                        // names the pack being fetched.
                                        logo.setImageResource(unselectedIcons[position]);
                                        // The tag is the tab index, so cancelTag(position) later
                                        // stops only this tab's request. FileCallback writes the
                                        // decoded activeUrls entry as emojis.zip in an Xcamera
                                        // folder under the public Downloads directory.
                                        com.lzy.okgo.OkGo.<File>get(StringDecoder.decode(activeUrls[position])).tag(position).execute(
                                                new com.lzy.okgo.callback.FileCallback(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                                                        + File.separator + "Xcamera",
                                                        "emojis" + ".zip") {

                                                    @Override
                                                    public void onSuccess(Response<File> response) {
                                                        if (response.isSuccessful()) {
                                                            // If checkZipEntries throws, the catch below skips
                                                            // unzipping and every later step, so nothing from
                                                            // the archive is written to disk.
                                                            try {
                                                                ((StickerTabViewHolder) holder).loadingView.setVisibility(View.INVISIBLE);
                                                                ((StickerTabViewHolder) holder).loadingView.stop();
                                                                // extract the archive into the sticker directory
                                                                checkZipEntries(response.body().getAbsolutePath(), EffectPaths.stickerDir());
                                                                // Runs only after checkZipEntries has accepted every
                                                                // entry; the archive must unpack to an emojis folder
                                                                // inside stickerDir, since that is the path later
                                                                // binds and clicks check.
                                                                ZipUtils.unzipFile(response.body().getAbsolutePath(), EffectPaths.stickerDir());
                                                                //update sharepreference
                                                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("emojis", "downloaded").apply();
                                                                //delete zip file
                                                                File zipFile = response.body();
                                                                // Only the unpacked files are kept; no later step
                                                                // looks for the zip.
                                                                if (zipFile != null && zipFile.exists()) {
                                                                    zipFile.delete();
                                                                }

                                                                // Highlighting and rebinding here makes the tab 8
                                                                // bind find the new folder and store "downloaded"
                                                                // again.
                                                                selectedTab = position;
                                                                notifyDataSetChanged();

                                                                downloadDialog.dismiss();
                                                                File emojisDir = new File(EffectPaths.stickerDir() + File.separator + "emojis");
                                                                // Instead of calling the listener, success announces
                                                                // the folder through a local "show_online_sticker"
                                                                // broadcast with the folder as the "path" extra, so
                                                                // whatever shows the stickers must be registered for
                                                                // that action.
                                                                Intent intent = new Intent("show_online_sticker");
                                                                intent.putExtra("path", emojisDir.getAbsolutePath());
                                                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                                                // Clears the static busy flag, so the busy toast
                                                                // stays off until another failure or slow download
                                                                // sets it again.
                                                                MainCamUtil.serverBusy = false;
                                                                // Stored last, so it is written only when every
                                                                // earlier step of the success path ran.
                                                                PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("sticker_tab_click_index", position).apply();

                                                            } catch (Exception ignored) {
                                                            }
                                                        }
                                                    }

                                                    // Calls the superclass first, then dismisses the
                                                    // dialog, cancels the request tagged with this tab,
                                                    // restores the download badge and resets the state
                                                    // to null so a new click can retry.
                                                    @Override
                                                    public void onError(Response<File> response) {
                                                        super.onError(response);
                                                        downloadDialog.dismiss();
                                                        // Only the request tagged 8 is cancelled; a tab 9
                                                        // download, tagged 9, is untouched.
                                                        com.lzy.okgo.OkGo.getInstance().cancelTag(position);
                                                        ((StickerTabViewHolder) holder).loadingView.setVisibility(View.INVISIBLE);
                                                        ((StickerTabViewHolder) holder).loadingView.stop();
                                                        ((StickerTabViewHolder) holder).downloadIcon.setVisibility(View.VISIBLE);
                                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("emojis", null).apply();
                                                        // Deletes whatever file the response holds, if one
                                                        // exists, so a retry does not find an old zip.
                                                        File zipFile = response.body();
                                                        if (zipFile != null && zipFile.exists()) {
                                                            zipFile.delete();
                                                        }
                                                        // Chooses the timeout label: the cn event only when
                                                        // useCnServer is set and the active entry contains
                                                        // the prefix shared by both primaryUrls download
                                                        // entries, the us event otherwise.
                                                        if (MainCamUtil.useCnServer && activeUrls[position].contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                            MobclickAgent.onEvent(context, "download_from_cn_server_timeout_para", MainCamUtil.eventLabel);
                                                        } else {
                                                            MobclickAgent.onEvent(context, "download_from_us_server_timeout_para", MainCamUtil.eventLabel);
                                                        }
                                                        // switch to the other server list for the next attempt
                                                        if (MainCamUtil.useCnServer) {
                                                            // The next list follows the static useCnServer flag,
                                                            // not the array currently active. Example: with
                                                            // useCnServer false the constructor picks
                                                            // backupUrls, the first failure sets primaryUrls,
                                                            // and a second failure sets primaryUrls again.
                                                            activeUrls = backupUrls;
                                                        } else {
                                                            activeUrls = primaryUrls;
                                                        }
                                                        // The static flag lets a later slow completion on
                                                        // either pack tab show the busy toast.
                                                        MainCamUtil.serverBusy = true;

                                                    }

                                                    @Override
                                                    public void downloadProgress(Progress progress) {
                                                        super.downloadProgress(progress);
                                                        // Percentage of bytes received: for example, 512 of
                                                        // 2048 bytes gives 0.25 × 100 = 25.
                                                        int progressInt = Math.round(((progress.currentSize * 1.0f) / (progress.totalSize * 1.0f)) * 1.0f * 100);
                                                        numberBar.setProgress(progressInt);
                                                        // Completion is detected here, when currentSize
                                                        // equals totalSize, rather than in onSuccess; the
                                                        // text then switches to the downloaded string and
                                                        // the elapsed time is reported.
                                                        if (progress.currentSize == progress.totalSize) {
                                                            content.setText(context.getResources().getString(R.string.downloaded));

                                                            long endTime = System.currentTimeMillis();
                                                            // Whole seconds, truncated: 30999 ms gives 30 and is
                                                            // reported as "30", while 45000 ms gives 45 and goes
                                                            // to the slow branch, which reports the capped
                                                            // bucket "31".
                                                            long time = (endTime - startTime) / 1000;
                                                            if (time <= 30) {
                                                                MobclickAgent.onEvent(context, "download_time_static_sticker_para", String.valueOf(time));
                                                            } else {
                                                                MobclickAgent.onEvent(context, "download_time_static_sticker_para", "31");
                                                                // The toast appears only if an earlier failure or
                                                                // slow download left serverBusy true; this run then
                                                                // logs a timeout, flips activeUrls and sets
                                                                // serverBusy the same way onError does.
                                                                if (MainCamUtil.serverBusy) {
                                                                    try {
                                                                        ToastUtil.makeText(context, "The server is busy, please try later").show();
                                                                    } catch (Exception ignored) {
                                                                    }
                                                                }
                                                                if (MainCamUtil.useCnServer && activeUrls[position].contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                                    MobclickAgent.onEvent(context, "download_from_cn_server_timeout_para", MainCamUtil.eventLabel);
                                                                } else {
                                                                    MobclickAgent.onEvent(context, "download_from_us_server_timeout_para", MainCamUtil.eventLabel);
                                                                }
                                                                // slow download: switch to the other server list for the next attempt
                                                                if (MainCamUtil.useCnServer) {
                                                                    activeUrls = backupUrls;
                                                                } else {
                                                                    activeUrls = primaryUrls;
                                                                }
                                                                MainCamUtil.serverBusy = true;
                                                            }


                                                        }

                                                    }


                                                });
                                        // Closing cancels the tagged request and resets the
                                        // indicators and state as onError does, but it logs no
                                        // analytics and leaves activeUrls unchanged.
                                        close.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                downloadDialog.dismiss();
                                                com.lzy.okgo.OkGo.getInstance().cancelTag(position);
                                                ((StickerTabViewHolder) holder).loadingView.setVisibility(View.INVISIBLE);
                                                ((StickerTabViewHolder) holder).loadingView.stop();
                                                ((StickerTabViewHolder) holder).downloadIcon.setVisibility(View.VISIBLE);
                                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("emojis", null).apply();
                                            }
                                        });
                                        // Every dismissal, whether by close, success or error,
                                        // sends start_sleep_timer, pairing with the
                                        // stop_sleep_timer broadcast sent after show.
                                        downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("start_sleep_timer"));
                                            }
                                        });
                                        // A failure in show() is swallowed; the request already
                                        // started above and carries on regardless.
                                        try {
                                            downloadDialog.show();
                                        } catch (Exception ignored) {
                                        }
                                        // Sent even if show() threw, so a stop_sleep_timer
                                        // broadcast follows each download started here.
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("stop_sleep_timer"));
                                    }


                                } else {
                                    // The catch keeps an exception from showing the toast from
                                    // escaping the click handler.
                                    try {
                                        ToastUtil.makeText(context, "No network").show();
                                    } catch (Exception ignored) {
                                    }
                                }
                            }


                        }
                    }
            );
        } else if (position == 9) {
            ((StickerTabViewHolder) holder).itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Unlike tab 8, a tab 9 click sets showLocal to false.
                            showLocal = false;
                            // Same flow as tab 8: open the pack if it is "downloaded" and the
                            // folder exists, otherwise download when online and the state is null.
                            // It is keyed on "other", saves other.zip and announces the other
                            // folder.
                            String state = PreferenceManager.getDefaultSharedPreferences(context).getString("other", null);
                            File emoDir = new File(EffectPaths.stickerDir() + File.separator + "other");
                            if (state != null && state.equals("downloaded")) {
                                if (emoDir.exists() && emoDir.isDirectory()) {
                                    selectedTab = position;
                                    notifyDataSetChanged();
                                    if (listener != null) {
                                        // The listener receives the absolute path of the unpacked
                                        // other folder.
                                        listener.onTabSelected(position, emoDir.getAbsolutePath());
                                    }
                                    MobclickAgent.onEvent(context, "main_click_stickertab_para", "9");
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("sticker_tab_click_index", position).apply();

                                } else {
                                    // A missing folder clears the highlight and resets the state,
                                    // so the next click starts a fresh download.
                                    selectedTab = -1;
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("other", null).apply();
                                    notifyDataSetChanged();
                                }


                            } else {
                                if (!NetworkUtils.isNetworkUnavailable(context)) {
                                    if (state == null) {
                                        ((StickerTabViewHolder) holder).loadingView.setVisibility(View.VISIBLE);
                                        ((StickerTabViewHolder) holder).loadingView.start();
                                        ((StickerTabViewHolder) holder).downloadIcon.setVisibility(View.GONE);
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("other", "downloading").apply();
                                        final long startTime = System.currentTimeMillis();
                                        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                        View dialogView = View.inflate(context, R.layout.dialog_download, null);
                                        final ImageView logo = (ImageView) dialogView.findViewById(R.id.logo);
                                        ImageView close = (ImageView) dialogView.findViewById(R.id.close);
                                        final TextView content = (TextView) dialogView.findViewById(R.id.content);
                                        final NumberProgressBar numberBar = (NumberProgressBar) dialogView.findViewById(R.id.number_bar);
                                        builder.setView(dialogView);
                                        builder.setCancelable(false);
                                        downloadDialog = builder.create();
                                        logo.setImageResource(unselectedIcons[position]);
                                        // Tagged 9, so cancelTag(9) in the close and error
                                        // handlers reaches only this request; the archive must
                                        // unpack to an other folder under stickerDir.
                                        com.lzy.okgo.OkGo.<File>get(StringDecoder.decode(activeUrls[position])).tag(position).execute(
                                                new com.lzy.okgo.callback.FileCallback(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                                                        + File.separator + "Xcamera",
                                                        "other" + ".zip") {

                                                    // Mirrors tab 8's success path, with the selection,
                                                    // state, broadcast path and stored click index all
                                                    // tied to the other folder and tab 9.
                                                    @Override
                                                    public void onSuccess(Response<File> response) {
                                                        if (response.isSuccessful()) {
                                                            try {
                                                                ((StickerTabViewHolder) holder).loadingView.setVisibility(View.INVISIBLE);
                                                                ((StickerTabViewHolder) holder).loadingView.stop();
                                                                // extract the archive into the sticker directory
                                                                checkZipEntries(response.body().getAbsolutePath(), EffectPaths.stickerDir());
                                                                // checkZipEntries must pass before this line runs;
                                                                // if it rejects the archive, the other folder stays
                                                                // absent and the next bind shows the download badge
                                                                // again.
                                                                ZipUtils.unzipFile(response.body().getAbsolutePath(), EffectPaths.stickerDir());
                                                                //update sharepreference
                                                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("other", "downloaded").apply();
                                                                //delete zip file
                                                                File zipFile = response.body();
                                                                if (zipFile != null && zipFile.exists()) {
                                                                    zipFile.delete();
                                                                }

                                                                selectedTab = position;
                                                                notifyDataSetChanged();

                                                                // Dismissing fires the dismiss listener, which sends
                                                                // start_sleep_timer.
                                                                downloadDialog.dismiss();
                                                                File otherDir = new File(EffectPaths.stickerDir() + File.separator + "other");
                                                                Intent intent = new Intent("show_online_sticker");
                                                                intent.putExtra("path", otherDir.getAbsolutePath());
                                                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                                                MainCamUtil.serverBusy = false;
                                                                PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("sticker_tab_click_index", position).apply();
                                                            } catch (Exception ignored) {
                                                            }
                                                        }

                                                    }

                                                    // Mirrors tab 8's onError: cancels tag 9, resets the
                                                    // "other" state to null, deletes the file and flips
                                                    // activeUrls from the useCnServer flag.
                                                    @Override
                                                    public void onError(Response<File> response) {
                                                        super.onError(response);
                                                        downloadDialog.dismiss();
                                                        com.lzy.okgo.OkGo.getInstance().cancelTag(position);
                                                        ((StickerTabViewHolder) holder).loadingView.setVisibility(View.INVISIBLE);
                                                        ((StickerTabViewHolder) holder).loadingView.stop();
                                                        ((StickerTabViewHolder) holder).downloadIcon.setVisibility(View.VISIBLE);
                                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("other", null).apply();
                                                        File zipFile = response.body();
                                                        if (zipFile != null && zipFile.exists()) {
                                                            zipFile.delete();
                                                        }
                                                        if (MainCamUtil.useCnServer && activeUrls[position].contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                            MobclickAgent.onEvent(context, "download_from_cn_server_timeout_para", MainCamUtil.eventLabel);
                                                        } else {
                                                            MobclickAgent.onEvent(context, "download_from_us_server_timeout_para", MainCamUtil.eventLabel);
                                                        }
                                                        // switch to the other server list for the next attempt
                                                        if (MainCamUtil.useCnServer) {
                                                            activeUrls = backupUrls;
                                                        } else {
                                                            activeUrls = primaryUrls;
                                                        }
                                                        MainCamUtil.serverBusy = true;

                                                    }

                                                    @Override
                                                    public void downloadProgress(Progress progress) {
                                                        super.downloadProgress(progress);
                                                        // Same percentage formula as tab 8: for example, 3
                                                        // of 4 units received gives 75.
                                                        int progressInt = Math.round(((progress.currentSize * 1.0f) / (progress.totalSize * 1.0f)) * 1.0f * 100);
                                                        numberBar.setProgress(progressInt);
                                                        if (progress.currentSize == progress.totalSize) {
                                                            content.setText(context.getResources().getString(R.string.downloaded));
                                                            long endTime = System.currentTimeMillis();
                                                            long time = (endTime - startTime) / 1000;
                                                            if (time <= 30) {
                                                                MobclickAgent.onEvent(context, "download_time_static_sticker_para", String.valueOf(time));
                                                            } else {
                                                                MobclickAgent.onEvent(context, "download_time_static_sticker_para", "31");
                                                                // serverBusy is static on MainCamUtil, so an earlier
                                                                // failure on tab 8 also makes a slow tab 9
                                                                // completion show the toast.
                                                                if (MainCamUtil.serverBusy) {
                                                                    try {
                                                                        ToastUtil.makeText(context, "The server is busy, please try later").show();
                                                                    } catch (Exception ignored) {
                                                                    }
                                                                }
                                                                if (MainCamUtil.useCnServer && activeUrls[position].contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                                    MobclickAgent.onEvent(context, "download_from_cn_server_timeout_para", MainCamUtil.eventLabel);
                                                                } else {
                                                                    MobclickAgent.onEvent(context, "download_from_us_server_timeout_para", MainCamUtil.eventLabel);
                                                                }
                                                                // slow download: switch to the other server list for the next attempt
                                                                if (MainCamUtil.useCnServer) {
                                                                    activeUrls = backupUrls;
                                                                } else {
                                                                    activeUrls = primaryUrls;
                                                                }
                                                                MainCamUtil.serverBusy = true;
                                                            }

                                                        }

                                                    }


                                                });
                                        // Close resets the "other" state and indicators but, like
                                        // tab 8's close, logs nothing and keeps activeUrls.
                                        close.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                downloadDialog.dismiss();
                                                com.lzy.okgo.OkGo.getInstance().cancelTag(position);
                                                ((StickerTabViewHolder) holder).loadingView.setVisibility(View.INVISIBLE);
                                                ((StickerTabViewHolder) holder).loadingView.stop();
                                                ((StickerTabViewHolder) holder).downloadIcon.setVisibility(View.VISIBLE);
                                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("other", null).apply();
                                            }
                                        });
                                        // Pairs with the stop_sleep_timer broadcast below, exactly
                                        // as in tab 8.
                                        downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("start_sleep_timer"));
                                            }
                                        });
                                        try {
                                            downloadDialog.show();
                                        } catch (Exception ignored) {
                                        }
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("stop_sleep_timer"));
                                    }


                                } else {
                                    try {
                                        ToastUtil.makeText(context, "No network").show();
                                    } catch (Exception ignored) {
                                    }
                                }
                            }


                        }
                    }
            );

        }


    }


    /**
     * Validates every entry before extraction by resolving its name against the canonical
     * destination and canonicalising the result, which collapses "." and ".." segments. An entry
     * passes only if it equals the base or lies beneath it; the first one that doesn't aborts with
     * an IOException. With base /d/stickers, "emojis/a.png" becomes /d/stickers/emojis/a.png and
     * passes, while "../x.png" becomes /d/x.png and fails.
     */
    private static void checkZipEntries(String zipPath, String destDir) throws IOException {
        File base = new File(destDir).getCanonicalFile();
        ZipFile zip = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                File target = new File(base, entries.nextElement().getName()).getCanonicalFile();
                // The appended separator makes the prefix test exact: "../stickers2/y" resolves to
                // /d/stickers2/y, which starts with /d/stickers but not with /d/stickers/, so it
                // is rejected.
                if (!target.equals(base) && !target.getPath().startsWith(base.getPath() + File.separator)) {
                    throw new IOException("Zip entry outside target directory");
                }
            }
        } finally {
            // Runs whether validation passes or throws, so the archive is closed before unzipping
            // reopens it.
            zip.close();
        }
    }

    /**
     * Receives the tab index and, for tabs 8 and 9, the absolute path of the unpacked folder; tabs
     * 0 to 7 pass null.
     */
    public interface OnTabClickListener {
        void onTabSelected(int index, String tabPath);
    }

    /**
     * Selects a tab from code: it updates the highlight and rebinds, but calls no listener, writes
     * no preference and starts no download.
     */
    public final void selectTab(int index) {
        selectedTab = index;
        notifyDataSetChanged();
    }

}
