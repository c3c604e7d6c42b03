/*
 * Checks the two settings screens, the launch-count rate prompt and the share buttons through
 * their views, reading each started intent from Robolectric's shadows. chooseFolder runs the
 * directory-chooser library's real activity and passes its result back to the settings screen. The
 * path thus flows from the library into preferences and on to AppConfig when a home screen starts.
 * The static AppConfig fields are set to another path first, so only a launch that copies the
 * stored folder can make the asserts pass.
 */
package com.daltavia.musiceditor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.daltavia.musiceditor.Commonclasses.About;
import com.daltavia.musiceditor.Commonclasses.AppConfig;
import com.daltavia.musiceditor.Commonclasses.Preferencemanager;
import com.daltavia.musiceditor.Commonclasses.Setting;
import com.daltavia.musiceditor.Commonclasses.Settingaudio;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings of both halves, the rate prompt and sharing. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndSettingsTest {

    /**
     * Shared by every test for preferences, the package manager and activity checks.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps the storage row and confirms the real folder chooser on the given folder. */
    static void chooseFolder(Activity settings, File folder) {
        settings.findViewById(R.id.storage).performClick();
        // getNextStartedActivityForResult keeps the request intent, which receiveResult needs in
        // order to route the answer back.
        Intent chooser = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(DirectoryChooserActivity.class.getName(), chooser.getComponent().getClassName());
        // The folder must exist to appear among the chooser's list entries.
        folder.mkdirs();
        DirectoryChooserActivity dirChooser = Robolectric.buildActivity(DirectoryChooserActivity.class, chooser).setup().get();
        ListView folders = (ListView) dirChooser.findViewById(net.rdrei.android.dirchooser.R.id.directoryList);
        for (int i = 0; i < folders.getCount(); i++) {
            // Entries are compared with the folder's bare name; if none matches, no click happens
            // and the selected-folder assert fails.
            if (folder.getName().equals(folders.getItemAtPosition(i))) {
                folders.performItemClick(null, i, i);
            }
        }
        TextView selected = (TextView) dirChooser.findViewById(net.rdrei.android.dirchooser.R.id.txtvSelectedFolder);
        assertEquals(folder.getAbsolutePath(), selected.getText().toString());
        dirChooser.findViewById(net.rdrei.android.dirchooser.R.id.btnConfirm).performClick();
        // The chooser's own result code and intent are passed on unchanged, as the system would
        // deliver them.
        shadowOf(settings).receiveResult(chooser, shadowOf(dirChooser).getResultCode(), shadowOf(dirChooser).getResultIntent());
    }

    @Test
    public void videoSettingsStoreFolderForLaterLaunches() {
        File folder = new File(Environment.getExternalStorageDirectory(), "Trims");
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        chooseFolder(setting, folder);
        // The video settings keep the path with a trailing "/", while the audio settings keep it
        // without one.
        String chosen = folder.getAbsolutePath() + "/";
        assertEquals(chosen, ((TextView) setting.findViewById(R.id.info)).getText().toString());
        assertEquals(chosen, Preferencemanager.getDefaultLocation());

        // Overwritten so that the next assert shows starting HomeScreen reloads the stored folder.
        AppConfig.defaultFileLocation = "/elsewhere/";
        Robolectric.buildActivity(HomeScreen.class).setup();
        assertEquals(chosen, AppConfig.defaultFileLocation);

        setting.findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=com.daltavia.musiceditor", shadowOf(setting).getNextStartedActivity().getDataString());
        setting.findViewById(R.id.about).performClick();
        Intent about = shadowOf(setting).getNextStartedActivity();
        assertEquals(About.class.getName(), about.getComponent().getClassName());
        Activity aboutScreen = Robolectric.buildActivity(About.class, about).setup().get();
        // The About text is the first child of the content frame.
        TextView aboutText = (TextView) ((ViewGroup) aboutScreen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Music Editor\nVersion 1.0", aboutText.getText().toString());
        assertEmailComposed(setting);
    }

    /** The email row composes a mail, and with no mail app the screen stays. */
    private void assertEmailComposed(Activity settings) {
        settings.findViewById(R.id.email).performClick();
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Music Editor 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // From here on, starting an intent that no activity resolves throws, which is the
        // no-mail-app case the second tap tests.
        shadowOf(app).checkActivities(true);
        settings.findViewById(R.id.email).performClick();
        // The screen must handle that failure and stay open.
        assertFalse(settings.isFinishing());
    }

    @Test
    public void audioSettingsStoreFolderAsChosen() {
        File folder = new File(Environment.getExternalStorageDirectory(), "Cuts");
        Settingaudio setting = Robolectric.buildActivity(Settingaudio.class).setup().get();
        chooseFolder(setting, folder);
        assertEquals(folder.getAbsolutePath(), ((TextView) setting.findViewById(R.id.info)).getText().toString());

        AppConfig.audioFileLocation = "/elsewhere";
        Robolectric.buildActivity(HomeScreenAudio.class).setup();
        assertEquals(folder.getAbsolutePath(), AppConfig.audioFileLocation);

        setting.findViewById(R.id.adfree).performClick();
        // The ad-free row leads to the pro package's store page.
        assertEquals("market://details?id=com.daltavia.musiceditorpro", shadowOf(setting).getNextStartedActivity().getDataString());
        assertEmailComposed(setting);
    }

    private Dialog launchHomeAt(Class<? extends Activity> home, long count) {
        // commit writes at once, so the home screen sees the count during setup.
        app.getSharedPreferences("MyPreferences", 0).edit().putLong("num_of_times_app_opened", count).commit();
        // Clears dialogs from earlier launches so getLatestDialog returns null when this launch
        // shows none.
        ShadowDialog.reset();
        Robolectric.buildActivity(home).setup();
        // Runs tasks posted to the main thread, where the prompt may be shown after setup.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void ratePromptOnThirdLaunchLeadsToStore() {
        // Among the counts tried, HomeScreen prompts only at 3 and HomeScreenAudio only at 4.
        assertNull(launchHomeAt(HomeScreen.class, 2));
        assertNull(launchHomeAt(HomeScreen.class, 4));
        assertNull(launchHomeAt(HomeScreenAudio.class, 3));
        assertTrue(launchHomeAt(HomeScreenAudio.class, 4).isShowing());

        Dialog prompt = launchHomeAt(HomeScreen.class, 3);
        assertTrue(prompt.isShowing());
        View button = prompt.findViewById(R.id.button);
        assertEquals(View.GONE, button.getVisibility());
        ((RatingBar) prompt.findViewById(R.id.ratingBar)).setRating(5);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The rating alone marks the app as rated, before the button is tapped.
        assertTrue(app.getSharedPreferences("MyPreferences", 0).getBoolean("is_rated", false));
        button.performClick();
        assertEquals("market://details?id=com.daltavia.musiceditor", shadowOf(app).getNextStartedActivity().getDataString());
        // Tapping the revealed button opens the store and dismisses the prompt.
        assertFalse(prompt.isShowing());
    }

    @Test
    public void shareSendsStoreLink() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        HomeScreenAudio audio = Robolectric.buildActivity(HomeScreenAudio.class).setup().get();
        home.findViewById(R.id.frmShareWithFriends).performClick();
        audio.findViewById(R.id.frmmoreapp).performClick();
        for (Activity screen : new Activity[]{home, audio}) {
            Intent chooser = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The share message travels inside the chooser as its EXTRA_INTENT.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("store/apps/details?id=com.daltavia.musiceditor"));
        }
        // On HomeScreen, frmRateUs opens this app's market page directly.
        home.findViewById(R.id.frmRateUs).performClick();
        assertEquals("market://details?id=com.daltavia.musiceditor", shadowOf(home).getNextStartedActivity().getDataString());
    }
}
