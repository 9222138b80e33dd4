/*
 * Holds the state of one component-tree row; only the handle and name are fixed at construction,
 * and every other field is filled in through setters afterwards.
 */
package com.alvarex.eDrawingsAndroid;

/**
 * One component of the assembly tree as a row of ComponentView: its engine handle, name, children
 * and parent, state and position within its level.
 */
class DocumentEntry {

    // Member fields
    private final long id;
    private final String name;
    /**
     * Starts as an empty array rather than null, so ComponentAdapter's length check works on a row
     * whose children were never set.
     */
    private long[] childComponents = new long[0];
    private long parentId;
    /**
     * Defaults to false, so ComponentAdapter dims a row to 0.4 alpha until setVisible(true) is
     * called.
     */
    private boolean visible;
    private boolean transparent;
    private boolean selected;
    private int position;

    DocumentEntry(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored array itself, so changes to its elements show in this entry.
     */
    public long[] getChildComponents() {
        return childComponents;
    }

    public void setChildComponents(long[] childComponents) {
        this.childComponents = childComponents;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
