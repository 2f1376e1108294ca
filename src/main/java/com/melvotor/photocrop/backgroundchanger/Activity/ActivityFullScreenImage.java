/*
 * Shows images full screen in a ViewPager, with a banner ad and an "Image_N" title that follows
 * the selected page. It starts at the index passed as the "position" extra. Images are decoded
 * from one folder under app-specific external storage and shown in reverse of the order listFiles
 * returned. CerationActivity uses the same reversal, so its grid positions index this list.
 * Sharing writes the current page's bitmap to MediaStore and sends it with an ACTION_SEND intent.
 */
package com.melvotor.photocrop.backgroundchanger.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.melvotor.photocrop.backgroundchanger.R;
import com.melvotor.photocrop.backgroundchanger.utils.AppConfig;
import com.melvotor.photocrop.backgroundchanger.view.TouchFullImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public class ActivityFullScreenImage extends AppCompatActivity implements View.OnClickListener {


    ViewPager pager;
    /**
     * currentIndex tracks the selected page and picks the bitmap that shareImage sends.
     */
    int currentIndex, startPosition;
    TextView titleText;
    ImageView shareButton, backButton;
    ImagePagerAdapter pagerAdapter;
    /**
     * bitmaps holds the display order; bitmapsReverse holds the same bitmaps in decoding order.
     */
    ArrayList<Bitmap> bitmaps = new ArrayList<>();
    ArrayList<Bitmap> bitmapsReverse = new ArrayList<>();
    Bitmap lastBitmap;

    /**
     * Static, so it is shared by all instances and replaced on each load.
     */
    static File[] imageFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_view);
        if (getIntent() != null) {
            startPosition = getIntent().getIntExtra("position", 0);
        }
        loadAds();
        pager = findViewById(R.id.pager);
        titleText = findViewById(R.id.tv_text);
        shareButton = findViewById(R.id.iv_share);
        backButton = findViewById(R.id.iv_back);
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Must run before the adapter is built, since the adapter keeps this same list rather than
        // a copy.
        loadImages();
        currentIndex = startPosition;
        // Titles are 1-based: page 0 shows Image_1.
        titleText.setText("Image_" + (currentIndex + 1));
        pagerAdapter = new ImagePagerAdapter(this, bitmaps);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(currentIndex);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                titleText.setText("Image_" + (currentIndex + 1));
            }
        });
    }
    private void loadAds() {
        ViewGroup adContainer = findViewById(R.id.adView);
        BaseAdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(AppConfig.bannerAdId);
        adContainer.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);
    }

    /**
     * Needs at least one loaded image; with an empty list, get throws IndexOutOfBoundsException.
     * The bitmap goes into MediaStore first so the intent can carry its content URI as
     * EXTRA_STREAM alongside the promotional text.
     */
    private void shareImage() {
        Uri uri = saveBitmapToGallery(this, bitmaps.get(currentIndex));
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Hello, Friend you can download this app and create best photo edit\n"
                + "https://play.google.com/store/apps/details?id=" + getPackageName());
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sharingIntent.setType("image/*");
        startActivity(sharingIntent);
    }

    /**
     * Builds the folder path from the app_name and my_photo strings under getExternalFilesDir; if
     * that path is not a directory, both lists stay empty. Each file is decoded at full size with
     * default options.
     */
    public void loadImages() {
        File dir = new File(getExternalFilesDir(getResources().getString(R.string.app_name)), getResources().getString(R.string.my_photo));
        if (dir.isDirectory()) {
            imageFiles = dir.listFiles();
            for (int i = 0; i < imageFiles.length; i++) {
                BitmapFactory.Options bfo = new BitmapFactory.Options();
                lastBitmap = BitmapFactory.decodeFile(imageFiles[i].getAbsolutePath(), bfo);
                bitmapsReverse.add(lastBitmap);
            }
            // Copies backwards, so file i lands at index n-1-i: listed files a, b, c display as c,
            // b, a.
            for (int i = bitmapsReverse.size() - 1; i >= 0; i--) {
                bitmaps.add(bitmapsReverse.get(i));
            }
        }
    }

    /**
     * insertImage stores the bitmap under the title "Title" and returns its URI as a string, which
     * is parsed for the share intent.
     */
    public Uri saveBitmapToGallery(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
            overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
        } else if (id == R.id.iv_share) {
            shareImage();
        }
    }

    /**
     * Inner adapter that binds each page to the shared bitmap list by index.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        ArrayList<Bitmap> bitmaps;

        LayoutInflater inflater;

        public ImagePagerAdapter(Context context, ArrayList<Bitmap> images) {
            this.bitmaps = images;
            inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return this.bitmaps.size();
        }

        /**
         * Identity comparison works because instantiateItem returns the inflated page view itself
         * as the key.
         */
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated without attaching, then added to the container by hand, as
            // PagerAdapter's instantiateItem requires.
            View imageLayout = this.inflater.inflate(R.layout.item_fullscreen_image, container, false);
            TouchFullImageView imgDisplay = imageLayout.findViewById(R.id.imgDisplay);
            imgDisplay.setImageBitmap(bitmaps.get(position));
            container.addView(imageLayout);
            return imageLayout;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
