/*
 * Runs the trimming flow end to end under Robolectric: picking a video on the home screen, cutting
 * it in the trimmer, and using the result screen, plus the saved-work list, the storage permission
 * request, document URI resolution and the cases that must save nothing. Tests drive activities
 * with clicks and hand-fed activity results, then read the started intents from the shadows. A
 * bundled clip.mp4 resource is copied into emulated external storage as input, and output length
 * is measured from its movie header. Static app state that tests change is put back after each
 * test.
 */
package com.daltavia.musiceditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.daltavia.musiceditor.Commonclasses.AppConfig;
import com.daltavia.musiceditor.Commonclasses.Setting;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class TrimmerActivityTest {

    /**
     * Read when each test instance is created, before the test body can overwrite the static
     * field, so restoreLocation can put it back.
     */
    private final String location = AppConfig.defaultFileLocation;

    @After
    public void restoreLocation() {
        // Tests change these static fields, and without this reset a later test could see another
        // test's folder or house ad.
        AppConfig.defaultFileLocation = location;
        Splashscreen.hasPriorityAd = false;
        Splashscreen.interAdList.clear();
    }

    /**
     * Creates the folder first because Files.copy needs the parent to exist; copying onto an
     * existing clip.mp4 would throw, so each test copies into a given folder only once.
     */
    private static String copyClip(File folder) throws Exception {
        folder.mkdirs();
        File clip = new File(folder, "clip.mp4");
        try (InputStream in = TrimmerActivityTest.class.getResourceAsStream("/clip.mp4")) {
            Files.copy(in, clip.toPath());
        }
        return clip.getPath();
    }

    private static double seconds(String path) throws Exception {
        try (IsoFile file = new IsoFile(path)) {
            MovieHeaderBox header = file.getMovieBox().getMovieHeaderBox();
            // Duration is in timescale units, so with a duration of 4000 and a timescale of 1000
            // this returns 4.0; the cast keeps the division from truncating.
            return (double) header.getDuration() / header.getTimescale();
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The cut runs on an AsyncTask: idle until the next screen starts. */
    private static Intent awaitNextActivity(Activity activity) throws Exception {
        // Polls up to 200 times with a 50 ms sleep, about ten seconds, running queued main-looper
        // work each time so the task's completion can start the next screen; returns null on
        // timeout.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    private static TrimmerActivity trimmer(String path) {
        // A null path is passed through as is, which the empty-input test relies on.
        Intent intent = new Intent().putExtra("EXTRA_VIDEO_PATH", path);
        return Robolectric.buildActivity(TrimmerActivity.class, intent).setup().get();
    }

    @Test
    public void pickedVideoIsTrimmedIntoTheFolderChosenInSetting() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        String source = copyClip(new File(storage, "DCIM"));
        File folder = new File(storage, "Trims");

        Setting setting = Robolectric.setupActivity(Setting.class);
        // The storage button starts the folder chooser; its result is fed back by hand with the
        // chooser's selected-dir code and extra, as the real chooser would return it.
        setting.findViewById(R.id.storage).performClick();
        ShadowActivity shadowSetting = shadowOf(setting);
        shadowSetting.receiveResult(shadowSetting.getNextStartedActivity(),
                DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED,
                new Intent().putExtra("selected_dir", folder.getPath()));

        HomeScreen home = Robolectric.setupActivity(HomeScreen.class);
        // Request code 1 with a file URI stands for a finished gallery pick; the home screen is
        // expected to forward the plain file path to the trimmer.
        home.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(source))));
        Intent trim = shadowOf(home).getNextStartedActivity();
        assertEquals(TrimmerActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals(source, trim.getStringExtra("EXTRA_VIDEO_PATH"));

        TrimmerActivity trimmer = Robolectric.buildActivity(TrimmerActivity.class, trim).setup().get();
        SeekBar start = trimmer.findViewById(R.id.seekStart);
        SeekBar end = trimmer.findViewById(R.id.seekEnd);
        // Seek bars count milliseconds over the clip, so 4000 is its length and progress 1200 is
        // shown as 1.2 s.
        assertEquals(4000, end.getMax());
        start.setProgress(1200);
        end.setProgress(3000);
        assertEquals("Start: 1.2 s", text(trimmer, R.id.txtStart));
        assertEquals("End: 3.0 s", text(trimmer, R.id.txtEnd));
        trimmer.findViewById(R.id.btnSave).performClick();

        Intent result = awaitNextActivity(trimmer);
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        File saved = new File(result.getStringExtra("uriPath"));
        assertEquals(folder, saved.getParentFile());
        assertTrue(saved.getName().endsWith(".mp4"));
        // The cut starts at the keyframe at or before 1.2 s (every 0.5 s here).
        double length = seconds(saved.getPath());
        assertTrue(length < seconds(source));
        // The asked range is 3.0 − 1.2 = 1.8 s; starting at the earlier keyframe, 1.0 s, gives 2.0
        // s, and the bounds allow a small rounding loss below 1.8 and up to 0.5 s gained before
        // the start.
        assertTrue("length " + length, length >= 1.75 && length <= 1.8 + 0.5);

        ResultActivity resultScreen = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        assertTrue(text(resultScreen, R.id.finalVideoName).contains(saved.getName()));
        assertTrue(text(resultScreen, R.id.filepath).contains(folder.getPath()));
        resultScreen.findViewById(R.id.btnShare).performClick();
        // Sharing goes through a chooser, so the send intent with the stream URI is inside its
        // EXTRA_INTENT.
        Intent send = shadowOf(resultScreen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
        resultScreen.findViewById(R.id.defaultPlay).performClick();
        assertEquals(Uri.fromFile(saved), shadowOf(resultScreen).getNextStartedActivity().getData());
    }

    @Test
    public void myWorkOpensASavedVideoWhichCanBeDeleted() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Trims");
        String saved = copyClip(folder);
        // The trailing slash matches how the app joins this location with file names.
        AppConfig.defaultFileLocation = folder.getPath() + "/";

        MyWork myWork = Robolectric.setupActivity(MyWork.class);
        ListView list = myWork.findViewById(R.id.videolistview);
        assertEquals(1, list.getAdapter().getCount());
        // Clicking row 0, the only saved video, is expected to open the result screen with that
        // file's path.
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(myWork).getNextStartedActivity();
        assertEquals(saved, open.getStringExtra("uriPath"));

        // a priority house ad alone in the list, linking to a page with no "="
        HashMap<String, String> ad = new HashMap<>();
        ad.put("name", "torch.png");
        ad.put("url", "https://example.com/torch");
        Splashscreen.interAdList.add(ad);
        Splashscreen.hasPriorityAd = true;
        // The result screen is built from the intent that the saved-work list produced, so it
        // shows the copied clip.
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, open).setup().get();
        result.findViewById(R.id.interAdFrame).performClick();
        assertEquals("https://example.com/torch", shadowOf(result).getNextStartedActivity().getDataString());
        result.findViewById(R.id.btnDelete).performClick();
        // Deletion waits for the confirmation dialog; the looper is then idled so the posted
        // delete and finish run before the checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(saved).exists());
        assertTrue(result.isFinishing());
    }

    @Test
    public void pickVideoAsksForStorageThenOpensTheChooser() {
        HomeScreen home = Robolectric.setupActivity(HomeScreen.class);
        home.findViewById(R.id.frmOpenGallery).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // The storage permission is requested with code 101 before any chooser is shown.
        assertEquals(101, request.requestCode);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};
        assertArrayEquals(storage, request.requestedPermissions);

        shadowOf(home.getApplication()).grantPermissions(storage);
        // Robolectric does not deliver the permission result by itself, so it is granted on the
        // shadow and then passed to the callback by hand.
        home.onRequestPermissionsResult(101, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("video/*", pick.getType());
    }

    @Test
    public void documentUrisAreResolvedToTheirFilePaths() {
        // Registering each authority as a handler of the documents provider interface makes
        // DocumentsContract treat these URIs as document URIs.
        for (String authority : new String[]{"com.android.providers.media.documents", "com.android.providers.downloads.documents"}) {
            ProviderInfo documents = new ProviderInfo();
            documents.authority = authority;
            documents.packageName = RuntimeEnvironment.getApplication().getPackageName();
            documents.name = authority;
            ResolveInfo info = new ResolveInfo();
            info.providerInfo = documents;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), info);
        }
        // The fake provider takes the media store authority, so the id lookup for a media document
        // is answered by MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.Video.Media.EXTERNAL_CONTENT_URI.getAuthority());

        HomeScreen home = Robolectric.setupActivity(HomeScreen.class);
        // The document id decodes to "video:42"; the expected path for id "42" shows the type
        // prefix is split off and only the number is queried.
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/video%3A42");
        home.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(MediaProvider.path("42"), shadowOf(home).getNextStartedActivity().getStringExtra("EXTRA_VIDEO_PATH"));

        String download = Environment.getExternalStorageDirectory() + "/Download/clip.mp4";
        // A download document whose id starts with "raw:" carries the path itself, which is
        // expected back unchanged.
        picked = DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "raw:" + download);
        home.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(download, shadowOf(home).getNextStartedActivity().getStringExtra("EXTRA_VIDEO_PATH"));
    }

    @Test
    public void unreadablePathOrEmptyRangeSavesNothing() throws Exception {
        TrimmerActivity trimmer = trimmer(null);
        // A null path gives the cannot-read message, and a later save click starts nothing.
        assertEquals(trimmer.getString(R.string.trim_cannot_read), ShadowToast.getTextOfLatestToast());
        trimmer.findViewById(R.id.btnSave).performClick();
        assertNull(shadowOf(trimmer).getNextStartedActivity());
        File webm = new File(Environment.getExternalStorageDirectory(), "clip.webm");
        // A few bytes under a .webm name form a file the trimmer must also reject with the same
        // message.
        Files.write(webm.toPath(), new byte[]{0x1A, 0x45, (byte) 0xDF, (byte) 0xA3, 0, 0, 0, 0x1F, 0x42, (byte) 0x86});
        // Cleared so the next check sees only the toast from the second trimmer.
        ShadowToast.reset();
        trimmer(webm.getPath());
        assertEquals(trimmer.getString(R.string.trim_cannot_read), ShadowToast.getTextOfLatestToast());

        File folder = new File(Environment.getExternalStorageDirectory(), "Trims");
        AppConfig.defaultFileLocation = folder.getPath() + "/";
        trimmer = trimmer(copyClip(new File(Environment.getExternalStorageDirectory(), "DCIM")));
        ((SeekBar) trimmer.findViewById(R.id.seekStart)).setProgress(2000);
        ((SeekBar) trimmer.findViewById(R.id.seekEnd)).setProgress(2000);
        trimmer.findViewById(R.id.btnSave).performClick();
        assertEquals(trimmer.getString(R.string.trim_end_before_start), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(trimmer).getNextStartedActivity());
        // The output folder is still absent, so a rejected range creates no folder or file.
        assertFalse(folder.exists());
    }

    /** Stands in for the media store: answers "_id=?" with a "_data" path. */
    public static class MediaProvider extends ContentProvider {
        static String path(String id) {
            // For id "42" this gives the external storage path followed by /DCIM/video42.mp4.
            return Environment.getExternalStorageDirectory() + "/DCIM/video" + id + ".mp4";
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            // Only the "_id=?" selection gets a row, built from the first argument; any other
            // query gets an empty cursor that still has the _data column.
            if ("_id=?".equals(selection)) cursor.addRow(new Object[]{path(args[0])});
            return cursor;
        }
        /**
         * Reads and writes other than query are not used by these tests and answer with null or
         * zero.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
