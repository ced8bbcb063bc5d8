/*
 * Signs up an account through register, opens HomeLogin, logs in with the same number and
 * password, then opens the HomeMe tab and waits for its add row. It saves a PNG of the login
 * screen and one of that tab.
 */
package com.lorvotec.homecircle;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** The start: HomeLogin under Robolectric against the backend replacement; also the README's start command. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends JobTestBase {

	@Test
	public void loginOpensTheTabsOnMyFamily() throws Exception {
		register("13800000001", "123456", "小明");
		HomeLogin login = start(HomeLogin.class);
		screenshot(login, "target/start-login.png");
		HomeCilclePageActivity tabs = login("13800000001", "123456");
		HomeMeHome me = tab(tabs, R.id.home_rb_me, "HomeMe", HomeMeHome.class);
		// The second screenshot waits for this, so it shows the loaded tab and not an empty one.
		waitFor(() -> me.findViewById(R.id.lly_me_add).getVisibility() == android.view.View.VISIBLE);
		screenshot(me, "target/start-home.png");
	}

	static void screenshot(Activity a, String path) throws Exception {
		View root = a.getWindow().getDecorView();
		// A window with no layout yet has width or height 0, and createBitmap throws on 0, so such
		// a window gives a 1x1 image.
		Bitmap bmp = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		// The target folder must already exist, or FileOutputStream throws FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream(new File(path))) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
