/*
 * onCreate fills the effects list once with the subfolders of the online effect folder, sorted by
 * path, and the anonymous adapter shows each folder's name from that list. A delete tap goes
 * through delete(), which drops the folder from the list, removes it from disk, tells the adapter
 * which row went and updates the empty message, so the list, the adapter and the message stay in
 * step. Folders added after onCreate are not listed until the activity is created again.
 */
package com.sytenia.camerahd.function.main.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.effects.resource.EffectInstaller;
import com.sytenia.camerahd.function.main.effects.resource.EffectPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The downloaded online effects (the folders of the online effect folder), each with a delete
 * button. The camera screen rebuilds its online strip from the folder when it resumes.
 */
public class CamManageStickerActivity extends AppCompatActivity {
    private final ArrayList<File> effects = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_sticker);
        // listFiles gives null when the folder is missing or unreadable; the list then stays empty
        // and the empty message shows.
        File[] files = new File(EffectPaths.onlineEffectDir()).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isDirectory()) {
                    effects.add(file);
                }
            }
        }
        emptyText = (TextView) findViewById(R.id.manage_sticker_empty);
        findViewById(R.id.manage_sticker_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemCount() {
                return effects.size();
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_manage_sticker, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView.findViewById(R.id.manage_sticker_name)).setText(effects.get(position).getName());
                holder.itemView.findViewById(R.id.manage_sticker_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The adapter position is read at tap time because rows below a deleted
                        // one shift up; the position the row was bound with would point at the
                        // wrong folder.
                        delete(holder.getAdapterPosition());
                    }
                });
            }
        };
        RecyclerView list = (RecyclerView) findViewById(R.id.manage_sticker_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        showEmptyText();
    }

    private void delete(int position) {
        // A row being removed or not yet laid out reports -1, for example on a second quick tap,
        // so nothing is deleted.
        if (position < 0) {
            return;
        }
        EffectInstaller.deleteRecursive(effects.remove(position).getAbsolutePath());
        // Only the removed row is announced: with three folders, deleting row 1 leaves two, and
        // the old row 2 slides up to row 1.
        adapter.notifyItemRemoved(position);
        showEmptyText();
    }

    private void showEmptyText() {
        emptyText.setVisibility(effects.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
