/*
 * Startup splash. It shows a splash image, then a logo, then sends the game to the main menu. A
 * 14-frame wipe starts after three seconds in phase 0, or on any key or tap. When 7 frames remain
 * the phase changes, so the image swaps while the screen is covered. A wipe begun in phase 1 calls
 * returnToMenu at that same point. After six seconds a safeguard starts wipes until finished is
 * set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import net.ixtalio.horrorquiz.Quiz;

public class SplashScreen extends FullScreenCanvas { // {{{

	private Quiz game;
	
	// images
	private Image splashImage;
	private Image logoImage;
	private Image fadeImage;
	
	private long startTime = -1;
	private long duration = 3000;
	private boolean finished = false;
	
	// fading and phases
	private int phase = 0;
	private int fadeFrames = 0;
	
	// construction
	public SplashScreen(Quiz game) { // {{{
		this.game = game;
		this.phase = 0;
	} // }}}
	
	// images
	public void loadImages() { // {{{
		splashImage = FullScreenCanvas.loadImage("/splash.jpg");
		logoImage = FullScreenCanvas.loadImage("/ixtalio.png");
		fadeImage = FullScreenCanvas.loadImage("/fade.png");
	} // }}}
	
	public void releaseImages() { // {{{
		logoImage = null;
		fadeImage = null;
		splashImage = null;
		System.gc();
	} // }}}
	
	// update and render
	public void update(int delta) { // {{{
		// fading
		if(fadeFrames > 0) {
			fadeFrames--;
			if(fadeFrames == 7) {
				advancePhase();
			}
			else if(fadeFrames == 0) {
				onFadeEnd();
			}
		}
		// initialise
		if(startTime < 0) {
			startTime = System.currentTimeMillis();
			finished = false;
		}
		// check if finished
		if(phase == 0 && (System.currentTimeMillis()-startTime) > duration) {
			beginFade();
		}
		// safeguards
		if(!finished && (System.currentTimeMillis()-startTime) > (duration*2)) {
			beginFade();
		}
	} // }}}
	
	public void reset() { // {{{
		// initialise
		startTime = System.currentTimeMillis();
		finished = false;
		phase = 0;
	} // }}}
	
	public void render(Graphics g, int screenWidth, int screenHeight) { // {{{
		// initialise
		g.setColor(0x000000);
		g.fillRect(0,0,screenWidth,screenHeight);
		// paint logo
		if(phase == 0) {
			if(splashImage != null) {
				g.drawImage(splashImage,0,(screenHeight-splashImage.getHeight())/2,Graphics.TOP|Graphics.LEFT);
			}
		}
		else if(phase == 1) {
			if(logoImage != null) {
				g.drawImage(logoImage,(screenWidth-logoImage.getWidth())/2,(screenHeight-logoImage.getHeight())/2,Graphics.TOP|Graphics.LEFT);
			}
		}
		// paint wipe
		paintFade(g);
	} // }}}
	
	// transitions
	private void beginFade() { // {{{
		// Requests made while a wipe is running are ignored, so repeated keys cannot restart it
		// halfway.
		if(fadeFrames == 0) {
			fadeFrames = 14;
		}
	} // }}}
	
	private void onFadeEnd() { // {{{
	} // }}}
	
	private void advancePhase() { // {{{
		if(phase == 0) {
			phase = 1;
		}
		else {
			finished = true;
			game.returnToMenu();
		}
	} // }}}
	
	// rendering
	private void paintFade(Graphics g) { // {{{
		if(fadeFrames > 0) {
			// The screen is cut into 4-pixel bands. In each band the fade image is shifted up by
			// (fadeFrames-1)*4, which is 52 pixels at frame 14, so the visible strip moves as the
			// count falls.
			for(int r=0;r<screenHeight;r+=4) {
				g.setClip(0,r,screenWidth,4);
				if(fadeImage != null) {
					g.drawImage(fadeImage,0,r-(fadeFrames-1)*4,Graphics.TOP|Graphics.LEFT);
				}
			}
		}
	} // }}}
	
	// input handling
	public void onSoftkeyPressed(int key, int action, int softkey) { // {{{
		beginFade();
	} // }}}

	public void onPointerPressed(int x, int y) { // {{{
		beginFade();
	} // }}}

} // }}}

// vim: foldmethod=marker foldlevel=0
