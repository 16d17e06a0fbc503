/*
 * Shows two tabbed guide pages, each built by ContainerActivity.createGuidePage from a drawable,
 * in a ViewPager. The tab titles come from the first element of each pair.
 */
package app.calendar.ui;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.app.muslimcalendar.R;
import com.app.muslimcalendar.activities.ContainerActivity;
import com.google.android.material.tabs.TabLayout;

import base.BaseFragment;
import app.content.NamesLoader;
import app.home.TitledPagerAdapter;

import java.util.ArrayList;

public class HajUmrahFragment extends BaseFragment {

    private ArrayList<NamesLoader.Name> tabItems = new ArrayList<>();
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_names, container, false);
        ArrayList<Pair<String, BaseFragment>> items = new ArrayList<>();
        items.add(new Pair<>("Haj", ContainerActivity.createGuidePage(R.drawable.haj)));
        items.add(new Pair<>("Umrah", ContainerActivity.createGuidePage(R.drawable.bell_off)));
        ViewPager pager = rootView.findViewById(R.id.pager);
        TabLayout tabLayout = rootView.findViewById(R.id.tabs);
        // Using the child fragment manager ties the pages' lifetime to this fragment rather than
        // to the activity.
        TitledPagerAdapter adapter = new TitledPagerAdapter(items,
                getChildFragmentManager());
        pager.setAdapter(adapter);
        // Builds one tab per adapter page, titled from the adapter, and keeps tab and page
        // selection in step.
        tabLayout.setupWithViewPager(pager);
        return rootView;
    }
}
