/*
 * Keeps LoaderInfo entries in a SparseArrayMap; onCleared cancels each with reset, so observers
 * that had data get onLoaderReset, then empties the map by nulling stored values and setting its
 * size to zero.
 */
package loading;

import androidx.lifecycle.ViewModel;

import factory.ViewModelInitializer;

import collection.SparseArrayMap;

public final class LoaderViewModel extends ViewModel {

    public static final ViewModelInitializer FACTORY = new ViewModelInitializer(1);
    public final SparseArrayMap loaders = new SparseArrayMap();
    public boolean created = false;

    @Override
    public final void onCleared() {
        SparseArrayMap map = this.loaders;
        int size = map.size;
        for (int i = 0; i < size; i++) {
            ((LoaderInfo) map.values[i]).cancelAndRelease(true);
        }
        // drop all entries from the map
        int count = map.size;
        Object[] values = map.values;
        for (int j = 0; j < count; j++) {
            values[j] = null;
        }
        map.size = 0;
    }
}
