/*
 * Feeds an expandable filter list whose content depends on filterType: with "Area" it shows one
 * row per area and no children, otherwise one row per category with its sub-categories as
 * children. Each row label uses getName_si or getName_en, chosen through getAppLocale, which
 * rereads the stored language on every call. Clicks finish the selection by handing names and ids
 * back to the hosting SearchFilterActivity through setActivityResultForArea or
 * setActivityResultForCategory. The two lists are kept as the references passed in and are read
 * again at each callback, not copied.
 */
package lk.bhasha.helakuru.classified_module.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.classified_module.R;
import lk.bhasha.helakuru.classified_module.activity.SearchFilterActivity;
import lk.bhasha.helakuru.classified_module.model.CategoryList;
import lk.bhasha.helakuru.classified_module.model.ClassifiedArea;
import lk.bhasha.helakuru.util.LanguageUtil;
import lk.bhasha.helakuru.util.Utils;

import unnamed.GroupExpandClickListener;

public class FilterListAdapter extends BaseExpandableListAdapter
{

    /**
     * Used for layout inflation and shared preferences, and cast to SearchFilterActivity when a
     * row is clicked, so any other Activity type fails with a ClassCastException on the first
     * click.
     */
    public final Activity activity;
    /**
     * Compared against "Area" in every callback; any other value, including a different letter
     * case, selects category mode, and a null value throws NullPointerException at the first
     * callback.
     */
    public final String filterType;
    /**
     * Only the value 10 changes behaviour: it makes category heading rows themselves clickable in
     * getGroupView.
     */
    public final int filterMode;
    /**
     * The empty initial lists are replaced in the constructor, so either field may end up null;
     * the count and lookup methods treat a null list as having no groups.
     */
    public List<CategoryList.Category> categories = new ArrayList<>();
    public List<ClassifiedArea.Area> areas = new ArrayList<>();

    /**
     * Either list may be null; only the one matching filterType is read.
     */
    public FilterListAdapter(Activity activity, List<CategoryList.Category> categories, List<ClassifiedArea.Area> areas, String filterType, int filterMode) {
        this.areas = areas;
        this.categories = categories;
        this.activity = activity;
        this.filterType = filterType;
        this.filterMode = filterMode;
    }

    /**
     * Returns 0 when the stored "selected_language" equals LanguageUtil.Language.si, including
     * when the key is absent, since si is the default, and 1 for any other stored value. Because
     * preferences are read on each call, a language change shows up the next time rows are bound.
     */
    public int getAppLocale() {

        // The "selected_language" key must be stored in this same named preference file for the
        // choice to take effect here.
        SharedPreferences sharedPreferences = Utils.getSharedPreference(activity, "72d016bc-e62a-11eb-ba80-0242ac130004");
        if (sharedPreferences.getString("selected_language", LanguageUtil.Language.si.toString()).equals(LanguageUtil.Language.si.toString())) {
            return 0;
        } else {
            return 1;
        }

    }
    /**
     * The list only asks for children that getChildrenCount reported, and that count is zero in
     * Area mode or when getSub_categories() is null, so the lookup by group then child index runs
     * only on an existing sub-category list.
     */
    public Object getChild(int groupPosition, int childPosition) {
       if(filterType.equals("Area")) {
           return null;
       } else {
            return categories != null ? categories.get(groupPosition).getSub_categories().get(childPosition) : null;
        }
    }

    /**
     * Returns the sub-category's own id, which hasStableIds declares stable; 0 in Area mode or
     * when categories is null.
     */
    public long getChildId(int groupPosition, int childPosition) {
        if(filterType.equals("Area")) {
            return 0;
        } else {
            return categories != null ? categories.get(groupPosition).getSub_categories().get(childPosition).getId() : 0;
        }
    }

    /**
     * In Area mode this returns null, but the list never asks for it there because
     * getChildrenCount is 0. In category mode a new filter_sub_group_row is inflated and filled on
     * each call.
     */
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        View v = convertView;

        if(filterType.equals("Area")) {
            v = null;
        } else if(categories!=null) {
                v = activity.getLayoutInflater().inflate(R.layout.filter_sub_group_row, null);
                TextView group = (TextView) v.findViewById(R.id.sub_group);
                if (getAppLocale()==0) {
                    group.setText(categories.get(groupPosition).getSub_categories().get(childPosition).getName_si());
                } else {
                    group.setText(categories.get(groupPosition).getSub_categories().get(childPosition).getName_en());
                }
                // A sub-category click reports both parent and child: both names in the current
                // locale plus both ids as strings, e.g. a category with id 5 and a sub-category
                // with id 17 give cat_id "5" and sub_cat_id "17".
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String cat_id = String.valueOf(categories.get(groupPosition).getId());
                        String sub_cat_id = String.valueOf(categories.get(groupPosition).getSub_categories().get(childPosition).getId());
                        String cat_name;
                        String sub_cat_name;
                        // The locale is checked again at click time, so the names passed back
                        // follow the language in effect when tapped, not when the row was drawn.
                        if (getAppLocale()==0) {
                            cat_name = categories.get(groupPosition).getName_si();
                            sub_cat_name = categories.get(groupPosition).getSub_categories().get(childPosition).getName_si();
                        } else {
                            cat_name = categories.get(groupPosition).getName_en();
                            sub_cat_name = categories.get(groupPosition).getSub_categories().get(childPosition).getName_en();
                        }
                        ((SearchFilterActivity) activity).setActivityResultForCategory(cat_name, sub_cat_name, cat_id, sub_cat_id);
                    }
                });
            }


        return v;
    }

    /**
     * Zero children in Area mode, when categories is null, or when the category's
     * getSub_categories() is null; otherwise the size of that sub-category list.
     */
    public int getChildrenCount(int groupPosition) {
        if(filterType.equals("Area")) {
            return 0;
        } else {
            return categories != null ? (categories.get(groupPosition).getSub_categories()!=null?categories.get(groupPosition).getSub_categories().size():0):0;
        }
    }

    public Object getGroup(int groupPosition) {
       if(filterType.equals("Area")) {
           return areas != null ? areas.get(groupPosition) : null;
       } else {
            return categories != null ? categories.get(groupPosition) : null;
        }
    }

    /**
     * Counts whichever list filterType selects; a null list yields zero groups, so the list shows
     * empty instead of failing.
     */
    public int getGroupCount() {
        if(filterType.equals("Area")) {
            return areas != null ? areas.size() : 0;
        } else {
            return categories != null ? categories.size() : 0;
        }
    }

    /**
     * Group ids are the model ids of the area or category, matching the stable ids promised by
     * hasStableIds.
     */
    public long getGroupId(int groupPosition) {
      if(filterType.equals("Area")) {
          return areas != null ? areas.get(groupPosition).getId() : 0;
      }
        return categories!=null? categories.get(groupPosition).getId() :0;
    }

    /**
     * When the selected list is non-null a new filter_group_row is inflated and filled; when it is
     * null, convertView is returned unchanged.
     */
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {

        View v = convertView;
        if(filterType.equals("Area")) {

            if(areas != null) {
                v = activity.getLayoutInflater().inflate(R.layout.filter_group_row, null);
                TextView group = (TextView) v.findViewById(R.id.group);

                if (getAppLocale()==0) {
                    group.setText(areas.get(groupPosition).getName_si());
                } else {
                    group.setText(areas.get(groupPosition).getName_en());
                }
                // In Area mode the heading row is itself the selection: a click passes the area
                // name in the current locale and its id as a string.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getAppLocale()==0) {
                            ((SearchFilterActivity) activity).setActivityResultForArea(areas.get(groupPosition).getName_si(), String.valueOf(areas.get(groupPosition).getId()));
                        } else {
                            ((SearchFilterActivity) activity).setActivityResultForArea(areas.get(groupPosition).getName_en(), String.valueOf(areas.get(groupPosition).getId()));
                        }
                    }
                });
            }

        } else {
            if(categories!=null) {
                v = activity.getLayoutInflater().inflate(R.layout.filter_group_row, null);
                TextView group = (TextView) v.findViewById(R.id.group);

                if (getAppLocale()==0) {
                    group.setText(categories.get(groupPosition).getName_si());
                } else {
                    group.setText(categories.get(groupPosition).getName_en());
                }


                // In this mode a category heading itself can be picked
                int headingMode = 10;
                if (filterMode== headingMode) {
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passing null for the sub-category name and id reports the whole
                            // category as the chosen filter.
                            String catID = String.valueOf(categories.get(groupPosition).getId());
                            String catName = getAppLocale() == 0 ? categories.get(groupPosition).getName_si() : categories.get(groupPosition).getName_en();
                            ((SearchFilterActivity) activity).setActivityResultForCategory(catName, null, catID, null);
                        }
                    });
                }

                CategoryList.Category category = categories.get(groupPosition);

                ImageView expandIcon = (ImageView)v.findViewById(R.id.expandIcon);
                // An id of -1 hides the expand arrow but keeps its space, since INVISIBLE still
                // occupies layout; every other id shows it.
                expandIcon.setVisibility(category.getId()!=-1?View.VISIBLE:View.INVISIBLE);
                // The arrow gets its own listener, built from this adapter and the group position,
                // separate from any listener on the row itself.
                expandIcon.setOnClickListener(new GroupExpandClickListener(this, groupPosition));


                ImageView groupIcon = (ImageView) v.findViewById(R.id.group_icon);
                groupIcon.setVisibility(View.VISIBLE);



                // Chooses a category drawable by id for ids 0 to 13; any id outside that range,
                // including -1, falls back to classified_cat_00.
                int catImage;
                switch (category.getId()) {
                    case 0:
                        catImage = R.drawable.classified_cat_00;
                        break;
                    case 1:
                        catImage = R.drawable.classified_cat_01;
                        break;
                    case 2:
                        catImage = R.drawable.classified_cat_02;
                        break;
                    case 3:
                        catImage = R.drawable.classified_cat_03;
                        break;
                    case 4:
                        catImage = R.drawable.classified_cat_04;
                        break;
                    case 5:
                        catImage = R.drawable.classified_cat_05;
                        break;
                    case 6:
                        catImage = R.drawable.classified_cat_06;
                        break;
                    case 7:
                        catImage = R.drawable.classified_cat_07;
                        break;
                    case 8:
                        catImage = R.drawable.classified_cat_08;
                        break;
                    case 9:
                        catImage = R.drawable.classified_cat_09;
                        break;
                    case 10:
                        catImage = R.drawable.classified_cat_11;
                        break;
                    case 11:
                        catImage = R.drawable.classified_cat_11;
                        break;
                    case 12:
                        catImage = R.drawable.classified_cat_10;
                        break;
                    case 13:
                        catImage = R.drawable.classified_cat_13;
                        break;
                    default:
                        catImage = R.drawable.classified_cat_00;
                }
                groupIcon.setImageResource(catImage);
            }
        }
        return v;
    }

    /**
     * Ids come from the model ids returned by getGroupId and getChildId, so the list can match
     * rows to the same items across refreshes.
     */
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Child rows still react to taps through the listener set in getChildView; returning false
     * only stops the list from treating them as selectable items.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }


    /**
     * These four overrides only delegate, so the base class values stand: one view type for groups
     * and one for children.
     */
    public int getGroupType(int groupPosition) {
        return super.getGroupType(groupPosition);
    }

    public int getGroupTypeCount() {
        return super.getGroupTypeCount();
    }

    public int getChildType(int groupPosition, int childPosition) {
        return super.getChildType(groupPosition, childPosition);
    }

    public int getChildTypeCount() {
        return super.getChildTypeCount();
    }
}
