package com.alvarex.eDrawingsAndroid;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of one level of the component tree. A row shows the component's name with the assembly
 * icon when it has children (tapping it opens its level) or the part icon otherwise. A hidden
 * component is dimmed, a transparent one has a faded icon, and the selected one is highlighted.
 */
class ComponentAdapter extends ArrayAdapter<DocumentEntry> {

    // Member fields
    private final int resource;
    private final List<DocumentEntry> componentData;

    ComponentAdapter(Context context, int resource, List<DocumentEntry> componentData) {
        super(context, resource, componentData);
        this.resource = resource;
        this.componentData = componentData;
    }

    /**
     * The list given at construction; the adapter shows and changes this same list.
     */
    public List<DocumentEntry> getComponentData() {
        return componentData;
    }

    public void clearData() {
        clear();
    }

    /**
     * The first row flagged as selected, or null when none is.
     */
    public DocumentEntry getSelectedItem() {
        for (DocumentEntry entry : componentData) {
            if (entry.isSelected())
                return entry;
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        DocumentEntry entry = getItem(position);

        TextView name = (TextView) row.findViewById(R.id.componentName);
        name.setText(entry.getName());

        ImageView icon = (ImageView) row.findViewById(R.id.componentIcon);
        icon.setImageResource(entry.getChildComponents().length > 0 ? R.drawable.assembly : R.drawable.part);
        icon.setAlpha(entry.isTransparent() ? 0.5f : 1.0f);

        row.setAlpha(entry.isVisible() ? 1.0f : 0.4f);
        row.setSelected(entry.isSelected());
        row.setBackgroundColor(entry.isSelected() ? Color.LTGRAY : Color.TRANSPARENT);
        return row;
    }
}
