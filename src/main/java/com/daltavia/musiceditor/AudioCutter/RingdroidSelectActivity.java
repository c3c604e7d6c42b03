/*
 * Asks for storage access when needed, then fills a list from a media-store cursor of all external
 * audio, sorted by title, with title, artist and file path on each row. A tap reads the path from
 * that row and passes it to RingdroidEditActivity. The cursor is kept in a field so it stays open
 * while the list uses it, and it is closed in onDestroy.
 */
package com.daltavia.musiceditor.AudioCutter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.daltavia.musiceditor.R;

/**
 * Lists the device's audio from the media store. Choosing one opens RingdroidEditActivity with its
 * path.
 */
public class RingdroidSelectActivity extends Activity {

	/**
	 * Request code that lets onRequestPermissionsResult recognise the answer to this request.
	 */
	private static final int STORAGE_PERMISSION_REQUEST = 101;
	ListView audioList;
	Cursor audioCursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_select);
		audioList = (ListView) findViewById(R.id.audio_list);

		// The media store needs the storage permission, and saving the cut needs the write one.
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// Below API 23 the permissions come with the install, so only newer systems ask here;
			// the list is then filled from the result callback.
			requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
		} else {
			listAudio();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first result, the read permission, decides; if it is refused, the list stays
		// empty.
		if (requestCode == STORAGE_PERMISSION_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			listAudio();
		}
	}

	private void listAudio() {
		// _ID is not shown, but SimpleCursorAdapter needs an _id column in its cursor.
		String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA};
		audioCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null, null, MediaStore.Audio.Media.TITLE);
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.audio_select_row, audioCursor,
				new String[] {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA},
				new int[] {R.id.audio_row_title, R.id.audio_row_artist, R.id.audio_row_path}, 0);
		audioList.setAdapter(adapter);

		audioList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's item is its cursor, already moved to the tapped row.
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				Intent intent = new Intent(RingdroidSelectActivity.this, RingdroidEditActivity.class);
				intent.putExtra(RingdroidEditActivity.EXTRA_AUDIO_PATH, cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (audioCursor != null) audioCursor.close();
	}
}
