package net.mivivio.apps.pixelarteditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The editor's start: launches the manifest's launcher activity, PixelArtEditorActivity, as the launcher does and saves a PNG of the
 * whole screen. Run with mvn test -Dtest=StartEditor; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartEditor {

	@Test
	public void start() throws Exception {
		// The launcher's intent, resolved from the manifest
		Context app = RuntimeEnvironment.getApplication();
		// The activity is resolved from the manifest, so the shot always follows the launcher
		// activity.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(start, launch).setup().get();
		View screen = activity.getWindow().getDecorView();
		// The decor view covers the whole window as setup() laid it out.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The shot goes under target, so a clean build removes it.
		File file = new File("target/editor.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Editor screen: " + file);
	}
}
