package com.daltavia.musiceditor.AudioCutter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daltavia.musiceditor.Commonclasses.AppConfig;
import com.daltavia.musiceditor.R;
import com.daltavia.musiceditor.TrimmerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

/**
 * Edit step of the audio cutter: the user chooses a start, an end and a name, and Save writes the
 * part between start and end into AppConfig.audioFileLocation, in the source's format.
 */
public class RingdroidEditActivity extends Activity {

	/**
	 * Key of the intent extra that holds the source file's path. RingdroidSelectActivity fills it
	 * from the media store's DATA column.
	 */
	public static final String EXTRA_AUDIO_PATH = "audioPath";

	/**
	 * Kilobits per second, indexed by the header's 4-bit bitrate index. mp3Frame refuses index 0
	 * and 15 before any lookup, and 15 would be past the end of either table.
	 */
	private static final int[] MPEG1_BITRATES = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
	private static final int[] MPEG2_BITRATES = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
	// Indexed by the header's version bits: 0 is MPEG 2.5, 1 is reserved, 2 is MPEG 2, 3 is MPEG 1.
	private static final int[][] SAMPLE_RATES = {{11025, 12000, 8000}, {0, 0, 0}, {22050, 24000, 16000}, {44100, 48000, 32000}};

	String sourcePath, extension;
	SeekBar startBar, endBar;
	TextView startText, endText;
	EditText nameEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_edit);

		sourcePath = getIntent().getStringExtra(EXTRA_AUDIO_PATH);
		String fileName = new File(sourcePath).getName();
		// This is the text after the last dot, in lower case. A name with no dot yields the whole
		// name, which matches no supported type unless the whole name is one.
		extension = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase(Locale.US);

		double duration = 0;
		try {
			// If reading fails, duration stays 0. Both bars then get a max of 0, and save()
			// refuses because end is not after start.
			duration = getDuration(sourcePath, extension);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Seconds become whole milliseconds, the unit of both SeekBars. For example, 3.2567 s
		// becomes 3256 ms.
		int durationMs = (int) (duration * 1000);

		((TextView) findViewById(R.id.edit_file_name)).setText(fileName);
		((TextView) findViewById(R.id.edit_duration)).setText(getString(R.string.audio_duration, formatTime(durationMs)));
		startBar = (SeekBar) findViewById(R.id.edit_start_bar);
		endBar = (SeekBar) findViewById(R.id.edit_end_bar);
		startText = (TextView) findViewById(R.id.edit_start_time);
		endText = (TextView) findViewById(R.id.edit_end_time);
		nameEdit = (EditText) findViewById(R.id.edit_new_name);

		SeekBar.OnSeekBarChangeListener timeListener = new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				(seekBar == startBar ? startText : endText).setText(formatTime(progress));
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		};
		startBar.setOnSeekBarChangeListener(timeListener);
		endBar.setOnSeekBarChangeListener(timeListener);
		startBar.setMax(durationMs);
		endBar.setMax(durationMs);
		// The end bar starts at the full length, so pressing Save without moving the bars copies
		// the whole file.
		endBar.setProgress(durationMs);
		startText.setText(formatTime(0));
		endText.setText(formatTime(durationMs));

		((Button) findViewById(R.id.edit_save)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		String name = nameEdit.getText().toString().trim();
		double start = startBar.getProgress() / 1000.0;
		double end = endBar.getProgress() / 1000.0;
		// Only these formats reach a cutter in cut(). Anything else is refused before any file or
		// folder is made.
		if (!extension.equals("mp3") && !extension.equals("wav") && !extension.equals("m4a") && !extension.equals("mp4")) {
			Toast.makeText(this, R.string.audio_cannot_cut, Toast.LENGTH_SHORT).show();
			return;
		}
		if (name.length() == 0) {
			Toast.makeText(this, R.string.audio_enter_name, Toast.LENGTH_SHORT).show();
			return;
		}
		// This also catches a zero duration, where both bars sit at 0.
		if (end <= start) {
			Toast.makeText(this, R.string.audio_end_after_start, Toast.LENGTH_SHORT).show();
			return;
		}
		new File(AppConfig.audioFileLocation).mkdirs();
		// A file already at this path is replaced.
		String targetPath = AppConfig.audioFileLocation + "/" + name + "." + extension;
		try {
			cut(sourcePath, targetPath, start, end);
			Toast.makeText(this, getString(R.string.audio_saved_at, targetPath), Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.audio_save_failed, e.getMessage()), Toast.LENGTH_LONG).show();
		}
	}

	private static String formatTime(int ms) {
		// Prints minutes, then seconds zero-padded to width 4 with one decimal. For example, 83456
		// ms gives "1:23.5" and 5000 ms gives "0:05.0".
		return String.format(Locale.US, "%d:%04.1f", ms / 60000, (ms % 60000) / 1000.0);
	}

	/**
	 * Duration in seconds, read from the file itself: MP3 frames, the WAV data chunk, or the mp4
	 * movie header.
	 */
	public static double getDuration(String path, String extension) throws IOException {
		if (extension.equals("mp3")) {
			byte[] data = readFile(path);
			double seconds = 0;
			double[] frame;
			// Frame durations are summed from the first byte after the ID3 tag. The count stops at
			// the first position that holds no valid frame header, so trailing tags end it.
			for (int pos = id3Size(data); (frame = mp3Frame(data, pos)) != null; pos += (int) frame[0]) {
				seconds += frame[1];
			}
			return seconds;
		} else if (extension.equals("wav")) {
			RandomAccessFile file = new RandomAccessFile(path, "r");
			long[] wav = wavInfo(file);
			file.close();
			// Data bytes divided by byte rate. For example, 1764000 bytes at 176400 bytes/s is 10
			// s.
			return (double) wav[5] / wav[2];
		} else if (extension.equals("m4a") || extension.equals("mp4")) {
			return TrimmerActivity.durationOf(path);
		}
		return 0;
	}

	/**
	 * Writes the part of the source between start and end (seconds) to target, by the source's
	 * format: whole MP3 frames, WAV sample frames, or an mp4 cut through TrimmerActivity.
	 */
	public static void cut(String sourcePath, String targetPath, double start, double end) throws IOException {
		// The cutter is chosen by the source path's suffix. Every suffix other than mp3 and wav
		// goes to the mp4 cutter.
		String lower = sourcePath.toLowerCase(Locale.US);
		if (lower.endsWith(".mp3")) {
			cutMp3(sourcePath, targetPath, start, end);
		} else if (lower.endsWith(".wav")) {
			cutWav(sourcePath, targetPath, start, end);
		} else {
			TrimmerActivity.cutMp4(sourcePath, targetPath, start, end);
		}
	}

	/**
	 * Copies the frames whose start time falls in [start, end). They follow each other in the
	 * source, so one run of bytes is written.
	 */
	private static void cutMp3(String sourcePath, String targetPath, double start, double end) throws IOException {
		byte[] data = readFile(sourcePath);
		int from = -1, to = -1;
		double time = 0;
		double[] frame;
		for (int pos = id3Size(data); (frame = mp3Frame(data, pos)) != null; pos += (int) frame[0]) {
			// A frame is included when its start time lies in [start, end). The cut can therefore
			// run up to one frame past end, which is 1152/44100 ≈ 0.026 s at 44.1 kHz.
			if (time >= start && time < end) {
				if (from < 0) from = pos;
				// Clamped because the computed size of the last frame can run past the end of the
				// data.
				to = Math.min(pos + (int) frame[0], data.length);
			}
			time += frame[1];
		}
		FileOutputStream out = new FileOutputStream(targetPath);
		// When no frame starts in the range, an empty file is still written.
		if (from >= 0) out.write(data, from, to - from);
		out.close();
	}

	/**
	 * Size of the ID3v2 tag at the start of the file (a syncsafe size at offset 6, plus the
	 * 10-byte header), or 0 when there is none.
	 */
	private static int id3Size(byte[] data) {
		if (data.length < 10 || data[0] != 'I' || data[1] != 'D' || data[2] != '3') return 0;
		// Each of the four size bytes carries 7 bits. For example, 00 00 02 01 is 2<<7 | 1 = 257,
		// so the tag takes 267 bytes.
		return ((data[6] & 0x7F) << 21 | (data[7] & 0x7F) << 14 | (data[8] & 0x7F) << 7 | (data[9] & 0x7F)) + 10;
	}

	/**
	 * Size in bytes and duration in seconds of the MPEG Layer III frame at pos, or null when there
	 * is no frame header there.
	 */
	private static double[] mp3Frame(byte[] data, int pos) {
		// Needs four bytes and the 11-bit sync pattern: 0xFF, then the top three bits of the next
		// byte set.
		if (pos + 4 > data.length || (data[pos] & 0xFF) != 0xFF || (data[pos + 1] & 0xE0) != 0xE0) return null;
		int version = (data[pos + 1] >> 3) & 3;
		int layer = (data[pos + 1] >> 1) & 3;
		int bitrateIndex = (data[pos + 2] >> 4) & 15;
		int rateIndex = (data[pos + 2] >> 2) & 3;
		int padding = (data[pos + 2] >> 1) & 1;
		// Version 1 is reserved, layer bits 1 mean Layer III, bitrate index 0 is free format and
		// 15 is invalid, and rate index 3 is reserved.
		if (version == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) return null;
		int sampleRate = SAMPLE_RATES[version][rateIndex];
		int bitrate = (version == 3 ? MPEG1_BITRATES : MPEG2_BITRATES)[bitrateIndex] * 1000;
		// Example: 128 kbps at 44100 Hz in MPEG 1 gives 144*128000/44100 = 417 bytes, or 418 with
		// padding. Integer math stays under int range even at 320 kbps.
		int samples = version == 3 ? 1152 : 576;
		// samples / 8 is 144 for MPEG 1 and 72 for MPEG 2 and 2.5.
		return new double[] {samples / 8 * bitrate / sampleRate + padding, (double) samples / sampleRate};
	}

	/**
	 * Copies the sample frames between start and end under a new 44-byte RIFF header.
	 */
	private static void cutWav(String sourcePath, String targetPath, double start, double end) throws IOException {
		RandomAccessFile source = new RandomAccessFile(sourcePath, "r");
		long[] wav = wavInfo(source);
		long blockAlign = wav[3];
		// Times are rounded down to whole sample frames, then clamped to the data size. For
		// example, 1.5 s at 44100 Hz with block align 4 is 66150*4 = 264600 bytes.
		long from = Math.min((long) (start * wav[1]) * blockAlign, wav[5]);
		long to = Math.min((long) (end * wav[1]) * blockAlign, wav[5]);
		long length = to - from;

		byte[] header = new byte[44];
		putText(header, 0, "RIFF");
		// The RIFF size counts everything after these 8 bytes: the 36 remaining header bytes plus
		// the data.
		putLittleEndian(header, 4, 36 + length, 4);
		putText(header, 8, "WAVE");
		putText(header, 12, "fmt ");
		// A plain 16-byte fmt body. Any extension bytes in the source's fmt chunk are not copied.
		putLittleEndian(header, 16, 16, 4);
		putLittleEndian(header, 20, wav[6], 2);
		putLittleEndian(header, 22, wav[0], 2);
		putLittleEndian(header, 24, wav[1], 4);
		putLittleEndian(header, 28, wav[2], 4);
		putLittleEndian(header, 32, blockAlign, 2);
		putLittleEndian(header, 34, wav[7], 2);
		putText(header, 36, "data");
		putLittleEndian(header, 40, length, 4);

		FileOutputStream out = new FileOutputStream(targetPath);
		out.write(header);
		// The data offset is absolute within the source, so the seek is relative to the file
		// start.
		source.seek(wav[4] + from);
		byte[] buffer = new byte[65536];
		while (length > 0) {
			// Each read is bounded by the 64 KiB buffer, so the int cast cannot overflow.
			int read = source.read(buffer, 0, (int) Math.min(buffer.length, length));
			if (read < 0) break;
			out.write(buffer, 0, read);
			length -= read;
		}
		out.close();
		source.close();
	}

	/**
	 * Walks the RIFF chunks. Returns {channels, sample rate, byte rate, block align, data offset,
	 * data size, format tag, bits per sample}.
	 */
	private static long[] wavInfo(RandomAccessFile file) throws IOException {
		// Any entry whose chunk is not found stays 0.
		long[] wav = new long[8];
		byte[] chunk = new byte[24];
		// Chunks start after the 12-byte RIFF/WAVE header. That header's IDs are not checked.
		long pos = 12;
		while (pos + 8 <= file.length()) {
			file.seek(pos);
			file.readFully(chunk, 0, 8);
			String id = new String(chunk, 0, 4, "US-ASCII");
			long size = littleEndian(chunk, 4, 4);
			if (id.equals("fmt ")) {
				// Only the first 16 bytes of the fmt body are read. The position update below
				// still skips the whole chunk by its size.
				file.readFully(chunk, 8, 16);
				wav[6] = littleEndian(chunk, 8, 2);
				wav[0] = littleEndian(chunk, 10, 2);
				wav[1] = littleEndian(chunk, 12, 4);
				wav[2] = littleEndian(chunk, 16, 4);
				wav[3] = littleEndian(chunk, 20, 2);
				wav[7] = littleEndian(chunk, 22, 2);
			} else if (id.equals("data")) {
				wav[4] = pos + 8;
				// Clamped to the bytes actually present after the chunk header.
				wav[5] = Math.min(size, file.length() - pos - 8);
				break;
			}
			// Chunks are padded to an even size.
			pos += 8 + size + (size & 1);
		}
		return wav;
	}

	private static long littleEndian(byte[] bytes, int offset, int count) {
		long value = 0;
		// Reads from the highest byte down, so bytes 0x10 0x27 give 0x2710 = 10000.
		for (int i = count - 1; i >= 0; i--) value = value << 8 | (bytes[offset + i] & 0xFF);
		return value;
	}

	private static void putLittleEndian(byte[] bytes, int offset, long value, int count) {
		// Writes the lowest byte first. Bits above count*8 are dropped.
		for (int i = 0; i < count; i++) bytes[offset + i] = (byte) (value >> (8 * i));
	}

	private static void putText(byte[] bytes, int offset, String text) {
		// Each char is written as its low byte, so only ASCII tags are meant here.
		for (int i = 0; i < text.length(); i++) bytes[offset + i] = (byte) text.charAt(i);
	}

	private static byte[] readFile(String path) throws IOException {
		RandomAccessFile file = new RandomAccessFile(path, "r");
		// The whole file is held in memory, and its length must fit in an int.
		byte[] data = new byte[(int) file.length()];
		file.readFully(data);
		file.close();
		return data;
	}
}
