/*
 * Pages over a fixed list of views. Each page's key object is the view itself, and each page title
 * is read from a parallel list by index.
 */
package app.ui.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public final class TabPagerAdapter extends PagerAdapter {

    public final List<View> viewList;
    public final List<CharSequence> titleList;

    public TabPagerAdapter(ArrayList views, ArrayList titles) {
        this.viewList = views;
        this.titleList = titles;
    }

    public boolean isViewFromObject(View view, Object obj) { return view.equals(obj); }

    public int getCount() { return this.viewList.size(); }

    public Object instantiateItem(ViewGroup viewGroup, int i) {
        View view = this.viewList.get(i);
        // The view is added at index 0 of the pager and removed in destroyItem. It must not
        // already have another parent, or addView throws.
        viewGroup.addView(view, 0);
        return view;
    }

    public void destroyItem(ViewGroup viewGroup, int i, Object obj) { viewGroup.removeView((View) obj); }

    /**
     * The titles list must be at least as long as the views list.
     */
    public CharSequence getPageTitle(int i) { return this.titleList.get(i); }
}
