/*
 * Drives the game from the splash screen through the main menu with key presses and taps, reading
 * screen fields through get. Covers splash timing, menu rows that are skipped and wrap, the New
 * Game confirmation, help scrolling, the About dialog and Exit saving through SaveStore. Each test
 * starts its own phone.
 */
package net.ixtalio.horrorquiz;

import static net.ixtalio.horrorquiz.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.GameAssets;
import unnamed.SaveStore;

/** Start, menu, new game, help, about and exit, played with keys and taps. */
public class StartTest {
	@Test
	public void splashEndsAfterThreeSecondsLogoOnATapThenTheMenuSlidesIn() {
		Phone phone = Phone.start();
		phone.waitShowing("splash", () -> phone.quiz.splashScreen);
		long shown = System.currentTimeMillis();
		waitFor(() -> ((Integer) get(phone.quiz.splashScreen, "phase")) == 1, "the logo");
		// 2900 rather than 3000 leaves 100 ms of slack for timing.
		assertTrue(System.currentTimeMillis() - shown >= 2900);
		phone.tap(120, 200);
		waitFor(() -> phone.showing() == phone.quiz.menuScreen, "the menu");
		assertEquals(3, get(phone.quiz.canvas, "transitionType"));
		assertNull(phone.quiz.splashScreen);
	}

	@Test
	public void menuSkipsHiddenItemsAndWraps() {
		Phone phone = Phone.startToMenu();
		// From row 0, DOWN visits 2, 3, 4, 5 and 7 and wraps back to 0, never landing on 1 or 6;
		// UP walks the same rows backward.
		int[] downs = { 2, 3, 4, 5, 7, 0 };
		for (int expected : downs) {
			phone.key(DOWN);
			assertEquals(expected, phone.quiz.menuScreen.selectedIndex);
		}
		int[] ups = { 7, 5, 4, 3, 2, 0 };
		for (int expected : ups) {
			phone.key(UP);
			assertEquals(expected, phone.quiz.menuScreen.selectedIndex);
		}
		// Help is the fourth row drawn while Continue is hidden: a tap selects it, a second opens it
		int helpY = 60 + 4 + 3 * 28 + 14;
		// The sum comes to 162, which is 60 + 4, three rows of 28 making 84, and 14 more.
		phone.tap(50, helpY);
		assertEquals(4, phone.quiz.menuScreen.selectedIndex);
		phone.tap(50, helpY);
		phone.waitShowing("help", () -> phone.quiz.helpScreen);
	}

	@Test
	public void newGameAsksFirstOnlyWhileAGameRuns() {
		Phone phone = Phone.startToMenu();
		// With no game running, the left soft key goes straight to dialog 2, which the right soft
		// key dismisses.
		phone.key(LEFT_SOFT);
		assertEquals(2, get(phone.quiz.menuScreen, "dialogType"));
		phone.key(RIGHT_SOFT);
		waitFor(() -> ((Integer) get(phone.quiz.menuScreen, "mode")) == 0, "the dialog to close");
		phone.newGame(0);
		phone.gameMenu("Return to Main Menu");
		phone.waitShowing("menu", () -> phone.quiz.menuScreen);

		// Once a game exists, FIRE first raises dialog 1; RIGHT then FIRE answers it with the
		// second choice and closes it.
		phone.key(FIRE);
		assertEquals(1, get(phone.quiz.menuScreen, "dialogType"));
		phone.key(RIGHT);
		phone.key(FIRE);
		waitFor(() -> ((Integer) get(phone.quiz.menuScreen, "mode")) == 0, "No to close the dialog");
		// The first FIRE reopens dialog 1, and the second accepts its default choice, which leads
		// on to dialog 2.
		phone.key(FIRE);
		phone.key(FIRE);
		assertEquals(2, get(phone.quiz.menuScreen, "dialogType"));
		phone.key(RIGHT);
		phone.key(FIRE);
		phone.waitShowing("quiz", () -> phone.quiz.quizScreen);
		assertEquals(1, phone.round("mode"));
		assertEquals(0, phone.round("questionIndex"));
	}

	@Test
	public void helpShowsItsTextScrollsAndGoesBack() {
		Phone phone = Phone.startToMenu();
		phone.open(4);
		phone.waitShowing("help", () -> phone.quiz.helpScreen);
		String[] lines = (String[]) get(phone.quiz.helpScreen, "lines");
		assertEquals("+How to Play", lines[0]);
		// text that begins with blank lines keeps its short last line
		assertArrayEquals(new String[] { "", "", "", "End" }, GameAssets.fontSmallWhite.wrapLines("\n\n\nEnd", 200));

		// Calling keyPressed directly keeps DOWN held, so scrolling goes on until the offset
		// passes 100; the matching release stops it.
		phone.quiz.canvas.keyPressed(DOWN);
		waitFor(() -> ((Integer) get(phone.quiz.helpScreen, "scrollOffset")) > 100, "scrolling down");
		phone.quiz.canvas.keyReleased(DOWN);
		// A press held at x 230 acts on the scroll bar and scrolls until the offset is back to 0.
		phone.quiz.canvas.pointerPressed(230, 100);
		waitFor(() -> ((Integer) get(phone.quiz.helpScreen, "scrollOffset")) == 0, "the scroll bar to scroll up");
		phone.quiz.canvas.pointerReleased(230, 100);

		phone.key(RIGHT_SOFT);
		phone.waitShowing("menu", () -> phone.quiz.menuScreen);
	}

	@Test
	public void aboutOpensAFramedDialogThatBackCloses() {
		Phone phone = Phone.startToMenu();
		phone.open(5);
		// About stays on the menu screen and only switches it to mode 1 with dialog 0.
		assertEquals(1, get(phone.quiz.menuScreen, "mode"));
		assertEquals(0, get(phone.quiz.menuScreen, "dialogType"));
		phone.key(RIGHT_SOFT);
		waitFor(() -> ((Integer) get(phone.quiz.menuScreen, "mode")) == 0, "Back to close the dialog");
		assertSame(phone.quiz.menuScreen, phone.showing());
	}

	@Test
	public void exitSavesTheGameAndTheProgressAndEnds() throws Exception {
		Phone phone = Phone.startToMenu();
		phone.newGame(1);
		phone.answerAndNext(true);
		phone.gameMenu("Return to Main Menu");
		phone.waitShowing("menu", () -> phone.quiz.menuScreen);
		phone.open(7);
		waitFor(() -> (Boolean) get(phone.quiz.canvas, "stopped"), "the canvas thread to stop");
		// A game with one answer was in progress at exit, so both the game state record and a
		// non-empty progress record must be stored.
		assertTrue(SaveStore.exists("gamestate"));
		assertTrue(SaveStore.load("progress").length > 0);
	}
}
