/*
 * Restarts loader 0 of a WidgetListFragment, which also serves as that loader's callbacks, with a
 * bundle whose entity array holds 7, so the widget list loads again. WidgetListFragment passes
 * kind 0 as its recycler view's refresh action and kind 1 to showLoading in onStart, and both
 * kinds take the same steps.
 */
package app.widgetui;

import androidx.loader.app.LoaderManager;
import android.os.Bundle;


public final class EntityActionRunnable implements Runnable {
    public final int kind;
    public final WidgetListFragment target;

    public EntityActionRunnable(WidgetListFragment target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        WidgetListFragment widgetListFragment = this.target;
        switch (i) {
            case 0:
                Bundle bundle = new Bundle();
                bundle.putIntArray("com.eldebex.smsparser.cleversms.extra.ENTITY_ARRAY", new int[]{7});
                // restartLoader drops any earlier loader with id 0 and builds a new one through
                // the fragment's onCreateLoader, using this bundle.
                LoaderManager.getInstance(widgetListFragment).restartLoader(0, bundle, widgetListFragment);
                break;
            default:
                Bundle bundle2 = new Bundle();
                bundle2.putIntArray("com.eldebex.smsparser.cleversms.extra.ENTITY_ARRAY", new int[]{7});
                LoaderManager.getInstance(widgetListFragment).restartLoader(0, bundle2, widgetListFragment);
                return;
        }
    }
}
