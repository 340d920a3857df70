/*
 * Flattens groups and their children into one RecyclerView list, with each group's title row
 * followed by its child rows. Subclasses supply the counts and the group and child holders. Every
 * position is mapped back to a group and child by walking the groups from the start, so each
 * lookup costs time proportional to the number of groups.
 */
package com.dorsavik.zeyun.zexabox.controller.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 两级列表: 每组为一行标题加上该组的子行.
 */
public abstract class NestedAdapter<G extends RecyclerView.ViewHolder, C extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CHILD = 1;

    protected abstract int getGroupCount();

    protected abstract int getChildCount(int groupPosition);

    protected abstract G onCreateGroupViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindGroupViewHolder(G holder, int groupPosition);

    protected abstract C onCreateChildViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindChildViewHolder(C holder, int groupPosition, int childPosition);

    @Override
    public int getItemCount() {
        // Each group counts as its title plus its children; for example groups with 2 and 0
        // children give 1+2 + 1+0 = 4 rows.
        int count = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            count += 1 + getChildCount(i);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // A child index of -1 marks a title row.
        return locate(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type alone decides which kind of holder is created, so a holder is only ever
        // bound to rows of its own type.
        return viewType == TYPE_GROUP ? onCreateGroupViewHolder(parent, viewType) : onCreateChildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the same mapping as getItemViewType, so the unchecked casts match the holder
        // created for this type.
        int[] location = locate(position);
        if (location[1] < 0) {
            onBindGroupViewHolder((G) holder, location[0]);
        } else {
            onBindChildViewHolder((C) holder, location[0], location[1]);
        }
    }

    /**
     * @return {组, 子行}; 子行为 -1 时是组标题
     */
    private int[] locate(int position) {
        // Walks the groups, subtracting each title and its children. With child counts {2, 0}:
        // position 2 becomes 1 after group 0's title and is below 2, giving {0, 1}; position 3
        // passes all of group 0 and reaches 0 at group 1, giving {1, -1}.
        for (int group = 0; group < getGroupCount(); group++) {
            if (position == 0) {
                return new int[]{group, -1};
            }
            position--;
            int childCount = getChildCount(group);
            if (position < childCount) {
                return new int[]{group, position};
            }
            position -= childCount;
        }
        // Reached only for positions at or past getItemCount(). The message holds the leftover
        // position, not the original one.
        throw new IndexOutOfBoundsException("position " + position);
    }
}
