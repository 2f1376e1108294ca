package com.melvotor.photocrop;

public class AspectRatio {
    /**
     * Takes the aspect of the image's on-screen bounds. CropOverlayView compares it by identity.
     */
    public static final AspectRatio MATCH_IMAGE = new AspectRatio(-1, -1);

    private final int width;
    private final int height;

    public AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getRatio() {
        return (float) width / height;
    }

    public boolean isSquare() {
        return width == height;
    }
}
