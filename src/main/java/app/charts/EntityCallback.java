/*
 * Receives a selected entity; NotifyEntityAction and NotifyWidgetAction call onEntitySelected.
 */
package app.charts;

import com.eldebex.smsparser.parser.entities.models.BaseEntity;

public interface EntityCallback {
    void onEntitySelected(BaseEntity entity);
}
