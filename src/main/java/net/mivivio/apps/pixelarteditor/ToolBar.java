/*
 * Named group of buttons; add methods append in call order and return this, and the manager stores
 * groups under their name.
 */
package net.mivivio.apps.pixelarteditor;

import java.util.ArrayList;
import java.util.List;

/**
 * Группа элементов ToolBar'а
 */
public class ToolBar {

	private List<ToolBarButton> buttons = new ArrayList<ToolBarButton>();
	public String name;

	public ToolBar(String name) {
		this.name = name;
	}

	public ToolBar addButton(int icon, String command) {
		this.buttons.add(new ToolBarButton(icon, command));
		return this;
	}

	public ToolBar addCheckedButton(int icon, String command) {
		this.buttons.add(new ToolBarButton(icon, command, true));
		return this;
	}

	/**
	 * Returns the list field itself, so changes made by callers alter this group.
	 */
	public List<ToolBarButton> getButtons() {
		return this.buttons;
	}
}
