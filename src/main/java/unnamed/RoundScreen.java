/*
 * Runs one quiz session on a full-screen canvas. The phase field switches layout, painting and
 * input between three views: a question with three shuffled answers, feedback on the answer, and
 * in round mode the end-of-round result. nextQuestion picks the slot of the correct answer and of
 * the joker-removable answers, then loadQuestion wraps the texts and layoutScreen turns them into
 * tap areas and a scroll limit that the paint methods must match pixel for pixel. Presses only set
 * pressed, and the matching release calls checkAnswer, nextQuestion or advanceRound for the
 * current phase. An optional ten-second wall-clock countdown, a pop-up menu for jokers, and a
 * byte-stream save of the whole state sit around that loop.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import net.ixtalio.horrorquiz.Quiz;

public class RoundScreen extends FullScreenCanvas
{
	/**
	 * The two radio images mark an answer as chosen or not, while the four radioSelected images
	 * are highlight boxes for answers that wrap to 1, 2, 3, or 4 or more lines, and their heights
	 * decide each answer row's height.
	 */
	private Image radioOffImage;
	private Image radioOnImage;
	private Image radioSelectedImage;
	private Image radioSelected2Image;
	private Image radioSelected3Image;
	private Image radioSelected4Image;
	private Image answerButtonImage;
	private Image answerButtonDisabledImage;
	private Image buttonSelectedImage;
	private Image nextQuestionButtonImage;
	private Image nextRoundButtonImage;
	private Image tickImage;
	private Image crossImage;
	private Image roundClearImage;
    
	private Image countdownTitleImage;
	private Image progressBarImage;

	private Quiz quiz;

	private boolean running = false;

	/**
	 * Any value other than 0 gives 50 questions per getQuestionCount and records correct answers
	 * straight away instead of at the end of a round.
	 */
	private int mode = 0;	//0 = rounds of 10 questions with jokers
	/**
	 * In the feedback view, false hides every answer except the one the player selected.
	 */
	private boolean showAll = true;
	private boolean timed = false;

	private boolean pointerEnabled = false;


	/**
	 * 0 leaves the pointer scroll bar unlit, 1 lights its upper 174 px and 2 lights the rest, set
	 * by where the bar was pressed.
	 */
	private int scrollHint = 0;

	/**
	 * Kept between 0 and maxScroll by update; subtracted from every content y when painting and
	 * hit testing.
	 */
	private int scrollOffset = 0;
	/**
	 * scrollDir is 1, -1 or 0, and while it is non-zero update speeds scrolling up to 12 px per
	 * tick in that direction.
	 */
	private int scrollSpeed = 0;
	private int scrollDir = 0;
	private int maxScroll = 0;
	/**
	 * Set 20 px narrower than the screen on pointer devices so content and centred buttons leave
	 * room for the scroll bar strip.
	 */
	private int contentWidth = 0;
	private int contentHeight = 0;

	/**
	 * Rectangles are in content coordinates measured from the top of the scrolled area, so tests
	 * pass the title height minus scrollOffset as the offset.
	 */
	private HitArea[] hitAreas = new HitArea[4];	//answer rb 1,2,3, next q / round

	/**
	 * Holds the menu's label strings, and activateMenuItem matches on that exact text.
	 */
	public Vector menuItems = null;
	public int menuIndex = 0;
	public boolean inMenu = false;


	private int round = 0;

	private boolean countdownPaused = false;
	/**
	 * Each unit is 100 ms of elapsed time, so 100 means the ten seconds are up, and 100 is also
	 * the value outside a running countdown.
	 */
	private int countdownProgress = 100;

	private Question currentQuestion;
	/**
	 * Both start at -1 so the first nextQuestion increments them to 0, and questionIndex runs 0 to
	 * 9 within a round.
	 */
	private int questionIndex = 0;
	private int bankIndex = 0;

	private int selectedAnswer = -1;	//0 = first, 1 = second, 2 = third

	private int correctIndex = 0;	//index in bank (used for marking of answer)
	private boolean answeredCorrectly = false;
	/**
	 * Bank indexes of correctly answered questions in round mode; they are only passed to GameData
	 * if the round ends with at least 5.
	 */
	private Vector correctAnswers;

	/**
	 * These three hold a permutation of 0, 1 and 2: the on-screen slots of optionA, which is the
	 * correct text, optionB and optionC.
	 */
	private int correctPosition = 0;
	private int answerPosition2 = 1;
	private int answerPosition3 = 2;

	private String[] questionLines;

	private String[] answerTexts = new String[3];
	/**
	 * One wrapped line array per on-screen slot, whose length picks the box image and row height.
	 */
	private String[][] answerLines = new String[3][1];

	private String[] resultLines;	//this is calculated as a string and then wrapped when used

	/**
	 * The two slots not holding the right answer; the first joker hides jokerPosition1 and a
	 * second also hides jokerPosition2.
	 */
	private int jokerPosition1 = 0;
	private int jokerPosition2 = 1;
	/**
	 * jokersLeft carries over between questions and rounds, while jokersUsed counts this question
	 * only and is reset to 0 by nextQuestion.
	 */
	private int jokersLeft = 0;
	private int jokersUsed = 0;

	/**
	 * 0 to 2 is an answer slot, 3 the button below the answers and -1 nothing, for example after a
	 * joker removed the focused answer.
	 */
	private int focusIndex = -1;
	/**
	 * Set when a button is pressed and consumed on release, which is where the action for the
	 * current phase runs.
	 */
	private boolean pressed = false;

	/**
	 * True exactly when no answer is selected, and it keeps the answer button disabled.
	 */
	private boolean noneSelected = true;

	private int phase = 0;	//0 = question screen, 1 = results screen, 2 = round clear screen

	public boolean loaded = false;

	/**
	 * scrollState 1 or -1 says which way a pending animated scroll runs, and scrollDelta is how
	 * many pixels of it remain.
	 */
	public int scrollState = 0;
	public int scrollDelta = 0;
	
	
	//BEGIN: Timer related stuff -----------------------------------------------------------------------------

    private long countdownStart = 0;
   	/**
   	 * Zero until the first pause, and resumeCountdown does nothing while it is still zero.
   	 */
   	private long countdownPauseTime = 0;
   	private long countdownLength = 10000;	//static length of timer in miliseconds
	
	
	/**
	 * Called by nextQuestion only when the game is timed; clearing the pause time here means a
	 * resume before any new pause leaves the clock alone.
	 */
	public void startCountdown()
	{
      	countdownProgress = 0;
      	countdownPauseTime = 0;
      	countdownPaused = false;
      	countdownStart = System.currentTimeMillis();
      	
      	System.out.println("startCountdown() @ " + countdownStart);
   	}
   	
   	/**
   	 * Called from onHide and openMenu whether or not the game is timed; the flag stops
   	 * updateCountdown and the recorded time lets resumeCountdown shift the start.
   	 */
   	public void pauseCountdown()
   	{
      	countdownPaused = true;
      	countdownPauseTime = System.currentTimeMillis();
      	
      	System.out.println("pauseCountdown() @ " + countdownPauseTime);
   	}
   	
   	/**
   	 * Outside the question view the pause flag stays set, which keeps the clock frozen until
   	 * startCountdown clears it for the next question.
   	 */
   	public void resumeCountdown()
   	{
      	if (phase == 0 && countdownPauseTime > 0) //we have a previous paused time so lets move the clock
      	{
        	countdownPaused = false;
        	System.out.println("resumeCountdown() elapsed " + (System.currentTimeMillis() - countdownPauseTime));
                   
        	// Moving the start forward by the paused gap removes it from the elapsed time: start
        	// 1000, pause at 4000, resume at 9000 gives start 6000 and progress 30, that is three
        	// seconds.
        	countdownStart = countdownStart + (System.currentTimeMillis() - countdownPauseTime);
        	
        	countdownProgress = (int) ((System.currentTimeMillis() - countdownStart) / 100);	//circumstance may have changed in background
                   
    	}
    }
    
    /**
     * Runs from update only while progress is under 100, and checkAnswer moves to phase 1, so the
     * time-out check fires once per question.
     */
    public void updateCountdown()
    {
       	if (phase == 0 && !countdownPaused)
       	{
    		countdownProgress = (int) ((System.currentTimeMillis() - countdownStart) / 100);
    		if (countdownProgress > 100) countdownProgress = 100;
            
    		if (countdownProgress >= 100)
    		{
    			// Time-out scores whatever answer is selected, even if the player has not
    			// confirmed it, and a player with no selection (-1) always scores wrong.
    			checkAnswer();
    		}
       	}
    }

	//END: Timer related stuff -----------------------------------------------------------------------------




	public RoundScreen(Quiz quiz)
	{
		// Images are not loaded here; ensureBuffer must run before loadQuestion or layoutScreen,
		// which read image sizes.
		this.quiz = quiz;


		running = false;
		correctAnswers = new Vector();

        
		contentWidth = screenWidth;
       
		
		// The 20 px taken off matches the scroll bar drawn at screenWidth - 20 in render and
		// tested in onPointerPressed.
		if (hasPointerEvents())
		{
			contentWidth = screenWidth - 20;
			pointerEnabled = true;
		}
	}




	public void ensureBuffer()
	{
		// Repeated calls keep the images already loaded until unloadImages clears the flag.
		if (loaded)
		{
			return;
		}

		radioOffImage = loadImage("/radio_off.png");
		radioOnImage = loadImage("/radio_on.png");
		radioSelectedImage = loadImage("/radio_selected.png");
		radioSelected2Image = loadImage("/radio_selected2.png");
		radioSelected3Image = loadImage("/radio_selected3.png");
		radioSelected4Image = loadImage("/radio_selected4.png");
		answerButtonImage = loadImage("/answer_button.png");
		answerButtonDisabledImage = loadImage("/answer_button_disabled.png");
		nextQuestionButtonImage = loadImage("/nextquestion_button.png");
		nextRoundButtonImage = loadImage("/nextround_button.png");
		tickImage = loadImage("/tick.png");
		crossImage = loadImage("/cross.png");
		buttonSelectedImage = loadImage("/button_selected.png");


		countdownTitleImage = loadImage("/question_countdown_title.png");
		progressBarImage = loadImage("/progress_bar.png");
		roundClearImage = loadImage("/round_clear.png");


		loaded = true;
	}




	public void unloadImages()
	{
		// Clearing the flag first makes render return early instead of drawing with the images set
		// to null below.
		loaded = false;

		answerButtonDisabledImage = null;
		buttonSelectedImage = null;
		answerButtonImage = null;
		nextQuestionButtonImage = null;

		radioSelected4Image = null;
		radioSelected3Image = null;
		radioSelected2Image = null;
		radioSelectedImage = null;
		radioOnImage = null;
		radioOffImage = null;

		
		crossImage = null;
		tickImage = null;
		progressBarImage = null;
		countdownTitleImage = null;
		roundClearImage = null;
		nextRoundButtonImage = null;
	}




	public void start(int gameMode, boolean timedGame, boolean allAnswers)
	{
		mode = gameMode;
		timed = timedGame;
		showAll = allAnswers;

		// Set to -1 because nextQuestion increments both before loading, so the first question
		// becomes index 0 in the round and in the bank.
		questionIndex = -1;
		round = 0;
		bankIndex = -1;
		running = true;
		correctAnswers.removeAllElements();

		// Jokers are only granted in round mode; other modes keep whatever jokersLeft held, and
		// openMenu never offers a joker there.
		if (gameMode == 0)
		{
			jokersLeft = 2;
		}

		nextQuestion();
	}



	public int getQuestionCount()
	{

		if (mode == 0)
		{
			return 10;
		}

		return 50;
	}




	public boolean isRunning()
	{
		return running;
	}




	public void checkAnswer()
	{
		answeredCorrectly = false;
		if (selectedAnswer == correctPosition)
		{
			answeredCorrectly = true;

			// Round mode keeps the bank index until the round is judged by nextQuestion, while
			// other modes record it with GameData immediately.
			if (mode == 0) correctAnswers.addElement(new Integer(correctIndex));
			else GameData.markCorrect(correctIndex);
		}


		if (answeredCorrectly)
		{
			GameAssets.playSound("applause");
		}
		else
		{
			GameAssets.playSound("incorrect");
		}


		System.out.println("Question answered corrected: " + answeredCorrectly);

		resetScroll();

		// Focus moves to the next-question button so a single confirm continues; layout is not
		// recalculated here, so hitAreas keeps the button position from the question view.
		focusIndex = 3;
		phase = 1;
	}




	/**
	 * Every path through here resets the scroll, and a round end or an exhausted bank returns
	 * before the question state is touched.
	 */
	public void nextQuestion()
	{
		resetScroll();

		// questionIndex 9 is the tenth question, already answered when feedback is left, so round
		// mode shows the result view instead of loading an eleventh.
		if (mode == 0 && questionIndex == 9)
		{
			//last question of the round has been answered
			if (correctAnswers.size() >= 5)
			{
				// Only a passing round of 5 or more correct answers commits its answers to
				// GameData; a failed round commits none of them.
				for (int a = 0; a < correctAnswers.size(); a++)
				{
					GameData.markCorrect(((Integer)correctAnswers.elementAt(a)).intValue());
				}

				GameAssets.playSound("whistle_end_win");
			}
			else
			{
				GameAssets.playSound("whistle_end_lose");
			}


			phase = 2;
			layoutScreen();

			return;
		}


		//special case on first question
		if (questionIndex == -1)
		{
			// Plays before the bank check below, so it also sounds when that check returns without
			// loading a question.
			GameAssets.playSound("whistle_start");
		}


		// Reached when the next index would run past the bank: with 20 questions and bankIndex 19,
		// bankIndex resets to -1 and the quiz loads another bank, and phase and the round counters
		// stay as they were.
		if (QuestionBank.getQuestionCount() == (bankIndex+1))
		{
			//we dont have any more questions right now
			bankIndex = -1;	//allow user to try again with the questions that they havent seen this time

			quiz.loadNextBank();
			return;
		}



		//select randomly where the correct answer goes, then the order of the other two
		correctPosition = GameData.randomInt(3); //index of answer choice that is correct

		// The two wrong answers fill the two free slots in an order chosen by otherOrder; for
		// example correctPosition 1 with otherOrder 1 gives answerPosition2 = 2 and
		// answerPosition3 = 0, so slot 0 shows optionC, slot 1 optionA and slot 2 optionB.
		int otherOrder = GameData.randomInt(2);
		if (correctPosition == 0)
		{
			answerPosition2 = otherOrder == 0 ? 1 : 2;
			answerPosition3 = otherOrder == 0 ? 2 : 1;
		}
		else if (correctPosition == 1)
		{
			answerPosition2 = otherOrder == 0 ? 0 : 2;
			answerPosition3 = otherOrder == 0 ? 2 : 0;
		}
		else if (correctPosition == 2)
		{
			answerPosition2 = otherOrder == 0 ? 0 : 1;
			answerPosition3 = otherOrder == 0 ? 1 : 0;
		}


		//now choose where jokers can be, having first checked the real answer
		int jokerOrder = GameData.randomInt(2);
		// The joker order is chosen independently of otherOrder, so which wrong answer disappears
		// first does not depend on the option letter.
		if (correctPosition == 0)
		{
			jokerPosition1 = jokerOrder == 0 ? 1 : 2;
			jokerPosition2 = jokerOrder == 0 ? 2 : 1;
		}
		else if (correctPosition == 1)
		{
			jokerPosition1 = jokerOrder == 0 ? 0 : 2;
			jokerPosition2 = jokerOrder == 0 ? 2 : 0;
		}
		else if (correctPosition == 2)
		{
			jokerPosition1 = jokerOrder == 0 ? 0 : 1;
			jokerPosition2 = jokerOrder == 0 ? 1 : 0;
		}



		// The increments must come before loadQuestion, which reads bankIndex, and layoutScreen
		// must follow it because it needs the freshly wrapped lines.
		phase = 0;
		questionIndex++;
		bankIndex++;

		jokersUsed = 0;
		pressed = false;
		answeredCorrectly = false;
		selectedAnswer = -1;
		noneSelected = true;
		focusIndex = 0;


		loadQuestion();


		if (timed)
		{
			startCountdown();
		}

		layoutScreen();
	}



	public void loadQuestion()
	{
		// Reads the bank at bankIndex and wraps the text, so bankIndex must already point at a
		// valid entry.
		currentQuestion = QuestionBank.getQuestion(bankIndex);
		correctIndex = QuestionBank.getQuestionIndex(bankIndex);

		// The wrap width is 24 px less than the content width, 12 px on each side, matching the x
		// of 12 used when drawing.
		questionLines = GameAssets.fontSmallWhite.wrapLines(currentQuestion.text, contentWidth - 24); //calculate here for speed

		//put the answers into their shuffled positions
		for (int a = 0; a < 3; a++)
		{
			// Slot a gets optionA if it is the correct slot, otherwise optionB or optionC by the
			// shuffled positions, so optionA always holds the right answer.
			if (correctPosition == a) answerTexts[a] = currentQuestion.optionA;
			else if (answerPosition2 == a) answerTexts[a] = currentQuestion.optionB;
			else if (answerPosition3 == a) answerTexts[a] = currentQuestion.optionC;
		}


		for (int a = 0; a < 3; a++)
		{
			// Answer text fits the highlight box width minus its margins and the radio icon, which
			// keeps the text inside the box at x 40.
			answerLines[a] = GameAssets.fontSmallWhite.wrapLines(answerTexts[a], radioSelectedImage.getWidth() - 14 - radioOnImage.getWidth() - 7); //calculate here for speed
		}


		// The first three lines log in answer order (right answer first) and the next three in
		// display order, for matching one against the other.
		System.out.println("Ordered Answer 1: " + answerTexts[correctPosition]);
		System.out.println("Ordered Answer 2: " + answerTexts[answerPosition2]);
		System.out.println("Ordered Answer 3: " + answerTexts[answerPosition3]);

		System.out.println("Sorted Answer 1: " + answerTexts[0]);
		System.out.println("Sorted Answer 2: " + answerTexts[1]);
		System.out.println("Sorted Answer 3: " + answerTexts[2]);

		System.out.println("Answer Positions: " + correctPosition + ", " + answerPosition2 + ", " + answerPosition3);
	}




	public void advanceRound()
	{
		// A failed round returns here, leaving the screen on the result view; the result view
		// draws no next-round button for it.
		if (correctAnswers != null && correctAnswers.size() < 5)
		{
			return;
		}


		round ++;
		// Passing a round grants one more joker on top of any left over, so two unused jokers
		// become three.
		jokersLeft ++;	//extra joker for surviving the round

		if (round > GameData.getBestRound())
		{
			GameData.setBestRound(round);	//record round number
		}

		correctAnswers.removeAllElements();
        
		// Both indexes restart at -1 so the next round starts at question 1 of the newly loaded
		// bank, and phase is not changed here.
		bankIndex = -1;
		questionIndex = -1;
        
		quiz.loadNextBank();
	}




	/**
	 * Heights added here must equal what paintQuestion, paintFeedback and paintResults advance y
	 * by, or tap areas and the scroll limit drift away from what is drawn.
	 */
	public void layoutScreen()
	{
		contentHeight = 0;

		if (phase == 0)	//question view
		{
			// The large heading and small progress line each add 5 here, the same total as the
			// painter's plain heading height plus small line plus 10.
			contentHeight += GameAssets.fontLargeWhite.getLineHeight() + 5;
			contentHeight += GameAssets.fontSmallWhite.getLineHeight() + 5;
			contentHeight += (questionLines.length * GameAssets.fontSmallWhite.getLineHeight()) + 10; //+10 just adds a bit more for a gap between sections
            
           	for (int d = 0; d < 3; d++)
           	{
           		if (jokersUsed >= 1 && d == jokerPosition1)
           		{
           			// A joker-removed answer gets a 1x1 area off the content so taps and focus
           			// scrolling never land on it, and it adds no height.
           			hitAreas[d] = new HitArea(-100,-100,1,1);
           		}
           		else if (jokersUsed == 2 && d == jokerPosition2)
           		{
           			hitAreas[d] = new HitArea(-100,-100,1,1);
           		}
           		else if (answerLines[d].length >= 4)
           		{
           			// Rows 4 or more lines tall use the tallest box; the extra 1 px is the gap
           			// paintAnswer also returns.
           			hitAreas[d] = new HitArea(0,contentHeight,contentWidth,contentHeight+radioSelected4Image.getHeight());
           			contentHeight += radioSelected4Image.getHeight() + 1;
           		}
           		else if (answerLines[d].length == 3)
           		{
           			hitAreas[d] = new HitArea(0,contentHeight,contentWidth,contentHeight+radioSelected3Image.getHeight());
           			contentHeight += radioSelected3Image.getHeight() + 1;
           		}
           		else if (answerLines[d].length == 2)
           		{
           			hitAreas[d] = new HitArea(0,contentHeight,contentWidth,contentHeight+radioSelected2Image.getHeight());
           			contentHeight += radioSelected2Image.getHeight() + 1;
           		}
           		else
           		{
           			hitAreas[d] = new HitArea(0,contentHeight,contentWidth,contentHeight+radioSelectedImage.getHeight());
           			contentHeight += radioSelectedImage.getHeight() + 1;
           		}
           	}
		}



		else if (phase == 1) //feedbackview
		{
			contentHeight += GameAssets.fontLargeWhite.getLineHeight() + 5;
			contentHeight += GameAssets.fontSmallWhite.getLineHeight() + 5;
			contentHeight += (questionLines.length * GameAssets.fontSmallWhite.getLineHeight()) + 10; //+10 just adds a bit more for a gap between sections

			// Only heights are summed in feedback; the answer areas from the question view stay in
			// hitAreas but are not tested in this phase.
			for (int d = 0; d < 3; d++)
           	{
				//following must match the same as the paint method

           		if (
           				(showAll || (!showAll && d == selectedAnswer))
           		)
           		{
           			if (jokersUsed < 1 || d != jokerPosition1)
           			{
           				if (jokersUsed != 2 || d != jokerPosition2)
           				{
           					if (answerLines[d].length >= 4)
           					{
           						contentHeight += radioSelected4Image.getHeight() + 1;
           					}
           					else if (answerLines[d].length == 3)
           					{
           						contentHeight += radioSelected3Image.getHeight() + 1;

           					}
           					else if (answerLines[d].length == 2)
           					{
           						contentHeight += radioSelected2Image.getHeight() + 1;
           					}
           					else
           					{
           						contentHeight += radioSelectedImage.getHeight() + 1;
           					}
           				}
           			}
           		}
           	}
		}


		else if (phase == 2)
		{
			// The text is built once here and wrapped to resultLines so paintResults only draws
			// stored lines.
			String results = "";
			results += "You have scored " + correctAnswers.size() + " out of 10\n";
			results += "\n";

			if (correctAnswers.size() >= 5) results += "Well Done!\n\nYou have qualified for the next round";
			else results += "Better Luck Next Time\n\nYou have not qualified for the next round";

			resultLines = GameAssets.fontLargeWhite.wrapLines(results, contentWidth - 24); //calculate here for speed

			contentHeight += roundClearImage.getHeight() + 15;
			contentHeight += (resultLines.length * GameAssets.fontLargeWhite.getLineHeight()) + 10; //+10 just adds a bit more for a gap between sections
		}


		//line after question
		contentHeight += 10;

		//button size
		int buttonX = (contentWidth - buttonSelectedImage.getWidth()) >> 1;
		// The button's area spans the highlight frame; the button image itself is drawn 8 px
		// inside it by the painters.
		hitAreas[3] = new HitArea(buttonX,contentHeight,buttonX+buttonSelectedImage.getWidth(),contentHeight+buttonSelectedImage.getHeight());
		contentHeight += buttonSelectedImage.getHeight() + 10;

		// 90 px of the screen are taken off the scrollable height: 500 px of content on a 320 px
		// screen gives maxScroll 270, and shorter content gives 0.
		maxScroll = contentHeight - (screenHeight - 90);
		if (maxScroll < 0) maxScroll = 0;
	}




	/**
	 * Clears both free scrolling and any pending animated scroll target.
	 */
	public void resetScroll()
	{
		scrollOffset = 0;
		scrollSpeed = 0;
		scrollDir = 0;

		scrollDelta = 0;
		scrollState = 0;
	}




	public void stop()
	{
		running = false;
	}




	/**
	 * The tap areas and scroll limit are not saved, so a restored game lays out its screen again.
	 */
	public void resume()
	{
		layoutScreen();
	}




	public void setScrollTarget(int direction)
	{
		// Aims to put the focused item 20 px below the screen's middle. Example: on a 320 px
		// screen, an item whose top is at 400 with scrollOffset 0 and a 50 px title gives a target delta
		// of 400 + 56 - 180 = 276, then clamped to maxScroll.
		int centreHint = screenHeight >> 1;
		// This offset of 20 px puts the target point below the screen centre, not at it.
		centreHint += 20;

		// A focus of -1, as left by a joker, starts no scroll and leaves the previous target in
		// place.
		if (focusIndex < 0 || focusIndex > 3) return;

		//distance needed to bring the focused item near the centre of the screen
		scrollDelta = -scrollOffset;
		scrollDelta += GameAssets.titleImage.getHeight() + 6;
		scrollDelta += hitAreas[focusIndex].top - centreHint;

		// Only scrolls in the direction of the key or tap: if the item already lies the other way,
		// scrollState becomes 0 and update does not move towards it.
		if (scrollDelta < 0 && direction == -1)
		{
			scrollState = -1;
			if (scrollOffset + scrollDelta < 0) scrollDelta = -scrollOffset;
		}
		else if (scrollDelta > 0 && direction == 1)
		{
			scrollState = 1;
			// Clamping stops the animation at the content's end: offset 200, delta 100, maxScroll
			// 270 gives delta 70.
			if (scrollOffset + scrollDelta > maxScroll) scrollDelta = maxScroll - scrollOffset;
		}
		else scrollState = 0;
	}




	/**
	 * A scroll target is used up at 6 px per tick, and reaching it clears scrollDir. While scrollDir
	 * stays set, speed ramps by 1 per tick up to 12, and coasts back to 0 once scrollDir is cleared.
	 */
	public void update(int time)
	{
		GameAssets.updateToasts();
		
		if (scrollDelta != 0)
		{
			if (scrollState == 1)
			{
				// The pending target fixes speed at 6 each tick, then the ramp below adds 1 more
				// because scrollDir is set, so scrollOffset moves 7 px while scrollDelta drops 6.
				scrollDir = 1;
				scrollSpeed = 6;
     			scrollDelta -= scrollSpeed;
     			if (scrollDelta <= 0)
     			{
     				scrollDelta = 0;
     				scrollState = 0;
     				scrollDir = 0;
     			}
     		}
     		else if (scrollState == -1)
     		{
     			scrollDir = -1;
     			scrollSpeed = -6;
     			scrollDelta -= scrollSpeed;
     			if (scrollDelta >= 0)
     			{
     				scrollDelta = 0;
     				scrollState = 0;
     				scrollDir = 0;
     			}
     		}
		}
		
		// On the tick the target is reached scrollDir is already 0, so speed starts coasting down
		// from the fixed 6 and the view drifts a few more pixels past the target before the clamp
		// below.
		if (scrollDir == 1)
		{
			if (scrollSpeed < 12) scrollSpeed++;
       	}
       	else if (scrollDir == -1)
       	{
       		if (scrollSpeed > -12) scrollSpeed--;
       	}
       	else
       	{
       		if (scrollSpeed != 0)
       		{
       			if (scrollSpeed < 0) scrollSpeed++;
       			else scrollSpeed--;
       		}
       	}
        
		// Clamping to 0 and maxScroll is what stops manual scrolling at the top or the end of the
		// content.
		scrollOffset += scrollSpeed;
		if (scrollOffset < 0) scrollOffset = 0;
		if (scrollOffset > maxScroll) scrollOffset = maxScroll;
        
		
        // Only the question view counts down; the progress under 100 check keeps a finished timer
        // from scoring a second time.
        if (phase == 0 && timed)
    	{
    		if (countdownProgress < 100)
    		{
    			updateCountdown();
    		}
        }
	}




	public void render(Graphics graphics, int screenWidth, int screenHeight)
	{
		// Nothing is drawn until ensureBuffer has loaded the images that the paint methods use.
		if (!loaded) return;


		graphics.setColor(0x181738);
		graphics.fillRect(0,0, screenWidth, screenHeight);

		//bottom aligned because gradient is at the bottom.
		if (screenHeight < GameAssets.backgroundImage.getHeight()) graphics.drawImage(GameAssets.backgroundImage,0,0, Graphics.TOP|Graphics.LEFT);
		else graphics.drawImage(GameAssets.backgroundImage,0,screenHeight - GameAssets.backgroundImage.getHeight(), Graphics.TOP|Graphics.LEFT);


		// Content starts 6 px below the title and moves up by scrollOffset; the title is drawn
		// later on top, so scrolled content passes under it.
		int y = GameAssets.titleImage.getHeight() + 6;
		y = y - scrollOffset;


		if (phase == 0)
		{
			paintQuestion(graphics, screenWidth, screenHeight, y);
		}
		else if (phase == 1)
		{
			paintFeedback(graphics, screenWidth, screenHeight, y);
		}
		else if (phase == 2)
		{
			paintResults(graphics, screenWidth, screenHeight, y);
		}



        
		//right hand scroll bar display
		if (pointerEnabled)
		{
			// The off image always shows, and the on image is clipped to the pressed half, split
			// at 174 px like the 87*2 test in onPointerPressed.
			graphics.drawImage(GameAssets.scrollOffImage, screenWidth-20,0, Graphics.TOP|Graphics.LEFT);
			if (scrollHint == 1)
			{
				graphics.setClip(screenWidth-20,0,20,174);
				graphics.drawImage(GameAssets.scrollOnImage, screenWidth-20,0, Graphics.TOP|Graphics.LEFT);
				graphics.setClip(0,0,screenWidth, screenHeight);
			}
			else if (scrollHint == 2)
			{
				graphics.setClip(screenWidth-20,174,20,screenHeight);
				graphics.drawImage(GameAssets.scrollOnImage, screenWidth-20,0, Graphics.TOP|Graphics.LEFT);
				graphics.setClip(0,0,screenWidth, screenHeight);
			}
		}



		// In a timed game the countdown header replaces the title in the question and feedback
		// views, so the bar stays visible after the answer.
		if (timed && (phase == 0 || phase == 1))
		{
     		graphics.drawImage(countdownTitleImage,0,0,Graphics.TOP|Graphics.LEFT);
        	// The bar is revealed by clipping to a share of its width: a 200 px bar at progress 40
        	// shows 80 px.
        	graphics.setClip(70,41,(progressBarImage.getWidth() * countdownProgress) / 100,progressBarImage.getHeight());
    		graphics.drawImage(progressBarImage,70,41,Graphics.TOP|Graphics.LEFT);
    		graphics.setClip(0,0, screenWidth, screenHeight);
		}
		else
		{
			graphics.drawImage(GameAssets.titleImage, 0,0, Graphics.TOP|Graphics.LEFT);
		}



		// The menu bar and softkey labels are drawn after the content, so they stay fixed while it
		// scrolls.
		if (GameAssets.menuBarImage != null)
		{
			graphics.drawImage(GameAssets.menuBarImage, 0, screenHeight - GameAssets.menuBarImage.getHeight(), Graphics.TOP|Graphics.LEFT);
		}


		// The menu overlay is painted last among these so it covers the view.
		if (inMenu)
		{
			paintMenu(graphics);

			drawLeftSoftkey(graphics, Labels.select, GameAssets.fontLargeWhite);
			drawRightSoftkey(graphics, Labels.back, GameAssets.fontLargeWhite);
		}
		else
		{
			// A failed round gets no left softkey label, which matches the missing next-round
			// button.
			if (phase == 0)
			{
				FullScreenCanvas.drawLeftSoftkey(graphics, Labels.select, GameAssets.fontLargeWhite);
			}
			else if (phase == 1)
			{
				FullScreenCanvas.drawLeftSoftkey(graphics, Labels.nextQuestion, GameAssets.fontLargeWhite);
			}
			else if (phase == 2 && correctAnswers.size() >= 5)
			{
				FullScreenCanvas.drawLeftSoftkey(graphics, Labels.nextRound, GameAssets.fontLargeWhite);
			}
			FullScreenCanvas.drawRightSoftkey(graphics, Labels.menu, GameAssets.fontLargeWhite);
		}
		
		GameAssets.drawToasts(graphics);
	}




	public void paintQuestion(Graphics g, int screenWidth, int screenHeight, int y)
	{
		// Question heading
		if (mode == 0)
		{
			// Indexes are 0-based, so round 0 and question 0 appear as Round 1 - Question 1.
			GameAssets.fontLargeWhite.drawString(g, "Round " + String.valueOf(round+1) + " - Question " + String.valueOf(questionIndex+1), 12, y);
		}
		else
		{
			GameAssets.fontLargeWhite.drawString(g, "Question " + String.valueOf(questionIndex+1), 12, y);
		}
		// Only the heading height is added here; the 10 px gap after the progress line makes up
		// the two 5 px gaps layoutScreen adds.
		y += GameAssets.fontLargeWhite.getLineHeight();



		if (mode == 0)
		{
			GameAssets.fontSmallWhite.drawString(g, "Progress: " + String.valueOf(correctAnswers.size()) + " out of 10 correct", 12, y);
		}
		else
		{
			GameAssets.fontSmallWhite.drawString(g, "Progress: " + GameData.getCorrectCount() + " out of " + GameData.getTotalCount() + " correct", 12, y);

		}
		// The extra 10 px matches the gap layoutScreen adds after the progress line.
		y += GameAssets.fontSmallWhite.getLineHeight() + 10;


		//render question text
		for (int a = 0; a < questionLines.length; a++)
		{
			// Each wrapped line is drawn 12 px from the left, the margin that the wrap width in
			// loadQuestion allowed for.
			GameAssets.fontSmallWhite.drawString(g, questionLines[a], 12, y);
			y += GameAssets.fontSmallWhite.getLineHeight();
		}

		// This gap matches the +10 after the question lines in layoutScreen.
		y += 10;


		for (int a = 0; a < 3; a++)
		{
			// Removed answers are skipped without advancing y, so the remaining answers close up
			// just as layoutScreen placed them.
			if (jokersUsed >= 1 && a == jokerPosition1)
			{
				continue;
			}

			if (jokersUsed == 2 && a == jokerPosition2)
			{
				continue;
			}

			// The focus highlight follows focusIndex and the filled radio follows selectedAnswer,
			// so a focused answer is not selected until confirmed.
			y += paintAnswer(g, answerLines[a], y, focusIndex == a, selectedAnswer == a);
		}


		//centre the button
		int buttonX = (contentWidth - buttonSelectedImage.getWidth()) >> 1;
		// With nothing selected only a disabled button is drawn and the focus frame never appears.
		if (noneSelected)
		{
			g.drawImage(answerButtonDisabledImage, buttonX + 8, y + 8, Graphics.TOP|Graphics.LEFT);
		}
		else
		{
			// The frame is drawn at the button's origin and the button 8 px in, which keeps the
			// button centred in the tap area.
			if (focusIndex == 3) g.drawImage(buttonSelectedImage, buttonX, y, Graphics.TOP|Graphics.LEFT);
			// Unpressed, a second copy 1 px up and left sits on top of the first, so pressing
			// appears to push the button down by 1 px.
			if (pressed)
			{
				g.drawImage(answerButtonImage, buttonX + 8, y + 8, Graphics.TOP|Graphics.LEFT);
			}
			else
			{
				g.drawImage(answerButtonImage, buttonX + 8, y + 8, Graphics.TOP|Graphics.LEFT);
				g.drawImage(answerButtonImage, buttonX + 7, y + 7, Graphics.TOP|Graphics.LEFT);
			}
		}
	}




	public int paintAnswer(Graphics g, String[] answerText, int y, boolean selected, boolean chosen)
	{
		// Half the difference between the radio image height and a text line, used to centre the
		// first text line against the radio icon.
		int boxOffset = (radioOffImage.getHeight() - GameAssets.fontSmallWhite.getLineHeight()) >> 1;

		// The highlight box is chosen by line count so it covers every wrapped line, up to 4 or
		// more lines.
		if (selected)
		{
			if (answerText.length >= 4)
			{
				g.drawImage(radioSelected4Image, 5, y, Graphics.TOP|Graphics.LEFT);
			}
			else if (answerText.length == 3)
			{
				g.drawImage(radioSelected3Image, 5, y, Graphics.TOP|Graphics.LEFT);
			}
			else if (answerText.length == 2)
			{
				g.drawImage(radioSelected2Image, 5, y, Graphics.TOP|Graphics.LEFT);
			}
			else
			{
				g.drawImage(radioSelectedImage, 5, y, Graphics.TOP|Graphics.LEFT);
			}
		}
		// The radio sits 12 px in and 4 px down, inside the highlight box at x 5.
		g.drawImage(chosen ? radioOnImage : radioOffImage, 12, y + 4, Graphics.TOP|Graphics.LEFT);
        
		// The local y moves down per line only for drawing; the caller advances by the returned
		// box height instead.
		for (int a = 0; a < answerText.length; a++)
		{
			GameAssets.fontSmallWhite.drawString(g, answerText[a], 40, y + 4 + boxOffset);
			y += GameAssets.fontSmallWhite.getLineHeight();
		}
        
		// The returned height must equal the height layoutScreen adds for the same line count.
		if (answerText.length >= 4)
		{
			return radioSelected4Image.getHeight() + 1;
		}
		else if (answerText.length == 3)
		{
			return radioSelected3Image.getHeight() + 1;
		}
		else if (answerText.length == 2)
		{
			return radioSelected2Image.getHeight() + 1;
		}

		return radioSelectedImage.getHeight() + 1;
	}




	public void paintFeedback(Graphics g, int screenWidth, int screenHeight, int y)
	{
		// The heading reports whether the answer was correct, with the round number in front in
		// round mode.
		String line = "Well Done!";
		if (!answeredCorrectly) line = "Bad Luck!";
        
		// Question heading
		if (mode == 0)
		{
			GameAssets.fontLargeWhite.drawString(g, "Round " + String.valueOf(round+1) + " - " + line, 12, y);
		}
		else
		{
			GameAssets.fontLargeWhite.drawString(g, line, 12, y);
		}
		y += GameAssets.fontLargeWhite.getLineHeight();



		if (mode == 0)
		{
			GameAssets.fontSmallWhite.drawString(g, "Progress: " + String.valueOf(correctAnswers.size()) + " out of 10 correct", 12, y);
		}
		else
		{
			GameAssets.fontSmallWhite.drawString(g, "Progress: " + GameData.getCorrectCount() + " out of " + GameData.getTotalCount() + " correct", 12, y);

		}
		y += GameAssets.fontSmallWhite.getLineHeight() + 10;


		for (int a = 0; a < questionLines.length; a++)
		{
			GameAssets.fontSmallWhite.drawString(g, questionLines[a], 12, y);
			y += GameAssets.fontSmallWhite.getLineHeight();
		}

		y += 10;


		// Same centring offset as paintAnswer, so text lines up with the tick or cross.
		int boxOffset = (radioOffImage.getHeight() - GameAssets.fontSmallWhite.getLineHeight()) >> 1;


		for (int a = 0; a < 3; a++)
		{

			// With showAll off only the selected answer stays, and if nothing was selected, as
			// after a time-out, no answer is drawn.
			if (
					!(
							showAll ||
							(!showAll && a == selectedAnswer)
					)
			)
			{
				continue;
			}

			if (jokersUsed >= 1 && a == jokerPosition1)
			{
				continue;
			}

			if (jokersUsed == 2 && a == jokerPosition2)
			{
				continue;
			}


			//BEGIN Painting BOX ------------------------------------------------


			if (a == selectedAnswer)
			{
				// The box now marks the player's choice, not the focus, since focus sits on the
				// button in this view.
				if (answerLines[a].length >= 4)
				{
					g.drawImage(radioSelected4Image, 5, y, Graphics.TOP|Graphics.LEFT);
				}
				else if (answerLines[a].length == 3)
				{
					g.drawImage(this.radioSelected3Image, 5, y, Graphics.TOP|Graphics.LEFT);
				}
				else if (answerLines[a].length == 2)
				{
					g.drawImage(radioSelected2Image, 5, y, Graphics.TOP|Graphics.LEFT);
				}
				else
				{
					g.drawImage(radioSelectedImage, 5, y, Graphics.TOP|Graphics.LEFT);
				}
			}




			// Tick on the correct slot and cross on every other shown slot, whatever was selected.
			if (a == correctPosition)
			{
				g.drawImage(tickImage, 12, y + 4, Graphics.TOP|Graphics.LEFT);
			}
			else
			{
				g.drawImage(crossImage, 12, y + 4, Graphics.TOP|Graphics.LEFT);
			}




			//BEGIN Painting ANSWER ------------------------------------------------

			for (int b = 0; b < answerLines[a].length; b++)
			{
				// Lines are offset from the same y instead of advancing it, so the row height
				// below comes only from the box image.
				GameAssets.fontSmallWhite.drawString(g, answerLines[a][b], 40, y + 4 + boxOffset + (b * GameAssets.fontSmallWhite.getLineHeight()));
			}

			//move y down by the height of the answer box
			if (answerLines[a].length >= 4)
			{
				y += radioSelected4Image.getHeight() + 1;
			}
			else if (answerLines[a].length == 3)
			{
				y += radioSelected3Image.getHeight() + 1;
			}
			else if (answerLines[a].length == 2)
			{
				y += radioSelected2Image.getHeight() + 1;
			}
			else
			{
				y += radioSelectedImage.getHeight() + 1;
			}
		}


		//centre the button
		int buttonX = (contentWidth - buttonSelectedImage.getWidth()) >> 1;

		// Same press-in drawing as the answer button, always enabled in this view.
		if (focusIndex == 3) g.drawImage(buttonSelectedImage, buttonX, y, Graphics.TOP|Graphics.LEFT);
		if (pressed)
		{
			g.drawImage(nextQuestionButtonImage, buttonX + 8, y + 8, Graphics.TOP|Graphics.LEFT);
		}
		else
		{
			g.drawImage(nextQuestionButtonImage, buttonX + 8, y + 8, Graphics.TOP|Graphics.LEFT);
			g.drawImage(nextQuestionButtonImage, buttonX + 7, y + 7, Graphics.TOP|Graphics.LEFT);
		}
	}




	public void paintResults(Graphics g, int screenWidth, int screenHeight, int y)
	{
		// Centred in the content width, which on pointer devices excludes the 20 px scroll bar
		// strip.
		g.drawImage(roundClearImage, (contentWidth - roundClearImage.getWidth()) >> 1, y, Graphics.TOP|Graphics.LEFT);
		y += roundClearImage.getHeight() + 15;

		for (int a = 0; a < resultLines.length; a++)
		{
			// Each result line is centred on its own measured width.
			GameAssets.fontLargeWhite.drawString(g, resultLines[a], (contentWidth - GameAssets.fontLargeWhite.stringWidth(resultLines[a])) >> 1, y);
			y += GameAssets.fontLargeWhite.getLineHeight();
		}

		y += 10;


		//if you got above a threshold for the game you can go on
		if (correctAnswers.size() >= 5)
		{
			//centre the button
			int buttonX = (contentWidth - buttonSelectedImage.getWidth()) >> 1;

			// Drawn only for a passing round, matching the 5-answer test in advanceRound.
			if (focusIndex == 3) g.drawImage(buttonSelectedImage, buttonX, y, Graphics.TOP|Graphics.LEFT);
			if (pressed)
			{
				g.drawImage(nextRoundButtonImage, buttonX + 8, y + 8, Graphics.TOP|Graphics.LEFT);
			}
			else
			{
				g.drawImage(nextRoundButtonImage, buttonX + 8, y + 8, Graphics.TOP|Graphics.LEFT);
				g.drawImage(nextRoundButtonImage, buttonX + 7, y + 7, Graphics.TOP|Graphics.LEFT);
			}
		}
	}




	public void onPointerPressed(int x, int y)
	{
		if (!pointerEnabled) return;


        // The hit test rebuilds the menu geometry from paintMenu, so both must change together.
        if (inMenu)
        {
       		int boxWidth = 200;
       		int boxHeight = 0;
        	int offset = GameAssets.fontLargeWhite.getLineHeight() + 16;
        	
        	boxHeight = (menuItems.size() * offset) + 6;	//6 covers border - selectedBox + 3 around h + 3 around height of 1 line of text
        	int boxX = (screenWidth - boxWidth) / 2;
        	// The +3 matches the 3 px top inset paintMenu uses for its first row.
        	int boxY = ((screenHeight - boxHeight) / 2) + 3;
				
        	for (int a=0; a < menuItems.size(); a++)
       	 	{
       		 	if (
       			 	(x>= boxX && x<= boxX + boxWidth && y>= boxY && y<= boxY + offset)
        		)
        		{
        			// A tap on the highlighted item runs it; a tap on another item only moves the
        			// highlight.
        			if (menuIndex == a) activateMenuItem();
        			else menuIndex = a;
                	break;
        		}
        		
        		boxY += offset;
       	 	}

        	return;
        }



		int startX = 0;
		int startY = GameAssets.titleImage.getHeight() + 6;
		
		
		// A press on the bar scrolls up in its upper 174 px and down below that, and keeps
		// scrolling via update until release clears scrollDir.
		if (x>= screenWidth-20)	//right scroll bar
		{
			if (y <= 87*2)
			{
				scrollHint = 1;
				scrollDir = -1;
			}
			else
			{
				scrollHint = 2;
				scrollDir = 1;
			}
		}



		// All four areas are tested, and content y is turned into screen y by the title offset
		// minus scrollOffset.
		if (phase == 0)	//question phase
		{
			for (int a = 0; a < hitAreas.length; a++)
			{
				if (
						hitAreas[a].contains(x, y, startX, startY - scrollOffset))
				{
					if (a >= 0 && a <= 2)
					{
						// Selecting by tap needs two taps on the same answer: the first focuses it
						// and the second selects it.
						if (a == focusIndex)
						{
							//tapping the focused answer selects it
							selectedAnswer = focusIndex;           		
							noneSelected = false;
						}
						else if (a < focusIndex)
						{
							// Focus moving to an earlier answer scrolls up towards it, and to a
							// later one scrolls down.
							focusIndex = a;
							setScrollTarget(-1);
						}
						else
						{
							focusIndex = a;
							setScrollTarget(1);
						}
					}
					else if (a == 3 && !noneSelected)
					{
						// The answer button only responds after an answer is selected; the action
						// itself waits for release.
						pressed = true;
						focusIndex = a;
					}
				}
			}
		}
		else if (phase == 1)
		{
			// In feedback and result views only the button is tapped; on a failed round
			// advanceRound ignores it.
			if (hitAreas[3].contains(x, y, startX, startY - scrollOffset))
			{
				pressed = true;
				focusIndex = 3;
			}
		}
		else if (phase == 2)
		{
			if (hitAreas[3].contains(x, y, startX, startY - scrollOffset))
			{
				pressed = true;
				focusIndex = 3;
			}
		}
	}




	public void onPointerReleased(int x, int y)
	{ 
		// Releasing anywhere stops scroll bar scrolling and unlights the bar.
		scrollHint = 0;
		scrollDir = 0;
        
		// The action for the pressed button runs here, on release, for both touch and key input.
		if (pressed)
		{
			pressed = false;
			if (phase == 0)
			{
				checkAnswer();
			}
			else if (phase == 1)
			{
				nextQuestion();
			}
			else if (phase == 2)
			{
				advanceRound();
			}
			return;
		}
	}




	//softkey 1 confirms, softkeys 2 and 3 leave or open the menu
	public void onSoftkeyPressed(int key, int action, int softkey)
	{
		// While the menu is open all input goes to it and nothing below it reacts.
		if (inMenu)
		{
			if (action == FullScreenCanvas.UP)
            {
            	// Up from the first item wraps to the last and down from the last wraps to the
            	// first.
            	menuIndex = (menuIndex == 0) ? menuItems.size()-1 : menuIndex - 1;
       	   	}
       	   	else if (action == FullScreenCanvas.DOWN)
       	   	{
           		menuIndex = (menuIndex == menuItems.size()-1) ? 0 : menuIndex + 1;
       	   	}

       	   	else if (action == FullScreenCanvas.FIRE || softkey == 1)
       	   	{
       	   		// The early return skips the closing step below because activateMenuItem already
       	   		// closed the menu and resumed the clock.
       	   		activateMenuItem();
       	   		return;
       	   	}
       	   	else if (softkey == 2 || softkey == 3)
       	   	{
       	   		inMenu = false;
       	   		// Closing with a softkey resumes the countdown that openMenu paused.
       	   		resumeCountdown();
       	   	}

			return;
		}




		if (phase == 0)	//question
		{
			// Indexes 0 to 2 are answer slots and 3 the button; removed joker slots are marked off
			// so focus steps over them.
			boolean[] allow = {
					true, true, true, true
			};

			if (jokersUsed >= 1) allow[jokerPosition1] = false;
			if (jokersUsed == 2) allow[jokerPosition2] = false;


			if (action == FullScreenCanvas.DOWN)	//pressing down
			{
				// From -1, as after a joker, the search starts at slot 0, and from the last answer
				// it reaches the button only once something is selected.
				if (focusIndex < 3)
				{
					for (int a = focusIndex+1; a < 4; a++)
					{
						if (!allow[a]) continue;
						if (a == 3 && selectedAnswer == -1) break;	//no next button until selected first
						focusIndex = a;
						break;
					}
					// The scroll is started even when focus did not move, but setScrollTarget only
					// scrolls downward here.
					setScrollTarget(1);
				}
			}
			else if (action == FullScreenCanvas.UP)	//pressing up
			{
				// From -1 no upward move happens, so after a joker cleared focus only Down gives
				// focus back.
				if (focusIndex > 0)
				{
					for (int a = focusIndex-1; a >= 0; a--)
					{
						if (!allow[a]) continue;
						focusIndex = a;
						break;
					}
					setScrollTarget(-1);
				}
			}
			else if (action == FullScreenCanvas.FIRE || softkey == 1)
			{
				// Fire on an answer only selects it; answering needs focus on the button and a
				// further confirm, handled on release.
				if (focusIndex >= 0 && focusIndex <= 2)
				{
					selectedAnswer = focusIndex;
					noneSelected = false;
				}
				else if (focusIndex == 3 && !noneSelected)
				{
					pressed = true;
				}
			}
			else if (softkey == 3 || softkey == 2)
			{
				openMenu();
			}
		}
		else if (phase == 1)
		{
			// Up and Down here scroll freely, and zeroing the speed makes each key press ramp from
			// standstill.
			if (action == FullScreenCanvas.DOWN)	//pressing down
			{
				scrollSpeed = 0;
				scrollDir = 1;
			}
			else if (action == FullScreenCanvas.UP)	//pressing up
			{
				scrollSpeed = 0;
				scrollDir = -1;
			}
            
			else if (action == FullScreenCanvas.FIRE || softkey == 1)
			{
				pressed = true;
			}
			else if (softkey == 3 || softkey == 2)
			{
				openMenu();
			}
		}
		else if (phase == 2)
		{
			if (action == FullScreenCanvas.DOWN)	//pressing down
			{
				scrollSpeed = 0;
				scrollDir = 1;
			}
			else if (action == FullScreenCanvas.UP)	//pressing up
			{
				scrollSpeed = 0;
				scrollDir = -1;
			}
            
			else if (action == FullScreenCanvas.FIRE || softkey == 1)
			{
				pressed = true;
			}
			else if (softkey == 3 || softkey == 2)
			{
				openMenu();
			}
		}
	}
    
    
    
	public void onSoftkeyReleased(int key, int action, int softkey)
	{
		// Releasing any key ends free scrolling, and update then coasts to a stop.
		scrollDir = 0;
		if (pressed)
		{
			pressed = false;
			if (phase == 0)
			{
				checkAnswer();
			}
			else if (phase == 1)
			{
				nextQuestion();
			}
			else if (phase == 2)
			{
				advanceRound();
			}
			return;
		}
	}




	/**
	 * Hiding pauses the clock so time spent away from the screen is not counted against the
	 * player.
	 */
	public void onHide()
	{
      	pauseCountdown();
      	GameAssets.stopSounds();
   	}
   	
   	/**
   	 * resumeCountdown only acts in the question view after a pause, so showing the screen in
   	 * another phase leaves the clock paused.
   	 */
   	public void onShow()
   	{
      	resumeCountdown();
   	}




	public void openMenu()
	{
		// The list is rebuilt on each opening, so whether a joker is offered follows the current
		// phase and counts.
		if (menuItems == null) menuItems = new Vector();

		menuItems.removeAllElements();
		// A joker is offered only in round mode, on the question view, with one in hand and fewer
		// than two used on this question.
		if (mode == 0 && phase == 0 && jokersLeft > 0 && jokersUsed < 2)
		{
			menuItems.addElement("Use Joker");
		}

		menuItems.addElement("Return to Main Menu");
		// The highlight starts on the first item, which is the joker when offered.
		menuIndex = 0;
		inMenu = true;
		pauseCountdown();
	}




	public void paintMenu(Graphics g)
	{
		int boxWidth = 200;
		int offset = GameAssets.fontLargeWhite.getLineHeight() + 16;

		// Each row is a large line plus 16 px, and the 6 px adds a 3 px inset above and below the
		// rows.
		int boxHeight = (menuItems.size() * offset) + 6;	//6 covers border - selectedBox + 3 around h + 3 around height of 1 line of text
		int boxX = (screenWidth - boxWidth) / 2;
		int boxY = (screenHeight - boxHeight) / 2;

		//tile the mesh over the whole screen
		for (int bx = 0; bx < getWidth(); bx += 48)
		{
			for (int by = 0; by < getHeight(); by += 64)
			{
				// The mesh is tiled in 48 by 64 px steps over the whole canvas to dim the view
				// behind the menu.
				g.drawImage(ScreenTransition.meshImage, bx, by, Graphics.TOP|Graphics.LEFT);
			}
		}

		g.setColor(0x666666);
        g.fillRoundRect(boxX, boxY, boxWidth, boxHeight, 14, 14);
        g.setColor(0x333333);
        
        // Rows start 3 px inside the box, the same inset onPointerPressed allows for.
        int by = boxY + 3;
       	for (int a=0; a < menuItems.size(); a++)
       	{
       		String item = (String) menuItems.elementAt(a);

       		// The highlighted row gets a dark filled box with white text; other rows use black
       		// text on the lighter box.
       		if (a == menuIndex)
       		{
            	g.fillRoundRect(boxX+3, by, boxWidth-6, offset, 14, 14); //interactive colour
           		GameAssets.fontLargeWhite.drawString(g, item, (getWidth() - GameAssets.fontLargeWhite.stringWidth(item))/2, by+7);
       		}
       		else
       		{
       			GameAssets.fontLargeBlack.drawString(g, item, (getWidth() - GameAssets.fontLargeBlack.stringWidth(item))/2, by+7);
       		}

       		by += offset;
       	}
	}


	public void activateMenuItem()
	{
		// The menu closes and the clock resumes before the item runs, so the countdown continues
		// even while a joker is being applied.
		inMenu = false;
		resumeCountdown();
       	String item = (String) menuItems.elementAt(menuIndex);

       	if (item.equals("Use Joker"))
       	{
       		// jokersUsed goes to 1 then 2, hiding jokerPosition1 and then also jokerPosition2.
       		jokersLeft --;
			jokersUsed ++;
			GameAssets.playSound("joker");

			//clear selection and focus from an answer the joker removes
			if (jokersUsed == 1)
			{
				// A selection or focus on the slot being hidden is dropped so no removed answer
				// can be scored or focused.
				if (selectedAnswer == jokerPosition1)
				{
					selectedAnswer = -1;
				}
				if (focusIndex == jokerPosition1) focusIndex = -1;
			}
			if (jokersUsed == 2)
			{
				if (selectedAnswer == jokerPosition2)
				{
					selectedAnswer = -1;
				}
				if (focusIndex == jokerPosition2) focusIndex = -1;
			}

			// With no selection left the answer button is disabled again, so focus on it is
			// cleared too.
			if (selectedAnswer == -1)
			{
				noneSelected = true;
				if (focusIndex == 3) focusIndex = -1;
			}


			// The singular wording is used only when exactly one joker is left.
			if (jokersLeft == 1) GameAssets.showToast("You have " + (jokersLeft) + " joker remaining.");
			else GameAssets.showToast("You have " + (jokersLeft) + " jokers remaining.");

			// Layout runs again so the removed slot gets its off-content tap area and rows below
			// move up.
			layoutScreen();
       	}
      	else if (item.equals("Return to Main Menu"))
       	{
      		// Leaving for the main menu neither stops the game nor saves its state here.
      		quiz.showMenu();
       	}
    }




	/**
	 * Failures are printed and dropped, so a failed save leaves the game running.
	 */
	public void saveState()
	{
		try
		{
			byte[] data = serialize();
			SaveStore.save(data, "gamestate");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	
	
  	/**
  	 * Any failure while reading is swallowed, so a bad or missing save just leaves the current
  	 * state as it was.
  	 */
  	public void loadState()
	{
		try
		{
			// The store is only read when a save under this key exists.
			if (SaveStore.exists("gamestate"))
			{
				byte[] data = SaveStore.load("gamestate");
				deserialize(data);
			}
		}
		catch (Exception e)
		{

		}
	}
	
	
	
	
   	/**
   	 * The write order here is the file format, and deserialize must read the same fields in the
   	 * same order and types.
   	 */
   	public byte[] serialize()
	{
		// An unstarted game produces null instead of a byte array.
		if (!running) return null;	//dont save gamestate if it hasnt been started

		java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream();
		java.io.DataOutputStream dos = new java.io.DataOutputStream(buffer);
      
		try
		{
      		// The countdown times are wall-clock values, so after a load resumeCountdown shifts
      		// the start by the whole gap since the saved pause.
      		dos.writeInt(phase);
      		dos.writeLong(countdownStart);
      		dos.writeLong(countdownPauseTime);
      		dos.writeInt(countdownProgress);
         
			dos.writeInt(mode);
			dos.writeBoolean(showAll);
			dos.writeBoolean(timed);
			dos.writeInt(round);
			dos.writeInt(questionIndex);
			dos.writeInt(bankIndex);
			dos.writeInt(correctIndex);

			dos.writeInt(selectedAnswer);
			dos.writeBoolean(answeredCorrectly);
         
         
			//correctAnswers is a vector, write out a count then each element as an int
			dos.writeInt(correctAnswers.size());
			// Each stored bank index follows the count written on the line before.
			for (int a = 0; a < correctAnswers.size(); a++)
			{
				dos.writeInt(((Integer) correctAnswers.elementAt(a)).intValue());
			}
            
			dos.writeInt(correctPosition);
			dos.writeInt(answerPosition2);
			dos.writeInt(answerPosition3);
			dos.writeInt(jokerPosition1);
			dos.writeInt(jokerPosition2);
			dos.writeInt(jokersLeft);
			dos.writeInt(jokersUsed);
         	// Written so a save from a finished game loads as not running.
         	dos.writeBoolean(running);



			//serialise questionLines
         	if (questionLines == null)
         	{
         		dos.writeInt(0);	//write out the count of 0
         	}
         	else
         	{
         		dos.writeInt(questionLines.length);	//write out the count
	      		for (int a = 0; a < questionLines.length; a++)
	      		{
					dos.writeUTF(questionLines[a]);
	      		}
      		}


         	//answers have 3 always
			for (int a = 0; a < 3; a++)
			{
				// Exactly three answer texts are written with no count, since the slot count is
				// fixed.
				dos.writeUTF(answerTexts[a]);
			}

		  	//serialise answerLines
			for (int a = 0; a < 3; a++)
			{
            	if (answerLines[a] == null)
            	{
            		dos.writeInt(0);	//write out the count
            	}
            	else
            	{
					dos.writeInt(answerLines[a].length);	//write out the count
					for (int b = 0; b < answerLines[a].length; b++)
					{
						dos.writeUTF(answerLines[a][b]);
					}
         		}
         	}

         	//serialise resultLines
         	if (resultLines == null)
         	{
         		dos.writeInt(0);	//write out the count
         	}
         	else
         	{
         		dos.writeInt(resultLines.length);	//write out the count
	   			for (int a = 0; a < resultLines.length; a++)
	   			{
	   				dos.writeUTF(resultLines[a]);
	   			}
         	}
        
		}
		catch (Exception e)
		{
			System.out.println(e.toString());
			e.printStackTrace();
		}

		// If writing fails part-way the bytes written so far are still returned.
		return buffer.toByteArray();
	}


	public void deserialize(byte[] data)
	{
		// Accepts the null that serialize returns for an unstarted game and changes nothing.
		if (data == null) return;

		java.io.ByteArrayInputStream bufferIn = new java.io.ByteArrayInputStream(data);
		java.io.DataInputStream dis = new java.io.DataInputStream(bufferIn);

		try
		{
			phase = dis.readInt();


			countdownStart = dis.readLong();
			countdownPauseTime = dis.readLong();
			countdownProgress = dis.readInt();


			mode = dis.readInt();
         	showAll = dis.readBoolean();
         	timed = dis.readBoolean();
         	round = dis.readInt();
         	questionIndex = dis.readInt();
         	bankIndex = dis.readInt();
         	correctIndex = dis.readInt();
         
         	selectedAnswer = dis.readInt();
         	// The selection flag is derived from the saved index instead of being stored, and only
         	// cleared here, never set back to true.
         	if (selectedAnswer >= 0) noneSelected = false;
         	// Focus is derived as well: the button in feedback and result views, nothing in the
         	// question view.
         	if (phase == 1|| phase == 2) focusIndex = 3;
   			else focusIndex = -1;
         
			answeredCorrectly = dis.readBoolean();
            
            
			//deserialize correctAnswers
         	int correctCount = dis.readInt();	//read the count of elements
			// The vector is emptied first so loading into a running screen does not append to its
			// old answers.
			correctAnswers.removeAllElements();
			for (int a = 0; a < correctCount; a++)
			{
				correctAnswers.addElement(new Integer(dis.readInt()));
			}

         
			correctPosition = dis.readInt();
			answerPosition2 = dis.readInt();
			answerPosition3 = dis.readInt();
         	jokerPosition1 = dis.readInt();
         	jokerPosition2 = dis.readInt();
         	jokersLeft = dis.readInt();
         	jokersUsed = dis.readInt();
			// This flag comes from the save, so a save taken after stop loads as not running.
			running = dis.readBoolean();
         
         
         	//deserialize questionLines
         	int count = dis.readInt();	//read the count of elements
         	// A count of 0 leaves the previous questionLines in place instead of clearing them.
         	if (count > 0)	//if the count is 0 there are no elements to read in
         	{
				questionLines = new String[count];
				for (int a = 0; a < count; a++)
				{
					questionLines[a] = dis.readUTF();
				}
         	}


     		//deserialize answerTexts
			answerTexts = new String[3];
			for (int a = 0; a < 3; a++)
			{
				answerTexts[a] = dis.readUTF();
			}


			//deserialize answerLines
			answerLines = new String[3][1];
			// A slot whose count is 0 keeps the one-element array from the line above, holding
			// null.
			for (int a = 0; a < 3; a++)
			{
				count = dis.readInt();	//read the count of elements
				if (count > 0)
				{
					answerLines[a] = new String[count];
					for (int b = 0; b < count; b++)
					{
						answerLines[a][b] = dis.readUTF();
					}
				}
			}


			//deserialize resultLines
			count = dis.readInt();	//read the count of elements
			if (count > 0)
			{
				resultLines = new String[count];
				for (int a = 0; a < count; a++)
				{
					resultLines[a] = dis.readUTF();
				}
			}
     	}
      	catch (Exception e)
      	{
      		System.out.println(e.toString());
      		e.printStackTrace();
      		// A failed load marks the game as not running, since the fields may be half restored.
      		running = false;
      	}
	}
}
