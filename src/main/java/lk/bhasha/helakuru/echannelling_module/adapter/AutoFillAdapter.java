/*
 * Shows doctors, hospitals or plain strings in an auto-complete drop-down and narrows them with a
 * custom filter. The first filter run copies the current list into a snapshot, and every later run
 * searches that snapshot. publishResults then swaps the shown list for the result, which getCount,
 * getItem and getView read. The viewType given at construction fixes one cast for both binding and
 * filtering, so one adapter must hold a single kind of item. Doctor matches are ranked by where
 * the typed text appears, and a doctor search with no match shows one placeholder row.
 */
package lk.bhasha.helakuru.echannelling_module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import lk.bhasha.helakuru.echannelling_module.R;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingDoctor;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingHospital;
import lk.bhasha.helakuru.util.Utils;

/**
 * AutoFill adapter with filtration
 **/

public class AutoFillAdapter extends ArrayAdapter {

    public static final int LAYOUT_RESOURCE = R.layout.component_search_list_row;
    /**
     * Pass one of these three as viewType. With any other value, getView binds rows as strings and
     * the filter adds nothing.
     */
    public static final int VIEW_DOCTOR = 101;
    public static final int VIEW_HOSPITAL = 102;
    public static final int VIEW_DEFAULt = 103;

    /**
     * Rows currently displayed. Each published filter result replaces this list, and it becomes
     * null when a result carries no values, which getCount reports as zero.
     */
    private List<Object> dataList;
    private Context context;
    private final ListFilter listFilter;
    private final int viewType;
    /**
     * Full-list snapshot, null until the first filter run copies dataList into it. Searches always
     * start from it, so narrowing one query never loses items for the next.
     */
    private List<Object> dataListAllItems;

    public AutoFillAdapter(Context context, int resource, List<Object> dataLst, int viewType) {
        // The superclass gets the same list, but getCount and getItem are overridden to read
        // dataList, so the superclass copy does not drive what is shown.
        super(context, resource, dataLst);
        this.dataList = dataLst;
        this.context = context;
        listFilter = new ListFilter();
        this.viewType = viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reuses a recycled row when one is given; otherwise it inflates the shared search-row
        // layout.
        View view = convertView;
        if(view == null) {
            LayoutInflater vi = LayoutInflater.from(parent.getContext());
            view = vi.inflate(LAYOUT_RESOURCE, parent, false);
        }

        TextView txtName = view.findViewById(R.id.txt_search_list_row_name);
        TextView txtValue = view.findViewById(R.id.txt_search_list_row_value);
        ImageView icon = view.findViewById(R.id.img_search_icon);

        switch (viewType) {

            case VIEW_DOCTOR:
                EChannelingDoctor doctor = (EChannelingDoctor) getItem(position);
                if (doctor != null) {
                    txtName.setText(doctorName(doctor));
                    txtValue.setText(Utils.setTitleCase(doctor.getSpecName()));
                }
                break;

            case VIEW_HOSPITAL:
                EChannelingHospital hospital = (EChannelingHospital) getItem(position);
                if (hospital != null) {
                    String name = hospital.getHospital();
                    String value = "";
                    // Splits at the last dash: "X - Y - Z" shows "X - Y" as the name and "Z" as
                    // the value. A name with no dash keeps the value empty.
                    if (name.contains("-")) {
                        value = name.substring(name.lastIndexOf("-") + 1).trim();
                        name = name.substring(0, name.lastIndexOf("-")).trim();
                        txtName.setText(name);
                        txtValue.setText(value);
                    } else {
                        txtName.setText(name);
                        txtValue.setText(value);
                    }
                }
                icon.setImageDrawable(ContextCompat.getDrawable(parent.getContext(),
                        lk.bhasha.helakuru.R.drawable.ico_hospital_2));

                break;

            default:
                // Any other view type treats items as plain strings and clears the icon.
                txtName.setText((String) getItem(position));
                txtValue.setText("");
                icon.setImageDrawable(null);
        }

        return view;
    }

    /**
     * "Title First Last", each part title-cased, as the drop-down and list rows and a pick show it.
     */
    static String doctorName(EChannelingDoctor doctor) {
        // Missing parts become empty strings, so a doctor with no title gives " First Last" with a
        // leading space rather than the text "null".
        String title = "";
        if (doctor.getDocTitle() != null) {
            title = Utils.setTitleCase(doctor.getDocTitle());
        }
        String fName = "";
        if (doctor.getDocFName() != null) {
            fName = Utils.setTitleCase(doctor.getDocFName());
        }
        String lName = "";
        if (doctor.getDocLName() != null) {
            lName = Utils.setTitleCase(doctor.getDocLName());
        }
        return String.format(Locale.getDefault(), "%s %s %s",
                title, fName, lName);
    }

    /**
     * Sort key for a match position; a missing match sorts after every found one.
     */
    private static int matchRank(int index) {
        return index < 0 ? Integer.MAX_VALUE : index;
    }

    @Override
    public int getCount() {
        // Zero when the last filter result had no values list.
        return dataList != null? dataList.size() : 0;
    }

    public List<Object> getAllItems() {
        // Before any filter run there is no snapshot, so the current list stands for all items.
        return dataListAllItems == null? dataList : dataListAllItems;
    }

    public int getAllItemsCount() {
        // Zero until the first filter run creates the snapshot, even when the list already has
        // items.
        return dataListAllItems == null? 0 : dataListAllItems.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public Filter getFilter() {
        return listFilter;
    }

    /**
     * Custom Filter implementation for custom suggestions we provide.
     */
    public class ListFilter extends Filter {

        /**
         * Guards creation and reading of the snapshot, because Filter runs performFiltering on a
         * worker thread, apart from the UI thread that binds rows.
         */
        private final Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // Taken once, from whatever dataList holds at the first search.
            if (dataListAllItems == null) {
                synchronized (lock) {
                    dataListAllItems = new ArrayList<>(dataList);
                }
            }

            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    // An empty query returns the snapshot object itself, so after publishing,
                    // dataList and the snapshot are the same list.
                    results.values = dataListAllItems;
                    results.count = dataListAllItems.size();
                }
            } else {
                // Lower-cased once here and compared against lower-cased names and specialities,
                // so matching ignores case.
                String searchString = prefix.toString().toLowerCase();

                ArrayList<Object> filteredItems = new ArrayList<>();

                for (Object object : dataListAllItems) {

                    switch (viewType) {
                        case VIEW_DOCTOR:
                            EChannelingDoctor doctor = (EChannelingDoctor) object;
                            // The searched name is "First Last" without the title, so text found
                            // only in the title does not match.
                            String name = String.format(Locale.getDefault(), "%s %s",
                                    doctor.getDocFName(), doctor.getDocLName());
                            // Matching with speciality or doctor name
                            if (name.toLowerCase().contains(searchString) ||
                                    doctor.getSpecName().toLowerCase().contains(searchString)) {
                                filteredItems.add(object);
                            }
                            break;

                        case VIEW_HOSPITAL:
                            EChannelingHospital hospital = (EChannelingHospital) object;
                            // Matches anywhere in the hospital string, including the part after
                            // the last dash that getView shows as the value.
                            if (hospital.getHospital().toLowerCase().contains(searchString)) {
                                filteredItems.add(object);
                            }
                            break;

                        case VIEW_DEFAULt:
                            // Not Implemented
                            break;

                    }

                }

                // Items where the text appears earlier come first; items that lack it in the
                // doctor name follow, ordered by where it appears in the speciality.
                if (filteredItems.size() != 0) {
                    // For doctors, a name match at index 0 sorts before one at index 3. A doctor
                    // found only in the speciality ranks as Integer.MAX_VALUE by name, so it
                    // follows both. Ties on name position fall back to the speciality position.
                    // Hospitals rank by where the text first appears.
                    Collections.sort(filteredItems, (object1, object2) -> {
                        // Ordering by the position of the search string

                        switch (viewType) {
                            case VIEW_DOCTOR:
                                EChannelingDoctor doctor1 = (EChannelingDoctor) object1;
                                EChannelingDoctor doctor2 = (EChannelingDoctor) object2;
                                String name1 = String.format(Locale.getDefault(), "%s %s",
                                        doctor1.getDocFName(), doctor1.getDocLName());
                                String name2 = String.format(Locale.getDefault(), "%s %s",
                                        doctor2.getDocFName(), doctor2.getDocLName());

                                int nameIndex1 = name1.toLowerCase().indexOf(searchString);
                                int nameIndex2 = name2.toLowerCase().indexOf(searchString);

                                int indexSpec1 = doctor1.getSpecName().toLowerCase().indexOf(searchString);
                                int indexSpec2 = doctor2.getSpecName().toLowerCase().indexOf(searchString);

                                // Ordered by doctor name index or spec name index
                                int byName = Integer.compare(matchRank(nameIndex1), matchRank(nameIndex2));
                                if (byName != 0) {
                                    return byName;
                                }
                                return Integer.compare(matchRank(indexSpec1), matchRank(indexSpec2));

                            case VIEW_HOSPITAL:
                                EChannelingHospital hospital1 = (EChannelingHospital) object1;
                                EChannelingHospital hospital2 = (EChannelingHospital) object2;

                                // Repeating the name does not change the rank: the text was
                                // already found in the name, so its first occurrence lies in the
                                // first copy.
                                String hname1 = String.format(Locale.getDefault(), "%s %s",
                                        hospital1.getHospital(), hospital1.getHospital());
                                String hname2 = String.format(Locale.getDefault(), "%s %s",
                                        hospital2.getHospital(), hospital2.getHospital());

                                int hIndex1 = hname1.toLowerCase().indexOf(searchString);
                                int hIndex2 = hname2.toLowerCase().indexOf(searchString);

                                return Integer.compare(matchRank(hIndex1), matchRank(hIndex2));

                            case VIEW_DEFAULt:
                                // Not implemented
                                return 1;

                        }

                        return 1;
                    });

                } else if (viewType == VIEW_DOCTOR) {
                    // No doctor matches: a "Not Available" doctor so the doctor list is not empty;
                    // other lists stay empty
                    EChannelingDoctor emptyDoctor = new EChannelingDoctor();
                    emptyDoctor.setDocFName("Not Available");
                    emptyDoctor.setDocLName("");
                    emptyDoctor.setDocNo("");
                    emptyDoctor.setDocTitle("");
                    emptyDoctor.setSpecName("");
                    emptyDoctor.setSpecId("");

                    // The placeholder goes only into this result, not into the snapshot, so the
                    // next search cannot match it.
                    filteredItems.add(emptyDoctor);
                }

                results.values = filteredItems;
                results.count = filteredItems.size();
            }

            return results;
        }

        /**
         * The text a drop-down pick puts in the field, as a pick from the list dialog writes it:
         * the hospital's name, the doctor's "Title First Last".
         */
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            if (resultValue instanceof EChannelingHospital) {
                return ((EChannelingHospital) resultValue).getHospital();
            }
            if (resultValue instanceof EChannelingDoctor) {
                return doctorName((EChannelingDoctor) resultValue);
            }
            // Other objects, such as the strings of the default view, use the standard Filter
            // conversion.
            return super.convertResultToString(resultValue);
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if(results.values != null) {
                // Both kinds of result that performFiltering builds are ArrayLists, which is what
                // this cast relies on.
                dataList = (ArrayList<Object>) results.values;
            } else {
                dataList = null;
            }
            // A non-empty result refreshes the rows. An empty one marks the data set invalid
            // instead.
            if(results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

}
