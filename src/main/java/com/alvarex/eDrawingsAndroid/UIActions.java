/*
 * Declares the Java entry points of the native rendering engine as static native methods, with no
 * Java-side state. They cover camera and view control, display modes, showing and hiding parts,
 * exploded views, configurations and sheets, file loading and passwords, animation ticks, engine
 * setup such as DPI, font, cache and surface, and stereo output. Every call goes straight to
 * native code, so calling one before its native implementation is linked throws
 * UnsatisfiedLinkError.
 */
package com.alvarex.eDrawingsAndroid;

/* Native interface for commands from the UI
 * */
public class UIActions {
	public static native void setHome();
	public static native void setView(int view);
	/**
	 * StandardViews maps the values 1 to 7 returned here onto its orientation buttons.
	 */
	public static native int getView();
	public static native void setZoom(float zoom);
	public static native void setRotate(float x, float y);
	
	public static native boolean isPerspective();
	public static native boolean isShaded();
	public static native boolean isShadedEdges();
	public static native boolean isHiddenLine();
	public static native boolean isFakeHiddenLine();
	public static native void setTransparent();
	public static native void setSolid();
	public static native void toggleAnimation();

	public static native void setShow();
	public static native void setHide();
	public static native void setIsolate();
	public static native void setShowAll();
	public static native void hideUIObject(String objectName);
	
	public static native void	toggleExplode();
	public static native boolean	hasExplodes();
	
	public static native void setActiveConfig(int config);
	public static native int	getActiveConfig();
	public static native String	getConfigNameAtIndex(int i);
	public static native int	getNumberOfConfigs();
	
	public static native void setActiveSheet(int sheet);
	public static native int	getActiveSheet();
	public static native String	getSheetNameAtIndex(int i);
	public static native int	getNumberOfSheets();
	
	public static native String	getDSCopyright();
	public static native String	getProductVersion();
	public static native String	getVersionID();
	
	public static native boolean isAnimating();
	public static native void animationTick();
	
	public static native int loadFile(String filepath, String password);
	public static native boolean isPasswordProtected(String filepath);
	public static native boolean checkFilePassword(String filepath, String password);
	public static native int	getModelType();
	
	public static native String getPreviewBitmap(String filepath);
	
	// Get performance benchmark result
	public static native float	getPerfResult();
		
	public static native void setTurnOn2DModel(boolean bOn);
	
	public static native void receiveMessage(String msg);
	
	/**
	 * ViewerOverlayManager.setDisplayMetrics calls this once, with the display metrics it reads
	 * the first time it is called.
	 */
	public static native void setWindowDpi(float xdpi, float ydpi);
	public static native void setFontDirectory(String fontDir);
	
	public static native String dumpHSF(String filepath);
	
	// used to send the cache directory to the native engine
	public static native void setCacheDirectory(String saveDir);
	
	public static native void setJVM();
	
	public static native void setSurfaceContext(Object context);
	
	public static native void applySetting(String settingId, String settingValue);
	
	public static native void setDisplayLogoOn();
	public static native void setDisplayLogoOff();
	
	// Cardboard stereo view methods
	public static native void setCardboardStereoViewOn();
	public static native void setCardboardStereoViewOff();
}
