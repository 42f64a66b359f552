/*
 * Plays a Marathon game (type 1) of 50 questions out of the file's 67, and checks that a right
 * answer is recorded at once while a wrong one adds nothing. After the 50th answer, a new list of
 * 50 starts at bank index 0 while the question count goes on to 50.
 */
package net.ixtalio.horrorquiz;

import static net.ixtalio.horrorquiz.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.GameData;
import unnamed.QuestionBank;

public class MarathonTest {
	@Test
	public void eachRightAnswerIsRecordedAtOnceAndFiftyMoreFollowTheFifty() {
		Phone phone = Phone.startToMenu();
		phone.newGame(1);
		assertEquals(50, QuestionBank.getQuestionCount());
		phone.answer(true);
		assertEquals(1, GameData.getCorrectCount());
		assertEquals(67, GameData.getTotalCount());
		phone.key(FIRE);
		phone.answer(false);
		assertEquals(1, GameData.getCorrectCount());
		phone.key(FIRE);
		for (int question = 2; question < 50; question++) {
			phone.answerAndNext(false);
		}
		// Waits for phase 0 after the last answer, which is when the next batch is ready.
		waitFor(() -> phone.idle() && phone.round("phase") == 0, "50 more questions");
		assertEquals(50, phone.round("questionIndex"));
		assertEquals(0, phone.round("bankIndex"));
		assertEquals(50, QuestionBank.getQuestionCount());
	}
}
