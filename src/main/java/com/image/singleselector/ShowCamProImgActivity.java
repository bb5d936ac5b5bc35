/*
 * The path list is not passed in the intent but read from ImageStore, so it must have been stored
 * there before the activity starts, as the grid does on a tap. The pager adapter makes one
 * ImageView per page and loads that page's file with Glide. It removes the view when the pager
 * drops the page. The intent supplies only the title and the starting page.
 */
package com.image.singleselector;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.image.singleselector.entry.ImageStore;
import com.image.singleselector.view.CustomViewPager;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the photos and videos handed over through ImageStore one at a time, opening at the
 * "select_position" extra; a swipe pages to the next or previous one.
 */
public class ShowCamProImgActivity extends AppCompatActivity {
    ArrayList<String> imagePaths;
    CustomViewPager viewPager;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_cam_pro_img);
        // Read once here; the adapter's count and pages all come from this list.
        this.imagePaths = ImageStore.getImagePaths();
        this.titleText = (TextView) findViewById(R.id.title_text);
        // The title is the folder name, for example "Camera"
        this.titleText.setText(getIntent().getStringExtra("select_image_folder_path"));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                ShowCamProImgActivity.this.finish();
            }
        });
        this.viewPager = (CustomViewPager) findViewById(R.id.image_pager);
        this.viewPager.setAdapter(new ImagePagerAdapter());
        // Set after the adapter, since the pager has no pages to move to before it has one;
        // without the extra it opens at the first item.
        this.viewPager.setCurrentItem(getIntent().getIntExtra("select_position", 0));
    }

    final class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's view itself as its key, so identity is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ShowCamProImgActivity.this);
            // Glide also draws a video's first frame from its file
            Glide.with(ShowCamProImgActivity.this).load(new File(imagePaths.get(position))).into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view lets the pager drop pages that have scrolled out of its range.
            container.removeView((View) object);
        }
    }
}
