/*
 * For each R field whose name and type the app's resources know, checks that getIdentifier returns
 * the id R holds; names it returns 0 for are skipped, and the final count fails a run that matched
 * almost nothing.
 */
package com.uber.driver.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdTest {

	/**
	 * Every resource the APK holds under one of R.java's names has R.java's id.
	 */
	@Test
	public void apkResourcesHaveTheIdsOfRJava() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int checked = 0;
		for (Class<?> type : R.class.getClasses()) {
			// styleable is skipped because its fields include int arrays, which getInt can't read.
			if (type == R.styleable.class) {
				continue;
			}
			for (Field field : type.getFields()) {
				int id = res.getIdentifier(field.getName(), type.getSimpleName(), "com.uber.driver.cs");
				if (id != 0) {
					assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id);
					checked++;
				}
			}
		}
		assertTrue("resources checked: " + checked, checked > 100);
	}
}
