package com.eldebex.smsparser.api.extension;

import android.content.Context;
import android.content.Intent;

/**
 * Receives the app's DATA_UPDATED broadcasts: reason says what changed (1 parser saved, 2
 * statistic saved, 3 new parse data, 5 statistics refreshed, 6 profiles re-armed) and id names
 * the entity, or is null.
 */
public interface IUpdateListener {
    void onUpdate(Context context, Intent intent, int reason, String id);
}
