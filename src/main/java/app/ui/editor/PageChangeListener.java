/*
 * Keeps ExpressionEditorFragment's pageIndex in step with the ViewPager: each selected page is
 * stored and the menu is refreshed to match it. The scroll callbacks do nothing.
 */
package app.ui.editor;

import androidx.viewpager.widget.ViewPager;

public final class PageChangeListener implements ViewPager.OnPageChangeListener {
    public final ExpressionEditorFragment owner;

    public PageChangeListener(ExpressionEditorFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {}

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public final void onPageSelected(int position) {
        ExpressionEditorFragment owner = this.owner;
        // pageIndex must be set first, because updateItems reads it to choose between schedule and
        // task items.
        owner.pageIndex = position;
        owner.updateItems();
    }
}
