/*
 * Provides a full-screen MIDP canvas base that turns the platform's paint, key and pointer
 * callbacks into a smaller set of hooks for subclasses: render, update, onShow/onHide,
 * onSoftkeyPressed/Released and onPointer*. paint keeps the screen size in shared static fields,
 * then either draws a portrait-only notice or calls render, directly or through one shared
 * off-screen image. While that notice is up, presses, releases and key events are dropped. Static
 * flags, which readAppProperties can switch on from descriptor properties, control softkey
 * swapping, landscape use and double buffering.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Base class for full-screen canvases.
 *
 * Provides optional double-buffered rendering, a portrait-mode warning,
 * and pointer and key handling.
 */
public abstract class FullScreenCanvas extends Canvas {

    /**
     * When true, left softkey codes report softkey 2 and right softkey codes report 1. It does not
     * affect taps in the bottom pointer strip.
     */
    public static boolean flipSoftkeys = false;
    /**
     * When false, handleKey reports softkey 0 on every key release. Pointer releases in the bottom
     * strip still report 1 or 2.
     */
    public static boolean releaseKeysEnabled = true;
    /**
     * ScreenTransition.run calls serviceRepaints after each repaint only when this is false.
     */
    public static boolean useServiceRepaints = true;
    public static boolean allowLandscape = false;
    /**
     * The constructor allocates the buffer only if this is already true. Setting it later leaves
     * bufferImage null, and paint then renders directly until the height grows.
     */
    public static boolean doubleBuffered = false;

    /**
     * Set at the end of each paint. ScreenTransition's frame loop clears it and polls it to wait
     * for the paint to finish.
     */
    public boolean painted = false;
    /**
     * Makes onShow fire once for repeated showNotify calls until hideNotify clears this.
     */
    public boolean shown = false;

    /**
     * Set by paint. The press, release and key handlers return early while it is true, but
     * pointerDragged does not check it.
     */
    private boolean showingLandscapeWarning = false;

    /**
     * Last press position, stored before the softkey-strip check. pointerDragged measures dx and
     * dy from this press point, not from the previous drag event.
     */
    public int pointerX;
    public int pointerY;

    /**
     * Shared by every canvas and read by the static softkey and toast drawing helpers.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    /**
     * One image shared by all instances, sized to screenWidth by screenHeight.
     */
    private static Image bufferImage = null;

    /**
     * Raw codes that handleKey maps to softkey 1, or to 2 when flipSoftkeys is set.
     */
    public static final int[] leftSoftkeyCodes = {
            -6, -21, -202, 21
    };

    public static final int[] rightSoftkeyCodes = {
            -7, -22, -203, 22
    };

    /**
     * Codes mapped to softkey 3.
     */
    public static final int[] backKeyCodes = {
            -11
    };

    /**
     * Codes mapped to softkey 4.
     */
    public static final int[] otherKeyCodes = {
            -8, -204
    };

    public FullScreenCanvas() {
        // Full-screen mode is requested before the size is read, so the stored dimensions come
        // from after the switch. paint raises them later if the height grows.
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        if (doubleBuffered) {
            ensureBuffer();
        }
    }

    public final void showNotify() {
        if (!shown) {
            onShow();
        }
        shown = true;
    }

    public final void hideNotify() {
        shown = false;
        onHide();
    }

    /**
     * Reallocates only when the size differs, so any previous buffer contents are lost.
     */
    private final void ensureBuffer() {
        if (bufferImage == null) {
            bufferImage = Image.createImage(screenWidth, screenHeight);
        } else if ((bufferImage.getWidth() != screenWidth) || (bufferImage.getHeight() != screenHeight)) {
            bufferImage = Image.createImage(screenWidth, screenHeight);
        }
    }

    public final void paint(Graphics g) {

        // Only a taller canvas refreshes the stored size, so rotating to a shorter landscape shape
        // keeps the portrait numbers. For example, a first size of 240x300 becomes 240x320 if a
        // later paint sees height 320.
        if (getHeight() > screenHeight) {
            screenWidth = getWidth();
            screenHeight = getHeight();
            if (doubleBuffered) {
                ensureBuffer();
            }
        }

        // This check uses the live canvas size, not the stored fields.
        if ((!allowLandscape) && (getWidth() > getHeight())) {
            showingLandscapeWarning = true;

            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0xffffff);
            Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            g.setFont(font);
            g.drawString("Return handset to portrait mode to continue.",
                    (getWidth() - font.stringWidth("Return handset to portrait mode to continue.")) / 2,
                    (getHeight() - font.getHeight()) / 2,
                    Graphics.TOP | Graphics.LEFT);
        } else {
            if ((doubleBuffered) && (bufferImage != null)) {
                showingLandscapeWarning = false;
                // render always receives the stored dimensions rather than the live ones.
                render(bufferImage.getGraphics(), screenWidth, screenHeight);
                g.drawImage(bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            } else {
                showingLandscapeWarning = false;
                render(g, screenWidth, screenHeight);
            }
        }
        painted = true;
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public abstract void render(Graphics g, int w, int h);

    /**
     * Receives the frame counter from ScreenTransition's loop, and only while this canvas is that
     * host's current screen.
     */
    public void update(int f) {
    }

    /**
     * key is the raw code (0 for pointer taps), action is a game action, and softkey is 0 none, 1
     * left, 2 right, 3 back or 4 other.
     */
    public void onSoftkeyPressed(int key, int action, int softkey) {
    }

    public void onSoftkeyReleased(int key, int action, int softkey) {
    }

    public void onPointerPressed(int x, int y) {
    }

    public void onPointerReleased(int x, int y) {
    }

    public void onPointerDragged(int x, int y, int dx, int dy) {
    }

    public final void pointerPressed(int x, int y) {
        if (showingLandscapeWarning) { return; }
        pointerX = x;
        pointerY = y;
        // Taps in the bottom 20 pixels act as softkeys, split at half width. On a 240x320 screen,
        // a tap at (50, 310) gives softkey 1, and a tap at (200, 310) or any negative x gives
        // softkey 2.
        if (y > screenHeight - 20) {
            if ((x >= 0) && (x < screenWidth >> 1)) {
                onSoftkeyPressed(0, 0, 1);
            } else {
                onSoftkeyPressed(0, 0, 2);
            }
            return;
        }
        onPointerPressed(x, y);
    }

    public final void pointerReleased(int x, int y) {
        if (showingLandscapeWarning) { return; }
        if (y > screenHeight - 20) {
            if ((x >= 0) && (x < screenWidth >> 1)) {
                onSoftkeyReleased(0, 0, 1);
            } else {
                onSoftkeyReleased(0, 0, 2);
            }
            return;
        }
        onPointerReleased(x, y);
    }

    public final void pointerDragged(int x, int y) {
        onPointerDragged(x, y, x - pointerX, y - pointerY);
    }

    public final void keyPressed(int key) {
        if (showingLandscapeWarning) { return; }
        handleKey(key, true);
    }

    public final void keyReleased(int key) {
        if (showingLandscapeWarning) { return; }
        handleKey(key, false);
    }

    /**
     * getGameAction can throw for some codes, and the exception is swallowed so action stays 0.
     * Number keys 2, 4, 5, 6 and 8 then override the action. Keys that resolve to a direction
     * never carry a softkey, while FIRE and other keys can. If a code sat in several lists, the
     * later loop would win.
     */
    private final void handleKey(int key, boolean onPress) {
        int softkey = 0;

        int action = 0;
        try {
            action = getGameAction(key);
        } catch (Exception e) {
        }

        switch (key) {
            case Canvas.KEY_NUM2: {
                action = Canvas.UP;
                break;
            }
            case Canvas.KEY_NUM8: {
                action = Canvas.DOWN;
                break;
            }
            case Canvas.KEY_NUM4: {
                action = Canvas.LEFT;
                break;
            }
            case Canvas.KEY_NUM6: {
                action = Canvas.RIGHT;
                break;
            }
            case Canvas.KEY_NUM5: {
                action = Canvas.FIRE;
                break;
            }
        }

        if ((action != Canvas.UP) && (action != Canvas.DOWN)
        && (action != Canvas.LEFT) && (action != Canvas.RIGHT)) {

            for (int i = 0; i < backKeyCodes.length; i++) {
                if (key == backKeyCodes[i]) { softkey = 3; }
            }

            for (int i = 0; i < otherKeyCodes.length; i++) {
                if (key == otherKeyCodes[i]) { softkey = 4; }
            }

            for (int i = 0; i < leftSoftkeyCodes.length; i++) {
                if (key == leftSoftkeyCodes[i]) {
                    softkey = (flipSoftkeys) ? 2 : 1;
                }
            }

            for (int i = 0; i < rightSoftkeyCodes.length; i++) {
                if (key == rightSoftkeyCodes[i]) {
                    softkey = (flipSoftkeys) ? 1 : 2;
                }
            }
        }

        if (onPress) {
            onSoftkeyPressed(key, action, softkey);
        } else {
            if (!releaseKeysEnabled) {
                softkey = 0;
            }
            onSoftkeyReleased(key, action, softkey);
        }
    }

    /**
     * Returns null on failure, so callers must check the result.
     */
    public static final Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            System.out.println("WARNING: Unable to load image: " + path);
            return null;
        }
    }

    public static final void drawLeftSoftkey(Graphics g, String label, BitmapFont font) {
        // Label sits 5 pixels from the left edge and 3 pixels above the bottom.
        font.drawString(g, label, 5, screenHeight - font.getLineHeight() - 3);
    }

    public static final void drawRightSoftkey(Graphics g, String label, BitmapFont font) {
        font.drawString(g, label, screenWidth - 5 - font.stringWidth(label), screenHeight - font.getLineHeight() - 3);
    }

    /**
     * Matching ignores case and surrounding spaces and only ever sets flags to true. It must run
     * before any canvas is constructed for doubleBuffered to take effect at construction.
     */
    public static void readAppProperties(MIDlet mid) {
        try {
            String value = mid.getAppProperty("Sprite-Flip-Softkeys");
            if ((value != null) && (value.toLowerCase().trim().equals("true"))) {
                flipSoftkeys = true;
            }

            value = mid.getAppProperty("Sprite-Allow-Landscape");
            if ((value != null) && (value.toLowerCase().trim().equals("true"))) {
                allowLandscape = true;
            }

            value = mid.getAppProperty("Sprite-Use-Double-Buffer");
            if ((value != null) && (value.toLowerCase().trim().equals("true"))) {
                doubleBuffered = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
