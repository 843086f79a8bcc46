/*
 * Shows one mod's image, title and description from GlobalVariable.mods_list, indexed by the
 * "position" argument, and after four seconds reveals a start button. onCreate begins loading a
 * Unity interstitial ad. The start button shows that ad and, in the same click, replaces this
 * fragment with ModDownloadFragment carrying the same position. Navigation goes through
 * setFragmentManager, which pushes the back stack so that Back returns here.
 */
package com.taltavex.pixelmonmods.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.taltavex.pixelmonmods.R;
import com.taltavex.pixelmonmods.utility.GlobalVariable;
import com.unity3d.mediation.IInterstitialAdLoadListener;
import com.unity3d.mediation.IInterstitialAdShowListener;
import com.unity3d.mediation.InterstitialAd;
import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.errors.ShowError;

public class ModStartFragment extends Fragment
{

    ImageView img;
    TextView title;
    TextView description;
    Button btn_start;
    private String mParam1;
    private String mParam2;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    String Sku = "premium_pixelmon";
    /**
     * Created and loaded in onCreate, then shown from the start button's click handler.
     */
    private InterstitialAd interstitialAd;
    private RelativeLayout mBannerContainer;

    public ModStartFragment()
    {
        // Required empty public constructor
    }

    public static ModStartFragment newInstance(String param1, String param2)
    {
        ModStartFragment fragment = new ModStartFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);



        // Loading starts when the fragment is created. Both load callbacks are empty, so nothing
        // records whether an ad arrived before show is called.
        interstitialAd = new InterstitialAd(getActivity(), GlobalVariable.unity_int);
        IInterstitialAdLoadListener adLoadListener = new IInterstitialAdLoadListener()
        {
            @Override
            public void onInterstitialLoaded(@NonNull InterstitialAd interstitialAd)
            {

            }

            @Override
            public void onInterstitialFailedLoad(@NonNull InterstitialAd interstitialAd, @NonNull LoadError error, @Nullable String message)
            {

            }
        };

        // Load the interstitial ad.
        interstitialAd.load(adLoadListener);


        // Only fragments built by newInstance carry these keys; HomeFragment passes only
        // "position".
        if (getArguments() != null)
        {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mod_start, container, false);
        img = view.findViewById(R.id.mod_image);

        title = view.findViewById(R.id.mod_title);
        description = view.findViewById(R.id.mod_description);

        // The value is the ModModel index sent by HomeFragment, and an index outside mods_list
        // throws IndexOutOfBoundsException. Example: position 2 shows the image, title and
        // description of mods_list.get(2).
        int position = getArguments().getInt("position");

        Glide.with(getContext())
                .load(GlobalVariable.mods_list.get(position).getImage())
                .into(img);
        title.setText(GlobalVariable.mods_list.get(position).getTitle());
        description.setText(GlobalVariable.mods_list.get(position).getDescription());


        btn_start = view.findViewById(R.id.btn_start);

        CircularProgressIndicator indicator = view.findViewById(R.id.indicator_circular);
        // Runs on the main looper after 4000 ms, hiding the indicator and showing btn_start.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {

                indicator.setVisibility(View.GONE);
                btn_start.setVisibility(View.VISIBLE);

            }
        },4000);

        btn_start.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                // Callback listener for ad show events
                IInterstitialAdShowListener adShowListener = new IInterstitialAdShowListener()
                {
                    @Override
                    public void onInterstitialShowed(@NonNull InterstitialAd interstitialAd)
                    {

                    }

                    @Override
                    public void onInterstitialClicked(@NonNull InterstitialAd interstitialAd)
                    {

                    }

                    @Override
                    public void onInterstitialClosed(@NonNull InterstitialAd interstitialAd)
                    {

                    }

                    @Override
                    public void onInterstitialFailedShow(@NonNull InterstitialAd interstitialAd, @NonNull ShowError error, @Nullable String message)
                    {

                    }
                };

                // show returns without waiting for the ad to close, so the fragment swap below
                // runs right away; the show callbacks are all empty.
                interstitialAd.show(adShowListener);


                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                Fragment fragmentA = new ModDownloadFragment();
                fragmentA.setArguments(bundle);
                setFragmentManager(fragmentA, Integer.toString(R.id.nav_pixel_mod));
            }
        });

        return view;

    }



    /**
     * Replaces R.id.container with fragment and records the change on the back stack under tag;
     * executePendingTransactions applies it at once. Nothing happens while the activity is
     * finishing.
     */
    public void setFragmentManager(Fragment fragment, String tag)
    {

        if (!getActivity().isFinishing())
        {
            getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment)
                    .addToBackStack(tag)
                    .commit();
            getActivity().getSupportFragmentManager().executePendingTransactions();
        }

    }


    void showCloseButton()
    {
    }



    /**
     * Returns the boolean stored under key in the named private preferences file, or false when it
     * is absent.
     */
    private Boolean getSubFromPref(String myPref, String key)
    {
        SharedPreferences prefs = getActivity().getSharedPreferences(myPref, Context.MODE_PRIVATE);

        return prefs.getBoolean(key, false);
    }




}
