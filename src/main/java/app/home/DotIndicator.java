package app.home;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.app.muslimcalendar.R;

/**
 * One dot per page. Tapping a dot moves the pager to that page, and a page change reported through
 * onPageSelected fills the matching dot.
 */
public class DotIndicator {
    private int count;
    private int selectedIndex;
    private int emptyDrawable;
    private int filledDrawable;
    private Context context;
    private ImageView[] dots;
    private LinearLayout container;
    private ViewPager pager;

    public DotIndicator(int count, LinearLayout target, Context context, ViewPager viewPager) {
        this.count = count;
        this.context = context;
        this.container = target;
        this.pager = viewPager;

        // Valid dot indexes are 0 to count-1. With count 0, selectDot(0) in the constructor throws
        // ArrayIndexOutOfBoundsException.
        dots = new ImageView[count];
        emptyDrawable = R.drawable.dot_empty;
        filledDrawable = R.drawable.dot_filled;

        // Dots must exist before selectDot(0) runs, since selectDot dereferences the array.
        createDots();
        selectDot(0);
        attachToPager(viewPager);
    }

    private ImageView createDot(int index) {
        ImageView view = new ImageView(context);
        int margin = 2;
        // 6dp is converted to pixels and truncated. At density 2.0 a dot is 12x12 px, and the 2dp
        // margin below becomes 4 px on each side.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
        margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, context.getResources().getDisplayMetrics());

        view.setImageResource(emptyDrawable);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(params);

        container.addView(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener keeps the index it was created with, so dot i always moves to page
                // i.
                pager.setCurrentItem(index);
            }
        });

        return view;
    }

    //create empty dots
    private void createDots() {
        for (int i = 0; i < count; i++) {
            dots[i] = createDot(i);
        }
    }

    private void attachToPager(ViewPager pager) {
        // Only onPageSelected acts. It receives the new page index and moves the filled dot; the other two
        // callbacks are empty.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) { }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) { }
            @Override
            public void onPageSelected(int pagerIndex) {
                selectDot(pagerIndex);
            }
        });
    }

    //empty the previously selected dot and fill the dot at index
    public void selectDot(int index){
        // selectedIndex starts at 0, so the first call empties dot 0 before filling index. An
        // index outside the array throws after that dot is already emptied.
        dots[selectedIndex].setImageResource(emptyDrawable);
        selectedIndex = index;
        dots[selectedIndex].setImageResource(filledDrawable);
    }
}
