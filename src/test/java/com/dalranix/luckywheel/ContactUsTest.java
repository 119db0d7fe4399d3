/*
 * Checks the Contact Us form's validation and the email it composes, under Robolectric. submit
 * fills the fields in FIELDS order and presses Submit. Results are read from the latest toast and
 * alert dialog, and from the next activity started.
 */
package com.dalranix.luckywheel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageButton;

import com.money.wheel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

    /**
     * Order matters: submit writes answers[i] into FIELDS[i], so passing fewer answers leaves the
     * later fields as they were.
     */
    private static final int[] FIELDS = {R.id.edt_name, R.id.edt_email, R.id.edt_phone, R.id.edt_msg};

    private ContactUs contactUs;

    /** Opens Contact Us from the main screen's menu, on a phone whose score the app has loaded, with a mail app. */
    @Before
    public void openFromTheMenu() throws Exception {
        // JUnit runs a @Before only in its own class, so this call is what rebuilds the database
        // from its starting data and runs AsyncTasks inline here too.
        new MainActivityTest().freshDatabase();
        MainActivityTest.setValue("scores/phone-contact/scoreVal", "40");
        MainActivity main = MainActivityTest.start("phone-contact").get();
        shadowOf(main).clickMenuItem(R.id.contact);
        // ContactUs is built from the intent the menu click started. The started-activity queue is
        // then cleared, so the tests see only what the form starts.
        contactUs = Robolectric.buildActivity(ContactUs.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(contactUs).clearNextStartedActivities();

        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "com.example.mail";
        mailApp.activityInfo.name = "Compose";
        // The registered intent matches the SENDTO mailto: intent the valid form is expected to
        // start, so looking up an app for it finds one.
        shadowOf(contactUs.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
    }

    private void submit(String... answers) {
        for (int i = 0; i < answers.length; i++) {
            ((EditText) contactUs.findViewById(FIELDS[i])).setText(answers[i]);
        }
        contactUs.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void eachEmptyFieldGivesItsToastAndTheDialog() {
        String[] toasts = {"Please enter name", "Please enter emailid", "Please enter phone_no", "Please enter message"};
        String[] answers = {"Ann", "ann@mail.example", "5550100", "Nice wheel"};
        // Round i fills only the first i fields, so field i is the first empty one. At i = 2, name
        // and email are set and the phone toast is expected.
        for (int i = 0; i < toasts.length; i++) {
            submit(java.util.Arrays.copyOf(answers, i));
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertEquals("Please ensure all Questions are answered",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
        assertNull(shadowOf(contactUs).getNextStartedActivity());
    }

    @Test
    public void aValidFormComposesTheEmailToSupport() {
        submit("Ann", "ann@mail.example", "5550100", "Nice wheel");

        Intent email = shadowOf(contactUs).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:", email.getDataString());
        assertArrayEquals(new String[]{"contact@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Suggestion", email.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        // The body must hold the device id and each labelled answer; their order and any other
        // text are not checked.
        for (String part : new String[]{"phone-contact", "Name : Ann", "Email : ann@mail.example",
                "Phone No : 5550100", "Message : Nice wheel"}) {
            assertTrue(body, body.contains(part));
        }
    }

    @Test
    public void anInvalidEmailComposesNothing() {
        // Every field is filled, and the email has a dot where the valid one has @. The toast must
        // therefore come from the email format check, not from an empty field.
        submit("Ann", "ann.mail.example", "5550100", "Nice wheel");

        assertEquals("Please enter valid emailid", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(contactUs).getNextStartedActivity());
    }

    @Test
    public void theUpButtonClosesTheScreen() {
        Toolbar toolbar = contactUs.findViewById(R.id.toolbar);
        // The toolbar's navigation button is an ImageButton child; clicking it must finish the
        // activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(contactUs.isFinishing());
    }
}
