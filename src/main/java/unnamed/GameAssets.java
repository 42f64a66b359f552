/*
 * Holds process-wide static state: bitmap fonts, images, a sound manager, sound settings and a
 * queue of toast messages. loadAssets fills the asset fields once and uses initialised as its
 * guard. Sound setup failures are caught and logged, so the images still load afterwards. Toasts
 * are added by showToast, pruned by updateToasts once per frame and painted by drawToasts.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Shared assets and configuration.
 */
public class GameAssets {

    /**
     * Default value that readVersion replaces when the descriptor gives a version.
     */
    public static String version = "1.0.0";

    public static boolean musicEnabled = true;
    public static boolean sfxEnabled = true;
    /**
     * Passed to SoundManager.setVolume before every play.
     */
    public static int sfxVolume = 50;

    public static boolean debugEnabled = false;
    public static boolean gameOption = true;

    public static boolean vibrationEnabled = true;

    public static final String[] soundNames = {
        "applause", "incorrect", "joker", "whistle_end_lose", "whistle_end_win", "whistle_start"
    };

    /**
     * playSound does nothing until this is true, and loadAssets does not set it.
     */
    public static boolean soundReady = false;
    public static SoundManager soundManager = null;
    /**
     * Read only when the sound manager is first created.
     */
    public static boolean soundCacheEnabled = true;

    public static boolean verboseLogging = false;

    public static BitmapFont fontLargeWhite;
    public static BitmapFont fontLargeBlack;
    public static BitmapFont fontSmallWhite;
    public static BitmapFont fontSmallBlack;

    public static Image backgroundImage;
    public static Image menuBarImage;
    public static Image scrollOnImage;
    public static Image scrollOffImage;
    public static Image titleImage;

    public static boolean initialised = false;

    private static Random random = new Random();

    /**
     * Created on the first showToast call. Until then, the update and draw methods skip it.
     */
    public static Vector toasts = null;

    public static void loadAssets() {
        if (initialised) { return; }

        fontLargeWhite = new BitmapFont("/fonts/komik_thin_white_16pt");
        fontLargeBlack = new BitmapFont("/fonts/komik_thin_black_16pt");
        fontSmallWhite = new BitmapFont("/fonts/komik_thin_white");
        fontSmallBlack = new BitmapFont("/fonts/komik_thin_black");

        try {
            if (soundManager == null) {
                soundManager = new SoundManager();
                if (soundCacheEnabled) {
                    // The cache is enabled before loadSounds, then prepare and init run in that
                    // order.
                    soundManager.enableCache();
                }
                soundManager.loadSounds(soundNames);
                soundManager.prepare();
                soundManager.init();
            }
        } catch (Exception e) {
            System.out.println("WARNING: Unable to load sounds: " + e);
        }

        // Each image may be null if loading fails.
        backgroundImage = FullScreenCanvas.loadImage("/bg.jpg");
        titleImage = FullScreenCanvas.loadImage("/quiz_title.png");
        menuBarImage = FullScreenCanvas.loadImage("/menu_bar.png");
        scrollOnImage = FullScreenCanvas.loadImage("/scrollbar_on.png");
        scrollOffImage = FullScreenCanvas.loadImage("/scrollbar_off.png");

        initialised = true;
    }

    public static void showToast(String msg) {
        if (toasts == null) {
            toasts = new Vector();
        }
        // The 3000 is handed to Toast, and Toast.isExpired decides when updateToasts removes it.
        toasts.addElement(new Toast(msg, 3000L));
    }

    public static void updateToasts() {
        if (toasts != null) {
            for (int index = 0; index < toasts.size(); index++) {
                Toast toast = (Toast) toasts.elementAt(index);
                if (toast.isExpired()) {
                    toasts.removeElementAt(index);
                    // Steps back after a removal so the element that shifted into this slot is
                    // still checked. For example, with [A, B] where A has expired, B moves to
                    // index 0 and is tested next.
                    index--;
                }
            }
        }
    }

    public static void drawToasts(Graphics graphics) {
        if (toasts != null) {
            for (int index = 0; index < toasts.size(); index++) {
                Toast toast = (Toast) toasts.elementAt(index);
                drawToast(graphics, toast);
            }
        }
    }

    public static void drawToast(Graphics graphics, Toast toast) {
        // fontLargeWhite serves as the loaded-assets check, although drawing uses fontSmallWhite.
        if (fontLargeWhite == null) { return; }
        // On a 240x320 screen, the box is 190 wide and text wraps at 178. Two lines of 12 pixels
        // give a height of 39 and y = 251. Each line is centred on the full screen width. Each
        // box's position depends only on its own line count.
        int width = FullScreenCanvas.screenWidth - 50;
        String[] lines = fontSmallWhite.wrapLines(toast.getText(), width - 12);
        int height = (fontSmallWhite.getLineHeight() * lines.length) + 15;
        int x = 25;
        int y = FullScreenCanvas.screenHeight - height - 30;
        graphics.setColor(0x000000);
        graphics.fillRoundRect(x, y, width, height, 14, 14);

        for (int index = 0; index < lines.length; index++) {
            fontSmallWhite.drawString(graphics, lines[index], (FullScreenCanvas.screenWidth - fontSmallWhite.stringWidth(lines[index])) / 2, y + 7 + (index * fontSmallWhite.getLineHeight()));
        }
    }

    public static void readVersion(MIDlet mid) {
        try {
            // A missing property or any exception keeps the current version.
            String ver = mid.getAppProperty("MIDlet-Version");
            if (ver != null) {
                version = ver.trim();
            }
        } catch (Exception e) {
        }
    }

    public static void playSound(String name) {
        if (soundReady && sfxEnabled) {
            if (soundManager != null) {
                soundManager.setVolume(sfxVolume);
                soundManager.play(name);
            }
            return;
        }
    }

    public static void stopSounds() {
        if (soundManager != null) {
            soundManager.stopAll();
        }
    }

    public static boolean isSoundSupported() {
        // Always reports support, whatever state the sound manager is in.
        return true;
    }

}
