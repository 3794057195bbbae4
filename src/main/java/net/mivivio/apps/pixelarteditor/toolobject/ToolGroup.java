/*
 * Keeps one selected button in a group of tool buttons. select first reports the new id to the
 * listener, then resets the previous button and asks the listener for its bitmap, then marks the
 * new button with the bitmap for its id. A listener must be set before select or getBitmap,
 * because both call it without a null check.
 */
package net.mivivio.apps.pixelarteditor.toolobject;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;

public class ToolGroup {
	public interface OnStateChangeListener {
		void onStateChange(int id); 
		Bitmap getBitmap(int id);
	}
	
	private int selected = -1;
	private View selectBtn = null;
	private OnStateChangeListener onStateChangeListener;
	
	public ToolGroup(int selected) {
		this.selected = selected;
	}
	
	public boolean isSelect(int id) {
		return selected == id;
	}
	
	public void select(View btn, int id) {
		onStateChangeListener.onStateChange(id);
		// Skipped on the first select, when no button is recorded yet. Here selected still holds
		// the old id, so the old button gets its own bitmap.
		if (selectBtn != null) {
			selectBtn.setSelected(false);
			((ImageButton) selectBtn).setImageBitmap(onStateChangeListener.getBitmap(selected));
		}
		selected = id;
		selectBtn = btn;
		
		btn.setSelected(true);
		((ImageButton) btn).setImageBitmap(onStateChangeListener.getBitmap(id));
	}

	public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
		this.onStateChangeListener = onStateChangeListener;
	}

	public Bitmap getBitmap(int id) {
		return onStateChangeListener.getBitmap(id);
	}
}
