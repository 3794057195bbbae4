package net.mivivio.apps.pixelarteditor;

/**
 * Кнопка, которая будет размещаться на ToolBar
 */
public class ToolBarButton {
	public int icon; // id-шник ресурса с иконкой для кнопки
	public String command; // команда которая будет выполнятся при нажатии на кнопку
	/**
	 * Only checked buttons stay highlighted as the current tool after a click.
	 */
	public boolean checked = false; // признак, что кнопка может оставаться выбранной

	/**
	 * Конструктор кнопки
	 * 
	 * @param icon
	 *            - ID иконки для кнопки
	 * @param command
	 *            - команда, которая выполняется при нажатии
	 */
	public ToolBarButton(int icon, String command) {
		this.icon = icon;
		this.command = command;
	}

	/**
	 * Конструктор кнопки
	 * 
	 * @param icon
	 *            - ID иконки для кнопки
	 * @param command
	 *            - команда, которая выполняется при нажатии
	 * @param checked
	 *            - признак, что кнопка может быть с признаком нажатости
	 */
	public ToolBarButton(int icon, String command, boolean checked) {
		this.icon = icon;
		this.command = command;
		this.checked = checked;
	}
}
