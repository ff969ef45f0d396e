/*
 * Reloads the parser list of ParserListFragment. Each run clears the export name field and
 * restarts loader 0 with an entity-type array. That leads to the fragment's onCreateLoader and
 * later to its onLoadFinished. Both action codes take the same path.
 */
package app.backup;

import androidx.loader.app.LoaderManager;
import android.os.Bundle;


public final class ResetFormRunnable implements Runnable {
    public final int action;
    public final ParserListFragment fragment;

    public ResetFormRunnable(ParserListFragment parserListFragment, int action) {
        this.action = action;
        this.fragment = parserListFragment;
    }

    @Override
    public final void run() {
        ParserListFragment parserListFragment = this.fragment;
        int action = this.action;
        switch(action) {
            case 0: {
                parserListFragment.nameInput.setText(null);
                Bundle args = new Bundle();
                // The loader receives this bundle, an int array with the single entry 1 stored
                // under the entity-array extra key, as its args.
                args.putIntArray("com.eldebex.smsparser.cleversms.extra.ENTITY_ARRAY", new int[]{1});
                // restartLoader replaces any existing loader 0, so each call rereads the list
                // instead of reusing the previous result. The fragment is passed as the callbacks
                // object.
                LoaderManager.getInstance(parserListFragment).restartLoader(0, args, parserListFragment);
                return;
            }
            default: {
                parserListFragment.nameInput.setText(null);
                Bundle args = new Bundle();
                args.putIntArray("com.eldebex.smsparser.cleversms.extra.ENTITY_ARRAY", new int[]{1});
                LoaderManager.getInstance(parserListFragment).restartLoader(0, args, parserListFragment);
                return;
            }
        }
    }
}
