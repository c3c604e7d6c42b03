/*
 * Runs the app's start screen. onCreate sizes each menu frame from the screen's width and height,
 * sends all of their taps to one onClick, and reads launch data from SharedPreferences to decide
 * whether to show a rating dialog. When a network is present, it also fills a top banner and a
 * three-column grid from ad lists held in static Splashscreen fields. The gallery path runs
 * through pickVideo, may detour through a storage permission request, and ends in
 * onActivityResult. There, as for the camera, the returned URI is turned into a file path and
 * passed to TrimmerActivity.
 */
package com.daltavia.musiceditor;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.daltavia.musiceditor.Commonclasses.AppConfig;
import com.daltavia.musiceditor.Commonclasses.FlatButton;
import com.daltavia.musiceditor.Commonclasses.Preferencemanager;
import com.daltavia.musiceditor.Commonclasses.ScreenSize;
import com.daltavia.musiceditor.Commonclasses.Setting;
import com.daltavia.musiceditor.applogic.util.UriPathResolver;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;
import java.util.Random;

/**
 * Serves as the click listener for every menu frame. Its fields keep the views and preference
 * objects that onCreate sets up, so later callbacks can reuse them.
 */
public class HomeScreen extends AppCompatActivity implements OnClickListener {
    /**
     * Each menu frame is compared by identity in onClick, so a frame only reacts if it is stored
     * here and registered with this activity as listener.
     */
    FrameLayout frmOpenGallery, frmShareApp, frmmoreapp, frmRateUs, frmMyWork, frmsetting, frmOpenCamera;
    /**
     * Pixel size of the display, read once in onCreate; every proportional size below and
     * scaleWidth depend on these being set first.
     */
    int screenwidth, screenheight;
    SharedPreferences sharedpreferences;
    /**
     * Shared editor, kept as a field so the rating dialog's listener can write the is_rated flag
     * long after onCreate returns.
     */
    SharedPreferences.Editor edit;
private String marshmallowTag = "Marshmallow Permission";
    Random randomGenerator = new Random();
    /**
     * Holds the last nextInt(2) draw, so it is only ever 0 or 1.
     */
    int randomResult = 0;
    ScreenSize screenSize = ScreenSize.getInstance();

    /**
     * Launch count read from the num_of_times_app_opened key; the rating prompt condition in
     * onCreate tests it.
     */
    long numOfTimesAppOpened = 0;
    boolean isRated = false;
    AppConfig appState = AppConfig.getInstance();
    /**
     * Value of AppConfig.mode that makes onResume show an ad and then reset the mode to 0.
     */
    private static int modeOne = 1;
    private static int modeTwo = 2;
    /**
     * Public and static, so the connectivity result from the last onCreate can be read outside
     * this activity.
     */
    public static boolean isOnline;

    /**
     * Reports true only when an active network exists and says it is connected; no active network,
     * as in airplane mode, gives false.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which the next check
        // handles.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return false;
        } else
            return ni.isConnected();
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        // Window features must be requested before any content view is set, so this comes ahead of
        // setContentView.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        LinearLayout homeLayout;
        setContentView(R.layout.activity_home_screen);
        // These metrics feed all the scaling below; AppConfig later gets its own copy from the
        // window manager's display.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenwidth = metrics.widthPixels;
        screenheight = metrics.heightPixels;
        homeLayout = (LinearLayout) findViewById(R.id.viewframe);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) homeLayout.getLayoutParams();
        // Pushes the menu block down in proportion to screen height: on a 1920 px tall screen, 280
        // * 1920 / 1280 gives 420 px.
        layoutParams.topMargin = 280 * screenheight / 1280;

        frmShareApp = (FrameLayout) findViewById(R.id.frmShareWithFriends);
        frmShareApp.setOnClickListener(this);

        frmmoreapp = (FrameLayout) findViewById(R.id.frmmoreapp);
        frmmoreapp.setOnClickListener(this);

        frmOpenCamera = (FrameLayout) findViewById(R.id.frmOpenCamera);
        frmOpenCamera.setOnClickListener(this);
        frmOpenGallery = (FrameLayout) findViewById(R.id.frmOpenGallery);
        frmOpenGallery.setOnClickListener(this);

        frmMyWork = (FrameLayout) findViewById(R.id.frmmywork);
        frmMyWork.setOnClickListener(this);
        frmsetting = (FrameLayout) findViewById(R.id.frmsetting);
        frmsetting.setOnClickListener(this);

        frmRateUs = (FrameLayout) findViewById(R.id.frmRateUs);
        frmRateUs.setOnClickListener(this);

        // Each frame's width is scaled from screen width, and its height keeps an 80-unit ratio to
        // that width. At 1080 px wide, 500 * 1080 / 720 = 750 and 750 * 80 / 500 = 120.
        int frmWidth = 500 * screenwidth / 720;
        int frmHeight = (frmWidth * 80) / 500;
        // Layout params are edited in place rather than replaced; the edits are done in onCreate,
        // before the views have been laid out.
        LinearLayout.LayoutParams paramsF = (LinearLayout.LayoutParams) frmOpenCamera.getLayoutParams();
        paramsF.width = frmWidth;
        paramsF.height = frmHeight;
        // Icons are square: at 1080 px wide this gives 90 px, and the left margin below is half of
        // that, 45 px.
        int iconWidth = 60 * screenwidth / 720;
        FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) findViewById(R.id.ivCamera).getLayoutParams();
        iconParams.height = iconWidth;
        iconParams.width = iconWidth;
        iconParams.leftMargin = iconWidth * 30 / 60;
        TextView tv = (TextView) findViewById(R.id.tvCamera);
        // The text size is set in raw pixels so it scales with width. scaleWidth(44) at 1080 px
        // wide is 66 px.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(44));
        FrameLayout.LayoutParams LP = (FrameLayout.LayoutParams) tv.getLayoutParams();
        LP.leftMargin = 120 * screenwidth / 720;

        // The gallery and my-work frames use 550 as the base, so they come out wider than the
        // camera frame: 825 px against 750 px at 1080 px wide.
        frmWidth = 550 * screenwidth / 720;
        frmHeight = (frmWidth * 80) / 550;
        paramsF = (LinearLayout.LayoutParams) frmOpenGallery.getLayoutParams();
        paramsF.width = frmWidth;
        paramsF.height = frmHeight;
        paramsF.topMargin = 12 * screenheight / 1280;
        iconWidth = 60 * screenwidth / 720;
        iconParams = (FrameLayout.LayoutParams) findViewById(R.id.ivGallery).getLayoutParams();
        iconParams.height = iconWidth;
        iconParams.width = iconWidth;
        iconParams.leftMargin = iconWidth * 30 / 60;
        tv = (TextView) findViewById(R.id.tvGallery);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(44));
        LP = (FrameLayout.LayoutParams) tv.getLayoutParams();
        LP.leftMargin = 120 * screenwidth / 720;

        LinearLayout.LayoutParams paramsV = (LinearLayout.LayoutParams) findViewById(R.id.vSeperator).getLayoutParams();
        // The separator's height is scaled by width over 1280. At 1080 px wide, 4 * 1080 / 1280
        // truncates to 3 px.
        paramsV.height = 4 * screenwidth / 1280;
        paramsV.bottomMargin = 20 * screenheight / 1280;
        paramsV.topMargin = 40 * screenheight / 1280;
        paramsV.rightMargin = 100 * screenwidth / 720;
        paramsV.leftMargin = 100 * screenwidth / 720;

        frmWidth = 550 * screenwidth / 720;
        frmHeight = (frmWidth * 80) / 550;
        paramsF = (LinearLayout.LayoutParams) frmMyWork.getLayoutParams();
        paramsF.width = frmWidth;
        paramsF.height = frmHeight;
        iconWidth = 60 * screenwidth / 720;
        iconParams = (FrameLayout.LayoutParams) findViewById(R.id.ivmywork).getLayoutParams();
        iconParams.height = iconWidth;
        iconParams.width = iconWidth;
        iconParams.leftMargin = iconWidth * 30 / 60;
        tv = (TextView) findViewById(R.id.tvmywork);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(44));
        LP = (FrameLayout.LayoutParams) tv.getLayoutParams();
        LP.leftMargin = 120 * screenwidth / 720;

        // The setting, rate and share frames are each cut to 60% of a 520-based width. At 1080 px
        // wide that is 780 * 0.6 = 468 px wide and 120 px tall.
        frmWidth = 520 * screenwidth / 720;
        frmHeight = (frmWidth * 80) / 520;
        paramsF = (LinearLayout.LayoutParams) frmsetting.getLayoutParams();
        paramsF.width = (int) (frmWidth * 0.6);
        paramsF.height = frmHeight;
        paramsF.topMargin = 12 * screenheight / 1280;
        iconWidth = 60 * screenwidth / 720;
        iconParams = (FrameLayout.LayoutParams) findViewById(R.id.ivsetting).getLayoutParams();
        iconParams.height = iconWidth;
        iconParams.width = iconWidth;
        iconParams.leftMargin = iconWidth * 30 / 60;
        tv = (TextView) findViewById(R.id.tvsetting);
        // The three smaller frames use 35 rather than 44 for their text size, which is 52 px at
        // 1080 px wide.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(35));
        LP = (FrameLayout.LayoutParams) tv.getLayoutParams();
        LP.leftMargin = 120 * screenwidth / 720;

        frmWidth = 520 * screenwidth / 720;
        frmHeight = (frmWidth * 80) / 520;
        paramsF = (LinearLayout.LayoutParams) frmRateUs.getLayoutParams();
        paramsF.width = (int) (frmWidth * 0.6);
        paramsF.height = frmHeight;
        paramsF.topMargin = 12 * screenheight / 1280;
        iconWidth = 60 * screenwidth / 720;
        iconParams = (FrameLayout.LayoutParams) findViewById(R.id.ivRateUs).getLayoutParams();
        iconParams.height = iconWidth;
        iconParams.width = iconWidth;
        iconParams.leftMargin = iconWidth * 30 / 60;
        tv = (TextView) findViewById(R.id.tvRateUs);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(35));
        LP = (FrameLayout.LayoutParams) tv.getLayoutParams();
        LP.leftMargin = 120 * screenwidth / 720;

        frmWidth = 520 * screenwidth / 720;
        frmHeight = (frmWidth * 80) / 520;
        paramsF = (LinearLayout.LayoutParams) frmShareApp.getLayoutParams();
        paramsF.width = (int) (frmWidth * 0.6);
        paramsF.height = frmHeight;
        paramsF.topMargin = 12 * screenheight / 1280;
        iconWidth = 60 * screenwidth / 720;
        iconParams = (FrameLayout.LayoutParams) findViewById(R.id.ivShare).getLayoutParams();
        iconParams.height = iconWidth;
        iconParams.width = iconWidth;
        iconParams.leftMargin = iconWidth * 30 / 60;
        tv = (TextView) findViewById(R.id.tvShare);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(35));
        LP = (FrameLayout.LayoutParams) tv.getLayoutParams();
        LP.leftMargin = 120 * screenwidth / 720;

        // The more-apps frame uses a base of 400: 600 px wide at 1080 px.
        frmWidth = 400 * screenwidth / 720;
        frmHeight = (frmWidth * 80) / 400;
        paramsF = (LinearLayout.LayoutParams) frmmoreapp.getLayoutParams();
        paramsF.width = frmWidth;
        paramsF.height = frmHeight;
        paramsF.topMargin = 12 * screenheight / 1280;

        iconWidth = 60 * screenwidth / 720;
        iconParams = (FrameLayout.LayoutParams) findViewById(R.id.ivmoreapp).getLayoutParams();
        iconParams.height = iconWidth;
        iconParams.width = iconWidth;
        iconParams.leftMargin = iconWidth * 30 / 60;
        tv = (TextView) findViewById(R.id.tvmoreapp);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(35));
        LP = (FrameLayout.LayoutParams) tv.getLayoutParams();
        LP.leftMargin = 120 * screenwidth / 720;
        // When that package is already on the device, its promo frame is hidden. The three buttons
        // below are still wired either way.
        if (isPackageInstalled("universaldream.filterart.instastudio.photoeditorpro")) {
            findViewById(R.id.myappadframe).setVisibility(View.GONE);

        }
        // Each of the three promo buttons opens the same store listing. The market: URI is tried
        // first, and the web listing is used when no activity can handle it.
        findViewById(R.id.button3).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + "universaldream.filterart.instastudio.photoeditorpro");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // These flags open the store as a separate document task and keep its activity out
                // of the history once it is left.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + "universaldream.filterart.instastudio.photoeditorpro")));
                }

            }
        });
        findViewById(R.id.button1).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + "universaldream.filterart.instastudio.photoeditorpro");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + "universaldream.filterart.instastudio.photoeditorpro")));
                }

            }
        });
        findViewById(R.id.button2).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + "universaldream.filterart.instastudio.photoeditorpro");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + "universaldream.filterart.instastudio.photoeditorpro")));
                }

            }
        });
        // Copies the stored default location into the static AppConfig field and clears
        // AppConfig.flags on every creation of this screen.
        AppConfig.defaultFileLocation = Preferencemanager.getDefaultLocation();
        System.out.println(">>>file ...DIRECTORY..= HOMESCREeN..video ..getting default location =" + AppConfig.defaultFileLocation);
       AppConfig.flags = 0;
        // The preferences file is private to the app; the same file holds both the launch count
        // and the is_rated flag.
        sharedpreferences = getSharedPreferences("MyPreferences",
                Context.MODE_PRIVATE);
        edit = sharedpreferences.edit();

        //get number of times the app was opened
        numOfTimesAppOpened = sharedpreferences.getLong("num_of_times_app_opened", 0);


        //check the app rating from the user
        isRated = sharedpreferences.getBoolean("is_rated", false);

        edit.putLong("num_of_times_app_opened", numOfTimesAppOpened);
        edit.commit();
        // Online state is sampled once per creation, so the rating prompt only appears if a
        // network was present at that moment.
        isOnline = isNetworkConnected();
        System.out.println(">>>numOfTimesAppOpened=" + numOfTimesAppOpened);


        // The prompt appears only while online, before the user has rated, and only when the
        // stored count is 3, 5 or 7. Those are the only odd values in 2..7.
        if (isOnline && !isRated && (numOfTimesAppOpened >= 2 && numOfTimesAppOpened <= 7 && numOfTimesAppOpened % 2 == 1)) {
            // createRateDialog builds the dialog itself; this line only decides when it is shown.
            createRateDialog().show();

        }
        // A second read of the display size goes into static AppConfig fields. The top ad and
        // AdViewHolder size themselves from these, so this must run before the adapter is created
        // below.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        AppConfig.screenWidth = displayMetrics.widthPixels;
        AppConfig.screenHeight = displayMetrics.heightPixels;

        // An ad is shown on every creation of this screen, separate from the one onResume may
        // show.
        StartAppAd.showAd(this);
        // Clears every notification this app has posted whenever the home screen is created.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        // The whole ad area is filled only when connected; otherwise the ad views keep whatever
        // state the layout gives them.
        if (isNetworkConnected()) {

            try {
                // The result is not used; if the list is null this throws, and the outer catch
                // then skips the whole top-ad setup.
                Splashscreen.adAppNames.size();
                ImageView adIconView = (ImageView) findViewById(R.id.topadicon);

                LinearLayout adLayout = (LinearLayout) findViewById(R.id.lineartopAd);
                adLayout.setVisibility(View.VISIBLE);
                TextView adNameView = (TextView) findViewById(R.id.topadname);
                adNameView.setVisibility(View.VISIBLE);
                TextView installView = (TextView) findViewById(R.id.topadsinstall);
                installView.setVisibility(View.VISIBLE);
                // The install label pulses without end, as set up in setAlphaAnimation.
                setAlphaAnimation(installView);
                LinearLayout.LayoutParams adIconParams = (LinearLayout.LayoutParams) adIconView.getLayoutParams();
                // The ad icon is a square one fifth of screen width, 216 px at 1080 px. The
                // install label below is a quarter by an eighth, 270 by 135 px.
                adIconParams.width = AppConfig.screenWidth / 5;
                adIconParams.height = AppConfig.screenWidth / 5;
                LinearLayout.LayoutParams installParam = (LinearLayout.LayoutParams) installView.getLayoutParams();
                installParam.width = AppConfig.screenWidth / 4;
                installParam.height = AppConfig.screenWidth / 8;
                try {
                    // The image URL is the base URL joined with the first ad name. The listener
                    // only calls super, so it adds no behavior; load failures here are caught and
                    // printed.
                    ImageLoader.getInstance().displayImage(Splashscreen.imageBaseUrl + Splashscreen.adNames.get(0), adIconView, Splashscreen.displayOptions, new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view,
                                    loadedImage);

                        }

                        ;
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Entry 0 of adAppNames, adNames and adUrls together make up the top ad, so the
                // lists are used as parallel arrays by index.
                adNameView.setText(Splashscreen.adAppNames.get(0));
                adLayout.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View arg0) {

                        // The top ad's tap opens the first ad URL. If no activity handles it with
                        // the flags, the catch retries the same URI without them.
                        Uri uri = Uri.parse(Splashscreen.adUrls.get(0));
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(Splashscreen.adUrls.get(0))));
                        }

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Three columns per row; each cell is built by AdGridAdapter below.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
            RecyclerView recyclerViewgrid = (RecyclerView) findViewById(R.id.recyler_grid_ads);

            recyclerViewgrid.setHasFixedSize(true);
            recyclerViewgrid.setLayoutManager(gridLayoutManager);

            // The grid's item count comes from adNames. Binding reads adAppNames and a tap reads
            // adUrls at the same position, so both must be at least as long as adNames.
            AdGridAdapter adGridAdapter = new AdGridAdapter(this, Splashscreen.adNames);
            recyclerViewgrid.setAdapter(adGridAdapter);
        }
    }
    /**
     * Fades the view between 60% and full opacity. Each half runs 300 ms and reverses, so one full
     * pulse takes 600 ms and repeats forever.
     */
    public void setAlphaAnimation(final View view) {
        AlphaAnimation animation1 = new AlphaAnimation(0.6f, 1f);
        animation1.setDuration(300);
        animation1.setRepeatCount(Animation.INFINITE);

        animation1.setRepeatMode(Animation.REVERSE);

        view.startAnimation(animation1);

    }

    private void shareApp() {
        // The message embeds this app's own store link, built from getPackageName, so it stays
        // right under any package id.
        String msg = "Hey,I'm using this "
                + getResources().getString(R.string.app_name)
                + " app and it is awesome.Just Install this app from PlayStore : https://play.google.com/store/apps/details?id=" + getPackageName();
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
        // A chooser is shown so the user picks which app sends the plain-text message.
        startActivity(Intent.createChooser(sendIntent, "Share via..."));
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * Dispatches by comparing the tapped view with the stored frames; a view matching none of them
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == frmShareApp) {
            shareApp();
        } else if (v == frmOpenCamera) {
            // The camera uses request code 1, the same as the gallery picker, so onActivityResult
            // treats a recorded video and a picked one alike.
            Intent intent1 = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            startActivityForResult(intent1, 1);
        } else if (v == frmOpenGallery) {
            pickVideo();
        } else if (v == frmsetting) {
            Intent intent = new Intent(this,Setting.class);
            startActivity(intent);
            } else if (v == frmMyWork) {
               Intent intent = new Intent(this, MyWork.class);
            startActivity(intent);

        } else if (v == frmRateUs) {
            rateUs();
        } else if (v == frmmoreapp) {
            // With nextInt(2) the ad shows on about half of the taps. The store page for this app
            // opens afterwards in every case.
            randomResult = randomGenerator.nextInt(2);
            if (randomResult == 1) {
                StartAppAd.showAd(this); // show the ad
            }
            	rateUs();

        }
    }
    /**
     * setTypeAndNormalize needs API 16, which is what the annotation declares for this method.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void pickVideo() {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;

        // Checks the permission for this process's pid and uid. If it is missing, the method asks
        // for it with code 101, and onRequestPermissionsResult calls pickVideo again once it is
        // granted.
        int status = checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, android.os.Process.myPid(), android.os.Process.myUid());
        if (status != PackageManager.PERMISSION_GRANTED) {

            String explanation = getString(R.string.permission_read_storage_rationale);

            if (currentapiVersion >= Build.VERSION_CODES.M) {
                // On API 23 and up, a rationale dialog is shown first when the system says one is
                // due. Its OK button makes the request, and Cancel just closes it with nothing
                // requested.
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.permission_title_rationale));
                    // message, positive button and negative button of the dialog
                    builder.setMessage(explanation);
                    builder.setPositiveButton(getString(R.string.label_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ActivityCompat.requestPermissions(HomeScreen.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
                        }
                    });
                    builder.setNegativeButton(getString(R.string.label_cancel), null);
                    builder.create().show();
                } else {
                    ActivityCompat.requestPermissions(HomeScreen.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
                }
            } else {
                // Below API 23, the request is made directly with the same code 101.
                ActivityCompat.requestPermissions(HomeScreen.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
            }
        } else {
            Intent intent = new Intent();
            // The MIME type is normalized, which lowercases it, and limits the picker to videos.
            intent.setTypeAndNormalize("video/*");

            intent.setAction(Intent.ACTION_GET_CONTENT);
            // CATEGORY_OPENABLE limits the results to URIs that can be opened as streams.
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            // Code 1 routes the result to the same branch of onActivityResult used by the camera.
            startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_video)), 1);

        }
    }

    /**
     * Handles only successful results with request code 1. It turns the returned URI into a file
     * path, tests that the URI is not null, and launches TrimmerActivity with the path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // The camera and the picker both return the video's URI through getData.
                Uri selectedUri = data.getData();

                if (selectedUri != null)
                {
                    // The trimmer is started even if no branch below finds a path, in which case
                    // the extra carries null.
                    Intent trimmerIntent = new Intent(this, TrimmerActivity.class);
                    String selectedPath = null;
                    // Branches are tried in order. Document URIs from the external-storage,
                    // downloads and media providers come first. Then come other content: URIs,
                    // which go to UriPathResolver, except that one photos authority uses its last
                    // path segment. Last are file: URIs.
                    boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
                    // DocumentProvider
                    if (isKitKat && DocumentsContract.isDocumentUri(this, selectedUri)) {
                        // ExternalStorageProvider
                        if ("com.android.externalstorage.documents".equals(selectedUri.getAuthority())) {
                            final String docId = DocumentsContract.getDocumentId(selectedUri);
                            // A document id such as primary:Movies/clip.mp4 splits into primary
                            // and Movies/clip.mp4. That gives the external storage directory plus
                            // /Movies/clip.mp4; volumes other than primary leave the path null.
                            final String[] split = docId.split(":");
                            final String type = split[0];

                            if ("primary".equalsIgnoreCase(type)) {
                                selectedPath = Environment.getExternalStorageDirectory() + "/" + split[1];
                            }
                        }
                        // DownloadsProvider
                        else if ("com.android.providers.downloads.documents".equals(selectedUri.getAuthority())) {

                            final String id = DocumentsContract.getDocumentId(selectedUri);
                            // A "raw:" id carries the file path; other ids that are not numbers
                            // leave selectedPath null.
                            if (id.startsWith("raw:")) {
                                // Strips the four characters of raw:, so raw:/storage/x.mp4
                                // becomes /storage/x.mp4.
                                selectedPath = id.substring(4);
                            } else if (TextUtils.isDigitsOnly(id)) {
                                selectedUri = ContentUris.withAppendedId(
                                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));

                                selectedPath = UriPathResolver.resolve(this, selectedUri, null, null);
                            }
                        }
                        // MediaProvider
                        else if ("com.android.providers.media.documents".equals(selectedUri.getAuthority())) {
                            // A media document id such as video:1234 picks the video collection
                            // from its prefix and queries it with _id=? and 1234 as the argument.
                            final String docId = DocumentsContract.getDocumentId(selectedUri);
                            final String[] split = docId.split(":");
                            final String type = split[0];

                            // A prefix other than image, video or audio leaves this null before it
                            // is passed to the resolver.
                            Uri contentUri = null;
                            if ("image".equals(type)) {
                                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            } else if ("video".equals(type)) {
                                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            } else if ("audio".equals(type)) {
                                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                            }

                            selectedPath = UriPathResolver.resolve(this, contentUri, "_id=?", new String[]{split[1]});
                        }
                    }
                    // MediaStore (and general)
                    else if ("content".equalsIgnoreCase(selectedUri.getScheme())) {

                        // Return the remote address
                        if ("com.google.android.apps.photos.content".equals(selectedUri.getAuthority()))
                            selectedPath = selectedUri.getLastPathSegment();
                        else
                            selectedPath = UriPathResolver.resolve(this, selectedUri, null, null);
                    }
                    // File
                    else if ("file".equalsIgnoreCase(selectedUri.getScheme())) {
                        // A file: URI already holds the path, so it is used as is.
                        selectedPath = selectedUri.getPath();
                    }
                    // The path goes to the trimmer under the EXTRA_VIDEO_PATH key.
                    trimmerIntent.putExtra("EXTRA_VIDEO_PATH", selectedPath);
                    startActivity(trimmerIntent);
                }
                else {
                    // Shown only when the result carries no URI.
                    Toast.makeText(this, R.string.toast_cannot_retrieve_selected_video, Toast.LENGTH_SHORT)
                            .show();
                }

            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101: {
                // Only the first result is read because code 101 always asks for exactly one
                // permission; an interrupted request gives none.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Calling pickVideo again now passes the permission check and opens the
                    // chooser.
                    pickVideo();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Builds the rating popup: a title-less, centered, full-width dialog with a transparent
     * background. Rating from it sets is_rated, so the prompt in onCreate does not come back. Its
     * button, which only appears after a rating, opens the store and closes the dialog.
     */
    private Dialog createRateDialog() {

        Dialog dialog = null;
        try {
            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();

            attr.gravity = Gravity.CENTER;

            dialog.getWindow().setAttributes(attr);
            // With a transparent window background, only the popup layout's own shape is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setCanceledOnTouchOutside(true);
            try {
                // If this fails and is printed, the findViewById calls below find nothing.
                dialog.setContentView(R.layout.popup_rate);

            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.setCancelable(true);
            // The width is set to match the screen after the content view, so the dialog spans the
            // width and wraps the content's height.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

        } catch (Exception e) {
            e.printStackTrace();

        }

        RatingBar ratingbar = (RatingBar) dialog.findViewById(R.id.ratingBar);
        LayerDrawable stars = (LayerDrawable) ratingbar
                .getProgressDrawable();
        // A rating bar's progress drawable is layered: layer 0 is the background, 1 the secondary
        // progress and 2 the progress. Layers 1 and 2 get the blue tint, and layer 0 gets the
        // unselected color.
        stars.getDrawable(2).setColorFilter(getResources().getColor(R.color.blue),
                PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(getResources().getColor(R.color.blue),
                PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(getResources().getColor(R.color.notselected),
                PorterDuff.Mode.SRC_ATOP);


        final FlatButton button = (FlatButton) dialog.findViewById(R.id.button);
        final Dialog rateDialog = dialog;
        final boolean[] isNegative = new boolean[1];
        isNegative[0] = false;

        // One-element arrays let the anonymous listeners write values, because captured locals
        // must be effectively final.
        final float[] ratingValue = {0};
        ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                // Any rating change, whatever its value, reveals the button and sets is_rated to
                // true. The flag is committed right away, so it holds even if the dialog is then
                // dismissed.
                button.setVisibility(View.VISIBLE);
                edit.putBoolean("is_rated", true);
                edit.commit();
                ratingValue[0] = rating;
                button.setText("Show your love on Playstore");
            }
        });
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The store is opened before the dialog is dismissed; the dialog reference is
                // captured as final for this listener.
                rateUs();
                rateDialog.dismiss();
            }
        });


        return dialog;
    }

    /**
     * Opens this app's listing through the market: scheme. When no activity handles that scheme,
     * it falls back to the https store page.
     */
    protected void rateUs() {
        final String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Returns true if the package manager knows the package. getPackageInfo throws
     * NameNotFoundException for an unknown name, and that is what gives false.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            // GET_ACTIVITIES only widens the returned info; the result is only used to see whether
            // the call succeeds.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Multiplies before dividing to keep integer precision. At 1080 px wide, 44 * 1080 / 720 = 66,
     * whereas dividing first would give 1080 / 720 = 1 and a result of 44.
     */
    private int scaleWidth(final int size) {
        return size * screenwidth / 720;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * When some screen has set AppConfig.mode to 1, one ad is shown on return here. The mode is
     * reset to 0 first, so later resumes do not repeat it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppConfig.mode == modeOne) {
            System.out.println(">>RateUs..1....rateVariable = " + AppConfig.mode + " nomOftimeOpen = " + numOfTimesAppOpened);
            AppConfig.mode = 0;
            StartAppAd.showAd(this); // show the ad
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Non-static inner class, so its click handler can call this activity's startActivity
     * directly.
     */
    public final class AdViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
        ImageView imageView;
        TextView titleView;
        CardView cardView;


        public AdViewHolder(View view) {
            super(view);
            // The whole cell is clickable, not just the image or title.
            view.setOnClickListener(this);
            imageView = (ImageView) view.findViewById(R.id.android_gridview_image_ads);
            titleView = (TextView) view.findViewById(R.id.appname_gridview_ads);
            cardView = (CardView) view.findViewById(R.id.card_view_ads_item);
            FrameLayout.LayoutParams cardLayoutParams = (FrameLayout.LayoutParams) cardView.getLayoutParams();
            // The card is sized from AppConfig.screenWidth, which onCreate sets before the adapter
            // exists. At 1080 px wide it is 308 px (1080 / 3.5 truncated) by 270 px, with a 180 px
            // square icon.
            cardLayoutParams.width = (int) (AppConfig.screenWidth / 3.5);
            cardLayoutParams.height = AppConfig.screenWidth / 4;
            LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            iconParams.width = AppConfig.screenWidth / 6;
            iconParams.height = AppConfig.screenWidth / 6;
        }

        /**
         * The tapped position indexes adUrls, parallel to the adNames and adAppNames entries shown
         * in this cell.
         */
        @Override
        public void onClick(View v) {
            // getAdapterPosition() is the position of this holder in the adapter
            String url = Splashscreen.adUrls.get(getAdapterPosition());
            Uri uri = Uri.parse(url);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            // If no activity handles the URL with these flags, the catch retries the same URI
            // without them.
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(url)));
            }

        }
    }

    /**
     * Supplies one cell per entry in the ad name list. The names and URLs at the same positions
     * are read from the static Splashscreen lists.
     */
    public final class AdGridAdapter extends RecyclerView.Adapter<AdViewHolder> {

        /**
         * The empty default is replaced by the list passed to the constructor, which is kept by
         * reference rather than copied.
         */
        ArrayList<String> items = new ArrayList<>();

        private Context context;

        /**
         * With a null parent, the layout_ attributes on the item's root in XML are not applied
         * when inflating.
         */
        @Override
        public AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item_ads, null);

            return new AdViewHolder(itemLayoutView);
        }

        @Override
        public void onBindViewHolder(AdViewHolder holder, int position) {
            // The title comes from adAppNames at the same index as the image name in adNames.
            holder.titleView.setText(Splashscreen.adAppNames.get(position));
            try {
                // The icon URL is the image base URL plus the ad name at this position. Loading
                // goes through the shared ImageLoader with the display options from Splashscreen.
                ImageLoader.getInstance().displayImage(Splashscreen.imageBaseUrl + Splashscreen.adNames.get(position), holder.imageView, Splashscreen.displayOptions, new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view,
                                loadedImage);

                    }

                    ;
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        public AdGridAdapter(Context context, ArrayList<String> mListItems) {
            this.context = context;
            // Later changes to the passed list show up in getItemCount because the same list
            // object is held.
            items = mListItems;
        }

        /**
         * The cell count follows the ad name list only; the other parallel lists are not checked
         * here.
         */
        @Override
        public int getItemCount() {
            return items.size();
        }

        }
}
