/*
 * Lays sticker pictures and one line of text over the picture, then draws them into it. Each type
 * item decodes every image in stickers/<type> from the assets into a horizontal list, and tapping
 * an image adds it to the sticker panel. Typing in the input replaces the text panel's text.
 * applySticker draws both panels into a copy of the bitmap, mapped from view to picture
 * coordinates, and then calls backToMain. backToMain empties the input and both panels and hides
 * everything.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.brinelin.imageeditlibrary.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * The sticker tool: sticker pictures from the app's assets (stickers/<type>/), one list per type,
 * and a line of text; all are drawn into the picture when confirmed.
 */
public class StickerFragment extends BaseEditFragment {
    /**
     * Folders are read as "stickers/" + type; each entry in TYPES becomes one item and one asset
     * folder.
     */
    private static final String STICKERS = "stickers";
    private static final String[] TYPES = {"shapes"};
    // The stickers' layer, hidden while comparing
    public View stickerLayout;
    private EditText input;

    public static StickerFragment newInstance() {
        return new StickerFragment();
    }

    @Override
    protected void addItems() {
        // The loop variable is final so each listener opens the folder of its own type.
        for (final String type : TYPES) {
            addItem(type, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showStickers(type);
                }
            });
        }
        // The input is created once with the items and stays hidden until showTextInput asks for
        // it.
        input = addInput(R.string.text_hint);
        input.setVisibility(View.GONE);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit replaces the whole text on the panel with the input's current
                // contents.
                activity.textStickerPanel.setText(s.toString());
            }
        });
    }

    @Override
    public void onShow() {
        stickerLayout = activity.stickerPanel;
        activity.stickerPanel.setVisibility(View.VISIBLE);
        activity.textStickerPanel.setVisibility(View.VISIBLE);
        activity.stickersBackToType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.stickersLayout.setVisibility(View.GONE);
            }
        });
    }

    public void showTextInput() {
        // Runs the same setup as a normal opening first, so the panels are visible before the
        // input takes focus.
        onShow();
        input.setVisibility(View.VISIBLE);
        input.requestFocus();
    }

    private void showStickers(String type) {
        try {
            // list gives the file names in the folder, and names[i] is decoded into stickers[i],
            // so positions in the list match the file order.
            final String[] names = activity.getAssets().list(STICKERS + "/" + type);
            final Bitmap[] stickers = new Bitmap[names.length];
            for (int i = 0; i < names.length; i++) {
                // try-with-resources closes each asset stream even if decoding throws.
                try (InputStream in = activity.getAssets().open(STICKERS + "/" + type + "/" + names[i])) {
                    stickers[i] = BitmapFactory.decodeStream(in);
                }
            }
            // Each pick of a type installs a new layout manager and adapter, which replaces the
            // list of the previously picked type.
            activity.stickersList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            activity.stickersList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    // ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
                    // item.
                    return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.item_edit_sticker, parent, false)) {
                    };
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                    ((ImageView) holder.itemView).setImageBitmap(stickers[position]);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Adds the bitmap at the position this holder was bound to; tapping
                            // the same item again adds it again.
                            activity.stickerPanel.addBitImage(stickers[position]);
                        }
                    });
                }

                @Override
                public int getItemCount() {
                    return stickers.length;
                }
            });
            activity.stickersLayout.setVisibility(View.VISIBLE);
        } catch (IOException e) {
        }
    }

    /**
     * Draws the stickers and the text into the picture, where they show over it.
     */
    public void applySticker() {
        // Drawing goes into a mutable ARGB copy, so activity.bitmap stays unchanged until
        // setBitmap swaps in the result.
        Bitmap result = activity.bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Matrix inverse = new Matrix();
        // The image view matrix maps picture pixels to view pixels, and its inverse maps the
        // panels' view coordinates back. For a picture shown at scale 0.5 with a 100 px left
        // offset, a sticker at view x 150 lands at picture x (150 - 100) / 0.5 = 100.
        activity.mainImage.getImageViewMatrix().invert(inverse);
        Canvas canvas = new Canvas(result);
        canvas.concat(inverse);
        activity.stickerPanel.drawStickers(canvas);
        // Text is drawn after the stickers, so it lies on top of them.
        activity.textStickerPanel.drawText(canvas);
        activity.setBitmap(result);
        // Runs after drawing because backToMain clears both panels.
        backToMain();
    }

    public void hidePanel() {
        hideKeyboard(input);
    }

    @Override
    public void backToMain() {
        hidePanel();
        // Empties the input so the next opening starts without the last text.
        input.setText("");
        input.setVisibility(View.GONE);
        activity.stickerPanel.clear();
        activity.stickerPanel.setVisibility(View.GONE);
        activity.textStickerPanel.clear();
        activity.textStickerPanel.setVisibility(View.GONE);
        activity.stickersLayout.setVisibility(View.GONE);
        super.backToMain();
    }
}
