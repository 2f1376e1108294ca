/*
 * Runs a single-screen photo editor: a picked image becomes the foreground in topImage over a
 * square, blurred background in bottomImage, and tool buttons switch between blur, filter, frame,
 * sticker, text and preset-background panels. Each tool tap goes through onClick to a show method
 * that resets icons, hides open panels and clears selection before opening its own panel, and
 * onClick then highlights that tool. workingBitmap, scaledBackground, the static originalBitmap
 * and useCustomBackground are shared by the blur, filter, preset and reset paths. Saving draws
 * rootLayout into a bitmap and writes a JPEG on a worker thread; closing the progress dialog then
 * opens the share screen and any loaded interstitial.
 */
package com.melvotor.photocrop.backgroundchanger.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.melvotor.photocrop.backgroundchanger.R;
import com.melvotor.photocrop.backgroundchanger.ViewRecycler;
import com.melvotor.photocrop.backgroundchanger.Textmodule.BackgroundAdapter;
import com.melvotor.photocrop.backgroundchanger.Textmodule.HorizontalListView;
import com.melvotor.photocrop.backgroundchanger.Textmodule.TextActivity;
import com.melvotor.photocrop.backgroundchanger.Textmodule.TextInfo;
import com.melvotor.photocrop.backgroundchanger.Textmodule.TextStickerView;
import com.melvotor.photocrop.backgroundchanger.utils.AppConfig;
import com.melvotor.photocrop.backgroundchanger.utils.DimensionUtils;
import com.melvotor.photocrop.helper.ActivityHelper;
import com.melvotor.photocrop.backgroundchanger.view.EditableView;
import com.melvotor.photocrop.backgroundchanger.view.StickerView;
import com.melvotor.photocrop.backgroundchanger.view.TouchImageView;
import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubFilter;

import image.blur.util.BlurUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Serves as its own click, seek-bar, text-sticker and helper listener, so button taps, blur-bar
 * moves, text overlay touches and the overridden onImagePicked all arrive as callbacks on this one
 * instance and work on the fields below.
 */
public class ImageEditActivity extends AppCompatActivity implements View.OnClickListener, TextStickerView.TextStickerListener, SeekBar.OnSeekBarChangeListener, ActivityHelper.ActivityHelperListener {
    /**
     * True once a preset from bgList has been tapped; the blur panel then rebuilds its background
     * from selectedBackground instead of originalBitmap. The reset dialog's YES sets it back to
     * false.
     */
    boolean useCustomBackground;
    /**
     * The frame, effect and sticker option strips, plus the bottom tool bar that the reset dialog
     * scrolls. The first three are among the panels hideAllPanels animates out.
     */
    HorizontalScrollView frameScroll, effectScroll, stickerScroll, buttonScroll;
    /**
     * Preset background resources handed to BackgroundAdapter. The bgList click handler indexes
     * this array with the tapped position, so the adapter's item order has to match this array;
     * position 5, for example, decodes R.drawable.bg_7.
     */
    Integer[] bgDrawableIds = {
            R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3
            , R.drawable.bg_4, R.drawable.bg_5, R.drawable.bg_7
            , R.drawable.bg_8, R.drawable.bg_9, R.drawable.bg_10
            , R.drawable.bg_11, R.drawable.bg_12, R.drawable.bg_13
            , R.drawable.bg_14, R.drawable.bg_15, R.drawable.bg_16
            , R.drawable.bg_17, R.drawable.bg_18, R.drawable.bg_19
            , R.drawable.bg_20
    };
    /**
     * frameImage shows the scaled frame chosen in applyFrame and is cleared by reset; resetButton
     * switches between its normal and selected icon around the reset dialog.
     */
    ImageView backButton, frameImage, resetButton, bottomImage;
    /**
     * The three OptionsLayout rows hold one cell per frame, sticker or effect;
     * clearSelectionHighlights casts every child to RelativeLayout, so any other child type there
     * would throw. The rest are tool buttons wired to onClick.
     */
    LinearLayout blurButton, effectOptionsLayout, filterButton, bgButton, stickerOptionsLayout, frameButton, textButton, stickerButton, frameOptionsLayout;
    /**
     * Foreground view; it shows workingBitmap or the latest filtered copy, and its touch listener
     * set in onCreate deselects stickers and text.
     */
    TouchImageView topImage;
    /**
     * Resource of the last sticker chosen; showStickerPanel resets it to sticker1 and each
     * applySticker case overwrites it.
     */
    int selectedStickerRes;
    /**
     * Stickers in the order kept by onBringToFront, which moves a sticker to the end of this list;
     * rootLayout's own child order is not changed by that move.
     */
    public ArrayList<View> stickerViews;
    Button doneButton;
    /**
     * scaledBackground is the unblurred square that the blur seek bar re-blurs; it comes from the
     * blur panel, a preset tap or reset. selectedBackground holds the last preset, galleryBitmap
     * the image returned under request 4.
     */
    Bitmap galleryBitmap, selectedBackground, scaledBackground;
    ImageView blurIcon, filterIcon, frameIcon, textIcon, stickerIcon, bgIcon;
    TextView blurLabel, filterLabel, frameLabel, textLabel, stickerLabel, bgLabel;
    SeekBar blurSeekBar;
    /**
     * workingBitmap is the unfiltered foreground that the blur panel, filters and reset start
     * from; blurredPreview is the square blurred background built whenever a new photo arrives;
     * frameBitmap is the current frame scaled to rootLayout.
     */
    Bitmap workingBitmap, blurredPreview, frameBitmap;
    RelativeLayout rootLayout, seekbarLayout;
    RelativeLayout overlayLayout;
    /**
     * Resource of the frame last applied by applyFrame.
     */
    int selectedFrameRes;
    HorizontalListView bgList;
    /**
     * filteredBitmap is what applyFilter last displayed; pickedBitmap is the image returned under
     * request 10.
     */
    Bitmap filteredBitmap, pickedBitmap;
    /**
     * Static, so it is shared across instances and outlives this activity; each new photo replaces
     * it, and reset rebuilds the background from it.
     */
    static Bitmap originalBitmap;
    /**
     * Set true by the first addSticker and not cleared in this class; the topImage touch listener
     * reads it to know activeSticker has been assigned before calling it.
     */
    boolean stickerAdded;
    /**
     * ARGB_8888 copy of topImage's drawable, rebuilt by prepareFilterSource as the input to each
     * filter.
     */
    Bitmap compositeBitmap;
    /**
     * Last bitmap captured by saveFinalImage; null when the capture threw.
     */
    Bitmap editorSnapshot;
    /**
     * Live sticker count: addSticker adds one, a sticker's delete callback removes one and
     * resetEditor sets it to 0. applySticker refuses a new sticker when it equals 10.
     */
    int stickerCount = 0;
    /**
     * Bitmap chosen by the blur panel or reset as the base for scaledBackground.
     */
    Bitmap sourceBitmap;
    /**
     * Sticker currently in edit mode; setActiveSticker and onSelected keep at most one sticker in
     * that state by switching the previous one off first.
     */
    public StickerView activeSticker;
    /**
     * Display width in pixels, read once in onCreate; it sets the side of the square editor area,
     * the square background bitmaps and the sticker bounds.
     */
    int screenWidth;
    /**
     * Static edit view that each selection path switches off before editing something else; every
     * use checks it for null first.
     */
    static EditableView activeEditView;
    /**
     * Last view reported by onTouchDown, checked by onTouchUp.
     */
    private View touchedView;
    private ActivityHelper uiHelper;
    /**
     * When true, the next text result under request 908 updates the last overlay child instead of
     * adding a new TextStickerView; the result handler sets it back to false.
     */
    private boolean editingExistingText = false;
    /**
     * Written by the save thread and read by ShareDismissListener on the UI thread after the
     * dialog closes; null tells the listener the save failed.
     */
    private String savedImagePath;



    static {
        // Runs once when the class is initialized, before any instance exists.
        // Filter.processFilter in the photofilters library calls into this native library, so
        // every applyFilter case depends on it; if the library is absent, loadLibrary throws
        // UnsatisfiedLinkError and the class fails to initialize.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Animations from AppConfig, assigned in onCreate and reused for every panel shown or hidden.
     */
    private Animation showAnim, hideAnim;
    float density;
    /**
     * The loaded interstitial, or null when none is ready or the last one has already been shown.
     */
    InterstitialAd interstitialAd;

    /**
     * Builds a default request and loads an interstitial for AppConfig.adUnitId. The result
     * arrives asynchronously, so the field stays null until onAdLoaded runs; onCreate starts the
     * first load and each dismissal starts another.
     */
    private void loadInterstitialAd() {
        final AdRequest adRequest = new AdRequest.Builder()
                .build();
        InterstitialAd.load(this, AppConfig.adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Leaving the field null makes ShareDismissListener skip the ad after a save.
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(final InterstitialAd interstitialAd) {
                // The callback parameter has the same name as the field, so the outer instance is
                // named explicitly to store it.
                ImageEditActivity.this.interstitialAd = interstitialAd;
                // Only attaches the full-screen callbacks; the ad itself is shown from
                // ShareDismissListener after a successful save.
                showInterstitialAd();
            }
        });
    }

    /**
     * Dismissal reloads a new ad and showing nulls the field. The share screen only shows an ad while
     * the field is non-null.
     */
    private void showInterstitialAd() {
        // A new callback object is attached to each loaded ad, so the reload and null-out steps
        // apply to whichever ad is current.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                loadInterstitialAd();
            }

            // No action on a failed show: the field keeps the same ad, so the next save tries to
            // show it again.
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {

            }

            @Override
            public void onAdShowedFullScreenContent() {
                interstitialAd = null;
            }
        });
    }

    /**
     * Animates out and hides only the panels that are currently VISIBLE, so a hidden panel never
     * replays the hide animation. INVISIBLE keeps each panel's layout space, and the sticker
     * selection callback relies on that state when it tests for INVISIBLE before sliding the strip
     * in again.
     */
    private void hideAllPanels() {
        if (seekbarLayout.getVisibility() == View.VISIBLE) {
            seekbarLayout.startAnimation(hideAnim);
            seekbarLayout.setVisibility(View.INVISIBLE);
        }
        if (stickerScroll.getVisibility() == View.VISIBLE) {
            stickerScroll.startAnimation(hideAnim);
            stickerScroll.setVisibility(View.INVISIBLE);
        }
        if (frameScroll.getVisibility() == View.VISIBLE) {
            frameScroll.startAnimation(hideAnim);
            frameScroll.setVisibility(View.INVISIBLE);
        }
        if (effectScroll.getVisibility() == View.VISIBLE) {
            effectScroll.startAnimation(hideAnim);
            effectScroll.setVisibility(View.INVISIBLE);
        }
        if (bgList.getVisibility() == View.VISIBLE) {
            bgList.startAnimation(hideAnim);
            bgList.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Switches off the static edit view and the previous sticker, then makes view the only sticker
     * in edit mode. view must be non-null; addSticker passes the sticker it has just built and
     * attached.
     */
    private void setActiveSticker(StickerView view) {
        if (activeEditView != null) {
            activeEditView.setInEdit(false);
        }
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        activeSticker = view;
        activeSticker.setInEdit(true);
    }

    /**
     * Defaults the sticker choice, resets the tool bar, closes open panels and selections, then
     * slides the sticker strip in. onClick highlights the sticker tool only after this returns,
     * because resetToolIcons here would undo an earlier highlight.
     */
    private void showStickerPanel() {
        selectedStickerRes = R.drawable.sticker1;
        runGarbageCollection();
        resetToolIcons();

        hideAllPanels();
        clearViewSelection();
        stickerScroll.startAnimation(showAnim);
        stickerScroll.setVisibility(View.VISIBLE);
    }

    /**
     * Opens no panel of its own: after clearing highlights, icons, selections and panels it starts
     * the text editor screen, whose result comes back to onActivityResult under 908.
     */
    private void showTextPanel() {
        clearSelectionHighlights();
        resetToolIcons();

        clearViewSelection();
        hideAllPanels();
        openTextEditor();
    }

    /**
     * Deletes the app's cache directory tree, including the directory itself, through
     * deleteRecursive. Any exception is swallowed, so a partial delete goes unreported.
     */
    public static void clearCache(Context context) {
        try {
            File cacheDirectory = context.getCacheDir();
            if (cacheDirectory != null && cacheDirectory.isDirectory()) {
                deleteRecursive(cacheDirectory);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The dialog is shown first, but show returns at once, so the panels are hidden while it is
     * still open. Setting seekbarLayout INVISIBLE here matters: the YES handler toggles its
     * visibility, which then makes it VISIBLE.
     */
    private void prepareReset() {
        resetToolIcons();
        showResetDialog();
        seekbarLayout.setVisibility(View.INVISIBLE);
        stickerScroll.setVisibility(View.INVISIBLE);
        frameScroll.setVisibility(View.INVISIBLE);
        effectScroll.setVisibility(View.INVISIBLE);
        bgList.setVisibility(View.INVISIBLE);
        runGarbageCollection();
    }

    /**
     * Clears highlights, panels, tool icons and sticker or text selection before the capture, so
     * selection borders are off when rootLayout is drawn. If the capture throws, editorSnapshot is
     * null; the save thread then fails inside its inner try, deletes the new file and the user
     * sees the could-not-be-saved message.
     */
    private void saveFinalImage() {
        clearSelectionHighlights();
        seekbarLayout.setVisibility(View.INVISIBLE);
        stickerScroll.setVisibility(View.INVISIBLE);
        frameScroll.setVisibility(View.INVISIBLE);
        effectScroll.setVisibility(View.INVISIBLE);
        resetToolIcons();
        clearViewSelection();
        // View.draw uses the current view state, so the deselection above is already in the
        // snapshot even though the screen has not redrawn yet.
        editorSnapshot = captureEditorBitmap();
        AppConfig.sharedBitmap = editorSnapshot;
        saveBitmapToGallery(editorSnapshot);
    }

    /**
     * Decodes the sticker resource, bounds it by screenWidth on both sides, adds it to rootLayout
     * and stickerViews, makes it the active sticker and counts it. If any step throws,
     * applySticker's catch swallows it, and stickerCount is left unchanged because the increment
     * comes last.
     */
    private void addSticker(int sticker) {
        final StickerView sv = new StickerView(getApplicationContext());
        Bitmap bm = BitmapFactory.decodeResource(getResources(), sticker);
        sv.setStickerBitmap(bm, screenWidth, screenWidth);
        // From here on the topImage touch listener may call activeSticker without a null check.
        stickerAdded = true;

        sv.setOperationListener(new StickerView.StickerListener() {
            @Override
            public void onDelete() {
                // Undoes the add: the sticker leaves both the list and the layout, and the count
                // drops so applySticker's limit of 10 has room again.
                stickerViews.remove(sv);
                rootLayout.removeView(sv);
                runGarbageCollection();
                stickerCount--;
                System.out.println("Sticker Value" + stickerCount);
            }

            @Override
            public void onSelected(StickerView sticker) {
                if (activeEditView != null) {
                    activeEditView.setInEdit(false);
                }
                activeSticker.setInEdit(false);
                activeSticker = sticker;
                activeSticker.setInEdit(true);
                // The tool bar and panels switch to the sticker state, and every text overlay's
                // border is hidden below so only the sticker looks selected.
                resetToolIcons();
                hideAllPanels();
                stickerIcon.setImageResource(R.drawable.sticker_select);
                stickerLabel.setTextColor(getResources().getColor(R.color.select_text));
                // hideAllPanels above has just hidden the strip if it was open, so this test
                // passes and the strip slides in again on each selection.
                if (stickerScroll.getVisibility() == View.INVISIBLE) {
                    stickerScroll.startAnimation(showAnim);
                    stickerScroll.setVisibility(View.VISIBLE);
                }
                int overlayChildCount = overlayLayout.getChildCount();
                for (int i = 0; i < overlayChildCount; i++) {
                    View view = overlayLayout.getChildAt(i);
                    if (view instanceof TextStickerView) {
                        ((TextStickerView) view).setBorderVisibility(false);
                    }
                }
            }

            @Override
            public void onBringToFront(StickerView sticker) {
                // Moves the sticker to the end of stickerViews; one that is already last is left
                // alone. For [a, b, c], bringing a forward removes index 0 and appends it, giving
                // [b, c, a].
                int currentIndex = stickerViews.indexOf(sticker);
                if (currentIndex == stickerViews.size() - 1) return;
                stickerViews.add(stickerViews.remove(currentIndex));
            }
        });
        // Each sticker is a full-size layer of the editor area; addView appends it as the last
        // child, so a newer sticker is drawn above older ones.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(sv, params);
        stickerViews.add(sv);
        // Called after the view is attached, so the new sticker starts in edit mode and the
        // previous one leaves it.
        setActiveSticker(sv);
        runGarbageCollection();
        stickerCount++;
    }

    /**
     * Restores the unfiltered foreground, removes any background drawable, rebuilds
     * scaledBackground as a square from the chosen source and shows it blurred at radius 20, then
     * opens the seek bar panel. Any filter shown in topImage is dropped here because workingBitmap
     * replaces it.
     */
    private void showBlurPanel() {
        hideAllPanels();
        clearViewSelection();
        topImage.setImageBitmap(workingBitmap);
        resetToolIcons();
        // Clearing the background drawable leaves only the blurred bitmap visible in bottomImage.
        if (bottomImage.getBackground() != null) {
            bottomImage.setBackground(null);
        }
        // The useCustomBackground flag decides the source. It is set by choosing a preset and
        // cleared by answering YES to reset.
        sourceBitmap = useCustomBackground ? selectedBackground : originalBitmap;
        // Scales to screenWidth on both sides without keeping the aspect ratio: a 1200 x 800 photo
        // on a 1080-pixel-wide screen becomes 1080 x 1080, stretched vertically.
        scaledBackground = Bitmap.createScaledBitmap(sourceBitmap, screenWidth, screenWidth, true);
        Bitmap blurredBg = BlurUtil.blur(scaledBackground, 20);
        bottomImage.setImageBitmap(blurredBg);
        // setProgress notifies the listener only when the value changes; on a change,
        // onProgressChanged re-blurs scaledBackground at radius 10 and replaces the radius-20
        // image, while a bar already at 10 leaves the radius-20 image showing.
        blurSeekBar.setProgress(10);
        seekbarLayout.startAnimation(showAnim);
        seekbarLayout.setVisibility(View.VISIBLE);
        runGarbageCollection();
    }

    /**
     * Deletes depth first: a directory's children go before the directory, and the walk stops and
     * returns false at the first child that cannot be deleted, leaving the rest in place. A plain
     * file skips the loop and goes straight to delete.
     */
    public static boolean deleteRecursive(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                boolean success = deleteRecursive(new File(dir, child));
                if (!success) {
                    return false;
                }
            }
        }
        // Returns whether deleting this entry itself succeeded, once all its children are gone.
        return dir.delete();
    }

    /**
     * Same order as the other panels: icons, panels and selection are cleared before the effect
     * strip slides in, and onClick highlights the filter tool afterwards.
     */
    private void showFilterPanel() {
        resetToolIcons();
        hideAllPanels();
        clearViewSelection();
        effectScroll.startAnimation(showAnim);
        effectScroll.setVisibility(View.VISIBLE);
        runGarbageCollection();
    }

    /**
     * Like the filter panel, but it also clears the option highlights so no earlier frame, sticker
     * or effect cell stays marked.
     */
    private void showFramePanel() {
        resetToolIcons();
        clearSelectionHighlights();
        hideAllPanels();
        clearViewSelection();

        frameScroll.startAnimation(showAnim);
        frameScroll.setVisibility(View.VISIBLE);
        runGarbageCollection();
    }

    /**
     * Starts the text editor with a new, empty text: a 200dp square box centred in overlayLayout,
     * white text, black shadow and no rotation. X is half the overlay width minus 100dp; with a
     * 1080-pixel overlay and 100dp converting to 300 pixels, X is 240.
     */
    private void openTextEditor() {
        Intent intent = new Intent(this, TextActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("X", overlayLayout.getWidth() / 2 - DimensionUtils.dpToPx(this, 100));
        bundle.putInt("Y", overlayLayout.getHeight() / 2 - DimensionUtils.dpToPx(this, 100));
        bundle.putInt("wi", DimensionUtils.dpToPx(this, 200));
        bundle.putInt("he", DimensionUtils.dpToPx(this, 200));
        bundle.putString("text", "");
        bundle.putString("fontName", "");
        bundle.putInt("tColor", Color.WHITE);
        bundle.putInt("tAlpha", 100);
        bundle.putInt("shadowColor", Color.BLACK);
        bundle.putInt("shadowProg", 5);
        bundle.putInt("bgDrawable", 0);
        bundle.putInt("bgColor", Color.BLACK);
        bundle.putInt("bgAlpha", 0);
        bundle.putFloat("rotation", 0f);
        bundle.putString("view", "mosaic");
        intent.putExtras(bundle);
        // Request code 908 is the value onActivityResult checks before turning the returned extras
        // into a text overlay.
        startActivityForResult(intent, 908);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Switches sticker editing off and hides every text overlay border. The first loop switches
     * off activeSticker, the single sticker that setActiveSticker and onSelected leave in edit
     * mode, whenever it meets a StickerView child.
     */
    private void clearViewSelection() {
        int count = rootLayout.getChildCount();
        for (int i = count; i > 0; i--) {
            View view = rootLayout.getChildAt(i);
            if (view instanceof StickerView) {
                activeSticker.setInEdit(false);
            }
        }
        int overlayChildCount = overlayLayout.getChildCount();
        for (int i = 0; i < overlayChildCount; i++) {
            View view = overlayLayout.getChildAt(i);
            if (view instanceof TextStickerView) {
                ((TextStickerView) view).setBorderVisibility(false);
            }
        }
    }

    /**
     * Shows a modal, non-cancelable progress dialog, writes the bitmap as a JPEG on a worker
     * thread, and lets the dialog's dismissal carry the result back to the UI. The file goes to a
     * subfolder of the app-specific external files directory, named Photo_ plus the current time
     * in milliseconds with a .jpg suffix.
     */
    private void saveBitmapToGallery(Bitmap bitmap) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.plzwait));
        dialog.setCancelable(false);
        dialog.show();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Cleared first so a path left from an earlier save cannot be mistaken for success
                // if this attempt fails before assigning a new one.
                savedImagePath = null;
                try {
                    File appDirectory = new File(getExternalFilesDir(getResources().getString(R.string.app_name)), getResources().getString(R.string.my_photo));
                    // If the folder is missing and cannot be created, nothing is written and the
                    // path stays null, so the listener reports failure.
                    if (appDirectory.exists() || appDirectory.mkdirs()) {
                        String photoName = "Photo_" + System.currentTimeMillis();
                        String photoFileName = photoName + ".jpg";
                        savedImagePath = appDirectory.getPath() + File.separator + photoFileName;
                        File photoFile = new File(savedImagePath);
                        try {
                            if (!photoFile.exists())
                                photoFile.createNewFile();

                            try (FileOutputStream fos = new FileOutputStream(photoFile)) {
                                // Draws onto a new bitmap of the same size and config instead of
                                // compressing the input directly, so the input bitmap is never
                                // changed.
                                Bitmap copyBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                                Canvas canvas = new Canvas(copyBitmap);
                                // JPEG has no alpha channel, so the canvas is filled white before
                                // the image is drawn; a fully transparent pixel ends up white in
                                // the file.
                                canvas.drawColor(Color.WHITE);
                                canvas.drawBitmap(bitmap, 0, 0, null);
                                // Quality 100 is the highest JPEG setting; the copy is recycled
                                // right after to release its pixels, and try-with-resources closes
                                // the stream.
                                copyBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                copyBitmap.recycle();
                                fos.flush();
                            }

                        } catch (Exception e) {
                            // Any write failure deletes the partial file and nulls the path, so
                            // the listener shows the failure message instead of opening the share
                            // screen.
                            e.printStackTrace();
                            photoFile.delete();
                            savedImagePath = null;
                        }
                        // The dialog stays at least one second, then dismisses and triggers the
                        // share screen, or says that the image could not be saved.
                        Thread.sleep(1000);
                    }
                } catch (Exception ignored) {
                }
                dialog.dismiss();
            }
        });
        thread.start();
        // The listener is attached after the thread starts; on the success path the dismissal it
        // waits for comes only after the one-second sleep.
        dialog.setOnDismissListener(new ShareDismissListener());
    }

     /**
      * Runs on the UI thread once the dialog closes. A saved path opens ShareImageActivity with
      * the plain file path, not a content Uri, under the uri extra, and an interstitial is shown
      * if one has loaded; a null path only shows a toast.
      */
     class ShareDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (savedImagePath == null) {
                Toast.makeText(ImageEditActivity.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(ImageEditActivity.this, ShareImageActivity.class);
            intent.putExtra("uri", savedImagePath);
            startActivity(intent);
            if (interstitialAd != null) {
                interstitialAd.show(ImageEditActivity.this);
            }
        }
    }


    /**
     * Every filter starts from workingBitmap, so choosing a second effect replaces the first
     * instead of stacking on it. The drawable is drawn into a new ARGB_8888 bitmap of its
     * intrinsic size, which leaves workingBitmap untouched by the filter.
     */
    public void prepareFilterSource() {
        topImage.setImageBitmap(workingBitmap);
        Drawable drawable = topImage.getDrawable();
        compositeBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(compositeBitmap));
    }

    /**
     * No action is needed when this callback fires.
     */
    @Override
    public void onCancel() {

    }

    /**
     * Maps an effect cell to one photofilters sub-filter: each case marks its cell, rebuilds
     * compositeBitmap from workingBitmap, runs the filter and breaks out to display the result. An
     * id with no case returns before topImage is touched.
     */
    public void applyFilter(View view) {
        Filter imageProcessor;

        switch (view.getId()) {
            // Saturation factor 2.3; ri_effect20 uses the same sub-filter with 4.3.
            case R.id.ri_effect1:
                clearSelectionHighlights();
                findViewById(R.id.rl_effect1).setBackgroundResource(R.drawable.squarebackground);
                prepareFilterSource();
                imageProcessor = new Filter();
                imageProcessor.addSubFilter(new SaturationSubfilter(2.3f));
                filteredBitmap = imageProcessor.processFilter(compositeBitmap);
                break;
            // ColorOverlaySubFilter takes a depth and red, green and blue factors, here each
            // between 0 and 1; the later overlay cases keep depth 100 and differ only in those
            // three factors.
            case R.id.ri_effect2:
                clearSelectionHighlights();
                findViewById(R.id.rl_effect2).setBackgroundResource(R.drawable.squarebackground);
                prepareFilterSource();
                imageProcessor = new Filter();
                imageProcessor.addSubFilter(new ColorOverlaySubFilter(100, 0.7f, 0.0f, 1.0f));
                filteredBitmap = imageProcessor.processFilter(compositeBitmap);
                break;
            case R.id.ri_effect3:
                clearSelectionHighlights();
                findViewById(R.id.rl_effect3).setBackgroundResource(R.drawable.squarebackground);
                prepareFilterSource();
                imageProcessor = new Filter();
                imageProcessor.addSubFilter(new ColorOverlaySubFilter(100, 0.2f, 0.2f, 0.0f));
                filteredBitmap = imageProcessor.processFilter(compositeBitmap);
                break;
            // Contrast factor 1.2.
            case R.id.ri_effect4:
                clearSelectionHighlights();
                findViewById(R.id.rl_effect4).setBackgroundResource(R.drawable.squarebackground);
                prepareFilterSource();
                imageProcessor = new Filter();
                imageProcessor.addSubFilter(new ContrastSubFilter(1.2f));
                filteredBitmap = imageProcessor.processFilter(compositeBitmap);
                break;
            // Brightness value 30.
            case R.id.ri_effect5:
                clearSelectionHighlights();
                findViewById(R.id.rl_effect5).setBackgroundResource(R.drawable.squarebackground);
                prepareFilterSource();
                imageProcessor = new Filter();
                imageProcessor.addSubFilter(new BrightnessSubFilter(30));
                filteredBitmap = imageProcessor.processFilter(compositeBitmap);
                break;
            case R.id.ri_effect6:
                clearSelectionHighlights();
                findViewById(R.id.rl_effect6).setBackgroundResource(R.drawable.squarebackground);
                prepareFilterSource();
                imageProcessor = new Filter();
                imageProcessor.addSubFilter(new ColorOverlaySubFilter(100, 0.0f, 0.4f, 1.0f));
                filteredBitmap = imageProcessor.processFilter(compositeBitmap);
                break;
            case R.id.ri_effect7:
                clearSelectionHighlights();
                findViewById(R.id.rl_effect7).setBackgroundResource(R.drawable.squarebackground);
                prepareFilterSource();
                imageProcessor = new Filter();
                imageProcessor.addSubFilter(new ColorOverlaySubFilter(100, 0.5f, 0.5f, 0.5f));
                filteredBitmap = imageProcessor.processFilter(compositeBitmap);
                break;
            case R.id.ri_effect8:
                clearSelectionHighlights();
                findViewById(R.id.rl_effect8).setBackgroundResource(R.drawable.squarebackground);
                prepareFilterSource();
                imageProcessor = new Filter();
                imageProcessor.addSubFilter(new ColorOverlaySubFilter(100, 0.1f, 1.0f, 0.8f));
                filteredBitmap = imageProcessor.processFilter(compositeBitmap);
                break;
            case R.id.ri_effect9:
                clearSelectionHighlights();
                findViewById(R.id.rl_effect9).setBackgroundResource(R.drawable.squarebackground);
                prepareFilterSource();
                imageProcessor = new Filter();
                imageProcessor.addSubFilter(new ColorOverlaySubFilter(100, 0.3f, 0.5f, 0.0f));
                filteredBitmap = imageProcessor.processFilter(compositeBitmap);
                break;
            case R.id.ri_effect10:
                clearSelectionHighlights();
                findViewById(R.id.rl_effect10).setBackgroundResource(R.drawable.squarebackground);
                prepareFilterSource();
                imageProcessor = new Filter();
                imageProcessor.addSubFilter(new ColorOverlaySubFilter(100, 0.8f, 0.0f, 0.5f));
                filteredBitmap = imageProcessor.processFilter(compositeBitmap);
                break;
            case R.id.ri_effect11:
                clearSelectionHighlights();
                findViewById(R.id.rl_effect11).setBackgroundResource(R.drawable.squarebackground);
                prepareFilterSource();
                imageProcessor = new Filter();
                imageProcessor.addSubFilter(new ColorOverlaySubFilter(100, 1.0f, 0.5f, 0.0f));
                filteredBitmap = imageProcessor.processFilter(compositeBitmap);
                break;
            case R.id.ri_effect12:
                clearSelectionHighlights();
                findViewById(R.id.rl_effect12).setBackgroundResource(R.drawable.squarebackground);
                prepareFilterSource();
                imageProcessor = new Filter();
                imageProcessor.addSubFilter(new ColorOverlaySubFilter(100, 0.0f, 0.0f, 1.0f));
                filteredBitmap = imageProcessor.processFilter(compositeBitmap);
                break;
            case R.id.ri_effect13:
                clearSelectionHighlights();
                findViewById(R.id.rl_effect13).setBackgroundResource(R.drawable.squarebackground);
                prepareFilterSource();
                imageProcessor = new Filter();
                imageProcessor.addSubFilter(new ColorOverlaySubFilter(100, 1.0f, 0.5f, 0.0f));
                filteredBitmap = imageProcessor.processFilter(compositeBitmap);
                break;
            case R.id.ri_effect14:
                clearSelectionHighlights();
                findViewById(R.id.rl_effect14).setBackgroundResource(R.drawable.squarebackground);
                prepareFilterSource();
                imageProcessor = new Filter();
                imageProcessor.addSubFilter(new ColorOverlaySubFilter(100, 0.3f, 0.0f, 0.8f));
                filteredBitmap = imageProcessor.processFilter(compositeBitmap);
                break;
            // Tone curve on the combined RGB channel only, since the three per-channel curves are
            // null. The points (0,0), (100,159) and (255,255) keep black and white fixed and raise
            // level 100 to 159, lightening the midtones.
            case R.id.ri_effect16:
                clearSelectionHighlights();
                findViewById(R.id.rl_effect16).setBackgroundResource(R.drawable.squarebackground);
                prepareFilterSource();
                imageProcessor = new Filter();
                imageProcessor.addSubFilter(new ToneCurveSubFilter(new Point[]{new Point(0, 0), new Point(100, 159), new Point(255, 255)}, null, null, null));
                filteredBitmap = imageProcessor.processFilter(compositeBitmap);
                break;
            case R.id.ri_effect17:
                clearSelectionHighlights();
                findViewById(R.id.rl_effect17).setBackgroundResource(R.drawable.squarebackground);
                prepareFilterSource();
                imageProcessor = new Filter();
                imageProcessor.addSubFilter(new ColorOverlaySubFilter(100, 0.8f, 0.0f, 0.0f));
                filteredBitmap = imageProcessor.processFilter(compositeBitmap);
                break;
            case R.id.ri_effect18:
                clearSelectionHighlights();
                findViewById(R.id.rl_effect18).setBackgroundResource(R.drawable.squarebackground);
                prepareFilterSource();
                imageProcessor = new Filter();
                imageProcessor.addSubFilter(new ColorOverlaySubFilter(100, 0.0f, 0.6f, 0.0f));
                filteredBitmap = imageProcessor.processFilter(compositeBitmap);
                break;
            // Same curve shape with a stronger lift: level 100 becomes 200.
            case R.id.ri_effect19:
                clearSelectionHighlights();
                findViewById(R.id.rl_effect19).setBackgroundResource(R.drawable.squarebackground);
                prepareFilterSource();
                imageProcessor = new Filter();
                imageProcessor.addSubFilter(new ToneCurveSubFilter(new Point[]{new Point(0, 0), new Point(100, 200), new Point(255, 255)}, null, null, null));
                filteredBitmap = imageProcessor.processFilter(compositeBitmap);
                break;
            case R.id.ri_effect20:
                clearSelectionHighlights();
                findViewById(R.id.rl_effect20).setBackgroundResource(R.drawable.squarebackground);
                prepareFilterSource();
                imageProcessor = new Filter();
                imageProcessor.addSubFilter(new SaturationSubfilter(4.3f));
                filteredBitmap = imageProcessor.processFilter(compositeBitmap);
                break;
            default:
                return;
        }
        // The filtered copy is displayed while workingBitmap stays the unfiltered base; the blur
        // panel and reset put workingBitmap back, which removes the filter.
        topImage.setImageBitmap(null);
        topImage.setImageBitmap(filteredBitmap);
        runGarbageCollection();
    }

    /**
     * Maps a frame cell to its drawable: each case marks its cell, decodes the frame, scales it to
     * rootLayout's current size and shows it in frameImage. An unmatched id changes nothing.
     */
    public void applyFrame(View view) {
        switch (view.getId()) {
            case R.id.ri_image1:
                clearSelectionHighlights();
                findViewById(R.id.rl_frame1).setBackgroundResource(R.drawable.squarebackground);
                selectedFrameRes = R.drawable.frame_1;
                frameBitmap = BitmapFactory.decodeResource(getResources(), selectedFrameRes);
                // Scaling needs rootLayout to be laid out, because createScaledBitmap throws for a
                // zero width or height. Filtering is off, so the frame is resized by
                // nearest-neighbour sampling; with rootLayout at 1080 x 1080, each frame becomes
                // 1080 x 1080 whatever its own shape.
                frameBitmap = Bitmap.createScaledBitmap(frameBitmap, rootLayout.getWidth(), rootLayout.getHeight(), false);
                frameImage.setImageBitmap(null);
                frameImage.setImageBitmap(frameBitmap);
                runGarbageCollection();
                break;
            case R.id.ri_image2:
                clearSelectionHighlights();
                findViewById(R.id.rl_frame2).setBackgroundResource(R.drawable.squarebackground);
                selectedFrameRes = R.drawable.frame_2;
                frameBitmap = BitmapFactory.decodeResource(getResources(), selectedFrameRes);
                frameBitmap = Bitmap.createScaledBitmap(frameBitmap, rootLayout.getWidth(), rootLayout.getHeight(), false);
                frameImage.setImageBitmap(null);
                frameImage.setImageBitmap(frameBitmap);
                runGarbageCollection();
                break;
            case R.id.ri_image3:
                clearSelectionHighlights();
                findViewById(R.id.rl_frame3).setBackgroundResource(R.drawable.squarebackground);
                selectedFrameRes = R.drawable.frame_3;
                frameBitmap = BitmapFactory.decodeResource(getResources(), selectedFrameRes);
                frameBitmap = Bitmap.createScaledBitmap(frameBitmap, rootLayout.getWidth(), rootLayout.getHeight(), false);
                frameImage.setImageBitmap(null);
                frameImage.setImageBitmap(frameBitmap);
                runGarbageCollection();
                break;
            case R.id.ri_image4:
                clearSelectionHighlights();
                findViewById(R.id.rl_frame4).setBackgroundResource(R.drawable.squarebackground);
                selectedFrameRes = R.drawable.frame_4;
                frameBitmap = BitmapFactory.decodeResource(getResources(), selectedFrameRes);
                frameBitmap = Bitmap.createScaledBitmap(frameBitmap, rootLayout.getWidth(), rootLayout.getHeight(), false);
                frameImage.setImageBitmap(null);
                frameImage.setImageBitmap(frameBitmap);
                runGarbageCollection();
                break;
            case R.id.ri_image5:
                clearSelectionHighlights();
                findViewById(R.id.rl_frame5).setBackgroundResource(R.drawable.squarebackground);
                selectedFrameRes = R.drawable.frame_5;
                frameBitmap = BitmapFactory.decodeResource(getResources(), selectedFrameRes);
                frameBitmap = Bitmap.createScaledBitmap(frameBitmap, rootLayout.getWidth(), rootLayout.getHeight(), false);
                frameImage.setImageBitmap(null);
                frameImage.setImageBitmap(frameBitmap);
                runGarbageCollection();
                break;
            case R.id.ri_image6:
                clearSelectionHighlights();
                findViewById(R.id.rl_frame6).setBackgroundResource(R.drawable.squarebackground);
                selectedFrameRes = R.drawable.frame_6;
                frameBitmap = BitmapFactory.decodeResource(getResources(), selectedFrameRes);
                frameBitmap = Bitmap.createScaledBitmap(frameBitmap, rootLayout.getWidth(), rootLayout.getHeight(), false);
                frameImage.setImageBitmap(null);
                frameImage.setImageBitmap(frameBitmap);
                runGarbageCollection();
                break;
            case R.id.ri_image7:
                clearSelectionHighlights();
                findViewById(R.id.rl_frame7).setBackgroundResource(R.drawable.squarebackground);
                selectedFrameRes = R.drawable.frame_7;
                frameBitmap = BitmapFactory.decodeResource(getResources(), selectedFrameRes);
                frameBitmap = Bitmap.createScaledBitmap(frameBitmap, rootLayout.getWidth(), rootLayout.getHeight(), false);
                frameImage.setImageBitmap(null);
                frameImage.setImageBitmap(frameBitmap);
                runGarbageCollection();
                break;
            case R.id.ri_image8:
                clearSelectionHighlights();
                findViewById(R.id.rl_frame8).setBackgroundResource(R.drawable.squarebackground);
                selectedFrameRes = R.drawable.frame_8;
                frameBitmap = BitmapFactory.decodeResource(getResources(), selectedFrameRes);
                frameBitmap = Bitmap.createScaledBitmap(frameBitmap, rootLayout.getWidth(), rootLayout.getHeight(), false);
                frameImage.setImageBitmap(null);
                frameImage.setImageBitmap(frameBitmap);
                runGarbageCollection();
                break;
            case R.id.ri_image9:
                clearSelectionHighlights();
                findViewById(R.id.rl_frame9).setBackgroundResource(R.drawable.squarebackground);
                selectedFrameRes = R.drawable.frame_9;
                frameBitmap = BitmapFactory.decodeResource(getResources(), selectedFrameRes);
                frameBitmap = Bitmap.createScaledBitmap(frameBitmap, rootLayout.getWidth(), rootLayout.getHeight(), false);
                frameImage.setImageBitmap(null);
                frameImage.setImageBitmap(frameBitmap);
                runGarbageCollection();
                break;
            case R.id.ri_image10:
                clearSelectionHighlights();
                findViewById(R.id.rl_frame10).setBackgroundResource(R.drawable.squarebackground);
                selectedFrameRes = R.drawable.frame_10;
                frameBitmap = BitmapFactory.decodeResource(getResources(), selectedFrameRes);
                frameBitmap = Bitmap.createScaledBitmap(frameBitmap, rootLayout.getWidth(), rootLayout.getHeight(), false);
                frameImage.setImageBitmap(null);
                frameImage.setImageBitmap(frameBitmap);
                runGarbageCollection();
                break;
            case R.id.ri_image11:
                clearSelectionHighlights();
                findViewById(R.id.rl_frame11).setBackgroundResource(R.drawable.squarebackground);
                selectedFrameRes = R.drawable.frame_11;
                frameBitmap = BitmapFactory.decodeResource(getResources(), selectedFrameRes);
                frameBitmap = Bitmap.createScaledBitmap(frameBitmap, rootLayout.getWidth(), rootLayout.getHeight(), false);
                frameImage.setImageBitmap(null);
                frameImage.setImageBitmap(frameBitmap);
                runGarbageCollection();
                break;
            case R.id.ri_image12:
                clearSelectionHighlights();
                findViewById(R.id.rl_frame12).setBackgroundResource(R.drawable.squarebackground);
                selectedFrameRes = R.drawable.frame_12;
                frameBitmap = BitmapFactory.decodeResource(getResources(), selectedFrameRes);
                frameBitmap = Bitmap.createScaledBitmap(frameBitmap, rootLayout.getWidth(), rootLayout.getHeight(), false);
                frameImage.setImageBitmap(null);
                frameImage.setImageBitmap(frameBitmap);
                runGarbageCollection();
                break;
            case R.id.ri_image13:
                clearSelectionHighlights();
                findViewById(R.id.rl_frame13).setBackgroundResource(R.drawable.squarebackground);
                selectedFrameRes = R.drawable.frame_13;
                frameBitmap = BitmapFactory.decodeResource(getResources(), selectedFrameRes);
                frameBitmap = Bitmap.createScaledBitmap(frameBitmap, rootLayout.getWidth(), rootLayout.getHeight(), false);
                frameImage.setImageBitmap(null);
                frameImage.setImageBitmap(frameBitmap);
                runGarbageCollection();
                break;
            case R.id.ri_image14:
                clearSelectionHighlights();
                findViewById(R.id.rl_frame14).setBackgroundResource(R.drawable.squarebackground);
                selectedFrameRes = R.drawable.frame_14;
                frameBitmap = BitmapFactory.decodeResource(getResources(), selectedFrameRes);
                frameBitmap = Bitmap.createScaledBitmap(frameBitmap, rootLayout.getWidth(), rootLayout.getHeight(), false);
                frameImage.setImageBitmap(null);
                frameImage.setImageBitmap(frameBitmap);
                runGarbageCollection();
                break;
            case R.id.ri_image15:
                clearSelectionHighlights();
                findViewById(R.id.rl_frame15).setBackgroundResource(R.drawable.squarebackground);
                selectedFrameRes = R.drawable.frame_15;
                frameBitmap = BitmapFactory.decodeResource(getResources(), selectedFrameRes);
                frameBitmap = Bitmap.createScaledBitmap(frameBitmap, rootLayout.getWidth(), rootLayout.getHeight(), false);
                frameImage.setImageBitmap(null);
                frameImage.setImageBitmap(frameBitmap);
                runGarbageCollection();
                break;
            case R.id.ri_image16:
                clearSelectionHighlights();
                findViewById(R.id.rl_frame16).setBackgroundResource(R.drawable.squarebackground);
                selectedFrameRes = R.drawable.frame_16;
                frameBitmap = BitmapFactory.decodeResource(getResources(), selectedFrameRes);
                frameBitmap = Bitmap.createScaledBitmap(frameBitmap, rootLayout.getWidth(), rootLayout.getHeight(), false);
                frameImage.setImageBitmap(null);
                frameImage.setImageBitmap(frameBitmap);
                break;
            case R.id.ri_image17:
                clearSelectionHighlights();
                findViewById(R.id.rl_frame17).setBackgroundResource(R.drawable.squarebackground);
                selectedFrameRes = R.drawable.frame_17;
                frameBitmap = BitmapFactory.decodeResource(getResources(), selectedFrameRes);
                frameBitmap = Bitmap.createScaledBitmap(frameBitmap, rootLayout.getWidth(), rootLayout.getHeight(), false);
                frameImage.setImageBitmap(null);
                frameImage.setImageBitmap(frameBitmap);
                runGarbageCollection();
                break;
            case R.id.ri_image18:
                clearSelectionHighlights();
                findViewById(R.id.rl_frame18).setBackgroundResource(R.drawable.squarebackground);
                selectedFrameRes = R.drawable.frame_18;
                frameBitmap = BitmapFactory.decodeResource(getResources(), selectedFrameRes);
                frameBitmap = Bitmap.createScaledBitmap(frameBitmap, rootLayout.getWidth(), rootLayout.getHeight(), false);
                frameImage.setImageBitmap(null);
                frameImage.setImageBitmap(frameBitmap);
                runGarbageCollection();
                break;
            case R.id.ri_image19:
                clearSelectionHighlights();
                findViewById(R.id.rl_frame19).setBackgroundResource(R.drawable.squarebackground);
                selectedFrameRes = R.drawable.frame_19;
                frameBitmap = BitmapFactory.decodeResource(getResources(), selectedFrameRes);
                frameBitmap = Bitmap.createScaledBitmap(frameBitmap, rootLayout.getWidth(), rootLayout.getHeight(), false);
                frameImage.setImageBitmap(null);
                frameImage.setImageBitmap(frameBitmap);
                runGarbageCollection();
                break;
            case R.id.ri_image20:
                clearSelectionHighlights();
                findViewById(R.id.rl_frame20).setBackgroundResource(R.drawable.squarebackground);
                selectedFrameRes = R.drawable.frame_20;
                frameBitmap = BitmapFactory.decodeResource(getResources(), selectedFrameRes);
                frameBitmap = Bitmap.createScaledBitmap(frameBitmap, rootLayout.getWidth(), rootLayout.getHeight(), false);
                frameImage.setImageBitmap(null);
                frameImage.setImageBitmap(frameBitmap);
                runGarbageCollection();
                break;
            case R.id.ri_image21:
                clearSelectionHighlights();
                findViewById(R.id.rl_frame21).setBackgroundResource(R.drawable.squarebackground);
                selectedFrameRes = R.drawable.frame_21;
                frameBitmap = BitmapFactory.decodeResource(getResources(), selectedFrameRes);
                frameBitmap = Bitmap.createScaledBitmap(frameBitmap, rootLayout.getWidth(), rootLayout.getHeight(), false);
                frameImage.setImageBitmap(null);
                frameImage.setImageBitmap(frameBitmap);
                runGarbageCollection();
                break;
            case R.id.ri_image22:
                clearSelectionHighlights();
                findViewById(R.id.rl_frame22).setBackgroundResource(R.drawable.squarebackground);
                selectedFrameRes = R.drawable.frame_22;
                frameBitmap = BitmapFactory.decodeResource(getResources(), selectedFrameRes);
                frameBitmap = Bitmap.createScaledBitmap(frameBitmap, rootLayout.getWidth(), rootLayout.getHeight(), false);
                frameImage.setImageBitmap(null);
                frameImage.setImageBitmap(frameBitmap);
                runGarbageCollection();
                break;
            case R.id.ri_image23:
                clearSelectionHighlights();
                findViewById(R.id.rl_frame23).setBackgroundResource(R.drawable.squarebackground);
                selectedFrameRes = R.drawable.frame_23;
                frameBitmap = BitmapFactory.decodeResource(getResources(), selectedFrameRes);
                frameBitmap = Bitmap.createScaledBitmap(frameBitmap, rootLayout.getWidth(), rootLayout.getHeight(), false);
                frameImage.setImageBitmap(null);
                frameImage.setImageBitmap(frameBitmap);
                runGarbageCollection();
                break;
            case R.id.ri_image24:
                clearSelectionHighlights();
                findViewById(R.id.rl_frame24).setBackgroundResource(R.drawable.squarebackground);
                selectedFrameRes = R.drawable.frame_24;
                frameBitmap = BitmapFactory.decodeResource(getResources(), selectedFrameRes);
                frameBitmap = Bitmap.createScaledBitmap(frameBitmap, rootLayout.getWidth(), rootLayout.getHeight(), false);
                frameImage.setImageBitmap(null);
                frameImage.setImageBitmap(frameBitmap);
                runGarbageCollection();
                break;
            case R.id.ri_image25:
                clearSelectionHighlights();
                findViewById(R.id.rl_frame25).setBackgroundResource(R.drawable.squarebackground);
                selectedFrameRes = R.drawable.frame_25;
                frameBitmap = BitmapFactory.decodeResource(getResources(), selectedFrameRes);
                frameBitmap = Bitmap.createScaledBitmap(frameBitmap, rootLayout.getWidth(), rootLayout.getHeight(), false);
                frameImage.setImageBitmap(null);
                frameImage.setImageBitmap(frameBitmap);
                runGarbageCollection();
                break;
            case R.id.ri_image26:
                clearSelectionHighlights();
                findViewById(R.id.rl_frame26).setBackgroundResource(R.drawable.squarebackground);
                selectedFrameRes = R.drawable.frame_26;
                frameBitmap = BitmapFactory.decodeResource(getResources(), selectedFrameRes);
                frameBitmap = Bitmap.createScaledBitmap(frameBitmap, rootLayout.getWidth(), rootLayout.getHeight(), false);
                frameImage.setImageBitmap(null);
                frameImage.setImageBitmap(frameBitmap);
                runGarbageCollection();
                break;
            case R.id.ri_image27:
                clearSelectionHighlights();
                findViewById(R.id.rl_frame27).setBackgroundResource(R.drawable.squarebackground);
                selectedFrameRes = R.drawable.frame_27;
                frameBitmap = BitmapFactory.decodeResource(getResources(), selectedFrameRes);
                frameBitmap = Bitmap.createScaledBitmap(frameBitmap, rootLayout.getWidth(), rootLayout.getHeight(), false);
                frameImage.setImageBitmap(null);
                frameImage.setImageBitmap(frameBitmap);
                runGarbageCollection();
                break;
            case R.id.ri_image28:
                clearSelectionHighlights();
                findViewById(R.id.rl_frame28).setBackgroundResource(R.drawable.squarebackground);
                selectedFrameRes = R.drawable.frame_28;
                frameBitmap = BitmapFactory.decodeResource(getResources(), selectedFrameRes);
                frameBitmap = Bitmap.createScaledBitmap(frameBitmap, rootLayout.getWidth(), rootLayout.getHeight(), false);
                frameImage.setImageBitmap(null);
                frameImage.setImageBitmap(frameBitmap);
                runGarbageCollection();
                break;
            case R.id.ri_image29:
                clearSelectionHighlights();
                findViewById(R.id.rl_frame29).setBackgroundResource(R.drawable.squarebackground);
                selectedFrameRes = R.drawable.frame_29;
                frameBitmap = BitmapFactory.decodeResource(getResources(), selectedFrameRes);
                frameBitmap = Bitmap.createScaledBitmap(frameBitmap, rootLayout.getWidth(), rootLayout.getHeight(), false);
                frameImage.setImageBitmap(null);
                frameImage.setImageBitmap(frameBitmap);
                runGarbageCollection();
                break;
        }
    }

    /**
     * Adds one sticker per tap while fewer than 10 are present; at exactly 10 it shows a toast
     * instead. Any exception while adding is swallowed, so a failed tap shows no message and
     * leaves the count as it was.
     */
    public void applySticker(View view) {
        // The count rises by one per add, so this equality test stops it at 10; deleting a sticker
        // brings it to 9 and adding is allowed again.
        if (stickerCount == 10) {
            Toast.makeText(this, "Sticker limit exceeded.Please delete few stickers to add new stickers", Toast.LENGTH_SHORT).show();

        } else {
            try {
                switch (view.getId()) {
                    // Each case marks its cell, records the resource and adds the sticker; the
                    // cases differ only in the cell id and the drawable.
                    case R.id.img_sticker1:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker1).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker1;
                        addSticker(R.drawable.sticker1);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker2:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker2).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker2;
                        addSticker(R.drawable.sticker2);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker3:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker3).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker3;
                        addSticker(R.drawable.sticker3);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker4:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker4).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker4;
                        addSticker(R.drawable.sticker4);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker5:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker5).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker5;
                        addSticker(R.drawable.sticker5);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker6:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker6).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker6;
                        addSticker(R.drawable.sticker6);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker7:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker7).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker7;
                        addSticker(R.drawable.sticker7);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker8:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker8).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker8;
                        addSticker(R.drawable.sticker8);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker9:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker9).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker9;
                        addSticker(R.drawable.sticker9);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker10:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker10).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker10;
                        addSticker(R.drawable.sticker10);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker11:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker11).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker11;
                        addSticker(R.drawable.sticker11);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker12:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker12).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker12;
                        addSticker(R.drawable.sticker12);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker13:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker13).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker13;
                        addSticker(R.drawable.sticker13);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker14:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker14).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker14;
                        addSticker(R.drawable.sticker14);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker15:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker15).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker15;
                        addSticker(R.drawable.sticker15);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker16:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker16).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker16;
                        addSticker(R.drawable.sticker16);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker17:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker17).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker17;
                        addSticker(R.drawable.sticker17);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker18:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker18).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker18;
                        addSticker(R.drawable.sticker18);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker19:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker19).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker19;
                        addSticker(R.drawable.sticker19);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker20:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker20).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker20;
                        addSticker(R.drawable.sticker20);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker21:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker21).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker21;
                        addSticker(R.drawable.sticker21);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker22:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker22).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker22;
                        addSticker(R.drawable.sticker22);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker23:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker23).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker23;
                        addSticker(R.drawable.sticker23);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker24:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker24).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker24;
                        addSticker(R.drawable.sticker24);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker25:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker25).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker25;
                        addSticker(R.drawable.sticker25);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker26:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker26).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker26;
                        addSticker(R.drawable.sticker26);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker27:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker27).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker27;
                        addSticker(R.drawable.sticker27);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker28:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker28).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker28;
                        addSticker(R.drawable.sticker28);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker29:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker29).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker29;
                        addSticker(R.drawable.sticker29);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker30:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker30).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker30;
                        addSticker(R.drawable.sticker30);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker31:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker31).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker31;
                        addSticker(R.drawable.sticker31);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker32:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker32).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker32;
                        addSticker(R.drawable.sticker32);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker33:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker33).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker33;
                        addSticker(R.drawable.sticker33);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker34:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker34).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker34;
                        addSticker(R.drawable.sticker34);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker35:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker35).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker35;
                        addSticker(R.drawable.sticker35);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker36:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker36).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker36;
                        addSticker(R.drawable.sticker36);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker37:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker37).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker37;
                        addSticker(R.drawable.sticker37);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker38:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker38).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker38;
                        addSticker(R.drawable.sticker38);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker39:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker39).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker39;
                        addSticker(R.drawable.sticker39);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker40:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker40).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker40;
                        addSticker(R.drawable.sticker40);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker41:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker41).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker41;
                        addSticker(R.drawable.sticker41);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker42:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker42).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker42;
                        addSticker(R.drawable.sticker42);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker43:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker43).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker43;
                        addSticker(R.drawable.sticker43);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker44:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker44).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker44;
                        addSticker(R.drawable.sticker44);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker45:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker45).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker45;
                        addSticker(R.drawable.sticker45);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker46:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker46).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker46;
                        addSticker(R.drawable.sticker46);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker47:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker47).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker47;
                        addSticker(R.drawable.sticker47);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker48:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker48).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker48;
                        addSticker(R.drawable.sticker48);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker49:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker49).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker49;
                        addSticker(R.drawable.sticker49);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker50:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker50).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker50;
                        addSticker(R.drawable.sticker50);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker51:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker51).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker51;
                        addSticker(R.drawable.sticker51);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker52:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker52).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker52;
                        addSticker(R.drawable.sticker52);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker53:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker53).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker53;
                        addSticker(R.drawable.sticker53);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker54:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker54).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker54;
                        addSticker(R.drawable.sticker54);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker55:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker55).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker55;
                        addSticker(R.drawable.sticker55);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker56:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker56).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker56;
                        addSticker(R.drawable.sticker56);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker57:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker57).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker57;
                        addSticker(R.drawable.sticker57);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker58:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker58).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker58;
                        addSticker(R.drawable.sticker58);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker59:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker59).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker59;
                        addSticker(R.drawable.sticker59);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker60:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker60).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker60;
                        addSticker(R.drawable.sticker60);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker61:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker61).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker61;
                        addSticker(R.drawable.sticker61);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker62:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker62).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker62;
                        addSticker(R.drawable.sticker62);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker63:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker63).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker63;
                        addSticker(R.drawable.sticker63);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker64:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker64).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker64;
                        addSticker(R.drawable.sticker64);
                        runGarbageCollection();
                        break;
                    case R.id.img_sticker65:
                        clearSelectionHighlights();
                        findViewById(R.id.rl_sticker65).setBackgroundResource(R.drawable.squarebackground);
                        selectedStickerRes = R.drawable.sticker65;
                        addSticker(R.drawable.sticker65);
                        runGarbageCollection();
                        break;
                }
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * Receives the picked image, decodes it and sets up the editor: the foreground in topImage, a
     * blurred square background in bottomImage and a square rootLayout centred in its parent.
     */
    @Override
    public void onImagePicked(Uri imageUri) {
        InputStream stream = null;
        // A missing file is only logged here; the stream stays null, decodeAndClose then returns
        // null, and the failure branch below closes the editor.
        try {
            stream = getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // originalBitmap is static, so it outlives this activity instance. The blur and reset
        // paths fall back to it whenever no preset background has been chosen. An image that
        // cannot be opened closes the editor, which has nothing to edit.
        originalBitmap = decodeAndClose(stream);
        if (originalBitmap == null) {
            Toast.makeText(this, "Image could not be opened", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Passing the bitmap's own size keeps its dimensions: a 1200 x 800 image gives both ratios
        // 1, so it stays 1200 x 800.
        Bitmap scaledBitmap = scaleToFit(originalBitmap, originalBitmap.getWidth(), originalBitmap.getHeight());
        // Both fields start as the same bitmap, so the photo is the base for filters and also
        // counts as the current filtered image.
        workingBitmap = scaledBitmap;
        filteredBitmap = scaledBitmap;
        topImage.setImageBitmap(scaledBitmap);
        topImage.setZoom(0.8f);

        // Background preview: the original squeezed into a screenWidth square without filtering,
        // then blurred at radius 20.
        blurredPreview = Bitmap.createScaledBitmap(originalBitmap, screenWidth, screenWidth, false);
        blurredPreview = BlurUtil.blur(blurredPreview, 20);
        System.out.println("width :" + screenWidth + " twid " + blurredPreview);

        // rootLayout becomes a screenWidth square centred in its parent; frames and captures
        // follow rootLayout's size.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rootLayout.setLayoutParams(layoutParams);
        bottomImage.setImageBitmap(blurredPreview);
    }

    /** Decodes the stream, then closes it. A null stream or one that holds no image gives null. */
    private static Bitmap decodeAndClose(InputStream stream) {
        Bitmap bitmap = BitmapFactory.decodeStream(stream);
        try {
            if (stream != null)
                stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Removes the selection background from every cell of the frame, sticker and effect rows;
     * resource 0 clears it. Callers then mark the one cell they are applying.
     */
    public void clearSelectionHighlights() {
        for (int i = 0; i < frameOptionsLayout.getChildCount(); i++) {
            ((RelativeLayout) frameOptionsLayout.getChildAt(i)).setBackgroundResource(0);
        }
        for (int i = 0; i < stickerOptionsLayout.getChildCount(); i++) {
            ((RelativeLayout) stickerOptionsLayout.getChildAt(i)).setBackgroundResource(0);
        }
        for (int i = 0; i < effectOptionsLayout.getChildCount(); i++) {
            ((RelativeLayout) effectOptionsLayout.getChildAt(i)).setBackgroundResource(0);
        }
    }

    /**
     * Puts all six tool icons and labels back in their unselected look and the reset button in its
     * normal icon. Callers highlight their own tool only after this runs.
     */
    public void resetToolIcons() {
        blurIcon.setImageResource(R.drawable.blur_unselect);
        filterIcon.setImageResource(R.drawable.filter_unselect);
        frameIcon.setImageResource(R.drawable.frame_unselect);
        textIcon.setImageResource(R.drawable.text_unselect);
        stickerIcon.setImageResource(R.drawable.sticker_unselect);
        bgIcon.setImageResource(R.drawable.ic_image_bg_unselect);

        blurLabel.setTextColor(getResources().getColor(R.color.white));
        filterLabel.setTextColor(getResources().getColor(R.color.white));
        frameLabel.setTextColor(getResources().getColor(R.color.white));
        textLabel.setTextColor(getResources().getColor(R.color.white));
        stickerLabel.setTextColor(getResources().getColor(R.color.white));
        bgLabel.setTextColor(getResources().getColor(R.color.white));

        resetButton.setImageResource(R.drawable.reset);
    }

    /**
     * Errors reported through this callback are ignored.
     */
    @Override
    public void onError(Throwable error) {

    }

    /**
     * Handles three results. Pairs 4/2 and 10/8 carry a content Uri string for a new photo, which
     * replaces originalBitmap and workingBitmap and rebuilds the blurred square background; 908
     * with RESULT_OK carries text settings from the text editor.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        InputStream stream = null;
        RelativeLayout.LayoutParams layoutParams;
        // Uri.parse throws for a null string, so a result matching this pair must carry the
        // image-uriB extra.
        if (requestCode == 4 && resultCode == 2 && data != null) {
            Uri selectedImageUri = Uri.parse(data.getStringExtra("image-uriB"));
            try {
                stream = getContentResolver().openInputStream(selectedImageUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            galleryBitmap = decodeAndClose(stream);
            // An undecodable image leaves the editor as it was.
            if (galleryBitmap == null)
                return;
            // The returned image replaces the working photo without going through scaleToFit, so
            // it is shown at its decoded size. It is also the blur panel's and reset's new source.
            originalBitmap = galleryBitmap;
            workingBitmap = galleryBitmap;
            topImage.setImageBitmap(workingBitmap);
            // Same square background as onImagePicked: scaled to screenWidth without filtering,
            // then blurred at radius 20.
            blurredPreview = Bitmap.createScaledBitmap(galleryBitmap, screenWidth, screenWidth, false);
            blurredPreview = BlurUtil.blur(blurredPreview, 20);
            layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            rootLayout.setLayoutParams(layoutParams);
            bottomImage.setImageBitmap(blurredPreview);
        } else if (requestCode == 10 && resultCode == 8 && data != null) {
            // This pair passes its Uri string under the Bitmap extra.
            String filePath = data.getStringExtra("Bitmap");
            Uri selectedImageUri = Uri.parse(filePath);
            try {
                stream = getContentResolver().openInputStream(selectedImageUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            pickedBitmap = decodeAndClose(stream);
            if (pickedBitmap == null)
                return;
            // As in the 4/2 branch, the picked image becomes both the original and the working
            // foreground.
            originalBitmap = pickedBitmap;
            workingBitmap = pickedBitmap;
            topImage.setImageBitmap(workingBitmap);
            blurredPreview = Bitmap.createScaledBitmap(pickedBitmap, screenWidth, screenWidth, false);
            blurredPreview = BlurUtil.blur(blurredPreview, 20);
            layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            rootLayout.setLayoutParams(layoutParams);
            bottomImage.setImageBitmap(blurredPreview);
        } else if (requestCode == 908 && resultCode == RESULT_OK && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            TextInfo textInfo = new TextInfo();
            // Each value falls back to a default when the key is absent, for example a 200dp box
            // and a background alpha of 255.
            textInfo.setX(bundle.getInt("X", 0));
            textInfo.setY(bundle.getInt("Y", 0));
            textInfo.setWidth(bundle.getInt("wi", DimensionUtils.dpToPx(this, 200)));
            textInfo.setHeight(bundle.getInt("he", DimensionUtils.dpToPx(this, 200)));
            textInfo.setText(bundle.getString("text", ""));
            textInfo.setFontName(bundle.getString("fontName", ""));
            textInfo.setTextColor(bundle.getInt("tColor", Color.parseColor("#4149b6")));
            textInfo.setTextAlpha(bundle.getInt("tAlpha", 100));
            textInfo.setShadowColor(bundle.getInt("shadowColor", Color.parseColor("#7641b6")));
            textInfo.setShadowProgress(bundle.getInt("shadowProg", 5));
            textInfo.setBgColor(bundle.getInt("bgColor", 0));
            textInfo.setBgDrawable(bundle.getString("bgDrawable", "0"));
            textInfo.setBgAlpha(bundle.getInt("bgAlpha", 255));
            textInfo.setRotation(bundle.getFloat("rotation", 0f));
            // When editing, the last child of overlayLayout is taken as the text being edited and
            // updated in place.
            if (editingExistingText) {
                ((TextStickerView) overlayLayout.getChildAt(overlayLayout.getChildCount() - 1)).setTextInfo(textInfo);
                editingExistingText = false;
            } else {
                // A new overlay is added, given the text, wired to this activity's touch callbacks
                // and shown with its border as the selected text.
                TextStickerView newSticker = new TextStickerView(this);
                overlayLayout.addView(newSticker);
                newSticker.setTextInfo(textInfo);
                newSticker.setTextListener(this);
                newSticker.setBorderVisibility(true);
            }
        }
    }

    /**
     * Routes each tool tap. The show methods reset every icon, so a tool's own icon and label are
     * highlighted only after they return; the reverse order would leave all tools unselected.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_blur:
                showBlurPanel();
                blurIcon.setImageResource(R.drawable.blur_select);
                blurLabel.setTextColor(getResources().getColor(R.color.select_text));
                break;
            case R.id.iv_back:
                // Back is handled like the system back key.
                onBackPressed();
                break;

            case R.id.ll_bg_image:
                resetToolIcons();
                hideAllPanels();
                bgList.startAnimation(showAnim);
                bgList.setVisibility(View.VISIBLE);
                bgIcon.setImageResource(R.drawable.ic_image_bg_select);
                bgLabel.setTextColor(getResources().getColor(R.color.select_text));
                break;
            case R.id.iv_reset:
                // The selected reset icon stays until a dialog button restores it: NO sets it
                // directly, and YES calls resetToolIcons.
                prepareReset();
                resetButton.setImageResource(R.drawable.reset_setect);
                break;

            case R.id.bt_done:
                // The save runs until the share screen opens or a failure toast appears.
                saveFinalImage();
                break;
            case R.id.ll_filter:
                showFilterPanel();
                filterIcon.setImageResource(R.drawable.filter_select);
                filterLabel.setTextColor(getResources().getColor(R.color.select_text));
                break;
            case R.id.ll_frame:
                showFramePanel();
                frameIcon.setImageResource(R.drawable.frame_select);
                frameLabel.setTextColor(getResources().getColor(R.color.select_text));
                break;
            case R.id.ll_sticker:
                showStickerPanel();
                stickerIcon.setImageResource(R.drawable.sticker_select);
                stickerLabel.setTextColor(getResources().getColor(R.color.select_text));
                break;
            case R.id.ll_text:
                showTextPanel();
                textIcon.setImageResource(R.drawable.text_select);
                textLabel.setTextColor(getResources().getColor(R.color.select_text));
                break;
        }
    }

    /**
     * Inflates the layout, starts the first ad load, records the screen width, attaches the
     * helper, looks up every view, fills the preset list and registers listeners. Clicks arrive
     * only after onCreate returns, so animations and stickerViews, created after the listeners,
     * are ready before any handler runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        loadInterstitialAd();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Pixels, not dp; on a 1080-pixel-wide display each square background becomes 1080 x 1080.
        screenWidth = dm.widthPixels;
        uiHelper = new ActivityHelper();
        uiHelper.attach(this);
        uiHelper.register(this);
        buttonScroll = findViewById(R.id.button_layout);
        rootLayout = findViewById(R.id.root);
        bottomImage = findViewById(R.id.bottom_image);
        frameImage = findViewById(R.id.frame_image);
        frameScroll = findViewById(R.id.hs_frame);
        effectScroll = findViewById(R.id.hs_effect);
        bgList = findViewById(R.id.bg_image);
        topImage = findViewById(R.id.top_image);
        blurButton = findViewById(R.id.ll_blur);
        bgButton = findViewById(R.id.ll_bg_image);
        filterButton = findViewById(R.id.ll_filter);
        frameButton = findViewById(R.id.ll_frame);
        textButton = findViewById(R.id.ll_text);
        stickerButton = findViewById(R.id.ll_sticker);

        blurIcon = findViewById(R.id.iv_blur);
        filterIcon = findViewById(R.id.iv_filter);
        frameIcon = findViewById(R.id.iv_frame);
        textIcon = findViewById(R.id.iv_text);
        stickerIcon = findViewById(R.id.iv_sticker);
        bgIcon = findViewById(R.id.iv_image);

        blurLabel = findViewById(R.id.tv_blur);
        filterLabel = findViewById(R.id.tv_filter);
        frameLabel = findViewById(R.id.tv_frame);
        textLabel = findViewById(R.id.tv_text);
        stickerLabel = findViewById(R.id.tv_sticker);
        bgLabel = findViewById(R.id.tv_image);

        overlayLayout = findViewById(R.id.txt_stkr_rel);

        backButton = findViewById(R.id.iv_back);
        resetButton = findViewById(R.id.iv_reset);
        frameOptionsLayout = findViewById(R.id.ll_frame_apply);
        stickerOptionsLayout = findViewById(R.id.ll_sticker_apply);
        effectOptionsLayout = findViewById(R.id.ll_effect);
        doneButton = findViewById(R.id.bt_done);
        stickerScroll = findViewById(R.id.hs_sticker);
        blurSeekBar = findViewById(R.id.sb_seekbar1);
        seekbarLayout = findViewById(R.id.rl_seekbar1);
        BackgroundAdapter bgAdapter= new BackgroundAdapter(this, bgDrawableIds);
        bgList.setAdapter(bgAdapter);
        // Tapping a preset switches the blur source to it: the drawable is squared to its own
        // width, kept as both selectedBackground and scaledBackground so the seek bar blurs the
        // preset, and shown blurred at radius 20. A 720 x 1280 drawable becomes 720 x 720,
        // squeezed vertically.
        bgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                useCustomBackground = true;
                Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), bgDrawableIds[position]);
                scaledBackground = Bitmap.createScaledBitmap(defaultBitmap, defaultBitmap.getWidth(), defaultBitmap.getWidth(), true);
                bottomImage.setImageBitmap(null);
                selectedBackground = scaledBackground;
                Bitmap blurredBg = BlurUtil.blur(selectedBackground, 20);
                bottomImage.setImageBitmap(blurredBg);
            }
        });
        blurButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        frameButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        bgButton.setOnClickListener(this);
        blurSeekBar.setOnSeekBarChangeListener(this);
        // Starts hidden; the sticker selection callback slides the strip in only when it finds it
        // INVISIBLE.
        stickerScroll.setVisibility(View.INVISIBLE);
        showAnim = AppConfig.getShowAnimation(this);
        hideAnim = AppConfig.getHideAnimation(this);
        density = this.getResources().getDisplayMetrics().density;
        // Must exist before the first addSticker, which can only happen after onCreate has
        // returned.
        stickerViews = new ArrayList<>();
        // A touch on the foreground deselects every sticker and text overlay. Returning true
        // consumes the event, so topImage's own onTouchEvent does not receive it.
        topImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // stickerAdded serves as the null check here: activeSticker is assigned by the
                // same addSticker call that sets the flag.
                if (stickerAdded) {
                    activeSticker.setInEdit(false);
                }
                if (activeEditView != null) {
                    activeEditView.setInEdit(false);
                }
                clearViewSelection();
                return true;
            }
        });
    }

    /**
     * Releases workingBitmap and empties the cache directory. The static originalBitmap keeps its
     * reference after this instance is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
        // The field is nulled after recycle so nothing in this instance reads the recycled pixels.
        if (workingBitmap != null) {
            workingBitmap.recycle();
            workingBitmap = null;
        }
        try {
            clearCache(this);
            Runtime.getRuntime().runFinalization();
            Runtime.getRuntime().gc();
            runGarbageCollection();

        } catch (Exception e) {
        e.printStackTrace();
    }
    }

    /**
     * sb_seekbar1 re-blurs the background at the new progress; seekBar2 sets text alpha on the
     * overlays whose border is visible, which are the selected ones.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.sb_seekbar1:
                // Also fires for setProgress calls that change the value, so the blur panel and
                // reset re-blur through this path too.
                updateBlurPreview();
                break;
            case R.id.seekBar2:
                int overlayChildCount = overlayLayout.getChildCount();
                for (int i = 0; i < overlayChildCount; i++) {
                    View view = overlayLayout.getChildAt(i);
                    if (view instanceof TextStickerView) {
                        TextStickerView sticker = (TextStickerView) view;
                        // A visible border marks the selected text; every other overlay keeps its
                        // alpha.
                        if (sticker.getBorderVisibility()) {
                            sticker.setTextAlpha(progress);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Rotation callbacks from text overlays need no action.
     */
    @Override
    public void onRotateDown(View v) {

    }

    @Override
    public void onRotateMove(View v) {

    }

    @Override
    public void onRotateUp(View v) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Asks for finalization and garbage collection; these calls are only requests, and the runtime
     * may ignore them.
     */
    public void runGarbageCollection() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onTouchDown(View v) {
        // Keeps the most recently touched view for onTouchUp.
        if (v != touchedView) {
            touchedView = v;
        }
    }

    @Override
    public void onTouchUp(View v) {
        // Releasing a touch on a text overlay switches the tool bar to the text state, closes
        // panels and switches sticker editing off, so a text and a sticker are not both selected.
        if (touchedView instanceof TextStickerView) {
            resetToolIcons();
            hideAllPanels();
            textIcon.setImageResource(R.drawable.text_select);
            textLabel.setTextColor(getResources().getColor(R.color.select_text));
            int count = rootLayout.getChildCount();
            for (int i = count; i > 0; i--) {
                View view = rootLayout.getChildAt(i);
                if (view instanceof StickerView) {
                    activeSticker.setInEdit(false);
                }
            }
        }
    }

    /**
     * Draws rootLayout with all its children into a new ARGB_8888 bitmap of its measured size.
     * Sticker editing is switched off first, so the active sticker is drawn out of edit mode. Any
     * exception, such as createBitmap throwing for a zero measured size, returns null.
     */
    public Bitmap captureEditorBitmap() {
        try {
            int count = rootLayout.getChildCount();
            for (int i = count; i > 0; i--) {
                View view = rootLayout.getChildAt(i);
                if (view instanceof StickerView) {
                    activeSticker.setInEdit(false);
                }
            }
            Bitmap editorBitmap = Bitmap.createBitmap(rootLayout.getMeasuredWidth(), rootLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas editorCanvas = new Canvas(editorBitmap);
            rootLayout.draw(editorCanvas);
            return editorBitmap;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Blurs the sharp scaledBackground each time rather than the last blurred result, so moving
     * from 15 back to 5 gives a radius-5 blur, not an accumulated one. It does nothing until
     * scaledBackground has been set.
     */
    public void updateBlurPreview() {
        if (scaledBackground != null) {
            Bitmap blurredEditBitmap = BlurUtil.blur(scaledBackground, blurSeekBar.getProgress());
            bottomImage.setImageBitmap(blurredEditBitmap);
        }
    }

    /**
     * Completion callback that needs no action here.
     */
    @Override
    public void onDone() {
    }

    /**
     * Passes the window's top view to ViewRecycler.recycleViews, sets the sticker count to 0 so
     * the full allowance of 10 is available again, and clears the cache directory. Exceptions from
     * the cleanup are only logged.
     */
    @SuppressLint("ResourceType")
    public void resetEditor() {
        ViewGroup rootViewGroup = (ViewGroup) findViewById(android.R.id.content).getRootView();
        ViewRecycler.recycleViews(rootViewGroup);
        stickerCount = 0;
        try {
            clearCache(this);
            Runtime.getRuntime().runFinalization();
            Runtime.getRuntime().gc();
            runGarbageCollection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation; YES rebuilds the background from originalBitmap, removes the frame,
     * restores the unfiltered foreground and reopens the blur seek bar, while NO only restores the
     * reset icon.
     */
    public void showResetDialog() {
        AlertDialog.Builder resetAlert = new AlertDialog.Builder(this);
        resetAlert.setTitle("Reset");
        resetAlert.setMessage("Are you sure want to reset image?");
        resetAlert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resetToolIcons();
                final Handler handler = new Handler();
                // The Handler is created on the UI thread here, so the delayed scroll runs there
                // 250 ms later.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        buttonScroll.scrollTo(0, 100);
                    }
                }, 250);
                if (bottomImage.getBackground() != null) {
                    bottomImage.setBackground(null);
                }
                // Same source choice as the blur panel. YES clears useCustomBackground first, so
                // reset always uses the original photo.
                useCustomBackground = false;
                sourceBitmap = useCustomBackground ? selectedBackground : originalBitmap;
                if(frameImage!=null){
                    frameImage.setImageBitmap(null);
                }
                // Square rebuild as in showBlurPanel, then a radius-20 blur shown as the new
                // background.
                scaledBackground = Bitmap.createScaledBitmap(sourceBitmap, screenWidth, screenWidth, true);
                bottomImage.setImageBitmap(BlurUtil.blur(scaledBackground, 20));
                // As in the blur panel, a value change triggers onProgressChanged, which re-blurs
                // at radius 10.
                blurSeekBar.setProgress(10);
                blurIcon.setImageResource(R.drawable.blur_select);
                blurLabel.setTextColor(getResources().getColor(R.color.select_text));
                // prepareReset set the bar INVISIBLE before this dialog opened, so this toggle
                // makes it VISIBLE, matching the blur icon highlighted just above.
                seekbarLayout.setVisibility(seekbarLayout.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
                // Puts back the unfiltered foreground, removing any filter.
                topImage.setImageBitmap(workingBitmap);
                // resetEditor runs after the views above have their new images.
                resetEditor();
                runGarbageCollection();
            }
        });

        resetAlert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resetButton.setImageResource(R.drawable.reset);
            }
        });

        resetAlert.show();
    }

    // Scales the bitmap to fit inside width x height while keeping its aspect ratio
    public Bitmap scaleToFit(Bitmap b, int width, int height) {
        // Picks the smaller of the width and height ratios so the result fits both limits. For a
        // 2000 x 1000 bitmap and a 1000 x 1000 box, the ratios are 0.5 and 1.0, the scale is 0.5
        // and the result is 1000 x 500. Sizes are truncated to int, and a bitmap already at the
        // box size is scaled to exactly that size.
        int bWidth = b.getWidth();
        int bHeight = b.getHeight();
        float desiredScale = 1.0f;
        float scaleViewAndBitmapWidth;
        float scaleViewAndBitmapHeight;
        scaleViewAndBitmapWidth = width / (float) bWidth;
        scaleViewAndBitmapHeight = height / (float) bHeight;
        desiredScale = scaleViewAndBitmapWidth >= scaleViewAndBitmapHeight ? scaleViewAndBitmapHeight : scaleViewAndBitmapWidth;
        if (!(bHeight == height && bWidth == width)) {
            scaleViewAndBitmapWidth = bWidth * desiredScale;
            scaleViewAndBitmapHeight = bHeight * desiredScale;
        } else {
            scaleViewAndBitmapWidth = width;
            scaleViewAndBitmapHeight = height;
        }
        // Filtering is on, so the resize is smoothed rather than sampled pixel by pixel.
        b = Bitmap.createScaledBitmap(b, (int) scaleViewAndBitmapWidth, (int) scaleViewAndBitmapHeight, true);
        return b;
    }


}
