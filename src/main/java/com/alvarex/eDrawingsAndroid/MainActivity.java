package com.alvarex.eDrawingsAndroid;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SpinnerAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import np.dcc.protect.EntryPoint;

/**
 * The main screen: the file table of the documents folder in a tab, with the options menu for
 * sorting, opening a document, settings, help, about and the pro upgrade.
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

	// Methods
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// A restored instance has had its first start already.
		if (savedInstanceState != null)
			mFirstStart = savedInstanceState.getBoolean(STATE_FIRST_START, true);

		// The file table asks the engine about each file, so its library is loaded first. The
		// stored settings are handed to it, as the viewer does, before the settings screen shows them.
		ViewerUtils.LoadNativeLibs();
		SettingsActivity.initSettings(getApplicationContext());

		setContentView(R.layout.activity_main);

		toolBar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolBar);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new FilesPagerAdapter(getSupportFragmentManager()));
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);

		copyAssetsIfNecessary();
		passCacheDir();
		checkPermissions();

		// APP VALIDATION
		mLicenseHelper = new LicenseHelper(this);
		mProHelper = new ProPurchaseHelper(this);
		mProHelper.connectBillingClient();
	}

	@Override public void onResume()
	{
		super.onResume();

		// Files added or removed meanwhile show up.
		updateFilesView();

		// The no-files warning is shown once, on the first resume of a fresh start.
		if (mFirstStart)
		{
			mFirstStart = false;
			showNoFileDialog();
		}
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);

		// The picked document arrives as the data of the result intent.
		if ((requestCode == READ_REQUEST_CODE) && (resultCode == RESULT_OK) && (intent != null))
		{
			setIntent(intent);
			handleOpenDocument();
		}
	}

	@Override protected Dialog onCreateDialog(int id)
	{
		// Id 1 shows the retry text, and its positive button checks the licence again; id 0
		// offers the store page instead.
		boolean retry = (id == 1);

		return new AlertDialog.Builder(this)
				.setTitle(R.string.unlicensed_dialog_title)
				.setMessage(retry ? R.string.unlicensed_dialog_retry_body : R.string.unlicensed_dialog_body)
				.setPositiveButton(retry ? R.string.retry_button : R.string.buy_button, new MainActivity$3(this, retry))
				.setNegativeButton(R.string.quit_button, new MainActivity$2(this))
				.create();
	}

	@Override public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
	{
		// No spinner of this screen reports here.
	}

	@Override public void onNothingSelected(AdapterView<?> parent)
	{
	}

	/**
	 * Hands the document of the current intent (set from the picker's result) to the file table.
	 */
	private void handleOpenDocument()
	{
		Uri uri = getIntent().getData();

		if ((uri != null) && (mFileTableFragmentInUse != null))
			mFileTableFragmentInUse.handleOpenDocument(uri);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		// Local variables
		Intent intent;

		switch (item.getItemId())
		{
			case R.id.main_menu_sort:
				sortFiles();
				return true;

			case R.id.main_menu_open:
				// The system picker returns the chosen document to onActivityResult.
				intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("*/*");
				startActivityForResult(intent, READ_REQUEST_CODE);
				return true;

			case R.id.main_menu_settings:
				showSettingsView();
				return true;

			case R.id.main_menu_about:
				showAboutDialog();
				return true;

			case R.id.main_menu_help:
				startActivity(new Intent(this, HelpActivity.class));
				return true;

			case R.id.main_menu_buy_pro:
				showGoProDialog();
				return true;

			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Asks for every permission in permissions when any of them is missing.
	 *
	 * @return true when all of them are granted already
	 */
	private boolean checkPermissions()
	{
		for (String permission : permissions)
		{
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
			{
				ActivityCompat.requestPermissions(this, permissions, PERMISSIONS_REQUST_READ_EXTERNAL_STORAGE);

				return false;
			}
		}

		return true;
	}

	private void showGoProDialog()
	{
		startActivity(new Intent(this, GoProActivity.class));
	}

	/**
	 * Rebuilds the list of the file table in use, once it is attached.
	 */
	private void updateFilesView()
	{
		if ((mFileTableFragmentInUse != null) && mFileTableFragmentInUse.isAdded())
			mFileTableFragmentInUse.fillListView();
	}

	/**
	 * Copies the bundled samples into the documents folder on the app's first start only (the
	 * start count eDrawingsApp stores is 0), so that a folder emptied later shows the no-files
	 * warning; and the live view files whenever one is missing. Files already there are kept.
	 */
	private void copyAssetsIfNecessary()
	{
		ViewerUtils.createApplicationDirectoriesIfNecessary();
		if (EdwSettings.getSettingsInteger("eDrawingsNumberOfStarts") == 0)
			ViewerUtils.copyAssetsToFolderIfNecessary(getAssets(), "samples", ViewerUtils.SAMPLE_DOCUMENTS_PATH);
		ViewerUtils.copyAssetsToFolderIfNecessary(getAssets(), "live_view", ViewerUtils.LIVE_VIEW_DIRECTORY_PATH);
	}

	/**
	 * Hands the cache folder to the engine, after copying the bundled preoptimized shaders into it
	 * once.
	 */
	private void passCacheDir()
	{
		String cacheDir = getCacheDir().getAbsolutePath();

		if (!mShadersInitialized)
		{
			ViewerUtils.copyShadersToCacheFolder(getAssets(), cacheDir, false);
			mShadersInitialized = true;
		}

		UIActions.setCacheDirectory(cacheDir);
	}

	/**
	 * Lets the user choose the sort; SortDialogClickListener stores it and re-sorts the file table.
	 */
	private void sortFiles()
	{
		// Local variables
		String[] choices = new String[] {
				getResources().getString(R.string.sort_by_name),
				getResources().getString(R.string.sort_by_ext),
				getResources().getString(R.string.sort_by_date),
				getResources().getString(R.string.sort_by_size)
			};
		int current = -1;

		for (int i = 0; i < choices.length; i++)
			if (choices[i].equals(CURRENT_SORT))
				current = i;

		new AlertDialog.Builder(this)
				.setTitle(R.string.main_sort_title)
				.setSingleChoiceItems(choices, current, new SortDialogClickListener(this))
				.show();
	}

	private void showAboutDialog()
	{
		startActivity(new Intent(this, AboutActivity.class));
	}

	private void showSettingsView()
	{
		startActivity(new Intent(this, SettingsActivity.class));
	}

	/**
	 * With no file to list in the documents folder, shows the no-files warning and opens the
	 * options menu, where a document can be opened.
	 */
	private void showNoFileDialog()
	{
		if (!ViewerUtils.validFilesInDirectory(ViewerUtils.MY_DOCUMENTS_PATH))
		{
			startActivity(new Intent(this, NoFilesDialogActivity.class));
			toolBar.post(new OpenMainOptionsMenuTask(this));
		}
	}

	@Override protected void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putBoolean(STATE_FIRST_START, mFirstStart);
	}

	@Override protected void onDestroy()
	{
		super.onDestroy();

		if (mLicenseHelper != null)
			mLicenseHelper.onDestroy();
		if (mProHelper != null)
			mProHelper.onDestroy();
	}

	@Override public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Pro hides the upgrade item, and non-pro hides settings, as in the viewer.
		boolean pro = ProFeatures.isValid();

		menu.findItem(R.id.main_menu_buy_pro).setVisible(!pro);
		menu.findItem(R.id.main_menu_settings).setVisible(pro);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override public void onRequestPermissionsResult(int requestCode,
			String[] PermissionList, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, PermissionList, grantResults);

		// Storage is first in both requests: this activity's and the file table's (code 100).
		// Once it is granted the list is rebuilt.
		if (((requestCode == PERMISSIONS_REQUST_READ_EXTERNAL_STORAGE) || (requestCode == 100))
				&& (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
			updateFilesView();
	}

	@Override public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.activity_main, menu);

		return true;
	}

	@Override public void onBackPressed()
	{
		// Back leaves the main screen.
		super.onBackPressed();
	}

	/**
	 * The tabs of the main screen: the file table of the documents folder. Whichever instance the
	 * pager shows, new or restored, becomes the file table in use.
	 */
	private class FilesPagerAdapter extends FragmentPagerAdapter
	{
		FilesPagerAdapter(FragmentManager fm)
		{
			super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		}

		@Override public Fragment getItem(int position)
		{
			return new MyFilesFragment();
		}

		@Override public int getCount()
		{
			return 1;
		}

		@Override public CharSequence getPageTitle(int position)
		{
			return getString(R.string.my_documents_label);
		}

		@Override public Object instantiateItem(ViewGroup container, int position)
		{
			mFileTableFragmentInUse = (DirectoryViewFragment) super.instantiateItem(container, position);

			return mFileTableFragmentInUse;
		}
	}

	// Member fields
	SpinnerAdapter mSpinnerAdapter;
	boolean mFirstStart = true;
	static final String TAG = "Main Activity";
	static final String STATE_FIRST_START = "com.alvarex.eDrawingsAndroid.FIRST_START";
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
