/*
 * Shows two tabbed pages, each built by ContainerActivity.createNamesPage from a drawable. The tab
 * labels are English when the "en" preference is set and another language otherwise. The pager
 * opens on the second page when MainActivity.selectedPara is zero or more.
 */
package app.calendar.ui;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.app.muslimcalendar.R;
import com.app.muslimcalendar.activities.ContainerActivity;
import com.app.muslimcalendar.activities.MainActivity;
import com.google.android.material.tabs.TabLayout;

import app.content.NamesLoader;
import app.content.PrefsHelper;
import app.home.TitledPagerAdapter;

import java.util.ArrayList;

import base.BaseFragment;

public class NamesFragment extends BaseFragment {

    private View root;
    private ArrayList<NamesLoader.Name> pages = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_names, container, false);

        ArrayList<Pair<String, BaseFragment>> namesPages = new ArrayList<>();

        boolean en = PrefsHelper.getBooleanPref("en", getActivity());
        String sura = en?"Sura":"\u0938\u0942\u0930\u093e";
        String para = en?"Para":"\u092a\u093e\u0930\u093e";

        namesPages.add(new Pair<>(sura, ContainerActivity.createNamesPage(R.drawable.quran_sura)));
        namesPages.add(new Pair<>(para, ContainerActivity.createNamesPage(R.drawable.quran_para)));

        ViewPager pager = root.findViewById(R.id.pager);
        TabLayout tabLayout = root.findViewById(R.id.tabs);
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        pager.setAdapter(new TitledPagerAdapter(namesPages,getChildFragmentManager()));
        tabLayout.setupWithViewPager(pager);

        // Index 1 is the second pair, the quran_para page; a negative value leaves the first page
        // selected.
        if(MainActivity.selectedPara >=0){
            pager.setCurrentItem(1);
        }

        return root;
    }
}
