/*
 * Shows the player's correct-answer total and highest cleared round over a background, with a
 * Reset softkey that opens an animated yes/no confirmation. state 0 means no dialog. stateOpening
 * covers both the growing animation and the open, interactive dialog. stateClosing shrinks it, and
 * update returns state to 0 on the last frame. activate must run before render draws anything,
 * because it loads the background and builds the message lines.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import net.ixtalio.horrorquiz.Quiz;

/**
 * Progress screen displaying quiz statistics and reset option.
 */
public class ProgressScreen extends FullScreenCanvas {

    /**
     * Used to reset the game and to return to the menu.
     */
    private Quiz quiz;

    public Image backgroundImage;
    public boolean active = false;

    /**
     * Wrapped at 140 pixels. Rebuilt by activate and after a confirmed reset.
     */
    private String[] messageLines;
    /**
     * Copied into dialogWidth and dialogHeight whenever the dialog opens.
     */
    private int maxDialogWidth = 200;
    private int maxDialogHeight = 190;

    /**
     * State codes: 0 means no dialog, 1 opening or open, 2 closing.
     */
    private int stateOpening = 1;
    private int stateClosing = 2;
    private int state = 0;

    /**
     * The only mode. The mode checks below always take the reset branch.
     */
    private int modeReset = 1;

    private int mode = modeReset;

    private int dialogWidth = 0;
    private int dialogHeight = 0;
    /**
     * update increments animFrame until it equals animSteps, and each open or close sets 5 steps.
     */
    private int animSteps = 0;
    private int animFrame = 0;

    /**
     * 0 selects Yes and 1 selects No.
     */
    private int selectedOption = 0;

    /**
     * Recorded while the full dialog is drawn and used for pointer hit tests. They stay 0 until
     * the dialog has been drawn once.
     */
    private int yesX = 0;
    private int yesY = 0;
    private int noX = 0;
    private int noY = 0;

    public ProgressScreen(Quiz quiz) {
        this.quiz = quiz;
    }

    /**
     * Does nothing while already active. GameData counts are read once here. For example, 12
     * correct of 50 gives "You have answered / 12 out of 50 / questions correctly!".
     */
    public void activate() {
        if (active) { return; }

        backgroundImage = loadImage("/progress_bg.jpg");

        // Progress message is built from the current game data.
        String msg = "You have answered\n" + GameData.getCorrectAnswers() + " out of " + GameData.getQuestionCount()
                   + "\nquestions correctly!";

        // Append highest round cleared if any round has been cleared.
        if (GameData.getHighestRoundCleared() > 0) {
            msg = msg + "\n\nHighest Round Cleared: " + GameData.getHighestRoundCleared();
        }

        messageLines = GameAssets.fontSmallWhite.wrapLines(msg, 140);

        active = true;
    }

    /**
     * Dropping the background means render stays blank until activate runs again.
     */
    public void deactivate() {
        active = false;
        backgroundImage = null;
    }

    public void render(Graphics g, int w, int h) {
        if (!active) { return; }

        g.setColor(0xffffff);
        g.fillRect(0, 0, w, h);
        // Centres the background in the area above the menu bar. For h 320, a 40-pixel bar and a
        // 240-pixel background, y = 20.
        int y = ((h - GameAssets.menuBarImage.getHeight() - backgroundImage.getHeight()) >> 1);
        g.drawImage(backgroundImage, 0, y, Graphics.TOP | Graphics.LEFT);

        // Multiplication binds tighter than >>, so this subtracts half the text height and centres
        // the block 158 pixels below the background top. For example, 3 lines of 14 pixels start
        // 137 pixels down.
        y += 158 - (messageLines.length * GameAssets.fontSmallBlack.getLineHeight() >> 1);
        for (int i = 0; i < messageLines.length; i++) {
            GameAssets.fontSmallBlack.drawStringCentred(g, messageLines[i], w, y);
            y += GameAssets.fontSmallBlack.getLineHeight();
        }

        if (GameAssets.menuBarImage != null) {
            g.drawImage(GameAssets.menuBarImage, 0, h - GameAssets.menuBarImage.getHeight(), Graphics.TOP | Graphics.LEFT);
        }

        // Page softkeys are drawn only without a dialog, since the dialog draws its own.
        if (state == 0) {
            FullScreenCanvas.drawLeftSoftkey(g, Labels.reset, GameAssets.fontLargeWhite);
            FullScreenCanvas.drawRightSoftkey(g, Labels.back, GameAssets.fontLargeWhite);
        }

        drawDialog(g, w, h);
        GameAssets.drawToasts(g);
    }

    public void drawDialog(Graphics g, int w, int h) {
        if (state > 0) {
            // While animating, size is animFrame times the integer step. 200/5 = 40 and 190/5 =
            // 38, so frame 2 of opening is 80x76, centred. Closing counts down from the full size.
            // The full dialog is reached only in the opening state, because update resets state 2
            // to 0 on the last frame.
            if (animFrame < animSteps) {
                if (state == stateOpening) {
                    FrameRenderer.drawFrame(g, w >> 1, h >> 1, animFrame * (dialogWidth / animSteps), animFrame * (dialogHeight / animSteps), Graphics.HCENTER | Graphics.VCENTER, null);
                } else if (state == stateClosing) {
                    FrameRenderer.drawFrame(g, w >> 1, h >> 1, (animSteps - animFrame) * (dialogWidth / animSteps), (animSteps - animFrame) * (dialogHeight / animSteps), Graphics.HCENTER | Graphics.VCENTER, null);
                }

            } else {
                FrameRenderer.drawFrame(g, (w - dialogWidth) >> 1, (h - dialogHeight) >> 1, dialogWidth, dialogHeight, Graphics.TOP | Graphics.LEFT, null);

                String title = null;

                if (mode == modeReset) {
                    String body = "Reset Quiz Progress\n\nAre you sure you want to reset your quiz progress?\n\nNote. This will also end your current game.";
                    String[] msgLines = GameAssets.fontSmallWhite.wrapLines(body, dialogWidth - 16);
                    // The text block is centred vertically, then lifted 20 pixels to leave room
                    // for the buttons.
                    int y = (h - (msgLines.length * GameAssets.fontSmallWhite.getLineHeight())) >> 1;

                    y -= 20;
                    for (int i = 0; i < msgLines.length; i++) {
                        int x = (w - GameAssets.fontSmallWhite.stringWidth(msgLines[i])) >> 1;
                        GameAssets.fontSmallWhite.drawString(g, msgLines[i], x, y);
                        y += GameAssets.fontSmallWhite.getLineHeight();
                    }

                    y += 20;
                    // The x places two Yes-width buttons with a 10-pixel gap, centred. The No
                    // position is also derived from the Yes image width.
                    int x = (FullScreenCanvas.screenWidth - (MenuScreen.yesImage.getWidth() * 2) - 10) / 2;
                    yesX = x;
                    yesY = y;
                    noX = x + MenuScreen.yesImage.getWidth() + 10;
                    noY = y;

                    if (selectedOption == 0) {
                        // The highlight is drawn 5 pixels up and left of the button.
                        g.drawImage(MenuScreen.yesNoSelectedImage, x - 5, y - 5, Graphics.TOP | Graphics.LEFT);
                    }

                    // A 30-pixel clip shows the image's top 30 rows when selected, and the next 30
                    // rows when shifted up otherwise.
                    g.setClip(x, y, MenuScreen.yesImage.getWidth(), 30);
                    if (selectedOption == 0) {
                        g.drawImage(MenuScreen.yesImage, x, y, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawImage(MenuScreen.yesImage, x, y - 30, Graphics.TOP | Graphics.LEFT);
                    }
                    // Restores the full clip so later drawing isn't cut off.
                    g.setClip(0, 0, w, h);


                    if (selectedOption == 1) {
                        g.drawImage(MenuScreen.yesNoSelectedImage, x + MenuScreen.yesImage.getWidth() + 10 - 5, y - 5, Graphics.TOP | Graphics.LEFT);
                    }

                    g.setClip(x + MenuScreen.yesImage.getWidth() + 10, y, MenuScreen.noImage.getWidth(), 30);
                    if (selectedOption == 1) {
                        g.drawImage(MenuScreen.noImage, x + MenuScreen.yesImage.getWidth() + 10, y, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawImage(MenuScreen.noImage, x + MenuScreen.yesImage.getWidth() + 10, y - 30, Graphics.TOP | Graphics.LEFT);
                    }
                    g.setClip(0, 0, w, h);

                    FullScreenCanvas.drawRightSoftkey(g, Labels.cancel, GameAssets.fontLargeWhite);
                    FullScreenCanvas.drawLeftSoftkey(g, Labels.select, GameAssets.fontLargeWhite);
                }
            }
        }
    }

    public void onSoftkeyPressed(int key, int action, int softkey) {
        // Applies while the dialog is growing or open. Back or right softkey closes it, left or
        // right toggles the choice, and FIRE or left softkey confirms.
        if (state == stateOpening) {
            if ((softkey == 3) || (softkey == 2)) {
                state = stateClosing;
                animFrame = 0;
                animSteps = 5;
                return;
            }

            if ((action == FullScreenCanvas.LEFT) || (action == FullScreenCanvas.RIGHT)) {
                selectedOption = (selectedOption == 0) ? 1 : 0;
                return;
            }

            if ((action == FullScreenCanvas.FIRE) || (softkey == 1)) {
                if (mode == modeReset) {
                    if (selectedOption == 0) {
                        GameAssets.showToast("Quiz progress has been reset");
                        quiz.resetGame();
                        // The text is rebuilt with a literal 0 and no highest-round line instead
                        // of re-reading GameData.
                        String msg = "You have answered\n0 out of " + GameData.getQuestionCount() + "\nquestions correctly!";
                        messageLines = GameAssets.fontSmallWhite.wrapLines(msg, 140);
                        state = stateClosing;
                        animFrame = 0;
                        animSteps = 5;
                    } else {
                        state = stateClosing;
                        animFrame = 0;
                        animSteps = 5;
                    }
                }
                return;
            }

        } else {
            // Covers state 0 and closing. Back or right returns to the menu, and softkey 1 opens
            // or reopens the dialog.
            if ((softkey == 3) || (softkey == 2)) {
                quiz.returnToMenu();
                return;

            } else if (softkey == 1) {
                state = stateOpening;
                animFrame = 0;
                animSteps = 5;
                // The dialog opens on No, so an immediate confirm just closes it.
                selectedOption = 1;
                dialogWidth = maxDialogWidth;
                dialogHeight = maxDialogHeight;

                mode = modeReset;
                return;
            }
        }
    }

    /**
     * Hit boxes use half of each image's height, matching the two-state strip. The first tap
     * selects a button, and a tap on the already selected one confirms through a synthetic FIRE.
     * Taps in the bottom strip never reach here, because the base class turns them into softkeys.
     */
    public void onPointerPressed(int x, int y) {
        if (state == stateOpening) {
            if (mode == modeReset) {
                if ((x >= yesX) && (x <= yesX + MenuScreen.yesImage.getWidth())
                        && (y >= yesY) && (y <= yesY + (MenuScreen.yesImage.getHeight() / 2))) {
                    if (selectedOption == 0) {
                        onSoftkeyPressed(0, FullScreenCanvas.FIRE, 0);
                    } else {
                        selectedOption = 0;
                    }

                } else if ((x >= noX) && (x <= noX + MenuScreen.noImage.getWidth())
                        && (y >= noY) && (y <= noY + (MenuScreen.noImage.getHeight() / 2))) {
                    if (selectedOption == 1) {
                        onSoftkeyPressed(0, FullScreenCanvas.FIRE, 0);
                    } else {
                        selectedOption = 1;
                    }
                }
            }
            return;
        }
    }

    public void update(int f) {
        GameAssets.updateToasts();

        // With 5 steps, the frames run 1 to 5. When closing reaches 5, state returns to 0, while
        // opening stays at state 1 with the full dialog.
        if (animFrame < animSteps) {
            animFrame++;
            if ((animFrame == animSteps) && (state == stateClosing)) {
                state = 0;
            }
        }
    }

}
