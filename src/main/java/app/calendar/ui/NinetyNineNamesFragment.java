/*
 * Shows two tabbed pages of name images built by ContainerActivity.createNamesPage. The tab titles
 * are in the default non-English text, or in English when the "en" preference is set.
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
import app.content.PrefsHelper;
import app.home.TitledPagerAdapter;

import java.util.ArrayList;

public class NinetyNineNamesFragment extends BaseFragment {

    private ArrayList<NamesLoader.Name> tabItems = new ArrayList<>();
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_names, container, false);
        ArrayList<Pair<String, BaseFragment>> items = new ArrayList<>();
        String allahNames = "अल्लाह के 99 नाम";
        String paigamberNames = "पैगम्बर के 99 नाम";
        // Only the tab titles depend on the "en" preference; both languages show the same
        // drawables.
        if(PrefsHelper.getBooleanPref("en", getActivity())){
            allahNames = " 99 Names of Allah";
            paigamberNames = "99 Names of Paigambar";
        }
        items.add(new Pair<>(allahNames, ContainerActivity.createNamesPage(R.drawable.names_99)));
        items.add(new Pair<>(paigamberNames, ContainerActivity.createNamesPage(R.drawable.names_99_prophets)));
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
