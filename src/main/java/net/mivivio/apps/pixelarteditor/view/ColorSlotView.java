/*
 * Swatch view that paints one colour as a rounded rectangle. When the colour is not fully opaque,
 * a grey checkerboard is drawn beneath it so the transparency stays visible. If a SelectedSlot is
 * attached and reports this view as selected, a white outline is drawn over the swatch. setColor
 * stores the colour and schedules a redraw.
 */
package net.mivivio.apps.pixelarteditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import net.mivivio.apps.pixelarteditor.SelectedSlot;

public class ColorSlotView extends View {
	/**
	 * Side of one checker square in pixels.
	 */
	private static int bgGridSize = 10;

	private Paint color = new Paint();
	private Paint colorSelected = new Paint();
	private Paint bgGridColor1 = new Paint();
	private Paint bgGridColor2 = new Paint();
	private SelectedSlot selected;
	private boolean current = false;
	
	public ColorSlotView(Context context) {
        super(context);
        init();
    }
	
    public ColorSlotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init() {
    	bgGridColor1.setColor(Color.LTGRAY);
    	bgGridColor2.setColor(Color.GRAY);
    	color.setAntiAlias(true);
    	colorSelected.setStyle(Paint.Style.STROKE);
    	colorSelected.setColor(Color.WHITE);
    	colorSelected.setAntiAlias(true);
    	colorSelected.setStrokeWidth(4);
    }
    
    public void setColor(int color) {
    	this.color.setColor(color);
    	invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	// checkerboard behind translucent colors
    	if (color.getAlpha() < 255) {
    		// Keeps the squares inside the 1-pixel inset used by the swatch.
    		canvas.clipRect(1, 1, getWidth() - 2, getHeight() - 2);
    		canvas.drawRect(0, 0, getWidth(), getHeight(), bgGridColor1);
			int offset = 0;
			for (int _y = 0; _y < getHeight(); _y += bgGridSize) {
				// Steps two squares at a time and paints one dark square per step, leaving the
				// light base showing between them.
				for (int _x = 0; _x < getWidth(); _x += bgGridSize * 2) {
					int x = _x + offset;
					canvas.drawRect(x, _y, x + bgGridSize, _y + bgGridSize, bgGridColor2);
				}
				// Rows alternate between offsets 0 and 10, so the dark squares form a checker
				// pattern.
				offset = (offset == 0) ? bgGridSize : 0;
			}
        }
    	
    	// Swatch with 10-pixel corner radii, inset by 1 pixel; a translucent colour blends with
    	// the checkerboard beneath it.
    	canvas.drawRoundRect(new RectF(1, 1, getWidth() - 2, getHeight() - 2), 10, 10, color);
   
    	// The outline needs both an attached selection holder and a positive answer for this view.
    	if (selected != null && selected.isSelect(this)) {
    		canvas.drawRoundRect(new RectF(1, 1, getWidth() - 2, getHeight() - 2), 10, 10, colorSelected);
    	}
    	
    }

	public int getColor() {
		return color.getColor();
	}

	public void setSelected(SelectedSlot selected) {
		this.selected = selected;
	}
	
	public void setCurrent() {
		current = true;
	}
}
