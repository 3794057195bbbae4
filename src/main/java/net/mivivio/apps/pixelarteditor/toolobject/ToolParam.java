/*
 * Base for one tool setting, which builds its own view for a context.
 */
package net.mivivio.apps.pixelarteditor.toolobject;

import android.content.Context;
import android.view.View;

public abstract class ToolParam {
	public abstract View getView(Context context);
}
