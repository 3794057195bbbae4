/*
 * Tracks at most one selected color slot and invalidates both the old and the new slot so each
 * redraws its selection state.
 */
package net.mivivio.apps.pixelarteditor;

import net.mivivio.apps.pixelarteditor.view.ColorSlotView;

/**
 * Управляет выбранным слотом для палитры
 */
public class SelectedSlot {
	private ColorSlotView slot = null;

	/**
	 * Passing null clears the selection.
	 */
	public void select(ColorSlotView slot) {
		if (this.slot != null) {
			this.slot.invalidate();
		}
		this.slot = slot;
		if (this.slot != null) {
			this.slot.invalidate();
		}
	}

	public boolean isSelect(ColorSlotView slot) {
		if ((this.slot != null) && (slot.equals(this.slot))) {
			return true;
		}
		return false;
	}
}
