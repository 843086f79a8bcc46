/*
 * Lists the mods from GlobalVariable.mods_list in a RecyclerView and opens a ModStartFragment for
 * the tapped mod, mixing native ad rows into the list when GlobalVariable.Ads is set.
 * onViewCreated copies the global list into RVAdapter, whose getItemViewType decides which rows
 * are ads. Its onBindViewHolder fills mod cards from two SharedPreferences files: "sub", keyed by
 * Sku, for the subscription flag, and "unlocked", keyed by mod title, for mods opened once.
 * Tapping a locked mod with neither flag set goes through rewardedYesNo, which shows the Unity
 * rewarded ad that onCreate began loading. Every path to a mod ends in setFragmentManager, which
 * swaps the container and pushes the back stack.
 */
package com.taltavex.pixelmonmods.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.taltavex.pixelmonmods.R;
import com.taltavex.pixelmonmods.utility.GlobalVariable;
import com.taltavex.pixelmonmods.utility.ModModel;
import com.unity3d.mediation.IReward;
import com.unity3d.mediation.IRewardedAdLoadListener;
import com.unity3d.mediation.IRewardedAdShowListener;
import com.unity3d.mediation.RewardedAd;
import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.errors.ShowError;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements OnUserEarnedRewardListener
{

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int IS_AD = 0;
    private static final int NOT_AD = 1;
    /**
     * Key in the "sub" preferences file whose true value marks the user as subscribed; it is read
     * through getSubFromPref.
     */
    String Sku = "premium_pixelmon";

    private String mParam1;
    private String mParam2;

    RecyclerView recyclerView;
    RVAdapter rva;
    /**
     * Unity mediation rewarded ad, created and loaded in onCreate, then shown from the Watch
     * button in rewardedYesNo.
     */
    private RewardedAd rewardedAd;
    RewardedInterstitialAd rewardedInterstitialAd;

    public HomeFragment()
    {
        // Required empty public constructor
    }

    public static HomeFragment newInstance(String param1, String param2)
    {
        HomeFragment fragment = new HomeFragment();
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


        // Loading begins once per fragment creation, well before any tap can reach rewardedYesNo.
        // Both load callbacks are empty, so nothing records whether the load succeeded.
        rewardedAd = new RewardedAd(getActivity(), GlobalVariable.unity_rew);
        IRewardedAdLoadListener adLoadListener = new IRewardedAdLoadListener()
        {
            @Override
            public void onRewardedLoaded(@NonNull RewardedAd rewardedAd)
            {

            }

            @Override
            public void onRewardedFailedLoad(@NonNull RewardedAd rewardedAd, @NonNull LoadError error, @Nullable String message)
            {

            }
        };
        rewardedAd.load(adLoadListener);


        // Arguments are present only when the fragment was built through newInstance; the default
        // constructor leaves them null.
        if (getArguments() != null)
        {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false);


    }

    public void onInitializationComplete()
    {
        loadAd();
    }


    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);


        recyclerView = view.findViewById(R.id.rv);
        // A fixed size lets RecyclerView skip re-measuring itself when item content changes.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);

        // Copying means the null ad slots that the adapter inserts land in this list, not in
        // GlobalVariable.mods_list, which ModStartFragment indexes directly.
        List<ModModel> data = new ArrayList<>();

        for ( ModModel pixelmonModModel : GlobalVariable.mods_list )
        {
            data.add(pixelmonModModel);
        }
        // The adapter keeps this same list object, so its inserts grow this copy only.
        rva = new RVAdapter(data);
        recyclerView.setAdapter(rva);

    }

    /**
     * Replaces the fragment in R.id.container and adds the transaction to the back stack under
     * tag, so Back returns here. Nothing happens while the activity is finishing.
     * executePendingTransactions runs the commit at once rather than on a later main-loop pass, so
     * the new fragment is in place before the caller's next statement, such as setUnlockInPref.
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


    /**
     * The body is empty, so the call has no effect.
     */
    void loadAd()
    {
    }


    /**
     * Reads a boolean flag from the named private preferences file and returns false when the key
     * was never written. It is used with the file "sub" and the key Sku.
     */
    private Boolean getSubFromPref(String myPref, String key)
    {
        SharedPreferences prefs = getContext().getSharedPreferences(myPref, Context.MODE_PRIVATE);

        return prefs.getBoolean(key, false);
    }

    /**
     * Writes the flag with commit, which saves synchronously before returning, so the next bind's
     * getUnlockFromPref already sees it.
     */
    private void setUnlockInPref(String myPref, String key, Boolean value)
    {
        SharedPreferences prefs = getContext().getSharedPreferences(myPref, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    /**
     * Same lookup as getSubFromPref, used with the file "unlocked" and a mod title as key; two
     * mods that share a title share one flag.
     */
    private Boolean getUnlockFromPref(String myPref, String key)
    {
        SharedPreferences prefs = getContext().getSharedPreferences(myPref, Context.MODE_PRIVATE);

        return prefs.getBoolean(key, false);
    }

    /**
     * Adapter over the copied mod list, in which null entries mark ad slots.
     */
    public class RVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        List<ModModel> mods;

        RVAdapter(List<ModModel> pixelmon_mods_list)
        {
            this.mods = pixelmon_mods_list;
        }

        /**
         * An IS_AD type gets the native-ad layout only while GlobalVariable.Ads is true; in every
         * other case a mod card is inflated.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType)
        {
            if (viewType == IS_AD)
            {
                if (GlobalVariable.Ads)
                {
                    return new adViewHolder(LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.item_native_ads, parent, false));

                } else
                {
                    return new ModViewHolder(LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.mod_cardview_item, parent, false));
                }
            } else
            {
                return new ModViewHolder(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.mod_cardview_item, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
        {
            if (getItemViewType(position) == NOT_AD)
            {

                // A null entry is an ad slot, and a mod row that lands on one is left unbound.
                if (mods.get(position) != null)
                {
                    // Glide loads the image asynchronously into the card. The lines that follow
                    // reset the card to its default look (type row visible, lock hidden, text
                    // gray), because recycled holders keep the state of their previous mod.
                    Glide.with(getContext())
                            .load(mods.get(position).getImage())
                            .into(((ModViewHolder) holder).img_mod);
                    ((ModViewHolder) holder).type_content_layout.setVisibility(View.VISIBLE);
                    ((ModViewHolder) holder).img_lock.setVisibility(View.GONE);
                    ((ModViewHolder) holder).title.setText(mods.get(position).getTitle());
                    //Set ContentType Text and Color
                    ((ModViewHolder) holder).type.setText(mods.get(position).getContent_type());
                    ((ModViewHolder) holder).type.setTextColor(Color.GRAY);

                    // A subscriber sees every mod as "Free content" in black. Otherwise, content
                    // type "Premium" turns green. Type "lock" shows "Free content" if the title's
                    // unlocked flag is set; if not, it shows the lock icon and hides the type row.
                    // Any other type keeps its own text in gray.
                    if (getSubFromPref("sub", Sku))
                    {
                        ((ModViewHolder) holder).type.setTextColor(Color.BLACK);
                        ((ModViewHolder) holder).type.setText("Free content");

                    } else
                    {

                        if (mods.get(position).getContent_type().equals("Premium"))
                        {
                            ((ModViewHolder) holder).type.setTextColor(Color.GREEN);

                        } else if (mods.get(position).getContent_type().equals("lock"))
                        {
                            if (getUnlockFromPref("unlocked", mods.get(position).getTitle()))
                            {
                                ((ModViewHolder) holder).img_lock.setVisibility(View.GONE);
                                ((ModViewHolder) holder).type.setText("Free content");
                                ((ModViewHolder) holder).type.setVisibility(View.VISIBLE);

                            } else
                            {
                                ((ModViewHolder) holder).img_lock.setVisibility(View.VISIBLE);
                                ((ModViewHolder) holder).type_content_layout.setVisibility(
                                        View.GONE);
                            }

                        }
                    }

                    ((ModViewHolder) holder).itemView.setOnClickListener(
                            new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View view)
                                {
                                    // The listener reads mods at the position captured at bind
                                    // time. A locked mod that is not yet unlocked goes to the
                                    // subscriber check or the reward dialog. A locked mod that is
                                    // already unlocked opens and rewrites its flag. Every other
                                    // content type opens directly.
                                    if (mods.get(position)
                                            .getContent_type()
                                            .equals("lock") && !getUnlockFromPref("unlocked",
                                            mods.get(position).getTitle()))
                                    {
                                        if (getSubFromPref("sub", Sku))
                                        {
                                            // The bundle carries the mod's getIndex value, not the
                                            // adapter position, and ModStartFragment reads it back
                                            // as "position" to index GlobalVariable.mods_list.
                                            // Example: a mod at adapter row 5 whose getIndex is 4
                                            // opens mods_list.get(4).
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("position",
                                                    mods.get(position).getIndex());
                                            Fragment fragmentA = new ModStartFragment();
                                            fragmentA.setArguments(bundle);
                                            setFragmentManager(fragmentA,
                                                    Integer.toString(R.id.nav_pixel_mod));
                                            // A subscriber's first tap on a locked mod also
                                            // records it as unlocked, after navigation has already
                                            // run.
                                            setUnlockInPref("unlocked",
                                                    mods.get(position).getTitle(), true);
                                        } else
                                        {
                                            // Non-subscribers must pass the reward dialog;
                                            // choosing No leaves the mod locked.
                                            rewardedYesNo(mods, position);
                                        }
                                    } else if (mods.get(position)
                                            .getContent_type()
                                            .equals("lock") && getUnlockFromPref("unlocked",
                                            mods.get(position).getTitle()))
                                    {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("position", mods.get(position).getIndex());
                                        Fragment fragmentA = new ModStartFragment();
                                        fragmentA.setArguments(bundle);
                                        setFragmentManager(fragmentA,
                                                Integer.toString(R.id.nav_pixel_mod));
                                        setUnlockInPref("unlocked", mods.get(position).getTitle(),
                                                true);

                                    } else
                                    {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("position", mods.get(position).getIndex());
                                        Fragment fragmentA = new ModStartFragment();
                                        fragmentA.setArguments(bundle);
                                        setFragmentManager(fragmentA,
                                                Integer.toString(R.id.nav_pixel_mod));

                                    }


                                }
                            });
                }

            } else
            {

                // show native ad
                if (GlobalVariable.Ads)
                {
                    // Inserts a null slot at this position on its first bind, which grows the list
                    // and shifts later mods down by one. No notifyItemInserted call follows.
                    if (mods.get(position) != null)
                    {
                        mods.add(position, null);
                    }

                    // A fresh AdLoader is built and a request is sent on every bind of an ad row,
                    // so an ad row that scrolls back into view loads another ad.
                    AdLoader adLoader = new AdLoader.Builder(getContext(), GlobalVariable.native_id)
                            .forNativeAd(new NativeAd.OnNativeAdLoadedListener()
                            {
                                @Override
                                public void onNativeAdLoaded(NativeAd nativeAd)
                                {
                                    NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                                    // The loaded ad goes into the template of the holder captured
                                    // at bind time.
                                    TemplateView template = ((adViewHolder) holder).Adtemplate;
                                    template.setStyles(styles);
                                    template.setNativeAd(nativeAd);
                                }
                            }).build();


                    adLoader.loadAd(new AdRequest.Builder().build());
                }

            }

        }


        @Override
        public void onAttachedToRecyclerView(RecyclerView rv)
        {
            super.onAttachedToRecyclerView(rv);


        }

        @Override
        public int getItemCount()
        {
            // The count includes null ad slots as well as mods, so it grows as onBindViewHolder
            // inserts them.
            return mods.size();
        }


        @Override
        public int getItemViewType(int position)
        {
            // The first row is always a mod. Later rows at multiples of four (4, 8, 12...) report
            // IS_AD when Ads is true. With Ads false, every row is NOT_AD.
            if (position == 0)
            {
                return NOT_AD;
            } else
            {
                if (position % 4 == 0 && GlobalVariable.Ads)
                {
                    return IS_AD;
                }
            }

            return NOT_AD;
        }

        /**
         * Holds the views of one mod card, looked up once in the constructor so that
         * onBindViewHolder does not repeat findViewById.
         */
        public class ModViewHolder extends RecyclerView.ViewHolder
        {
            CardView cv;
            ImageView img_mod;
            ImageView img_lock;
            TextView title;
            TextView type;
            LinearLayout type_content_layout;

            ModViewHolder(View itemView)
            {
                super(itemView);
                cv = itemView.findViewById(R.id.cv);
                img_mod = itemView.findViewById(R.id.img_item);
                img_lock = itemView.findViewById(R.id.img_lock);
                title = itemView.findViewById(R.id.txt_title);
                type = itemView.findViewById(R.id.txt_type);
                type_content_layout = itemView.findViewById(R.id.type_content_layout);

            }
        }
    }



    /**
     * Holds the native-ad TemplateView of one ad row, which the AdLoader callback fills
     * asynchronously.
     */
    public class adViewHolder extends RecyclerView.ViewHolder
    {
        TemplateView Adtemplate;

        public adViewHolder(View itemView)
        {
            super(itemView);

            Adtemplate = itemView.findViewById(R.id.my_template);
        }
    }

    /**
     * Asks whether to watch a rewarded video to open a locked mod. Watch calls rewardedAd.show and
     * then, in the same click, opens ModStartFragment and sets the title's unlocked flag. Every
     * show callback is empty, so the ad's outcome does not affect the unlock. No only closes the
     * dialog.
     */
    private void rewardedYesNo(List<ModModel> data, int position)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Open this mod ?");
        builder.setMessage("To unclock this mod, watch a short video.");
        builder.setPositiveButton("Watch", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.dismiss();

                // Callback listener for ad show events
                IRewardedAdShowListener adShowListener = new IRewardedAdShowListener()
                {
                    @Override
                    public void onRewardedShowed(@NonNull RewardedAd rewardedAd)
                    {

                    }

                    @Override
                    public void onRewardedClicked(@NonNull RewardedAd rewardedAd)
                    {

                    }

                    @Override
                    public void onRewardedFailedShow(@NonNull RewardedAd rewardedAd, @NonNull ShowError error, @Nullable String message)
                    {

                    }

                    @Override
                    public void onRewardedClosed(@NonNull RewardedAd rewardedAd)
                    {

                    }

                    @Override
                    public void onUserRewarded(@NonNull RewardedAd rewardedAd, @NonNull IReward iReward)
                    {
                        //Reward has been received
                    }
                };

                // Show ad, using listener from above
                rewardedAd.show(adShowListener);


                // data and position come from the tapped row, so getIndex picks the mod to open,
                // as in the adapter's own click paths.
                Bundle bundle = new Bundle();
                bundle.putInt("position", data.get(position).getIndex());
                Fragment fragmentA = new ModStartFragment();
                fragmentA.setArguments(bundle);
                HomeFragment.this.setFragmentManager(fragmentA,
                        Integer.toString(R.id.nav_pixel_mod));
                // Once this flag is set, later binds show the mod as "Free content" and taps open
                // it without the dialog.
                HomeFragment.this.setUnlockInPref("unlocked", data.get(position).getTitle(),
                        true);
            }
        });


        builder.setNegativeButton("No", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.dismiss();
            }
        });

        builder.create()
                .show();
    }

    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem)
    {

    }
}
