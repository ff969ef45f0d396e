/*
 * Host callbacks for the editor dialogs: entity lookup by numeric type, confirmation with the
 * built entity, and deletion.
 */
package app.dialog;

import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Extension;

import java.util.ArrayList;

public interface EditorListener {
    void onExtensionUpdated(Extension extension);
    ArrayList getEntities(int type);
    void onConfirm(BaseEntity entity);
    void onDelete();
}
