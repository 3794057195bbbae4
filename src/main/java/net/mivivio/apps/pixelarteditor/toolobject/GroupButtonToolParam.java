/*
 * One button in a ToolGroup. It takes its icon and selected state from the group by id, and a
 * click asks the group to select this id. When the view is built for the id that is already
 * selected, it is passed to the group's select at once, so the group receives the newly created
 * view.
 */
package net.mivivio.apps.pixelarteditor.toolobject;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import net.mivivio.app.pixelarteditor.R;

public class GroupButtonToolParam extends ToolParam {

	private ToolGroup group = null;
	private int id;

	public GroupButtonToolParam(int id, ToolGroup group) {
		this.id = id;
		this.group = group;
	}

	@Override
	public View getView(Context context) {
		ImageButton btn = new ImageButton(context);
		btn.setImageBitmap(group.getBitmap(id));
		btn.setSelected(group.isSelect(id));
		btn.setBackgroundResource(R.drawable.tool_btn_selector);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				group.select(v, id);
			}
		});
		if (group.isSelect(id)) {
			group.select(btn, id);
		}
		return btn;
	}
}
