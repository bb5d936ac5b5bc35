package com.sytenia.camerahd.function.main.ui;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.filter.helper.FilterChecks;
import com.sytenia.camerahd.function.main.filter.helper.FilterType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The filter list: the built-in filters (the camera screen puts the favourites after Store and
 * None), then the look-up filters downloaded from the filter shop, which keeps each group's
 * pictures in files/<group flag>/ and marks the group with the preference <group flag> = 1. A tap
 * selects a row and reports its position and filter type (LUT for a downloaded filter); a long
 * press adds a built-in filter to the favourites.
 */
public class DownloadStickerPanel extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Filter-shop downloads under way: names, addresses and how many. */
    public static ArrayList<String> downloadingItems = new ArrayList<>();
    public static ArrayList<String> downloadingUrls = new ArrayList<>();
    public static int downloadingCount;
    /** Filters kept for the list while the shop is open: names, keys and how many. */
    public static ArrayList<String> cachedItems = new ArrayList<>();
    public static ArrayList<String> cachedKeys = new ArrayList<>();
    public static int cachedCount;
    /** Filters picked in the shop: names, types and how many. */
    public static ArrayList<String> selectedNames = new ArrayList<>();
    public static ArrayList<String> selectedTypes = new ArrayList<>();
    public static int selectedCount;
    /** Filters that finished downloading before the list was rebuilt. */
    public static ArrayList<String> downloadedFilters = new ArrayList<>();
    /**
     * The favourite filters as filter_table stores them: names (filter_favorite_name) and types
     * (filter_type_name), and how many names were read back.
     */
    public static ArrayList<String> favoriteNames = new ArrayList<>();
    public static ArrayList<String> typeNames = new ArrayList<>();
    public static int recentStickerCount;

    public List<FilterType> filterTypes;
    /**
     * -1 selects no row. Rows count the built-in filters first, then the downloads.
     */
    public int selectedPosition = 1;
    /** Set by whoever wants the list redrawn once it has been scrolled. */
    public boolean scrollPending;
    private final Context context;
    private final ArrayList<String> lutPaths = new ArrayList<>();
    private OnFilterChangeListener listener;

    public DownloadStickerPanel(Context context, List<FilterType> filterTypes) {
        this.context = context;
        this.filterTypes = filterTypes;
        refreshData();
    }

    /**
     * Reads the downloaded filter-shop pictures again.
     */
    public void refreshData() {
        lutPaths.clear();
        // Each folder in the files directory is a group. It is read only when the preference named
        // after it equals 1, and only its .png files are read. Sorting keeps row order stable
        // across refreshes. listFiles gives null for plain files, which skips them.
        File[] groups = context.getFilesDir().listFiles();
        if (groups != null) {
            Arrays.sort(groups);
            for (File group : groups) {
                File[] files = group.listFiles();
                if (files != null && PreferenceManager.getDefaultSharedPreferences(context).getInt(group.getName(), 0) == 1) {
                    Arrays.sort(files);
                    for (File file : files) {
                        if (file.getName().endsWith(".png")) {
                            lutPaths.add(file.getPath());
                        }
                    }
                }
            }
        }
    }

    public FilterType getFilterType(int position) {
        // Any position past the built-in filters is a download, so it reports LUT.
        return position < filterTypes.size() ? filterTypes.get(position) : FilterType.LUT;
    }

    /**
     * The picture of the index-th downloaded filter.
     */
    public String getPathAt(int index) {
        // The index counts downloads only: the row minus filterTypes.size().
        return lutPaths.get(index);
    }

    /**
     * The row of the downloaded filter with this name (its picture's name), or -1.
     */
    public int findFilterPosition(String name) {
        for (int i = 0; i < lutPaths.size(); i++) {
            if (new File(lutPaths.get(i)).getName().equals(name + ".png")) {
                // The row is the built-in count plus the download index. With 20 built-ins, the
                // third picture is row 22. The match needs the exact file name, name + ".png".
                return filterTypes.size() + i;
            }
        }
        return -1;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Every row is rebound, which moves the highlight and refreshes the positions the
        // listeners captured.
        notifyDataSetChanged();
    }

    public void clearSelection() {
        setSelectedPosition(-1);
    }

    public void setOnFilterChangeListener(OnFilterChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Adding a favourite grows filterTypes, which shifts every download row down by one.
        return filterTypes.size() + lutPaths.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter_list, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TextView name = (TextView) holder.itemView;
        if (position < filterTypes.size()) {
            name.setText(FilterChecks.getFilterName(filterTypes.get(position)));
        } else {
            // Stripping ".png" gives the same name findFilterPosition matches on.
            name.setText(new File(getPathAt(position - filterTypes.size())).getName().replace(".png", ""));
        }
        name.setSelected(position == selectedPosition);
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedPosition(position);
                if (listener != null) {
                    listener.onFilterSelected(position, getFilterType(position));
                }
            }
        });
        name.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press puts a built-in filter among the favourites, after Store and None.
                if (position < filterTypes.size() && !typeNames.contains(filterTypes.get(position).name())) {
                    FilterType type = filterTypes.get(position);
                    typeNames.add(type.name());
                    favoriteNames.add(FilterChecks.getFilterName(type));
                    recentStickerCount = favoriteNames.size();
                    // Index 2 places the favourite after the first two rows. This changes the list
                    // given to the constructor, not a copy.
                    filterTypes.add(2, type);
                    notifyDataSetChanged();
                    if (context instanceof MainCamActivity) {
                        // closing the panel saves the favourites
                        ((MainCamActivity) context).filterDirty = true;
                    }
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    public interface OnFilterChangeListener {
        void onFilterSelected(int position, FilterType type);
    }
}
