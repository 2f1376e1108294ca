/*
 * Lists images from the same app-specific folder that ActivityFullScreenImage reads, shown as a
 * grid, and opens that activity at the tapped position. Loading runs on a background thread behind
 * a non-cancelable progress dialog. The thread dismisses the dialog, and the dismiss listener then
 * attaches the adapter, so the grid fills only after loading ends. Bitmaps and paths are kept in
 * reverse of the listFiles order, matching the pager's order.
 */
package com.melvotor.photocrop.backgroundchanger.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.melvotor.photocrop.backgroundchanger.R;
import com.melvotor.photocrop.backgroundchanger.utils.AppConfig;

import java.io.File;
import java.util.ArrayList;

public class CerationActivity extends AppCompatActivity {

    GridView gridView;
    GridImageAdapter gridAdapter;
    Context context;
    /**
     * Number of listed files, also used as the adapter's count; it stays 0 if the folder is
     * missing.
     */
    int imageCount = 0;
    /**
     * bitmaps and paths are parallel lists in display order, the reverse of bitmapList and
     * pathList.
     */
    ArrayList<Bitmap> bitmaps = new ArrayList<>();
    ArrayList<Bitmap> bitmapList = new ArrayList<>();
    ArrayList<String> paths = new ArrayList<>();
    ArrayList<String> pathList = new ArrayList<>();
    Bitmap lastBitmap;
    RelativeLayout emptyLayout;
    static File[] imageFiles;
    static int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ceration);
        loadAds();
        emptyLayout = findViewById(R.id.rel_text);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
            }
        });
        // Not cancelable, so the user waits until loading ends and the dialog is dismissed.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The try block decodes all images and builds the adapter off the main thread. The
        // one-second sleep keeps the dialog up at least that long, and dismiss() runs after the
        // try even when it throws, since the catch is empty.
        new Thread(new Runnable() {
            public void run() {
                try {
                    loadImages();
                    context = CerationActivity.this;
                    gridView = findViewById(R.id.gridView);
                    gridAdapter = new GridImageAdapter(context);
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                progressDialog.dismiss();
            }
        }).start();
        // Attaching the adapter here ties grid population to the dialog closing, which happens
        // only after the loading thread finishes.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                gridView.setAdapter(gridAdapter);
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
     * Same folder and decoding as ActivityFullScreenImage.loadImages, but it also records each
     * file's absolute path alongside its bitmap.
     */
    public void loadImages() {
        File dir = new File(getExternalFilesDir(getResources().getString(R.string.app_name)), getResources().getString(R.string.my_photo));
        if (dir.isDirectory()) {
            imageFiles = dir.listFiles();
            imageCount = imageFiles.length;
            for (int i = 0; i < imageFiles.length; i++) {
                BitmapFactory.Options bfo = new BitmapFactory.Options();
                lastBitmap = BitmapFactory.decodeFile(imageFiles[i].getAbsolutePath(), bfo);
                bitmapList.add(lastBitmap);
                pathList.add(imageFiles[i].getAbsolutePath());
            }
            // Reversal gives file i the index n-1-i, so grid position p opens page p in the pager.
            for (int i = bitmapList.size() - 1; i >= 0; i--) {
                bitmaps.add(bitmapList.get(i));
                paths.add(pathList.get(i));
            }
        }
    }

    /**
     * Finishes without the fade transition that the back button applies.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * View holder kept in each cell's tag so recycled cells skip findViewById.
     */
    class GridItemHolder {
        ImageView thumbnail;
    }

    class GridImageAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public GridImageAdapter(Context c) {
            inflater = (LayoutInflater) c.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Uses imageCount, which equals bitmaps.size() once loading ends, because every listed
         * file adds one entry.
         */
        public int getCount() {
            return imageCount;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView and its holder when one is given; otherwise inflates a new cell and
         * stores its holder as the tag.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            GridItemHolder holder;
            selectedPosition = position;
            View itemView = convertView;
            if (convertView == null) {
                holder = new GridItemHolder();
                itemView = this.inflater.inflate(R.layout.grid_item, null);
                holder.thumbnail = itemView.findViewById(R.id.image);
                itemView.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }
            holder.thumbnail.setId(position);
            emptyLayout.setVisibility(imageCount == 0 ? View.VISIBLE : View.INVISIBLE);
            holder.thumbnail.setImageBitmap(bitmaps.get(position));
            // The listener captures this cell's final position and passes it as the "position"
            // extra that ActivityFullScreenImage opens at.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(CerationActivity.this, ActivityFullScreenImage.class);
                    intent.putExtra("position", position);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                }
            });

            return itemView;
        }

    }
}
