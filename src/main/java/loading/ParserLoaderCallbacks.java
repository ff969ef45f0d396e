package loading;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.parser.loader.ParserEntityLoader;

/**
 * Callbacks for a single loader. onCreateLoader builds the loader from the request bundle.
 */
public interface ParserLoaderCallbacks extends LoaderManager.LoaderCallbacks {
    void onLoaderReset(Loader loader);
    void onLoadFinished(Loader loader, Object data);

    ParserEntityLoader onCreateLoader(Bundle bundle);

    /**
     * The loader is built from the bundle alone; the id is not needed.
     */
    @Override
    default Loader onCreateLoader(int id, Bundle bundle) {
        return onCreateLoader(bundle);
    }
}
