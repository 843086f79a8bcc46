package com.taltavex.pixelmonmods;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.ironsource.mediationsdk.IronSource;
import com.taltavex.pixelmonmods.utility.AdControl;
import com.taltavex.pixelmonmods.utility.GlobalVariable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class InstallModActivity extends AppCompatActivity {
    /**
     * The only id for which showProgressDialog builds a dialog.
     */
    public static final int progress_bar_type = 0;
    /**
     * Set in onCreate from the selected mods_list entry; its last path segment becomes the saved
     * file's name.
     */
    String file_url = "";
    /**
     * Non-null only from a successful load until the ad is shown or fails, because every callback
     * clears it, so one loaded ad is shown at most once.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Index into GlobalVariable.mods_list; check_subscription reads the content type from the same
     * entry.
     */
    int position;

    /**
     * Key in the "sub" preferences whose true value marks the user as premium.
     */
    String Sku = "premium_pixelmon";
    /**
     * Created by showProgressDialog, updated and dismissed by the download task.
     */
    private ProgressDialog pDialog;
    Boolean testMode = false;
    /**
     * True from when the ad appears until it is dismissed; onRestart reads it.
     */
    Boolean adShowing = false;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loading is asynchronous, so if startInstall runs before onAdLoaded, mInterstitialAd is
        // still null and the IronSource fallback is used.
        InterstitialAd.load(this, GlobalVariable.interstitiel_id, AdControl.adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Dismissal resumes the install flow, so the download check runs after the
                        // user closes the ad.
                        mInterstitialAd = null;
                        adShowing = false;
                        check_subscription();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // A failed show still continues the install, so the user is not left
                        // waiting on an ad that never appears.
                        mInterstitialAd = null;
                        check_subscription();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // The reference is dropped once the ad is on screen, and the flag lets
                        // onRestart tell a return from the ad apart from other returns.
                        mInterstitialAd = null;
                        adShowing = true;
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });
        // Preloads the fallback interstitial that startInstall shows when no Google ad is ready.
        IronSource.loadInterstitial();

        setContentView(R.layout.activity_install_mod);

        // Storage access is requested up front because the download task writes into the public
        // Downloads folder.
        ActivityCompat.requestPermissions(InstallModActivity.this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                0);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Button btn_install = findViewById(R.id.btn_install);
        CircularProgressIndicator indicator = findViewById(R.id.indicator_circular);

        Handler handler = new Handler();
        // After 4000 ms the spinner gives way to the install button.
        handler.postDelayed(new Runnable() {
            public void run() {
                indicator.setVisibility(View.GONE);
                btn_install.setVisibility(View.VISIBLE);
            }
        }, 4000);

        TemplateView template = findViewById(R.id.my_template);

        // Throws NullPointerException if the intent has no extras; if the extras lack "position",
        // Bundle.getInt returns 0, the first entry.
        position = getIntent().getExtras().getInt("position");
        file_url = GlobalVariable.mods_list.get(position).getMod_url();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the full-screen ad: stay, as its dismiss callback goes on with the install.
        if (adShowing)
            return;
        Intent intent = new Intent(getApplicationContext(),MainActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();

        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);    }

    public void startInstall(View view) {
        // Example: Ads is on, the flag is false and a Google ad is loaded, so the ad is shown and
        // the install waits for its callback. With no Google ad loaded, the IronSource ad is shown
        // and check_subscription runs at once instead of waiting.
        if(GlobalVariable.Ads  && !getSubFromPref("sub", Sku)){
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            } else {
                IronSource.showInterstitial();
                check_subscription();
            }
        }
        else {
            check_subscription();
        }


    }

    /**
     * Max 100 matches the whole-number percentages the download task publishes; any id other than
     * progress_bar_type returns null and shows nothing.
     */
    protected Dialog showProgressDialog(int id) {
        switch (id) {
            case progress_bar_type:
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Downloading file. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    /**
     * doInBackground runs off the UI thread, while the pre-execute, progress and post-execute
     * steps run on it. outputFile serves as the success signal and is null after any exception.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        File outputFile;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(progress_bar_type);
        }

        @Override
        protected String doInBackground(String... f_url) {
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();


                // Returns -1 when the server sends no length, and the guard in the loop then skips
                // progress updates.
                int lenghtOfFile = connection.getContentLength();


                input = new BufferedInputStream(url.openStream(), 8192);


                // The MCPE folder sits inside the public Downloads directory; mkdirs also creates
                // any missing parents.
                File moddclocation = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "MCPE");
                if (!moddclocation.exists()) {
                    moddclocation.mkdirs();
                    moddclocation.setExecutable(true);
                    moddclocation.setReadable(true);
                    moddclocation.setWritable(true);
                    Log.i("folder", moddclocation.getPath());
                }
                // Example: "a/b/pack.mcpack" gives "pack.mcpack". A URL without '/' keeps the
                // whole string, since lastIndexOf returns -1 and -1 + 1 is 0.
                String modname = file_url.substring(file_url.lastIndexOf("/") + 1);

                outputFile = new File(moddclocation, modname);
                output = new FileOutputStream(outputFile);
                byte data[] = new byte[1024];
                long total = 0;


                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;

                    // Example: 512 of 2048 bytes gives 51200 / 2048 = 25. total is a long, so
                    // total * 100 does not overflow for large files.
                    if (lenghtOfFile > 0)
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));



                    output.write(data, 0, count);

                }


                output.flush();

                // The finally block closes both streams again and swallows any error from that
                // second close.
                output.close();
                input.close();

            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                // Marks failure so onPostExecute shows a toast instead of launching the import.
                outputFile = null;
            } finally {
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (Exception ignored) {
                }
            }

            // The returned value is not used; the outcome travels through outputFile.
            return null;
        }

        protected void onProgressUpdate(String... progress) {
            // Each progress string is an integer percentage built in doInBackground.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String file_url) {
            pDialog.dismiss();
            if (outputFile == null) {
                Toast.makeText(InstallModActivity.this, "Download failed.", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            // Hand the downloaded file to Minecraft for import

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("file/*");
            // The import link carries the absolute path of the saved file.
            intent.setData(Uri.parse("minecraft://?import=" + outputFile.getPath()));
            startActivity(intent);
            finish();
        }

    }

    /**
     * Skipped while the activity is finishing; executePendingTransactions applies the replacement
     * immediately instead of on a later frame.
     */
    public void setFragmentManager(Fragment fragment, String tag) {
        if (!this.isFinishing()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(tag).commit();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Presence is tested by asking for package info; NameNotFoundException means the app is not
     * installed.
     */
    private boolean isInstalled(String app) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(app, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Reads from the preferences file named by title and returns false when the key was never
     * written.
     */
    private Boolean getSubFromPref(String title, String key) {
        SharedPreferences pref = getSharedPreferences(title, MODE_PRIVATE);
        return pref.getBoolean(key, false);
    }


    void check_subscription() {
        // Only entries typed "Premium" need the stored flag; all others go straight to the
        // installed-app check.
        if (GlobalVariable.mods_list.get(position).getContent_type().equals("Premium")) {
          if (getSubFromPref("sub", Sku)) {

                if (isInstalled("com.mojang.minecraftpe")) {
                    // The download keeps running in the background while MainActivity is opened
                    // right after it starts.
                    new DownloadFileFromURL().execute(file_url);


                    Intent homeIntent = new Intent(InstallModActivity.this, MainActivity.class);

                    startActivity(homeIntent);
                } else {
                    Toast.makeText(InstallModActivity.this, "Please install Minecraft", Toast.LENGTH_LONG).show();
                    Intent homeIntent = new Intent(InstallModActivity.this, MainActivity.class);

                    startActivity(homeIntent);
                }

            } else {

                // Non-premium users are sent to StartTrialActivity, and this screen closes.
                Toast.makeText(InstallModActivity.this, "You have to be a premium member.", Toast.LENGTH_LONG).show();
                Intent subscribeIntent = new Intent(InstallModActivity.this, StartTrialActivity.class);
                startActivity(subscribeIntent);
                finish();

            }
        } else {
            // Free content follows the same path as premium content for a premium user: download
            // if the app is present, otherwise a toast; MainActivity opens in both cases.
            if (isInstalled("com.mojang.minecraftpe")) {


                new DownloadFileFromURL().execute(file_url);


                Intent homeIntent = new Intent(InstallModActivity.this, MainActivity.class);

                startActivity(homeIntent);
            } else {
                Toast.makeText(InstallModActivity.this, "Please install Minecraft", Toast.LENGTH_LONG).show();
                Intent homeIntent = new Intent(InstallModActivity.this, MainActivity.class);

                startActivity(homeIntent);
            }

        }
    }

    private void startActivityForResult(Intent intent) {
    }


}
