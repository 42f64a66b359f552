/*
 * Main menu. It draws the menu rows with a highlight on the selected one and, above them, at most
 * one dialog: about, new-game confirm, game-type choice or connection error. A dialog grows or
 * shrinks as a frame over five update calls. Key and pointer input either moves the selection,
 * skipping hidden rows, or works the open dialog's two buttons. activateSelection hands choices to
 * the Quiz MIDlet, which loads the next screen. ensureBuffer must run before render, because the
 * highlight, separator and button images are drawn without null checks.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import net.ixtalio.horrorquiz.Quiz;

/*****************************************************************
 * Main menu for the game
 *****************************************************************/
public class MenuScreen extends FullScreenCanvas { // {{{

	// menu dimensions
	private int itemHeight = 28;
	private int itemX = 10;
	private int itemGap = 4;
	/**
	 * Dialog sizes in pixels; boxWidth and boxHeight take one of these pairs when a dialog opens,
	 * and the error dialog uses 200 by 140 instead.
	 */
	private int aboutWidth = 200;
	private int aboutHeight = 150;
	private int dialogWidth = 200;
	private int dialogHeight = 170;
	
	/**
	 * Shared static images, filled by ensureBuffer.
	 */
	public static Image separatorImage;
	public static Image selectedImage;
	public static Image yesImage, noImage, yesNoSelectedImage;
	public static Image roundImage, continuousImage, gameTypeSelectedImage;

	// dependent instances
	private Quiz game;
	/**
	 * Index into Labels.menuItems. Row 1 (continue) and row 6 (more games) can be hidden, and
	 * navigation steps over them.
	 */
	public int selectedIndex = 0;
	
	// dialog settings
	private int stateOpen = 1;
	private int stateClosing = 2;
	/**
	 * mode is 0 when no dialog is shown, stateOpen while one opens or stays open, and stateClosing
	 * while it shrinks.
	 */
	private int mode = 0;
	private int dialogAbout = 0;
	private int dialogConfirm = 1;
	private int dialogGameType = 2;
	private int dialogError = 3;
	private int dialogType = dialogAbout;
	private int boxWidth = 0;
	private int boxHeight = 0;
	/**
	 * While stepIndex is below stepCount, the dialog is drawn as an animating empty frame instead
	 * of its contents.
	 */
	private int stepCount = 0;
	private int stepIndex = 0;
	/**
	 * 0 is the left button (yes, or round game) and 1 is the right (no, or continuous game).
	 */
	private int selectedButton = 0;
	
	// button positions
	private int yesX = 0;
	/**
	 * Button corners as last painted. Pointer hit tests read them, so taps only line up once the
	 * dialog has been rendered.
	 */
	private int yesY = 0;
	private int noX = 0;
	private int noY = 0;
	
	// construction and initialisation
	public MenuScreen(Quiz game) {
		// initialise
		this.game = game;
	}
	
	/**
	 * Called from the menu state in Quiz each time the menu is prepared, so the images are loaded
	 * again on every return to the menu.
	 */
	public void ensureBuffer() {
		separatorImage = FullScreenCanvas.loadImage("/menu_separator.png");
		selectedImage = FullScreenCanvas.loadImage("/menu_selected.png");
		yesImage = loadImage("/yes_button.png");
		noImage = loadImage("/no_button.png");
		yesNoSelectedImage = loadImage("/yes_no_selected.png");
		gameTypeSelectedImage = loadImage("/game_type_selected.png");
		roundImage = loadImage("/round_button.png");
		continuousImage = loadImage("/continuous_button.png");
	}
	
	// processing loop
	public void update(int delta) {
		// update message toasts
		GameAssets.updateToasts();
		// update animation
		if(stepIndex < stepCount) {
			// One animation step per update call. When a close animation ends, mode returns to 0
			// and the normal menu input and Select softkey come back.
			stepIndex += 1;
			if(stepIndex == stepCount && mode == stateClosing) {
				mode = 0;
			}
		}
	}
	
	// screen updates
	public void render(Graphics g, int width, int height) { // {{{
		// Every image and font below comes from GameAssets, so nothing is drawn until it is ready.
		if(!GameAssets.initialised) {
			return;
		}
		// background
		g.setColor(0x181738);
		g.fillRect(0,0,width,height);
		// On a screen shorter than the background, the image is drawn from the top and its bottom
		// is cut off. Otherwise it is bottom-aligned: with a 320-pixel screen and a 240-pixel
		// image it starts at y 80, with the fill colour above.
		if(height < GameAssets.backgroundImage.getHeight()) {
			g.drawImage(GameAssets.backgroundImage,0,0,Graphics.TOP|Graphics.LEFT);
		}
		else {
			g.drawImage(GameAssets.backgroundImage,0,height-GameAssets.backgroundImage.getHeight(),Graphics.TOP|Graphics.LEFT);
		}
		// title
		g.drawImage(GameAssets.titleImage,0,0,Graphics.TOP|Graphics.LEFT);
		// menu items
		int itemY = GameAssets.titleImage.getHeight()+itemGap;
		// Centres the text in the 28-pixel row; a 16-pixel line height gives an offset of 6.
		int itemOffset = (itemHeight-GameAssets.fontLargeWhite.getLineHeight())>>1;
		for(int index=0;index<Labels.menuItems.length;index++) {
			// selector
			if(selectedIndex == index) {
				g.setClip(0,itemY,width,itemHeight);
				g.drawImage(selectedImage,0,itemY,Graphics.TOP|Graphics.LEFT);
				g.setClip(0,0,width,height);
			}
			// conditional menu options
			if(index == 6) {
				// Row 6 shows the configured label, not its menu label. When more games is off the
				// row is skipped before itemY moves, so the rows after it move up.
				if(AppConfig.moreGamesEnabled) {
					GameAssets.fontLargeWhite.drawString(g,AppConfig.moreGamesLabel,itemX,itemY+itemOffset);
				}
				else {
					continue;
				}
			}
			else if(index == 1 && !game.canContinue()) {
				// The continue row is hidden the same way when no quiz is running.
				continue;
			}
			// draw item
			else {
				GameAssets.fontLargeWhite.drawString(g,Labels.menuItems[index],itemX,itemY+itemOffset);
			}
			// draw separator
			if(index > 0 && index < Labels.menuItems.length) {
				// index is always below the array length, so every drawn row except row 0 gets a
				// separator at its top edge, placing one between each pair of items.
				g.drawImage(separatorImage,(width-separatorImage.getWidth())>>1, itemY, Graphics.TOP|Graphics.LEFT);
			}
			itemY += itemHeight;
		}
		// menu bar
		g.drawImage(GameAssets.menuBarImage,0,height-GameAssets.menuBarImage.getHeight(),Graphics.TOP|Graphics.LEFT);
		// Dialogs draw their own softkeys, so Select is shown only when no dialog is open.
		if(mode == 0) {
			drawLeftSoftkey(g,Labels.select,GameAssets.fontLargeWhite);
		}
		// dialog
		paintDialog(g,width,height);
		// paint toasts
		GameAssets.drawToasts(g);
	} // }}}
	
	public void paintDialog(Graphics g, int width, int height) { // {{{
		if(mode > 0 ) {
			// animate box
			if(stepIndex < stepCount) {
				// Each step adds boxWidth/stepCount by integer division. For 200 by 170 over 5
				// steps, step 2 draws an 80 by 68 frame centred on the screen; closing shrinks by
				// the same amounts.
				if(mode == stateOpen) {
					// draw open
					FrameRenderer.drawFrame(g,width>>1,height>>1,stepIndex*(boxWidth/stepCount),stepIndex*(boxHeight/stepCount),Graphics.VCENTER|Graphics.HCENTER,null);
				}
				else if(mode == stateClosing) {
					// draw close
					FrameRenderer.drawFrame(g,width>>1,height>>1,(stepCount-stepIndex)*(boxWidth/stepCount),(stepCount-stepIndex)*(boxHeight/stepCount),Graphics.VCENTER|Graphics.HCENTER,null);
				}
			}
			// dialog box
			else {
				// dialog frame
				FrameRenderer.drawFrame(g,(width-boxWidth)>>1,(height-boxHeight)>>1,boxWidth,boxHeight,Graphics.TOP|Graphics.LEFT,null);
				// dialog message
				String[] dialogLines = null;
				// The about and error dialogs only wrap their text here; the shared block after
				// this chain centres it. Lines are 16 pixels narrower than the box.
				if(dialogType == dialogAbout) {
					dialogLines = GameAssets.fontSmallWhite.wrapLines(Labels.aboutText,boxWidth-16);
					drawRightSoftkey(g,Labels.back,GameAssets.fontLargeWhite);
				}
				else if(dialogType == dialogError) {
					dialogLines = GameAssets.fontSmallWhite.wrapLines(AppConfig.connectionMessage,boxWidth-16);
					drawRightSoftkey(g,Labels.back,GameAssets.fontLargeWhite);
				}
				else if(dialogType == dialogConfirm) {
					dialogLines = GameAssets.fontSmallWhite.wrapLines("Are you sure you want to start a new game?\n\nYour current game progress will be lost.",boxWidth-16);
					// paint message
					int ty = (height-(dialogLines.length*GameAssets.fontSmallWhite.getLineHeight()))>>1;
					ty = ty - 20;
					for(int index=0;index<dialogLines.length;index++) {
						int tx = (width-GameAssets.fontSmallWhite.stringWidth(dialogLines[index]))>>1;
						GameAssets.fontSmallWhite.drawString(g,dialogLines[index],tx,ty);
						ty += GameAssets.fontSmallWhite.getLineHeight();
					}
					// paint buttons
					ty = ty + 20;
					// Two buttons of equal width with a 10-pixel gap, centred on the screen width.
					// Each image stacks two 30-pixel states. With the clip set to 30 rows, drawing
					// at ty shows the top (selected) state and drawing at ty-30 shows the lower
					// one. The positions are saved for pointer hits.
					int bx = (FullScreenCanvas.screenWidth - ((yesImage.getWidth()*2)+10))/2;
					yesX = bx;
					yesY = ty;
					noX = bx + yesImage.getWidth() + 10;
					noY = ty;
					if(selectedButton == 0) {
						// The highlight is drawn 5 pixels up and to the left, before the clip is
						// narrowed, so it frames the button.
						g.drawImage(yesNoSelectedImage,bx-5,ty-5,Graphics.TOP|Graphics.LEFT);
					}
					g.setClip(bx,ty,yesImage.getWidth(),30);
					if(selectedButton == 0) {
						g.drawImage(yesImage,bx,ty,Graphics.TOP|Graphics.LEFT);
					}
					else {
						g.drawImage(yesImage,bx,ty-30,Graphics.TOP|Graphics.LEFT);
					}
					g.setClip(0,0,width,height);
					if(selectedButton == 1) {
						g.drawImage(yesNoSelectedImage,bx+yesImage.getWidth()+10-5,ty-5,Graphics.TOP|Graphics.LEFT);
					}
					g.setClip(bx+yesImage.getWidth()+10,ty,noImage.getWidth(),30);
					if(selectedButton == 1) {
						g.drawImage(noImage,bx+yesImage.getWidth()+10,ty,Graphics.TOP|Graphics.LEFT);
					}
					else {
						g.drawImage(noImage,bx+yesImage.getWidth()+10,ty-30,Graphics.TOP|Graphics.LEFT);
					}
					g.setClip(0,0,width,height);
					drawRightSoftkey(g,Labels.confirmRight,GameAssets.fontLargeWhite);
					drawLeftSoftkey(g,Labels.confirmLeft,GameAssets.fontLargeWhite);
				}
				else if(dialogType == dialogGameType) {
					dialogLines = GameAssets.fontSmallWhite.wrapLines("Please select the type of game you would like to play below:",boxWidth-16);
					// measure title and message
					int contentHeight = GameAssets.fontLargeWhite.getLineHeight();
					contentHeight = contentHeight + 10;
					contentHeight += (dialogLines.length*GameAssets.fontSmallWhite.getLineHeight());
					contentHeight = contentHeight + 20;
					// The centred height is the title line plus 10, the wrapped lines, a 20-pixel
					// gap and half a button image. Title, text and the visible button state are
					// therefore centred together.
					int ty = (height-(contentHeight+(continuousImage.getHeight()/2)))>>1;
					// paint title
					int titleX = (width-GameAssets.fontLargeWhite.stringWidth("Select Game Type"))>>1;
					GameAssets.fontLargeWhite.drawString(g,"Select Game Type",titleX,ty);
					ty = ty + (GameAssets.fontLargeWhite.getLineHeight()+10);
					// paint message
					for(int index=0;index<dialogLines.length;index++) {
						int tx = (width-GameAssets.fontSmallWhite.stringWidth(dialogLines[index]))>>1;
						GameAssets.fontSmallWhite.drawString(g,dialogLines[index],tx,ty);
						ty += GameAssets.fontSmallWhite.getLineHeight();
					}
					// paint buttons
					ty = ty + 20;
					// Same two-state button layout as the confirm dialog, using the round and
					// continuous images.
					int bx = (FullScreenCanvas.screenWidth - ((roundImage.getWidth()*2)+10))/2;
					yesX = bx;
					yesY = ty;
					noX = bx + roundImage.getWidth() + 10;
					noY = ty;
					if(selectedButton == 0) {
						g.drawImage(gameTypeSelectedImage,bx-5,ty-5,Graphics.TOP|Graphics.LEFT);
					}
					g.setClip(bx,ty,roundImage.getWidth(),30);
					if(selectedButton == 0) {
						g.drawImage(roundImage,bx,ty,Graphics.TOP|Graphics.LEFT);
					}
					else {					
						g.drawImage(roundImage,bx,ty-30,Graphics.TOP|Graphics.LEFT);
					}				
					g.setClip(0,0,width,height);
					if(selectedButton == 1) {
						g.drawImage(gameTypeSelectedImage,bx+roundImage.getWidth()+10-5,ty-5,Graphics.TOP|Graphics.LEFT);
					}					
					g.setClip(bx+roundImage.getWidth()+10,ty,continuousImage.getWidth(),30);
					if(selectedButton == 1) {
						g.drawImage(continuousImage,bx+roundImage.getWidth()+10,ty,Graphics.TOP|Graphics.LEFT);
					}
					else {
						g.drawImage(continuousImage,bx+roundImage.getWidth()+10,ty-30,Graphics.TOP|Graphics.LEFT);
					}
					g.setClip(0,0,width,height);
					drawLeftSoftkey(g,Labels.select,GameAssets.fontLargeWhite);
					drawRightSoftkey(g,Labels.cancel,GameAssets.fontLargeWhite);
				}
				// Both button dialogs laid out their own text above, so only the about and error
				// texts are centred here.
				if(dialogType != dialogConfirm && dialogType != dialogGameType) {
					// paint message
					int ty = (height-(dialogLines.length*GameAssets.fontSmallWhite.getLineHeight()))>>1;
					for(int index=0;index<dialogLines.length;index++) {
						int tx = (width-GameAssets.fontSmallWhite.stringWidth(dialogLines[index]))>>1;
						GameAssets.fontSmallWhite.drawString(g,dialogLines[index],tx,ty);
						ty += GameAssets.fontSmallWhite.getLineHeight();
					}
				}
			}
		}
	} // }}}
	
	// input handling
	public void onSoftkeyPressed(int key, int action, int softkey) { // {{{
		// handle direction nav
		if(mode == stateOpen) { 
			// softkeys 3 and 2 close the dialog
			if(softkey == 3 || softkey == 2) {
				// Softkey 3 or 2 starts the five-step close animation for any dialog type.
				mode = stateClosing;
				stepIndex = 0;
				stepCount = 5;
				return;
			}
			else if(action == Canvas.RIGHT) {
				// With only two buttons, left and right both just toggle the selection.
				selectedButton = selectedButton == 0 ? 1 : 0;
			}
			else if(action == Canvas.LEFT) {
				selectedButton = selectedButton == 0 ? 1 : 0;
			}
			else if(action == Canvas.FIRE || softkey == 1) {
				// ensure yesno buttons action the type of dialog responsible
				if(dialogType == dialogConfirm) {
					// Yes on the confirm dialog switches straight to the game-type dialog, with no
					// animation, and resets the choice to the left button. No closes the dialog.
					if(selectedButton == 0) {
						dialogType = dialogGameType;
						selectedButton = 0;
					}
					else {
						mode = stateClosing;
						stepIndex = 0;
						stepCount = 5;
					}
				} else if(dialogType == dialogGameType) {
					// The dialog disappears at once; 0 goes to Quiz as a round game, anything else
					// as a marathon.
					mode = 0;
					game.onTypeSelected(selectedButton);
				}
				// FIRE on the about or error dialog is used up without effect; only the closing
				// softkeys dismiss them.
				return;
			}
		}
		else {
			// Down skips hidden rows. From 5 it jumps to 7 when more games is off, and from 0 to 2
			// when nothing can be continued. From the last row it wraps to 0.
			if(action == Canvas.DOWN) {
				if(!AppConfig.moreGamesEnabled && selectedIndex == 5) {
					selectedIndex += 2;
				}
				else if(!game.canContinue() && selectedIndex == 0) {
					selectedIndex += 2;
				}
				else if(selectedIndex == (Labels.menuItems.length-1)) {
					selectedIndex = 0;
				}
				else {
					selectedIndex += 1;
				}
			}
			else if(action == Canvas.UP) {
				// Up mirrors Down: 7 goes to 5, 2 goes to 0, and 0 wraps to the last row.
				if(!AppConfig.moreGamesEnabled && selectedIndex == 7) {
					selectedIndex -= 2;
				}
				else if(!game.canContinue() && selectedIndex == 2) {
					selectedIndex -= 2;
				}
				else if(selectedIndex == 0) {
					selectedIndex = Labels.menuItems.length-1;
				}
				else {
					selectedIndex -= 1;
				}
			}
			else if(action == Canvas.FIRE || softkey == 1) {
				activateSelection();
			}
		}
	} // }}}
	
	public void onSoftkeyReleased(int key, int action, int softkey) { // {{{
	} // }}}
	
	public void onPointerPressed(int x, int y) { // {{{
		// Rows are walked with the same skipping as render, so itemY matches the drawn layout.
		int itemY = GameAssets.titleImage.getHeight()+itemGap;
		// handle dialog
		if(mode == stateOpen) {
			if(dialogType == dialogConfirm) { 
				// Only the top half of each button image, the visible state, counts as a hit. A
				// first tap selects a button, and a tap on the selected one acts as FIRE.
				if(x >= yesX && x <= (yesX+yesImage.getWidth()) && y >= yesY && y <= yesY+(yesImage.getHeight()/2)) {
					if(selectedButton == 0) {
						onSoftkeyPressed(0,Canvas.FIRE,0);
					}
					else {
						selectedButton = 0;
					}
				}
				else if(x >= noX && x <= (noX+noImage.getWidth()) && y >= noY && y <= noY+(noImage.getHeight()/2)) {
					if(selectedButton == 1) {
						onSoftkeyPressed(0,Canvas.FIRE,0);
					}
					else {
						selectedButton = 1;
					}
				}
			} else if(dialogType == dialogGameType) {
				if(x >= yesX && x <= (yesX+roundImage.getWidth()) && y >= yesY && y <= yesY+(roundImage.getHeight()/2)) {
					if(selectedButton == 0) {
						onSoftkeyPressed(0,Canvas.FIRE,0);
					}
					else {
						selectedButton = 0;
					}
				}
				else if(x >= noX && x <= (noX+continuousImage.getWidth()) && y >= noY && y <= noY+(continuousImage.getHeight()/2)) {
					if(selectedButton == 1) {
						onSoftkeyPressed(0,Canvas.FIRE,0);
					}
					else {
						selectedButton = 1;
					}
				}
			}
		}
		else {
			for(int index=0;index<Labels.menuItems.length;index++) {
				// conditional menu options
				if(index == 6 && !AppConfig.moreGamesEnabled) {
					continue;
				}
				if(index == 1 && !game.canContinue()) {
					continue;
				}
				else if(y >= itemY && y <= itemY+itemHeight) {
					if(selectedIndex == index) {
						activateSelection();
					}
					else {
						selectedIndex = index;
					}
					return;
				}
				itemY += itemHeight;
			}
		}
	} // }}}
	
	// menu processing
	public void activateSelection() { // {{{
		// New game opens the confirm dialog while a quiz is running; otherwise it goes straight to
		// the game-type choice.
		if(selectedIndex == 0) {
			mode = stateOpen;
			stepIndex = 0;
			stepCount = 5;
			selectedButton = 0;
			boxWidth = dialogWidth;
			boxHeight = dialogHeight;
			if(this.game.quizScreen.isRunning()) {
				dialogType = dialogConfirm;
			} else {
				dialogType = dialogGameType;
			}
		} else { 
			if(selectedIndex == 1) {
				// continue game
				game.continueGame();
			}
			else if(selectedIndex == 2) {
				game.showProgress();
			}
			else if(selectedIndex == 4) {
				game.showHelp();
			}
			else if(selectedIndex == 3) {
				game.showHighScores();
			}
			else if(selectedIndex == 5) {
				mode = stateOpen;
				dialogType = dialogAbout;
				stepIndex = 0;
				stepCount = 5;
				boxWidth = aboutWidth;
				boxHeight = aboutHeight;
			}
			else if(selectedIndex == 6) {
				try {
					// platformRequest returns true when the MIDlet must close before the request
					// is handled; the game then exits unless IgnoreExitRequest is set. Any
					// exception from the request opens the error dialog.
					if(game.platformRequest(AppConfig.moreGamesUrl) && !AppConfig.ignoreExitRequest) {
						// the platform needs the MIDlet to exit first
						game.exitGame();					
					}
				}
				catch(Exception e) {
					// show dialog
					mode = stateOpen;
					dialogType = dialogError;
					stepIndex = 0;
					stepCount = 5;
					boxWidth = 200;
					boxHeight = 140;				
				}
			}
			else if(selectedIndex == 7) {
				game.exitGame();
			}
		}
	} // }}}

} // }}}

// vim: foldmethod=marker foldlevel=0
