/*
 * On create, the activity lists the files of the DCIM Camera folder, sorts them with Image's own
 * ordering and keeps just their paths in imagePaths, the one list the grid adapter reads. A tap
 * hands that list over through the static ImageStore and only then starts the viewer, with the
 * tapped position and the folder's name as extras. The viewer must therefore find the list in
 * ImageStore rather than in its intent. An empty list swaps the grid for the empty-state text, and
 * no adapter is set.
 */
package com.image.singleselector;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.image.singleselector.entry.Image;
import com.image.singleselector.entry.ImageStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The photos and videos of the app's folder as a grid, newest first; a tap opens them in
 * ShowCamProImgActivity at that position. With none it says there are none yet.
 */
public class ImgCameraProductionActivity extends AppCompatActivity {
    ArrayList<String> imagePaths = new ArrayList<>();
    File folder;
    private RecyclerView recyclerView;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_camera_production);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                ImgCameraProductionActivity.this.finish();
            }
        });
        this.recyclerView = (RecyclerView) findViewById(R.id.image_grid);
        this.emptyText = (TextView) findViewById(R.id.empty_text);
        // This package saves to DCIM/Camera whichever the camera-folder setting is
        this.folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        ArrayList<Image> images = new ArrayList<>();
        // listFiles returns null when the folder does not exist or cannot be read, which leaves
        // the list empty.
        File[] files = this.folder.listFiles();
        if (files != null) {
            for (File file : files) {
                // Subfolders and hidden files are skipped, so only visible plain files become
                // items.
                if (file.isFile() && !file.isHidden()) {
                    images.add(new Image(file.getPath(), file.lastModified(), file.getName(), 0L));
                }
            }
        }
        // A new Image serves as the comparator, so the order comes from its compare method.
        Collections.sort(images, new Image());
        for (Image image : images) {
            this.imagePaths.add(image.path);
        }
        if (this.imagePaths.isEmpty()) {
            this.recyclerView.setVisibility(View.GONE);
            this.emptyText.setVisibility(View.VISIBLE);
        } else {
            // Three columns, filled row by row in the sorted order.
            this.recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            this.recyclerView.setAdapter(new ImageGridAdapter());
        }
    }

    final class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ViewHolder> {
        final class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            ViewHolder(View itemView) {
                super(itemView);
                this.imageView = (ImageView) itemView.findViewById(R.id.grid_image);
            }
        }

        @Override
        public int getItemCount() {
            return imagePaths.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_production_image, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // centerCrop fills the cell and cuts off the overflow; the placeholder shows until the
            // file has loaded.
            Glide.with(ImgCameraProductionActivity.this).load(new File(imagePaths.get(position)))
                    .centerCrop().placeholder(R.drawable.gallery_placeholder).into(holder.imageView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    // The list goes into ImageStore before the start, since the viewer reads it
                    // from there in its onCreate.
                    ImageStore.setImagePaths(imagePaths);
                    Intent intent = new Intent(ImgCameraProductionActivity.this, ShowCamProImgActivity.class);
                    // getAdapterPosition is read at tap time rather than the position bound
                    // earlier, since holders are reused as the grid scrolls.
                    intent.putExtra("select_position", holder.getAdapterPosition());
                    // getName gives just the last part, "Camera", which the viewer shows as its
                    // title.
                    intent.putExtra("select_image_folder_path", folder.getName());
                    startActivity(intent);
                }
            });
        }
    }
}
