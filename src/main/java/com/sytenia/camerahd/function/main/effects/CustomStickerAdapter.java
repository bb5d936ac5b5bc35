package com.sytenia.camerahd.function.main.effects;

import com.bumptech.glide.Glide;
import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.effects.resource.EffectPaths;

import java.io.File;
import java.util.ArrayList;

/**
 * The user's own stickers, by file name in the online effect folder, which the screen lists for
 * them: entry 0 is "delete" and "null" entries pad the strip.
 */
public final class CustomStickerAdapter extends StickerStripAdapter {
    public void setData(ArrayList<String> names) {
        setData(names, names);
    }

    @Override
    void bindThumb(OnlineStickerPanel.Holder holder, int position) {
        String name = thumbs.get(position);
        if (position == 0) {
            holder.thumbImage.setImageResource(R.drawable.ic_sticker_tab_delete);
        } else if (name.equals("null")) {
            holder.thumbImage.setImageDrawable(null);
        } else {
            Glide.with(holder.itemView.getContext()).load(new File(EffectPaths.onlineEffectDir(), name)).placeholder(R.drawable.ic_smile).into(holder.thumbImage);
        }
    }
}
