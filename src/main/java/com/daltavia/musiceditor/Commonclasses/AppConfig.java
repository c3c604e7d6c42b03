package com.daltavia.musiceditor.Commonclasses;

/**
 * This class contains global configuration.
 * It can be accessed throughout the app, and runtime changes are visible everywhere.
 */
public final class AppConfig {

    /**
     * The screen size stays 0 until some caller sets it, and layouts sized from it get 0 until
     * then.
     */
    public static int screenWidth=0;
    public static int screenHeight=0;
    public static String defaultFileLocation="/storage/emulated/0/";
    public static String audioFileLocation="/sdcard/media/audio";
    public static int mode=0;
    public static int flags=0;
    public static AppConfig instance = null;

    public AppConfig() {

    }

    /**
     * Lazy creation without locking; this is fine when called on the main thread only. All fields
     * are static, so the instance carries no state of its own.
     */
    public static AppConfig getInstance() {
        if (AppConfig.instance == null) {

            AppConfig.instance = new AppConfig();


        }
        return AppConfig.instance;
    }


}
