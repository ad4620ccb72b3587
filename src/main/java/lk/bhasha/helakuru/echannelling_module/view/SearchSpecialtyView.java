/*
 * Adapts a list of specialties to SearchListActivity.SearchActions, so the shared search list
 * screen can list specialty names, filter them and return the choice under the "selected_object"
 * extra. Rows carry no secondary value.
 */
package lk.bhasha.helakuru.echannelling_module.view;

import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.echannelling_module.activity.SearchListActivity;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingSpecialty;

public class SearchSpecialtyView implements SearchListActivity.SearchActions, Serializable {

    private final List<EChannelingSpecialty> specialties;

    public SearchSpecialtyView(List<EChannelingSpecialty> specialties) {
        this.specialties = specialties;
    }

    @Override
    public List<Object> getDataObject() {
        // A fresh List<Object> copy is returned each time, keeping the stored list untouched.
        return new ArrayList<>(specialties);
    }

    @Override
    public boolean isValueConsists(Object object, String str) {
        // Matching lowercases only the specialty name, so the caller must pass lower-case text.
        // For example, "neuro" matches "Neurology" but "Neuro" does not.
        EChannelingSpecialty specialtyObj = (EChannelingSpecialty) object;
        return specialtyObj.getSpecialty().toLowerCase().contains(str);
    }

    @Override
    public String getName(Object object) {
        return ((EChannelingSpecialty)object).getSpecialty();
    }

    @Override
    public void setIntentData(Intent intent, Object object) {
        intent.putExtra("selected_object", ((EChannelingSpecialty) object));
    }

    @Override
    public String getTitle() {
        return "Select Specialty";
    }

    @Override
    public String getValue(Object object) {
        // Always empty, because a specialty row has only its name.
        return "";
    }
}
