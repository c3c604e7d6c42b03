/*
 * Builds the list once, in onCreate, from the names in the audio folder, keeping those whose text
 * after the last dot, lowercased, is mp3, wav or m4a. Tapping a row rebuilds the full path from
 * the kept name and passes it to an outside player. An ad is shown and the folder is printed under
 * the list.
 */
package com.daltavia.musiceditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import java.util.Locale;

/**
 * Lists the .mp3, .wav and .m4a cuts in AppConfig.audioFileLocation and plays the tapped one in
 * an audio player.
 */
public class Mycollection extends Activity {

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			             WindowManager.LayoutParams.FLAG_FULLSCREEN);
	setContentView(R.layout.activity_video_list);

	// Starts empty, so a missing folder gives an empty list instead of a failure.
	String[] files = new String[0];
	File directory = new File(AppConfig.audioFileLocation);
	if (directory.isDirectory()) {
	  files = directory.list();
	}

	final List<String> audioFiles = new ArrayList<String>();
	for (int i = 0; i < files.length; i++)
	{
	   // E.g. "Ring.MP3" gives "mp3" and is kept, while "clip.mp4" gives "mp4" and is left out.
	   String extension = files[i].substring(files[i].lastIndexOf(".") + 1).toLowerCase(Locale.US);
	   if (extension.equals("mp3") || extension.equals("wav") || extension.equals("m4a"))
	   {
		   audioFiles.add(files[i]);
	   }
	}

	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.video_listview, audioFiles);
	ListView audioList = (ListView) findViewById(R.id.videolistview);
	audioList.setAdapter(adapter);

	audioList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    public void onItemClick(AdapterView<?> parent, View view,
	            int position, long id) {
	    	// audioFileLocation has no trailing "/".
	    	File file = new File(AppConfig.audioFileLocation + "/" + audioFiles.get(position));
	    	Intent play = new Intent(Intent.ACTION_VIEW);
	    	play.setDataAndType(Uri.fromFile(file), "audio/*");
	    	startActivity(play);
	    }
	});
	StartAppAd.showAd(this);
	((TextView) findViewById(R.id.info)).setText("(Audio Saved at: " + AppConfig.audioFileLocation + ")");
}

}
