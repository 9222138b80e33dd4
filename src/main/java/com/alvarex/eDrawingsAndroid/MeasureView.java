/*
 * Toolbar of four filter buttons (faces, edges, vertices, holes) that stand for five EdwMeasure
 * entity filters, because the edge button also covers circles. updateUIState reads the engine's
 * filter and allowed flags into button selection and enabled state, and it runs each time the view
 * becomes visible. setUIState writes the other way, turning the current selections into filters.
 * All four buttons share one MeasureFilterClickListener, which is given this view. "Every filter
 * on" is shown as no button selected, and no button selected is written back as every filter on,
 * so the two directions agree.
 */
package com.alvarex.eDrawingsAndroid;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageButton;

public class MeasureView extends GridLayout
{
    // Member fields
    ImageButton butMeasureFilterFaces;
    ImageButton butMeasureFilterEdges;
    ImageButton butMeasureFilterVertices;
    ImageButton butMeasureFilterHoles;

    // Member objects
    final OnClickListener MeasureOnClickListener = new MeasureFilterClickListener(this);

    // Constructor
    public MeasureView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout has to be inflated into this view before init, because init looks up the four
        // buttons by id in it.
        inflater.inflate(R.layout.measure, this);
        init(null, 0);
    }
    public MeasureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.measure, this);
        // Same order as the one-argument constructor. init receives attrs and defStyle but does
        // not read them.
        init(attrs, 0);
    }
    public MeasureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.measure, this);
        init(attrs, defStyle);
    }

    // Member methods
    private void enableButton(ImageButton button, boolean enabled) {
        // Only clicking is turned off, and the icon is drawn at half opacity. The view stays
        // enabled, so its state_enabled drawable still applies.
        button.setClickable(enabled);
        button.setAlpha(enabled ? 1.0f : 0.5f);
    }
    private void init(AttributeSet attrs, int defStyle) {
        // Local variables
        StateListDrawable states;

        this.butMeasureFilterFaces = (ImageButton)findViewById(R.id.butMeasureFilterFaces);
        this.butMeasureFilterEdges = (ImageButton)findViewById(R.id.butMeasureFilterEdges);
        this.butMeasureFilterVertices = (ImageButton)findViewById(R.id.butMeasureFilterVertices);
        this.butMeasureFilterHoles = (ImageButton)findViewById(R.id.butMeasureFilterHoles);

        // One shared listener instance serves all four buttons.
        this.butMeasureFilterFaces.setOnClickListener(MeasureOnClickListener);
        this.butMeasureFilterEdges.setOnClickListener(MeasureOnClickListener);
        this.butMeasureFilterVertices.setOnClickListener(MeasureOnClickListener);
        this.butMeasureFilterHoles.setOnClickListener(MeasureOnClickListener);

        // Set state drawables on the buttons.
        states = new StateListDrawable();
        // StateListDrawable uses the first state that matches, so the selected state comes first.
        // A selected button that also has focus still shows its _sel icon.
        states.addState(new int[]{android.R.attr.state_selected}, getResources().getDrawable(R.drawable.filter_faces_sel));
        states.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(R.drawable.filter_faces));
        states.addState(new int[]{android.R.attr.state_enabled}, getResources().getDrawable(R.drawable.filter_faces));
        this.butMeasureFilterFaces.setImageDrawable(states);

        // Each button gets a new StateListDrawable. The states variable is reassigned, not reused.
        states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_selected}, getResources().getDrawable(R.drawable.filter_edges_sel));
        states.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(R.drawable.filter_edges));
        states.addState(new int[]{android.R.attr.state_enabled}, getResources().getDrawable(R.drawable.filter_edges));
        this.butMeasureFilterEdges.setImageDrawable(states);

        states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_selected}, getResources().getDrawable(R.drawable.filter_vertices_sel));
        states.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(R.drawable.filter_vertices));
        states.addState(new int[]{android.R.attr.state_enabled}, getResources().getDrawable(R.drawable.filter_vertices));
        this.butMeasureFilterVertices.setImageDrawable(states);

        states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_selected}, getResources().getDrawable(R.drawable.filter_holes_sel));
        states.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(R.drawable.filter_holes));
        states.addState(new int[]{android.R.attr.state_enabled}, getResources().getDrawable(R.drawable.filter_holes));
        this.butMeasureFilterHoles.setImageDrawable(states);
    }
    public void cleanup() {
    }
    @Override protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Re-syncs the buttons with the engine's filters each time the toolbar is shown.
        if (visibility == VISIBLE)
            this.updateUIState();
    }

    public void setUIState() {
        // No button selected means no restriction, so all five filters are switched on rather than
        // off.
        if (!this.butMeasureFilterFaces.isSelected() &&
                !this.butMeasureFilterEdges.isSelected() &&
                !this.butMeasureFilterVertices.isSelected() &&
                !this.butMeasureFilterHoles.isSelected())
        {
            // Enable all filters.
            EdwMeasure.SetFilter(EntityType.Face.ordinal(), true);
            EdwMeasure.SetFilter(EntityType.Edge.ordinal(), true);
            EdwMeasure.SetFilter(EntityType.Point.ordinal(), true);
            EdwMeasure.SetFilter(EntityType.Hole.ordinal(), true);
            // Circle has no button of its own, so here it is switched on along with the others.
            EdwMeasure.SetFilter(EntityType.Circle.ordinal(), true);
        }
        else
        {
            // Set the filters appropriately.
            EdwMeasure.SetFilter(EntityType.Face.ordinal(), this.butMeasureFilterFaces.isSelected());
            EdwMeasure.SetFilter(EntityType.Edge.ordinal(), this.butMeasureFilterEdges.isSelected());
            EdwMeasure.SetFilter(EntityType.Point.ordinal(), this.butMeasureFilterVertices.isSelected());
            EdwMeasure.SetFilter(EntityType.Hole.ordinal(), this.butMeasureFilterHoles.isSelected());
            // Circles follow the edge button. For example, if only edges are selected, the result
            // is Face off, Edge on, Point off, Hole off, Circle on.
            EdwMeasure.SetFilter(EntityType.Circle.ordinal(), this.butMeasureFilterEdges.isSelected());
        }
    }
    public void updateUIState() {
        // Local variables
        boolean
                canSelectFaces,
                canSelectEdges,
                canSelectVertices,
                canSelectHoles,
                canSelectCircles,
                filterFaces,
                filterEdges,
                filterVertices,
                filterHoles,
                filterCircles;

        // The allowed flags only feed enableButton below. The filter flags only feed button
        // selection.
        canSelectFaces = EdwMeasure.GetFilterAllowed(EntityType.Face.ordinal());
        canSelectEdges = EdwMeasure.GetFilterAllowed(EntityType.Edge.ordinal());
        canSelectVertices = EdwMeasure.GetFilterAllowed(EntityType.Point.ordinal());
        canSelectHoles = EdwMeasure.GetFilterAllowed(EntityType.Hole.ordinal());
        canSelectCircles = EdwMeasure.GetFilterAllowed(EntityType.Circle.ordinal());

        filterFaces = EdwMeasure.GetFilter(EntityType.Face.ordinal());
        filterEdges = EdwMeasure.GetFilter(EntityType.Edge.ordinal());
        filterVertices = EdwMeasure.GetFilter(EntityType.Point.ordinal());
        filterHoles = EdwMeasure.GetFilter(EntityType.Hole.ordinal());
        filterCircles = EdwMeasure.GetFilter(EntityType.Circle.ordinal());

        // All five on is what setUIState writes when nothing is selected. If even one flag is off,
        // for example Circle alone, the buttons show the flags as they are.
        if (filterFaces && filterEdges && filterVertices && filterHoles && filterCircles)
        {
            // Indicate that no filters are active.
            // In this case, no buttons will be selected.
            filterFaces = filterEdges = filterVertices = filterHoles = filterCircles = false;
        }

        // Set button state based on measure filters.
        this.butMeasureFilterFaces.setSelected(filterFaces);
        // Either the edge flag or the circle flag selects the edge button. A later setUIState then
        // sets both flags to the edge button's state.
        this.butMeasureFilterEdges.setSelected(filterEdges || filterCircles);
        this.butMeasureFilterVertices.setSelected(filterVertices);
        this.butMeasureFilterHoles.setSelected(filterHoles);

        // Disable/Enable the buttons as appropriate.
        this.enableButton(this.butMeasureFilterFaces, canSelectFaces);
        // The edge button stays usable when either edges or circles can be filtered.
        this.enableButton(this.butMeasureFilterEdges, canSelectEdges || canSelectCircles);
        this.enableButton(this.butMeasureFilterVertices, canSelectVertices);
        this.enableButton(this.butMeasureFilterHoles, canSelectHoles);
    }
}
