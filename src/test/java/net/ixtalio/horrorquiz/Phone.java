package net.ixtalio.horrorquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.FullScreenCanvas;

/** Starts the MIDlet in MicroEmulator's headless host and plays it with keys and taps. */
public class Phone {
	/**
	 * Directions are sent as number keys; -6 and -7 are the left and right softkeys.
	 */
	public static final int UP = Canvas.KEY_NUM2, DOWN = Canvas.KEY_NUM8, LEFT = Canvas.KEY_NUM4,
			RIGHT = Canvas.KEY_NUM6, FIRE = Canvas.KEY_NUM5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	public final Quiz quiz;

	private Phone(Quiz quiz) {
		this.quiz = quiz;
	}

	/** Starts the game as the host does; extra are host options such as --propertiesjad. */
	public static Phone start(String... extra) {
		MIDlet before = MIDletBridge.getCurrentMIDlet();
		if (before instanceof Quiz) {
			// ends the last game here, or the host would save it into the new start's store
			((Quiz) before).quit();
		}
		// In-memory RMS gives each start an empty store; the extra options come after these and
		// before the MIDlet class.
		List<String> args = new ArrayList<>(Arrays.asList("--usesystemclassloader", "--rms", "memory",
				"--resizableDevice", "240", "400"));
		args.addAll(Arrays.asList(extra));
		args.add("net.ixtalio.horrorquiz.Quiz");
		Headless.main(args.toArray(new String[0]));
		// Waits for a new Quiz, not the one left from the last start.
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != before && MIDletBridge.getCurrentMIDlet() instanceof Quiz,
				"the MIDlet to start");
		return new Phone((Quiz) MIDletBridge.getCurrentMIDlet());
	}

	/** Starts the game and ends the splash and the logo with a key each. */
	public static Phone startToMenu(String... extra) {
		Phone phone = start(extra);
		phone.waitShowing("splash", () -> phone.quiz.splashScreen);
		phone.key(FIRE);
		// The second key is sent only once the logo shows.
		waitFor(() -> ((Integer) get(phone.quiz.splashScreen, "phase")) == 1, "the logo");
		phone.key(FIRE);
		phone.waitShowing("menu", () -> phone.quiz.menuScreen);
		return phone;
	}

	public void key(int code) {
		// Press and release come at once, on the test's thread.
		quiz.canvas.keyPressed(code);
		quiz.canvas.keyReleased(code);
	}

	public void keys(int code, int times) {
		for (int i = 0; i < times; i++) {
			key(code);
		}
	}

	public void tap(int x, int y) {
		quiz.canvas.pointerPressed(x, y);
		quiz.canvas.pointerReleased(x, y);
	}

	/** Moves the menu's selection down to the item and opens it with FIRE. */
	public void open(int item) {
		// At most 8 DOWNs, one for each menu item; the assert then reports a miss.
		for (int i = 0; i < 8 && quiz.menuScreen.selectedIndex != item; i++) {
			key(DOWN);
		}
		assertEquals(item, quiz.menuScreen.selectedIndex);
		key(FIRE);
	}

	/** From the menu: New Game, Yes if a game runs, then Round (0) or Marathon (1). */
	public void newGame(int type) {
		open(0);
		// A running game first asks to confirm, and FIRE answers Yes.
		if (quiz.canContinue()) {
			key(FIRE);
		}
		// RIGHT moves from Round to Marathon.
		keys(RIGHT, type);
		key(FIRE);
		waitShowing("quiz", () -> quiz.quizScreen);
	}

	public int round(String field) {
		return (Integer) get(quiz.quizScreen, field);
	}

	/** Selects the right answer or a wrong one with FIRE, then moves to the Answer button and presses it. */
	public void answer(boolean right) {
		// A wrong pick is the slot after the right one, wrapping over the three answers.
		int slot = right ? round("correctPosition") : (round("correctPosition") + 1) % 3;
		keys(DOWN, slot);
		key(FIRE);
		// The Answer button sits below the three answers, so 3 - slot more DOWNs reach it.
		keys(DOWN, 3 - slot);
		key(FIRE);
	}

	/** Answers, then Next. */
	public void answerAndNext(boolean right) {
		answer(right);
		key(FIRE);
	}

	/** Plays a round's 10 questions, the first of them right, up to the round-clear screen. */
	public void playRound(int right) {
		// right runs from 0 to 10, the number of questions in a round.
		for (int question = 0; question < 10; question++) {
			answerAndNext(question < right);
		}
	}

	/** Opens the in-game menu with the right softkey and picks the item. */
	public void gameMenu(String item) {
		key(RIGHT_SOFT);
		// An item not shown gives indexOf -1, which sends no DOWN and picks the first item.
		keys(DOWN, quiz.quizScreen.menuItems.indexOf(item));
		key(FIRE);
	}

	public Object showing() {
		return get(quiz.canvas, "currentScreen");
	}

	/** Waits until the screen is current, with no transition, loading or queued screen left. */
	public void waitShowing(String what, java.util.function.Supplier<FullScreenCanvas> screen) {
		waitFor(() -> screen.get() != null && showing() == screen.get() && idle(), "the " + what + " screen");
	}

	public boolean idle() {
		return ((Integer) get(quiz.canvas, "transitionTimer")) == 0 && !((Boolean) get(quiz.canvas, "showSpinner"))
				&& ((java.util.Vector<?>) get(quiz.canvas, "pendingScreens")).isEmpty();
	}

	public static void waitFor(BooleanSupplier condition, String what) {
		// Gives up after 15 seconds.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			// Checks again every 10 ms.
			sleep(10);
		}
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Writes a JAD of the given properties for --propertiesjad. */
	public static String jad(String properties) {
		try {
			java.io.File file = java.io.File.createTempFile("horrorquiz", ".jad");
			file.deleteOnExit();
			// JAD properties are ASCII lines of "Name: value".
			java.nio.file.Files.write(file.toPath(), properties.getBytes("US-ASCII"));
			return file.getPath();
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Reads a field that the game keeps private. */
	public static Object get(Object target, String name) {
		// Walks up the superclasses, so fields declared in FullScreenCanvas are found too.
		for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(target);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		// No class in the chain declares the field.
		throw new IllegalArgumentException(name);
	}
}
