/*
 * Relays every checked-state change of a RadioGroup to the BackgroundTypeView by asking it to
 * refresh its image; the group and the newly checked id are not read.
 */
package app.parser.ui3;

import android.widget.RadioGroup;

import com.eldebex.smsparser.parser.view.BackgroundTypeView;

public final class BackgroundTypeCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final BackgroundTypeView backgroundTypeView;

    public BackgroundTypeCheckedListener(final BackgroundTypeView backgroundTypeView) {
        this.backgroundTypeView = backgroundTypeView;
    }

    @Override
    public final void onCheckedChanged(final RadioGroup group, final int checkedId) {
        backgroundTypeView.updateImage();
    }
}
