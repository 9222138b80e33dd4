/*
 * Browses one level of a component tree as a list, showing a parent's children as rows so the user
 * can drill down into a row or climb back up. fillListView reads each child's name, children,
 * visibility, transparency, parent and selection from EdwComponentTree, and updates a header
 * TextView and up button in the enclosing view. init registers seven event listeners on the
 * document, component tree, render manager and config manager, which rebuild or refresh the list;
 * onDetachedFromWindow removes each of them. A visibility or transparency change sets
 * CurrentOperation, and each render-finished event then rebuilds the list until the selected
 * entry's state matches the values recorded when the change began.
 */
package com.alvarex.eDrawingsAndroid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Vector;

public class ComponentView extends ListView implements View.OnClickListener {

	/**
	 * compdata is the row last clicked, or row 0 when going up; selCompdata is the entry marked
	 * selected, shared by the listeners and used for scrolling.
	 */
	Context context;
	DocumentEntry compdata;
	DocumentEntry selCompdata;
	
	/**
	 * Re-read from getAdapter() before each use, because fillListView can replace the adapter.
	 */
	ComponentAdapter compAdapter;
	
	public ComponentView(Context context) {
		super(context);
		this.context = context;
		
		init();
	}

	public ComponentView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;

		init();
	}

	public ComponentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		init();
	}

	/**
	 * Shows the children of parentId as rows. The header shows the parent's name and the up
	 * button is visible, or the file name with the up button hidden when the name is empty. With
	 * no children, the current adapter is kept.
	 */
	public void fillListView(long parentId) {
		Vector<DocumentEntry> data = new Vector<DocumentEntry>();
		// Each child id is queried again below for its own children, so the click handler can tell
		// leaf rows apart without another lookup.
		long[] compIds = EdwComponentTree.GetChildComponents(parentId);
		String objectName = "";
		for (int i = 0; i < compIds.length; i++) {
			DocumentEntry compEntry = new DocumentEntry(compIds[i], EdwComponentTree.GetComponentName(compIds[i]));
			compEntry.setChildComponents(EdwComponentTree.GetChildComponents(compIds[i]));
			compEntry.setVisible(EdwComponentTree.IsComponentVisible(compIds[i]));
			compEntry.setTransparent(EdwComponentTree.IsComponentTransparent(compIds[i]));
			compEntry.setParentId(EdwComponentTree.GetParentComponent(compIds[i]));
			compEntry.setSelected(EdwComponentTree.IsComponentSelected(compIds[i]));
			// Row index, used later by smoothScrollToPosition.
			compEntry.setPosition(i);
			// Each pass overwrites this with a child's parent name, so with no children it stays
			// empty and the header falls back to the file name.
			objectName = EdwComponentTree.GetComponentName(compEntry.getParentId());

			data.add(compEntry);
			// If several children report selected, the last one in the list wins.
			if(compEntry.isSelected())
				selCompdata = compEntry;
		}

		if (objectName.isEmpty()) {
			// getParent() is null before the view is attached, and then the header and up button
			// are left unchanged.
			View parent = (View) getParent();
			if (null != parent) {
				ImageButton upbutton = (ImageButton) parent.findViewById(R.id.upTree);
				upbutton.setVisibility(View.INVISIBLE);
				upbutton.setOnClickListener(this);

				mHeaderView = (TextView) parent.findViewById(R.id.currentAssembly);
				mHeaderView.setText(ViewerUtils.getFilename());
				// The tag stores the level being shown, so the render listener can rebuild the
				// same level later.
				mHeaderView.setTag(parentId);
			}
		} else {
			View parent = (View) getParent();
			if (null != parent) {
				ImageButton upbutton = (ImageButton) parent.findViewById(R.id.upTree);
				upbutton.setVisibility(View.VISIBLE);
				upbutton.setOnClickListener(this);

				mHeaderView = (TextView) parent.findViewById(R.id.currentAssembly);
				mHeaderView.setText(objectName);
				mHeaderView.setTag(parentId);
			}
		}

		// Callers that cleared the adapter before calling leave an empty list when the new level
		// has no children.
		if (data.size() > 0) {
			setAdapter(new ComponentAdapter(context, R.layout.component_row,data));
		}
	}

	/**
	 * Called from every constructor, so each instance registers its own listeners.
	 */
	public void init() {
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View view, int position,long id) {
				compAdapter = (ComponentAdapter) getAdapter();
				compdata = compAdapter.getItem(position);
				compdata.setSelected(true);

				// The adapter is asked for the selected item rather than using compdata, which it
				// was just set to.
				selCompdata = compAdapter.getSelectedItem();
				EdwComponentTree.SetSelectedComponent(compdata.getId());
				compAdapter.notifyDataSetChanged();
				
				// Leaf rows are only selected; rows with children also open their level.
				if(compdata.getChildComponents().length == 0)
					return;
				compAdapter.notifyDataSetChanged();
				fillListView(compdata.getId());
			}
		});

		mListener_FileLoadFinished = new EdwEventListener() {
			@Override
			public void handler(EdwEvent event) {
				// A finished file load shows the top level again, as do fade-in and configuration
				// changes below.
				fillListView(0);
			}
		};
		EdwDoc.getInstance().addListener(EdwDoc.Event.FileIO_FileLoadFinished, mListener_FileLoadFinished);

		mListener_ComponentVisibilityChanged = new EdwEventListener() {
			@Override
			public void handler(EdwEvent event) {
				// Set before the adapter check, so the render listener starts comparing on the
				// next render.
				CurrentOperation = CurrentOperation_SetVisibility;
				compAdapter = (ComponentAdapter) getAdapter();
				if(null != compAdapter) {
					selCompdata = compAdapter.getSelectedItem();
					if (selCompdata != null) {
						// Recorded so the render listener can tell when the rebuilt entry reports
						// this same state.
						selCompdata_Visibility = selCompdata.isVisible();
						compAdapter.notifyDataSetChanged();
					}
				}
			}
		};
		EdwComponentTree.getInstance().addListener(EdwComponentTree.Event.ComponentTree_ComponentVisibilityChanged, mListener_ComponentVisibilityChanged);

		mListener_ComponentTransparencyChanged = new EdwEventListener() {
			@Override
			public void handler(EdwEvent event) {
				CurrentOperation = CurrentOperation_SetTransparency;
				compAdapter = (ComponentAdapter) getAdapter();
				if(null != compAdapter) {
					selCompdata = compAdapter.getSelectedItem();
					if (selCompdata != null) {
						selCompdata_Transparency = selCompdata.isTransparent();
						compAdapter.notifyDataSetChanged();
					}
				}
			}
		};
		EdwComponentTree.getInstance().addListener(EdwComponentTree.Event.ComponentTree_ComponentTransparencyChanged, mListener_ComponentTransparencyChanged);

		mListener_SelectionChanged = new EdwEventListener() {
			@Override
			public void handler(EdwEvent event) {
				compAdapter = (ComponentAdapter) getAdapter();
				if (null == compAdapter)
					return;

				// Clears the old flag first so that only one entry in the current rows stays
				// marked.
				if (null != selCompdata)
					selCompdata.setSelected(false);

				long[] selCompIds = EdwComponentTree.GetSelectedComponents();
				// Only the first selected id is followed.
				if (selCompIds.length > 0) {
					boolean isSelItemExist = false;
					List<DocumentEntry> list = compAdapter.getComponentData();
					for (DocumentEntry doc : list) {
						if (doc.getId() == selCompIds[0]) {
							isSelItemExist = true;
							doc.setSelected(true);
							selCompdata = doc;
							break;
						}
					}
					// When the selection is not on this level, that component's parent level is
					// shown so its row appears.
					if (!isSelItemExist) {
						compAdapter.clearData();
						fillListView(EdwComponentTree.GetParentComponent(selCompIds[0]));
					}
				}
				// A selection change cancels any pending visibility or transparency refresh.
				CurrentOperation = CurrentOperation_Nope;
				compAdapter.notifyDataSetChanged();

				// Posted so the scroll runs after the list has laid out the rows just set.
				post(new Runnable() {
					@Override 
					public void run() {
						if (null != selCompdata)
							smoothScrollToPosition(selCompdata.getPosition());
					} 
				});
			}
		};
		EdwComponentTree.getInstance().addListener(EdwComponentTree.Event.ComponentTree_SelectionChanged, mListener_SelectionChanged);

		mListener_FadeInDone = new EdwEventListener() {
			@Override
			public void handler(EdwEvent event) {
				fillListView(0);
			}
		};
		EdwComponentTree.getInstance().addListener(EdwComponentTree.Event.ComponentTree_FadeInDone, mListener_FadeInDone);

		mListener_RenderFinished = new EdwEventListener() {
			@Override
			public void handler(EdwEvent event) {
				// Renders with no pending operation leave the list untouched.
				if(CurrentOperation == CurrentOperation_Nope)
					return;

				compAdapter = (ComponentAdapter) getAdapter();
				if (null == compAdapter)
					return;

				compAdapter.clearData();
				// Relies on fillListView having already set mHeaderView and its tag.
				Long parentId = (Long) mHeaderView.getTag();
				fillListView(parentId);
				compAdapter.notifyDataSetChanged();

				// For example, if the recorded visibility is false but the rebuilt entry still
				// reports true, the operation stays pending and the next render rebuilds again;
				// once both visibility and transparency match, it ends.
				if (CurrentOperation == CurrentOperation_SetVisibility ||
				    CurrentOperation == CurrentOperation_SetTransparency) {
					if (selCompdata != null) {
						boolean visible = selCompdata.isVisible();
						if (visible == selCompdata_Visibility) {
							boolean transparent = selCompdata.isTransparent();
							if (transparent == selCompdata_Transparency) {
								CurrentOperation = CurrentOperation_Nope;
							}
						}
					}
				}
			}
		};
		EdwRenderMgr.getInstance().addListener(EdwRenderMgr.Event.RenderMgr_RenderFinished, mListener_RenderFinished);

		mListener_ActiveConfigChanged = new EdwEventListener() {
			@Override
			public void handler(EdwEvent event) {
				fillListView(0);
			}
		};
		EdwConfigMgr.getInstance().addListener(EdwConfigMgr.Event.ConfigMgr_ActiveConfigChanged, mListener_ActiveConfigChanged);
	}

	@Override
	public void onClick(View view) {
		// Goes up one level from the one shown.
		if (view.getId() == R.id.upTree) {
			compAdapter = (ComponentAdapter) getAdapter();
			compdata = compAdapter.getItem(0);
			// Rows are children of some P, so row 0's parent id is P and its parent is the level
			// above P.
			long parentId = EdwComponentTree.GetParentComponent(compdata.getParentId());
			// Cleared first, so if the level above has no children the list is left empty.
			compAdapter.clearData();
			compAdapter.notifyDataSetChanged();
			fillListView(parentId);
		}
	}

	TextView mHeaderView;
	
	/**
	 * Pending-operation codes held in CurrentOperation.
	 */
	final int CurrentOperation_Nope = 0;
	final int CurrentOperation_SetVisibility = 1;
	final int CurrentOperation_SetTransparency = 2;
	int CurrentOperation = CurrentOperation_Nope;

	// Selected item's state, compared after rendering to end the pending operation.
	boolean selCompdata_Visibility = false;
	boolean selCompdata_Transparency = false;

	/**
	 * Kept as fields so the exact instances can be removed on detach.
	 */
	private EdwEventListener mListener_FileLoadFinished;
	private EdwEventListener mListener_ComponentVisibilityChanged;
	private EdwEventListener mListener_ComponentTransparencyChanged;
	private EdwEventListener mListener_SelectionChanged;
	private EdwEventListener mListener_FadeInDone;
	private EdwEventListener mListener_RenderFinished;
	private EdwEventListener mListener_ActiveConfigChanged;

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// Each listener is removed from the same source it was added to, and the field is cleared.
		EdwDoc.getInstance().removeListener(EdwDoc.Event.FileIO_FileLoadFinished, mListener_FileLoadFinished);
		mListener_FileLoadFinished = null;

		EdwComponentTree.getInstance().removeListener(EdwComponentTree.Event.ComponentTree_ComponentVisibilityChanged, mListener_ComponentVisibilityChanged);
		mListener_ComponentVisibilityChanged = null;

		EdwComponentTree.getInstance().removeListener(EdwComponentTree.Event.ComponentTree_ComponentTransparencyChanged, mListener_ComponentTransparencyChanged);
		mListener_ComponentTransparencyChanged = null;

		EdwComponentTree.getInstance().removeListener(EdwComponentTree.Event.ComponentTree_SelectionChanged, mListener_SelectionChanged);
		mListener_SelectionChanged = null;

		EdwComponentTree.getInstance().removeListener(EdwComponentTree.Event.ComponentTree_FadeInDone, mListener_FadeInDone);
		mListener_FadeInDone = null;

		EdwRenderMgr.getInstance().removeListener(EdwRenderMgr.Event.RenderMgr_RenderFinished, mListener_RenderFinished);
		mListener_RenderFinished = null;
		
		EdwConfigMgr.getInstance().removeListener(EdwConfigMgr.Event.ConfigMgr_ActiveConfigChanged, mListener_ActiveConfigChanged);
		mListener_ActiveConfigChanged = null;
	}
}
