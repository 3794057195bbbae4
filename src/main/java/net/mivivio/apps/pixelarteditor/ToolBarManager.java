package net.mivivio.apps.pixelarteditor;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.mivivio.app.pixelarteditor.R;

/**
 * Миниатюрная реализация ToolBar
 */
public class ToolBarManager implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener {
	private Map<String, ToolBar> toolBars = new HashMap<String, ToolBar>();
	private List<String> history = new ArrayList<String>();
	private LinearLayout mainPanel;
	private OnCommandListener onCommandListener;
	private OnSettingsListener onSettingsListener;
	private View selectedTool = null;
	private float startX;

	public ToolBarManager(LinearLayout mainPanel) {
		this.mainPanel = mainPanel;
	}

	public ToolBarManager addToolbar(ToolBar toolBar) {
		this.toolBars.put(toolBar.name, toolBar);
		return this;
	}

	/**
	 * An icon of 0 means the button opens a submenu; it borrows the first non-zero icon of that
	 * toolbar, or 0 if none exists.
	 */
	private int getIcon(ToolBarButton btn) {
		if (btn.icon == 0) {
			ToolBar tb = toolBars.get(btn.command);
			if (tb == null) {
				return 0;
			}

			for (ToolBarButton b : tb.getButtons()) {
				if (b.icon != 0) {
					return b.icon;
				}
			}
		}

		return btn.icon;
	}

	/**
	 * Заполняет ToolBar указанной группой элементов переданного name
	 * 
	 * @param name
	 *            - имя toolBar'а
	 */
	public void fill(String name) {
		// Unknown names leave the current panel unchanged.
		ToolBar toolBar = this.toolBars.get(name);
		if (toolBar == null) {
			return;
		}

		this.mainPanel.removeAllViews(); // удалить все дочерние элементы

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		for (ToolBarButton b : toolBar.getButtons()) {
			ImageButton btn = new ImageButton(this.mainPanel.getContext());
			btn.setBackgroundResource(R.drawable.tool_btn_selector); // TODO: возможно стоит брать из настроек?
			btn.setImageResource(getIcon(b));
			btn.setOnClickListener(this);
			btn.setOnTouchListener(this); // Используется для реализации жеста
			btn.setOnLongClickListener(this);
			btn.setTag(b);
			this.mainPanel.addView(btn, params);
		}

		// A back button is appended whenever any submenu has been entered.
		if (!this.history.isEmpty()) {
			ImageButton btn = new ImageButton(this.mainPanel.getContext());
			btn.setBackgroundResource(R.drawable.tool_btn_selector); // TODO: возможно стоит брать из настроек?
			btn.setImageResource(R.drawable.tool_back);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Removes the newest history entry, then shows the last remaining one, or
					// "main" when history is empty.
					history.remove(history.size() - 1);
					fill(history.isEmpty() ? "main" : history.get(history.size() - 1));
				}
			});
			this.mainPanel.addView(btn, params);
		}

		// Rebuilt buttons are new views, so the old selection reference would be stale.
		this.selectedTool = null;
	}

	/**
	 * Заполняет ToolBar начальной группой элементов
	 */
	public void fill() {
		fill("main");
	}

	public void setOnCommandListener(OnCommandListener l) {
		this.onCommandListener = l;
	}

	public void setOnSettingsListener(OnSettingsListener l) {
		this.onSettingsListener = l;
	}

	/**
	 * Обработчик на нажатие кнопки Если кнопка указывает на другой toolBar, то
	 * он заполняет toolBar выбранной группой Если кнопка - это кнопка с
	 * действием, также обрабатывает checked, если такое установлено
	 */
	@Override
	public void onClick(View view) {
		ToolBarButton btn = (ToolBarButton) view.getTag();

		// Submenu navigation takes priority over commands and does not touch the selected tool.
		if (this.toolBars.containsKey(btn.command)) {
			this.history.add(btn.command);
			fill(btn.command);
		} else if (this.onCommandListener != null) {
			if (btn.checked) {
				if (this.selectedTool != null) {
					this.selectedTool.setSelected(false);
				}
				this.selectedTool = view;
				if (this.selectedTool != null) {
					this.selectedTool.setSelected(true);
				}
			}
			this.onCommandListener.onCommand(btn.command);
		}

	}

	/**
	 * Обработчик жеста
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.startX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag more than 50 pixels to the right opens settings; it fires on every further
			// move event past that threshold.
			if (event.getX() - this.startX > 50) {
				if (this.onSettingsListener != null) {
					this.onSettingsListener.onShow();
				}
			}
			break;
		}

		// Returning false lets the click and long-click listeners still receive the event.
		return false; // Если return true, этот обработчик каликов перестаёт работать
	}

	@Override
	public boolean onLongClick(View v) {
		if (this.onSettingsListener != null) {
			this.onSettingsListener.onShow();
		}
		// Consumes the long press so no click follows it.
		return true;
	}

	/**
	 * Событие, возникающее, когда происходит выполнение команды settings
	 * Используется для обработки этой команды
	 */
	public interface OnSettingsListener {
		public void onShow();
	}

	/**
	 * Событие, возникающее, когда происходит выполнение команды Используется для
	 * обработки этой команды
	 */
	public interface OnCommandListener {
		public void onCommand(String command);
	}

}
