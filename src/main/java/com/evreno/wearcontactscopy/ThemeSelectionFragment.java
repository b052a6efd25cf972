/*
 * Lets the user choose a dark or light theme with two radio buttons backed by a boolean in the
 * default SharedPreferences, then restarts the hosting activity so the choice takes effect.
 */
package com.evreno.wearcontactscopy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class ThemeSelectionFragment extends Fragment {
    SharedPreferences prefs;

    private RadioGroup radioGroup;
    private RadioButton radioDark;
    private RadioButton radioLight;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        View view = inflater.inflate(R.layout.theme_selection_fragment, null);

        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        radioDark = (RadioButton) view.findViewById(R.id.dark);
        radioLight = (RadioButton) view.findViewById(R.id.light);

        // Both buttons are set from the same stored value, falling back to C.DEFAULT_IS_DARK, so
        // exactly one of them starts checked.
        radioDark.setChecked(prefs.getBoolean(C.KEY_THEME_IS_DARK, C.DEFAULT_IS_DARK));
        radioLight.setChecked(!(prefs.getBoolean(C.KEY_THEME_IS_DARK, C.DEFAULT_IS_DARK)));

        // The listener is attached only after the initial checks, so restoring the saved state
        // neither writes prefs nor restarts the activity.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // commit writes synchronously, so the new value is on disk before the restarted
                // activity reads it back.
                prefs.edit().putBoolean(C.KEY_THEME_IS_DARK, R.id.dark == checkedId).commit();

                //Restart the activity without animation to apply the theme
                Intent intent = getActivity().getIntent();
                getActivity().overridePendingTransition(0, 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // The activity finishes before it is relaunched with its own intent, so the new
                // instance replaces this one instead of stacking on top of it.
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
                getActivity().startActivity(intent);

            }
        });


        return view;
    }
}
