/*
 * Editor canvas. It draws the image at its zoom and pan offset over a checkerboard, overlays each
 * active tool and a pixel grid, and converts between screen and image coordinates. Touches go to
 * the tools in list order, starting with the fast-move tool, until one returns false. setOperation
 * builds a tool from the operation map. saveOperation parks the current tool on a stack, and
 * restoreOperation, which the default tool touchUp calls, brings it back. The image, offsets,
 * active colour and prompt are static, so every instance shares them.
 */
package net.mivivio.apps.pixelarteditor.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.mivivio.apps.pixelarteditor.Image;
import net.mivivio.apps.pixelarteditor.Operations;
import net.mivivio.apps.pixelarteditor.UndoManager;
import net.mivivio.apps.pixelarteditor.toolobject.BrushToolObject;
import net.mivivio.apps.pixelarteditor.toolobject.CloneToolObject;
import net.mivivio.apps.pixelarteditor.toolobject.EraserToolObject;
import net.mivivio.apps.pixelarteditor.toolobject.FastMoveToolObject;
import net.mivivio.apps.pixelarteditor.toolobject.FillCircleToolObject;
import net.mivivio.apps.pixelarteditor.toolobject.FillRectToolObject;
import net.mivivio.apps.pixelarteditor.toolobject.FloodFillToolObject;
import net.mivivio.apps.pixelarteditor.toolobject.LineToolObject;
import net.mivivio.apps.pixelarteditor.toolobject.MoveToolObject;
import net.mivivio.apps.pixelarteditor.toolobject.PenToolObject;
import net.mivivio.apps.pixelarteditor.toolobject.PickerToolObject;
import net.mivivio.apps.pixelarteditor.toolobject.StrokeCircleToolObject;
import net.mivivio.apps.pixelarteditor.toolobject.StrokeRectToolObject;
import net.mivivio.apps.pixelarteditor.toolobject.ToolObject;
import net.mivivio.apps.pixelarteditor.toolobject.ZoomToolObject;

public class SceneView extends View {

	/**
	 * Side of one checker square in pixels.
	 */
	private static int bgGridSize = 6;
	private static String aboutInfo = "Created in Pixel Workshop \u00a9 2009 \u2014 2011";
	private static String prompt = "";
	private static Image image = new Image(100, 100, Color.WHITE);
	private static int activeColor = Color.BLACK;
	private OnChangeColorListener onChangeColorListener;
	private OnOperationListener onOperationListener;
	/**
	 * Operation to tool class; setOperation creates each tool through its no-argument constructor.
	 */
	private static Map<Operations, Class> tools; 

	private Paint textColor = new Paint();
	private Paint textBgColor = new Paint();
	private Paint bgColor = new Paint();
	private Paint bgGridColor1 = new Paint();
	private Paint bgGridColor2 = new Paint();
	private Paint colorGrid = new Paint();
	private Paint logoColor = new Paint();
	public  Paint toolsColor = new Paint();
	public Rect imageRealRect = new Rect();
	public Rect imageScreenRect = new Rect();
	private UndoManager undoManager = new UndoManager();
	public static int offsetX;
	public static int offsetY;
	/**
	 * Tools that receive touches and draw, in order; the constructor puts the fast-move tool
	 * first.
	 */
	private List<ToolObject> objects = new ArrayList<ToolObject>();
	private boolean firstSize = true;
	/**
	 * Anchor point, snapped to a pixel corner, that setZoom keeps fixed on screen.
	 */
	private float startRoundX, startRoundY;
	public float zoomSens = 1;
	public ToolObject selectedTool = null;
	/**
	 * Tools parked by saveOperation, newest last.
	 */
	private List<ToolObject> toolsQueue = new ArrayList<ToolObject>();
	private FastMoveToolObject fastMoveTool;
	
	static {
		tools = new HashMap<Operations, Class>();
		tools.put(Operations.ZOOM, ZoomToolObject.class);
		tools.put(Operations.MOVE, MoveToolObject.class);
		tools.put(Operations.PENCIL, PenToolObject.class);
		tools.put(Operations.BRUSH, BrushToolObject.class);
		tools.put(Operations.LINE, LineToolObject.class);
		tools.put(Operations.RECT_STROKE, StrokeRectToolObject.class);
		tools.put(Operations.RECT_FILL, FillRectToolObject.class);
		tools.put(Operations.CIRCLE_STROKE, StrokeCircleToolObject.class);
		tools.put(Operations.CIRCLE_FILL, FillCircleToolObject.class);
		tools.put(Operations.ERASER, EraserToolObject.class);
		tools.put(Operations.FILL, FloodFillToolObject.class);
		tools.put(Operations.PICKER, PickerToolObject.class);
		tools.put(Operations.CLONE, CloneToolObject.class);
	}
	
	public SceneView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		textColor.setColor(Color.WHITE);
		textColor.setAntiAlias(true);
		textBgColor.setColor(Color.BLACK);
		textBgColor.setAlpha(128);
		bgColor.setColor(Color.DKGRAY);
		bgGridColor1.setColor(Color.LTGRAY);
		bgGridColor2.setColor(Color.GRAY);
		colorGrid.setColor(Color.GRAY);
		colorGrid.setAntiAlias(false);
		logoColor.setColor(Color.GRAY);
		logoColor.setAntiAlias(true);
		toolsColor.setColor(Color.MAGENTA);
		toolsColor.setStyle(Paint.Style.STROKE);
		// The width and height are still 0 here, so onLayout centres the image again once the size
		// is known.
		resetGeometry();
		
		fastMoveTool = new FastMoveToolObject();
		objects.add(fastMoveTool);
		
		fastMoveTool.init(this, 0);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// getWidth is 0 until layout, so the image is centered only once the view has a real size.
		// Later layouts just recompute the rectangles.
		if (firstSize && getWidth() != 0) {
			firstSize = false;
			resetGeometry();
		} else {
			updateGeometry();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, getWidth(), getHeight(), bgColor);
		
		canvas.drawText(aboutInfo, 10, getHeight() - 14, logoColor);
		
		canvas.drawRect(imageScreenRect, bgGridColor1);		
		canvas.save();
		canvas.clipRect(imageScreenRect);
		
		int offset = 0;
		// Same checker scheme as the swatches: each row alternates its offset, and the clip keeps
		// the squares inside the visible image area.
		for (int _y = imageScreenRect.top; _y < imageScreenRect.bottom; _y += bgGridSize) {
			for (int _x = imageScreenRect.left; _x < imageScreenRect.right; _x += bgGridSize * 2) {
				int x = _x + offset;
				canvas.drawRect(x, _y, x + bgGridSize, _y + bgGridSize, bgGridColor2);
			}
			offset = (offset == 0) ? bgGridSize : 0;
		}
		canvas.restore();

		// The whole bitmap is scaled into imageRealRect, which may extend past the view.
		Rect src = new Rect(0, 0, image.getWidth(), image.getHeight());
		image.draw(canvas, src, imageRealRect);
		
		for (ToolObject obj : objects) 
			obj.draw(canvas);

		// pixel grid at high zoom levels
		if (image.getZoom() >= 10) {
			// Lines are spaced one zoomed pixel apart from the offset. At zoom 10, a 3x2 image
			// gets vertical lines at offsetX+0, 10, 20 and 30, and horizontal lines at offsetY+0,
			// 10 and 20.
			int max = Math.max(image.getHeight(), image.getWidth());
			for (int t = 0; t <= max; t++) {
				float x = offsetX + t * image.getZoom(), y = offsetY + t * image.getZoom();
				if (t <= image.getWidth()) 
					canvas.drawLine(x, offsetY, x, offsetY + image.getHeight() * image.getZoom(), colorGrid);
				if (t <= image.getHeight()) 
					canvas.drawLine(offsetX, y, offsetX + image.getWidth() * image.getZoom(), y, colorGrid);
			}
		} 
		
		if (prompt.length() > 0) {
			// A box 2*(150+4) = 308 wide, centred horizontally and spanning y 2 to 23, with the
			// text starting 150 left of centre.
			int x0 = 150, y0 = 4, y = 17, w = getWidth() / 2;
			canvas.drawRect(w - x0 - y0, y - 15, w + x0 + y0 , y + 15 - 9, textBgColor);
			canvas.drawText(prompt, w - x0, y, textColor);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The operation listener is called without a null check, so it must be set before the
		// first touch.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			onOperationListener.onOperationBegin();
		
		boolean cont = true;
		// An index loop tolerates tools changing the list mid-dispatch, which a for-each iterator
		// over the ArrayList would reject.
		for (int i = 0; i < objects.size(); i++) {
			ToolObject obj = objects.get(i);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				cont = obj.touchDown(event);
				break;
	
			case MotionEvent.ACTION_UP:
				cont = obj.touchUp(event);
				break;
		
			case MotionEvent.ACTION_MOVE:
				cont = obj.touchMove(event);
				break;
			}
			
			if (!cont) 
				break;
		}
		
		if (event.getAction() == MotionEvent.ACTION_UP)
			onOperationListener.onOperationEnd();
		// Always consuming the event keeps the rest of the gesture coming to this view.
		return true;
	}
	
	public void updatePreferences(SharedPreferences pref) {
		// Preferences are stored as strings, and a non-numeric value makes parseInt throw. The
		// grip size is clamped to 1..100.
		int moveGripSize = Integer.parseInt(pref.getString("editorMoveGrip", "50"));
		if (moveGripSize < 1) 	moveGripSize = 1; else if (moveGripSize > 100) moveGripSize = 100;
		fastMoveTool.updateGripSize(moveGripSize);
		
		zoomSens = Integer.parseInt(pref.getString("editorZoomSens", "3"));
		if (zoomSens < 1) zoomSens = 1; else if (zoomSens > 10) zoomSens = 10;
		// Clamped to 1..10 and then tripled, giving 3..30; the default of 3 becomes 9.
		zoomSens *= 3;
		
		try {
			// Integer.decode reads the "#" prefix as hex, and OR-ing 0xFF000000 forces full alpha.
			// An unparsable value leaves the grid colour unchanged.
			colorGrid.setColor(0xFF000000 | Integer.decode(pref.getString("editorGridColor", "#888888")));
		} catch (Exception e) {}
		
		invalidate();
	}
	
	public void setText(String text) {
		prompt = text;
		invalidate();
	}

	public void setOperation(Operations op) throws OutOfMemoryError {
		// The current tool is closed and removed before the new one is added.
		endOperation();
		setText("");
		// An operation without a map entry yields null, and the newInstance call then throws.
		Class<ToolObject> toolClass = tools.get(op);
		try {
			// If reflection fails, the exception is printed and no tool is added.
			selectedTool = toolClass.newInstance();
			selectedTool.init(SceneView.this, SceneView.activeColor);
			objects.add(selectedTool);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
	}


	public void endOperation() {
		// close may itself replace selectedTool, so the field is cleared only when it still holds
		// the old tool. The old tool is removed from objects either way.
		ToolObject old = selectedTool;
		if (selectedTool != null) selectedTool.close();
		if (old == selectedTool) selectedTool = null;
		objects.remove(old);
	}
	
	public void switchOperation(Operations op, MotionEvent event) {
		// The current tool is parked rather than closed, so restoreOperation can return it after
		// the new tool's touchUp.
		saveOperation();
		setOperation(op);
	}


	public void setColor(int value) {
		activeColor = value;
		if (onChangeColorListener != null)
			onChangeColorListener.onChangeColor(value);
		// Tools created later pick up the colour from activeColor in setOperation.
		if (selectedTool != null) selectedTool.setColor(value);
	}
	
	
	/**
	 * Returns false when there is nothing to undo; the view redraws either way.
	 */
	public boolean undo() {
		Bitmap bitmap = undoManager.undo();
		if (bitmap != null) {
			image.setBitmap(bitmap);
		}
		invalidate();
		return bitmap != null;
	}

	public Bitmap getBitmap() {
		return image.getBitmap();
	}

	public Image getImage() {
		return image;
	}
	
	/**
	 * A loaded bitmap starts a fresh history and is centred at zoom 1.
	 */
	public void loadBitmap(Bitmap bmp) throws OutOfMemoryError {
		undoManager.clear();
		image.setBitmap(bmp);
		resetGeometry();
		invalidate();
	}
	
	public void createNew(int color, int width, int height) {
		undoManager.clear();
		// Replaces the shared image, so every instance sees the new one.
		image = new Image(width, height, color);
		resetGeometry();
		invalidate();
	}
	
	
	/**
	 * Snaps the anchor to the top-left screen corner of the pixel under it.
	 */
	public void prepareZoomChange(float x, float y) {
		startRoundX = xImageToScene(xSceneToImage(x));
		startRoundY = yImageToScene(ySceneToImage(y));
	}

	public boolean setZoom(float value) {
		if (value < 1) value = 1; else 
			if (value > 150) value = 150;
		
		// The value is rounded to a half step toward the current zoom. From zoom 2, a request of
		// 2.8 becomes 2.5, while 1.7 becomes 2.0 and so changes nothing.
		if (value > image.getZoom()) 
			value = (float) (Math.floor(value * 2) / 2);
		else 
			value = (float) (Math.ceil(value * 2) / 2);
		
		boolean zoomChanged = false;
		if (image.getZoom() != value) {
			zoomChanged = true;
			// The image pixel under the anchor, taken at the old zoom.
			int oldX = xSceneToImage(startRoundX);
			int oldY = ySceneToImage(startRoundY);
			image.setZoom(value);
			// keep the anchor point under the finger
			offsetX -= xImageToScene(oldX) - startRoundX;
			offsetY -= yImageToScene(oldY) - startRoundY;
			updateGeometry();
			invalidate();
		}
		// A true result makes the zoom tool reset its reference zoom and x.
		return zoomChanged;
	}
	
	
	public void move(float dx, float dy) {
		offsetX += dx;
		offsetY += dy;
		updateGeometry();
	}
	
	/**
	 * Truncates toward zero, so offsetX-1 at zoom 2 maps to pixel 0 rather than -1. The pixel
	 * methods below therefore check imageRealRect first.
	 */
	public int xSceneToImage(float value) {
		return (int) ((value - offsetX) / image.getZoom());
	}
	
	public int ySceneToImage(float value) {
		return (int) ((value - offsetY) / image.getZoom());
	}
	
	/**
	 * Gives the left edge of the pixel on screen.
	 */
	public float xImageToScene(int value) {
		return value * image.getZoom() + offsetX;
	}
	
	public float yImageToScene(int value) {
		return value * image.getZoom() + offsetY;
	}

	public void saveImageState() {
		undoManager.save(image.getBitmap());
	}
	
	public void setPixel(float x, float y, int activeColor) {
		if (imageRealRect.contains((int) x, (int) y)) {
			int _x = xSceneToImage(x);
			int _y = ySceneToImage(y);
			image.setPixel(_x, _y, activeColor);
			invalidate();
		}
	}

	public void erasePixel(float x, float y) {
		if (imageRealRect.contains((int) x, (int) y)) {
			int _x = xSceneToImage(x);
			int _y = ySceneToImage(y);
			image.erasePixel(_x, _y);
			invalidate();
		}
	}

	public void fillFrom(float x, float y) {
		if (imageRealRect.contains((int) x, (int) y)) {
			int _x = xSceneToImage(x);
			int _y = ySceneToImage(y);
			// Fills with the shared active colour rather than a passed one.
			image.fillFrom(_x, _y, activeColor);
			invalidate();
		}
	}

	public void pickPixel(float x, float y) {
		if (imageRealRect.contains((int) x, (int) y)) {
			int _x = xSceneToImage(x);
			int _y = ySceneToImage(y);
			int c = image.getPixel(_x, _y);
			setColor(c);
			// The prompt shows the ARGB value in hex, so opaque red reads #ffff0000.
			setText("#" + Integer.toHexString(c));
		}
	}

	private void resetGeometry() {
		// Centres the image in the view and resets the zoom to 1.
		offsetX = (getWidth() / 2) - (image.getWidth() / 2);
		offsetY = (getHeight() / 2) - (image.getHeight() / 2);
		image.setZoom(1);
		updateGeometry();
	}
	
	private void updateGeometry() {
		// imageRealRect is the full scaled image. imageScreenRect is that rectangle clipped to the
		// view, so an offsetX of -50 gives a left edge of 0.
		imageRealRect.set(offsetX, offsetY, offsetX + (int) (image.getWidth() * image.getZoom()), offsetY + (int) (image.getHeight() * image.getZoom()));
		imageScreenRect.set(Math.max(imageRealRect.left, 0), Math.max(imageRealRect.top, 0), Math.min(imageRealRect.right, getWidth()), Math.min(imageRealRect.bottom, getHeight()));
	}

	public void setOnChangeColorListener(OnChangeColorListener onChangeColorListener) {
		this.onChangeColorListener = onChangeColorListener;
	}
	
	public void setOnOperationListener (OnOperationListener onOperationListener) {
		this.onOperationListener = onOperationListener;
	}
	
	public interface OnChangeColorListener {
		void onChangeColor(int color);
	} 
	
	public interface OnOperationListener {
		void onOperationBegin();
		void onOperationEnd();
	} 

	public void saveOperation() {
		if (selectedTool != null) {
			toolsQueue.add(selectedTool);
			objects.remove(selectedTool);
			selectedTool = null;
		}
	}

	/**
	 * Returns false when a tool was restored, so the touch loop stops before later tools see the
	 * release.
	 */
	public boolean restoreOperation() {
		boolean result = true;
		if (!toolsQueue.isEmpty()) {
			endOperation();
			// The newest parked tool comes back, after endOperation has closed and removed the
			// current one.
			selectedTool = toolsQueue.remove(toolsQueue.size() - 1);
			objects.add(selectedTool); 
			result = false;
		} 
		
		return result;
	}

}
