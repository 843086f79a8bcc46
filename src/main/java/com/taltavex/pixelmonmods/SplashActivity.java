/*
 * Runs the launch sequence: onCreate starts a Play Billing connection in the background, then asks
 * Play for an app update, and callJSON fetches a remote JSON config into GlobalVariable only when
 * no immediate update is taken. Every outcome of that request moves on to the consent step, which
 * may show a dialog before storingConsent sets the consent status and passes either to
 * AppOpenManagerActivity or straight to the next screen. The billing callbacks set sub_results and
 * write the subscription state, price and period into shared preferences. nextAcivity reads
 * sub_results together with the remote Subscription flag to pick that screen.
 */
package com.taltavex.pixelmonmods;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.taltavex.pixelmonmods.utility.AppOpenManagerActivity;
import com.taltavex.pixelmonmods.utility.EncHelper;
import com.taltavex.pixelmonmods.utility.GlobalVariable;
import com.taltavex.pixelmonmods.utility.ModModel;
import com.taltavex.pixelmonmods.utility.adMobDialogSelect;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.SecretKey;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    BillingClient billingClient;
    /**
     * Product id of the subscription; also the key under which its owned state is stored in the
     * "sub" preferences file.
     */
    String Sku = "premium_pixelmon";
    /**
     * Set to true only from the purchases query callback in setSKU, so it stays false until
     * billing has connected and that query has returned.
     */
    boolean sub_results = false;
    /**
     * Holds the ad manager created in storingConsent when ads are enabled.
     */
    AppOpenManagerActivity appOpenManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Billing runs asynchronously, and its result reaches nextAcivity only through
        // sub_results, so starting it first gives it the most time before the next screen is
        // chosen.
        getSubscription();
        setContentView(R.layout.activity_splash);
        getSupportActionBar().hide();
        // Starts the update, config and consent chain; callJSON is reached from this check's
        // callbacks or from onActivityResult.
        checkInAppUpdate();
    }

    private void callJSON(){
        try {
            // The key must match the one the constant below was encrypted with; any exception in
            // this block is only logged, and then no consent step or next screen follows.
            SecretKey key = EncHelper.generateKey();
            String html = "XgsKn063rQmoYHJV/3J0U171oaiXKXw78n+I3rOfw1SvTWDlMtwGAazm0FQ2xs1Tl7fvdSe5lQrUVzgoJNRuLA==";
            // The constant is Base64 text; the decoded bytes are the ciphertext that decryptMsg
            // turns into the request address.
            byte[] base64_url = Base64.decode(html, Base64.DEFAULT);
            String url = EncHelper.decryptMsg(base64_url, key);
            // GET with no request body; Volley delivers either onResponse or onErrorResponse on
            // the main thread.
            JsonObjectRequest configRequest = new JsonObjectRequest(JsonObjectRequest.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Each field uses a throwing getter, so the first missing key or
                                // wrong type jumps to the catch; fields assigned before that point
                                // keep their new values and the rest keep their earlier ones.
                                GlobalVariable.Ads = response.getBoolean("Ads");
                                // Ids are read from the first object of each array; any further
                                // entries are ignored.
                                GlobalVariable.app_open_id = response.getJSONArray("AdMob").getJSONObject(0).getString("app_open_id");
                                GlobalVariable.banner_id = response.getJSONArray("AdMob").getJSONObject(0).getString("banner_id");
                                GlobalVariable.interstitiel_id = response.getJSONArray("AdMob").getJSONObject(0).getString("interstitiel_id");
                                GlobalVariable.native_id = response.getJSONArray("AdMob").getJSONObject(0).getString("native_id");
                                GlobalVariable.rewarded_id = response.getJSONArray("AdMob").getJSONObject(0).getString("rewarded_id");
                                GlobalVariable.startapp_id = response.getJSONArray("Startapp").getJSONObject(0).getString("startapp_id");
                                GlobalVariable.startapp_test = response.getJSONArray("Startapp").getJSONObject(0).getBoolean("test");
                                GlobalVariable.ironsource_id = response.getJSONArray("Ironsource").getJSONObject(0).getString("ironsource_id");
                                GlobalVariable.unity_id = response.getJSONArray("Unity_id").getJSONObject(0).getString("unity_id");
                                GlobalVariable.unity_rew = response.getJSONArray("Unity_id").getJSONObject(0).getString("unity_rew");
                                GlobalVariable.unity_int = response.getJSONArray("Unity_id").getJSONObject(0).getString("unity_int");
                                GlobalVariable.Subscription = response.getBoolean("Subscription");
                                // Cleared before refilling so that a repeated response does not
                                // append duplicate mods.
                                GlobalVariable.mods_list.clear();
                                for (int i = 0; i < response.getJSONArray("Mods").length(); i++) {
                                    // The loop index is the model's first argument, so each mod
                                    // keeps its position in the JSON array, e.g. the third entry
                                    // gets 2.
                                    GlobalVariable.mods_list.add(new ModModel(i, response.getJSONArray("Mods").getJSONObject(i).getString("title"), response.getJSONArray("Mods").getJSONObject(i).getString("description"), response.getJSONArray("Mods").getJSONObject(i).getString("image"), response.getJSONArray("Mods").getJSONObject(i).getString("mod_url"), response.getJSONArray("Mods").getJSONObject(i).getString("content_type")));
                                }
                                // Success, a parse exception and a network error all lead here, so
                                // the app continues past the config step once the request
                                // finishes.
                                showConsentDialog();
                            } catch (Exception e) {
                                showConsentDialog();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showConsentDialog();
                }
            });
            // A new request queue is created for this single request.
            Volley.newRequestQueue(this).add(configRequest);
        } catch (Exception e){
            Log.i("callJSON", e.getMessage());
        }
    }

    /**
     * The dialog appears only when the request location is in the EEA or unknown and no choice is
     * saved under "admob_consent"; every path ends in storingConsent, either directly or when the
     * dialog is dismissed.
     */
    private void showConsentDialog(){
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        if (consentInformation.isRequestLocationInEeaOrUnknown()){
            //in the EEA or location unknown
            //check if the choice is already saved in the preferences
            SharedPreferences sharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(this);
            if (!sharedPreferences.contains("admob_consent")){
                adMobDialogSelect dialog = new adMobDialogSelect(this);
                // Outside touches do not close it; storingConsent waits for the dismiss listener
                // set below.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        storingConsent();
                    }
                });
            }
            else {
                storingConsent();
            }
        }
        else {
            storingConsent();
        }
    }

    /**
     * Inside the EEA or unknown, "PERSONALIZED" and "NON_PERSONALIZED" set those statuses, any
     * other saved string leaves the status unchanged, and no saved value gives PERSONALIZED.
     * Outside it, the status is PERSONALIZED.
     */
    private void storingConsent(){
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);

        if (consentInformation.isRequestLocationInEeaOrUnknown()){
            //get the sharedPreference
            SharedPreferences sharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(this);
            if (sharedPreferences.contains("admob_consent")){
                String consent = sharedPreferences.getString("admob_consent", null);
                if (consent.equals("PERSONALIZED")) {
                    consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
                }
                else if (consent.equals("NON_PERSONALIZED")){
                    consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                }
            }
            else {
                consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
            }
        }
        else {
            consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
        }

        // Ads is whatever the config set, or its earlier value if the request failed; with ads on,
        // the next screen class goes to AppOpenManagerActivity and fetchAd is called, otherwise
        // the screen is started here.
        if (GlobalVariable.Ads){
            appOpenManager = new AppOpenManagerActivity(this, nextAcivity());
            appOpenManager.fetchAd();
        } else
            startActivity(new Intent(this, nextAcivity()));
    }

    /**
     * Only Subscription true with sub_results false gives StartTrialActivity; e.g. Subscription
     * true with an owned subscription, or Subscription false, both give MainActivity. sub_results
     * is read at call time, so a purchase query that has not yet returned counts as not
     * subscribed.
     */
    private Class nextAcivity(){
        if (GlobalVariable.Subscription && !sub_results){
            return StartTrialActivity.class;
        }
        else if (GlobalVariable.Subscription && sub_results){
            return MainActivity.class;
        }
        else
            return MainActivity.class;
    }

    private void getSubscription(){
        // Purchase updates are ignored; this client only reads existing subscriptions and product
        // details.
        billingClient = BillingClient.newBuilder(this)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

                    }
                })
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    setSKU();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Reconnects with the same listener, so a later successful setup calls setSKU
                // again.
                billingClient.startConnection(this);
            }
        });
    }

    /**
     * Queries the one subscription product, saves its price and period, and then checks which
     * subscriptions are owned.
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
                    BillingFlowParams billingParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetailsList.get(0))
                            .build();
                    // Stored under "price" and "periode" in "sub_price"; StartTrialActivity reads
                    // these same keys to build its price label.
                    setSubPriceInPref("sub_price","price", skuDetailsList.get(0).getPrice());
                    setSubPriceInPref("sub_price","periode", skuDetailsList.get(0).getSubscriptionPeriod());

                    billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                            // A purchase counts only if it is in PURCHASED state and its first
                            // product id equals Sku; pending purchases leave sub_results false.
                            for(Purchase p: list){
                                if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED && p.getSkus().get(0).equals(Sku))
                                    sub_results = true;
                            }
                            // Written even when false; nothing here resets sub_results, so once
                            // true it stays true for this activity.
                            setSubInPref("sub", Sku, sub_results);
                        }
                    });
                }
            });
        }
    }

    private void setSubInPref(String prefName, String Key, Boolean value){
        // commit writes synchronously, so the value is stored when this method returns.
        SharedPreferences.Editor editor = getSharedPreferences(prefName, MODE_PRIVATE).edit();
        editor.putBoolean(Key, value);
        editor.commit();
    }

    private void setSubPriceInPref(String prefName, String Key, String value){
        SharedPreferences.Editor editor = getSharedPreferences(prefName, MODE_PRIVATE).edit();
        editor.putString(Key, value);
        editor.commit();
    }

    /**
     * An available immediate update starts the full-screen update flow with request code 100; any
     * other outcome, including a failed info request, goes on to callJSON.
     */
    private void checkInAppUpdate(){
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(SplashActivity.this);

        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {

                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, SplashActivity.this, 100);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
            else
                callJSON();
        });
        appUpdateInfoTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                callJSON();
            }
        });
    }

    /**
     * Request code 100 with RESULT_OK does nothing further; a declined or failed update and any
     * other request code continue to callJSON.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 100) {
            if(resultCode != RESULT_OK)
                callJSON();
        }
        else
            callJSON();
    }
}
