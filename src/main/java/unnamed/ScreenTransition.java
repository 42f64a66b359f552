/*
 * Acts as the one displayed canvas, hosting other FullScreenCanvas objects as screens. It owns the
 * frame thread, forwards update and input to the current screen, and animates the switch between
 * screens. queueScreen appends a screen and a transition type. When no transition is running,
 * update takes the oldest entry and calls onHide on the current screen. It then either swaps at
 * once (type 0), starts a 14-tick fade (type 1), or snapshots screens into off-screen images and
 * starts a 15-tick slide (any other type). When the timer reaches zero, activateNext installs the
 * new screen and calls its onShow.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen transition utility used to animate between two full-screen canvases.
 */
public class ScreenTransition extends FullScreenCanvas implements Runnable {

    /**
     * Created on the first transition that needs them, at the stored screen size, then reused
     * without resizing.
     */
    private Image fromImage = null;
    private Image toImage = null;

    /**
     * drawTransition draws nothing over the black background if this is null, for slides as well
     * as fades.
     */
    private static Image fadeImage;
    /**
     * Tiled every 48 by 64 pixels while showMesh is set.
     */
    public static Image meshImage;

    /**
     * A horizontal strip of 35-pixel frames. spinnerFrame cycles from 0 to 9.
     */
    private static Image spinnerImage;

    private boolean showMesh = false;
    private boolean showSpinner = false;
    private int spinnerFrame = 0;

    /**
     * Counts down once per update, and any nonzero value means a transition is in progress.
     */
    private int transitionTimer = 0;
    private int transitionType = 0;

    /**
     * Parallel vectors: the same index pairs a screen with an Integer type, and they are always
     * added and removed together.
     */
    private Vector pendingScreens;
    private Vector pendingTransitions;
    private FullScreenCanvas currentScreen;
    private FullScreenCanvas nextScreen;

    private Thread thread = null;
    private boolean stopped = true;

    public ScreenTransition() {
        pendingScreens = new Vector();
        pendingTransitions = new Vector();
    }

    public void loadImages() {
        fadeImage = loadImage("/fade.png");
        meshImage = loadImage("/mesh_alpha.png");
        spinnerImage = loadImage("/spinner.png");
    }

    public synchronized void queueScreen(FullScreenCanvas screen, int transition) {
        // A null screen is dropped before its transition is queued, so both vectors keep the same
        // length.
        if (screen == null) { return; }
        pendingScreens.addElement(screen);
        pendingTransitions.addElement(new Integer(transition));
    }

    /**
     * Cleared automatically when the next queued screen starts.
     */
    public synchronized void setLoading(boolean loading) {
        showMesh = loading;
        showSpinner = loading;
    }

    public synchronized void update(int f) {
        // Only one transition runs at a time, and later queued screens wait until the timer is
        // back at 0.
        if ((!pendingScreens.isEmpty()) && (transitionTimer == 0)) {
            showMesh = false;
            showSpinner = false;

            if (currentScreen != null) {
                currentScreen.onHide();
            }

            nextScreen = (FullScreenCanvas) pendingScreens.firstElement();
            transitionType = ((Integer) pendingTransitions.firstElement()).intValue();

            System.out.println("Displaying " + nextScreen + " Transition:" + transitionType);

            pendingScreens.removeElementAt(0);
            pendingTransitions.removeElementAt(0);

            if (transitionType == 0) {
                // Immediate.
                transitionTimer = 0;
                currentScreen = nextScreen;
                if (currentScreen != null) {
                    currentScreen.onShow();
                }

            } else if (transitionType == 1) {
                // Fade.
                transitionTimer = 14;

            } else {
                // Types 2, 3, 6 and 7 snapshot the outgoing screen, and types 2, 3, 4 and 5
                // snapshot the incoming one. Each snapshot is rendered once here, so it stays
                // frozen during the slide. Types 4 and 5 draw the live current screen underneath,
                // and types 6 and 7 draw the live next screen.
                if ((transitionType == 2) || (transitionType == 3)
                || (transitionType == 6) || (transitionType == 7)) {

                    if (fromImage == null) {
                        fromImage = Image.createImage(screenWidth, screenHeight);
                    }

                    Graphics g = fromImage.getGraphics();
                    if (currentScreen != null) {
                        currentScreen.render(g, screenWidth, screenHeight);
                    }
                }

                if ((transitionType == 2) || (transitionType == 3)
                || (transitionType == 4) || (transitionType == 5)) {

                    if (toImage == null) {
                        toImage = Image.createImage(screenWidth, screenHeight);
                    }

                    Graphics g = toImage.getGraphics();
                    if (nextScreen != null) {
                        nextScreen.render(g, screenWidth, screenHeight);
                    }
                }

                transitionTimer = 15;
            }
        }

        if (showSpinner) {
            if (spinnerFrame == 9) {
                spinnerFrame = 0;
            } else {
                spinnerFrame++;
            }
        }

        // The hosted screen's update is skipped during a transition. A fade makes the new screen
        // current at tick 7 so the second half draws it, and activateNext at 0 then calls onShow.
        if (transitionTimer > 0) {
            transitionTimer--;

            if ((transitionType == 1) && (transitionTimer == 7)) {
                // Fade.
                currentScreen = nextScreen;
            }

            if (transitionTimer == 0) {
                activateNext();
            }

        } else {
            if (currentScreen != null) {
                currentScreen.update(f);
            }
        }
    }

    public void render(Graphics g, int w, int h) {
        g.setColor(0x000000);
        g.fillRect(0, 0, w, h);

        if (transitionTimer > 0) {
            drawTransition(g, w, h);

        } else if (currentScreen != null) {
            currentScreen.render(g, w, h);
        }

        if ((showMesh) && (meshImage != null)) {
            // The mesh and spinner are drawn after the screen, so they overlay it.
            for (int x = 0; x < w; x += 48) {
                for (int y = 0; y < h; y += 64) {
                    g.drawImage(meshImage, x, y, Graphics.TOP | Graphics.LEFT);
                }
            }
        }

        if (showSpinner) {
            int x = (w - 35) / 2;
            int y = (h - 35) / 2;
            g.setClip(x, y, 35, 35);
            // The frame index shifts the strip left. Frame 3 offsets it by 105, so the 35-pixel
            // window shows columns 105 to 139.
            g.drawImage(spinnerImage, x - (spinnerFrame * 35), y, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, w, h);
        }
    }

    private void activateNext() {
        currentScreen = nextScreen;
        if (currentScreen != null) {
            currentScreen.onShow();
        }
    }

    private void drawTransition(Graphics g, int w, int h) {
        if (fadeImage == null) { return; }

        if (transitionTimer > 0) {
            // The timer is already decremented once before the first draw, so p runs from 1 to 14
            // and the slide never draws its final offset.
            int x = computeOffset(15 - transitionTimer, 0, w, 15);
            if (transitionType == 1) {
                // Fade.
                if (currentScreen != null) {
                    currentScreen.render(g, w, h);
                }
                for (int y = 0; y < h; y += 4) {
                    g.setClip(0, y, w, 4);
                    // Every 4-pixel band shows the same four rows of fadeImage, chosen by the
                    // timer. At timer 13 those are rows 48 to 51, and at timer 1 rows 0 to 3.
                    g.drawImage(fadeImage, 0, y - ((transitionTimer - 1) * 4), Graphics.TOP | Graphics.LEFT);
                }
                g.setClip(0, 0, w, h);

            } else if (transitionType == 5) {
                // Next screen slides in from the right.
                if (currentScreen != null) {
                    currentScreen.render(g, w, h);
                }
                g.drawImage(toImage, w - x, 0, Graphics.TOP | Graphics.LEFT);

            } else if (transitionType == 4) {
                // Next screen slides in from the left.
                if (currentScreen != null) {
                    currentScreen.render(g, w, h);
                }
                g.drawImage(toImage, -w + x, 0, Graphics.TOP | Graphics.LEFT);

            } else if (transitionType == 3) {
                // Slide left.
                g.drawImage(fromImage, -x, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(toImage, w - x, 0, Graphics.TOP | Graphics.LEFT);

            } else if (transitionType == 2) {
                // Slide right.
                g.drawImage(fromImage, x, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(toImage, -w + x, 0, Graphics.TOP | Graphics.LEFT);

            } else if (transitionType == 7) {
                // Previous screen slides out to the left.
                if (nextScreen != null) {
                    nextScreen.render(g, w, h);
                }
                g.drawImage(fromImage, -x, 0, Graphics.TOP | Graphics.LEFT);

            } else if (transitionType == 6) {
                // Previous screen slides out to the right.
                if (nextScreen != null) {
                    nextScreen.render(g, w ,h);
                }
                g.drawImage(fromImage, x, 0, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Returns an ease-out offset in 1/128 fixed point. With from 0, to 240, steps 15: p 0 gives 0,
     * p 7 gives q = 896/15 = 59 and 240*59*197 >> 14 = 170, and p 15 gives q 128 and exactly 240.
     * The addition of from happens before the 14-bit shift, and every call here passes from as 0.
     */
    public int computeOffset(int p, int from, int to, int steps) {
        int absDiff = Math.abs(from - to);

        p <<= 7;
        return -absDiff * (p / steps) * ((p / steps) - 256) + from >> 7 >> 7;
    }

    public void onSoftkeyPressed(int key, int action, int softkey) {
        // Input is held back during transitions and while the loading spinner shows.
        if ((currentScreen != null) && (transitionTimer == 0) && (!showSpinner)) {
            currentScreen.onSoftkeyPressed(key, action, softkey);
        }
    }

    public void onSoftkeyReleased(int key, int action, int softkey) {
        if ((currentScreen != null) && (transitionTimer == 0) && (!showSpinner)) {
            currentScreen.onSoftkeyReleased(key, action, softkey);
        }
    }

    public void onPointerPressed(int x, int y) {
        if ((currentScreen != null) && (transitionTimer == 0) && (!showSpinner)) {
            // Hosted screens never receive platform pointer events themselves, so the host's press
            // point is copied in for any code that reads it.
            currentScreen.pointerX = pointerX;
            currentScreen.pointerY = pointerY;
            currentScreen.onPointerPressed(x, y);
        }
    }

    public void onPointerReleased(int x, int y) {
        if ((currentScreen != null) && (transitionTimer == 0) && (!showSpinner)) {
            currentScreen.onPointerReleased(x, y);
        }
    }

    public void onPointerDragged(int x, int y, int dx, int dy) {
        if ((currentScreen != null) && (transitionTimer == 0) && (!showSpinner)) {
            currentScreen.onPointerDragged(x, y, dx, dy);
        }
    }

    public void onShow() {
        // During a transition, activateNext calls onShow instead.
        if ((currentScreen != null) && (transitionTimer == 0)) {
            currentScreen.onShow();
        }
    }

    public void onHide() {
        if ((currentScreen != null) && (transitionTimer == 0)) {
            currentScreen.onHide();
        }
    }

    public void startThread() {
        stopped = false;
        // If the previous loop has not exited yet, thread is still set and that running thread is
        // reused.
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * Targets 25 ms per frame. After repaint, it polls painted up to 7 times at 5 ms, then sleeps
     * for the remainder. For example, 10 ms spent leaves a 15 ms sleep. An exception is printed
     * and the loop continues.
     */
    public void run() {
        int f = 0;
        int frameMillis = 25;

        while (!stopped) {
            try {
                long t = System.currentTimeMillis();

                update(f++);

                painted = false;
                repaint();
                if (!useServiceRepaints) {
                    // Forces the pending paint to run before the wait below.
                    serviceRepaints();
                }

                // Wait briefly for the paint to complete.
                for (int i = 0; i < 7; i++) {
                    if (!painted) {
                        Thread.sleep(5);
                    }
                }
                painted = true;

                t = System.currentTimeMillis() - t;
                if (t < frameMillis) {
                    try {
                        Thread.sleep(frameMillis - t);
                    } catch (Exception e) {
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Cleared on exit so a later startThread creates a fresh thread.
        thread = null;
    }

    public void stopThread() {
        // The loop ends after finishing its current frame.
        stopped = true;
    }

}
