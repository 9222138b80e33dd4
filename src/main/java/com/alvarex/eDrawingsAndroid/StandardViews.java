/*
 * Provides a grid of image buttons that switches the model between perspective, shaded and edge
 * display and picks a standard orientation. Each constructor inflates R.layout.standard_views into
 * this layout and then calls init, which finds the ten buttons, attaches one shared
 * StandardViewClickListener and gives each button a state-dependent icon. When visibility changes,
 * the selected state of every button is re-read from the native engine through UIActions, so the
 * highlights match the current view and display mode.
 */
package com.alvarex.eDrawingsAndroid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageButton;

public class StandardViews extends GridLayout {
	
	/**
	 * The seven orientation buttons are treated as one exclusive group, while perspective, shaded
	 * and edges are set independently from their own flags.
	 */
	ImageButton butPerspective, butIsometric, butShaded, butEdges, butTop, butBottom, butLeft, butRight, butFront, butBack;
	
	/**
	 * The layout is inflated before init because init finds the buttons by id inside this view.
	 */
	public StandardViews(Context context) {
		super(context);
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    inflater.inflate(R.layout.standard_views, this);
		init(null, 0);
	}
	
	/**
	 * Constructor for the standard views.
	 * @param context
	 * @param attrs
	 */
	public StandardViews(Context context,  AttributeSet attrs) {
		super(context, attrs);
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    inflater.inflate(R.layout.standard_views, this);
		init(attrs,0);
	}
	
	/**
	 * Constructor for the standard views.
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public StandardViews(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    inflater.inflate(R.layout.standard_views, this);
		init(attrs,defStyle);
		
	}
	
	/**
	 * Instance field initializers run right after the superclass constructor and before the rest
	 * of each constructor body, so this listener already exists when init attaches it.
	 */
	final OnClickListener StandardViewsOnClickListener = new StandardViewClickListener(this);  
    
	/**
	 * Clears only the seven orientation buttons; the three mode buttons are left for
	 * onVisibilityChanged to set from their own flags.
	 */
	final void deselectAllViewButtons()
	{
		butIsometric.setSelected(false);
		butTop.setSelected(false);
		butBottom.setSelected(false);
		butLeft.setSelected(false);
		butRight.setSelected(false);
		butFront.setSelected(false);
		butBack.setSelected(false);
	}
	
	/**
	 * attrs and defStyle are passed in but not read; the buttons come from the inflated layout,
	 * and the icons are built in code.
	 */
	private void init(AttributeSet attrs, int defStyle){
		
		butPerspective 	= 	(ImageButton)findViewById(R.id.butPerspective);
		butIsometric 	= 	(ImageButton)findViewById(R.id.butIsometric);
		butShaded 		=	(ImageButton)findViewById(R.id.butShaded);
		butEdges  		=	(ImageButton)findViewById(R.id.butEdges);
		butTop 			=	(ImageButton)findViewById(R.id.butTop);
		butBottom 		=	(ImageButton)findViewById(R.id.butBottom);
		butLeft 		=	(ImageButton)findViewById(R.id.butLeft);
		butRight 		=	(ImageButton)findViewById(R.id.butRight);
		butFront 		=	(ImageButton)findViewById(R.id.butFront);
		butBack 		=	(ImageButton)findViewById(R.id.butBack);  	
		
		
		butPerspective.setOnClickListener(StandardViewsOnClickListener);
		butIsometric.setOnClickListener(StandardViewsOnClickListener);
		
		butShaded.setOnClickListener(StandardViewsOnClickListener);
		butEdges.setOnClickListener(StandardViewsOnClickListener);
		
        butTop.setOnClickListener(StandardViewsOnClickListener);
        butBottom.setOnClickListener(StandardViewsOnClickListener);
        butLeft.setOnClickListener(StandardViewsOnClickListener);
        butRight.setOnClickListener(StandardViewsOnClickListener);
        butFront.setOnClickListener(StandardViewsOnClickListener);
        butBack.setOnClickListener(StandardViewsOnClickListener);
        
        StateListDrawable buttonIcon = new StateListDrawable();
        // A StateListDrawable uses the first state that matches, so selected is added first: a
        // button that is both selected and focused shows the "_on" icon, and a plain enabled
        // button shows the normal one.
        buttonIcon.addState(new int[] {android.R.attr.state_selected}, getResources().getDrawable(R.drawable.perspective_on));
        buttonIcon.addState(new int[] {android.R.attr.state_focused}, getResources().getDrawable(R.drawable.perspective));
        buttonIcon.addState(new int[] {android.R.attr.state_enabled}, getResources().getDrawable(R.drawable.perspective));
        butPerspective.setImageDrawable(buttonIcon);
        
        buttonIcon = new StateListDrawable();
        buttonIcon.addState(new int[] {android.R.attr.state_selected}, getResources().getDrawable(R.drawable.isometric_on));
        buttonIcon.addState(new int[] {android.R.attr.state_focused}, getResources().getDrawable(R.drawable.isometric));
        buttonIcon.addState(new int[] {android.R.attr.state_enabled}, getResources().getDrawable(R.drawable.isometric));
        butIsometric.setImageDrawable(buttonIcon);
        
        buttonIcon = new StateListDrawable();
        buttonIcon.addState(new int[] {android.R.attr.state_selected}, getResources().getDrawable(R.drawable.shaded_outlines_on));
        buttonIcon.addState(new int[] {android.R.attr.state_focused}, getResources().getDrawable(R.drawable.shaded_outlines));
        buttonIcon.addState(new int[] {android.R.attr.state_enabled}, getResources().getDrawable(R.drawable.shaded_outlines));
        butEdges.setImageDrawable(buttonIcon);
        
        buttonIcon = new StateListDrawable();
        buttonIcon.addState(new int[] {android.R.attr.state_selected}, getResources().getDrawable(R.drawable.shaded_on));
        buttonIcon.addState(new int[] {android.R.attr.state_focused}, getResources().getDrawable(R.drawable.shaded));
        buttonIcon.addState(new int[] {android.R.attr.state_enabled}, getResources().getDrawable(R.drawable.shaded));
        butShaded.setImageDrawable(buttonIcon);
        
        buttonIcon = new StateListDrawable();
        buttonIcon.addState(new int[] {android.R.attr.state_selected}, getResources().getDrawable(R.drawable.top_on));
        buttonIcon.addState(new int[] {android.R.attr.state_focused}, getResources().getDrawable(R.drawable.top));
        buttonIcon.addState(new int[] {android.R.attr.state_enabled}, getResources().getDrawable(R.drawable.top));
        butTop.setImageDrawable(buttonIcon);
        
        buttonIcon = new StateListDrawable();
        buttonIcon.addState(new int[] {android.R.attr.state_selected}, getResources().getDrawable(R.drawable.bottom_on));
        buttonIcon.addState(new int[] {android.R.attr.state_focused}, getResources().getDrawable(R.drawable.bottom));
        buttonIcon.addState(new int[] {android.R.attr.state_enabled}, getResources().getDrawable(R.drawable.bottom));
        butBottom.setImageDrawable(buttonIcon);

        buttonIcon = new StateListDrawable();
        buttonIcon.addState(new int[] {android.R.attr.state_selected}, getResources().getDrawable(R.drawable.left_on));
        buttonIcon.addState(new int[] {android.R.attr.state_focused}, getResources().getDrawable(R.drawable.left));
        buttonIcon.addState(new int[] {android.R.attr.state_enabled}, getResources().getDrawable(R.drawable.left));
        butLeft.setImageDrawable(buttonIcon);

        buttonIcon = new StateListDrawable();
        buttonIcon.addState(new int[] {android.R.attr.state_selected}, getResources().getDrawable(R.drawable.right_on));
        buttonIcon.addState(new int[] {android.R.attr.state_focused}, getResources().getDrawable(R.drawable.right));
        buttonIcon.addState(new int[] {android.R.attr.state_enabled}, getResources().getDrawable(R.drawable.right));
        butRight.setImageDrawable(buttonIcon);
        
        buttonIcon = new StateListDrawable();
        buttonIcon.addState(new int[] {android.R.attr.state_selected}, getResources().getDrawable(R.drawable.front_on));
        buttonIcon.addState(new int[] {android.R.attr.state_focused}, getResources().getDrawable(R.drawable.front));
        buttonIcon.addState(new int[] {android.R.attr.state_enabled}, getResources().getDrawable(R.drawable.front));
        butFront.setImageDrawable(buttonIcon);   
        
        buttonIcon = new StateListDrawable();
        buttonIcon.addState(new int[] {android.R.attr.state_selected}, getResources().getDrawable(R.drawable.back_on));
        buttonIcon.addState(new int[] {android.R.attr.state_focused}, getResources().getDrawable(R.drawable.back));
        buttonIcon.addState(new int[] {android.R.attr.state_enabled}, getResources().getDrawable(R.drawable.back));
        butBack.setImageDrawable(buttonIcon);  
                    
	}
	
	private Paint mTextPaint;
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility)
	{
		super.onVisibilityChanged(changedView, visibility);
		

		// Each mode button mirrors its native flag on its own, so any mix of them can be
		// highlighted at once.
		butPerspective.setSelected(UIActions.isPerspective());
		butShaded.setSelected(UIActions.isShaded());
		butEdges.setSelected(UIActions.isShadedEdges());
		
		// Clearing first leaves at most one orientation highlighted, and none at all when getView
		// returns a value that no case lists.
		deselectAllViewButtons();
		// View orientation ids as reported by the native engine
		switch (UIActions.getView())
        {
			// For example, getView returning 5 leaves only butTop selected, and 7 leaves only
			// butIsometric selected.
			case 7:
				butIsometric.setSelected(true);
				break;
			case 5:
				butTop.setSelected(true);
				break;
			case 6:
				butBottom.setSelected(true);
				break;
            case 3:
				butLeft.setSelected(true);
				break;
            case 4:
				butRight.setSelected(true);
				break;
            case 1:
				butFront.setSelected(true);
				break;
            case 2:
				butBack.setSelected(true);	        					
				break;
			
        }
	}
}
