/*
 * Shows the best round cleared and how many questions have been answered correctly, out of all
 * questions in the file. show reads the figures from GameData, builds the text and wraps it into
 * lines. render draws nothing until show has run, and hide and release drop the lines again.
 * Softkey 2 or 3 returns to the menu through Quiz.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import net.ixtalio.horrorquiz.Quiz;

/*****************************************************************
 * Shows the records the game keeps in GameData
 *****************************************************************/
public class HighScoresScreen extends FullScreenCanvas { // {{{

	private Quiz quiz;
	private String[] lines;
	/**
	 * Set by show and cleared by hide; render checks it before it touches lines.
	 */
	public boolean loaded = false;

	public HighScoresScreen(Quiz quiz) { // {{{
		this.quiz = quiz;
	} // }}}

	/**
	 * Called once at start, before the fonts are loaded, so nothing is built yet.
	 */
	public void init() { // {{{
		hide();
	} // }}}

	public void show() { // {{{
		// Figures are read when show runs, so the screen keeps showing them as they were when it
		// opened. A leading '+' marks a line that render draws as a heading.
		String text = "+High Scores\n\nBest Round Cleared:\n"+ GameData.getBestRound()
			+"\n\nQuestions Answered Correctly:\n"+ GameData.getCorrectCount() +" out of "+ GameData.getTotalCount();
		// Wrapped to the screen width less 24 pixels, which leaves a margin of 12 on each side.
		lines = GameAssets.fontSmallWhite.wrapLines(text,screenWidth-24);
		loaded = true;
	} // }}}

	public void hide() { // {{{
		loaded = false;
		lines = null;
	} // }}}

	public void release() { // {{{
		hide();
	} // }}}

	public void render(Graphics g, int width, int height) { // {{{
		// Guards against lines being null before show or after hide.
		if(!loaded) {
			return;
		}
		g.setColor(0x181738);
		g.fillRect(0,0,width,height);
		g.drawImage(GameAssets.backgroundImage,0,height,Graphics.BOTTOM|Graphics.LEFT);
		g.drawImage(GameAssets.titleImage,0,0,Graphics.TOP|Graphics.LEFT);
		// records, centred; a '+' line is a heading in the large font
		int y = GameAssets.titleImage.getHeight()+20;
		for(int index=0;index<lines.length;index++) {
			BitmapFont font = GameAssets.fontSmallWhite;
			String line = lines[index];
			if(line.startsWith("+")) {
				font = GameAssets.fontLargeWhite;
				// The '+' only picks the font and is not drawn.
				line = line.substring(1);
			}
			font.drawStringCentred(g,line,width,y);
			// y moves down by the height of the font just used, so headings take more space than
			// body lines.
			y += font.getLineHeight();
		}
		g.drawImage(GameAssets.menuBarImage,0,height-GameAssets.menuBarImage.getHeight(),Graphics.TOP|Graphics.LEFT);
		drawRightSoftkey(g,Labels.back,GameAssets.fontLargeWhite);
	} // }}}

	public void onSoftkeyPressed(int key, int action, int softkey) { // {{{
		// Both softkey values 2 and 3 go back; any other value is ignored.
		if(softkey == 2 || softkey == 3) {
			quiz.returnToMenu();
		}
	} // }}}

} // }}}

// vim: foldmethod=marker foldlevel=0
