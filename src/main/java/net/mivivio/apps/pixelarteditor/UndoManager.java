/*
 * Keeps up to ten bitmap copies as an undo stack; position indexes the snapshot undo returns next,
 * and -1 means nothing left.
 */
package net.mivivio.apps.pixelarteditor;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Управляет отменой команд (в виде сохранённых рисунков)
 */
public class UndoManager {

	private static int bufferSize = 10; // размер буфера
	private List<Bitmap> saved = new ArrayList<Bitmap>(); // сохранённые битмапы
	private int position = -1; // текущая позиция

	public void save(Bitmap bitmap) {
		// Drops snapshots that undo has stepped past, so a new save discards them.
		while (this.position < this.saved.size() - 1) {
			this.saved.remove(this.saved.size() - 1);
		}

		this.saved.add(Bitmap.createBitmap(bitmap));
		this.position++;

		// Saving an eleventh snapshot removes the oldest and pulls position back from 10 to 9.
		if (this.saved.size() > bufferSize) {
			this.saved.remove(0);
			this.position--;
		}
	}

	public Bitmap undo() {
		return (position != -1) ? this.saved.get(this.position--) : null;
	}

	public void clear() {
		this.saved.clear();
		this.position = -1;
	}

}
