package com.daltavia.musiceditor;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.daltavia.musiceditor.Commonclasses.AppConfig;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays the video passed in "EXTRA_VIDEO_PATH", lets the user choose a start and an end with two
 * SeekBars (in milliseconds) and saves that part as a new mp4 in AppConfig.defaultFileLocation,
 * then shows it in ResultActivity.
 */
public class TrimmerActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	String videoPath;
	// Stays 0 when the path can not be read, and Save then refuses to cut.
	double duration = 0;
	VideoView videoView;
	SeekBar startSeek, endSeek;
	TextView startText, endText;
	Button saveButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_trimmer);

		videoView = (VideoView) findViewById(R.id.trimVideoView);
		startSeek = (SeekBar) findViewById(R.id.seekStart);
		endSeek = (SeekBar) findViewById(R.id.seekEnd);
		startText = (TextView) findViewById(R.id.txtStart);
		endText = (TextView) findViewById(R.id.txtEnd);
		saveButton = (Button) findViewById(R.id.btnSave);
		startSeek.setOnSeekBarChangeListener(this);
		endSeek.setOnSeekBarChangeListener(this);
		saveButton.setOnClickListener(this);

		// The extra key is the literal string "EXTRA_VIDEO_PATH", which the starting screen must
		// use.
		videoPath = getIntent().getStringExtra("EXTRA_VIDEO_PATH");
		if (videoPath != null && new File(videoPath).canRead()) {
			try {
				duration = durationOf(videoPath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Returns before the bars get a max and before playback starts. Save then keeps refusing
		// because duration is 0.
		if (duration == 0) {
			Toast.makeText(this, R.string.trim_cannot_read, Toast.LENGTH_SHORT).show();
			return;
		}

		// Both bars cover the whole video; the end starts at the end of the video.
		int durationMs = (int) (duration * 1000);
		startSeek.setMax(durationMs);
		endSeek.setMax(durationMs);
		startSeek.setProgress(0);
		endSeek.setProgress(durationMs);
		showTimes();

		videoView.setVideoPath(videoPath);
		videoView.requestFocus();
		videoView.start();
	}

	private void showTimes() {
		startText.setText(getString(R.string.trim_start_time, startSeek.getProgress() / 1000.0));
		endText.setText(getString(R.string.trim_end_time, endSeek.getProgress() / 1000.0));
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		showTimes();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onClick(View v) {
		if (v == saveButton) {
			if (duration == 0) {
				Toast.makeText(this, R.string.trim_cannot_read, Toast.LENGTH_SHORT).show();
			} else if (endSeek.getProgress() <= startSeek.getProgress()) {
				Toast.makeText(this, R.string.trim_end_before_start, Toast.LENGTH_SHORT).show();
			} else {
				// Paused so that playback stops while the cut is written.
				videoView.pause();
				// Seconds are passed as Doubles, and the cut runs off the main thread.
				new CutTask().execute(startSeek.getProgress() / 1000.0, endSeek.getProgress() / 1000.0);
			}
		}
	}

	/**
	 * Cuts the part from startSeconds to endSeconds out of an mp4 (or m4a) file. The cut of a video
	 * track starts at the last sync sample at or before startSeconds, and every other track starts at
	 * that same time, so picture and sound stay together. With no track that has sync samples, the
	 * cut starts at the sample that plays at startSeconds.
	 */
	public static void cutMp4(String sourcePath, String targetPath, double startSeconds, double endSeconds) throws IOException {
		Movie movie = MovieCreator.build(sourcePath);
		List<Track> tracks = movie.getTracks();
		// All tracks are taken out, then added back cropped, one for each original.
		movie.setTracks(new ArrayList<Track>());

		// Times are compared in the track's own timescale units, e.g. 1.2 s is 12288 in a 10240
		// timescale.
		for (Track track : tracks) {
			long[] syncSamples = track.getSyncSamples();
			if (syncSamples != null && syncSamples.length > 0) {
				long[] durations = track.getSampleDurations();
				double timescale = track.getTrackMetaData().getTimescale();
				long time = 0;
				double syncStart = 0;
				for (int i = 0; i < durations.length; i++) {
					// Sync sample numbers count from 1.
					if (time <= startSeconds * timescale && Arrays.binarySearch(syncSamples, i + 1) >= 0) {
						syncStart = time / timescale;
					}
					time += durations[i];
				}
				// Every later track uses this moved start. For example, a start of 3.7 s with sync
				// samples at 0, 2 and 4 s becomes 2 s.
				startSeconds = syncStart;
			}
		}

		for (Track track : tracks) {
			long[] durations = track.getSampleDurations();
			double timescale = track.getTrackMetaData().getTimescale();
			long time = 0;
			long fromSample = 0;
			long toSample = 0;
			for (int i = 0; i < durations.length; i++) {
				// fromSample ends as the last sample starting at or before startSeconds, which is
				// the one playing then.
				if (time <= startSeconds * timescale) {
					fromSample = i;
				}
				// toSample is one past the last sample that starts before endSeconds, so that
				// sample is kept whole.
				if (time < endSeconds * timescale) {
					toSample = i + 1;
				}
				time += durations[i];
			}
			// CroppedTrack keeps samples from fromSample up to, but not including, toSample.
			movie.addTrack(new CroppedTrack(track, fromSample, toSample));
		}

		FileOutputStream out = new FileOutputStream(targetPath);
		new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
		out.close();
		// Tracks are closed only after the file is written, because the builder reads sample data
		// from them.
		for (Track track : tracks) {
			track.close();
		}
	}

	/**
	 * Returns the length in seconds of an mp4 (or m4a) file, as its movie header gives it. A file
	 * of another format (no "ftyp" box first) is refused, since isoparser does not return on one.
	 */
	public static double durationOf(String path) throws IOException {
		byte[] head = new byte[8];
		RandomAccessFile file = new RandomAccessFile(path, "r");
		file.readFully(head);
		file.close();
		// The box type is bytes 4 to 7, after the 4-byte box size.
		if (!new String(head, 4, 4, "US-ASCII").equals("ftyp")) {
			throw new IOException("Not an mp4 file: " + path);
		}
		IsoFile isoFile = new IsoFile(path);
		MovieHeaderBox header = isoFile.getMovieBox().getMovieHeaderBox();
		// For example, a duration of 600000 in timescale 1000 is 600 s.
		double seconds = (double) header.getDuration() / header.getTimescale();
		isoFile.close();
		return seconds;
	}

	/**
	 * Writes the cut to a new file named after the current time, e.g. "Trim_1700000000000.mp4", and
	 * opens ResultActivity on it.
	 */
	final class CutTask extends AsyncTask<Double, Void, String> {

		@Override
		protected String doInBackground(Double... times) {
			new File(AppConfig.defaultFileLocation).mkdirs();
			// No separator is added here, so the name follows defaultFileLocation's last character
			// directly.
			String target = AppConfig.defaultFileLocation + "Trim_" + System.currentTimeMillis() + ".mp4";
			try {
				cutMp4(videoPath, target, times[0], times[1]);
				return target;
			} catch (IOException e) {
				e.printStackTrace();
				// A partial file from a failed cut is removed.
				new File(target).delete();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String target) {
			// null means the cut failed and its partial file was already deleted.
			if (target == null) {
				Toast.makeText(TrimmerActivity.this, R.string.trim_save_failed, Toast.LENGTH_SHORT).show();
				return;
			}
			Intent finalActivity = new Intent(TrimmerActivity.this, ResultActivity.class);
			// ResultActivity reads the saved path from the "uriPath" extra.
			finalActivity.putExtra("uriPath", target);
			startActivity(finalActivity);
		}
	}
}
