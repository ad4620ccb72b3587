/*
 * Adapts a list of doctors to SearchListActivity.SearchActions, so the shared search list screen
 * can show, filter and return doctors. Each row shows title, first and last name, with the
 * specialty as the secondary value. The chosen doctor is returned as the "selected_object" intent
 * extra.
 */
package lk.bhasha.helakuru.echannelling_module.view;

import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lk.bhasha.helakuru.echannelling_module.activity.SearchListActivity;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingDoctor;

public class SearchDoctorView implements SearchListActivity.SearchActions, Serializable {

    private final List<EChannelingDoctor> doctors;

    public SearchDoctorView(List<EChannelingDoctor> doctors) {
        this.doctors = doctors;
    }

    @Override
    public List<Object> getDataObject() {
        // The stored list is copied into a new List<Object> on each call, so changes the activity
        // makes to the result do not reach this list.
        return new ArrayList<>(doctors);
    }

    @Override
    public boolean isValueConsists(Object object, String str) {
        // Only the doctor fields are lowercased, so str must already be lower case to match. For
        // example, "card" matches the specialty "Cardiology" but "Card" does not. A match on first
        // name, last name or specialty is enough.
        EChannelingDoctor doctor = (EChannelingDoctor)object;
        return doctor.getDocFName().toLowerCase().contains(str) ||
                doctor.getDocLName().toLowerCase().contains(str) ||
                doctor.getSpecName().toLowerCase().contains(str);
    }

    @Override
    public String getName(Object object) {
        EChannelingDoctor doctor = (EChannelingDoctor)object;
        // For example, title "Dr.", first name "A" and last name "B" give "Dr. A B".
        return String.format(Locale.getDefault(), "%s %s %s", doctor.getDocTitle(),
                doctor.getDocFName(), doctor.getDocLName());
    }

    @Override
    public String getValue(Object object) {
        return ((EChannelingDoctor)object).getSpecName();
    }

    @Override
    public void setIntentData(Intent intent, Object object) {
        intent.putExtra("selected_object", ((EChannelingDoctor) object));
    }

    @Override
    public String getTitle() {
        return "Select Doctor";
    }
}
