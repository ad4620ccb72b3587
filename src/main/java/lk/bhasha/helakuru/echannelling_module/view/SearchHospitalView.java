/*
 * Adapts a list of hospitals to SearchListActivity.SearchActions, so the shared search list screen
 * can show hospital names, filter them by text and return the choice as the "selected_object"
 * extra. There is no secondary value for a hospital row.
 */
package lk.bhasha.helakuru.echannelling_module.view;

import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.echannelling_module.activity.SearchListActivity;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingHospital;

public class SearchHospitalView implements SearchListActivity.SearchActions, Serializable {

    private final List<EChannelingHospital> hospitals;

    public SearchHospitalView(List<EChannelingHospital> hospitals) {
        this.hospitals = hospitals;
    }

    @Override
    public List<Object> getDataObject() {
        // The list is copied into a new List<Object> on each call, so the stored list is not
        // modified by the caller.
        return new ArrayList<>(hospitals);
    }

    @Override
    public boolean isValueConsists(Object object, String str) {
        // Only the hospital name is lowercased, so str must be lower case. For example, "gen"
        // matches "General Hospital", while "Gen" does not.
        EChannelingHospital hospitalObj = (EChannelingHospital)object;
        return hospitalObj.getHospital().toLowerCase().contains(str);
    }

    @Override
    public String getName(Object object) {
        return ((EChannelingHospital)object).getHospital();
    }

    @Override
    public void setIntentData(Intent intent, Object object) {
        intent.putExtra("selected_object", ((EChannelingHospital) object));
    }

    @Override
    public String getTitle() {
        return "Select Hospital";
    }

    @Override
    public String getValue(Object object) {
        // Always empty, because hospitals show only a name.
        return "";
    }
}
