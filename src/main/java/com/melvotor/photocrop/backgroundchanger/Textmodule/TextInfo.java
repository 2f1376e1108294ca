/*
 * Holds one text sticker's box, text and style as plain fields that TextStickerView reads
 * directly. The setters only store the given values and do not check them.
 */
package com.melvotor.photocrop.backgroundchanger.Textmodule;

/**
 * What the text screen returns, as a text sticker uses it: box (X, Y, width, height, rotation),
 * text, font asset, colours and alphas (text 0-100, background 0-255). bgDrawable "0" means no tile.
 */
public class TextInfo {
    /**
     * Position and size in the parent's pixels; TextStickerView applies them as its X, Y and
     * layout size.
     */
    int x, y, width, height;
    /**
     * An empty fontName selects the default typeface. bgDrawable is a drawable resource name, and
     * "0" means no tile.
     */
    String text = "", fontName = "", bgDrawable = "0";
    /**
     * textAlpha runs from 0 to 100 and is scaled to 0-255 when drawn. shadowProgress is the
     * shadow's blur radius. A bgColor of 0 with no tile means no background is drawn.
     */
    int textColor, textAlpha, shadowColor, shadowProgress, bgColor, bgAlpha;
    float rotation;

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setShadowProgress(int shadowProgress) {
        this.shadowProgress = shadowProgress;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setBgDrawable(String bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }
}
