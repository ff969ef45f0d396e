/*
 * Keeps the fragment's menu in step with the selected pager page; the scroll callbacks are
 * ignored.
 */
package app.task.editor;

import androidx.viewpager.widget.ViewPager;

public final class PageChangeListener implements ViewPager.OnPageChangeListener
{
    public final ExpressionEditFragment fragment;

    public PageChangeListener(ExpressionEditFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public final void onPageSelected(int position)
    {
        // currentPage is set first because refreshItems reads it to pick the list.
        fragment.currentPage = position;
        fragment.refreshItems();
    }

    @Override
    public final void onPageScrollStateChanged(int i) {

    }
}
