/*
 * Reacts to drawer events for one NavigationView and ignores events from any other drawer view. On
 * open it posts a deferred action built from the view's drawer holder, which runs later on the
 * view's message queue. On close it passes the holder's target to the holder's callback, when a
 * callback is set. Slide events do nothing.
 */
package app.navigation;

import drawer.DrawerStateListener;
import drawerstate.DrawerCallback;
import drawerstate.DrawerHolder;

import android.view.View;

import com.google.android.material.navigation.NavigationView;

import java.util.Objects;

public final class NavigationDrawerListener implements DrawerStateListener {
    public final NavigationView navigationView;

    public NavigationDrawerListener(NavigationView navigationView) {
        this.navigationView = navigationView;
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        NavigationView navigationView = this.navigationView;
        if (drawerView == navigationView) {
            DrawerHolder holder = navigationView.drawerHolder;
            // Throws before anything is posted if the view has no holder.
            Objects.requireNonNull(holder);
            drawerView.post(new androidx.activity.DeferredAction(8, holder));
        }
    }

    @Override
    public final void onDrawerSlide(float slideOffset) {
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
        NavigationView navigationView = this.navigationView;
        if (drawerView == navigationView) {
            DrawerHolder holder = navigationView.drawerHolder;
            DrawerCallback callback = holder.callback;
            if (callback != null) {
                // A null callback means nobody is told of the close.
                callback.onClosed(holder.target);
            }
        }
    }
}
