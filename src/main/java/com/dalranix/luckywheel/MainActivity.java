package com.dalranix.luckywheel;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalranix.luckywheel.promo.PromoteAppTask;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.money.wheel.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rubikstudio.library.LuckyWheelView;
import rubikstudio.library.model.LuckyItem;

public class MainActivity extends AppCompatActivity {

    List<LuckyItem> prizes = new ArrayList<>();

    TelephonyManager telephonyManager;
    private int selectedIndex;
    private DatabaseReference database;
    String deviceId;
    ScoreData scoreData;
    Boolean scoreFound = false;
    Boolean adEnabled = false;
    Boolean firstSpinRecorded = false;
    private String errorMessage = "";
    public static String deviceIdValue;
    private int permissionRequestCode = 2;

    private Boolean earnMoreEnabled = false;

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    private LuckyWheelView luckyWheelView = null;

    private TextView scoreView;
    private boolean pendingRefresh = false;

    private InterstitialAd interstitialAd;

    String adKeyValue;

    String userKey;

    int totalScore;

    private void recordScore(int index) {
        try {
            if (index >= 1)
                index = index - 1;

            int value = (Integer.parseInt(prizes.get(index).topText)) / 10;

            String scoreVal = Integer.toString(value);

            //  Storing the latest score value
            prefsEditor = prefs.edit();
            prefsEditor.putString("scoreValue", scoreVal);
            prefsEditor.commit();

            String existingScore = prefs.getString("databasescoreval", "");

            if (!existingScore.equalsIgnoreCase("")) {
                totalScore = Integer.parseInt(existingScore) + Integer.parseInt(scoreVal);
            }

            // Update the existing record if one was found, otherwise create it
            if (scoreFound) {
                updateScore("" + (totalScore));
            } else {
                saveScore(scoreVal);
            }


            // for getting info from Firebase to check Admob flag is enabled or not
            database = FirebaseDatabase.a().a("admob");
            database.a(new ValueEventListener() {


                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Log.e("Count ", "" + dataSnapshot.b());
                    adKeyValue = dataSnapshot.a().toString();


                    System.out.println("==== admobkeyval :  " + adKeyValue);
                    if (adKeyValue.equalsIgnoreCase("1")) {
                        adEnabled = true;

                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.e("The read failed: ", databaseError.b());
                }
            });

            firstSpinRecorded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private int randomPrizeIndex() {
        return new Random().nextInt(prizes.size());
    }


    private int randomRound() {
        return new Random().nextInt(10) + 15;
    }


    private void requestPhonePermission() {
        Log.i("ddd", "permission has NOT been granted. Requesting permission.");
        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, permissionRequestCode);

    }

    private Boolean fetchEarnMoreFlag() {
        // for getting info from Firebase database.

        database = FirebaseDatabase.a().a("earnmore");
        database.a(new ValueEventListener() {


            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.e("Count ", "" + dataSnapshot.b());
                adKeyValue = dataSnapshot.a().toString();
                if (adKeyValue.equals("1")) {
                    earnMoreEnabled = true;
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("The read failed: ", databaseError.b());
            }
        });

        return earnMoreEnabled;
    }

    public void saveScore(String scoreVal) {
        try {
            database = FirebaseDatabase.a().a("scores");
            String deviceId = getPhoneDeviceId();
            this.deviceId = database.a(deviceId).b();
            // store a record to firebase if device Id is available
            if (!deviceId.equalsIgnoreCase("")) {
                scoreData = new ScoreData(scoreVal);

                database.a(this.deviceId).a(scoreData);

                loadScores();
            } else if (!errorMessage.equalsIgnoreCase("")) {
                Toast.makeText(getApplicationContext(), "" + errorMessage, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateScore(String updateVal) {
        try {
            System.out.println("==== updateval :" + updateVal);
            database = FirebaseDatabase.a().a("scores/");
            database.a(getPhoneDeviceId()).a("scoreVal").a((Object) updateVal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadScores() {

        try {
            // for getting info from Firebase to load scores
            database = FirebaseDatabase.a().a("scores");
            database.a(new ValueEventListener() {

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        Log.e("Count ", "" + dataSnapshot.b());
                        for (DataSnapshot postSnapshot : dataSnapshot.e()) {
                            userKey = postSnapshot.d();
                            if (userKey.equals(getPhoneDeviceId())) {
                                scoreFound = true;
                                String scoreVal = postSnapshot.a("scoreVal").a().toString();

                                prefsEditor = prefs.edit();
                                prefsEditor.putString("databasescoreval", scoreVal);
                                prefsEditor.commit();

                                Log.e("Get Data", scoreVal);
                                scoreView.setText(scoreVal);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.e("The read failed: ", databaseError.b());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initPrizes() {
        try {
            luckyWheelView = findViewById(R.id.luckyWheel);

            LuckyItem prize1 = new LuckyItem();
            prize1.topText = "100";
            prize1.icon = R.drawable.test1;
            prize1.color = 0xFFFFF3E0;
            prizes.add(prize1);

            LuckyItem prize2 = new LuckyItem();
            prize2.topText = "200";
            prize2.icon = R.drawable.test2;
            prize2.color = 0xFFFFE0B2;
            prizes.add(prize2);

            LuckyItem prize3 = new LuckyItem();
            prize3.topText = "300";
            prize3.icon = R.drawable.test3;
            prize3.color = 0xFFFFCC80;
            prizes.add(prize3);

            LuckyItem prize4 = new LuckyItem();
            prize4.topText = "400";
            prize4.icon = R.drawable.test4;
            prize4.color = 0xFFFFF3E0;
            prizes.add(prize4);

            LuckyItem prize5 = new LuckyItem();
            prize5.topText = "500";
            prize5.icon = R.drawable.test5;
            prize5.color = 0xFFFFE0B2;
            prizes.add(prize5);

            LuckyItem prize6 = new LuckyItem();
            prize6.topText = "600";
            prize6.icon = R.drawable.test6;
            prize6.color = 0xFFFFCC80;
            prizes.add(prize6);

            LuckyItem prize7 = new LuckyItem();
            prize7.topText = "700";
            prize7.icon = R.drawable.test7;
            prize7.color = 0xFFFFF3E0;
            prizes.add(prize7);

            LuckyItem prize8 = new LuckyItem();
            prize8.topText = "800";
            prize8.icon = R.drawable.test8;
            prize8.color = 0xFFFFE0B2;
            prizes.add(prize8);

            LuckyItem prize9 = new LuckyItem();
            prize9.topText = "900";
            prize9.icon = R.drawable.test9;
            prize9.color = 0xFFFFCC80;
            prizes.add(prize9);

            LuckyItem prize10 = new LuckyItem();
            prize10.topText = "1000";
            prize10.icon = R.drawable.test10;
            prize10.color = 0xFFFFE0B2;
            prizes.add(prize10);

            LuckyItem prize11 = new LuckyItem();
            prize11.topText = "2000";
            prize11.icon = R.drawable.test10;
            prize11.color = 0xFFFFE0B2;
            prizes.add(prize11);

            LuckyItem prize12 = new LuckyItem();
            prize12.topText = "3000";
            prize12.icon = R.drawable.test10;
            prize12.color = 0xFFFFE0B2;
            prizes.add(prize12);

            luckyWheelView.setData(prizes);
            luckyWheelView.setRound(randomRound());

            scoreView = findViewById(R.id.txt_view_score);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setupWheelListener() {
        try {

            luckyWheelView.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {

                @Override
                public void LuckyRoundItemSelected(int index) {
                    selectedIndex = index;

                    try {

                        if (!firstSpinRecorded) {
                            recordScore(index);
                        } else {
                            if (adEnabled) {
                                interstitialAd.loadAd(new AdRequest.Builder().build());

                                if (interstitialAd.a()) {
                                    interstitialAd.b();
                                } else {
                                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                                }

                                earnMoreEnabled = fetchEarnMoreFlag();


                                interstitialAd.setAdListener(new AdListener() {

                                    @Override
                                    public void a() {
                                        Log.d("TAG", "onAdLoaded");
                                        interstitialAd.b();
                                    }

                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        Log.d("TAG", "onAdFailedToLoad");

                                    }

                                    @Override
                                    public void b() {
                                        System.out.println("onAdOpened");
                                    }

                                    @Override
                                    public void c() {

                                        if (earnMoreEnabled) {
                                            earnMoreEnabled = false;
                                            interstitialAd.loadAd(new AdRequest.Builder().build());

                                            if (interstitialAd.a()) {
                                                interstitialAd.b();
                                            }
                                        }
                                        Log.d("TAG", "onAdClosed");
                                    }

                                    @Override
                                    public void d() {
                                        Log.d("TAG", "onAdLeftApplication");
                                        recordScore(selectedIndex);

                                        // Used to refresh scores on resume
                                        pendingRefresh = true;

                                        Toast.makeText(getApplicationContext(), "Add is clicked Now Add Score", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setupAds() {

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        interstitialAd = new InterstitialAd(this);
        // insert the Ad Unit ID
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        AdView mAdView;
        try {
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getPhoneDeviceId() {
        String deviceId = "";
        // Fetching DeviceID or IMEI Number
        // getDeviceId() function Returns the unique device ID.
        // for example,the IMEI for GSM and the MEID or ESN for CDMA phones.
        try {
            telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
            deviceIdValue = deviceId;
            System.out.println("==== deviceId : " + deviceId);
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
        }

        return deviceId;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //  Creating shared preference for storing scores
        prefs = getSharedPreferences("mypref", Context.MODE_PRIVATE);

        try {
            Toolbar myToolbar = findViewById(R.id.toolbar);
            setSupportActionBar(myToolbar);

            // Configure the support action bar
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setupAds();
        initPrizes();
        findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = randomPrizeIndex();
                luckyWheelView.b(index);
            }
        });

        // Wheel Listener to capture events after the wheel stops
        setupWheelListener();

        //  Loading scores from firebase.
        loadScores();

        if (Build.VERSION.SDK_INT >= 23) {
            requestPhonePermission();
        }

        // Download the promotion, which starts MyService
        new PromoteAppTask(this).execute((Object[]) new String[]{getString(R.string.promote_url)});
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_item, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.contact:
                Intent contactIntent = new Intent(this, ContactUs.class);
                this.startActivity(contactIntent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("LOG_PERMISSION", "Permission callback called-------");
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "allowed", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Need to Allow Permission", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (pendingRefresh) {
            loadScores();
            pendingRefresh = false;
        }
    }
}
