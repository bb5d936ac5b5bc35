/*
 * Shows a grid of sticker thumbnails, either from bundled assets decoded on the spot or from
 * remote addresses loaded through Glide. The showLocal flag chooses which of the two lists both
 * getItemCount and onBindViewHolder read. Tapping an item records selectedPosition and rebinds
 * every row, so only that row gets the highlight background. The tap is then reported to the
 * registered OnItemClickListener as a new pick or as a repeat tap.
 */
package com.sytenia.camerahd.function.main.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sytenia.camerahd.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class StickerItemAdapter extends RecyclerView.Adapter {
    private Context context;
    private AssetManager assetManager;
    private ArrayList<String> assetPaths;
    ArrayList<String> urls;
    boolean showLocal;
    /**
     * -1 means nothing is highlighted, because it never equals a real adapter position.
     */
    public int selectedPosition = -1;
    OnItemClickListener listener;

    public StickerItemAdapter(Context context, ArrayList<String> assetPaths) {
        this.context = context;
        this.assetPaths = assetPaths;
        this.assetManager = context.getAssets();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View holder = LayoutInflater.from(context).inflate(R.layout.sticker_item_layout, parent, false);
        return new StickerItemViewHolder(holder);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof StickerItemViewHolder) {
            // The same flag drives getItemCount, so urls must be non-null whenever showLocal is
            // false, and assetPaths whenever it is true.
            if (showLocal) {
                Bitmap bitmap = null;
                try {
                    // Decoding runs during the bind itself; if the asset can't be opened, the
                    // IOException is swallowed, bitmap stays null and the image view keeps
                    // whatever it showed before.
                    InputStream inputStream = assetManager.open(assetPaths.get(position));
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                } catch (IOException ignored) {
                }
                if (bitmap != null) {
                    ((StickerItemViewHolder) holder).thumbImage.setImageBitmap(bitmap);
                }
            } else {
                Glide.with(context).
                        load(urls.get(position)).
                        centerCrop().
                        into(((StickerItemViewHolder) holder).thumbImage);
            }
            // Both branches are needed because holders are recycled: setting background resource 0
            // removes a highlight left over from an earlier bound position.
            if (position == selectedPosition) {
                ((StickerItemViewHolder) holder).selectRect.setBackgroundResource(R.drawable.effect_item_selected_bg);
            } else {
                ((StickerItemViewHolder) holder).selectRect.setBackgroundResource(0);
            }
            // The click handler is attached only if a listener was already set at this bind, so
            // setOnItemClickListener must be called before binding.
            if (listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Example: with selectedPosition 2, a tap on row 5 sets selectedPosition
                        // to 5, rebinds every row and calls onItemSelected(5); a second tap on row
                        // 5 calls onItemReselected instead.
                        if (position != selectedPosition) {
                            selectedPosition = position;
                            notifyDataSetChanged();
                            if (listener != null) {
                                listener.onItemSelected(position);
                            }
                        } else {
                            if (listener != null) {
                                listener.onItemReselected();
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public final int getItemCount() {
        if (showLocal) {
            return assetPaths.size();
        } else {
            return urls.size();
        }
    }

    final class StickerItemViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbImage;
        FrameLayout selectRect;

        StickerItemViewHolder(View itemView) {
            super(itemView);
            thumbImage = (ImageView) itemView.findViewById(R.id.sticker_thumb_image);
            selectRect = (FrameLayout) itemView.findViewById(R.id.sticker_select_rect);
        }
    }

    public final void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemSelected(int position);

        void onItemReselected();
    }

    /**
     * Resets the highlight to -1 and rebinds all rows so none keeps the selected background; the
     * listener is not notified.
     */
    public final void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }
}
