/*
 * Callbacks through which the dialogs hand back their result: a list of expressions, a colour, a
 * text or an entity.
 */
package editor.dialogs;

import com.eldebex.smsparser.parser.entities.models.BaseEntity;

import java.util.ArrayList;

public interface ResultListener {
    void onExpressionsSelected(ArrayList entities);
    void onColorPicked(int color);
    void onTextChosen(String text);
    void onEntitySelected2(BaseEntity entity);
}
