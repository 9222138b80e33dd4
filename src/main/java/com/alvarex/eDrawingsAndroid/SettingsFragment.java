/*
 * Shows the app's settings screen, seeds its widgets from the values held in EdwSettings and
 * writes the user's edits back into EdwSettings. onCreate inflates R.xml.settings, loads each
 * value into its widget, attaches click listeners to the three check boxes and the ReviewColor
 * entry, and then registers the fragment as a shared-preference listener. Each later change
 * arrives in onSharedPreferenceChanged, which hands the matching preference to updatePreference;
 * that method refreshes its summary and calls the EdwSettings setter for its key. onResume
 * re-registers the listener and refreshes the summaries, and onStop unregisters it before calling
 * EdwSettings.SaveToRegistry.
 */
package com.alvarex.eDrawingsAndroid;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
     
	private void InitPreferenceDescriptions(){
		getPreferenceScreen();
	}
	
	// Swaps the red and blue channels of a color, keeping alpha and green
	final int swapRB(int c)
	{
	    // Each channel is masked to one byte before shifting, so sign extension from c>>24 cannot
	    // leak into other bits; for example, 0xFF112233 becomes 0xFF332211.
	    return ((c&0x00ff) << 16) | (((c>>24)&0x00ff) << 24) |
        (((c>>8)&0x00ff) << 8) | ((c>>16)&0x00ff);
	}
	
	/**
	 * The preference's class picks the branch and its key picks the EdwSettings setter. A list or
	 * text preference whose key matches none of the listed keys still gets its summary refreshed
	 * but changes no setting. Check boxes fall through to the ReviewColor key test and do nothing
	 * here.
	 */
	private void updatePreference(Preference preference) {	        
        if (preference == null)
            return;
 
        if (preference instanceof IntListPreference) {
            IntListPreference listPref = (IntListPreference) preference;
            // Set the summary to the selected entry
            listPref.setSummary(listPref.getSelectedEntry());
 
            if (listPref.getKey().equals("distance")) {
            	EdwSettings.setUnits(listPref.getIntValue());
            } else if (listPref.getKey().equals("angle")) {
            	EdwSettings.setAngleUnits(listPref.getIntValue());
            } else if (listPref.getKey().equals("ReviewLineWeight")) {
            	EdwSettings.setReviewLineWeight(listPref.getIntValue());
            }
        } else if (preference instanceof EditTextPreference) {
            EditTextPreference editPref = (EditTextPreference) preference;
            
            // The summary is set before the font-size check, so for a moment it shows whatever
            // text was typed, even text that does not parse.
            editPref.setSummary(editPref.getText());
            
            if (editPref.getKey().equals("ReviewName")) {
            	EdwSettings.setReviewName(editPref.getText());
            } else if (editPref.getKey().equals("ReviewPhone")) {
            	EdwSettings.setReviewPhone(editPref.getText());
            } else if (editPref.getKey().equals("ReviewEMail")) {
            	EdwSettings.setReviewEmail(editPref.getText());
            } else if (editPref.getKey().equals("ReviewFontSize")) {
            	// Text that does not parse as an int is replaced by the current size.
            	try {
            		EdwSettings.setReviewFontSize(Integer.parseInt(editPref.getText()));
            	} catch (NumberFormatException e) {
            		// setText writes the preference again, which calls back into this method while
            		// the listener is registered; for input "abc" with size 12, the second pass
            		// parses "12", sets the size to 12 again and shows "12" as the summary.
            		editPref.setText(Integer.toString(EdwSettings.getReviewFontSize()));
            	}
            }
        }
        else if(preference.getKey().equals("ReviewColor")){
        	Activity activity = getActivity();
            if(activity != null) {
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
                if(preference != null) {
                	EdwSettings.setReviewColor(sharedPrefs.getInt("ReviewColor", Color.RED));
                }
            }
        	
        }
    }
	
	/**
	 * Uses the same summary rules as updatePreference but never calls an EdwSettings setter, so
	 * onResume can refresh the labels without re-applying any setting.
	 */
	private void updateSummary(Preference preference){	        
        if (preference == null)
            return;
 
        if (preference instanceof IntListPreference) {
            IntListPreference listPref = (IntListPreference) preference;
            // Set the summary to the selected entry
            listPref.setSummary(listPref.getSelectedEntry());
 
        } else if (preference instanceof EditTextPreference) {
            EditTextPreference editPref = (EditTextPreference) preference;
            editPref.setSummary(editPref.getText());
        }
		
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before any findPreference call below, because those keys come from this
        // resource, and each cast assumes the type declared there.
        addPreferencesFromResource(R.xml.settings);
        // Preload all preference descriptions
        InitPreferenceDescriptions();  
        
        //assign the listener and actions for the smooth transition option
        CheckBoxPreference chkBoxPref = (CheckBoxPreference)findPreference("Smooth Transitions");
        // The check box state is copied back into EdwSettings by its click listener, since the
        // change listener has no branch for check boxes.
        chkBoxPref.setChecked(EdwSettings.getSmoothTransitions());
        
        chkBoxPref.setOnPreferenceClickListener(new SmoothTransitionsClickListener(this, chkBoxPref));
        
        
      //assign the listener and actions for the show shadows option
        chkBoxPref = (CheckBoxPreference)findPreference("Shadows");
        chkBoxPref.setChecked(EdwSettings.getShadows());
        
        chkBoxPref.setOnPreferenceClickListener(new ShadowsClickListener(this, chkBoxPref));
        
        
       //assign the listener and actions for the anti-aliasing option
        chkBoxPref = (CheckBoxPreference)findPreference("Use Anti-aliasing");
        chkBoxPref.setChecked(EdwSettings.getAntiAlias());
        
        chkBoxPref.setOnPreferenceClickListener(new AntiAliasClickListener(this, chkBoxPref));
        
        
        
        //set the current distance unit option
        IntListPreference distanceLstPref = (IntListPreference)findPreference("distance");
        distanceLstPref.setIntValue(EdwSettings.getUnits());
        
        //set the current angle unit option
        IntListPreference angleLstPref = (IntListPreference)findPreference("angle");
        angleLstPref.setIntValue(EdwSettings.getAngleUnits());
        
        EditTextPreference textPref = (EditTextPreference)findPreference("ReviewName");
        textPref.setText(EdwSettings.getReviewName());
        
        textPref = (EditTextPreference)findPreference("ReviewPhone");
        textPref.setText(EdwSettings.getReviewPhone());

        textPref = (EditTextPreference)findPreference("ReviewEMail");
        textPref.setText(EdwSettings.getReviewEmail());
        
        Preference pref = findPreference("ReviewColor");        
        pref.setOnPreferenceClickListener(new ReviewColorClickListener(this)); 
        
        IntListPreference revLineWeightLstPref = (IntListPreference)findPreference("ReviewLineWeight");
        revLineWeightLstPref.setIntValue(EdwSettings.getReviewLineWeight());
        
        textPref = (EditTextPreference)findPreference("ReviewFontSize");
        textPref.setText(Integer.toString(EdwSettings.getReviewFontSize()));
        
                
        // The listener is registered only after the values above are loaded, so loading them does
        // not pass them back through updatePreference.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }
 
    @Override
    public void onResume(){
        
    	super.onResume();
        // onStop unregisters the listener, so a screen shown again registers it again.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
 
        // Only direct children and one level of groups are visited; a preference nested two groups
        // deep keeps its old summary.
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); ++i) {
            Preference preference = getPreferenceScreen().getPreference(i);
            if (preference instanceof PreferenceGroup) {
                PreferenceGroup preferenceGroup = (PreferenceGroup) preference;
                for (int j = 0; j < preferenceGroup.getPreferenceCount(); ++j) {
                    Preference singlePref = preferenceGroup.getPreference(j);
                    updateSummary(singlePref);
                }
            } else {
            	updateSummary(preference);
            }
        }
    }
 
	@Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // findPreference returns null for a key that is not on this screen, and updatePreference
        // then returns at once.
        updatePreference(findPreference(key));
    }
 
    @Override
    public void onStop(){
        // Unregister the listener and save the settings
        super.onStop();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);    
        // This runs after the listener is removed, so it saves whatever the setters have collected
        // while the screen was open.
        EdwSettings.SaveToRegistry();
    }
}
