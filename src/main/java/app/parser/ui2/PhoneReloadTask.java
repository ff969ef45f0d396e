/*
 * A Runnable that calls PhoneSelectFragment.onPhoneSelected. Both action values do the same thing;
 * the fragment passes 0 for the refresh callback and 1 for the first load.
 */
package app.parser.ui2;

import kotlin.jvm.internal.Intrinsics;


public final class PhoneReloadTask implements Runnable {
	public final int action;
	public final PhoneSelectFragment fragment;

	public PhoneReloadTask(PhoneSelectFragment phoneSelectFragment, int action) {
		this.action = action;
		this.fragment = phoneSelectFragment;
	}

	@Override
	public final void run() {
        switch (this.action) {
            case 0: {
                int mode = PhoneSelectFragment.MODE_DEFAULT;
                // Throws if the fragment reference is null.
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                this.fragment.onPhoneSelected();
                return;
            }
            default: {
                PhoneSelectFragment phoneSelectFragment = this.fragment;
                int mode = PhoneSelectFragment.MODE_DEFAULT;
                Intrinsics.checkNotNullParameter(phoneSelectFragment, "this$0");
                phoneSelectFragment.onPhoneSelected();
                return;
            }
        }
    }
}
