package app.home;

import android.util.Pair;

import java.util.ArrayList;

import x.d_2;
import x.i_2;
import x.n_2;

/**
 * Each pair's first value is a page title and its second is the page. The page count is the list
 * size.
 */
public class TitledPagerAdapter extends n_2 {

    private final ArrayList<Pair<String, d_2>> titledPages;

    public TitledPagerAdapter(ArrayList<Pair<String, d_2>> titledPages, i_2 fragmentManager) {
        super(fragmentManager);
        this.titledPages = titledPages;
    }

    @Override
    public int c() {
        return titledPages.size();
    }

    @Override
    public CharSequence e(int position) {
        return titledPages.get(position).first;
    }

    @Override
    public d_2 p(int position) {
        // Returns the stored instance, so the same object comes back every time for a given
        // position.
        return titledPages.get(position).second;
    }
}
