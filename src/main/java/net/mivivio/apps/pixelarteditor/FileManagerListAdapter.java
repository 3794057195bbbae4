/*
 * Turns file-manager entries into list rows. It reuses the recycled row when the list passes one,
 * and otherwise inflates the layout given to the constructor; either way it then fills the row's
 * icon, name and size views.
 */
package net.mivivio.apps.pixelarteditor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.mivivio.app.pixelarteditor.R;

/**
 * Shows the file manager's items with their icon, name and size in the given row layout.
 */
public class FileManagerListAdapter extends ArrayAdapter<FileManagerItem> {
	private int layout;

	public FileManagerListAdapter(Context context, int layout, List<FileManagerItem> items) {
		super(context, layout, items);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// attachToRoot is false because the ListView adds the returned row to parent itself.
		View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
		// A folder's size text is empty, so its size view shows blank.
		FileManagerItem item = getItem(position);
		((ImageView) row.findViewById(R.id.fmIcon)).setImageResource(item.getIcon());
		((TextView) row.findViewById(R.id.fmName)).setText(item.getFileName());
		((TextView) row.findViewById(R.id.fmSize)).setText(item.getSize());
		return row;
	}
}
