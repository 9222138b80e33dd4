/*
 * Shows the help screens in a ViewPager whose pages come from HelpPagerAdapter, built on this
 * activity's support fragment manager and base context.
 */
package com.alvarex.eDrawingsAndroid;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

public class HelpActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_help);
        
		ViewPager pager=(ViewPager)findViewById(R.id.help_pager);
		FragmentManager fm = getSupportFragmentManager();
		pager.setAdapter(new HelpPagerAdapter(fm, getBaseContext()));
	}
	
}
