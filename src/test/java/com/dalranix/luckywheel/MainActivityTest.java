/*
 * Robolectric tests of MainActivity against the in-memory database. The helpers write and read
 * paths in it, start the activity on a chosen device id, and call the wheel's b with an index
 * while advancing the main looper. Scores live as strings at scores/<device id>/scoreVal. The
 * tests compare those values with the shown score, the interstitial listener and the permission
 * handling. ContactUsTest and PromotionTest reuse freshDatabase, start and setValue, so they begin
 * from the same state.
 */
package com.dalranix.luckywheel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.money.wheel.R;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import rubikstudio.library.LuckyWheelView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Each test starts from the database's starting data, and runs the app's AsyncTasks at once. */
    @Before
    public void freshDatabase() throws Exception {
        // Nulling the database's private singleton makes the next FirebaseDatabase.a() build a new
        // tree from its starting data, so earlier tests' writes are gone.
        Field instance = FirebaseDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The background part of each task then runs on the calling thread; whatever it posts back
        // still waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * getDeclaredField searches only owner's own class, so a field declared in a superclass is not
     * found and throws NoSuchFieldException.
     */
    private static Object fieldOf(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * A String value is stored as a leaf, and listeners at, above or below path hear it before
     * this returns.
     */
    static void setValue(String path, Object value) {
        FirebaseDatabase.a().a(path).a(value);
    }

    /**
     * The database calls a new listener before registration returns, so value[0] is already
     * filled, or null where nothing is stored. The listener stays registered afterwards.
     */
    static Object valueAt(String path) {
        Object[] value = new Object[1];
        FirebaseDatabase.a().a(path).a(new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.a();
            }

            public void onCancelled(DatabaseError databaseError) {
            }
        });
        return value[0];
    }

    /** Starts the app on a phone with that device id. */
    static ActivityController<MainActivity> start(String deviceId) {
        Context app = RuntimeEnvironment.getApplication();
        // Set before setup, because the device id selects which scores record the activity loads.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Ten seconds on the main looper let the work that follows the b call run before the test goes
     * on.
     */
    private static MainActivity spin(MainActivity activity, int index) {
        ((LuckyWheelView) activity.findViewById(R.id.luckyWheel)).b(index);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        return activity;
    }

    private static String score(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.txt_view_score)).getText().toString();
    }

    private static AdListener adListener(MainActivity activity) throws Exception {
        // The listener is read from InterstitialAd's private field, which has no getter; null
        // means the activity never set one.
        return (AdListener) fieldOf(fieldOf(activity, "interstitialAd"), "adListener");
    }

    @Test
    public void startShowsTheWheelPlayAndBannerAndAsksForThePhoneState() {
        MainActivity activity = start("phone-start").get();

        assertEquals("Lucky Wheel", activity.getSupportActionBar().getTitle());
        // Twelve prizes, which matches the 30-degree slices assumed below.
        assertEquals(12, activity.prizes.size());
        assertEquals("Play", ((TextView) activity.findViewById(R.id.play)).getText());
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The promotion download started with the app, and it starts MyService.
        assertEquals(MyService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void startShowsThePhonesStoredScore() {
        // A second phone's record shows that the score is picked by device id.
        setValue("scores/phone-120/scoreVal", "120");
        setValue("scores/other-phone/scoreVal", "999");

        assertEquals("120", score(start("phone-120").get()));
    }

    @Test
    public void playSpinsToARandomPrizeAndTheFirstSpinCreatesTheRecord() {
        MainActivity activity = start("phone-new").get();
        activity.findViewById(R.id.play).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));

        // The prize under the pointer at the top: slices go clockwise from it, 30 degrees each.
        float rotation = activity.findViewById(R.id.luckyWheel).getRotation();
        // For example, a rotation of 1000 gives 1000 % 360 = 280, then 360 - 280 = 80, and 80 / 30
        // = 2, so slice 2. A multiple of 360 gives (360 - 0) % 360 = 0, so slice 0.
        int shown = (int) (((360 - rotation % 360) % 360) / 30);
        // The stored score is the prize's top text divided by ten, truncated, and written as a
        // string: a top text of 250 gives "25".
        String expected = Integer.toString(Integer.parseInt(activity.prizes.get(shown).topText) / 10);
        assertEquals(expected, valueAt("scores/phone-new/scoreVal"));
        assertEquals(expected, score(activity));
        assertTrue(activity.adEnabled);
    }

    @Test
    public void theFirstSpinOnAKnownPhoneAddsThatPrizeToItsTotal() {
        setValue("scores/phone-a/scoreVal", "120");
        setValue("scores/phone-b/scoreVal", "120");

        // From 120, index 0 reaches 130 and index 5 reaches 180, so the amount added depends on
        // the index passed.
        spin(start("phone-a").get(), 0);
        MainActivity later = spin(start("phone-b").get(), 5);

        assertEquals("130", valueAt("scores/phone-a/scoreVal"));
        assertEquals("180", valueAt("scores/phone-b/scoreVal"));
        assertEquals("180", score(later));
    }

    @Test
    public void clickingTheAdOfALaterSpinAddsThePrize() throws Exception {
        ActivityController<MainActivity> controller = start("phone-ad");
        // The expected 30 counts both spins; index 0 alone gives 10, as the test above shows.
        MainActivity activity = spin(spin(controller.get(), 0), 1);

        adListener(activity).d();
        assertEquals("30", valueAt("scores/phone-ad/scoreVal"));
        assertEquals("Add is clicked Now Add Score", ShadowToast.getTextOfLatestToast());
        // After a pause and resume, the screen must show the same 30 as the database.
        controller.pause().resume();
        assertEquals("30", score(activity));
    }

    @Test
    public void withAdsOffALaterSpinAddsNothing() throws Exception {
        // admob is written as "0" before start. No interstitial listener is then set, and the
        // second spin leaves the total at the first spin's 10.
        setValue("admob", "0");
        MainActivity activity = spin(spin(start("phone-no-ad").get(), 0), 1);

        assertNull(adListener(activity));
        assertEquals("10", valueAt("scores/phone-no-ad/scoreVal"));
    }

    @Test
    public void thePermissionAnswerIsToldAndARefusalClosesTheScreen() {
        MainActivity activity = start("phone-permission").get();
        String[] asked = {Manifest.permission.READ_PHONE_STATE};

        // The answers are fed in directly with request code 2. A grant only toasts, while a
        // refusal also finishes the activity.
        activity.onRequestPermissionsResult(2, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("allowed", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.onRequestPermissionsResult(2, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Need to Allow Permission", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theMenuOpensContactUsAndBackClosesTheScreen() {
        MainActivity activity = start("phone-menu").get();

        // clickMenuItem returns whether the activity handled the item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.contact));
        assertEquals(ContactUs.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
