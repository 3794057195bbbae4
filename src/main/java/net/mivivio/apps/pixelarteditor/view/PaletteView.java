/*
 * Draws a palette as rows of 20-pixel squares with 2-pixel gaps over a translucent black
 * background. A row wraps when the next square would pass the right edge. Drawing stops at the end
 * of the palette or once a row starts at or below the bottom.
 */
package net.mivivio.apps.pixelarteditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import net.mivivio.apps.pixelarteditor.Palette;

public class PaletteView extends View {
	private static int size = 20;
	
	private Palette palette = null;
	private Paint bgColor = new Paint();
	
	public PaletteView(Context context) {
        super(context);
        init();
    }
	
    public PaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init() {
    	// Room for four squares plus margins: 4*20+4 = 84 pixels.
    	setMinimumHeight(size * 4 + 4);
    	setMinimumWidth(size * 4 + 4);
    	bgColor.setColor(Color.BLACK);
    	bgColor.setAlpha(170);
    }
    
    public void setPalette(Palette palette) {
    	this.palette = palette;
    	invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	canvas.drawRect(0, 0, getWidth(), getHeight(), bgColor);
    	if (this.palette != null) {
	    	int x = 2, y = 2; 
	    	// Only the row's start is checked against the height, so the last row can be cut off
	    	// at the bottom.
	    	for (int i = 0; i < palette.getCount() && y < getHeight(); i++) {
	    		Paint p = new Paint();
	    		p.setColor(palette.getColor(i));
	    		canvas.drawRect(x, y, x + size, y + size, p);
	    		x += size + 2;
	    		// At width 84, squares start at x 2, 24 and 46. The next x, 68, gives 68+22 = 90 >
	    		// 84, so the row wraps after three squares.
	    		if (x + size + 2 > getWidth()) {
	    			x = 2;
	    			y += size + 2;
	    		}
	    	}
    	}
    }
}
