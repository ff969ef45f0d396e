/*
 * Wraps one Loader as LiveData: the loader's results arrive in onLoadComplete and become this
 * object's value, and the loader starts and stops as observers become active or inactive. It keeps
 * the single BackupRequest observer and its owner so reattach can re-observe it. cancelAndRelease
 * tears the loader down and decides which loader the caller gets back.
 */
package loading;

import android.os.Bundle;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.loader.content.Loader;
import androidx.loader.content.Loader.OnLoadCompleteListener;

import debug.ObjectDescriber;

public final class LoaderInfo extends LiveData implements OnLoadCompleteListener {

    public final int loaderId;
    public final Bundle args;
    public final Loader loader;
    public Loader pendingLoader;
    public BackupRequest activeRequest;
    public LifecycleOwner owner;

    public LoaderInfo(Bundle args, Loader loader, Loader pendingLoader) {

        // Always 0, so the listener id and the toString number are always 0.
        this.loaderId = 0;
        this.args = args;
        this.loader = loader;
        this.pendingLoader = pendingLoader;

        loader.registerListener(loaderId, this);
    }

    /**
     * reset=false with an observer that already had data returns this.loader without resetting it;
     * reset=true, or an observer without data, resets it and returns pendingLoader.
     */
    public final Loader cancelAndRelease(boolean reset) {
        this.loader.cancelLoad();
        this.loader.abandon();

        // Read into a local first, because removeObserver clears the field.
        BackupRequest activeRequest = this.activeRequest;
        if (activeRequest != null) {
            removeObserver(activeRequest);
            // onLoaderReset is sent only on a full reset and only if that observer had already
            // received data.
            if (reset && activeRequest.haveData) {
                ParserLoaderCallbacks loaderCallbacks = (ParserLoaderCallbacks) activeRequest.callbacks;
                Loader loader = (Loader) activeRequest.loader;
                loaderCallbacks.onLoaderReset(loader);
            }
        }

        this.loader.unregisterListener(this);
        // a loader that never delivered data, or a full reset, hands back the pending loader
        if (activeRequest != null && !activeRequest.haveData || reset) {
            this.loader.reset();
            return pendingLoader;
        }

        return this.loader;
    }

    @Override
    public final void onLoadComplete(Loader completedLoader, Object data) {

        // setValue must run on the main thread; from any other thread the value is handed over
        // with postValue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(data);
            return;
        }

        postValue(data);
    }

    @Override
    public final void setValue(Object data) {
        super.setValue(data);
        // The pending loader is reset once the first value is delivered and cleared so later
        // values skip this.
        if (pendingLoader != null) {
            pendingLoader.reset();
            pendingLoader = null;
        }
    }

    @Override
    public final void removeObserver(Observer observer) {
        // Clears owner and activeRequest for whichever observer is removed.
        super.removeObserver(observer);
        this.owner = null;
        this.activeRequest = null;
    }

    public final void reattach() {
        LifecycleOwner owner = this.owner;
        BackupRequest activeRequest = this.activeRequest;
        if (owner != null && activeRequest != null) {
            // Calls super so owner and activeRequest are not cleared before observe re-registers
            // them.
            super.removeObserver(activeRequest);
            observe(owner, activeRequest);
        }
    }

    @Override
    public final void onActive() {
        this.loader.startLoading();
    }

    @Override
    public final void onInactive() {
        this.loader.stopLoading();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(64);
        sb.append("LoaderInfo{");
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append(" #");
        sb.append(this.loaderId);
        sb.append(" : ");
        ObjectDescriber.describe(sb, this.loader);
        sb.append("}}");
        return sb.toString();
    }
}
