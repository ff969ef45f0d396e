/*
 * Runnable that reloads the fragment's entities when run; WidgetListFragment hands one for each
 * list to showLoading.
 */
package app.list;

public final class RefreshRunnable implements Runnable
{
    public final int position;
    public final WidgetListFragment fragment;

    public RefreshRunnable(WidgetListFragment fragment, int position)
    {
        this.position = position;
        this.fragment = fragment;
    }

    @Override
    public final void run()
    {
        this.fragment.requestEntities();
    }
}
