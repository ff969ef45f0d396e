package loading;

import android.os.Bundle;

import androidx.loader.content.Loader;

import app.parser.loader.ParserEntityLoader;

/**
 * Callbacks for a single loader. onCreateLoader builds the loader from the request bundle.
 */
public interface ParserLoaderCallbacks {
    void onLoaderReset(Loader loader);
    void onLoadFinished(Loader loader, Object data);

    ParserEntityLoader onCreateLoader(Bundle bundle);
}
