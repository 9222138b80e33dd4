/*
 * Forwards every click, from any view it is set on, straight to PartMenu.onButtonClick without
 * checking the id.
 */
package com.alvarex.eDrawingsAndroid;

import android.view.View;

class PartMenuClickListener implements View.OnClickListener {
	
	final PartMenu  menu;
	
	PartMenuClickListener(PartMenu partMenu) {
		menu = partMenu;
	}
	
	@Override
	public void onClick(View view) {
		menu.onButtonClick(view);
	}

}
