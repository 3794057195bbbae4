package net.mivivio.apps.pixelarteditor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;

import net.mivivio.app.pixelarteditor.R;
import net.mivivio.apps.pixelarteditor.view.ColorSlotView;

/**
 * Dialog for picking up a new color from RGB or HSV.
 */
public class PickColorDialog implements SeekBar.OnSeekBarChangeListener {

	/**
	 * Event listener for picking a new color
	 *
	 */
	public static interface OnPickColorListener {
		/**
		 * Event fired when a new color has been picked
		 * @param color new color
		 */
		public void onPickColor(int color);
	}

	/**
	 * Slot where the color will appear
	 */
	private ColorSlotView colorSlot;

	/**
	 * Componentes for administrating the picked color
	 */
	private SeekBar[] bars = new SeekBar[6];
	/**
	 * Shared by both RGB and HSV modes; both read alpha from this bar.
	 */
	private SeekBar colorAlpha;
	private EditText colorHex;

	/**
	 * The current color
	 */
	private int color;

	/**
	 * Lock to avoid events
	 */
	private boolean update = false;

	/**
	 * Creates the dialog
	 * 
	 * @param context parent context 
	 * @param value current color
	 * @param action listener for picking up the new color
	 */
	public PickColorDialog(Context context, int value, final OnPickColorListener action) {
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.pick_color_dialog);
		dialog.setTitle(context.getString(R.string.pick_color));
		dialog.setCanceledOnTouchOutside(true);
		// Order matters: bars 0-2 are R, G, B and bars 3-5 are hue, saturation and value.
		int[] ids = new int[] { R.id.pickColorR, R.id.pickColorG, R.id.pickColorB, R.id.pickColorHue, R.id.pickColorSat, R.id.pickColorVal };
		int i = 0;

		// Get RGB and HSV sliders and set events
		for (int id : ids) {
			bars[i] = (SeekBar) dialog.findViewById(id);
			bars[i].setOnSeekBarChangeListener(this);
			i++;
		}

		// Get the color slot
		colorSlot = (ColorSlotView) dialog.findViewById(R.id.pickColorView);
		colorHex = (EditText) dialog.findViewById(R.id.pickColorHex);
		colorAlpha = (SeekBar) dialog.findViewById(R.id.pickColorAlpha);
		colorAlpha.setOnSeekBarChangeListener(this);
		color = value;
		updateColor(0);

		final Button pickButton = (Button) dialog.findViewById(R.id.btnPick);
		pickButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				action.onPickColor(color); // Pick up event
				dialog.dismiss();
			}
		});

		final Button rgbButton = (Button) dialog.findViewById(R.id.btnRGB);
		rgbButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Prepare the RGB sliders
				initRGB();
				dialog.findViewById(R.id.panelHSV).setVisibility(View.GONE);
				dialog.findViewById(R.id.panelRGB).setVisibility(View.VISIBLE);
			}
		});

		final Button hsvButton = (Button) dialog.findViewById(R.id.btnHSV);
		hsvButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Prepare the HSV sliders
				initHSV();
				dialog.findViewById(R.id.panelRGB).setVisibility(View.GONE);
				dialog.findViewById(R.id.panelHSV).setVisibility(View.VISIBLE);
			}
		});

		colorHex.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!update) {
					try {
						// Short input is padded on the right, so "ff" reads as ff000000, i.e.
						// opaque black while the rest is typed.
						while (s.length() < 8) {
							s = s + "0";
						}
						// Parsed as a long so values with the top bit set, like ffxxxxxx, don't
						// overflow; the cast keeps the low 32 bits.
						long color_l = Long.decode("0x" + s.toString());
						color = (int) color_l;

						// Passing the hex field's id stops updateColor rewriting the text the user
						// is typing.
						updateColor(colorHex.getId());
						initHSV();
						initRGB();
					} catch (Exception e) {
						// Catch any error
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Do nothing
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Do nothing
			}
		});

		initHSV();
		initRGB();
		dialog.show();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (!update) {
			// Alpha counts as RGB, so an alpha change rebuilds the color from the RGB bars.
			if (seekBar.getId() == R.id.pickColorR || seekBar.getId() == R.id.pickColorG || seekBar.getId() == R.id.pickColorB || seekBar.getId() == R.id.pickColorAlpha) {
				// If is RGB
				color = Color.argb(colorAlpha.getProgress(), bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
			} else {
				// If is HSV
				float[] hsv = new float[] { bars[3].getProgress(), bars[4].getProgress() / 1000f, bars[5].getProgress() / 1000f };
				color = Color.HSVToColor(colorAlpha.getProgress(), hsv);
				// Keeps the RGB bars current, since an alpha change reads them.
				initRGB();
			}

			updateColor(seekBar.getId());
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Do nothing
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Do nothing
	}

	/**
	 * Configures HSV bars using current color
	 */
	private void initHSV() {
		update = true;
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// Hue, saturation and value are truncated, so a round trip through HSV can shift RGB by a
		// step.
		bars[3].setProgress((int) hsv[0]);
		bars[4].setProgress((int) (hsv[1] * 1000));
		bars[5].setProgress((int) (hsv[2] * 1000));
		update = false;
	}

	/**
	 * Configures RGB bars using current color
	 */
	private void initRGB() {
		update = true;
		bars[0].setProgress(Color.red(color));
		bars[1].setProgress(Color.green(color));
		bars[2].setProgress(Color.blue(color));
		update = false;
	}

	/**
	 * Updates the color using internal storage
	 * @param id identifier of the updated view
	 */
	private void updateColor(int id) {
		update = true;
		colorSlot.setColor(color);
		colorAlpha.setProgress(Color.alpha(color));
		// toHexString drops leading zeros, e.g. 0x00ff0000 gives "ff0000", padded here to
		// "00ff0000".
		String hexColor = Integer.toHexString(color);
		if (id != colorHex.getId()) {
			while (hexColor.length() < 8) {
				hexColor = "0" + hexColor;
			}
			colorHex.setText(hexColor);
		}
		update = false;
	}

}
