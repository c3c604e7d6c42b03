/*
 * Launcher screen for the music editor: onCreate sets up a full-screen layout, the shared image
 * loader options, the screen size in AppConfig, an app-open counter, store-link buttons and a
 * daily 21:00 alarm, and starts a background fetch of promoted apps when online. ProductFetchTask
 * downloads the product JSON on a worker thread, filters and sorts the entries into the static ad
 * lists, and then calls showAds on the UI thread. showAds flattens topAdList into three parallel
 * lists, which the top ad view, AdGridAdapter and AdViewHolder all read by the same position. The
 * static lists and displayOptions hold the results of the latest successful fetch and are visible
 * through the class itself.
 */
package com.daltavia.musiceditor;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.daltavia.musiceditor.Commonclasses.AdScreen;
import com.daltavia.musiceditor.Commonclasses.AlarmReceiver;
import com.daltavia.musiceditor.Commonclasses.AppConfig;
import com.daltavia.musiceditor.Commonclasses.Preferencemanager;
import com.daltavia.musiceditor.network.JsonRequester;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splashscreen extends Activity {

	/**
	 * Set from the app_name string resource in onCreate; being static, it stays null until a
	 * Splashscreen has been created.
	 */
	public static String appName;
    
	/**
	 * Both refer to the private "MyPreferences" file opened in onCreate, which is used here only
	 * for the app-open counter.
	 */
	SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor ;
    
    ImageLoader imageLoader;
	
    
	/**
	 * Filled by fetchProducts: iconAdList holds the entries whose icontype is 1 in server order,
	 * and topAdList holds the same entries reordered by ascending uid. interAdList holds the
	 * non-icon entries reordered by ascending uid, and each map has the keys uid, name, url,
	 * appname and icon.
	 */
	public static ArrayList<HashMap<String, String>> iconAdList = new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> interAdList = new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> topAdList = new ArrayList<HashMap<String, String>>();
    
    /**
     * An ad icon is loaded from this prefix plus the ad's name field, and the product list is read
     * from productsUrl with a GET request.
     */
    public static String imageBaseUrl = "http://ads.example/videoplayerads/image/";
    public static String productsUrl = "http://ads.example/videoplayerads/get_all_products.php";
    JSONArray products = null;
    int adIndex = 0;
    
    JsonRequester jsonRequester = new JsonRequester();
    
    /**
     * Holds the entries whose icontype is anything but 1, in server order; an entry with uid 100
     * also sets hasPriorityAd, which this class only ever sets to true.
     */
    public static ArrayList<HashMap<String, String>> gridAdList = new ArrayList<HashMap<String, String>>();
    /**
     * Holds Integer copies of the uids, kept so they can be sorted to order topAdList and
     * interAdList.
     */
    ArrayList<Integer> iconAdIds = new ArrayList<Integer>();
    public static boolean hasPriorityAd = false;
    ArrayList<Integer> gridAdIds = new ArrayList<Integer>();
    
    /**
     * These parallel lists are rebuilt by showAds from topAdList, so index i in each refers to the
     * same ad and the grid, the top ad and the click handlers share a single position.
     */
    public static ArrayList<String> adNames = new ArrayList<String>();
    
    public static ArrayList<String> adAppNames = new ArrayList<String>();
    
    public static ArrayList<String> adUrls = new ArrayList<String>();
    
    /**
     * Built once in onCreate and reused by showAds and AdGridAdapter; the app icon is shown while
     * loading, on failure and for an empty uri, and images are cached in memory and on disk.
     */
    public static DisplayImageOptions displayOptions ;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        setContentView(R.layout.splashscreen);
       		
		imageLoader = ImageLoader.getInstance();
		
		// The loader must be initialised before any displayImage call, and those calls happen
		// later in showAds and the adapter.
		imageLoader.init(new ImageLoaderConfiguration.Builder(this).build());
		
		DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
		
		optionsBuilder.showImageForEmptyUri(R.drawable.appicon);
		optionsBuilder.showImageOnFail(R.drawable.appicon);
		optionsBuilder.showImageOnLoading(R.drawable.appicon);
		
		optionsBuilder.cacheInMemory(true);
		optionsBuilder.cacheOnDisk(true);
		displayOptions =  optionsBuilder.build();
		
		
		// Screen size is stored in AppConfig because the ad views derive their sizes from the
		// width: for example, 1080 px gives a 216 px top icon and a 308 by 270 px grid card.
		StartAppSDK.init(this, getResources().getString(R.string.StartAppId), true);
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                AppConfig.screenWidth = displaymetrics.widthPixels;
                AppConfig.screenHeight = displaymetrics.heightPixels;

		prefs = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// Each launch adds one to the stored count, so a stored 4 becomes 5, and commit writes it
		// synchronously before onCreate continues.
		openCount = prefs.getLong("num_of_times_app_opened",0);
		openCount ++;
		prefsEditor.putLong("num_of_times_app_opened", openCount);
		prefsEditor.commit();
		// The handler is static, so it can be reached without a reference to this activity. A
		// message whose what is 111 finishes the activity, and returning false leaves the message
		// to the Handler's own handleMessage as well.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 111) {
					finish();
				}
				return false;
			}
		});

		
		
		// start opens HomeScreen and starttwo opens HomeScreenAudio, and this screen stays on the
		// back stack beneath them.
		findViewById(R.id.start).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Splashscreen.this, HomeScreen.class);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.starttwo).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Splashscreen.this,HomeScreenAudio.class);
				startActivity(intent);
			}
		});

		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// cancelAll removes the notifications this app has posted, and it runs on every launch.
		manager.cancelAll();
		appName = getResources().getString(R.string.app_name);
	
		String  appurl="com.daltavia.musiceditor";
                
         if (isPackageInstalled(appurl)) {
			findViewById(R.id.myappadframe).setVisibility(View.GONE);
		}
		findViewById(R.id.button3).setOnClickListener(new OnClickListener() {
		    
                    @Override
                    public void onClick(View v) {
                        String  appurl="com.daltavia.musiceditor";
                        Uri marketLink = Uri.parse("market://details?id="+appurl );
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketLink);
                        // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT
                        // with MULTIPLE_TASK opens it in a new task. If no app handles the market
                        // scheme, the catch opens the web store page instead, and the listeners on
                        // button1 and button2 below repeat this same flow.
                        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_NEW_DOCUMENT|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(marketIntent);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+appurl)));
                        }
                    }
                });

		findViewById(R.id.button1).setOnClickListener(new OnClickListener() {
		    
		    @Override
		    public void onClick(View v) {
		        String  appurl="com.daltavia.musiceditor";
		        Uri marketLink = Uri.parse("market://details?id="+appurl );
		        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketLink);
		        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_NEW_DOCUMENT|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		        try {
		            startActivity(marketIntent);
		        } catch (ActivityNotFoundException e) {
		            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+appurl)));
		        }
		    }
		});
		
		findViewById(R.id.button2).setOnClickListener(new OnClickListener() {
		    
		    @Override
		    public void onClick(View v) {
		        String  appurl="com.daltavia.musiceditor";
		        Uri marketLink = Uri.parse("market://details?id="+appurl );
		        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketLink);
		        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_NEW_DOCUMENT|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		        try {
		            startActivity(marketIntent);
		        } catch (ActivityNotFoundException e) {
		            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+appurl)));
		        }
		    }
		});
		//setup ad prefs:
		int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// Only the day of the month is kept, so the 5th of one month and the 5th of the next
		// compare as equal.
		if(Preferencemanager.getSavedDate() != currentDay) {
			Preferencemanager.setSavedDate(currentDay);
		}

		// Set the alarm here.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 21);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		// Once 21:00 has passed today, the first reminder is tomorrow's.
		if(calendar.getTimeInMillis() <= System.currentTimeMillis()) calendar.add(Calendar.DAY_OF_MONTH, 1);

		Intent alarmIntent = new Intent(this, AlarmReceiver.class);
		// Request code 0 with FLAG_UPDATE_CURRENT makes each launch reuse the same PendingIntent,
		// so setRepeating replaces the earlier alarm instead of adding another. The alarm then
		// repeats every day from the chosen 21:00.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

		
		//prepare list of ad apps
		if(isNetworkAvailable()){
			// Offline launches skip the fetch, so the ad grid and the top ad keep whatever the
			// layout shows by default.
			new ProductFetchTask().execute();
		}
	}
	
	/**
	 * Pulses the view between 60% and full opacity, 300 ms each way, reversing forever; showAds
	 * applies it to the install label.
	 */
	public void setAlphaAnimation(View v)
	{
	    AlphaAnimation alphaAnimation = new AlphaAnimation(0.6f, 1);
	    	alphaAnimation.setDuration(300);
	    	alphaAnimation.setRepeatCount(Animation.INFINITE);
	    	alphaAnimation.setRepeatMode(Animation.REVERSE);
	    	v.startAnimation(alphaAnimation);
	}

    /**
     * The View parameter matches the signature Android requires for an onClick attribute in a
     * layout, and the method opens a fixed store page through openUrl.
     */
    public void gotopro(View v){
		openUrl("https://play.google.com/store/apps/details?id=com.example.musiceditor.mp3editorpro.songcutterpro");
	}

	
    
	public static Handler handler;
    /**
     * Loaded from preferences and written back in onCreate; nothing else in this class reads it.
     */
    long openCount=0;
    

    /**
	 * Opens the given url with an ACTION_VIEW intent.
	 * 
	 * @param url
	 *            the full url to open
	 */
	final void openUrl(String url) {
		Uri marketLink = Uri.parse(url );
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketLink);
		marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_NEW_DOCUMENT|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		try {
		    startActivity(marketIntent);
		} catch (ActivityNotFoundException e) {
		    // The fallback intent carries the same url but without the flags.
		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}
	
	
	/**
	 * GET_ACTIVITIES only shapes the lookup; the result depends solely on whether
	 * NameNotFoundException is thrown.
	 */
	private boolean isPackageInstalled(String packagename) {
	    PackageManager pm = getPackageManager();
	    try {
	        pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
	        return true;
	    } catch (PackageManager.NameNotFoundException e) {
	        
	    }
	    return false;
	}
	
	/**
	 * getActiveNetworkInfo returns null when there is no active network, so both the null check
	 * and isConnected are needed.
	 */
	private boolean isNetworkAvailable()
	{
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected();
	}
	
	@Override
    public void onBackPressed() {
		// When online, Back does not leave; it opens AdScreen on top instead. When offline, a
		// cancellable dialog asks first: Yes finishes the activity and then kills the process, and
		// No just closes the dialog.
		if(isNetworkAvailable()) {
			startActivity(new Intent(Splashscreen.this, AdScreen.class));
		} else{
			AlertDialog.Builder builder = new AlertDialog.Builder(Splashscreen.this);
			builder.setCancelable(true);
			builder.setMessage(R.string.sure_exit);
			builder.setPositiveButton(R.string.alert_yes_button, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					finish();

					android.os.Process.killProcess(android.os.Process.myPid());

				}
			});
			builder.setNegativeButton(R.string.alert_no_button, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder.create().show();
		}
    }
	
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

	/**
	 * Rebuilds the three parallel lists from topAdList, fills a three-column grid with them, and
	 * shows the first entry again as the top ad. The lists are cleared first, so a second call
	 * does not duplicate entries.
	 */
	private void showAds(){
		adAppNames.clear();
		adNames.clear();
		adUrls.clear();
		try {
			for(int i=0;i<topAdList.size();i++){
				
				adAppNames.add(topAdList.get(i).get("appname"));
				adNames.add(topAdList.get(i).get("name"));
				adUrls.add(topAdList.get(i).get("url"));
				
			}
			
			final GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 3);
			final RecyclerView rv = (RecyclerView) findViewById(R.id.recyler_grid_ads);
			rv.setNestedScrollingEnabled(false);
			rv.setHasFixedSize(true);
			rv.setLayoutManager(mGridLayoutManager);
			// The grid size follows adNames, and every click reads adUrls at the same position.
			rv.setAdapter(new AdGridAdapter(this, adNames));
			
			// the first ad is also shown on its own at the top
			try {
				// With an empty topAdList the top layout is still made visible, but the get(0)
				// calls throw and are caught here, which leaves it with no name or click listener.
				ImageView topAdIcon = (ImageView) findViewById(R.id.topadicon);
				LinearLayout topAdLayout = (LinearLayout) findViewById(R.id.lineartopAd);
				topAdLayout.setVisibility(View.VISIBLE);
				TextView topAdName = (TextView) findViewById(R.id.topadname);
				topAdName.setVisibility(View.VISIBLE);
				TextView topAdInstall = (TextView) findViewById(R.id.topadsinstall);
				topAdInstall.setVisibility(View.VISIBLE);
				setAlphaAnimation(topAdInstall);
				LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) topAdIcon.getLayoutParams();
				// Sizes come from the screen width: at 1080 px the icon is 216 by 216 and the
				// install label 270 by 135.
				iconParams.width = AppConfig.screenWidth / 5;
				iconParams.height = AppConfig.screenWidth / 5;
				LinearLayout.LayoutParams installParams = (LinearLayout.LayoutParams) topAdInstall.getLayoutParams();
				installParams.width = AppConfig.screenWidth / 4;
				installParams.height = AppConfig.screenWidth / 8;
				try {
					ImageLoader.getInstance().displayImage(imageBaseUrl + adNames.get(0), topAdIcon, displayOptions, new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				topAdName.setText(adAppNames.get(0));
				topAdLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						openUrl(adUrls.get(0));
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Each grid cell is sized from the screen width when it is created: at 1080 px the card is 308
     * by 270 (1080 / 3.5, truncated) and the icon 180 by 180.
     */
    public final class AdViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    	ImageView iconView;
    	TextView nameView;
    	CardView cardView;
        public AdViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            iconView = (ImageView) itemView.findViewById(R.id.android_gridview_image_ads);
            nameView = (TextView) itemView.findViewById(R.id.appname_gridview_ads);
            cardView = (CardView) itemView.findViewById(R.id.card_view_ads_item);
           
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)cardView.getLayoutParams();
     	   params.width = (int)(AppConfig.screenWidth/3.5);
     	   params.height = AppConfig.screenWidth/4;
     	   
            LinearLayout.LayoutParams iconparams = (LinearLayout.LayoutParams)iconView.getLayoutParams();
           iconparams.width = AppConfig.screenWidth/6;
           iconparams.height = AppConfig.screenWidth/6;
           
        }

        @Override
        public void onClick(View v) {

            // The adapter position can index adUrls because showAds built that list in the same
            // order as the grid's adNames.
            int position = getAdapterPosition();
            openUrl(adUrls.get(position));

        }

    }
	
 
    /**
     * Binds grid cells from the outer class's adAppNames and adNames rather than from its names
     * field. The count comes from names, which showAds passes as adNames, so the positions line
     * up.
     */
    public final class AdGridAdapter
	extends RecyclerView.Adapter<AdViewHolder> {

    private Context context;
    
    // data array
    ArrayList<String> names = new ArrayList<String>();

    @Override
    public AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item_ads, null);

        return new AdViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdViewHolder vh, int position) {

        vh.nameView.setText(adAppNames.get(position));

        try {
        	ImageLoader imageLoader = ImageLoader.getInstance();
			
			imageLoader.displayImage(imageBaseUrl + adNames.get(position), vh.iconView, displayOptions, new SimpleImageLoadingListener() {

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
				}
			});
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    public AdGridAdapter(Context c, ArrayList<String> names) {
        
    	this.context = c;
    	this.names = names;
        
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

}

    /**
     * Raw AsyncTask: doInBackground runs fetchProducts on a worker thread, and onPostExecute,
     * which is already on the UI thread, calls showAds.
     */
    final class ProductFetchTask extends AsyncTask {

    	@Override
    	protected Object doInBackground(Object... params) {
    		return fetchProducts();
    	}

    	@Override
    	protected void onPostExecute(Object result) {
    	    runOnUiThread(new Runnable() {
            	@Override
            	public void run() {
                    
            		    showAds();
            		
            	}
        	});
    	}

    	@Override
    	protected void onPreExecute() {
    	    super.onPreExecute();
    	}
    	
    	 /**
    	  * Always returns null, since its results are the static lists. If success is not 1, the
    	  * lists keep their previous contents; a JSONException is printed, and any lists cleared
    	  * before it stay partly filled.
    	  */
    	 private String fetchProducts() {
         
        	 try {
     	        // Building Parameters
     	        List<NameValuePair> params = new ArrayList<NameValuePair>();
     	        // getting JSON string from URL
     	        JSONObject json = jsonRequester.request(productsUrl, "GET",  params);
     	 
     	        // Checking the success flag
     	        int success = 0;
     	        success = json.getInt("success");
     	 
     	        if (success == 1) {
     	            
     	            // products found
     	            // Getting Array of Products
     	            products = json.getJSONArray("products");
     	            
     	            // Clearing every list first means a refetch replaces earlier results rather
     	            // than appending to them; hasPriorityAd is not cleared.
     	            iconAdList.clear();
     	            iconAdIds.clear();
     	            gridAdList.clear();
     	            gridAdIds.clear();
     	            interAdList.clear();
     	            topAdList.clear();
     	 
     	            // looping through All Products
     	            for (int i = 0; i < products.length(); i++) {
     	                JSONObject c = products.getJSONObject(i);
     	 
     	                // Entries whose url contains this app's package name are skipped.
     	                if(!c.getString("url").contains(getPackageName())){
                            
                            // The package is the text after the first '=' up to the first '&', so
                            // "details?id=pkg.one&hl=en" yields "pkg.one"; apps that are already
                            // installed are skipped.
                            String adAppPackage = c.getString("url").substring(c.getString("url").indexOf("=") + 1).split("&")[0];
     	                
                            if(!isPackageInstalled(adAppPackage)){
                                    System.out.println("llllllllllllllllllllllllllll>>>>>"+adAppPackage);
     	                // Storing each json item in variable
     	                String id = c.getString("uid");
     	                String name = c.getString("name");
     	                String url = c.getString("url");
                         String appname = c.getString("appname");
                         String icon = c.getString("icontype");
     	                
                         
                         // creating new HashMap
                         HashMap<String, String> mp = new HashMap<String, String>();
                         
                         mp.put("uid", id);
                         mp.put("name", name);
                         mp.put("url", url);
                         				mp.put("appname", appname);
                                         mp.put("icon", icon);

                         
                         // adding HashList to ArrayList
                         
                         if(Integer.parseInt(icon)==1){
                              // Only icontype 1 lands here; any other value, such as 0 or 2, goes
                              // to the grid list below.
                              iconAdList.add(mp);
                              
                              iconAdIds.add(Integer.parseInt(id));
                         }else{
                             if(Integer.parseInt(id)==100)hasPriorityAd=true;
                              gridAdList.add(mp);
                              
                              gridAdIds.add(Integer.parseInt(id));
                         }
                            }}
                     }
     	            //sort the arraylist
     	            Collections.sort(iconAdIds);
     	            // Sorting the ids and then scanning the list for each one rebuilds topAdList
     	            // in ascending uid order, so uids 7, 3, 5 come out as 3, 5, 7. If two entries
     	            // share a uid, that id appears twice and each matching entry is added twice.
     	            for(int k=0;k<iconAdIds.size();k++){
     	               for(int l=0;l<iconAdList.size();l++){
     	                   int getAdId = Integer.parseInt(iconAdList.get(l).get("uid"));
     	                   if(iconAdIds.get(k)==getAdId){
     	                       topAdList.add(iconAdList.get(l));
     	                   }
     	               }
     	            }
     	            //sort the arraylist
     	            Collections.sort(gridAdIds);
     	            // The same ordering builds interAdList from the grid entries.
     	            for(int k=0;k<gridAdIds.size();k++){
     	               for(int l=0;l<gridAdList.size();l++){
     	                   int getAdId = Integer.parseInt(gridAdList.get(l).get("uid"));
     	                   if(gridAdIds.get(k)==getAdId){
     	                       interAdList.add(gridAdList.get(l));
     	                   }
     	               }
     	            }
     	        }
     	    } catch (JSONException e) {
     	        e.printStackTrace();
     	    }
     	    return null;
        }
	}

}
