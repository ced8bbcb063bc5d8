/*
 * Finds every int constant in R.layout by reflection and inflates each one into a throwaway
 * FrameLayout parent that is never attached, so layout params resolve.
 */
package com.lorvotec.homecircle;

import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

/** Every layout inflates, with the view classes it names (screens that nothing opens included). */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	@Test
	public void everyLayoutInflates() throws Exception {
		LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
		for (Field f : R.layout.class.getFields()) {
			try {
				assertNotNull(inflater.inflate(f.getInt(null), new FrameLayout(RuntimeEnvironment.getApplication()), false));
			} catch (RuntimeException e) {
				// The wrapper names the layout field that failed, which the inflater's own
				// exception may not do.
				throw new AssertionError("layout " + f.getName(), e);
			}
		}
	}
}
