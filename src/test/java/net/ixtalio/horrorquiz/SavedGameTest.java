/*
 * Checks that a game and its progress survive a restart when RMS data is kept in files. Each test
 * starts the phone with "--rms file", plays, leaves through the Exit item, then starts a second
 * phone against the same store. A static initializer points user.home at a fresh temporary folder
 * before any phone starts, and each test first deletes the ".microemulator" folder under it. The
 * first test checks that Continue resumes with the same question, answers and question order; the
 * second checks that a reset from the progress screen leaves nothing to continue.
 */
package net.ixtalio.horrorquiz;

import static net.ixtalio.horrorquiz.Phone.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import unnamed.GameData;
import unnamed.QuestionBank;

/** Saved games across two starts, with the host keeping RMS in files under a home of its own. */
public class SavedGameTest {
	static final File HOME;
	static {
		try {
			HOME = Files.createTempDirectory("horrorquiz-home").toFile();
		} catch (java.io.IOException e) {
			throw new ExceptionInInitializerError(e);
		}
		System.setProperty("user.home", HOME.getPath());
	}

	@Before
	public void clearStore() {
		// Wiping the store before every test keeps a save from an earlier test from making
		// canContinue true.
		delete(new File(HOME, ".microemulator"));
	}

	/**
	 * Deletes depth first because File.delete fails on a non-empty folder; listFiles gives null
	 * for a plain file or a missing path, which ends the recursion, and the ignored result means a
	 * missing folder is no error.
	 */
	static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	static Phone startWithFiles() {
		return Phone.startToMenu("--rms", "file");
	}

	static void exit(Phone phone) {
		// Waiting for the canvas to report stopped lets the exit finish before the next phone
		// reads the store.
		phone.open(7);
		waitFor(() -> (Boolean) get(phone.quiz.canvas, "stopped"), "the game to end");
	}

	@Test
	public void continueAfterARestartGoesOnWithTheSameQuestionsAndAnswers() {
		Phone phone = startWithFiles();
		phone.newGame(0);
		phone.answerAndNext(true);
		phone.answerAndNext(false);
		String[] question = (String[]) get(phone.quiz.quizScreen, "questionLines");
		String[] answers = ((String[]) get(phone.quiz.quizScreen, "answerTexts")).clone();
		// The order of the first ten bank slots is recorded so the second run can show it was
		// restored rather than drawn again.
		int[] bank = new int[10];
		for (int i = 0; i < 10; i++) {
			bank[i] = QuestionBank.getQuestionIndex(i);
		}
		phone.gameMenu("Return to Main Menu");
		phone.waitShowing("menu", () -> phone.quiz.menuScreen);
		exit(phone);

		Phone again = startWithFiles();
		assertTrue(again.quiz.canContinue());
		again.open(1);
		again.waitShowing("quiz", () -> again.quiz.quizScreen);
		// Two questions were answered before leaving, so the resumed round sits at index 2.
		assertEquals(2, again.round("questionIndex"));
		assertArrayEquals(question, (String[]) get(again.quiz.quizScreen, "questionLines"));
		assertArrayEquals(answers, (String[]) get(again.quiz.quizScreen, "answerTexts"));

		again.key(DOWN);
		again.answerAndNext(true);
		assertEquals(3, again.round("questionIndex"));
		for (int i = 0; i < 10; i++) {
			assertEquals(bank[i], QuestionBank.getQuestionIndex(i));
		}
		// The restored correct answers together with this new one come to two entries.
		assertEquals(2, ((Vector<?>) get(again.quiz.quizScreen, "correctAnswers")).size());
	}

	@Test
	public void aGameEndedByResetIsNotOfferedAfterARestart() {
		Phone phone = startWithFiles();
		phone.newGame(1);
		phone.answerAndNext(true);
		phone.gameMenu("Return to Main Menu");
		phone.waitShowing("menu", () -> phone.quiz.menuScreen);
		phone.open(2);
		phone.waitShowing("progress", () -> phone.quiz.progressScreen);
		// Left soft opens a dialog on the progress screen, and LEFT then FIRE picks a choice in
		// it; state 0 means it has closed.
		phone.key(LEFT_SOFT);
		phone.key(LEFT);
		phone.key(FIRE);
		waitFor(() -> ((Integer) get(phone.quiz.progressScreen, "state")) == 0, "the dialog to close");
		phone.key(RIGHT_SOFT);
		phone.waitShowing("menu", () -> phone.quiz.menuScreen);
		exit(phone);

		Phone again = startWithFiles();
		assertFalse(again.quiz.canContinue());
		// A correct count of zero after the restart shows the reset was written to the store, not
		// only to memory.
		assertEquals(0, GameData.getCorrectCount());
	}
}
