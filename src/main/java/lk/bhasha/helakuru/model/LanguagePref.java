/*
 * Shows a multi-select dialog that turns the Sinhala (value 0) and Tamil (value 1) keyboards on or
 * off, backed by two booleans in the shared store rather than by its own persisted value. The
 * constructor reads both flags and ticks the matching entries. On OK the change listener rebuilds
 * the flags from the selection, and if they differ from the values read when the dialog opened
 * they are saved and re-read. Cancel re-reads the store and restores the ticks.
 */
package lk.bhasha.helakuru.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.HashSet;
import java.util.Set;

import lk.bhasha.helakuru.util.Utils;

public class LanguagePref extends MultiSelectListPreference implements Preference.OnPreferenceChangeListener {

    private final Context mContext;
    private boolean isSinhalaEnabled;
    private boolean isTamilEnabled;
    private boolean isSinhalaEnabledOriginal;
    private boolean isTamilEnabledOriginal;
    private final SharedPreferences pref ;


    public LanguagePref(Context context, AttributeSet attrs) {
        super(context, attrs);
        pref = Utils.getSharedPreference(context,"72d016bc-e62a-11eb-ba80-0242ac130004");
        mContext = context;
        setPersistent(false);
        setOnPreferenceChangeListener(this);
        setPositiveButtonText("Ok");
        setNegativeButtonText("Cancel");
        initButtonStatus();
        setSavedValuesToCheckBoxes();

    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Both flags are cleared and then set from the selection, so an unticked entry turns its
        // language off; strings that are not digits, or other numbers, are ignored, e.g. {0} gives
        // Sinhala on and Tamil off. A null value leaves the flags unchanged, and returning true
        // accepts the change.
        Set<?> selections = (HashSet<?>) newValue;
        if(selections!=null) {
            isSinhalaEnabled = false;
            isTamilEnabled = false;
            for (Object selection : selections) {
                String str = selection.toString();
                if (TextUtils.isDigitsOnly(str)) {
                    switch (Integer.parseInt(str)) {
                        case 0:
                            isSinhalaEnabled = true;
                            break;
                        case 1:
                            isTamilEnabled = true;
                            break;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void setValues(Set<String> values) {
        // Hands the parent a new set with the same strings; values must be non-null.
        Set<String> newVals = new HashSet<>();
        newVals.addAll(values);
        super.setValues(newVals);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // The parent runs first so that, on OK, the change listener has already updated the flags
        // before they are compared with the originals.
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            if(hasSettingChanged()){
                savePreference();
                initButtonStatus();
                sendClickEventsToFirebase();
            }
        }else {
            initButtonStatus();
            setSavedValuesToCheckBoxes();
        }
    }

    private void initButtonStatus(){
        isSinhalaEnabledOriginal =  this.isSinhalaEnabled = pref.getBoolean("is_sinhala_enabled",true);
        isTamilEnabledOriginal = this.isTamilEnabled = pref.getBoolean("is_tamil_enabled",false);
    }

    /**
     * Clears the selection with an empty set first, then ticks 0 and/or 1 from the current flags.
     */
    private void setSavedValuesToCheckBoxes(){
        setValues(new HashSet<String>());
        Set<String> savedValues = new HashSet<>();
        if(isSinhalaEnabled){
            savedValues.add("0");
        }
        if(isTamilEnabled){
            savedValues.add("1");
        }
        setValues(savedValues);
    }

    private void sendClickEventsToFirebase(){
        if(this.isSinhalaEnabled != isSinhalaEnabledOriginal) Utils.sendViewToAnalytics(mContext,"sinhala_keyboard_enabled");
        if(this.isTamilEnabled != isTamilEnabledOriginal) Utils.sendViewToAnalytics(mContext,"tamil_keyboard_enabled");
    }

    private void savePreference() {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("is_sinhala_enabled",isSinhalaEnabled);
        editor.putBoolean("is_tamil_enabled",isTamilEnabled);
        editor.apply();
    }

    private boolean hasSettingChanged(){
        return (isSinhalaEnabledOriginal != isSinhalaEnabled) ||
                (isTamilEnabledOriginal != isTamilEnabled);
    }
}
