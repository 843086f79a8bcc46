/*
 * Shows a progress indicator for four seconds, then a download button that starts
 * InstallModActivity for the chosen mod. The mod comes from the "position" argument set by
 * ModStartFragment and is passed on unchanged as an Intent extra of the same name.
 */
package com.taltavex.pixelmonmods.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.taltavex.pixelmonmods.InstallModActivity;
import com.taltavex.pixelmonmods.R;

public class ModDownloadFragment extends Fragment
{
    Button btn_download;
    private final String TAG = ModDownloadFragment.class.getSimpleName();

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private RelativeLayout mBannerContainer;
    String unityGameID = "YOUR_UNITY_GAME_ID";
    Boolean testMode = false;
    String Sku = "premium_pixelmon";

    private String mParam1;
    private String mParam2;

    public ModDownloadFragment()
    {
        // Required empty public constructor
    }

    public static ModDownloadFragment newInstance(String param1, String param2)
    {
        ModDownloadFragment fragment = new ModDownloadFragment();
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
        View view = inflater.inflate(R.layout.fragment_mod_download, container, false);

        mBannerContainer = view.findViewById(R.id.banner_container);


        // getArguments must be non-null here, so the fragment has to be created with a bundle; a
        // missing "position" key reads as 0.
        int position = getArguments().getInt("position");


        btn_download = view.findViewById(R.id.btn_download);

        CircularProgressIndicator indicator = view.findViewById(R.id.indicator_circular);
        // The no-argument Handler posts to the looper of the thread that creates the view, which
        // is the main thread here, so the runnable may touch views.
        Handler handler = new Handler();
        // After 4000 ms the indicator is swapped for the button. The delay runs from view creation
        // and is not tied to any loading.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {

                indicator.setVisibility(View.GONE);
                btn_download.setVisibility(View.VISIBLE);

            }
        },4000);

        btn_download.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                  // The activity receives the same mods_list index that ModStartFragment
                  // displayed.
                  Intent intent = new Intent(getContext(), InstallModActivity.class);
                  intent.putExtra("position", position);
                  startActivity(intent);

            }
        });

        return view;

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
