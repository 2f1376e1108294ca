/*
 * Robolectric tests drive TextActivity through its views and check both its screen and the Bundle
 * it returns. Three helpers carry every test: open builds and sets up the activity from an intent
 * and runs pending main-looper work, pick clicks an item in an AdapterView, and ok presses btn_ok
 * and reads the result extras. The tests check the returned keys (text, fontName, tColor,
 * shadowColor, bgDrawable, bgColor, bgAlpha). They also check that the bundle, fed back as intent
 * extras, restores the screen, and that ImageEditActivity turns it into a TextStickerView, drawn
 * with TextStickerViewTest's helpers.
 */
package com.melvotor.photocrop.backgroundchanger.Textmodule;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.melvotor.photocrop.backgroundchanger.Activity.ImageEditActivity;
import com.melvotor.photocrop.backgroundchanger.R;
import com.melvotor.photocrop.gallery.GalleryPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {
    /**
     * Expected colours for position 3 of color_listview1 (text) and position 1 of color_listview2
     * (shadow); paletteAndPickerColourTextAndShadow asserts both mappings.
     */
    static final int TEXT = Color.parseColor("#b741a7"), SHADOW = Color.parseColor("#4149b6");

    static Activity open(Intent intent) {
        Activity a = Robolectric.buildActivity(TextActivity.class, intent).setup().get();
        // Runs work already posted to the main thread, so views read afterwards hold their settled
        // state.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static void pick(Activity a, int list, int position) {
        AdapterView<?> v = a.findViewById(list);
        // Passes the position as the item id too; the clicked view is the child at that index.
        v.performItemClick(v.getChildAt(position), position, position);
    }

    static Bundle ok(Activity a) {
        a.findViewById(R.id.btn_ok).performClick();
        // Reads the extras of the intent the activity passed to setResult.
        return shadowOf(a).getResultIntent().getExtras();
    }

    static int tile7() {
        // Top-left pixel of the btxt7 drawable, the reference colour for checking where tile 7 was
        // drawn.
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.btxt7).getPixel(0, 0);
    }

    // Types "Hi there", second font, palette colour 3 for the text and 1 for the shadow, tile 7 at 100, OK.
    static Bundle styleAndOk(Activity a) {
        ((EditText) a.findViewById(R.id.auto_fit_edit_text)).setText("Hi there");
        pick(a, R.id.font_gridview, 1);
        a.findViewById(R.id.lay_txtcolor).performClick();
        pick(a, R.id.color_listview1, 3);
        a.findViewById(R.id.lay_txtshadow).performClick();
        pick(a, R.id.color_listview2, 1);
        a.findViewById(R.id.lay_txtbg).performClick();
        // Tile 7 comes back as bgDrawable "btxt7" with bgColor 0, and seekBar3's progress of 100
        // comes back as bgAlpha 100.
        pick(a, R.id.listview, 7);
        ((SeekBar) a.findViewById(R.id.seekBar3)).setProgress(100);
        return ok(a);
    }

    @Test
    public void textComesBackToEditorAsSticker() {
        GalleryPicker.startCrop(); // drops a crop result that an earlier test left kept
        Activity editor = Robolectric.buildActivity(ImageEditActivity.class).setup().get();
        editor.findViewById(R.id.ll_text).performClick();
        // The captured intent both opens TextActivity and is passed later to receiveResult, so the
        // editor gets the result for the request it made.
        Intent started = shadowOf(editor).getNextStartedActivityForResult().intent;
        Activity text = open(started);
        Bundle result = styleAndOk(text);
        assertTrue(text.isFinishing());
        assertEquals("Hi there", result.getString("text"));
        assertEquals(text.getResources().getStringArray(R.array.fonts_array)[1], result.getString("fontName"));
        assertEquals(TEXT, result.getInt("tColor"));
        assertEquals(SHADOW, result.getInt("shadowColor"));
        assertEquals("btxt7", result.getString("bgDrawable"));
        assertEquals(0, result.getInt("bgColor"));
        assertEquals(100, result.getInt("bgAlpha"));

        // The new sticker is taken to be the last child of txt_stkr_rel; it is drawn at the "wi"
        // by "he" size from the same bundle.
        shadowOf(editor).receiveResult(started, Activity.RESULT_OK, new Intent().putExtras(result));
        ViewGroup overlay = editor.findViewById(R.id.txt_stkr_rel);
        TextStickerView sticker = (TextStickerView) overlay.getChildAt(overlay.getChildCount() - 1);
        Bitmap drawn = TextStickerViewTest.draw(sticker, result.getInt("wi"), result.getInt("he"));
        // Pixel (8,8) must be the tile colour at alpha 100, each channel within 3, and the exact
        // text colour must appear somewhere in the drawing.
        TextStickerViewTest.assertColor(tile7(), 100, drawn.getPixel(8, 8));
        assertTrue(TextStickerViewTest.contains(drawn, TEXT));
    }

    @Test
    public void okOnEmptyTextWarnsAndStays() {
        Activity a = open(new Intent());
        ((EditText) a.findViewById(R.id.auto_fit_edit_text)).setText("  \n ");
        // Text of only spaces and a newline counts as empty: OK shows textlib_warn_text and the
        // activity keeps running.
        a.findViewById(R.id.btn_ok).performClick();
        assertEquals(a.getString(R.string.textlib_warn_text), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void resultBundleRestoresScreen() {
        Bundle result = styleAndOk(open(new Intent()));
        // The previous result bundle, put into a fresh intent, must rebuild the same text,
        // colours, tile and opacity.
        Activity a = open(new Intent().putExtras(result));
        EditText edit = a.findViewById(R.id.auto_fit_edit_text);
        assertEquals("Hi there", edit.getText().toString());
        assertEquals(TEXT, edit.getCurrentTextColor());
        assertEquals(SHADOW, edit.getShadowColor());
        ImageView bg = a.findViewById(R.id.lay_back_txt);
        assertEquals(View.VISIBLE, bg.getVisibility());
        assertEquals(tile7(), ((BitmapDrawable) bg.getDrawable()).getBitmap().getPixel(0, 0));
        assertEquals(100, ((SeekBar) a.findViewById(R.id.seekBar3)).getProgress());
        // The font can't be read from the EditText, so it is checked through the fontName that OK
        // returns.
        assertEquals(a.getResources().getStringArray(R.array.fonts_array)[1], ok(a).getString("fontName"));
    }

    @Test
    public void okReturnsLinesAndShadowAsShown() {
        Activity a = open(new Intent());
        EditText edit = a.findViewById(R.id.auto_fit_edit_text);
        edit.setText("Hi\nthere");
        ((SeekBar) a.findViewById(R.id.seekBar2)).setProgress(8);
        Bundle result = ok(a);
        // The newline typed as "Hi\nthere" comes back as a space.
        assertEquals("Hi there", result.getString("text"));
        // Whatever shadow seekBar2 at 8 produced on screen, the returned shadowColor must equal
        // the EditText's own.
        assertEquals(edit.getShadowColor(), result.getInt("shadowColor"));
    }

    // Drags the picker's saturation/value square to its bottom (value 0, black) and presses OK.
    static void pickBlack(Activity a, int picker) {
        a.findViewById(picker).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Idles so the dialog's pending work finishes before it is touched.
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // The touch at x 0, y 10000 lies far below the square; the test expects the picker to
        // treat it as the bottom edge, which gives black for any hue.
        d.findViewById(R.id.ambilwarna_viewSatBri).dispatchTouchEvent(
                MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 10000, 0));
        // The positive button commits the colour; the idle that follows lets the activity apply
        // it.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void paletteAndPickerColourTextAndShadow() {
        Activity a = open(new Intent());
        EditText edit = a.findViewById(R.id.auto_fit_edit_text);
        pick(a, R.id.color_listview1, 3);
        pick(a, R.id.color_listview2, 1);
        assertEquals(TEXT, edit.getCurrentTextColor());
        assertEquals(SHADOW, edit.getShadowColor());
        // color_picker1 changes only the text colour, so the shadow keeps the palette colour.
        pickBlack(a, R.id.color_picker1);
        assertEquals(Color.BLACK, edit.getCurrentTextColor());
        assertEquals(SHADOW, edit.getShadowColor());
        pickBlack(a, R.id.color_picker2);
        assertEquals(Color.BLACK, edit.getShadowColor());
        // Non-blank text, so OK returns a result instead of warning.
        edit.setText("x");
        Bundle result = ok(a);
        assertEquals(Color.BLACK, result.getInt("tColor"));
        assertEquals(Color.BLACK, result.getInt("shadowColor"));
    }

    @Test
    public void tileReplacesColourAndNoneClearsBoth() {
        Activity a = open(new Intent());
        ((EditText) a.findViewById(R.id.auto_fit_edit_text)).setText("x");
        ImageView bg = a.findViewById(R.id.lay_back_txt);
        // Colour list position 2 paints lay_back_txt's background #7641b6.
        pick(a, R.id.color_listview3, 2);
        assertEquals(Color.parseColor("#7641b6"), ((ColorDrawable) bg.getBackground()).getColor());
        // A tile picked after a colour replaces it: the result has bgDrawable "btxt7" and bgColor
        // back to 0.
        pick(a, R.id.listview, 7);
        Bundle result = ok(a);
        assertEquals("btxt7", result.getString("bgDrawable"));
        assertEquals(0, result.getInt("bgColor"));
        assertEquals(tile7(), ((BitmapDrawable) bg.getDrawable()).getBitmap().getPixel(0, 0));

        // txt_bg_none clears both, giving bgDrawable "0" and bgColor 0, and hides lay_back_txt.
        a.findViewById(R.id.txt_bg_none).performClick();
        result = ok(a);
        assertEquals("0", result.getString("bgDrawable"));
        assertEquals(0, result.getInt("bgColor"));
        assertEquals(View.GONE, bg.getVisibility());
    }
}
