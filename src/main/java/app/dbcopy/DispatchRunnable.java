/*
 * Delivers a result code and value to a listener when run, so a copier can post the call to an
 * executor. The kind decides whether target is a copier whose listener is used or is the listener
 * itself.
 */
package app.dbcopy;

import java.io.Serializable;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int code;
    public final Object value;

    /**
     * The target's type must match kind, or run throws ClassCastException.
     */
    public DispatchRunnable(int code, int kind, Object target, Serializable value) {
        this.kind = kind;
        this.target = target;
        this.code = code;
        this.value = value;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object value = this.value;
        int code = this.code;
        Object target = this.target;
        // Kind 0 reports through a copier's listener, any other kind straight to a listener.
        switch (kind) {
            case 0:
                ((AssetDbCopier) target).listener.onResult(code, value);
                return;
            default:
                ((CopyListener) target).onResult(code, value);
                return;
        }
    }
}
