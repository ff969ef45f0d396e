/*
 * Offers a set of toggle buttons, found anywhere in the inflated layout, that act as one exclusive
 * choice and write the chosen value into an Extension. init collects the visible toggles and gives
 * each the shared click listener. selectOnly checks the clicked toggle and clears the rest, and
 * getData stores the checked toggle's numeric tag as parameter 5 of extension. extension must be
 * assigned before getData is called.
 */
package com.eldebex.smsparser.parser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import app.parser.ui3.GravityClickListener;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.entities.models.Extension;

import java.util.ArrayList;
import java.util.Iterator;

public class GravityPickerView extends RelativeLayout {
    public GravityPickerView(Context context) {
        super(context);
        this.clickListener = new GravityClickListener(this, 1);
        init(context);
    }

    public GravityPickerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Set before init, because init hands this listener to every collected toggle.
        this.clickListener = new GravityClickListener(this, 0);
        this.init(context);
    }

    /**
     * Only the first checked toggle counts, and its tag must be an integer string or parseInt
     * throws NumberFormatException. With none checked, extension is returned unchanged.
     */
    public Extension getData() {
        final Iterator<ToggleButton> iterator = this.toggleButtons.iterator();
        while (iterator.hasNext()) {
            final ToggleButton toggleButton = iterator.next();
            if (toggleButton.isChecked()) {
                this.extension.setParameter(5, Integer.parseInt(toggleButton.getTag().toString()));
                break;
            }
        }
        return this.extension;
    }

    public final void init(Context context) {
        inflate(context, R.layout.gravity_picker_view, (ViewGroup)this);
        this.toggleButtons = collectToggles((ViewGroup)this);
        final Iterator<ToggleButton> iterator = this.toggleButtons.iterator();
        while (iterator.hasNext()) {
            iterator.next().setOnClickListener(this.clickListener);
        }
    }

    /**
     * Walks the tree depth-first in child order. A toggle that is hidden when this runs is not
     * collected, so it takes no part in the choice.
     */
    public static ArrayList<ToggleButton> collectToggles(ViewGroup viewGroup) {
        final ArrayList<ToggleButton> list = new ArrayList<>();
        for (int childCount = viewGroup.getChildCount(), i = 0; i < childCount; ++i) {
            final View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                list.addAll(GravityPickerView.collectToggles((ViewGroup)child));
            } else if (child instanceof ToggleButton && child.getVisibility() == View.VISIBLE) {
                list.add((ToggleButton)child);
            }
        }
        return list;
    }

    public Extension extension;
    public final GravityClickListener clickListener;
    public static final int DEFAULT_GRAVITY = 0;
    public ArrayList<ToggleButton> toggleButtons;

    /**
     * Matches by view id, so toggles need distinct ids: the toggle with the same id as view ends
     * up checked and all others unchecked.
     */
    public final void selectOnly(final View view) {
        for (final ToggleButton toggleButton : this.toggleButtons) {
            toggleButton.setChecked(toggleButton.getId() == view.getId());
        }
    }
}
