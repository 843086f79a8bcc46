/*
 * Shows the subscription offer screen: a looping video on a SurfaceView, a bouncing start button,
 * a close icon revealed after 3.5 seconds, and a price label built from values SplashActivity
 * stored in the "sub_price" preferences. Starting the trial opens a Play Billing connection, looks
 * up the one subscription product and launches its purchase flow, and the activity itself receives
 * the result in onPurchasesUpdated. A completed purchase is stored as true under the product id in
 * the "sub" preferences before moving to MainActivity. Closing or cancelling also leads to
 * MainActivity.
 */
package com.taltavex.pixelmonmods;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.taltavex.pixelmonmods.utility.MyBounceInterpolator;
import com.startapp.sdk.adsbase.StartAppAd;

import java.util.ArrayList;
import java.util.List;

public class StartTrialActivity extends AppCompatActivity implements SurfaceHolder.Callback, PurchasesUpdatedListener {
    SurfaceView videoSurface;
    MediaPlayer mediaPlayer;
    SurfaceHolder videoHolder;
    BillingClient billingClient;
    /**
     * Must match the product id SplashActivity uses, since both use it as the key in the "sub"
     * preferences file.
     */
    String Sku = "premium_pixelmon";
    /**
     * Shown when the billing connection starts and dismissed only in the product details callback.
     */
    ProgressDialog dialog;
    StartAppAd startAppAd;
    TextView txt_price;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_trial);
        getSupportActionBar().hide();
        setTextViewPrice();
        setTermsOfUSeClick();
        setPrivacyPolicyClick();
        videoSurface = findViewById(R.id.video_player);
        videoHolder = videoSurface.getHolder();
        videoHolder.addCallback(this);
        Button buttonBounce = findViewById(R.id.btn_start_trial);
        Animation jumpAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // Passed to MyBounceInterpolator, which replaces the interpolator of the loaded bounce
        // animation.
        double amplitude = 0.2;
        double frequency = 20;

        MyBounceInterpolator interpolator =
                new MyBounceInterpolator(amplitude, frequency);
        jumpAnim.setInterpolator(interpolator);
        buttonBounce.startAnimation(jumpAnim);
        ImageView img_close = findViewById(R.id.close_icon);

        // Posts to the thread running onCreate, so the close icon becomes visible 3500 ms after
        // the screen is created.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                img_close.setVisibility(View.VISIBLE);
            }
        }, 3500);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // A new player is created each time the surface is created and released in
        // surfaceDestroyed, so a recreated surface restarts the video from the beginning.
        mediaPlayer = MediaPlayer.create(this, R.raw.video_app);
        mediaPlayer.setDisplay(videoHolder);
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        mediaPlayer.release();
    }

    public void closeClick(View view){
        // Starts MainActivity without finishing this activity.
        startActivity(new Intent(this, MainActivity.class));
    }

    public void startTrialClick(View view){
        setSubscription();
    }

    //**[ setSubscription() Set the subscription parameters to the billingClient variable and initiate the connection ]
    private void setSubscription(){
        // Indeterminate progress dialog that stays up until product details arrive in setSKU.
        dialog = ProgressDialog.show(this, "", "Please wait...", true);
        billingClient = BillingClient.newBuilder(this)
                .setListener(this::onPurchasesUpdated)
                .enablePendingPurchases()
                .build();
        // Setup results other than OK do nothing; a dropped connection retries with this same
        // listener.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    setSKU();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                billingClient.startConnection(this);
            }
        });
    }

    /**
     * The purchase result arrives later in onPurchasesUpdated; a failed launch of the billing flow
     * only shows a toast.
     */
    private void setSKU(){
        if (billingClient.isReady()){
            List<String> items = new ArrayList<>();
            items.add(Sku);
            SkuDetailsParams.Builder skuDetailsParam = SkuDetailsParams.newBuilder();
            skuDetailsParam.setSkusList(items).setType(BillingClient.SkuType.SUBS);
            billingClient.querySkuDetailsAsync(skuDetailsParam.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    dialog.dismiss();
                    BillingFlowParams billingParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetailsList.get(0))
                            .build();
                    BillingResult result = billingClient.launchBillingFlow(StartTrialActivity.this, billingParams);
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK){
                        Toast.makeText(StartTrialActivity.this, "Error on product id operation.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * OK with a list passes each purchase to handlePurchase, a cancelled flow goes to
     * MainActivity, an already owned item does nothing, and any other code shows an error toast.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null){
            for (Purchase p : list){
                handlePurchase(p);
            }
        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            startActivity(new Intent(this, MainActivity.class));
        }
        else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){

        }
        else {
            Toast.makeText(this, "Error on the purchase operation.", Toast.LENGTH_LONG).show();
        }
    }

    //**[ handlePurchase() Handle purchase results ]
    private void handlePurchase(Purchase purchase){
        // Only a completed purchase of this Sku counts; a pending purchase is skipped and the
        // screen stays open.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getSkus().get(0).equals(Sku)){
            //Check subscription & update in shared preferences
            setSubInPref("sub", Sku, true);
            Toast.makeText(this, "Purchase done. you are now a premium member.", Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    //**[ setSubInPref() Save the subscription result in shared preferences ]
    private void setSubInPref(String prefName, String Key, Boolean value){
        // Writes to the same file and key that SplashActivity uses, replacing whatever it stored
        // with this value.
        SharedPreferences.Editor editor = getSharedPreferences(prefName, MODE_PRIVATE).edit();
        editor.putBoolean(Key, value);
        editor.commit();
    }

    public void policyPrivacyClick(View view){

    }

    //**[ setTextViewPrice() Set the price to TextView ]
    void setTextViewPrice(){
        txt_price = findViewById(R.id.txt_price);
        // If SplashActivity has not stored the values, the price prints as "null" and the period
        // as empty, giving "null/"; with a stored price and "P1M" the label is that price followed
        // by "/MONTH".
        txt_price.setText(getSubPriceFromPref("sub_price","price")+"/"+getPeriod(getSubPriceFromPref("sub_price","periode")));
    }

    //**[ getSubPriceFromPref() Get a value saved in shared preferences ]
    private String getSubPriceFromPref(String prefName, String Key){
        SharedPreferences status = this.getSharedPreferences(prefName, MODE_PRIVATE);
        // Returns null when the key is absent.
        return status.getString(Key, null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    //**[ setTermsOfUSeClick() Go to terms of use link ]
    void setTermsOfUSeClick(){
        TextView texTermsOfUse = findViewById(R.id.link_terms_of_use);
        texTermsOfUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-site.example/terms-and-conditions.html"));
                startActivity(intent);
            }
        });
    }

    //**[ setPrivacyPolicyClick() Go to privacy policy link ]
    void setPrivacyPolicyClick(){
        TextView texPrivacyPolicy = findViewById(R.id.link_privacy_policy);
        texPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-site.example/PrivacyPolicy.html"));
                startActivity(intent);
            }
        });
    }

    //**[ getPeriod() Convert the subscription period code to a readable label ]
    String getPeriod(String po){
        // Starts empty, so null and any code not listed, e.g. "P2W", give an empty label.
        String period = "";
        if (po == null)
            return period;
        switch(po){
            case "P6M":
                period = "SIX MONTHS";
                break;
            case "P3M":
                period = "THREE MONTHS";
                break;
            case "P1M":
                period = "MONTH";
                break;
            case "P1W":
                period = "WEEK";
                break;
            case "P1Y":
                period = "YEAR";
                break;
        }
        return period;
    }

    void showCloseButton(){

    }


}
