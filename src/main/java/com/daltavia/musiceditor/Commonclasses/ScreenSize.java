package com.daltavia.musiceditor.Commonclasses;

/**
 * The screen size in pixels, as the home screens measure it.
 */
public final class ScreenSize {

    public int width = 0;
    public int height = 0;
    private static ScreenSize instance = null;

    /**
     * Created on first call. Both sizes stay 0 until a screen stores them.
     */
    public static ScreenSize getInstance() {
        if (instance == null) {
            instance = new ScreenSize();
        }
        return instance;
    }
}
