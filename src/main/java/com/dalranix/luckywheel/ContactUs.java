package com.dalranix.luckywheel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.money.wheel.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactUs extends AppCompatActivity implements View.OnClickListener {

    private EditText nameField, emailField, phoneField, messageField;

    private Button submitButton;

    private String nameText;
    private String emailText;
    private String phoneText;
    private String messageText;
    private Intent emailIntent;
    private String supportEmail = "contact@mail.example";

    private InterstitialAd interstitialAd;

    private boolean isValidEmail(String enteredEmail) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(enteredEmail);
        return matcher.matches();
    }

    private Boolean validateForm() {
        // Validate all the fields
        nameText = nameField.getText().toString();
        emailText = emailField.getText().toString();
        phoneText = phoneField.getText().toString();
        messageText = messageField.getText().toString();

        if (nameText.equalsIgnoreCase("")) {
            Toast.makeText(getApplicationContext(), "Please enter name", Toast.LENGTH_SHORT).show();
            return false;
        } else if (emailText.equalsIgnoreCase("")) {
            Toast.makeText(getApplicationContext(), "Please enter emailid", Toast.LENGTH_SHORT).show();
            return false;
        } else if (phoneText.equalsIgnoreCase("")) {
            Toast.makeText(getApplicationContext(), "Please enter phone_no", Toast.LENGTH_SHORT).show();
            return false;
        } else if (messageText.equalsIgnoreCase("")) {
            Toast.makeText(getApplicationContext(), "Please enter message", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!isValidEmail(emailText)) {
            Toast.makeText(getApplicationContext(), "Please enter valid emailid", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void showIncompleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("Please ensure all Questions are answered")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }


    public void sendFeedbackEmail(final String nameText, final String emailText, final String phoneText, final String messageText) {
        ContactUs.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{supportEmail});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Suggestion");
                    emailIntent.putExtra(Intent.EXTRA_TEXT,
                            Html.fromHtml(
                                    "<p>" + MainActivity.deviceIdValue + "<p>" +
                                            " -----------Edit below this line--------------\n" +
                                            "<p><b>Name : " + nameText + " </b> </p>" + "" +
                                            "<p><b>Email : " + emailText + " </b></p>" +
                                            "<p><b>Phone No : " + phoneText + " </b></p>" +
                                            "<p><b>Message : " + messageText + " </b></p>")
                    );

                    if (emailIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(emailIntent);
                    }

                } catch (Exception e) {
                    Toast.makeText(ContactUs.this, "Something went wrong !", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                if (validateForm()) {
                    sendFeedbackEmail(nameText, emailText, phoneText, messageText);
                } else {
                    showIncompleteDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us);

        try {
            // Retrieve the toolbar from resources
            Toolbar mToolbar = findViewById(R.id.toolbar);
            // Set the support actionbar to the toolbar. Now we have a working toolbar
            setSupportActionBar(mToolbar);

            // Enable the Up button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            // Handle clicks on the up button
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Initialize all the EditText fields
        nameField = findViewById(R.id.edt_name);
        emailField = findViewById(R.id.edt_email);
        phoneField = findViewById(R.id.edt_phone);
        messageField = findViewById(R.id.edt_msg);

        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        interstitialAd = new InterstitialAd(this);

        // insert the Ad Unit ID
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        // Interstitial Ad Code

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void a() {
                interstitialAd.b();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
        if (interstitialAd.a()) {
            interstitialAd.b();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }


    } // End of onCreate


}
