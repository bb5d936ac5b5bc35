/*
 * Binds each FilterGroup of the shop model to a row whose one button is labelled Apply, Unlock or
 * Download from preferences read at bind time. A click takes the same three-way choice: Apply
 * passes the group's first filter to the listener, Unlock records the pending filter id and
 * broadcasts a request for the rewarded video, and Download hands the group to the listener. The
 * shop then drives the row states through showAdLoading, hideAdLoading, onRewarded,
 * onDownloadFinished and onNetworkLost, each of which rebinds every row.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.shop.group;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterCamShopActivity;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterGroup;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShopModel;

/**
 * Rows of the filter shop. A row's button downloads its group, applies the group's first filter
 * once downloaded, or, for a group locked behind a rewarded video ("filter_" + (position + 1)),
 * asks the shop to show the video.
 */
public class FilterGroupAdapter extends RecyclerView.Adapter<FilterGroupAdapter.GroupHolder> {

    public interface OnFilterGroupListener {
        void onDownload(FilterGroup filterGroup);

        void onApply(String filterId);
    }

    /**
     * Must be set before any row's button is clicked, since apply and download go straight to it.
     */
    public OnFilterGroupListener listener;
    public boolean networkAvailable = true;

    private final Context context;
    private final FilterShopModel model;
    /**
     * Group whose rewarded video was asked for; its row waits while the ad loads.
     */
    private FilterGroup adGroup;
    /**
     * True between showAdLoading and hideAdLoading; while set, only adGroup's row shows the
     * progress bar in place of its button.
     */
    private boolean adLoading;

    public FilterGroupAdapter(Context context, FilterShopModel model) {
        this.context = context;
        this.model = model;
    }

    @Override
    public int getItemCount() {
        return model.groups.size();
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(context).inflate(R.layout.item_filter_group, parent, false));
    }

    @Override
    public void onBindViewHolder(final GroupHolder holder, int position) {
        FilterGroup group = model.groups.get(position);
        holder.title.setText(group.title);
        holder.subTitle.setText(group.subTitle);
        holder.size.setText(group.size);
        // A row waits either while its own download runs or while the ad it asked for is loading.
        boolean waiting = group.downloading || (adLoading && group == adGroup);
        holder.progress.setVisibility(waiting ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the button's space, so the row does not change size
        // while waiting.
        holder.free.setVisibility(waiting ? View.INVISIBLE : View.VISIBLE);
        // Download state is checked before the lock, so a downloaded group offers Apply even if
        // its video lock is still on.
        if (isDownloaded(group)) {
            holder.free.setText(R.string.filter_shop_apply);
        } else if (isLocked(group, position)) {
            holder.free.setText(R.string.filter_shop_unlock);
        } else {
            holder.free.setText(R.string.filter_shop_download);
        }
        holder.free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not taken from bind time, so the click
                // follows the row if the list has shifted since binding.
                onFreeClick(holder.getAdapterPosition());
            }
        });
    }

    private void onFreeClick(int position) {
        FilterGroup group = model.groups.get(position);
        if (isDownloaded(group)) {
            // Applying a group means applying the first name of its "filters" list.
            listener.onApply(group.filters.get(0));
        } else if (isLocked(group, position)) {
            // The id is 1-based: the row at position 2 gives "filter_3", the same number isLocked
            // reads as "unlock_filter_3".
            FilterCamShopActivity.pendingFilterId = "filter_" + (position + 1);
            adGroup = group;
            // A local broadcast, so only receivers in this app hear it; the row starts waiting
            // once showAdLoading is called.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("show_filter_rewarded_video_ad"));
        } else {
            listener.onDownload(group);
            // Rebinding the row lets it show group.downloading as it stands after the listener
            // ran.
            notifyItemChanged(position);
        }
    }

    private boolean isDownloaded(FilterGroup group) {
        // A group counts as downloaded only when its save flag holds the int 1; a missing key
        // reads as 0.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(group.saveFlag, 0) == 1;
    }

    /**
     * Unlocked by the rewarded video, or for users who removed ads or hold a subscription.
     */
    private boolean isLocked(FilterGroup group, int position) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Any one of the three preferences lifts a video lock; a group with videoLock false is
        // never locked.
        return group.videoLock
                && !preferences.getBoolean("unlock_filter_" + (position + 1), false)
                && !preferences.getBoolean("is_remove_ad", false)
                && !preferences.getBoolean("is_prime_month", false);
    }

    public void showAdLoading() {
        adLoading = true;
        // Every row is rebound because the adapter keeps adGroup but not its position.
        notifyDataSetChanged();
    }

    public void hideAdLoading() {
        adLoading = false;
        notifyDataSetChanged();
    }

    public void onRewarded() {
        // Clearing adGroup stops its row waiting even if adLoading is still true, and the row
        // rebinds with whatever unlock the shop has saved.
        adGroup = null;
        notifyDataSetChanged();
    }

    public void onDownloadFinished(String flag) {
        for (FilterGroup group : model.groups) {
            // Every group sharing the flag stops downloading; the row then shows Apply only if the
            // save flag has been set to 1.
            if (group.saveFlag.equals(flag)) {
                group.downloading = false;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Downloads under way fail without the network: their rows offer the download again.
     */
    public void onNetworkLost() {
        networkAvailable = false;
        for (FilterGroup group : model.groups) {
            // Every group is reset, not only those matching a flag, and all rows show their button
            // again.
            group.downloading = false;
        }
        notifyDataSetChanged();
    }

    static final class GroupHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subTitle;
        final TextView size;
        final ProgressBar progress;
        final Button free;

        GroupHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.filter_group_title);
            subTitle = (TextView) itemView.findViewById(R.id.filter_group_subtitle);
            size = (TextView) itemView.findViewById(R.id.filter_group_size);
            progress = (ProgressBar) itemView.findViewById(R.id.filter_group_progress);
            free = (Button) itemView.findViewById(R.id.free);
        }
    }
}
