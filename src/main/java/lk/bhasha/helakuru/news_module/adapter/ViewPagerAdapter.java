/*
 * Feeds a tabbed pager with one CategorizeNewsList page per news category, titled with the
 * category name in the selected language. getItem builds each page once and keeps it in a
 * SparseArray keyed by position, so later calls and getFragment return the same instance.
 * getFragment returns null for a position that was never built.
 */
package lk.bhasha.helakuru.news_module.adapter;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.news_module.fragment.CategorizeNewsList;
import lk.bhasha.helakuru.news_module.model.NewsCategoryResponse.NewsCategory;
import lk.bhasha.helakuru.util.Utils;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    private final Context context;
    private final Module module;
    private final String language;
    private int dataSize;
    private ArrayList<NewsCategory> dataList;
    private SparseArray<Fragment> fragmentHashSet;


    public ViewPagerAdapter(@NonNull FragmentManager fm, int behavior, Context context, @NonNull ArrayList<NewsCategory> dataList, Module module, String language) {
        super(fm, behavior);
        this.context = context;
        this.dataList = dataList;
        this.module = module;
        this.language = language;
        dataSize = dataList.size();
        fragmentHashSet = new SparseArray<>();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragmentHashSet.get(position);

        if (fragment == null) {
            // Categories are numbered from one, so position 0 asks for category 1.
            fragment = CategorizeNewsList.newInstance(position + 1, module);
            fragmentHashSet.put(position, fragment);
        }

        return fragment;
    }


    @Override
    public int getCount() {
        return dataList.size();
    }

    public Fragment getFragment(int position) {
        return fragmentHashSet.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {

        // A selected language of "si" shows getNameSi, and any other value shows getNameEn.
        if (Utils.getSelectedLanguage(context).equals("si")) {
            return dataList.get(position).getNameSi();
        } else {
            return dataList.get(position).getNameEn();
        }
    }
}
