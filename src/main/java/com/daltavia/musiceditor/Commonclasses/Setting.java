/*
 * A full-screen settings screen that shows the current default save folder, lets the user pick a
 * new one, and offers mail, store, about and privacy actions from tappable text rows. onCreate
 * wires every row to onClick, which picks the action by comparing the clicked view. The folder
 * picker returns through onActivityResult, which writes the choice to Preferencemanager and to the
 * shared static AppConfig.defaultFileLocation. When a network is connected it also fills a
 * three-column grid of promoted apps and an overlay interstitial, both read from static lists on
 * Splashscreen, and it shows a StartApp ad on creation and after each folder change.
 */
package com.daltavia.musiceditor.Commonclasses;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.daltavia.musiceditor.R;
import com.daltavia.musiceditor.Splashscreen;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

/**
 * The activity is the listener for its own text rows, and onClick tells them apart by reference,
 * so each row field must be assigned in onCreate before any click can arrive.
 */
public class Setting extends Activity implements  View.OnClickListener{

	TextView    storageText, infoText, emailView, rateView, moreView, aboutView, privacyView;

	ImageView interstitialImage;
	FrameLayout interAdFrame;
	boolean adLoaded = false;



	/**
	 * screenWidth is static, so reading it through this instance in the grid holder gives the
	 * shared app-wide value.
	 */
	AppConfig config = AppConfig.getInstance();


	@Override

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features have to be requested before setContentView adds content, so these two
		// calls must stay ahead of the layout being set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.setting);

		infoText=(TextView) findViewById(R.id.info);
		storageText=(TextView) findViewById(R.id.storage);
		emailView=(TextView) findViewById(R.id.email);
		rateView=(TextView) findViewById(R.id.rate);
		moreView=(TextView) findViewById(R.id.more);
		aboutView=(TextView) findViewById(R.id.about);
		privacyView=(TextView) findViewById(R.id.privacy);

		infoText.setOnClickListener(this);
		storageText.setOnClickListener(this);
		emailView.setOnClickListener(this);
		rateView.setOnClickListener(this);
		moreView.setOnClickListener(this);
		aboutView.setOnClickListener(this);
		privacyView.setOnClickListener(this);


		// Concatenating with "" turns a null location into the text "null" rather than passing
		// null to setText.
		infoText.setText(AppConfig.defaultFileLocation+"");


		// The grid is only built when connected; offline the RecyclerView gets no adapter and
		// shows no items.
		if(isNetworkAvailable()) {

			GridLayoutManager lLayout = new GridLayoutManager(this,3);
			RecyclerView rView = (RecyclerView) findViewById(R.id.recyler_grid_ads);
			rView.setNestedScrollingEnabled(false);
			rView.setHasFixedSize(true);
			rView.setLayoutManager(lLayout);
			// The item count comes from adNames, but binding and clicks also index adAppNames and
			// adUrls by the same position, so those lists need at least as many entries.
			GridAdapter rcAdapter = new GridAdapter(Setting.this, Splashscreen.adNames);
			rView.setAdapter(rcAdapter);

		}
		interAdFrame = (FrameLayout) findViewById(R.id.interAdFrame);
		interstitialImage = (ImageView) findViewById(R.id.Interimage);
		// loadInterstitial does its own network check, so calling it here unconditionally changes
		// nothing when offline.
		loadInterstitial();

		StartAppAd.showAd(this);
	}

	/**
	 * Loading Interstitial ad.
	 * Shows the first ad whose app is not installed yet, or the first candidate if all are installed.
	 */
	private void loadInterstitial() {

		if (isNetworkAvailable()) {

			if(Splashscreen.interAdList.size()>0)
			{
				// The frame is shown before the image arrives, and the image view only becomes
				// visible in onLoadingComplete, so a failed load leaves the frame up without that
				// image.
				interAdFrame.setVisibility(View.VISIBLE);
				int index = 0;
				// With hasPriorityAd set and more than one entry, the scan starts at entry 1, but if
				// every scanned app is installed index stays 1 and entry 1 is shown.
				if(Splashscreen.hasPriorityAd && Splashscreen.interAdList.size()>1) index = 1;

				for(int i=index; i<Splashscreen.interAdList.size(); i++)
				{
					String url = Splashscreen.interAdList.get(i).get("url");
					// The package name is the text after the first "=" up to any "&", so
					// "...details?id=com.app&hl=en" gives "com.app"; a url with no "=" gives the
					// whole url, which matches no installed package.
					String packageName = url.substring(url.indexOf("=")+1).split("&")[0];

					// Example with no priority flag and entries A, B, C where only B's app is
					// missing: A is installed, B is not, so index becomes 1 and the loop stops.
					if(!isPackageInstalled(packageName)) {
						index = i;

						break;
					}
				}

				final ImageView imageView = interstitialImage;
				final String imageName = Splashscreen.interAdList.get(index).get("name");

				// Any exception from starting the load is printed and ignored, and the frame stays
				// visible with its click handler still set below.
				try {
					ImageLoader.getInstance().displayImage(Splashscreen.imageBaseUrl+imageName, imageView, Splashscreen.displayOptions, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);

							imageView.setVisibility(View.VISIBLE);

						}
					});
				} catch (Exception e) {
					e.printStackTrace();

				}

				// index is reassigned inside the loop, so a final copy is needed for the anonymous
				// listener to capture it.
				final int finalI = index;
				interAdFrame.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Prefixing "" turns a missing "url" value into the string "null" instead
						// of a null reference.
						String url = ""+Splashscreen.interAdList.get(finalI).get("url");
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						// NO_HISTORY keeps the opened page out of the back stack, and NEW_DOCUMENT
						// with MULTIPLE_TASK opens it in its own task; if no activity accepts the
						// flagged intent, the same uri is retried without flags.
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse(url)));
						}
						// Hides the overlay once the ad is opened, so coming back to this screen
						// shows the settings.
						interAdFrame.setVisibility(View.GONE);
					}
				});
			}

		}
	}
	@Override
	public void onBackPressed() {
		// Back first dismisses a visible interstitial; only once it is hidden does the activity
		// finish.
		if(interAdFrame.getVisibility()==View.VISIBLE)
			interAdFrame.setVisibility(View.GONE);
		else
			super.onBackPressed();

	}
	/**
	 * Hides the overlay; it takes a View so it has the shape of a click handler.
	 */
	public void closeinterad(View view) {
		interAdFrame.setVisibility(View.GONE);

	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, and that is
	 * the only way this returns false.
	 */
	private boolean isPackageInstalled(String packagename) {

		boolean isInstalled = true;
		PackageManager pm = getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);

		} catch (PackageManager.NameNotFoundException e) {
			isInstalled = false;
		}
		return isInstalled;
	}
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager)
				getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, hence the null check
		// before isConnected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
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
	 * Dispatches by identity against the row fields; moreView and privacyView run the same
	 * store-page action as rateView.
	 */
	public void onClick(View v)

	{

		if (v == emailView) {
			String version = "";
			try {
				// This app's versionName goes into the mail subject; if the lookup fails the
				// subject is the app name followed by a trailing space.
				PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				version = pInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Couldn't find correct VersionName", Toast.LENGTH_SHORT).show();
			}
			try {
				// A mailto: uri opens a mail app to compose; with none installed nothing opens.
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse("mailto:"));
				intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + version);
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}

		}else if (v == storageText || v == infoText) {

			final Intent chooserIntent = new Intent(this, DirectoryChooserActivity.class);
			// The picker is started with request code 1, which onActivityResult checks; this
			// config lets the user create a folder, suggested as "FolderName", and choose
			// read-only folders.
			final DirectoryChooserConfig.Builder builder = DirectoryChooserConfig.builder().newDirectoryName("FolderName").allowReadOnlyDirectory(true).allowNewDirectoryNameModification(true);
			final DirectoryChooserConfig chooserConfig = builder.build();

			chooserIntent.putExtra("config", chooserConfig);
			startActivityForResult(chooserIntent, 1);

		}
		else if (v == rateView)

		{
			rateUs();

		} else if (v == moreView)

		{
			rateUs();

		} else if (v == aboutView)

		{
			Intent intent = new Intent(this, About.class);
			startActivity(intent);

		}
		else if (v == privacyView)

		{
			rateUs();

		}
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with a confirmed selection is handled; cancelling the picker leaves
		// the stored location unchanged.
		if (requestCode == 1) {
			if (resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED) {
				String path= data.getStringExtra("selected_dir");
				// Appends a separator so the stored location ends in "/", e.g.
				// "/storage/emulated/0/Music" becomes "/storage/emulated/0/Music/".
				path=path+"/";
				// The path is persisted and also written to the static AppConfig field, so code in
				// this process that reads that field sees the new folder at once.
				Preferencemanager.setDefaultFileLocation(path);
				AppConfig.defaultFileLocation = path;
				infoText.setText(AppConfig.defaultFileLocation+"");
				Toast.makeText(getApplicationContext(), "done", Toast.LENGTH_LONG).show();
				
				StartAppAd.showAd(this);
			}
		}

	}


	private void rateUs() {
		// The market: scheme targets an installed store app; if none handles it, the http store
		// page for the same package id opens instead.
		Uri uri = Uri.parse("market://details?id=" + this.getPackageName());

		Intent intent = new Intent(Intent.ACTION_VIEW, uri);

		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
				Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
				Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		try {
			Setting.this.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Setting.this.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" + Setting.this.getPackageName())));
		}
	}


	/**
	 * One cell of the promoted-app grid, which holds its views and sizes the card and icon from
	 * screenWidth when it is created.
	 */
	public final class GridViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		ImageView iconImage;
		TextView nameText;
		CardView cardView;



		public GridViewHolder(View itemView) {
			super(itemView);

			itemView.setOnClickListener(this);
			iconImage = (ImageView)itemView.findViewById(R.id.android_gridview_image_ads);
			nameText = (TextView)itemView.findViewById(R.id.appname_gridview_ads);
			cardView = (CardView)itemView.findViewById(R.id.card_view_ads_item);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)cardView.getLayoutParams();
			// Sizes scale with screen width: at 1080 px the card is 308 wide (1080/3.5 = 308.57,
			// truncated) and 270 tall, and the icon is 180 square. If screenWidth is still 0,
			// every size is 0.
			lp.width = (int) (config.screenWidth/3.5);
			lp.height = config.screenWidth/4;

			LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams)iconImage.getLayoutParams();
			lp2.width = config.screenWidth/6;
			lp2.height = config.screenWidth/6;

		}

		@Override
		public void onClick(View v) {

			// getAdapterPosition gives the bound item's current position, which indexes adUrls in
			// step with the names and images.
			int position = getAdapterPosition();

			String url = Splashscreen.adUrls.get(position);
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
					Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
					Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			try {
				Setting.this.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Setting.this.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(url)));
			}
		}
	}


	public final class GridAdapter extends RecyclerView.Adapter<GridViewHolder>  {


		/**
		 * Only its size is used, as the item count, and the constructor replaces this empty list
		 * with the one passed in.
		 */
		ArrayList<String> items = new ArrayList<>();
		private Context context;

		public GridAdapter(Context context, ArrayList<String> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			// Inflated without a parent; the holder then overrides the card and icon sizes in
			// code.
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.gridview_item_ads, null);

			return new GridViewHolder(view);

		}

		@Override
		public void onBindViewHolder(GridViewHolder holder, int position) {
			// Text and image come from parallel lists indexed by the same position, and the image
			// url is imageBaseUrl followed by that entry's name.
			holder.nameText.setText(Splashscreen.adAppNames.get(position));

			final String imageName = Splashscreen.adNames.get(position);
			try {
				ImageLoader.getInstance().displayImage(Splashscreen.imageBaseUrl+imageName, holder.iconImage, Splashscreen.displayOptions, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public int getItemCount() {
			return items.size();

		}
	}

}
