package com.alvarex.eDrawingsAndroid;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SpinnerAdapter;
import android.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import np.dcc.protect.EntryPoint;

/**
 * Most lifecycle and menu handling is declared native. A native body is bound at runtime, so
 * calling one before it is linked throws UnsatisfiedLinkError.
 */
public class MainActivity 
	extends AppCompatActivity 
	implements
		AdapterView.OnItemSelectedListener
{
	// npDcc
	static
	{
		// Runs once when the class is initialised, before any method of this class can be called.
		EntryPoint.stub(20);
	}

	// Native methods
	@Override protected native void onCreate(Bundle savedInstanceState);
	@Override public native void onResume();
	@Override protected native void onActivityResult(int requestCode, int resultCode, Intent intent);
	@Override protected native Dialog onCreateDialog(int id);
	@Override public native void onItemSelected(AdapterView<?> parent, View view, int pos, long id);
	@Override public native void onNothingSelected(AdapterView<?> parent);
	native private void handleOpenDocument();
	@Override public native boolean onOptionsItemSelected(MenuItem item);
	private native boolean checkPermissions();
	native private void showGoProDialog();
	private native void updateFilesView();
	private native void copyAssetsIfNecessary();
	private native void passCacheDir();
	private native void sortFiles();
	private native void showAboutDialog();
	private native void showSettingsView();
	private native void showNoFileDialog();
	@Override protected native void onSaveInstanceState(Bundle savedInstanceState);
	@Override protected native void onDestroy();
	@Override public native boolean onPrepareOptionsMenu(Menu menu);
	@Override public native void onRequestPermissionsResult(int requestCode,
			String[] PermissionList, int[] grantResults);
	@Override public native boolean onCreateOptionsMenu(Menu menu);
	@Override public native void onBackPressed();

	// Member fields
	SpinnerAdapter mSpinnerAdapter;
	boolean mFirstStart = true;
	static final String TAG = "Main Activity";
    private static final int READ_REQUEST_CODE = 101;
    boolean mShadersInitialized = false;
	/**
	 * Null until a file table is in use; the sort dialog checks it before sorting.
	 */
	DirectoryViewFragment mFileTableFragmentInUse = null;

	/**
	 * Permissions requested at run time. Their order here is the order of the grantResults entries
	 * returned for the request.
	 */
	String[] permissions = new String[] {
			  android.Manifest.permission.READ_EXTERNAL_STORAGE,
			  android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
			  android.Manifest.permission.CAMERA
			};

	/**
	 * Static, so the chosen sort is shared by every instance while the process lives. The sort
	 * dialog replaces it with a resource string.
	 */
	static String CURRENT_SORT = "File name";
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private Toolbar toolBar;

	// Member objects
	LicenseHelper mLicenseHelper = null;
	private ProPurchaseHelper mProHelper = null;
    private static final int PERMISSIONS_REQUST_READ_EXTERNAL_STORAGE = 1001;
}
