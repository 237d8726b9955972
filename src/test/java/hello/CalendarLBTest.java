/*
 * Tests the CalendarLB MIDlet by starting it in a headless MicroEmulator before each test and
 * driving its screens as a user would. The tests fill form1's fields and call commandAction
 * directly, then poll the Display until the emulator's own thread has shown the next screen. The
 * helpers chain together: enter submits the form, calculate checks the result screen and goes back
 * to form1, and assertAlert dismisses the alert. Expected weekdays come from GregorianCalendar, so
 * they are computed independently of the MIDlet's own arithmetic.
 */
package hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

/** Starts the MIDlet in MicroEmulator, headless, and drives it as a user does. */
public class CalendarLBTest {
	/**
	 * Indexed by DAY_OF_WEEK minus one, because Calendar numbers Sunday as 1; Monday (2) gives
	 * index 1.
	 */
	private static final String[] WEEKDAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

	private CalendarLB midlet;

	@Before
	public void start() throws Exception {
		// Keeps the record store in memory and loads the MIDlet through the system class loader.
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "hello.CalendarLB"});
		midlet = (CalendarLB) MIDletBridge.getCurrentMIDlet();
		// No screen is current before startup, so this waits until the entry form replaces null.
		next(null);
	}

	@Test
	public void startShowsTheEntryForm() throws Exception {
		Form form = (Form) current();
		assertEquals("Algorithmic Calendar", form.getTitle());
		assertEquals(3, form.size());
		assertEquals("Year:", form.get(0).getLabel());
		ChoiceGroup month = (ChoiceGroup) form.get(1);
		assertEquals(12, month.size());
		assertEquals("January", month.getString(0));
		assertEquals("December", month.getString(11));
		assertEquals("Day:", form.get(2).getLabel());
		// getCommands is package-private in the emulator, so it is reached through reflection.
		Vector commands = (Vector) hidden(form, "getCommands");
		assertEquals(2, commands.size());
		assertTrue(commands.contains(midlet.exitCommand));
		assertTrue(commands.contains(midlet.count));
	}

	@Test
	public void calculateShowsTenseAndWeekday() throws Exception {
		assertEquals("29 January 2024 was Monday", calculate("2024", 0, "29"));
		assertEquals("14 October 2090 will be Saturday", calculate("2090", 9, "14"));
		assertEquals("1 January 2000 was Saturday", calculate("2000", 0, "1"));
		// The year is echoed exactly as it was typed, leading zero included, while the weekday
		// follows from its value, 2026.
		assertEquals("5 January 02026 was Monday", calculate("02026", 0, "5"));
		assertEquals("1 January 1900 was Monday", calculate("1900", 0, "1"));
		// 1900 and 2100 are century years that are not leap years, so they test the Gregorian
		// century rule.
		assertEquals("1 March 2100 will be Monday", calculate("2100", 2, "1"));
		Calendar today = Calendar.getInstance();
		int y = today.get(Calendar.YEAR), m = today.get(Calendar.MONTH), d = today.get(Calendar.DATE);
		// A leading zero must still match today's date, and it must produce the present tense " is
		// ".
		String result = calculate("0" + y, m, "" + d);
		assertTrue(result, result.endsWith(" 0" + y + " is " + weekday(y, m, d)));
	}

	@Test
	public void emptyOrNonIntegerFieldsBringAnAlertBackToTheForm() throws Exception {
		assertAlert("", "", "Enter year and day!");
		assertAlert("", "5", "Enter year!");
		assertAlert("2024", "", "Enter day!");
		// A year that is not empty but not a whole number gives its own message.
		assertAlert("20.5", "5", "Enter year and day as whole numbers!");
	}

	@Test
	public void backReturnsToTheFormWithTheValues() throws Exception {
		// Back must return the same form1 instance, with all three inputs kept.
		assertSame(midlet.form1, back(enter("2024", 1, "29")));
		assertEquals("2024", ((TextField) midlet.form1.get(0)).getString());
		assertEquals(1, ((ChoiceGroup) midlet.form1.get(1)).getSelectedIndex());
		assertEquals("29", ((TextField) midlet.form1.get(2)).getString());
	}

	@Test
	public void exitEndsTheMIDlet() throws Exception {
		midlet.commandAction(midlet.exitCommand, midlet.form1);
		// Polls up to 500 times at 10 ms, about five seconds, until the emulator has replaced the
		// MIDlet with its launcher.
		for (int i = 0; i < 500 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
			Thread.sleep(10);
		}
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
	}

	@Test
	public void monthOffsetsOfCommonAndLeapYears() throws Exception {
		// 2023 is a common year and 2024 a leap year; day 28 exists in every month, so each
		// month's offset is checked in both kinds of year.
		for (int year = 2023; year <= 2024; year++) {
			for (int month = 0; month < 12; month++) {
				String result = calculate("" + year, month, "28");
				assertTrue(result, result.endsWith(" " + weekday(year, month, 28)));
			}
		}
	}

	@Test
	public void tenseComparesYearMonthAndDay() throws Exception {
		Calendar today = Calendar.getInstance();
		int y = today.get(Calendar.YEAR), m = today.get(Calendar.MONTH), d = today.get(Calendar.DATE);
		assertTense(" was ", "" + y, m, "" + (d - 1));
		assertTense(" will be ", "" + y, m, "" + (d + 1));
		// These guards keep the shifted month within the ChoiceGroup's indexes 0 to 11.
		if (m > 0) {
			assertTense(" was ", "" + y, m - 1, "" + d);
		}
		if (m < 11) {
			assertTense(" will be ", "" + y, m + 1, "" + d);
		}
		assertTense(" was ", "" + (y - 1), m, "" + d);
		assertTense(" will be ", "" + (y + 1), m, "" + d);
	}

	private Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	/** The emulator shows a new screen on its own thread: waits until it has replaced the one before. */
	private Displayable next(Displayable before) throws InterruptedException {
		// Gives up after about five seconds and returns whatever screen is current, so the
		// caller's assertion reports the failure.
		for (int i = 0; i < 500 && current() == before; i++) {
			Thread.sleep(10);
		}
		return current();
	}

	private Displayable enter(String year, int month, String day) throws InterruptedException {
		((TextField) midlet.form1.get(0)).setString(year);
		((ChoiceGroup) midlet.form1.get(1)).setSelectedIndex(month, true);
		((TextField) midlet.form1.get(2)).setString(day);
		// Fires the count command straight on the listener, as pressing it on form1 would.
		midlet.commandAction(midlet.count, midlet.form1);
		return next(midlet.form1);
	}

	private String calculate(String year, int month, String day) throws InterruptedException {
		Form result = (Form) enter(year, month, day);
		assertEquals("Result - Algorithmic Calendar", result.getTitle());
		// Going back after each result leaves form1 current, so calls can follow one another
		// within a test.
		assertSame(midlet.form1, back(result));
		// The result Form keeps its item after it is left, so its text can be read after going
		// back.
		return ((StringItem) result.get(0)).getText();
	}

	private Displayable back(Displayable result) throws InterruptedException {
		midlet.commandAction(midlet.back, result);
		return next(result);
	}

	private void assertTense(String tense, String year, int month, String day) throws InterruptedException {
		String result = calculate(year, month, day);
		// A position above zero means the tense appears after the date, not at the start of the
		// text.
		assertTrue(result, result.indexOf(tense) > 0);
	}

	private void assertAlert(String year, String day, String text) throws Exception {
		Alert alert = (Alert) enter(year, 0, day);
		assertEquals(text, alert.getString());
		((CommandListener) hidden(alert, "getCommandListener")).commandAction(Alert.DISMISS_COMMAND, alert);
		assertSame(midlet.form1, next(alert));
	}

	private static String weekday(int year, int month, int day) {
		// The month is zero-based, like the ChoiceGroup's index.
		return WEEKDAYS[new GregorianCalendar(year, month, day).get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** Calls one of MicroEmulator's package-private Displayable methods, as the emulator itself does. */
	private static Object hidden(Displayable displayable, String name) throws Exception {
		// getDeclaredMethod finds only methods declared in Displayable itself; setAccessible lifts
		// the package-private restriction.
		Method method = Displayable.class.getDeclaredMethod(name, new Class[0]);
		method.setAccessible(true);
		return method.invoke(displayable, new Object[0]);
	}
}
