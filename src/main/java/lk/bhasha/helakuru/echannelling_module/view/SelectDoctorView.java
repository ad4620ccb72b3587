/*
 * Adapts a list of doctors available for booking to SearchListActivity.SearchActions. Rows show
 * the doctor's name with the specialty as the secondary value, and the chosen entry returns as the
 * "selected_object" extra.
 */
package lk.bhasha.helakuru.echannelling_module.view;

import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.echannelling_module.activity.SearchListActivity;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingAvailable;

public class SelectDoctorView implements SearchListActivity.SearchActions, Serializable {

    private final List<EChannelingAvailable> doctorList;

    public SelectDoctorView(List<EChannelingAvailable> doctorList) {
        this.doctorList = doctorList;
    }

    @Override
    public List<Object> getDataObject() {
        // Returns a new List<Object> copy on each call, so the stored list is not affected by the
        // caller.
        return new ArrayList<>(doctorList);
    }

    @Override
    public boolean isValueConsists(Object object, String str) {
        EChannelingAvailable doctor = (EChannelingAvailable) object;
        // Both fields are lowercased before matching, so str must be lower case. For example,
        // "derm" matches either a name or a specialty containing "Derm".
        return doctor.getDocName().toLowerCase().contains(str) ||
                doctor.getSpecName().toLowerCase().contains(str);
    }

    @Override
    public String getName(Object object) {
        return ((EChannelingAvailable)object).getDocName();
    }

    @Override
    public String getValue(Object object) {
        // The specialty is the secondary value, shown next to the doctor's name.
        return ((EChannelingAvailable) object).getSpecName();
    }

    @Override
    public void setIntentData(Intent intent, Object object) {
        intent.putExtra("selected_object", ((EChannelingAvailable) object));
    }

    @Override
    public String getTitle() {
        return "Available Doctors";
    }
}
