/*
 * Routes a tap on a list row to the listener of the adapter that built the row. Each instance is
 * made at bind time and keeps that bind's adapter, position, entity and holder. The kind picks how
 * they are cast: 0 means a PhoneAdapter with SmsParameters, and any other value means a
 * MainListAdapter with a Widget.
 */
package app.ui.adapters;

import android.view.View;

import com.eldebex.smsparser.parser.entities.SmsParameters;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Widget;

import recycler.BaseEntityAdapter;

import holders.BaseViewHolder;

public final class ItemClickListener implements View.OnClickListener {
    public final int kind;
    public final BaseEntityAdapter adapter;
    public final int position;
    public final BaseEntity entityValue;
    public final BaseViewHolder holder;

    public ItemClickListener(BaseEntityAdapter entityAdapter, int position, BaseEntity baseEntity, BaseViewHolder baseViewHolder, int kind) {
        this.kind = kind;
        this.adapter = entityAdapter;
        this.position = position;
        this.entityValue = baseEntity;
        this.holder = baseViewHolder;
    }

    @Override
    public final void onClick(View view) {
        BaseEntity baseEntity = this.entityValue;
        BaseViewHolder baseViewHolder = this.holder;
        BaseEntityAdapter baseEntityAdapter = this.adapter;

        // Both branches pass null as the third argument and the holder's itemView as the clicked
        // view, and nothing happens when the adapter has no listener. A kind that doesn't match
        // the stored adapter and entity types throws ClassCastException on tap.
        switch (this.kind) {
            case 0:
                PhoneAdapter phoneAdapter = (PhoneAdapter) baseEntityAdapter;
                SmsParameters smsParameters = (SmsParameters) baseEntity;
                EntityAdapterListener adapterListener = phoneAdapter.listener;
                if (adapterListener != null) {
                    adapterListener.onItemClick(phoneAdapter, this.position, null, smsParameters, baseViewHolder.itemView);
                }

                break;
            default:

                MainListAdapter mainListAdapter = (MainListAdapter) baseEntityAdapter;
                Widget widget = (Widget) baseEntity;
                EntityAdapterListener adapterListener1 = mainListAdapter.listener;
                if (adapterListener1 != null) {
                    adapterListener1.onItemClick(mainListAdapter, this.position, null, widget, baseViewHolder.itemView);
                }
        }
    }
}
