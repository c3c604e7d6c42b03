/*
 * Runs the launcher screen against a local feed server for the house ads. It checks launch
 * counting, the daily reminder, the ads grid, the top ad and interstitial, the promoted-app
 * buttons and the exit flow. Splashscreen keeps the fetched ads in static lists and reads its feed
 * URLs from static fields. setUp therefore clears the lists and points both URLs at a fresh
 * FeedServer before each test, and tearDown stops it. Tests that need the fetch result wait in
 * startWhenFetched, which polls until the grid has an adapter.
 */
package com.daltavia.musiceditor;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daltavia.musiceditor.Commonclasses.AdScreen;
import com.daltavia.musiceditor.Commonclasses.AlarmReceiver;
import com.daltavia.musiceditor.Commonclasses.Setting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import feedstub.FeedServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, reminder, house ads, promoted apps and leaving, from the launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashscreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private FeedServer feed;

    @Before
    public void setUp() throws Exception {
        // These lists are static, so entries from an earlier test's fetch would otherwise remain.
        for (List<?> list : Arrays.asList(Splashscreen.topAdList, Splashscreen.interAdList,
                Splashscreen.adNames, Splashscreen.adAppNames, Splashscreen.adUrls)) {
            list.clear();
        }
        feed = FeedServer.start();
        Splashscreen.productsUrl = feed.url("get_all_products.php");
        Splashscreen.imageBaseUrl = feed.url("");
    }

    @After
    public void tearDown() {
        feed.stop();
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s; each round idles the main looper so results
        // posted from other threads run.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop so that a timeout fails the test.
        assertTrue(done.getAsBoolean());
    }

    private static Splashscreen startWhenFetched() throws InterruptedException {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        RecyclerView grid = splash.findViewById(R.id.recyler_grid_ads);
        // The grid gets its adapter only after the fetch ends, whether it succeeded or failed.
        waitUntil(() -> grid.getAdapter() != null);
        return splash;
    }

    @Test
    public void startCountsLaunchAndOpensBothHalves() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification posted beforehand must be gone after launch.
        notifications.notify(5, new Notification());
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        Robolectric.buildActivity(Splashscreen.class).setup();
        // Starting from empty preferences, two launches leave the counter at 2, so each setup adds
        // one.
        assertEquals(2, app.getSharedPreferences("MyPreferences", 0).getLong("num_of_times_app_opened", 0));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        splash.findViewById(R.id.start).performClick();
        assertEquals(HomeScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        splash.findViewById(R.id.starttwo).performClick();
        assertEquals(HomeScreenAudio.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dailyAlarmPostsReminderThatOpensTheApp() throws Exception {
        Robolectric.buildActivity(Splashscreen.class).setup();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The reminder repeats daily at 21:00 local time and fires a broadcast to AlarmReceiver.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), broadcast.getComponent().getClassName());

        // Sending the alarm's PendingIntent delivers that broadcast as if the alarm had gone off.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification is posted, and its tap intent opens Splashscreen.
        assertEquals(1, posted.size());
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(Splashscreen.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void reminderSetAfterNineIsForTomorrow() {
        TimeZone zone = TimeZone.getDefault();
        // a zone where it is now 22:xx
        int offset = Math.floorMod(22 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 12, 24) - 12;
        // The format gives names such as "GMT-05:00" or "GMT+07:00".
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        try {
            AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            for (Class<? extends Activity> screen : Arrays.asList(Splashscreen.class, HomeScreenAudio.class)) {
                long now = System.currentTimeMillis();
                Robolectric.buildActivity(screen).setup();
                long at = shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs();
                // Local time is past 21:00, so the next trigger must be tomorrow: later than now
                // and less than a day away.
                assertTrue(screen + " at " + at, at > now && at - now < AlarmManager.INTERVAL_DAY);
            }
        } finally {
            // The default zone is JVM-wide, so it is restored even when an assert fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void feedFillsGridTopAdAndInterstitial() throws Exception {
        PackageInfo radio = new PackageInfo();
        radio.packageName = "com.acme.radio";
        // Installed before launch so that its feed entry must be filtered out.
        shadowOf(app.getPackageManager()).installPackage(radio);
        Splashscreen splash = startWhenFetched();

        // icontype 1 by uid, without the installed app and this app
        assertEquals(Arrays.asList("Piano", "Drum Kit"), Splashscreen.adAppNames);
        // adNames holds the icon file names in the same order as adAppNames.
        assertEquals(Arrays.asList("piano.png", "drum.png"), Splashscreen.adNames);
        assertEquals(2, ((RecyclerView) splash.findViewById(R.id.recyler_grid_ads)).getAdapter().getItemCount());
        assertEquals("Piano", ((TextView) splash.findViewById(R.id.topadname)).getText().toString());
        splash.findViewById(R.id.lineartopAd).performClick();
        // Tapping the top ad opens the first entry's URL.
        assertEquals(Splashscreen.adUrls.get(0), shadowOf(splash).getNextStartedActivity().getDataString());
        List<String> inter = new ArrayList<>();
        for (HashMap<String, String> ad : Splashscreen.interAdList) {
            inter.add(ad.get("appname"));
        }
        assertEquals(Arrays.asList("Torch", "Clock"), inter);

        // the interstitial shows the first entry whose app is not installed
        PackageInfo torch = new PackageInfo();
        torch.packageName = "com.acme.torch";
        // Torch is installed after the fetch, so only a check made when the ad is shown can skip
        // it.
        shadowOf(app.getPackageManager()).installPackage(torch);
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        View interAd = setting.findViewById(R.id.interAdFrame);
        assertEquals(View.VISIBLE, interAd.getVisibility());
        interAd.performClick();
        Intent store = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("id=com.acme.clock"));
        // The click opens Clock's store page and hides the ad.
        assertEquals(View.GONE, interAd.getVisibility());

        setting = Robolectric.buildActivity(Setting.class).setup().get();
        // Back on a fresh screen leaves the ad hidden and the screen open.
        setting.onBackPressed();
        assertEquals(View.GONE, setting.findViewById(R.id.interAdFrame).getVisibility());
        assertFalse(setting.isFinishing());
    }

    @Test
    public void unreachableFeedLeavesListsEmpty() throws Exception {
        // Stopped before launch so that the fetch fails.
        feed.stop();
        Splashscreen splash = startWhenFetched();
        assertTrue(Splashscreen.adNames.isEmpty());
        assertTrue(Splashscreen.interAdList.isEmpty());
        // The grid still gets an adapter, but with no items.
        assertEquals(0, ((RecyclerView) splash.findViewById(R.id.recyler_grid_ads)).getAdapter().getItemCount());
        // A new server, so that tearDown has one to stop.
        feed = FeedServer.start();
    }

    @Test
    public void promotedAppButtonsOpenStorePages() {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        // the promoted app of this screen is this app, which is installed
        assertEquals(View.GONE, splash.findViewById(R.id.myappadframe).getVisibility());
        // button1 opens this app's own market page.
        splash.findViewById(R.id.button1).performClick();
        assertEquals("market://details?id=com.daltavia.musiceditor", shadowOf(splash).getNextStartedActivity().getDataString());
        // Called directly with a null View; the started store page's data ends in songcutterpro.
        splash.gotopro(null);
        assertTrue(shadowOf(splash).getNextStartedActivity().getDataString().endsWith("songcutterpro"));

        HomeScreenAudio audio = Robolectric.buildActivity(HomeScreenAudio.class).setup().get();
        // HomeScreenAudio promotes another app, which is not installed here, so its frame shows.
        assertEquals(View.VISIBLE, audio.findViewById(R.id.myadframe).getVisibility());
        audio.findViewById(R.id.button3).performClick();
        assertEquals("market://details?id=universaldream.filterart.instastudio.photoeditorpro",
                shadowOf(audio).getNextStartedActivity().getDataString());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        Splashscreen splash = startWhenFetched();
        splash.onBackPressed();
        // With a network present, back starts AdScreen instead of finishing.
        Intent adScreen = shadowOf(splash).getNextStartedActivity();
        assertEquals(AdScreen.class.getName(), adScreen.getComponent().getClassName());
        AdScreen exit = Robolectric.buildActivity(AdScreen.class, adScreen).setup().get();
        // The exit screen's grid shows three ads from the feed.
        assertEquals(3, ((RecyclerView) exit.findViewById(R.id.recyler_grid_ads)).getAdapter().getItemCount());
        exit.findViewById(R.id.no).performClick();
        // Idled so that work posted by the click runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // "No" closes only the exit screen.
        assertTrue(exit.isFinishing());
        assertFalse(splash.isFinishing());

        exit = Robolectric.buildActivity(AdScreen.class, adScreen).setup().get();
        exit.findViewById(R.id.yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // "Yes" also finishes the splash screen, even though the two were built separately.
        assertTrue(splash.isFinishing());

        // With no active network, back starts nothing and shows a plain confirm dialog instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Splashscreen offline = Robolectric.buildActivity(Splashscreen.class).setup().get();
        offline.onBackPressed();
        assertEquals(null, shadowOf(offline).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.sure_exit), shadowOf(dialog).getMessage().toString());
    }
}
