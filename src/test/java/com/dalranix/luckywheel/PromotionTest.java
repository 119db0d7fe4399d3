/*
 * Tests the promotion path from download to notification. download serves a fixed status and body
 * from a local HttpServer and runs PromoteAppTask against the started app, then idles the main
 * looper. The outcome is read from the task's static promoteApp, the promote_app preference, the
 * next started service and the next scheduled alarm. MyService is then driven directly with a
 * stored preference to check what it posts.
 */
package com.dalranix.luckywheel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalranix.luckywheel.promo.PromoteAppTask;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

    /**
     * The body keeps its quotes when stored; promoteApp and MyService both give the link without
     * them.
     */
    private static final String PROMOTION = "\"https://example.org/app\"";

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private HttpServer server;
    private MainActivity activity;

    @Before
    public void startTheApp() throws Exception {
        new MainActivityTest().freshDatabase();
        activity = MainActivityTest.start("phone-promo").get();
        // MainActivity already starts MyService at launch, so that start is cleared. Each test
        // then sees only the start its own download causes.
        shadowOf(app).clearStartedServices();
    }

    /**
     * Frees the port between tests; a test that never downloaded has no server.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Runs PromoteAppTask, as MainActivity does, against a server on this machine that gives status and body. */
    private void download(int status, String body) throws Exception {
        // Port 0 lets the system choose a free port; the chosen one is read back from the server's
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/promote.txt", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The exact body size is passed as the length, so a 404 still sends its body.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/promote.txt";
        // The cast makes the String array itself the varargs array, so the task gets the URL as
        // its first parameter rather than an array wrapped in one.
        new PromoteAppTask(activity).execute((Object[]) new String[]{url});
        // Runs what the task posted back to the main thread; its background part already ran
        // inline through the executor that freshDatabase set.
        shadowOf(getMainLooper()).idle();
    }

    private void assertMyServiceStartedAndRepeatsEveryTwelveHours() {
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // 43200000 ms = 12 hours × 3600 s × 1000 ms.
        assertEquals(43200000L, alarm.interval);
        // The alarm's PendingIntent targets MyService, so each repeat runs it again.
        assertEquals(MyService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aDownloadedPromotionIsKeptAndMyServiceStartedAndScheduled() throws Exception {
        download(200, PROMOTION);

        assertEquals("https://example.org/app", PromoteAppTask.promoteApp);
        assertEquals(PROMOTION, prefs.getString("promote_app", null));
        assertMyServiceStartedAndRepeatsEveryTwelveHours();
    }

    @Test
    public void aFailedDownloadClearsThePromotionAndStillStartsMyService() throws Exception {
        // A promotion is stored first, so the test shows that the failure removes it rather than
        // simply never writing one.
        prefs.edit().putString("promote_app", PROMOTION).commit();
        download(404, "not found");

        // After a failure, promoteApp is empty and the key is gone, which MyService reads as
        // nothing to show.
        assertEquals("", PromoteAppTask.promoteApp);
        assertFalse(prefs.contains("promote_app"));
        assertMyServiceStartedAndRepeatsEveryTwelveHours();
    }

    @Test
    public void myServiceShowsTheStoredPromotionThenStops() {
        prefs.edit().putString("promote_app", PROMOTION).commit();
        // Driven directly, with no alarm involved; startId 1 is the id that onStartCommand passes
        // to stopSelf.
        MyService service = Robolectric.buildService(MyService.class).create().startCommand(0, 1).get();

        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Lucky Wheel", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("https://example.org/app", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A tap must view the unquoted link.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://example.org/app", tap.getDataString());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void myServiceWithNoPromotionPostsNothing() {
        // With the key removed, MyService reads the empty default and posts nothing.
        prefs.edit().remove("promote_app").commit();
        Robolectric.buildService(MyService.class).create().startCommand(0, 1);

        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }
}
