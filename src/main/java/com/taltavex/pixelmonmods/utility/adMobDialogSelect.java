/*
 * Builds the consent dialog from the dialog_consent layout and wires its two buttons to
 * storeConsent, each passing its own choice name. Either button writes the choice and closes the
 * dialog. The constructor does not show the dialog, so the caller has to call show().
 */
package com.taltavex.pixelmonmods.utility;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;

import com.taltavex.pixelmonmods.R;

/**
 * Asks for personalised or non-personalised ads, stores the choice as "admob_consent" in the
 * default preferences and closes.
 */
public class adMobDialogSelect extends Dialog {

    public adMobDialogSelect(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_consent);
        findViewById(R.id.btn_personalized).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                storeConsent("PERSONALIZED");
            }
        });
        findViewById(R.id.btn_non_personalized).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                storeConsent("NON_PERSONALIZED");
            }
        });
    }

    /**
     * commit() writes synchronously, so code that runs once the dialog is gone already reads the
     * new value; a later choice overwrites the earlier one under the same key.
     */
    private void storeConsent(String consent) {
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                .putString("admob_consent", consent)
                .commit();
        // Dismissing only after the write means anything reacting to the close sees the stored
        // choice.
        dismiss();
    }
}
