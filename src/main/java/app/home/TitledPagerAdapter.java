/*
 * Feeds a FragmentStatePagerAdapter from a list of (title, fragment) pairs: the page count is the
 * list size, a pair's first value is the tab title and its second is the page fragment.
 */
package app.home;

import android.util.Pair;

import java.util.ArrayList;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import base.BaseFragment;

public class TitledPagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<Pair<String, BaseFragment>> titledPages;

    public TitledPagerAdapter(ArrayList<Pair<String, BaseFragment>> titledPages, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.titledPages = titledPages;
    }

    @Override
    public int getCount() {
        return titledPages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titledPages.get(position).first;
    }

    @Override
    public BaseFragment getItem(int position) {
        // Returns the stored fragment instance rather than creating a new one.
        return titledPages.get(position).second;
    }
}
