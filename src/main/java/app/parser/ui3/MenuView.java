/*
 * Builds a collapsible menu whose pager holds one page of two-button rows per non-empty section,
 * and animates it open and closed. setMenuItems shows or hides the header and arrow and calls
 * populateMenu, which fills the pager, sets expanded and sizes measuredHeight from the tallest
 * page. expand and collapse animate the pager height through ExpandAnimatorListener, rotate the
 * arrow and fade the containers, with MenuAnimationListener hiding one container when its fade
 * ends. Button presses reach listener through MenuActionCallback.
 */
package app.parser.ui3;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.ui.adapters.TabPagerAdapter;

import app.ui.items.ItemGroup;
import app.ui.items.ItemSection;
import app.ui.items.ListItem;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.view.MenuButtonView;

import java.util.ArrayList;

/**
 * Expandable menu showing groups of action buttons as pages of a pager
 */
public final class MenuView extends LinearLayout {
    public final Context context;

    public final ImageButton leftButton;
    public final ImageButton rightButton;
    public final ImageButton centerButton;
    public final ImageView arrowIcon;

    public final RelativeLayout expandedContainer;
    public final RelativeLayout collapsedContainer;
    public final View headerView;
    /**
     * Shared by every rotate, fade and height animation here.
     */
    public final int animationDuration;
    /**
     * 40dp in whole pixels, 80 at density 2.0; expand adds it to measuredHeight.
     */
    public final int collapsedHeight;
    public final ViewPager pager;
    public final float itemHeight;

    /**
     * May stay null; presses that would report an action are then dropped.
     */
    public MenuActionListener listener;
    /**
     * Set true by populateMenu and false by setMenuItems on empty input; expand runs only while it
     * is true, and neither expand nor collapse changes it.
     */
    public boolean expanded = false;
    /**
     * Pixel height of the tallest page's rows, at most six rows; expand targets it plus
     * collapsedHeight.
     */
    public float measuredHeight;

    public MenuView(final Context context) {
        super(context);
        this.context = context;
        animationDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        // The int cast covers the dp conversion only, so density 2.0 and font scale 1.3 give (int)
        // 54.0 * 1.3 = 70.2 px per row.
        itemHeight =
                (int) TypedValue
                        .applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                27,
                                this.context.getResources().getDisplayMetrics()
                        )
                        * getResources().getConfiguration().fontScale;
        collapsedHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, this.context.getResources().getDisplayMetrics());

        // Inflate the view
        final View v =
                LayoutInflater
                        .from(this.context)
                        .inflate(2131493126, this, true);
        setBackgroundColor(Color.TRANSPARENT);

        // Initialize views
        headerView = v.findViewById(R.id.actionBar);
        // inflate with attachToRoot true returns this MenuView, so these lookups search the
        // inflated children.
        arrowIcon = v.findViewById(R.id.imageCollapse);
        leftButton = v.findViewById(R.id.leftImageAction);
        rightButton = v.findViewById(R.id.rightImageAction);
        centerButton = v.findViewById(R.id.imageAction);
        expandedContainer = v.findViewById(R.id.expandedOptions);
        collapsedContainer = v.findViewById(R.id.collapsedItem);
        pager = v.findViewById(R.id.optionPager);
    }

    /**
     * Null or empty input hides header and arrow and turns expand into a no-op; other input
     * rebuilds the pager and replaces the arrow's click listener.
     */
    public final void setMenuItems(final ArrayList<ItemSection> sections) {
        if (sections == null || sections.size() == 0) {
            headerView.setVisibility(View.GONE);
            arrowIcon.setVisibility(View.GONE);
            expanded = false;
        } else {
            headerView.setVisibility(View.VISIBLE);
            arrowIcon.setVisibility(View.VISIBLE);
            populateMenu(sections);
            arrowIcon.setOnClickListener(new MenuActionClickListener(this, 4));
        }
    }

    /**
     * Reads the laid-out pager height, so a menu midway through collapsing still counts as open
     * until the height reaches 0.
     */
    public final boolean isExpanded() {
        return pager.getHeight() > 0;
    }

    /**
     * Grows the pager from its current height to measuredHeight + collapsedHeight, e.g. 324 + 80 =
     * 404 px, turns the arrow to 180 degrees and holds it there, and fades the expanded container
     * in.
     */
    public final void expand() {
        final View contentContainer = expandedContainer;
        final int animDuration = animationDuration;

        if (expanded) {
            // Pivot type 1 is Animation.RELATIVE_TO_SELF, so the 0.5 fractions place the pivot at
            // the arrow's center.
            final Animation rotate = new RotateAnimation(0, 180, 1, 0.5f, 1, 0.5f);
            rotate.setDuration(animDuration);
            rotate.setFillAfter(true);
            rotate.setFillEnabled(true);

            final ValueAnimator anim = ValueAnimator.ofFloat(pager.getHeight(), measuredHeight + collapsedHeight);
            anim.setDuration(animDuration);
            anim.addUpdateListener(new ExpandAnimatorListener(this, 1));

            final Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setFillAfter(true);
            animation.setDuration(animDuration);
            animation.setAnimationListener(new MenuAnimationListener(this, 0));

            // Made visible before its fade begins; the collapsed container is hidden only when
            // that fade ends.
            contentContainer.setVisibility(View.VISIBLE);
            anim.start();
            arrowIcon.startAnimation(rotate);
            contentContainer.startAnimation(animation);
        }
    }

    /**
     * Runs unconditionally: shrinks the pager to 0, turns the arrow on from 180 to 360 degrees,
     * back to its start pose, and fades the expanded container out.
     */
    public final void collapse() {
        final Animation rotate = new RotateAnimation(180, 360, 1, 0.5f, 1, 0.5f);
        rotate.setDuration(animationDuration);
        rotate.setFillAfter(true);
        rotate.setFillEnabled(true);

        final ValueAnimator anim = ValueAnimator.ofInt(pager.getHeight(), 0);
        anim.setDuration(animationDuration);
        anim.addUpdateListener(new ExpandAnimatorListener(this, 0));

        final Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setFillAfter(true);
        animation.setDuration(animationDuration);
        animation.setAnimationListener(new MenuAnimationListener(this, 1));

        // Shown first so it is visible once the expanded content has faded; expandedContainer goes
        // GONE only when the fade ends.
        collapsedContainer.setVisibility(View.VISIBLE);
        anim.start();
        arrowIcon.startAnimation(rotate);
        expandedContainer.startAnimation(animation);
    }

    /**
     * Rebuilds every page and title and installs a new adapter, so earlier pages are dropped. Each
     * page gets the trimmed section title, optional group titles and rows of two buttons.
     */
    public final void populateMenu(final ArrayList<ItemSection> sections) {
        // Set even if every section below is skipped.
        expanded = true;

        // Page titles and page views for the pager
        final ArrayList<String> titles = new ArrayList<>();
        // Both lists grow in the same iteration, so titles.get(i) always names pages.get(i).
        final ArrayList<View> pages = new ArrayList<>();

        final LayoutInflater inflater = LayoutInflater.from(context);
        // Reset on every call, so a shorter menu after a taller one shrinks the expanded height.
        measuredHeight = 0;
        int measuredRows = 0;

        for (final ItemSection section : sections) {
            // A section with null groups, or whose groups all lack items, produces no page and
            // no title.
            if (section.groups == null) {
                continue;
            }

            // Check if section has items
            boolean hasItems = false;
            for (ItemGroup actionGroup : section.groups) {
                if (actionGroup.items != null && actionGroup.items.size() > 0) {
                    hasItems = true;
                    break;
                }
            }

            if (!hasItems) {
                continue;
            }

            final String sectionTitle = context.getResources().getText(section.titleRes).toString().trim();
            titles.add(sectionTitle);

            // Takes layout params from the pager but is not attached; it reaches the pager through
            // the adapter's page list.
            final View page = inflater.inflate(2131492990, pager, false);
            final LinearLayout groupList = page.findViewById(R.id.actionGroupList);
            pages.add(page);

            // Declared per section, so it sums rows over all groups of one page.
            int totalRows = 0;

            for (ItemGroup actionGroup : section.groups) {
                if (actionGroup.items == null || actionGroup.items.size() <= 0) {
                    continue;
                }
                // Group title, shown only when the section has several groups
                String groupTitle = actionGroup.title;
                // The size check counts all groups, empty ones included. Each title shown counts
                // as a row, so groups of 2 and 3 items with titles give 1 + 1 + 1 + 2 = 5 rows.
                if (groupTitle != null && !groupTitle.isEmpty() && section.groups.size() > 1) {
                    final TextView titleView =
                            (TextView) inflater
                                    .inflate(
                                            2131492988,
                                            groupList,
                                            false
                                    );

                    titleView.setText(actionGroup.title);
                    groupList.addView(titleView);
                    totalRows++;
                }

                // Each pass fills one row with items i and i+1, so 3 items give passes at i = 0
                // and 2 and add 2 rows.
                for (int i = 0; i < actionGroup.items.size(); i += 2) {
                    final LinearLayout rowLayout = new LinearLayout(context);
                    rowLayout.setLayoutParams(
                            new LayoutParams(
                                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
                            )
                    );
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    rowLayout.setGravity(Gravity.CENTER_HORIZONTAL);

                    // Add buttons
                    View actionItem = inflater.inflate(2131492987, rowLayout, false);
                    MenuButtonView actionButton = actionItem.findViewById(R.id.valueView);

                    View spacerItem = inflater.inflate(2131492987, rowLayout, false);
                    MenuButtonView spacerButton = spacerItem.findViewById(R.id.valueView);

                    rowLayout.addView(actionItem);
                    rowLayout.addView(spacerItem);
                    groupList.addView(rowLayout);

                    final ListItem currentItem = actionGroup.items.get(i);
                    final ListItem nextItem = i + 1 < actionGroup.items.size() ? actionGroup.items.get(i + 1) : null;
                    String menuItemText = currentItem.text;

                    // Null or empty text falls back to the trimmed string resource; text set
                    // directly is used untrimmed.
                    if (menuItemText == null || menuItemText.length() <= 0) {
                        menuItemText = context.getResources().getText(currentItem.textRes).toString().trim();
                    }

                    actionButton.setText(menuItemText);
                    actionButton.setActionListener(new MenuActionCallback(this, currentItem, 0));
                    totalRows++;

                    // With an odd item count the last row keeps a second button with the layout's
                    // own text and no action listener.
                    if (nextItem != null) {
                        menuItemText = nextItem.text;
                        if (menuItemText == null || menuItemText.length() <= 0) {
                            menuItemText = context.getResources().getText(nextItem.textRes).toString().trim();
                        }
                        spacerButton.setText(menuItemText);
                        spacerButton
                                .setActionListener(new MenuActionCallback(this, nextItem, 1));
                    }
                }
                // This holds the row count of the tallest page so far. measuredHeight then
                // becomes min(6, rows) * itemHeight, so 9 rows at 54 px give 6 * 54 = 324, and
                // rows past six add no height.
                measuredRows = Math.max(measuredRows, totalRows);
            }
        }

        // Set up pager adapter
        measuredHeight = Math.max(Math.min(6, measuredRows) * itemHeight, measuredHeight);
        final TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(pages, titles);
        pager.setAdapter(tabPagerAdapter);
    }
}
