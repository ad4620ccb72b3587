/*
 * Shows a typing guide as an expandable list. Each group header is a string from groupNames, and
 * expanding it lists letter and key-sequence rows taken from the same index of letterMethods.
 * buildGroupData and buildChildData turn the two static arrays into the list-of-maps form that
 * SimpleExpandableListAdapter reads, keyed by "groupName" for headers and by "letter" and "method"
 * for rows. onCreateView binds those keys to the text views in the row layouts.
 */
package lk.bhasha.helakuru.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.views.TextViewPlus;

public class HelakuruHelpFragment extends Fragment {
    /**
     * Holds five header strings; position i must match row i of letterMethods, because the adapter
     * pairs headers and child lists by index.
     */
    static final String[] groupNames = {"\u0D85, \u0D86, \u0D87,\u00A0\u0D88, \u0D89, \u0D8A, \u0D8B,\u00A0\u0D8C,\u00A0\u0D8D,\u00A0\u0D8E, \u0D91, \u0D92,\u00A0\u0D93,\u00A0\u0D94, \u0D95,\u00A0\u0D96",
            "\u0D9A, \u0D9C, \u0DA0, \u0DA2, \u0DA7, \u0DA9, \u0DAD, \u0DAF, \u0DB1, \u0DAB, \u0DB4, \u0DB6, \u0DB8, \u0DBA, \u0DBB,\u00A0\u0DBD, \u0DC5, \u0DC0, \u0DC3, \u0DC1, \u0DC2,\u00A0\u0DC4,\u00A0\u0DC6",
            "\u0D9B, \u0D9D,\u00A0\u0DA1,\u00A0\u0DA3, \u0DA8, \u0DAA,\u00A0\u0DAE, \u0DB0,\u00A0\u0DB5,\u00A0\u0DB7",
            "\u0D9F, \u0DA6, \u0DAC, \u0DB3, \u0DA5, \u0DA4, \u0DB9, \u0DC5\u0DD4",
            "\u0D9A, \u0D9A\u0DCF, \u0D9A\u0DD0, \u0D9A\u0DD1, \u0D9A\u0DD2, \u0D9A\u0DD3, \u0D9A\u0DD4, \u0D9A\u0DD6,\u00A0\u0D9A\u0DD8, \u0D9A\u0DF2, \u0D9A\u0DD9, \u0D9A\u0DDA, \u0D9A\u0DDB, \u0D9A\u0DDC, \u0D9A\u0DDD, \u0D9A\u0DDE, \u0D9A\u0D83, \u0D9A\u0D82,\u00A0\u0D9A\u0D9E, \u0D9A\u0DCA\u200D\u0DBA, \u0D9A\u0DCA\u0DBA,\u00A0\u0D9A\u0DCA\u200D\u0DBB," +
                    " \u0D9A\u0DCA\u0DBB \u0D86\u0D9A\u0DCF\u0DBB\u0DBA\u0DDA..."}
            ;

    /**
     * Each row is a flat array of alternating entries: an even index holds the letter and the next
     * index holds what is typed for it. For example, the first row's 32 entries become 16 list
     * rows. A row of odd length would make buildChildData read past its end. Some methods list
     * alternatives separated by commas, which are shown as one text.
     */
    static final String[][] letterMethods = {{"\u0D85", "a", "\u0D86", "aa", "\u0D87", "A", "\u0D88", "Aa, AA", "\u0D89", "i", "\u0D8A", "ii", "\u0D8B",
            "u", "\u0D8C",
            "uu", "\u0D8D", "R", "\u0D8E",
            "Ru", "\u0D91", "e", "\u0D92", "ee", "\u0D93",
            "ai", "\u0D94", "o", "\u0D95",
            "oo", "\u0D96", "au, ou"},

            {"\u0D9A", "ka", "\u0D9C", "ga", "\u0DA0", "cha", "\u0DA2", "ja", "\u0DA7", "ta", "\u0DA9", "da", "\u0DAD", "tha", "\u0DAF", "dha",
                    "\u0DB1", "na", "\u0DAB", "Na", "\u0DB4", "pa", "\u0DB6", "ba", "\u0DB8", "ma", "\u0DBA", "ya", "\u0DBB", "ra", "\u0DBD",
                    "la", "\u0DC5", "La", "\u0DC0", "wa, va", "\u0DC3", "sa", "\u0DC1", "sha", "\u0DC2", "Sa, Sha", "\u0DC4", "ha",
                    "\u0DC6", "fa"},

            {"\u0D9B", "kha", "\u0D9D", "gha", "\u0DA1", "chha", "\u0DA3", "Ja", "\u0DA8", "Ta", "\u0DAA", "Da", "\u0DAE", "thha", "\u0DB0", "dhha", "\u0DB5", "pha", "\u0DB7", "bha"},
            {"\u0D9F", "zga", "\u0DA6", "zja", "\u0DAC", "zda", "\u0DB3", "zdha", "\u0DA4", "zka", "\u0DA5", "zha", "\u0DB9", "Ba", "\u0DC5\u0DD4", "Lu"}
            ,

            {"\u0D9A", "ka", "\u0D9A\u0DCF", "kaa", "\u0D9A\u0DD0", "kA", "\u0D9A\u0DD1", "kAa, kAA", "\u0D9A\u0DD2", "ki", "\u0D9A\u0DD3", "kii", "\u0D9A\u0DD4", "ku",
                    "\u0D9A\u0DD6", "kuu", "\u0D9A\u0DD8", "kru", "\u0D9A\u0DF2", "kruu", "\u0D9A\u0DD9", "ke", "\u0D9A\u0DDA", "kee", "\u0D9A\u0DDB", "kai", "\u0D9A\u0DDC", "ko",
                    "\u0D9A\u0DDD", "koo", "\u0D9A\u0DDE", "kau", "\u0D9A\u0D83", "kaH", "\u0D9A\u0D82", "kax, kazn", "\u0D9A\u0D9E", "kaX",
                    "\u0D9A\u0DCA\u200D\u0DBA", "kya", "\u0D9A\u0DCA\u0DBA", "kYa", "\u0D9A\u0DCA\u200D\u0DBB", "kra", "\u0D9A\u0DCA\u0DBB", "kRa"}
            ,

    };

    /**
     * Set in onAttach and used by onCreate and onCreateView, which both run after it.
     */
    private Context context;

    public HelakuruHelpFragment() {

    }

    public static HelakuruHelpFragment newInstance() {
        return new HelakuruHelpFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The night mode is applied before super.onCreate, using the context stored in onAttach.
        AppCompatDelegate.setDefaultNightMode(Utils.getDarkModeStatus(context));
        super.onCreate(savedInstanceState);
        // Reports this screen once each time the fragment is created, not on every view rebuild.
        Utils.sendViewToAnalytics(context, "HelakuruHelpFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_helakuru_help, container, false);
        TextViewPlus index = view.findViewById(R.id.Index);
        TextViewPlus index_des = view.findViewById(R.id.Index_Des);
        index.setText(Utils.getString(context, getString(R.string.index)));
        index_des.setText(Utils.getString(context, getString(R.string.index_desc)));
        ExpandableListView expandableListView = (ExpandableListView) view.findViewById(R.id.expandable_list_view);
        // Keys and view ids pair up by position: "groupName" goes to groupletters, "letter" to
        // suchiya_letter and "method" to suchiya_method.
        SimpleExpandableListAdapter expListAdapter = new SimpleExpandableListAdapter(context, buildGroupData(),
                R.layout.component_help_group_row, new String[]{"groupName"},
                new int[]{R.id.groupletters}, buildChildData(),
                R.layout.component_help_child_row, new String[]{"letter", "method"}, new int[]{R.id.suchiya_letter, R.id.suchiya_method});
        // Group and child dividers share this light grey and are one pixel high.
        int color = Color.parseColor("#d6d2d2");
        expandableListView.setDivider(new ColorDrawable(color));
        expandableListView.setChildDivider(new ColorDrawable(color));
        expandableListView.setDividerHeight(1);
        expandableListView.setAdapter(expListAdapter);
        return view;
    }

    /**
     * One single-entry map per header, in the same order as groupNames.
     */
    private static List buildGroupData() {
        ArrayList groupData = new ArrayList();
        for (String aGroupNames : groupNames) {
            HashMap group = new HashMap();
            group.put("groupName", aGroupNames);
            groupData.add(group);
        }
        return groupData;
    }

    /**
     * One list of row maps per letterMethods row, kept in the same order so that list i belongs to
     * header i.
     */
    private static List buildChildData() {
        ArrayList childData = new ArrayList();
        for (int i = 0; i < letterMethods.length; i++) {
            ArrayList child = new ArrayList();
            // each row holds letter / typing method pairs
            for (int j = 0; j < letterMethods[i].length; j = j + 2) {
                // The map is added before it is filled; this works because the list holds the same
                // object that is filled next.
                HashMap curChildMap = new HashMap();
                child.add(curChildMap);
                curChildMap.put("letter", letterMethods[i][j]);
                // j + 1 is always the entry right after the letter, since j advances by two.
                curChildMap.put("method", letterMethods[i][j + 1]);
            }
            childData.add(child);
        }
        return childData;
    }
}
