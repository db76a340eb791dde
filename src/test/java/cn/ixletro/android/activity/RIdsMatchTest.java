package cn.ixletro.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * Plain JUnit: every resource that res/ defines under a name of the hand-written R has the number
 * R gives it (aapt's cn.ixletro.android.R, pinned by public.xml).
 */
public class RIdsMatchTest {

	@Test
	public void handWrittenRMatchesAapt() throws Exception {
		int checked = 0;
		for (Class<?> type : R.class.getDeclaredClasses()) {
			Class<?> generated;
			try {
				generated = Class.forName("cn.ixletro.android.R$" + type.getSimpleName());
			} catch (ClassNotFoundException e) {
				continue;
			}
			for (Field f : generated.getDeclaredFields()) {
				if (f.getType() != int.class) {
					continue;
				}
				Field mine;
				try {
					mine = type.getField(f.getName());
				} catch (NoSuchFieldException e) {
					continue; // a name only aapt's R has (the other version's resources)
				}
				assertEquals("R." + type.getSimpleName() + "." + f.getName(), f.getInt(null), mine.getInt(null));
				checked++;
			}
		}
		assertTrue(checked > 200);
	}
}
