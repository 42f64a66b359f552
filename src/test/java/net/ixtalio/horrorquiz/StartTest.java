package net.ixtalio.horrorquiz;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
	@Test
	public void splashThenLogoThenMenu() {
		Phone phone = Phone.startToMenu();
		assertTrue(phone.quiz.menuScreen != null);
	}
}
