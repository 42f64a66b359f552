/*
 * Tests the Progress and High Scores screens after one cleared round, reading the lines they show
 * through Phone.get, and checks that GameData.selectQuestions puts ids not yet answered correctly
 * first.
 */
package net.ixtalio.horrorquiz;

import static net.ixtalio.horrorquiz.Phone.*;
import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import org.junit.Test;

import unnamed.FullScreenCanvas;
import unnamed.GameAssets;
import unnamed.GameData;
import unnamed.Toast;

/** Progress, high scores and the question selection they rest on. */
public class RecordsTest {
	/**
	 * Five right answers clear the round, and FIRE on the result goes on to round 1, so the best
	 * round is 1 and 5 answers are recorded before the game returns to the menu.
	 */
	static Phone afterAClearedRound() {
		Phone phone = Phone.startToMenu();
		phone.newGame(0);
		phone.playRound(5);
		phone.key(FIRE);
		waitFor(() -> phone.idle() && phone.round("phase") == 0, "the next round");
		phone.gameMenu("Return to Main Menu");
		phone.waitShowing("menu", () -> phone.quiz.menuScreen);
		return phone;
	}

	/** Opens the menu item and reads the lines its screen shows. */
	static String open(Phone phone, int item, Supplier<FullScreenCanvas> screen, String lines) {
		phone.open(item);
		phone.waitShowing("records", screen);
		return String.join(" ", (String[]) get(screen.get(), lines));
	}

	/**
	 * State 0 means the reset dialog is closed.
	 */
	static int dialog(Phone phone) {
		return (Integer) get(phone.quiz.progressScreen, "state");
	}

	@Test
	public void progressShowsTheRecordsAndResetAsksFirst() {
		Phone phone = afterAClearedRound();
		String text = open(phone, 2, () -> phone.quiz.progressScreen, "messageLines");
		assertTrue(text, text.contains("answered 5 out of 67 questions correctly!"));
		assertTrue(text, text.contains("Highest Round Cleared: 1"));

		// LEFT_SOFT opens the reset dialog; FIRE on the first choice answers No and RIGHT_SOFT
		// cancels, and neither clears the records.
		phone.key(LEFT_SOFT);
		phone.key(FIRE);
		waitFor(() -> dialog(phone) == 0, "No to close the dialog");
		phone.key(LEFT_SOFT);
		phone.key(RIGHT_SOFT);
		waitFor(() -> dialog(phone) == 0, "Cancel to close the dialog");
		assertEquals(5, GameData.getCorrectCount());

		// LEFT moves to Yes, and FIRE resets the records and shows a toast.
		phone.key(LEFT_SOFT);
		phone.key(LEFT);
		phone.key(FIRE);
		assertEquals("Quiz progress has been reset", ((Toast) GameAssets.toasts.lastElement()).getText());
		assertEquals(0, GameData.getCorrectCount());
		assertEquals(0, GameData.getBestRound());
		// The reset also removes the saved game, so Continue is no longer offered.
		assertFalse(phone.quiz.canContinue());
		waitFor(() -> dialog(phone) == 0, "the dialog to close");
		phone.key(RIGHT_SOFT);
		phone.waitShowing("menu", () -> phone.quiz.menuScreen);
	}

	@Test
	public void highScoresShowTheBestRoundAndTheAnswersRight() {
		Phone phone = afterAClearedRound();
		String text = open(phone, 3, () -> phone.quiz.highScoresScreen, "lines");
		assertTrue(text, text.contains("Best Round Cleared: 1"));
		assertTrue(text, text.contains("Correctly: 5 out of 67"));
		phone.key(RIGHT_SOFT);
		phone.waitShowing("menu", () -> phone.quiz.menuScreen);
	}

	@Test
	public void selectionPutsQuestionsNotYetAnsweredRightFirst() {
		// Starting to the menu runs GameData.init, so markCorrect has a list to add to.
		Phone.startToMenu();
		for (int id = 0; id < 60; id++) {
			GameData.markCorrect(id);
		}
		int[] bank = GameData.selectQuestions(10);
		Set<Integer> ids = new HashSet<>();
		for (int i = 0; i < bank.length; i++) {
			ids.add(bank[i]);
			// the seven not yet answered right, ids 60 to 66, come before any other
			assertEquals(i < 7, bank[i] >= 60);
		}
		// All 10 ids are distinct, since each id goes into the array only once before the shuffle.
		assertEquals(10, ids.size());
	}
}
