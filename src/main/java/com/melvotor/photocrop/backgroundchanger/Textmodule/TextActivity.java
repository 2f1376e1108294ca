/*
 * A screen for editing a text overlay: the user types text and picks a font, a text colour and
 * alpha, a shadow colour and radius, and a background. The background can be a tiled drawable, a
 * plain colour or none. Any values passed in the starting intent are restored after the first
 * layout, because the tiled background needs the measured size of editText. Four tabs switch
 * between option panels, and a layout listener hides the panel while the soft keyboard is up. OK
 * packs every setting into a result bundle whose keys match those read by restoreState.
 */
package com.melvotor.photocrop.backgroundchanger.Textmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.melvotor.photocrop.backgroundchanger.R;

import yuku.ambilwarna.AmbilWarnaDialog;

public class TextActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Used both as the initial textAlphaSeekBar progress and as the fallback for the "tAlpha"
     * extra.
     */
    private static final int DEFAULT_TEXT_ALPHA = 100;

    private GridView fontGrid;
    private AutoFitEditText editText;
    private ImageView bgImageView;
    private Button okButton;
    private TextView hintText;
    private ImageView backButton;
    private InputMethodManager inputMethodManager;

    private RelativeLayout belowPanel;
    private RelativeLayout fontButton, colorButton, shadowButton, bgButton;
    private ImageView fontIcon, colorIcon, shadowIcon, bgIcon;
    private RelativeLayout fontPanel, colorPanel, shadowPanel, bgPanel;

    // distinguish state whether the keyboard visible or not
    boolean keyboardClosed = true;

    /**
     * Tab whose panel is shown again when the keyboard closes; it starts as fontButton.
     */
    View selectedTab;

    private SeekBar textAlphaSeekBar;
    private SeekBar shadowSeekBar;
    private SeekBar bgAlphaSeekBar;

    private Bundle extras;
    private int bgColor = 0;
    private String fontName = "";
    String textColorHex = "";
    String shadowColorHex = "";
    /**
     * Listed in the same order as their names btxt0 to btxt24, so list position N matches "btxt" +
     * N, the name BgDrawableClickListener resolves.
     */
    int[] bgDrawableIds = {
            R.drawable.btxt0, R.drawable.btxt1, R.drawable.btxt2,
            R.drawable.btxt3, R.drawable.btxt4, R.drawable.btxt5,
            R.drawable.btxt6, R.drawable.btxt7, R.drawable.btxt8,
            R.drawable.btxt9, R.drawable.btxt10, R.drawable.btxt11,
            R.drawable.btxt12, R.drawable.btxt13, R.drawable.btxt14,
            R.drawable.btxt15, R.drawable.btxt16, R.drawable.btxt17,
            R.drawable.btxt18, R.drawable.btxt19, R.drawable.btxt20,
            R.drawable.btxt21, R.drawable.btxt22, R.drawable.btxt23, R.drawable.btxt24,

    };
    /**
     * Hex strings shared by the three colour lists; each list's item listener casts the adapter
     * item to Integer and uses it as a colour int.
     */
    String[] colorPalette = {"#4182b6",
            "#4149b6",
            "#7641b6",
            "#b741a7",
            "#c54657",
            "#d1694a",

            "#24352a",
            "#b8c847",
            "#67bb43",
            "#41b691",
            "#293b2f",

            "#1c0101",
            "#420a09",
            "#b4794b",
            "#4b86b4",
            "#93b6d2",
            "#72aa52",
            "#67aa59",
            "#fa7916",
            "#16a1fa",
            "#165efa",
            "#1697fa"};
    /**
     * Set by onProgressChanged to the progress of whichever seek bar moved, not only the text
     * alpha bar.
     */
    int textAlpha = DEFAULT_TEXT_ALPHA;
    private int shadowColor = Color.parseColor("#7641b6");
    private int shadowProgress = 5;
    private int textAlphaValue = DEFAULT_TEXT_ALPHA;
    private int textColor = Color.parseColor("#4149b6");
    private int bgAlpha = 255;
    /**
     * "0" means no drawable background; otherwise it holds a drawable resource name such as
     * "btxt3", which restoreState resolves by name.
     */
    private String bgDrawable = "0";
    private String text = "";


    /**
     * Looks up all views and wires every listener. Order matters here: textAlphaSeekBar gets its
     * progress before its listener is attached, so that first value does not change editText
     * alpha. The shadow and background bars are set after their listeners are attached, so the
     * radius of 5 and background alpha 20/255 are applied to the views.
     */
    private void initViews() {
        fontGrid = findViewById(R.id.font_gridview);
        editText = findViewById(R.id.auto_fit_edit_text);
        bgImageView = findViewById(R.id.lay_back_txt);
        backButton = findViewById(R.id.btn_back);
        okButton = findViewById(R.id.btn_ok);
        hintText = findViewById(R.id.hint_txt);

        belowPanel = findViewById(R.id.lay_below);
        fontButton = findViewById(R.id.lay_txtfont);
        fontIcon = findViewById(R.id.iv_txtfont);
        colorButton = findViewById(R.id.lay_txtcolor);
        colorIcon = findViewById(R.id.iv_txtcolor);
        shadowButton = findViewById(R.id.lay_txtshadow);
        shadowIcon = findViewById(R.id.iv_txtshadow);
        bgButton = findViewById(R.id.lay_txtbg);
        bgIcon = findViewById(R.id.iv_txtbg);

        fontPanel = findViewById(R.id.font_grid_rel);
        colorPanel = findViewById(R.id.color_rel);
        shadowPanel = findViewById(R.id.shadow_rel);
        bgPanel = findViewById(R.id.bg_rel);

        selectedTab = fontButton;

        textAlphaSeekBar = findViewById(R.id.seekBar1);
        shadowSeekBar = findViewById(R.id.seekBar2);
        bgAlphaSeekBar = findViewById(R.id.seekBar3);
        textAlphaSeekBar.setProgress(textAlpha);

        editText.addTextChangedListener(new HintTextWatcher());
        findViewById(R.id.txt_bg_none).setOnClickListener(this);

        HorizontalListView horizontalListView = findViewById(R.id.listview);
        ListAdapter adapter = new DrawableListAdapter(this, bgDrawableIds);
        horizontalListView.setAdapter(adapter);
        horizontalListView.setOnItemClickListener(new BgDrawableClickListener());

        findViewById(R.id.color_picker1).setOnClickListener(new TextColorPickerClick());
        findViewById(R.id.color_picker2).setOnClickListener(new ShadowColorPickerClick());
        findViewById(R.id.color_picker3).setOnClickListener(new BgColorPickerClick());

        horizontalListView = findViewById(R.id.color_listview3);
        final ListAdapter bgColorAdapter = new ColorListAdapter(this, colorPalette);
        horizontalListView.setAdapter(bgColorAdapter);
        // Background colour list: choosing a colour clears any drawable (bgDrawable "0"), removes
        // the tiled bitmap and shows the plain colour. The background alpha is then set to 30,
        // which is about 0.12 opacity.
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bgDrawable = "0";
                bgColor = (Integer) bgColorAdapter.getItem(position);
                bgImageView.setImageBitmap(null);
                bgImageView.setBackgroundColor(bgColor);
                bgImageView.setVisibility(View.VISIBLE);

                bgAlphaSeekBar.setProgress(30);
            }
        });

        horizontalListView = findViewById(R.id.color_listview2);
        final ListAdapter shadowColorAdapter = new ColorListAdapter(this, colorPalette);
        horizontalListView.setAdapter(shadowColorAdapter);
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int c = (Integer) shadowColorAdapter.getItem(position);
                applyColor(c, 2);
            }
        });

        horizontalListView = findViewById(R.id.color_listview1);
        final ListAdapter textColorAdapter = new ColorListAdapter(this, colorPalette);
        horizontalListView.setAdapter(textColorAdapter);
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int c = (Integer) textColorAdapter.getItem(position);
                applyColor(c, 1);
            }
        });

        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        fontButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        shadowButton.setOnClickListener(this);
        bgButton.setOnClickListener(this);

        textAlphaSeekBar.setOnSeekBarChangeListener(this);
        shadowSeekBar.setOnSeekBarChangeListener(this);
        bgAlphaSeekBar.setOnSeekBarChangeListener(this);
        shadowSeekBar.setProgress(5);
        bgAlphaSeekBar.setProgress(20);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * Resets all four tab icons to white so that highlightTab leaves exactly one tinted.
     */
    public void resetTabTints() {
        fontIcon.setColorFilter(ContextCompat.getColor(TextActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
        colorIcon.setColorFilter(ContextCompat.getColor(TextActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
        shadowIcon.setColorFilter(ContextCompat.getColor(TextActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
        bgIcon.setColorFilter(ContextCompat.getColor(TextActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Tints only the icon whose tab id matches; an id that matches no tab leaves every icon as it
     * was.
     */
    public void highlightTab(int id) {

        if (id == R.id.lay_txtfont) {
            resetTabTints();
            fontIcon.setColorFilter(ContextCompat.getColor(TextActivity.this, R.color.seek_color), PorterDuff.Mode.SRC_IN);
        }
        if (id == R.id.lay_txtcolor) {
            resetTabTints();
            colorIcon.setColorFilter(ContextCompat.getColor(TextActivity.this, R.color.seek_color), PorterDuff.Mode.SRC_IN);
        }
        if (id == R.id.lay_txtshadow) {
            resetTabTints();
            shadowIcon.setColorFilter(ContextCompat.getColor(TextActivity.this, R.color.seek_color), PorterDuff.Mode.SRC_IN);
        }
        if (id == R.id.lay_txtbg) {
            resetTabTints();
            bgIcon.setColorFilter(ContextCompat.getColor(TextActivity.this, R.color.seek_color), PorterDuff.Mode.SRC_IN);
        }

    }


    @Override
    public void onClick(View v) {

        // Each tab case shows its own panel, hides the other three, shows belowPanel and closes
        // the keyboard. The KeyboardLayoutListener hides belowPanel again whenever the keyboard
        // opens.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.btn_ok:
                // Whitespace-only text counts as empty: it produces a toast instead of a result,
                // and the screen stays open.
                if (editText.getText().toString().trim().length() > 0) {
                    Intent intent = new Intent();
                    intent.putExtras(buildResultBundle());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else
                    Toast.makeText(TextActivity.this,
                            getResources().getString(R.string.textlib_warn_text), Toast.LENGTH_SHORT).show();
                break;
            case R.id.lay_txtfont:
                highlightTab(v.getId());

                selectedTab = v;

                fontPanel.setVisibility(View.VISIBLE);
                colorPanel.setVisibility(View.GONE);
                shadowPanel.setVisibility(View.GONE);
                bgPanel.setVisibility(View.GONE);

                belowPanel.setVisibility(View.VISIBLE);
                inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

                break;
            case R.id.lay_txtcolor:
                highlightTab(v.getId());

                selectedTab = v;

                fontPanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.VISIBLE);
                shadowPanel.setVisibility(View.GONE);
                bgPanel.setVisibility(View.GONE);

                belowPanel.setVisibility(View.VISIBLE);
                inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

                break;

            case R.id.lay_txtshadow:
                highlightTab(v.getId());

                selectedTab = v;
                fontPanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                shadowPanel.setVisibility(View.VISIBLE);
                bgPanel.setVisibility(View.GONE);

                belowPanel.setVisibility(View.VISIBLE);
                inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

                break;

            case R.id.lay_txtbg:
                highlightTab(v.getId());

                selectedTab = v;

                fontPanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                shadowPanel.setVisibility(View.GONE);
                bgPanel.setVisibility(View.VISIBLE);

                belowPanel.setVisibility(View.VISIBLE);
                inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

                break;

            // Clears both background fields, so buildResultBundle reports no background ("0" and
            // colour 0).
            case R.id.txt_bg_none:
                bgImageView.setVisibility(View.GONE);
                bgDrawable = "0";
                bgColor = 0;
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initViews();
        setupFontGrid();
        // restoreState is posted instead of called here because editText has not been measured
        // during onCreate. The tiled bitmap it may build uses editText's width and height, and
        // Bitmap.createBitmap rejects a size of 0.
        bgImageView.post(new RestoreStateTask());
        // listener for detect the keyboard show or hide
        editText.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener());
    }

    /**
     * The string stored in fontName is the same asset path FontAdapter uses. It is sent back as
     * "fontName" and later loaded again by restoreState.
     */
    private void setupFontGrid() {
        FontAdapter adapter = new FontAdapter(this, getResources().getStringArray(R.array.fonts_array));

        fontGrid = findViewById(R.id.font_gridview);
        fontGrid.setAdapter(adapter);

        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                fontName = (String) adapter.getItem(position);
                // The current Editable is read and set back after the typeface changes, so the
                // text is laid out again with the new font.
                Editable s = editText.getText();
                editText.setTypeface(Typeface.createFromAsset(getAssets(), fontName));
                editText.setText(s);
                editText.invalidate();
            }
        });

    }

    /**
     * OK from the text colour dialog goes through applyColor with selector 1, the same path as the
     * text colour list.
     */
    private class TextColorPickerListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
        @Override
        public void onOk(AmbilWarnaDialog dialog, int color) {

            applyColor(color, 1);

        }

        @Override
        public void onCancel(AmbilWarnaDialog dialog) {
        }
    }

    private class TextColorPickerClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            // The dialog opens on the current textColor, so it starts from the last applied or
            // restored colour.
            new AmbilWarnaDialog(TextActivity.this,
                    textColor, new TextColorPickerListener()).show();
        }
    }

    /**
     * OK from the shadow colour dialog uses applyColor with selector 2, which keeps the current
     * shadow radius.
     */
    private class ShadowColorPickerListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
        @Override
        public void onOk(AmbilWarnaDialog dialog, int color) {

            applyColor(color, 2);
        }

        @Override
        public void onCancel(AmbilWarnaDialog dialog) {
        }
    }

    private class ShadowColorPickerClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            new AmbilWarnaDialog(TextActivity.this,
                    shadowColor, new ShadowColorPickerListener()).show();
        }
    }

    /**
     * Same state changes as the background colour list, except that the alpha bar is not reset to
     * 30.
     */
    private class BgColorPickerListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
        @Override
        public void onOk(AmbilWarnaDialog dialog, int color) {

            bgDrawable = "0";
            bgColor = color;
            bgImageView.setImageBitmap(null);
            bgImageView.setBackgroundColor(bgColor);
            bgImageView.setVisibility(View.VISIBLE);

        }

        @Override
        public void onCancel(AmbilWarnaDialog dialog) {
        }
    }

    private class BgColorPickerClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            new AmbilWarnaDialog(TextActivity.this,
                    bgColor, new BgColorPickerListener()).show();

        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        textAlpha = progress;

        int id = seekBar.getId();
        if (id == R.id.seekBar1) {

            editText.setAlpha((float) seekBar.getProgress() / seekBar.getMax());
        } else if (id == R.id.seekBar2) {
            editText.setShadowLayer(progress, 0, 0, Color.parseColor(shadowColorHex.equals("") ? "#7641b6" : "#"
                    + shadowColorHex));
        } else if (id == R.id.seekBar3) {
            float alphaProgress = (float) progress / 255;
            bgImageView.setAlpha(alphaProgress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Reuses the starting intent's extras when restoreState has loaded them, so extra keys passed
     * in are sent back unchanged. Line breaks in the text become spaces, and surrounding
     * whitespace is trimmed. Alpha and shadow values come from the seek bars' current progress
     * rather than the stored fields.
     */
    private Bundle buildResultBundle() {
        if (extras == null)
            extras = new Bundle();
        String s = editText.getText().toString().trim().replace("\n", " ");
        text = s;
        extras.putString("text", s);
        extras.putString("fontName", fontName);

        extras.putInt("tColor", textColor);
        extras.putInt("tAlpha", textAlphaSeekBar.getProgress());

        extras.putInt("shadowColor", shadowColor);
        extras.putInt("shadowProg", shadowSeekBar.getProgress());

        extras.putString("bgDrawable", bgDrawable);// "0" means bg none
        extras.putInt("bgColor", bgColor);// if bgDrawable is "0" then check this
        extras.putInt("bgAlpha", bgAlphaSeekBar.getProgress());
        return extras;
    }

    /**
     * A selector of 1 sets the text colour and a selector of 2 sets the shadow colour; any other
     * value does nothing. The colour int is turned into hex and parsed back; an opaque colour
     * gives eight digits, read as #AARRGGBB. The shadow keeps shadowSeekBar's current progress as
     * its radius, so that bar should be set before calling this.
     */
    private void applyColor(int col, int colPicker) {
        if (colPicker == 1) {
            textColor = col;
            textColorHex = Integer.toHexString(col);
            editText.setTextColor(Color.parseColor("#" + textColorHex));
        } else if (colPicker == 2) {
            shadowColor = col;
            int s = shadowSeekBar.getProgress();
            shadowColorHex = Integer.toHexString(col);
            editText.setShadowLayer(s, 0, 0, Color.parseColor("#" + shadowColorHex));
        }
    }

    /**
     * Treats the keyboard as open when the part of the window hidden below the visible frame is
     * taller than 128 dp. At density 3.0 the threshold is 384 px, so an 800 px gap means the
     * keyboard is open and a 100 px gap means it is closed.
     */
    private boolean isKeyboardVisible(View rootView) {

        final int SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD = 128;

        Rect r = new Rect();

        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        /*
         * threshold size of the Rect will help us to identify soft keyboard visibility.
         */
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD * dm.density;
    }

    private class HintTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the hint only while the field is empty, including after text is set in code.
            if (s.length() == 0)
                hintText.setVisibility(View.VISIBLE);
            else
                hintText.setVisibility(View.GONE);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Empty
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty
        }

    }

    /**
     * Runs restoreState from bgImageView's message queue; see the post call in onCreate.
     */
    private class RestoreStateTask implements Runnable {
        @Override
        public void run() {
            restoreState();
        }
    }

    private class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            // When the keyboard opens, belowPanel is hidden. Once it has been open and then
            // closes, clicking selectedTab again re-runs that tab's onClick case, which shows its
            // panel and belowPanel.
            if (isKeyboardVisible(editText.getRootView())) {

                belowPanel.setVisibility(View.INVISIBLE);
                keyboardClosed = false;
            } else {

                if (!keyboardClosed) {
                    highlightTab(selectedTab.getId());
                    selectedTab.performClick();
                }

            }
        }
    }

    /**
     * Stores the resource name rather than the id so that it can be sent in the result bundle and
     * resolved again by restoreState. Choosing a drawable clears bgColor, and the tile is sized to
     * editText's current width and height.
     */
    private class BgDrawableClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            bgImageView.setVisibility(View.VISIBLE);

            String imgName = "btxt" + position;
            int drawableId = getResources().getIdentifier(imgName, "drawable", getPackageName());
            bgDrawable = imgName;
            bgColor = 0;
            bgImageView.setImageBitmap(createTiledBitmap(TextActivity.this, drawableId, editText.getWidth(), editText.getHeight()));
            bgAlphaSeekBar.setProgress(30);
        }
    }

    /**
     * A BitmapShader set to repeat on both axes fills a targetWidth × targetHeight ARGB_8888
     * bitmap with copies of the decoded resource. A 100×40 tile drawn into 500×120 gives 5 columns
     * and 3 rows.
     */
    private Bitmap createTiledBitmap(Context ctx, int res, int targetWidth, int targetHeight) {
        // Rect where the tiled image will be drawn
        Rect rect = new Rect(0, 0, targetWidth, targetHeight);
        // the bitmap we want to draw as a tiled background
        Bitmap bmp = BitmapFactory.decodeResource(ctx.getResources(), res, new BitmapFactory.Options());
        // Create the shader and the paint
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint.setShader(shader);

        // Create the target Bitmap object
        Bitmap output = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        // Create a new canvas on the target bitmap
        Canvas c = new Canvas(output);
        // Draw our tiled rect
        c.drawRect(rect, paint);

        return output;
    }

    /**
     * Does nothing when the intent has no extras, leaving the defaults set in initViews. Otherwise
     * the missing keys fall back to the same defaults as the fields. The setProgress calls run
     * onProgressChanged, which applies the alpha and radius. The shadow bar is set before
     * applyColor so that the shadow colour uses the restored radius. The background alpha is set
     * last, after any background is shown.
     */
    private void restoreState() {
        if ((extras = getIntent().getExtras()) != null) {
            text = extras.getString("text", "");
            fontName = extras.getString("fontName", "");

            textColor = extras.getInt("tColor", Color.parseColor("#4149b6"));
            textAlphaValue = extras.getInt("tAlpha", DEFAULT_TEXT_ALPHA);

            shadowColor = extras.getInt("shadowColor", Color.parseColor("#7641b6"));
            shadowProgress = extras.getInt("shadowProg", 5);

            bgDrawable = extras.getString("bgDrawable", "0");
            bgColor = extras.getInt("bgColor", 0);
            bgAlpha = extras.getInt("bgAlpha", 255);

            // set the properties to editText
            editText.setText(text);

            textAlphaSeekBar.setProgress(textAlphaValue);
            shadowSeekBar.setProgress(shadowProgress);

            applyColor(textColor, 1);
            applyColor(shadowColor, 2);

            // The drawable and the colour are checked separately, so a bundle that carries both
            // gets the tiled image and the background colour.
            if (!bgDrawable.equals("0")) {

                bgImageView.setImageBitmap(createTiledBitmap(TextActivity.this, getResources().getIdentifier(bgDrawable, "drawable", getPackageName()), editText.getWidth(), editText.getHeight()));
                bgImageView.setVisibility(View.VISIBLE);
                bgImageView.postInvalidate();
                bgImageView.requestLayout();
            }
            if (bgColor != 0) {
                bgImageView.setBackgroundColor(bgColor);
                bgImageView.setVisibility(View.VISIBLE);
            }
            bgAlphaSeekBar.setProgress(bgAlpha);

            // If fontName does not name a font asset, for example when no font was picked,
            // createFromAsset throws. The exception is ignored, so the current typeface stays.
            try {
                editText.setTypeface(Typeface.createFromAsset(getAssets(), fontName));
            } catch (Exception e) {
            }
        }
    }
}
