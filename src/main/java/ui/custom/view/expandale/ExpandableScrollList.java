/*
 * Builds a vertical list of collapsible groups inside this scroll view. Each ExpandGroup adds a
 * header, an optional footer and a content block holding one view per adapter item.
 * setExpandGroups builds the views and records each content block in contentViews by group id, and
 * toggleGroup animates a block open or closed and reports the new state to the OnExpandedListener.
 * View tags carry the shared state: content blocks hold a Boolean expanded flag, header leaf views
 * hold their group id for ChildClickListener, and item views hold their adapter position.
 */
package ui.custom.view.expandale;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import java.util.HashMap;
import java.util.List;

import widget.support.animation.CollapseAnimation;
import widget.support.animation.ExpandAnimation;

public class ExpandableScrollList extends ScrollView {
    public List<ExpandGroup> expandGroups;
    /**
     * This is the same list reference as expandGroups, and refreshGroup iterates it, so
     * setExpandGroups must run before refreshGroup.
     */
    public List<ExpandGroup> visibleGroups;
    public ScrollView container;
    /**
     * Keyed by groupId, not by list position, and both toggleGroup and refreshGroup look content
     * blocks up here.
     */
    public HashMap<Integer, LinearLayout> contentViews = new HashMap<Integer, LinearLayout>();
    public OnExpandedListener expandListener;
    public boolean expandedByDefault = true;
    /**
     * Given in milliseconds. Zero or less leaves the animation's own duration unchanged.
     */
    public int animateDuration = 200;
    public Context context;
    public View bottomView;

    public ChildClickListener childClickListener = new ChildClickListener();

    public ExpandableScrollList(Context context) {
        super(context);
        this.context = context;
    }

    public ExpandableScrollList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableScrollList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public boolean isExpandedByDefault() {
        return expandedByDefault;
    }

    public void expandView(final View v) {
        // Width is fixed to the content area, floored at 0, and height is unbounded so that the
        // measured height is the full natural height.
        v.measure(MeasureSpec.makeMeasureSpec(Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int targetHeight = (v instanceof ListView) ? measureListHeight((ListView) v) : v.getMeasuredHeight();

        // The view becomes visible at height 0, and ExpandAnimation receives targetHeight as the
        // height to reach.
        v.getLayoutParams().height = 0;

        v.setVisibility(View.VISIBLE);
        Animation a = new ExpandAnimation(this, v, targetHeight);
        if (animateDuration > 0) {
            a.setDuration(animateDuration);
        }
        v.startAnimation(a);

    }

    public List<ExpandGroup> getExpandGroups() {
        return expandGroups;
    }

    public void setAnimateDuration(int d) {
        animateDuration = d;
    }

    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
    }

    public void setExpandGroups(final List<ExpandGroup> expandGroups) {
        this.expandGroups = expandGroups;

        visibleGroups = getExpandGroups();
        contentViews.clear();

        if (null != visibleGroups) {
            LinearLayout scrollLayout = null;
            for (int i = 0; i < visibleGroups.size(); i++) {
                ExpandGroup expandGroup = visibleGroups.get(i);
                // scrollLayout starts null on each call, so the first group clears this view's
                // children and adds one vertical layout. A non-empty list therefore replaces
                // earlier content, while an empty list leaves the old children in place even
                // though contentViews is cleared.
                if (container == null || scrollLayout == null) {
                    // init
                    container = this;
                    scrollLayout = new LinearLayout(context);
                    scrollLayout.setOrientation(LinearLayout.VERTICAL);
                    container.removeAllViews();
                    container.addView(scrollLayout);
                }

                // skip the invalid group
                boolean isGroupValid = (expandGroup.headerView != null && expandGroup.adapter != null);
                // A group lacking a header or an adapter gets no views and no contentViews entry,
                // so toggleGroup ignores its id.
                if (!isGroupValid) {
                    continue;
                }

                // header view
                scrollLayout.addView(expandGroup.headerView);
                expandGroup.headerView.setTag(expandGroup.groupId);
                // The header must be a ViewGroup, and any other view type throws
                // ClassCastException here.
                ViewGroup header = (ViewGroup) expandGroup.headerView;
                tagChildren(expandGroup.groupId, header);
                if (expandGroup.footerView != null) {
                    scrollLayout.addView(expandGroup.footerView);
                }

                LinearLayout contentView = new LinearLayout(context);
                contentView.setOrientation(LinearLayout.VERTICAL);
                contentView.setId(expandGroup.groupId);
                // This tag is the expanded flag that toggleGroup reads and flips.
                contentView.setTag(true);
                fillLayout(contentView, expandGroup.adapter);
                scrollLayout.addView(contentView);

                // Groups that start collapsed are GONE with the flag false, so their first toggle
                // expands them.
                if (!isExpandedByDefault()) {
                    contentView.setVisibility(View.GONE);
                    contentView.setTag(false);
                }
                contentViews.put(expandGroup.groupId, contentView);
            }

            // bottomView goes last and is added only when the list held at least one group.
            if (null != bottomView && null != scrollLayout) {
                scrollLayout.addView(bottomView);
            }
            invalidate();
        }
    }

    public void setIsExpandedByDefault(boolean isExpandedByDefault) {
        expandedByDefault = isExpandedByDefault;
    }

    public void setOnExpandedListener(OnExpandedListener l) {
        expandListener = l;
    }

    public void notifyExpanded(int groupIndex, boolean isExpand) {
        if (expandListener != null) {
            expandListener.onExpanded(groupIndex, isExpand);
        }
    }

    public void notifyChildClicked(int groupIndex, View view) {
        if (expandListener != null) {
            expandListener.onChildClick(groupIndex, view);
        }
    }

    /**
     * Recurses through nested groups and marks only leaf views, giving each the group id tag and
     * the shared click listener. ViewGroups with no children get neither.
     */
    public void tagChildren(final int groupIndex, ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View v = viewGroup.getChildAt(i);
            if (v instanceof ViewGroup) {
                ViewGroup child = (ViewGroup) v;
                if (child.getChildCount() > 0) {
                    tagChildren(groupIndex, child);
                }
            } else {
                v.setTag(groupIndex);
                v.setOnClickListener(childClickListener);
            }
        }
    }

    public void fillLayout(final LinearLayout layout, final BaseAdapter adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each item is built fresh with no convertView and no parent.
            View v = adapter.getView(i , null, null);
            v.setTag(i);
            layout.addView(v);
        }
    }

    public void refreshGroup(BaseAdapter a) {
        for (ExpandGroup group : visibleGroups) {
            // The match is by adapter identity, so every group that shares this adapter is rebuilt
            // from it.
            if (group.adapter == a) {
                int layoutId = group.groupId;
                LinearLayout layout = contentViews.get(layoutId);
                layout.removeAllViews();
                fillLayout(layout, a);
                layout.invalidate();
            }
        }
    }

    public void collapseView(final View v) {
        // The current measured height is where the collapse starts.
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new CollapseAnimation(this, v, initialHeight);
        if (animateDuration > 0) {
            a.setDuration(animateDuration);
        }
        v.startAnimation(a);
    }

    public int measureListHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int totalHaight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            // Items are measured unconstrained and their heights summed, so three 48 px rows give
            // 144.
            listItem.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            totalHaight += listItem.getMeasuredHeight();
        }
        return totalHaight;
    }

    public void toggleGroup(int groupIndex) {
        if (null == contentViews) {
            return;
        }

        View v = contentViews.get(groupIndex);
        if (v == null) {
            return;
        }
        Boolean isExpand = (Boolean) v.getTag();

        // A missing tag counts as collapsed, the same as false, so the toggle expands the block.
        if (null != isExpand && isExpand) {
            collapseView(v);
            isExpand = false;
        } else {
            expandView(v);
            isExpand = true;
        }

        v.setTag(isExpand);
        notifyExpanded(groupIndex, isExpand);
    }

    class ChildClickListener implements View.OnClickListener {
        public ChildClickListener() {
        }

        @Override
        public void onClick(final View v) {
            // This is the Integer group id that tagChildren placed on the clicked leaf view.
            Integer groupIndex = (Integer) v.getTag();
            notifyChildClicked(groupIndex, v);
        }
    }

    public interface OnExpandedListener {
        public void onExpanded(int groupId, boolean isExpand);

        public void onChildClick(int groupId, View v);
    }

    public static class ExpandGroup {
        public int groupId;
        public View headerView;
        public View footerView;
        public BaseAdapter adapter;

        public ExpandGroup() {
        }
    }
}
