package com.sytenia.camerahd.function.main.effects;

import android.content.Context;

import com.base.common.packagecheck.StringDecoder;

import java.util.ArrayList;

/**
 * The online style effects: each entry is kept under its decoded name and shows its own picture.
 */
public final class EffectController extends OnlineStickerPanel {
    public ArrayList<String> keys = new ArrayList<>();
    private ArrayList<String> pics = new ArrayList<>();

    public EffectController(Context context) {
        super(context);
    }

    /**
     * gifs, the entries' animated previews, are not shown in the strip.
     */
    public void setData(ArrayList<String> names, ArrayList<String> urls, ArrayList<String> pics, ArrayList<String> gifs) {
        // A fresh list on every call, so keys from an earlier set are never mixed in.
        keys = new ArrayList<>();
        for (String name : names) {
            // keys lines up index for index with names; key(position) reads it.
            keys.add(StringDecoder.decode(name));
        }
        this.pics = pics;
        // Runs after keys and pics are set, because the rebind it triggers calls key() and
        // thumb().
        setData(names, urls);
    }

    @Override
    String key(int position) {
        return keys.get(position);
    }

    @Override
    String thumb(int position) {
        // The thumbnail comes from pics, not from the name as in the base class.
        return StringDecoder.decode(pics.get(position));
    }
}
