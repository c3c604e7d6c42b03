/*
 * Plays a saved video passed in the "uriPath" extra and offers delete, share, close and
 * external-player actions on it. onCreate sizes the player frame to half the screen height, starts
 * playback and fills the path and name labels. It then calls showInterstitialAd, which shows a
 * promotion image from the ad list held on Splashscreen when the device is online. While the ad
 * frame is visible, the back key hides it instead of leaving. All four buttons go to the single
 * onClick, which tells them apart by identity.
 */
package com.daltavia.musiceditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.daltavia.musiceditor.Commonclasses.Preferencemanager;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;

public class ResultActivity extends Activity  implements View.OnClickListener {

	String videoPath = "";
	private String mimeType = "video/*";
	TextView filePathView, fileNameView;
	FrameLayout videoFrame, interAdFrame;
	VideoView videoView;
	int screenWidth, screenHeight;
	ImageView interImage;
	private Button shareButton,deleteButton,closeButton,defaultPlayButton;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	   requestWindowFeature(Window.FEATURE_NO_TITLE);
       getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		            WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		
		setContentView(R.layout.resultactivity);
		videoView = (VideoView) findViewById(R.id.videoView);
		
		filePathView = (TextView) findViewById(R.id.filepath);
		fileNameView = (TextView) findViewById(R.id.finalVideoName);
		
		videoFrame = (FrameLayout) findViewById(R.id.videoFrame);
		
		shareButton = (Button)findViewById(R.id.btnShare);
		shareButton.setOnClickListener(this);
		deleteButton=(Button)findViewById(R.id.btnDelete);
		deleteButton.setOnClickListener(this);
		closeButton=(Button)findViewById(R.id.btnClose);
		closeButton.setOnClickListener(this);
		defaultPlayButton=(Button)findViewById(R.id.defaultPlay);
		defaultPlayButton.setOnClickListener(this);
		

		// get device screen size
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		// set video view height as 1/2 screen height
		LinearLayout.LayoutParams videoFrameParams = (LinearLayout.LayoutParams) videoFrame.getLayoutParams();
		// For example, a screen 1920 pixels tall gives a frame 960 pixels tall.
		videoFrameParams.height = (screenHeight / 2);

		// intent has path ?
		boolean hasIntent = false;
		try {
			// getExtras() is null when the launching intent carries no extras; the resulting
			// exception is caught and hasIntent stays false.
			hasIntent = getIntent().getExtras().containsKey("uriPath");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (hasIntent) {
			videoPath = getIntent().getExtras().getString("uriPath");
			videoView.setVideoURI(Uri.parse(videoPath));
			videoView.requestFocus();
			videoView.start();
		}
		
		

		// These steps run whether or not the extra was present; with no extra, videoPath is still
		// the empty string.
		Uri uri = Uri.parse(videoPath);
		videoView.setVideoURI(uri);
		videoView.requestFocus();
		videoView.start();

		// Only the last path segment is shown, so "/videos/out/clip.mp4" is labelled "clip.mp4".
		File file = new File(uri.getPath());
		
		filePathView.setText("File Saved at :" + Preferencemanager.getSaveLocation());
		fileNameView.setText("File Name :" + file.getName());
		
		StartAppAd.showAd(this);

		// show interstitial ad view
		interAdFrame = (FrameLayout) findViewById(R.id.interAdFrame);
		interImage = (ImageView) findViewById(R.id.Interimage);
		showInterstitialAd();
	}

	

	private void showInterstitialAd() {
		// check network before showing ad
		boolean isConnected = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			isConnected = true;
		}

		// Both an active connection and at least one ad entry are needed; otherwise the frame is
		// left as it is.
		if (isConnected && Splashscreen.interAdList.size()>0) {

			interAdFrame.setVisibility(View.VISIBLE);
			int position = 0;

			if (Splashscreen.hasPriorityAd && Splashscreen.interAdList.size() > 1) {
				// With a priority ad and another entry, index 0 is skipped and the search starts at 1.
				position = 1;
			}

			// first ad whose app is not installed; falls back to the start position
			int startPosition = position;
			boolean found = false;
			for (int i = position; i < Splashscreen.interAdList.size(); i++) {
				String url = Splashscreen.interAdList.get(i).get("url");
				// Takes the text after the first "=" in the ad url up to any "&" as the package
				// name; a url with no "=" gives the whole url.
				String packagename = url.substring(url.indexOf("=") + 1).split("&")[0];
				// position follows the entry being checked, so after a break it holds the first ad
				// whose app is missing. For example, with three ads, a priority ad and entry 1
				// installed, the search stops at 2.
				position = i;


				if (!isPackageInstalled(packagename)) {
					found = true;
					break;
				}
			}
			if (!found) {
				// Every candidate is already installed, so the first searched entry is shown
				// anyway.
				position = startPosition;
			}

			ImageView image = interImage;
			String name = Splashscreen.interAdList.get(position).get("name");
			// The anonymous listener can only capture an effectively final local, and position is
			// reassigned above.
			final int chosenPosition = position;
			try {	
				ImageLoader.getInstance().displayImage(Splashscreen.imageBaseUrl + name, image, Splashscreen.displayOptions, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						// The image view is made visible only once its bitmap has loaded.
						image.setVisibility(View.VISIBLE);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			interAdFrame.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String url = "" + Splashscreen.interAdList.get(chosenPosition).get("url");
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);

					// Opens the ad target outside this task and keeps it out of the history stack;
					// if no activity accepts the flagged intent, the catch retries with a plain
					// one.
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
					// The frame is hidden once the ad is tapped, so returning to this screen shows
					// the video again.
					interAdFrame.setVisibility(View.GONE);
				}
			});

		}
	}

	public void onBackPressed() {
		// The first back press while the ad is up only dismisses it; the next one leaves the
		// activity.
		if (interAdFrame.getVisibility() == View.VISIBLE) {
			interAdFrame.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

    public void closeinterad(View v)
    {
    	 interAdFrame.setVisibility(View.GONE);
    } 
	
	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not on the device, and
	 * that is the only way found becomes false.
	 */
	private boolean isPackageInstalled(String packagename) {
		boolean found = true;
		PackageManager pm = getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);

		} catch (PackageManager.NameNotFoundException e) {
			found = false;
		}
		return found;
	}


	
	@Override
	public void onClick(View v) {
		
		// Buttons are matched by identity against the fields set in onCreate.
		if (v == deleteButton) 
		{
		  // The path is copied into a final local so the dialog callback deletes the file that was
		  // shown when delete was pressed.
		  final String path=videoPath;
		  AlertDialog.Builder ad = new AlertDialog.Builder(this);
		   ad.setCancelable(true);
		   ad.setMessage("Do you want to delete?");
		   ad.setPositiveButton(R.string.alert_yes_button,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				File f=new File(path);
				if(f.exists())
				{ 
				  if( f.delete())
				  {
				    Intent mediaScanIntent = new Intent();
				    mediaScanIntent.setType("video/*");
				    mediaScanIntent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				    mediaScanIntent.setData(Uri.fromFile(f));
				    // The scan broadcast for the removed file lets the media store drop its entry.
				    sendBroadcast(mediaScanIntent);
				    
				    Toast.makeText(getApplicationContext(), "Video has been deleted successfully", Toast.LENGTH_LONG).show();
				  }
				  else
				  {
					  Toast.makeText(getApplicationContext(), "Problem occure in deleting Video", Toast.LENGTH_LONG).show();  
				  }
				}
				// The activity closes after a yes, whether the file was deleted, failed to delete
				// or was already gone.
				finish();
			}
		   });
		  
		  
		   ad.setNegativeButton(R.string.alert_no_button,new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(final DialogInterface dialog,final int which)
		    {
		     dialog.cancel();
		    }
		   });
		   ad.create().show();
		} 
		else if (v == shareButton)
		  {
     	  final Uri videoUri = Uri.fromFile(new File(videoPath)); 
		  Intent shareIntent = new Intent(Intent.ACTION_SEND);
		  shareIntent.setType(mimeType);
		  
		  shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
		  startActivity(Intent.createChooser(shareIntent, "Share to"));	
		} else if (v == closeButton) 
		{
		  finish();	
	    }
		else if(v==defaultPlayButton)
		{
		  StartAppAd.showAd(this); //this = context
		  
		  final Uri videoUri = Uri.fromFile(new File(videoPath)); 

		  Intent intent = new Intent(Intent.ACTION_VIEW, videoUri);
		  // setDataAndType replaces the data set in the constructor and fixes the type as
		  // video/mp4, even when the file is not an mp4.
		  intent.setDataAndType(videoUri, "video/mp4"); 
		  startActivity(intent);  
		}
			
	}
	
}
