/*
 * A toggle button setting: getView builds an ImageButton whose icon comes from the listener and
 * whose selected state comes from the stored state. Each click flips the state, notifies the
 * listener and then fetches the icon again so it can reflect the new state. The listener must be
 * set before getView runs, because getView and the click handler call it directly.
 */
package net.mivivio.apps.pixelarteditor.toolobject;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;

import net.mivivio.app.pixelarteditor.R;

public class ButtonToolParam extends ToolParam {

	private OnStateChangeListener onStateChangeListener;

	private boolean state = false;
	/**
	 * Passed back with every callback so one listener can serve several buttons, as LineToolObject
	 * does with ids 0 to 2.
	 */
	private int id;

	public interface OnStateChangeListener {
		Bitmap getBitmap(int id);

		void onStateChange(int id, boolean pressed);
	}

	public ButtonToolParam(int id, boolean state) {
		this.id = id;
		this.state = state;
	}

	@Override
	public View getView(Context context) {
		ImageButton btn = new ImageButton(context);
		btn.setImageBitmap(onStateChangeListener.getBitmap(id));
		btn.setSelected(state);
		btn.setBackgroundResource(R.drawable.tool_btn_selector);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				state = !state;
				v.setSelected(state);
				// The listener is notified before the icon is fetched again, so getBitmap already
				// sees the new state.
				onStateChangeListener.onStateChange(id, state);
				((ImageButton) v).setImageBitmap(onStateChangeListener
						.getBitmap(id));
			}
		});
		return btn;
	}

	public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
		this.onStateChangeListener = onStateChangeListener;
	}
}
