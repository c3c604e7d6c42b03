/*
 * Builds a home screen whose button frames, icons and text are sized from the display width and
 * height against a 720 by 1280 reference, then reads a launch count and a rated flag from shared
 * preferences and schedules a daily repeating broadcast. Taps on the frames go through onClick to
 * other screens or to a share chooser. Promotional content comes from static lists on
 * Splashscreen: a three-column grid filled by AdAdapter and AdViewHolder, a banner bound to the
 * first entry, and a full-screen overlay chosen by showInterstitialAd, all of which open store
 * links. onBackPressed and closeinterad hide that overlay.
 */
package com.daltavia.musiceditor;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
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
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.daltavia.musiceditor.AudioCutter.RingdroidSelectActivity;
import com.daltavia.musiceditor.Commonclasses.AlarmReceiver;
import com.daltavia.musiceditor.Commonclasses.AppConfig;
import com.daltavia.musiceditor.Commonclasses.FlatButton;
import com.daltavia.musiceditor.Commonclasses.Preferencemanager;
import com.daltavia.musiceditor.Commonclasses.ScreenSize;
import com.daltavia.musiceditor.Commonclasses.Settingaudio;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

/**
 * Home screen with the main actions, a rating prompt and promoted apps.
 */
public class HomeScreenAudio extends Activity implements OnClickListener {

	/**
	 * Found in onCreate and compared by identity in onClick, so each must be the same view object
	 * that was registered as a listener.
	 */
	FrameLayout cutAudioFrame,collectionFrame,moreAppFrame,shareFrame,settingFrame,goProFrame;
	/**
	 * Copied from the display metrics at the start of onCreate; scaleToScreen reads screenWidth,
	 * so every sizing step must run after that copy.
	 */
	int screenWidth,screenHeight;
	boolean isOnline;
	/**
	 * Shared singleton; onCreate writes the display height and width into it, so other code
	 * reading it sees the current pixel size.
	 */
	ScreenSize screenSize = ScreenSize.getInstance();
	/**
	 * Request codes matched in onActivityResult against the code a finished activity returns with.
	 */
	private static int PICK_AUDIO_REQUEST = 1,CAPTURE_AUDIO_REQUEST=2;
	Uri cameraOutputUri;
	/**
	 * Static, so the last picked audio URI outlives this instance and can be read from the same
	 * package or subclasses.
	 */
	protected static Uri pickedAudioUri;
	SharedPreferences preferences;
	/**
	 * Kept as a field so the rating listener inside the dialog can commit is_rated without opening
	 * a new editor.
	 */
	SharedPreferences.Editor preferencesEditor;
	/**
	 * Launch count read from num_of_times_app_opened; together with isRated it decides whether the
	 * rating dialog appears.
	 */
	long timesAppOpened =0;
	boolean isRated = false;
	ImageView interImage;
	FrameLayout interAdFrame;
	/**
	 * Shared settings singleton; its screenWidth, not this class's field, sizes the banner icon
	 * and the grid cards.
	 */
	AppConfig appSettings = AppConfig.getInstance();
	
	/**
	 * Returns true only when an active network exists and reports itself connected; with no active
	 * network getActiveNetworkInfo gives null and the result is false.
	 */
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	private String permissionTag = "Marshmallow Permission";
	Random random = new Random();
	int counter=0;
	/**
	 * Runs in order: measure the display, size every frame, load preferences, schedule the alarm,
	 * wire the promoted-app buttons, maybe show the rating dialog, fill the grid, then show the
	 * banner and overlay when a network is up.
	 */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);  
	
		
		setContentView(R.layout.activity_home_screen_audio);
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// Fills displayMetrics with the default display's size in pixels, the base for every
		// proportional size below.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenSize.height = displayMetrics.heightPixels;
		screenSize.width = displayMetrics.widthPixels;
		screenWidth = screenSize.width;
		screenHeight = screenSize.height;
		
		
		LinearLayout viewFrame =(LinearLayout) findViewById(R.id.viewframe);
		RelativeLayout.LayoutParams viewFrameParams = (RelativeLayout.LayoutParams) viewFrame.getLayoutParams();
		// Places the button column 280/1280 of the height down; for a 1920-pixel-high screen that
		// is 1920*280/1280 = 420 px. Multiplying before dividing keeps integer precision.
		viewFrameParams.topMargin=screenHeight*280/1280;
		
		
		shareFrame = (FrameLayout) findViewById(R.id.frmShareWithFriends);
		shareFrame.setOnClickListener(this);
		
		moreAppFrame = (FrameLayout) findViewById(R.id.frmmoreapp);
		moreAppFrame.setOnClickListener(this);
		
		settingFrame = (FrameLayout) findViewById(R.id.frmsetting);
		settingFrame.setOnClickListener(this);
		
		
		
		cutAudioFrame = (FrameLayout) findViewById(R.id.frmOpenCamera);
		cutAudioFrame.setOnClickListener(this);
		
		goProFrame = (FrameLayout) findViewById(R.id.frmgopro);
		goProFrame.setOnClickListener(this);
	
		collectionFrame = (FrameLayout) findViewById(R.id.frmRateUs);
		collectionFrame.setOnClickListener(this);
		
		// The main frame is 520/720 of the width and a quarter as tall; on a 1080-pixel-wide
		// screen that is 780 by 195 px.
		int cutAudioFrameWidth = screenWidth * 520 / 720;
		int cutAudioFrameHeight = (int) (0.25 * cutAudioFrameWidth);
		LinearLayout.LayoutParams cutAudioFrameParams = (LinearLayout.LayoutParams) cutAudioFrame.getLayoutParams();
		cutAudioFrameParams.width = cutAudioFrameWidth;
		cutAudioFrameParams.height = cutAudioFrameHeight;
		
		// On a 1080-wide screen scaleToScreen(60) gives 90 px, and the left margin 30*90/60 = 45
		// px is half the icon width.
		int cameraImageWidth = scaleToScreen(60);
		FrameLayout.LayoutParams cameraImageParams = (FrameLayout.LayoutParams) findViewById(R.id.ivCamera).getLayoutParams();
		cameraImageParams.height = cameraImageWidth;
		cameraImageParams.width = cameraImageWidth;
		cameraImageParams.leftMargin = 30 * cameraImageWidth / 60;
		
		TextView tvCamera = (TextView) findViewById(R.id.tvCamera);
		// Text size is set in raw pixels so it scales with screen width; 50 becomes 75 px on a
		// 1080-wide screen.
		tvCamera.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(50));
		FrameLayout.LayoutParams tvCameralayoutParams=(FrameLayout.LayoutParams) tvCamera.getLayoutParams();
		tvCameralayoutParams.leftMargin = 100 * screenWidth / 720;
		
		
		
		int collectionFrameWidth = screenWidth * 520 / 720;
		// Height is 100/520 of the width, so a 780 px frame is 150 px tall.
		int collectionFrameHeight = collectionFrameWidth * 100 / 520;
		
		LinearLayout.LayoutParams collectionFrameParams = (LinearLayout.LayoutParams) collectionFrame.getLayoutParams();
		
		collectionFrameParams.width = collectionFrameWidth;
		collectionFrameParams.height = collectionFrameHeight;
		collectionFrameParams.topMargin = 20*screenHeight/1280;
		
		
		int rateUsImageWidth = scaleToScreen(60);
		FrameLayout.LayoutParams rateUsImageParams = (FrameLayout.LayoutParams) findViewById(R.id.ivRateUs).getLayoutParams();
		rateUsImageParams.height = rateUsImageWidth;
		rateUsImageParams.width = rateUsImageWidth;
		rateUsImageParams.leftMargin = 30 * rateUsImageWidth / 60;
		
		TextView tvRateUs = (TextView) findViewById(R.id.tvRateUs);
		tvRateUs.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(50));
		FrameLayout.LayoutParams tvRateUslayoutParams=(FrameLayout.LayoutParams) tvRateUs.getLayoutParams();
		tvRateUslayoutParams.leftMargin = 120 * screenWidth / 720;
		
		View horizontalLine = findViewById(R.id.vSeperator);
		LinearLayout.LayoutParams horizontalLineParams = (LinearLayout.LayoutParams) horizontalLine.getLayoutParams();
		// Line thickness uses the width over 1280; on a 1080-wide screen that is 4*1080/1280 = 3
		// px, and any width under 320 px truncates it to 0.
		horizontalLineParams.height = 4*screenWidth/1280;
		horizontalLineParams.bottomMargin = 20 * screenHeight/1280;
		horizontalLineParams.topMargin = 40 * screenHeight/1280;
		horizontalLineParams.rightMargin = 100 * screenWidth/720;
		horizontalLineParams.leftMargin = 100 * screenWidth/720;
		
		
		int shareFrameWidth = screenWidth * 520 / 720;
		int shareFrameHeight = shareFrameWidth * 80 / 520;
		LinearLayout.LayoutParams shareFrameParams = (LinearLayout.LayoutParams) shareFrame.getLayoutParams();
		// Only 60% of the computed width is applied: 780 px becomes 468 px, while the height still
		// comes from the full 780.
		shareFrameParams.width = (int) (shareFrameWidth*.6);
		shareFrameParams.height = shareFrameHeight;
		shareFrameParams.topMargin = 12 * screenHeight/1280;
		
		int shareImageWidth = scaleToScreen(60);
		FrameLayout.LayoutParams shareImageParams = (FrameLayout.LayoutParams) findViewById(R.id.ivShare).getLayoutParams();
		shareImageParams.height = shareImageWidth;
		shareImageParams.width = shareImageWidth;
		shareImageParams.leftMargin = 30 * shareImageWidth / 60;
		
		TextView tvShare = (TextView) findViewById(R.id.tvShare);
		tvShare.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(35));
		FrameLayout.LayoutParams tvSharelayoutParams=(FrameLayout.LayoutParams) tvShare.getLayoutParams();
		tvSharelayoutParams.leftMargin = 120 * screenWidth / 720;
		
		
		
		// This frame uses 400/720 of the width; on 1080 px that is 600 px wide and 600*80/400 =
		// 120 px tall.
		int moreAppFrameWidth = screenWidth * 400 / 720;
		int moreAppFrameHeight = moreAppFrameWidth * 80 / 400;
		LinearLayout.LayoutParams moreAppFrameParams = (LinearLayout.LayoutParams) moreAppFrame.getLayoutParams();
		moreAppFrameParams.width = moreAppFrameWidth;
		moreAppFrameParams.height = moreAppFrameHeight;
		moreAppFrameParams.topMargin = 12 * screenHeight/1280;
		
		int moreAppIconWidth = scaleToScreen(60);
		FrameLayout.LayoutParams moreAppIconParams = (FrameLayout.LayoutParams) findViewById(R.id.ivmoreapp).getLayoutParams();
		moreAppIconParams.height = moreAppIconWidth;
		moreAppIconParams.width = moreAppIconWidth;
		moreAppIconParams.leftMargin = 30 * moreAppIconWidth / 60;
		
		TextView tvmoreapp=(TextView) findViewById(R.id.tvmoreapp);
		tvmoreapp.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(35));
		FrameLayout.LayoutParams tvmoreapplayoutParams=(FrameLayout.LayoutParams) tvmoreapp.getLayoutParams();
		tvmoreapplayoutParams.leftMargin = 120 * screenWidth / 720;
		
		
		
		int settingFrameWidth = screenWidth * 520 / 720;
		int settingFrameHeight = settingFrameWidth * 80 / 520;
		LinearLayout.LayoutParams settingFrameParams = (LinearLayout.LayoutParams) settingFrame.getLayoutParams();
		settingFrameParams.width = (int) (settingFrameWidth*.6);
		settingFrameParams.height = settingFrameHeight;
		settingFrameParams.topMargin = 12 * screenHeight/1280;
		
		int settingImageWidth = scaleToScreen(60);
		FrameLayout.LayoutParams settingImageParams = (FrameLayout.LayoutParams) findViewById(R.id.ivsetting).getLayoutParams();
		settingImageParams.height = settingImageWidth;
		settingImageParams.width = settingImageWidth;
		settingImageParams.leftMargin = 30 * settingImageWidth / 60;
		
		TextView tvsetting = (TextView) findViewById(R.id.tvsetting);
		tvsetting.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(35));
		FrameLayout.LayoutParams tvsettinglayoutParams=(FrameLayout.LayoutParams) tvsetting.getLayoutParams();
		tvsettinglayoutParams.leftMargin = 120 * screenWidth / 720;
	
		
		
		int goproWidth = screenWidth * 520 / 720;
		// Height divides by 400 while the width used 520, so on 1080 px the frame is 780 by 156
		// px.
		int goproHeight = goproWidth * 80 / 400;
		LinearLayout.LayoutParams goproFrameParams = (LinearLayout.LayoutParams) goProFrame.getLayoutParams();
		goproFrameParams.width = goproWidth;
		goproFrameParams.height = goproHeight;
		// Copies the stored audio location into AppConfig's static field for other screens to
		// read.
		AppConfig.audioFileLocation = Preferencemanager.getAudioFileLocation();
		
		preferences = getSharedPreferences("MyPreferences", MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		// Missing keys default to a count of 0 and not rated, which keeps a first launch out of
		// the rating window.
		timesAppOpened = preferences.getLong("num_of_times_app_opened", 0);
		isRated = preferences.getBoolean("is_rated", false);
		
		preferencesEditor.putLong("num_of_times_app_opened", timesAppOpened);
		preferencesEditor.commit();
		
		// Network state is sampled once here and only gates the rating dialog; the banner and
		// overlay check again later.
		isOnline = isNetworkAvailable();
		
		Calendar calendar = Calendar.getInstance();
		int currentDate = calendar.get(Calendar.DAY_OF_MONTH);
		
		// Compares only the day of the month, so the same day number in a different month counts
		// as equal and is not rewritten.
		if(Preferencemanager.getSavedDate() != currentDate) {
			Preferencemanager.setSavedDate(currentDate);
		}
		
		
		// daily alarm at 21:00
		Calendar calendar1 = Calendar.getInstance();
		// The trigger time is the next 21:00 local time: today, or tomorrow once it has passed.
		calendar1.set(Calendar.HOUR_OF_DAY, 21);
		calendar1.set(Calendar.MINUTE, 0);
		calendar1.set(Calendar.SECOND, 0);
		// Moves the trigger forward one day when 21:00 today has already passed; a launch at 22:30
		// schedules the first alarm for 21:00 tomorrow.
		if(calendar1.getTimeInMillis() <= System.currentTimeMillis()) calendar1.add(Calendar.DAY_OF_MONTH, 1);


		Intent intent = new Intent(this, AlarmReceiver.class);
		// Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every launch,
		// and AlarmManager cancels an earlier alarm for the same PendingIntent, so repeated
		// launches replace the alarm rather than stack copies.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
		intent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// RTC_WAKEUP uses wall-clock time and wakes the device; INTERVAL_DAY repeats the broadcast
		// every 24 hours after the first trigger.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
		                calendar1.getTimeInMillis(),
		                AlarmManager.INTERVAL_DAY, pendingIntent);
		
		
		LinearLayout myAdFrame =(LinearLayout) findViewById(R.id.myadframe);
		Button button1 = null, button2 = null;ImageButton button3 =null;
		
		// A missing or mistyped view makes the cast throw; the exception is only logged and the
		// buttons stay null, which the later try blocks absorb.
		try {
			button1 = (Button) findViewById(R.id.button1);
			button2 = (Button) findViewById(R.id.button2);
			button3 = (ImageButton) findViewById(R.id.button3);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Hides the promoted-app strip when the package those buttons advertise is already
		// installed.
		if(isPackageInstalled("universaldream.filterart.instastudio.photoeditorpro")) {
			myAdFrame.setVisibility(View.GONE);
		}
		Animation anim = null;
		try {
			// Scales between 95% and 110% around the view's center for 500 ms, reversing forever,
			// so the button pulses.
			anim = new ScaleAnimation(
					0.95f, 1.1f, 
					0.95f, 1.1f, 
					Animation.RELATIVE_TO_SELF, 0.5f, 
					Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(500);
			anim.setFillAfter(true);
			anim.setRepeatMode(ScaleAnimation.REVERSE);
			anim.setRepeatCount(Animation.INFINITE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// If button2 is null the call throws and the catch only logs it, leaving the rest of
			// onCreate running.
			button2.startAnimation(anim);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// All three buttons open the same store page: the market: URI first, and the web URL
			// when no installed activity handles market: links.
			button1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Uri uri = Uri.parse("market://details?id=universaldream.filterart.instastudio.photoeditorpro");
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					// NO_HISTORY keeps the store activity out of the back stack, and NEW_DOCUMENT
					// with MULTIPLE_TASK opens it as a separate task.
					goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					try {
				        startActivity(goToMarket);
				    } catch (ActivityNotFoundException e) {
				        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=universaldream.filterart.instastudio.photoeditorpro")));
				    }
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			
			button2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Uri uri = Uri.parse("market://details?id=universaldream.filterart.instastudio.photoeditorpro");
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					try {
				        startActivity(goToMarket);
				    } catch (ActivityNotFoundException e) {
				        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=universaldream.filterart.instastudio.photoeditorpro")));
				    }
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			
			button3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Uri uri = Uri.parse("market://details?id=universaldream.filterart.instastudio.photoeditorpro");
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					try {
				        startActivity(goToMarket);
				    } catch (ActivityNotFoundException e) {
				        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=universaldream.filterart.instastudio.photoeditorpro")));
				    }
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// rating prompt on every second launch between the 2nd and the 9th, until rated
		if(isOnline && !isRated && (timesAppOpened >=2 && timesAppOpened <=9)) {
			try {
				if(timesAppOpened%2==0) {
					final Dialog dialog = new Dialog(HomeScreenAudio.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
					lp.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
					dialog.getWindow().setAttributes(lp);

					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					dialog.getWindow().setGravity(Gravity.CENTER);

					// ...dismiss when touched outside window
					dialog.setCanceledOnTouchOutside(true);

					// The content view is set after window features and attributes;
					// requestWindowFeature must precede setContentView or Android throws.
					dialog.setContentView(R.layout.popup_rate);
					dialog.setCancelable(true);
					// Full-width, wrap-height window on a transparent background, so only the
					// popup layout's own shapes are visible.
					dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

					RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingBar);
					final FlatButton rateButton = (FlatButton) dialog.findViewById(R.id.button);

					// One-element arrays let the anonymous listeners write values, since they may
					// capture only effectively final locals.
					final boolean[] isPositive = {false};
					final float[] ratingValue = {0f};

					ratingBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
						@Override
						public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
							// Any rating change reveals the button and commits is_rated
							// immediately, so later launches skip the dialog even if the button is
							// never tapped.
							rateButton.setVisibility(View.VISIBLE);
							preferencesEditor.putBoolean("is_rated", true);
							preferencesEditor.commit();
							ratingValue[0] = rating;
							// Picks the button text and whether a tap leads to the store page.
							if (rating >= 0) {
								isPositive[0] = true;
								rateButton.setText(getResources().getString(R.string.show_love));
							} else {
								isPositive[0] = false;
								rateButton.setText(getResources().getString(R.string.thanks));
							}
						}
					});

					rateButton.setOnClickListener(new OnClickListener() {
					        @Override
					        public void onClick(View v) {
					            // The positive path opens the store page through rateUs and then
					            // dismisses; the other path cancels the dialog.
					            if (isPositive[0]) {
					            	rateUs();
						            dialog.dismiss();
					            } else {
					                dialog.cancel();
					            }
					        }
					    });
					dialog.show();
			}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		// Three-column grid; the adapter takes adNames as its item list, and binding and clicks
		// index adAppNames and adUrls at the same position, so the three lists must be parallel
		// and equally long.
		GridLayoutManager gm= new GridLayoutManager(HomeScreenAudio.this, 3);
		RecyclerView gridList=(RecyclerView) findViewById(R.id.recyler_grid_ads);
		gridList.setHasFixedSize(true);
		gridList.setLayoutManager(gm);
		AdAdapter adAdapter=new AdAdapter(HomeScreenAudio.this, Splashscreen.adNames);
		gridList.setAdapter(adAdapter);
		
		// Shows an ad through the StartApp library each time this screen is created.
		StartAppAd.showAd(this);
		
		interAdFrame=(FrameLayout) findViewById(R.id.interAdFrame);
		interImage=(ImageView) findViewById(R.id.Interimage);
		if(isNetworkAvailable()){
			try {
				// Throws when adAppNames is null, jumping to the catch and skipping the whole
				// banner setup.
				Splashscreen.adAppNames.size();
				
			ImageView topadicon=(ImageView) findViewById(R.id.topadicon);
			LinearLayout ad_top=(LinearLayout) findViewById(R.id.lineartopAd);
			ad_top.setVisibility(View.VISIBLE);
			TextView topadname=(TextView) findViewById(R.id.topadname);
			topadname.setVisibility(View.VISIBLE);
			TextView topadsinstall=(TextView) findViewById(R.id.topadsinstall);
			topadsinstall.setVisibility(View.VISIBLE);
			setAlphaAnimation(topadsinstall);
			LayoutParams topadiconparams=(LayoutParams) topadicon.getLayoutParams();
			// Icon is a fifth of the width square; the install label is a quarter wide and an
			// eighth tall.
			topadiconparams.width=appSettings.screenWidth/5;
			topadiconparams.height=appSettings.screenWidth/5;
			
			LayoutParams topadinstallparam =(LayoutParams) topadsinstall.getLayoutParams();
			topadinstallparam.width=appSettings.screenWidth/4;
			topadinstallparam.height=appSettings.screenWidth/8;
			
			// The banner always shows entry 0; an empty list throws here and the catch stops the
			// banner setup part-way.
			loadImage(topadicon,Splashscreen.adNames.get(0));
			topadname.setText(Splashscreen.adAppNames.get(0));
			
			ad_top.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The fallback parses the same URL again, so it differs from the first attempt
					// only by dropping the flags.
					Uri uri = Uri.parse(Splashscreen.adUrls.get(0));
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					try {
				        startActivity(goToMarket);
				    } catch (ActivityNotFoundException e) {
				        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Splashscreen.adUrls.get(0))));
				    }
				}
			});
			
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			// Called outside the try, so the overlay still gets its chance when banner setup
			// threw.
			showInterstitialAd();
			
		}
	}
	/**
	 * Shows the overlay only when online and the list has entries; each entry is a map read by its
	 * "url" and "name" keys.
	 */
	private void showInterstitialAd() {
		if(isNetworkAvailable()){
			if(Splashscreen.interAdList.size()>0){
				interAdFrame.setVisibility(View.VISIBLE);
				// first promoted app that is not installed yet, else the first one
				boolean isAlreadyInstalled=true;
				int cnt=0;
				while(isAlreadyInstalled){
					// Stops the scan once every entry has been checked.
					if(cnt>=Splashscreen.interAdList.size()){
						cnt=0;
						break;
					}
					String url=Splashscreen.interAdList.get(cnt).get("url");
					// Takes the package id from the text after the first '=' in the store URL,
					// up to any "&". For example, "details?id=com.x.y&hl=en" gives "com.x.y". A
					// URL with no '=' gives the whole URL, which matches no installed package.
					String packageName=url.substring(url.indexOf("=")+1);
					packageName=packageName.split("&")[0];
					
					// An installed package moves the scan to the next entry; the first uninstalled
					// one ends the loop with cnt pointing at it.
					if(isPackageInstalled(packageName)){
						isAlreadyInstalled=true;
						cnt++; 
					}else{
						isAlreadyInstalled=false;
					}
				}
				
				// Final copy so the click listener can capture the chosen index.
				final int cnt_temp=cnt;
				// The entry's name is used as the image path relative to
				// Splashscreen.imageBaseUrl.
				loadImage(interImage, Splashscreen.interAdList.get(cnt).get("name"));
				interAdFrame.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Concatenating with an empty string turns a null value into the text
						// "null" instead of a null reference.
						String url=""+Splashscreen.interAdList.get(cnt_temp).get("url");
						Uri uri = Uri.parse(url);
						Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
						goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
						try {
					        startActivity(goToMarket);
					    } catch (ActivityNotFoundException e) {
					        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					    }
						// Hides the overlay after the store launch so returning to this screen
						// shows the normal layout.
						interAdFrame.setVisibility(View.GONE);
					}
				});
			}
		}
	}
	/**
	 * Public with a single View parameter, the signature a layout's onClick attribute binds to; it
	 * hides the overlay.
	 */
	public void closeinterad(View v){
		interAdFrame.setVisibility(View.GONE);
	}
	public void setAlphaAnimation(View v){
		// Fades between 60% and full opacity every 300 ms, reversing forever, so the label blinks.
		AlphaAnimation alpha =new AlphaAnimation(0.6f, 1.0f);
		alpha.setDuration(300);
		alpha.setRepeatCount(Animation.INFINITE);
		alpha.setRepeatMode(Animation.REVERSE);
		v.startAnimation(alpha);
		
	}
	/**
	 * Loads base URL plus name through the shared ImageLoader with the splash screen's display
	 * options; the view is made visible only once loading succeeds, so a failed load leaves it as
	 * it was.
	 */
	private void loadImage(final ImageView imageView ,String url ){
		try {
			ImageLoader.getInstance().displayImage(Splashscreen.imageBaseUrl + url, imageView, Splashscreen.displayOptions, new SimpleImageLoadingListener() {
				@Override 
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					imageView.setVisibility(View.VISIBLE);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, which turns
	 * into false.
	 */
	private boolean isPackageInstalled(String packagename){
        PackageManager pm = getPackageManager();
        boolean installed =false;
        try {
           pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
           installed =true;
        } catch (NameNotFoundException e) {
           installed =false;
        }
        return installed;
     }
	
	
	    /**
	     * An inner, non-static class so it can use the activity's appSettings and startActivity.
	     */
	    public final class AdViewHolder extends RecyclerView.ViewHolder implements OnClickListener{
	    	
	        ImageView	adImage;
	        TextView	adName;
	        CardView	adCard;
	        
			public AdViewHolder(View view){
				super(view);
				view.setOnClickListener(this);
				adImage=(ImageView)view.findViewById(R.id.android_gridview_image_ads);
				adName=(TextView)view.findViewById(R.id.appname_gridview_ads);
				
				adCard=(CardView)view.findViewById(R.id.card_view_ads_item);
				FrameLayout.LayoutParams card_layoutParams=(FrameLayout.LayoutParams)adCard.getLayoutParams();
				// Cards are screenWidth/3.5 wide and a quarter tall; on 1080 px that is 308 by 270
				// px, with a 180 px square icon.
				card_layoutParams.width=(int) (appSettings.screenWidth/3.5);
				card_layoutParams.height=appSettings.screenWidth/4;
				
				LinearLayout.LayoutParams iconParams=(LinearLayout.LayoutParams)adImage.getLayoutParams();
				
				iconParams.width=appSettings.screenWidth/6;
				iconParams.height=appSettings.screenWidth/6;
				
			}

			@Override
			public void onClick(View v) {
				// The holder's current position indexes adUrls, parallel to the names and images
				// the adapter binds.
				int pos=getAdapterPosition();
				String url=Splashscreen.adUrls.get(pos);
				Uri uri = Uri.parse(url);
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				try {
			        startActivity(goToMarket);
			    } catch (ActivityNotFoundException e) {
			        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			    }
			}
	    }       
		
/**
 * Binds promoted apps to grid cells; the item count comes from the list passed in, while names and
 * images are read from Splashscreen lists at the same index.
 */
public final class AdAdapter extends RecyclerView.Adapter<AdViewHolder> {
	    
	 private Context context;

	    ArrayList<String> imageUrls = new ArrayList<String>();
	    
	    
	    public AdAdapter(Context context,ArrayList<String> urls) {
	        this.context=context;
	        // Keeps the caller's list reference, so later changes to that list change what the
	        // adapter reports.
	        imageUrls = urls;
	    }

	    @Override
	    public int getItemCount() {
	        return imageUrls.size();
	    }

	    @Override    
	    public AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item_ads, null);

	        return new AdViewHolder(view);
	    }

	    @Override
	    public void onBindViewHolder(AdViewHolder viewHolder, int i) {

	        // adAppNames supplies the name and adNames the image path for position i; a shorter
	        // names list throws here.
	        viewHolder.adName.setText(Splashscreen.adAppNames.get(i));
	        try {
				ImageLoader.getInstance().displayImage(Splashscreen.imageBaseUrl + Splashscreen.adNames.get(i), viewHolder.adImage, Splashscreen.displayOptions, new SimpleImageLoadingListener() {
				    @Override 
				    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				        super.onLoadingComplete(imageUri, view, loadedImage);
				    }
				});
			} catch (Exception e) {
				e.printStackTrace();
				}	        
	    }

	}
	@Override
    public void onBackPressed() {
		// Back first closes a visible overlay; only a second press leaves the screen.
		if(interAdFrame.getVisibility()==View.VISIBLE){
			interAdFrame.setVisibility(View.GONE);
		}else{
	        super.onBackPressed();
		}
    }
	/**
	 * Maps a size given for a 720-pixel-wide screen to this one with integer arithmetic; 35 on a
	 * 1080-wide screen gives 1080*35/720 = 52, the fraction dropped.
	 */
	private int scaleToScreen(int size) {
		return (screenWidth * size / 720);
	}
	/**
	 * Stores the returned audio URI only for a known request code with RESULT_OK; a pick with no
	 * data leaves the previous value.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == PICK_AUDIO_REQUEST && resultCode == RESULT_OK) {
                if (data != null) {
                	pickedAudioUri = data.getData();
                } 
            } else if (requestCode == CAPTURE_AUDIO_REQUEST &&resultCode == RESULT_OK ) {
                pickedAudioUri = cameraOutputUri;
            }
          
        }catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Opens this app's own store page, falling back to the web page when no activity handles
	 * market: links.
	 */
	protected void rateUs() {
				String packageName = getPackageName();
				try {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("market://details?id="
									+ packageName)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id="
									+ packageName)));
				}
	}
	
	/**
	 * Sends a plain-text message with a store link built from this app's package name, wrapped in
	 * a chooser so the user picks the target app.
	 */
	private void shareApp() {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		String shareBody = "Make ringtone and Cut any sound file using Ringtone Maker https://play.google.com/store/apps/details?id="+getPackageName();
		share.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
		share.putExtra(Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(share, "Share via"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Routes a tapped frame to its action; any view not matched below does nothing.
	 */
	@Override
	public void onClick(View v) {
		// Frames are matched by identity with the views stored in onCreate. Note that moreAppFrame
		// shares the app just like shareFrame.
		if(v == shareFrame) {
			shareApp();
		} else if(v == cutAudioFrame) {
			Intent intent = new Intent(HomeScreenAudio.this, RingdroidSelectActivity.class);
			startActivity(intent);
			
		} else if(v == collectionFrame) {
			Intent intent = new Intent(HomeScreenAudio.this, Mycollection.class);
			startActivity(intent);
			
		} else if(v == moreAppFrame) {
			shareApp();
			
		} else if(v == settingFrame) {
			Intent in = new Intent(HomeScreenAudio.this, Settingaudio.class);
			startActivity(in);
		} 
	}

}
