/*
 * Editor dialog that shows a DelayView, fills its input from the extension's parameter 7 (or with
 * "0" when that parameter is missing), and hands the view the extension itself.
 */
package app.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldebex.smsparser.cleversms.R;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Extension;
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.view.DelayView;

public class DelayEditorDialog extends EntityEditorDialog {

    @Override
    public final View createContent(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(2131492926, container, false);

        DelayView delayView = rootView.findViewById(R.id.delay_editor);
        Extension extension = this.extension;
        Parameter delayParam = extension.getParameter(7);
        if (delayParam != null)
            delayView.delayInput.setText(delayParam.getValue());
        else
            delayView.delayInput.setText("0");
        delayView.extension = extension;

        return rootView;
    }

    @Override
    public final BaseEntity buildEntity() {
        // Nothing is read back from the input here; the extension given to DelayView in
        // createContent is returned as it stands.
        return extension;
    }
}
