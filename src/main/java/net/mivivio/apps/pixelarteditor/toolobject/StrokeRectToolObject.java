/*
 * Outline version of the filled-rectangle tool: after the parent's init, both inherited paints
 * switch to stroke style. restorePaint redraws from the stored start and second points.
 */
package net.mivivio.apps.pixelarteditor.toolobject;

import android.graphics.Paint;

import net.mivivio.apps.pixelarteditor.view.SceneView;

public class StrokeRectToolObject extends FillRectToolObject {

	public void init(SceneView scene, int color) {
		super.init(scene, color);
		shapeOrigColor.setStyle(Paint.Style.STROKE);
		shapeDrawColor.setStyle(Paint.Style.STROKE);
	}

	protected void restorePaint(boolean forCalculation) {
		drawShape(startX, startY, secondX, secondY, forCalculation);
	}
}
