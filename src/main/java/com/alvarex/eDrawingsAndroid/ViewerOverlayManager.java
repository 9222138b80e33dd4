/*
 * Keeps a static registry of overlay objects keyed by integer token. createUIObject records an
 * object's physical size. showUIObject, hideUIObject and setButtonText update the stored state and
 * forward to the view only once one is attached. RegisterView attaches an IUIObject, sizes it in
 * pixels and replays the stored visibility, position and button texts. setDisplayMetrics must have
 * run before RegisterView, because the pixel size is computed from the metrics it stores.
 */
package com.alvarex.eDrawingsAndroid;

import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Iterator;
import java.util.TreeMap;

public class ViewerOverlayManager {

	private static TreeMap uiObjects = new TreeMap();
	private static DisplayMetrics displayMetrics = null;
	
	public static boolean RegisterView(int token, IUIObject view)
	{
		UIObjectState state = (UIObjectState)uiObjects.get(Integer.valueOf(token));
		if(state == null)
			return false;

		// An unknown token returns false and leaves the view untouched.
		Pair dim = getScaledObjectDimensionInPixels((Float)state.range.first, (Float)state.range.second);
		view.setUIObjectSize((Integer)dim.first, (Integer)dim.second);
		state.uiObject = view;
		
		if(state.enabled)
		{
			state.uiObject.showUIObject(state.position.x, state.position.y);
		}
		
		Iterator it = state.properties.keySet().iterator();
		while(it.hasNext())
		{
			String key = (String)it.next();
			state.uiObject.setButtonText(key, (String)state.properties.get(key));
		}
		
		return true;
	}
	
	public static void createUIObject(int token, float width, float height, String pageName)
	{
		UIObjectState newState = new UIObjectState();
		
		newState.range = new Pair(Float.valueOf(width),Float.valueOf(height)); 
		// An existing token is replaced, which drops its attached view, position and stored texts.
		uiObjects.put(Integer.valueOf(token), newState);
	}

	private static Pair getScaledObjectDimensionInPixels(float width, float height)
	{
		// Sizes are multiplied by dots per inch, so they are taken as inches; for example, 1.5 at
		// 320 xdpi gives 480, and the cast truncates 52.8 to 52.
		return new Pair(Integer.valueOf((int) (width * displayMetrics.xdpi)), Integer.valueOf((int) (height * displayMetrics.ydpi)));
	}


	public static void hideUIObject(int token)
	{
		UIObjectState state = (UIObjectState)uiObjects.get(Integer.valueOf(token));
		if(state == null)
			return;
		
		// hide, show and setButtonText reach the view once RegisterView has run for the token;
		// before that, RegisterView replays what they stored.
		if(state.uiObject != null)
			state.uiObject.hideUIObject();
		state.enabled = false;
	}
	

	public static void removeUIObject(int token)
	{
		uiObjects.remove(Integer.valueOf(token));
	}

	public static void setButtonText(int token, String buttonID, String text) 
	{
		UIObjectState state = (UIObjectState)uiObjects.get(Integer.valueOf(token));
		if(state == null)
			return;
		if(state.uiObject != null)
			state.uiObject.setButtonText(buttonID, text);
		// Texts are stored even when no view is attached, and a repeated buttonID overwrites the
		// earlier text.
		state.properties.put(buttonID, text);
	}

	public static void setDisplayMetrics(WindowManager wm) 
	{
		// Metrics are read only on the first call; later calls, even with another WindowManager,
		// change nothing.
		if(displayMetrics == null)
		{
			displayMetrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(displayMetrics);
			
			UIActions.setWindowDpi(displayMetrics.xdpi, displayMetrics.ydpi);
		}
	}

	public static void showUIObject(int token, int x, int y)
	{
		UIObjectState state = (UIObjectState)uiObjects.get(Integer.valueOf(token));
		if(state == null)
			return;
		
		state.position = new Point(x,y);
		state.enabled = true;
		if(state.uiObject != null)
			state.uiObject.showUIObject(x, y);
	}

	public static void showfullUIObject(String queryString, boolean allowStanding, boolean allowLying, int x, int y) {
	}

}
