/*
 * Lists the videos in the configured save folder and opens a tapped one in ResultActivity.
 * onCreate keeps the folder entries whose extension is exactly "mp4" or "mpeg" and shows them in a
 * list. The tap listener reads the same filtered list by position, so each row matches the name it
 * opens. An ad is also shown, and the folder path is printed under the list.
 */
package com.daltavia.musiceditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daltavia.musiceditor.Commonclasses.AppConfig;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyWork extends Activity {
	int index=0;
  protected Context appContext;
  private static final Uri videoContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
	appContext=getApplicationContext();
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			             WindowManager.LayoutParams.FLAG_FULLSCREEN);
	setContentView(R.layout.activity_video_list);

	String[] files=new String[0];

	File directory = new File(AppConfig.defaultFileLocation); // path is a string
	// When the folder does not exist or is not a directory, files stays the empty array and the
	// list shows no rows.
	if (directory.isDirectory()){
	  files=directory.list();
	}
	
	
	List<String> videofiles = new ArrayList<String>();
    for(int i=0; i<files.length; i++)
	{
	   // The match is case-sensitive, so "clip.MP4" yields "MP4" and is left out.
	   if(getFileExtension(files[i]).equals("mp4") ||getFileExtension(files[i]).equals("mpeg"))
	   {
		   videofiles.add(files[i]);
	   }
	}
   
    
    final String[] videoNames = new String[videofiles.size()];
	for(int i = 0; i<videofiles.size(); i++){
		videoNames[i] = videofiles.get(i);
	}	

	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.video_listview, videoNames);
	ListView videoList = (ListView) findViewById(R.id.videolistview);
	videoList.setAdapter(adapter);
	
	videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    public void onItemClick(AdapterView<?> parent, View view,
	            int position, long id) {
	    	
	    	// No separator is added here, so the path only resolves when the configured location
	    	// already ends with one.
	    	String uripath=AppConfig.defaultFileLocation+videofiles.get(position);
	    	Intent finalActivity = new Intent(MyWork.this, ResultActivity.class);
	    	finalActivity.putExtra("uriPath", uripath);
			startActivity(finalActivity);
	    }
	});
	StartAppAd.showAd(this); //this = context
	((TextView) findViewById(R.id.info)).setText("(Video Saved at: " + AppConfig.defaultFileLocation + ")");
}


private static String getFileExtension(String fullName) {
   
  // With no dot, lastIndexOf gives -1 and the whole name comes back: "clip.mp4" gives "mp4", but
  // "notes" gives "notes".
  return fullName.substring(fullName.lastIndexOf(".") + 1,fullName.length());

 }

}
