/*
 * Ordered list of tool parameters; only a serial id is added to ArrayList.
 */
package net.mivivio.apps.pixelarteditor.toolobject;

import java.util.ArrayList;

public class ToolSettings extends ArrayList<ToolParam> {
	private static final long serialVersionUID = 6846590948217895176L;
}
