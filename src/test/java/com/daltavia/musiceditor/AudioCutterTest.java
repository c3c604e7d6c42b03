/*
 * Drives the audio-cutting flow end to end under Robolectric. A fake content provider feeds the
 * song picker, save sets the edit screen's seek bars and name field and taps save, and the written
 * files are checked byte by byte against their sources. chooseFolderInSettings runs before each
 * test: it writes tone.mp3 to external storage and points the audio settings at a "Cuts" folder,
 * where the saved cuts are then looked for. frames walks MP3 frame headers so that cut positions
 * can be checked in seconds.
 */
package com.daltavia.musiceditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daltavia.musiceditor.AudioCutter.RingdroidEditActivity;
import com.daltavia.musiceditor.AudioCutter.RingdroidSelectActivity;
import com.daltavia.musiceditor.Commonclasses.Settingaudio;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AudioCutterTest {

	/** Stands in for the system's media provider. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * A test sets this before registering the provider; every query gets this same cursor,
		 * whatever the URI, projection or selection.
		 */
		static MatrixCursor rows;
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return rows; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	// MPEG-2 Layer III bitrates (kbit/s); tone.mp3 is 22050 Hz mono, 576 samples a frame.
	static final int[] BITRATES = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
	/**
	 * One frame lasts 576 / 22050 ≈ 0.0261 s, so a 1.0 s cut spans about 38 frames.
	 */
	static final double FRAME = 576 / 22050.0;
	File storage, dir, mp3;
	byte[] tone;

	@Before
	public void chooseFolderInSettings() throws Exception {
		storage = Environment.getExternalStorageDirectory();
		dir = new File(storage, "Cuts");
		tone = getClass().getResourceAsStream("/tone.mp3").readAllBytes();
		mp3 = new File(storage, "tone.mp3");
		Files.write(mp3.toPath(), tone);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Settingaudio settings = Robolectric.buildActivity(Settingaudio.class).setup().get();
		settings.findViewById(R.id.storage).performClick();
		// Answers the chooser that the storage row started with the library's dir-selected code
		// and a "selected_dir" extra, so the settings screen stores dir without the chooser UI
		// running; dir itself is not created here.
		shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivity(), DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED,
				new Intent().putExtra("selected_dir", dir.getPath()));
	}

	@Test
	public void cutsAnMp3AndAWavChosenFromTheDevicesAudio() throws Exception {
		// A 44-byte PCM header plus 32000 data bytes: mono, 8000 Hz and 16-bit, giving a byte rate
		// of 16000 and 2.0 s of sound.
		ByteBuffer wav = ByteBuffer.allocate(44 + 32000).order(ByteOrder.LITTLE_ENDIAN);
		wav.put("RIFF".getBytes()).putInt(36 + 32000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(32000);
		// Sample i holds the value i, so every two-byte sample is distinct and any slice can be
		// located exactly.
		for (int i = 0; i < 16000; i++) wav.putShort((short) i);
		File ramp = new File(storage, "ramp.wav");
		Files.write(ramp.toPath(), wav.array());
		MediaProvider.rows = new MatrixCursor(new String[] {"_id", "title", "artist", "_data"});
		MediaProvider.rows.addRow(new Object[] {1, "Tone", "Sine", mp3.getPath()});
		MediaProvider.rows.addRow(new Object[] {2, "Ramp", "Test", ramp.getPath()});
		// Registered under the "media" authority, which MediaStore content URIs use, so the
		// picker's queries reach MediaProvider.
		Robolectric.setupContentProvider(MediaProvider.class, "media");

		HomeScreenAudio home = Robolectric.buildActivity(HomeScreenAudio.class).setup().get();
		home.findViewById(R.id.frmOpenCamera).performClick();
		Activity select = Robolectric.buildActivity(RingdroidSelectActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView list = (ListView) select.findViewById(R.id.audio_list);
		assertEquals(2, list.getCount());
		assertEquals("Tone", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.audio_row_title)).getText().toString());

		// Position 0 with id 1 matches the Tone row's _id.
		list.performItemClick(null, 0, 1);
		save(edit(shadowOf(select).getNextStartedActivity()), 1000, 2000, "ring");
		File cut = new File(dir, "ring.mp3");
		assertEquals("Saved at: " + cut.getPath(), ShadowToast.getTextOfLatestToast());
		byte[] out = Files.readAllBytes(cut.toPath());
		// whole frames of the source, one run of its bytes, starting at the first frame from 1.0 s
		int at = new String(tone, StandardCharsets.ISO_8859_1).indexOf(new String(out, StandardCharsets.ISO_8859_1));
		// at > 0 shows that the cut does not begin at the source's byte 0, where a tag precedes
		// the first frame.
		assertTrue(out.length > 0 && at > 0);
		// The first frame follows a 10-byte tag header plus a tag size built from bytes 6 to 9,
		// seven bits each; counting frames from there up to at gives the cut's start time.
		double startTime = frames(tone, 10 + (tone[6] << 21 | tone[7] << 14 | tone[8] << 7 | tone[9]), at) * FRAME;
		// The cut may start up to one frame after 1000 ms, but never before it.
		assertTrue(startTime >= 1.0 && startTime < 1.0 + FRAME);
		// Cutting from 1000 to 2000 ms must give 1.0 s of frames, give or take one frame.
		assertEquals(1.0, frames(out, 0, out.length) * FRAME, FRAME);

		list.performItemClick(null, 1, 2);
		save(edit(shadowOf(select).getNextStartedActivity()), 500, 1500, "beep");
		byte[] wavOut = Files.readAllBytes(new File(dir, "beep.wav").toPath());
		ByteBuffer header = ByteBuffer.wrap(wavOut).order(ByteOrder.LITTLE_ENDIAN);
		// Cutting from 500 to 1500 ms keeps 1.0 s, which is 16000 data bytes, so the RIFF size is
		// 36 + 16000 and the data size at offset 40 is 16000; offset 24 must still hold 8000 Hz.
		assertEquals(36 + 16000, header.getInt(4));
		assertEquals(8000, header.getInt(24));
		assertEquals(16000, header.getInt(40));
		// At 16000 bytes/s, 500 ms starts at data byte 8000 and 1500 ms ends at byte 24000; the
		// output is compared after its own 44-byte header.
		assertArrayEquals(Arrays.copyOfRange(wav.array(), 44 + 8000, 44 + 24000), Arrays.copyOfRange(wavOut, 44, wavOut.length));
	}

	@Test
	public void collectionListsTheCutsAndPlaysOne() throws Exception {
		// The folder and files are written directly, with no cut made; notes.txt must be left out
		// of the list.
		dir.mkdirs();
		Files.write(new File(dir, "ring.mp3").toPath(), tone);
		Files.write(new File(dir, "notes.txt").toPath(), new byte[1]);
		HomeScreenAudio home = Robolectric.buildActivity(HomeScreenAudio.class).setup().get();
		home.findViewById(R.id.frmRateUs).performClick();
		Activity collection = Robolectric.buildActivity(Mycollection.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView list = (ListView) collection.findViewById(R.id.videolistview);
		assertEquals(1, list.getCount());
		assertEquals("ring.mp3", list.getItemAtPosition(0));
		// The info text must name the chosen folder.
		assertTrue(((TextView) collection.findViewById(R.id.info)).getText().toString().contains(dir.getPath()));

		list.performItemClick(null, 0, 0);
		Intent play = shadowOf(collection).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("audio/*", play.getType());
		assertEquals(Uri.fromFile(new File(dir, "ring.mp3")), play.getData());
	}

	@Test
	public void emptyNameBadRangeOrUnknownFormatSaveNothing() throws Exception {
		// The intent carries the file path directly, which skips the picker.
		Activity edit = edit(new Intent().putExtra(RingdroidEditActivity.EXTRA_AUDIO_PATH, mp3.getPath()));
		save(edit, 0, 1000, "");
		assertEquals("Enter a name for the new file", ShadowToast.getTextOfLatestToast());
		save(edit, 1000, 1000, "ring");
		assertEquals("The end must be after the start", ShadowToast.getTextOfLatestToast());
		File ogg = new File(storage, "song.ogg");
		Files.write(ogg.toPath(), tone);
		// 0 to 0 is also an empty range, yet the toast expected is the format one.
		save(edit(new Intent().putExtra(RingdroidEditActivity.EXTRA_AUDIO_PATH, ogg.getPath())), 0, 0, "ring");
		assertEquals("This format cannot be cut", ShadowToast.getTextOfLatestToast());
		// None of the three failed saves may create the output folder.
		assertFalse(dir.exists());
	}

	static Activity edit(Intent intent) {
		return Robolectric.buildActivity(RingdroidEditActivity.class, intent).setup().get();
	}

	/**
	 * Seek bar progress is set in milliseconds, and both bars and the name are set before save is
	 * tapped.
	 */
	static void save(Activity edit, int startMs, int endMs, String name) {
		((SeekBar) edit.findViewById(R.id.edit_start_bar)).setProgress(startMs);
		((SeekBar) edit.findViewById(R.id.edit_end_bar)).setProgress(endMs);
		((EditText) edit.findViewById(R.id.edit_new_name)).setText(name);
		edit.findViewById(R.id.edit_save).performClick();
	}

	/** Counts the MP3 frames from offset p to end, which must be frame boundaries. */
	static int frames(byte[] b, int p, int end) {
		int n = 0;
		for (; p < end; n++) {
			// Checks the sync bits and the MPEG-2 Layer III bits while masking out the protection
			// bit, so p must sit on a frame header.
			assertEquals(0xFFF2, (b[p] & 0xFF) << 8 | (b[p + 1] & 0xFE));
			// Frame length is 72000 × bitrate / 22050 plus the padding bit: at 32 kbit/s, 2304000
			// / 22050 = 104 bytes, or 105 when padded.
			p += 72000 * BITRATES[(b[p + 2] >> 4) & 15] / 22050 + ((b[p + 2] >> 1) & 1);
		}
		// Fails when the last frame overruns end, so end must also be a frame boundary.
		assertEquals(end, p);
		return n;
	}
}
