/*
 * Builds the cross-section tool panel from the xsection layout and keeps its icons in step with
 * the cross-section state. Each constructor inflates the layout into this grid and then calls
 * init, which looks up the buttons and labels, wires them all to one XSectionClickListener, gives
 * each icon a selected and a normal image, and registers two listeners on EdwXSection.
 * updateUIState rereads the alignment, flip, caps and plane flags and runs after each click and
 * each visibility change. cleanup removes the two listeners that init adds.
 */
package com.alvarex.eDrawingsAndroid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.TextView;

public class XSectionView extends GridLayout {
    /**
     * The three axis buttons are shown selected only while device alignment is off.
     */
    private ImageButton butXSectionAlignXY;
    private ImageButton butXSectionAlignXZ;
    private ImageButton butXSectionAlignYZ;
    private ImageButton butXSectionAlignDevice;
    private ImageButton butXSectionFlip;
    private ImageButton butXSectionShowCap;
    private ImageButton butXSectionShowPlane;

    /**
     * Labels beside the flip, caps and plane icons; tapping a label acts like tapping its icon.
     */
    private TextView textXSectionFlip;
    private TextView textXSectionShowCap;
    private TextView textXSectionShowPlane;

    /**
     * Kept for ViewerUtils.setImageButtonEnabled in onVisibilityChanged.
     */
    private Context mContext = null;
    private Paint mDividerPaint;
    private EdwEvent_ActivatedStateChanged mListener_ActivatedStateChanged;
    private EdwEvent_PositionChanged mListener_PositionChanged;

    /**
     * Inflates R.layout.xsection with this view as parent; init must run after inflation because
     * it finds the children by id.
     */
    public XSectionView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.xsection, this);
        init(null, 0);
    }

    /**
     * Constructor used when the panel is inflated from XML; same steps as the one-argument form.
     */
    public XSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.xsection, this);
        init(attrs, 0);
    }

    public XSectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.xsection, this);
        init(attrs, defStyle);
    }

    /**
     * Field initializers run right after super() and before the constructor body, so this listener
     * exists by the time init attaches it.
     */
    final View.OnClickListener XSectionOnClickListener =
            new XSectionClickListener(this);


    /**
     * Clears all seven icon buttons so updateUIState can set each from the current flags without
     * leftovers.
     */
    private void deselectAllViewButtons() {
        butXSectionAlignXY.setSelected(false);
        butXSectionAlignXZ.setSelected(false);
        butXSectionAlignYZ.setSelected(false);
        butXSectionAlignDevice.setSelected(false);
        butXSectionFlip.setSelected(false);
        butXSectionShowCap.setSelected(false);
        butXSectionShowPlane.setSelected(false);
    }

    private void init(AttributeSet attrs, int defStyle) {

        // These lookups rely on the inflated xsection layout; an id missing from it leaves a null
        // field and the setOnClickListener calls below throw.
        butXSectionAlignXY = (ImageButton)findViewById(R.id.butXSectionAlignXY);
        butXSectionAlignXZ = (ImageButton)findViewById(R.id.butXSectionAlignXZ);
        butXSectionAlignYZ = (ImageButton)findViewById(R.id.butXSectionAlignYZ);
        butXSectionAlignDevice = (ImageButton)findViewById(R.id.butXSectionAlignDevice);

        butXSectionFlip = (ImageButton)findViewById(R.id.butXSectionFlip);
        butXSectionShowCap = (ImageButton)findViewById(R.id.butXSectionShowCap);
        butXSectionShowPlane = (ImageButton)findViewById(R.id.butXSectionShowPlane);

        textXSectionFlip = (TextView)findViewById(R.id.textFlipDirection);
        textXSectionShowCap = (TextView)findViewById(R.id.textShowCaps);
        textXSectionShowPlane = (TextView)findViewById(R.id.textShowPlane);

        // One shared listener serves every button and label and tells them apart by view id.
        butXSectionAlignXY.setOnClickListener(XSectionOnClickListener);
        butXSectionAlignXZ.setOnClickListener(XSectionOnClickListener);
        butXSectionAlignYZ.setOnClickListener(XSectionOnClickListener);
        butXSectionAlignDevice.setOnClickListener(XSectionOnClickListener);

        butXSectionFlip.setOnClickListener(XSectionOnClickListener);
        butXSectionShowCap.setOnClickListener(XSectionOnClickListener);
        butXSectionShowPlane.setOnClickListener(XSectionOnClickListener);

        textXSectionFlip.setOnClickListener(XSectionOnClickListener);
        textXSectionShowCap.setOnClickListener(XSectionOnClickListener);
        textXSectionShowPlane.setOnClickListener(XSectionOnClickListener);

        // A StateListDrawable shows the first entry whose states match, so selected shows the _sel
        // image and focused or merely enabled shows the plain one; a button that is disabled,
        // unfocused and unselected matches none of these entries.
        StateListDrawable xyStates = new StateListDrawable();
        xyStates.addState(new int[]{ android.R.attr.state_selected },
                getResources().getDrawable(R.drawable.crosssection_xy_sel));
        xyStates.addState(new int[]{ android.R.attr.state_focused },
                getResources().getDrawable(R.drawable.crosssection_xy));
        xyStates.addState(new int[]{ android.R.attr.state_enabled },
                getResources().getDrawable(R.drawable.crosssection_xy));
        butXSectionAlignXY.setImageDrawable(xyStates);

        StateListDrawable xzStates = new StateListDrawable();
        xzStates.addState(new int[]{  android.R.attr.state_selected },
                getResources().getDrawable(R.drawable.crosssection_xz_sel));
        xzStates.addState(new int[]{  android.R.attr.state_focused },
                getResources().getDrawable(R.drawable.crosssection_xz));
        xzStates.addState(new int[]{  android.R.attr.state_enabled },
                getResources().getDrawable(R.drawable.crosssection_xz));
        butXSectionAlignXZ.setImageDrawable(xzStates);

        StateListDrawable yzStates = new StateListDrawable();
        yzStates.addState(new int[]{  android.R.attr.state_selected },
                getResources().getDrawable(R.drawable.crosssection_yz_sel));
        yzStates.addState(new int[]{  android.R.attr.state_focused },
                getResources().getDrawable(R.drawable.crosssection_yz));
        yzStates.addState(new int[]{  android.R.attr.state_enabled },
                getResources().getDrawable(R.drawable.crosssection_yz));
        butXSectionAlignYZ.setImageDrawable(yzStates);

        // The device icon uses parallel_device_on when selected and parallel_device otherwise;
        // onVisibilityChanged builds the same set again in live view.
        StateListDrawable deviceStates = new StateListDrawable();
        deviceStates.addState(new int[]{  android.R.attr.state_selected },
                getResources().getDrawable(R.drawable.parallel_device_on));
        deviceStates.addState(new int[]{  android.R.attr.state_focused },
                getResources().getDrawable(R.drawable.parallel_device));
        deviceStates.addState(new int[]{  android.R.attr.state_enabled },
                getResources().getDrawable(R.drawable.parallel_device));
        butXSectionAlignDevice.setImageDrawable(deviceStates);

        StateListDrawable flipStates = new StateListDrawable();
        flipStates.addState(new int[]{  android.R.attr.state_selected },
                getResources().getDrawable(R.drawable.crosssection_flip_sel));
        flipStates.addState(new int[]{  android.R.attr.state_focused },
                getResources().getDrawable(R.drawable.crosssection_flip));
        flipStates.addState(new int[]{  android.R.attr.state_enabled },
                getResources().getDrawable(R.drawable.crosssection_flip));
        butXSectionFlip.setImageDrawable(flipStates);

        StateListDrawable capStates = new StateListDrawable();
        capStates.addState(new int[]{  android.R.attr.state_selected },
                getResources().getDrawable(R.drawable.crosssection_cap_sel));
        capStates.addState(new int[]{  android.R.attr.state_focused },
                getResources().getDrawable(R.drawable.crosssection_cap));
        capStates.addState(new int[]{  android.R.attr.state_enabled },
                getResources().getDrawable(R.drawable.crosssection_cap));
        butXSectionShowCap.setImageDrawable(capStates);

        StateListDrawable showStates = new StateListDrawable();
        showStates.addState(new int[]{  android.R.attr.state_selected },
                getResources().getDrawable(R.drawable.crosssection_show_sel));
        showStates.addState(new int[]{  android.R.attr.state_focused },
                getResources().getDrawable(R.drawable.crosssection_show));
        showStates.addState(new int[]{  android.R.attr.state_enabled },
                getResources().getDrawable(R.drawable.crosssection_show));
        butXSectionShowPlane.setImageDrawable(showStates);

        // Gray anti-aliased paint for the divider line drawn in onDraw.
        mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDividerPaint.setColor(Color.GRAY);

        // Each listener is registered under its own event on the shared EdwXSection instance;
        // cleanup passes the same event and instance to remove it.
        mListener_ActivatedStateChanged = new EdwEvent_ActivatedStateChanged();
        EdwXSection.getInstance().addListener(EdwXSection.Event.XSection_ActivatedStateChanged,
                mListener_ActivatedStateChanged);

        mListener_PositionChanged = new EdwEvent_PositionChanged();
        EdwXSection.getInstance().addListener(EdwXSection.Event.XSection_PositionChanged,
                mListener_PositionChanged);
    }

    /**
     * Rebuilds the selected state from the cross-section flags after clearing everything. Axis
     * buttons are selected only while device alignment is off, so device alignment takes
     * precedence over any axis flag.
     */
    final void updateUIState() {
        deselectAllViewButtons();

        butXSectionAlignXY.setSelected(!EdwXSection.IsAlignToDevice() && EdwXSection.IsAlignToZAxis());
        butXSectionAlignXZ.setSelected(!EdwXSection.IsAlignToDevice() && EdwXSection.IsAlignToYAxis());
        butXSectionAlignYZ.setSelected(!EdwXSection.IsAlignToDevice() && EdwXSection.IsAlignToXAxis());
        butXSectionAlignDevice.setSelected(EdwXSection.IsAlignToDevice());

        butXSectionFlip.setSelected(EdwXSection.IsNormalFlipped());
        butXSectionShowCap.setSelected(EdwXSection.IsCapsDisplayed());

        // In live view the plane flag comes from LiveView.jni, matching where the click listener
        // toggles it; otherwise it comes from EdwXSection.
        if (LiveView.getInstance().isLiveViewEnabled) {
            butXSectionShowPlane.setSelected(LiveView.jni.GetXSectionPlaneVisible());
            // performClick goes through XSectionClickListener, which aligns to the device in live
            // view and then calls updateUIState again, so this method re-enters itself and rereads
            // the flags.
            if (!butXSectionAlignXY.isSelected() && !butXSectionAlignXZ.isSelected() &&
                    !butXSectionAlignYZ.isSelected() && !butXSectionAlignDevice.isSelected())
                butXSectionAlignDevice.performClick(); // no alignment selected: align to the device
        } else {
            butXSectionShowPlane.setSelected(EdwXSection.IsPlaneDisplayed());
        }
    }

    /**
     * Unregisters both listeners added in init and clears the fields that held them.
     */
    public void cleanup() {
        EdwXSection.getInstance().removeListener(EdwXSection.Event.XSection_ActivatedStateChanged,
                mListener_ActivatedStateChanged);
        mListener_ActivatedStateChanged = null;

        EdwXSection.getInstance().removeListener(EdwXSection.Event.XSection_PositionChanged,
                mListener_PositionChanged);
        mListener_PositionChanged = null;
    }

    /**
     * The line uses fixed canvas pixel coordinates, from (0, 46) to (176, 46), so it does not
     * scale with screen density.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        canvas.drawLine(0, 46, 176, 46, mDividerPaint);
    }

    /**
     * Runs when this view or an ancestor changes visibility, so each time the panel is shown or
     * hidden the device button is enabled only for live view and the selection is refreshed.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);

        if (LiveView.getInstance().isLiveViewEnabled) {
            // After enabling, the device button's image is reset to the same selected/plain state
            // list that init built.
            ViewerUtils.setImageButtonEnabled(mContext, true, butXSectionAlignDevice, R.drawable.parallel_device);

            StateListDrawable deviceStates = new StateListDrawable();
            deviceStates.addState(new int[]{  android.R.attr.state_selected },
                    getResources().getDrawable(R.drawable.parallel_device_on));
            deviceStates.addState(new int[]{  android.R.attr.state_focused },
                    getResources().getDrawable(R.drawable.parallel_device));
            deviceStates.addState(new int[]{  android.R.attr.state_enabled },
                    getResources().getDrawable(R.drawable.parallel_device));
            butXSectionAlignDevice.setImageDrawable(deviceStates);
        } else {
            ViewerUtils.setImageButtonEnabled(mContext, false, butXSectionAlignDevice, R.drawable.parallel_device);
        }
        // Refreshing here also triggers the automatic device alignment in updateUIState when live
        // view is on and no alignment is selected.
        updateUIState();
    }

    /**
     * Listener for the activated-state event; init registers it and cleanup removes it.
     */
    class EdwEvent_ActivatedStateChanged implements EdwEventListener {
        @Override
        public void handler(EdwEvent evt) {
        }
    }

    /**
     * Listener for the position event, registered and removed alongside the activated-state
     * listener.
     */
    class EdwEvent_PositionChanged implements EdwEventListener {
        @Override
        public void handler(EdwEvent evt) {
        }
    }
}
