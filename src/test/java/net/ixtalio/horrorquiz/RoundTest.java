/*
 * Tests Round games through Phone: a round with 5 of 10 right records those answers and moves to
 * round 1 with questions not yet answered right, while 4 right records nothing and gives no next
 * round. Other tests check that two jokers remove both wrong answers, and that Return to Main Menu
 * followed by Continue goes on at the same question. A small screen is also used to check that
 * moving the focus scrolls the answers into view.
 */
package net.ixtalio.horrorquiz;

import static net.ixtalio.horrorquiz.Phone.*;
import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import unnamed.GameAssets;
import unnamed.GameData;
import unnamed.QuestionBank;
import unnamed.Toast;

/** Round games, jokers and the in-game menu. */
public class RoundTest {
	@Test
	public void roundPassedWithFiveRecordsItsAnswersAndGoesOnToTheNextRound() {
		Phone phone = Phone.startToMenu();
		phone.newGame(0);
		Set<Integer> right = new HashSet<>();
		for (int question = 0; question < 10; question++) {
			assertEquals(question, phone.round("questionIndex"));
			String[] answers = (String[]) get(phone.quiz.quizScreen, "answerTexts");
			// optionA holds the right answer from the file, so it must be the text shown at
			// correctPosition.
			assertEquals(QuestionBank.getQuestion(question).optionA, answers[phone.round("correctPosition")]);
			if (question < 5) {
				// Keeps the file ids of the questions answered right, to check that they are not
				// asked again.
				right.add(QuestionBank.getQuestionIndex(question));
			}
			phone.answer(question < 5);
			// Phase 1 shows the answer after each question; phase 2 is the round result.
			assertEquals(1, phone.round("phase"));
			assertEquals(question < 5, get(phone.quiz.quizScreen, "answeredCorrectly"));
			phone.key(FIRE);
		}
		assertEquals(2, phone.round("phase"));
		String[] result = (String[]) get(phone.quiz.quizScreen, "resultLines");
		assertEquals("You have scored 5 out of 10", result[0]);
		// All 5 right answers are recorded once the round ends passed.
		assertEquals(5, GameData.getCorrectCount());

		phone.key(FIRE);
		waitFor(() -> phone.idle() && phone.round("phase") == 0, "the next round");
		assertEquals(1, phone.round("round"));
		assertEquals(0, phone.round("questionIndex"));
		assertEquals(3, phone.round("jokersLeft"));
		assertEquals(1, GameData.getBestRound());
		// None of the ids answered right come back, because selectQuestions puts the 62 questions
		// not yet answered right first.
		for (int question = 0; question < 10; question++) {
			assertFalse(right.contains(QuestionBank.getQuestionIndex(question)));
		}

		// on a short screen, moving the focus down scrolls to the answer and stops there
		Phone small = Phone.startToMenu("--resizableDevice", "176", "208");
		small.newGame(0);
		small.key(DOWN);
		sleep(1000);
		assertTrue(small.round("scrollOffset") > 0);
		// The offset stops between the top and the maximum, at the focused answer.
		assertTrue(small.round("scrollOffset") < small.round("maxScroll"));
	}

	@Test
	public void roundFailedWithFourRecordsNothingAndHasNoNextRound() {
		Phone phone = Phone.startToMenu();
		phone.newGame(0);
		phone.playRound(4);
		String[] result = (String[]) get(phone.quiz.quizScreen, "resultLines");
		assertEquals("You have scored 4 out of 10", result[0]);
		// After a failed round, FIRE leaves the result showing in round 0.
		phone.key(FIRE);
		sleep(200);
		assertEquals(2, phone.round("phase"));
		assertEquals(0, phone.round("round"));
		// Nothing is recorded from a failed round.
		assertEquals(0, GameData.getCorrectCount());
		assertEquals(0, GameData.getBestRound());
	}

	@Test
	public void jokersRemoveTheTwoWrongAnswers() {
		Phone phone = Phone.startToMenu();
		phone.newGame(0);
		int correct = phone.round("correctPosition");
		phone.gameMenu("Use Joker");
		assertEquals(1, phone.round("jokersLeft"));
		assertEquals("You have 1 joker remaining.", ((Toast) GameAssets.toasts.lastElement()).getText());
		phone.gameMenu("Use Joker");
		assertEquals(0, phone.round("jokersLeft"));
		assertEquals(2, phone.round("jokersUsed"));
		// Neither removed position is the right one.
		assertNotEquals(correct, phone.round("jokerPosition1"));
		assertNotEquals(correct, phone.round("jokerPosition2"));

		// only the right answer is left to select, and the menu has no joker left to offer
		phone.keys(DOWN, 3);
		phone.keys(UP, 3);
		assertEquals(correct, phone.round("focusIndex"));
		phone.key(RIGHT_SOFT);
		// With no jokers left, the in-game menu holds a single item.
		assertEquals(1, phone.quiz.quizScreen.menuItems.size());
	}

	@Test
	public void returnToMainMenuThenContinueGoesOnAtTheSameQuestion() {
		Phone phone = Phone.startToMenu();
		phone.newGame(0);
		phone.answerAndNext(true);
		String[] question = (String[]) get(phone.quiz.quizScreen, "questionLines");
		phone.gameMenu("Return to Main Menu");
		phone.waitShowing("menu", () -> phone.quiz.menuScreen);
		// Item 1 is Continue; the game goes on with the saved list at question index 1, showing
		// the same question text.
		phone.open(1);
		phone.waitShowing("quiz", () -> phone.quiz.quizScreen);
		assertEquals(1, phone.round("questionIndex"));
		assertArrayEquals(question, (String[]) get(phone.quiz.quizScreen, "questionLines"));
	}
}
