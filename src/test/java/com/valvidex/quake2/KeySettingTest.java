/*
 * Robolectric tests for KeySetting, a preference that saves a pressed key code under "fire" and
 * shows that key's name as its summary. Each test first calls attach to build a fresh activity,
 * reset its shared preferences and mount the setting, then calls open to show the dialog. The idle
 * helper drains the main looper so posted dismissals and summary updates finish before the
 * assertions run.
 */
package com.valvidex.quake2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeySettingTest {

	/**
	 * A bare host activity whose list view open can click.
	 */
	public static class Screen extends PreferenceActivity {}

	private SharedPreferences prefs;
	private KeySetting setting;

	/** Attaches a KeySetting keyed "fire" with the given XML default; only stored, if not null, is saved. */
	private void attach (Integer stored, String xmlDefault)
	{
		Screen activity = Robolectric.buildActivity(Screen.class).setup().get();
		prefs = activity.getPreferenceManager().getSharedPreferences();
		// Clearing before the optional put stops values from an earlier attach in the same test
		// from leaking in.
		SharedPreferences.Editor editor = prefs.edit().clear();
		if (stored != null)
			editor.putInt("fire", stored);
		editor.commit();
		setting = new KeySetting(activity, Robolectric.buildAttributeSet()
			.addAttribute(android.R.attr.key, "fire")
			.addAttribute(android.R.attr.defaultValue, xmlDefault).build());
		PreferenceScreen screen = activity.getPreferenceManager().createPreferenceScreen(activity);
		screen.addPreference(setting);
		activity.setPreferenceScreen(screen);
		idle();
	}

	/** Opens the dialog by clicking the preference in the activity's list. */
	private AlertDialog open ()
	{
		((Screen) setting.getContext()).getListView().performItemClick(null, 0, 0);
		// The cast relies on the dialog being an AlertDialog so tests can reach its buttons.
		return (AlertDialog) setting.getDialog();
	}

	private static void idle ()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void summaryNamesStoredKeyElseXmlDefault ()
	{
		attach(null, "62");
		assertEquals("Space", setting.getSummary());
		attach(29, "62");
		assertEquals("A", setting.getSummary());
		attach(null, "0");
		assertEquals("None", setting.getSummary());
		// 999 matches no key, so the summary is "Unknown" even though a value is stored.
		attach(999, "0");
		assertEquals("Unknown", setting.getSummary());
	}

	@Test
	public void pressedKeyIsStoredShownAndClosesDialog ()
	{
		attach(null, "0");
		AlertDialog dialog = open();
		// True means the dialog consumed the key; 62 is KEYCODE_SPACE, as the stored value check
		// below confirms.
		assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE)));
		idle();
		assertFalse(dialog.isShowing());
		assertEquals(62, prefs.getInt("fire", -1));
		assertEquals("Space", setting.getSummary());
	}

	@Test
	public void homeMenuAndPowerAreNotCaptured ()
	{
		attach(29, "0");
		AlertDialog dialog = open();
		for (int code : new int[] {KeyEvent.KEYCODE_HOME, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_POWER})
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		idle();
		assertTrue(dialog.isShowing());
		assertEquals(29, prefs.getInt("fire", -1));
		assertEquals("A", setting.getSummary());
	}

	@Test
	public void clearButtonStoresNone ()
	{
		attach(29, "0");
		open().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// A getInt fallback of -1 shows that clearing writes 0 rather than removing the entry.
		assertEquals(0, prefs.getInt("fire", -1));
		assertEquals("None", setting.getSummary());
	}

	@Test
	public void cancelOrNegativeButtonKeepsSavedKey ()
	{
		attach(null, "29");
		open().cancel();
		idle();
		open().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// Neither path writes, so the summary falls back to the XML default 29, "A".
		assertFalse(prefs.contains("fire"));
		assertEquals("A", setting.getSummary());
	}
}
