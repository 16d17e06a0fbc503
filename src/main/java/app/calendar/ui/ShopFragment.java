/*
 * Builds a two-tab shop screen: a home page and a category page in a ViewPager tied to a
 * TabLayout, titled in English or not according to the "en" preference. ContainerActivity creates
 * it through setPosition, and that position becomes the category page's id. The newest home page
 * is kept in a static field so that refreshHome can reload it from anywhere. The static product
 * and category lists are shared by every instance.
 */
package app.calendar.ui;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.content.PrefsHelper;
import app.home.TitledPagerAdapter;

import com.app.muslimcalendar.R;
import com.app.muslimcalendar.activities.ContainerActivity;
import com.google.android.material.tabs.TabLayout;

import base.BaseFragment;

import java.util.ArrayList;

import model.Category;
import model.Product;

public class ShopFragment extends BaseFragment {
    /**
     * Replaced on every onCreateView, so refreshHome reaches the page of the newest view.
     */
    private static HomeFragment homeFragment;
    private static CategoryFragment categoriesFragment;
    public static ArrayList<Product> products = new ArrayList<Product>();
    public static ArrayList<Category> categories = new ArrayList<Category>();
    public int position;

    /**
     * Before the first onCreateView the field is null; that exception, like any other from
     * loadContent, is printed and then ignored.
     */
    public static void refreshHome() {
        try {
            homeFragment.loadContent();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_panchang, container, false);
        ArrayList<Pair<String, BaseFragment>> fragments = new ArrayList<>();

        homeFragment = new HomeFragment();
        // setPosition must be called before the view is created, because position is read once,
        // here.
        categoriesFragment = new CategoryFragment().setCategoryId(position);
        String categoriesTitle;
        String homeTitle;
        if (!PrefsHelper.getBooleanPref("en", getActivity())) {
            categoriesTitle = "श्रेणी";
            homeTitle = "होम";
        } else {
            categoriesTitle = "Categories";
            homeTitle = "Home";
        }
        fragments.add(new Pair<>(homeTitle, homeFragment));
        fragments.add(new Pair<>(categoriesTitle, categoriesFragment));
        ViewPager viewPager = view.findViewById(R.id.pager);
        TabLayout tabLayout = view.findViewById(R.id.tabs);

        // The child fragment manager ties both pages to this fragment's lifecycle rather than the
        // activity's.
        TitledPagerAdapter adapter = new TitledPagerAdapter(fragments, getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    public BaseFragment setPosition(int position) {
        this.position = position;
        return this;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The host must be a ContainerActivity, or the cast below throws ClassCastException.
        super.onViewCreated(view, savedInstanceState);
        ((ContainerActivity) getActivity()).refreshToolbar();
    }

}
