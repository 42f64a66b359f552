package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import net.ixtalio.horrorquiz.Quiz;

public class HelpScreen extends FullScreenCanvas {

    /**
     * The quiz
     */
    private Quiz quiz;

    /**
     * The instructions title image (help_title.png)
     */
    private Image titleImage;

    /**
     * An array of text loaded from files.
     */
    private String[] lines;

    /**
     * True if the device supports touches
     */
    private boolean pointerEnabled=false;

    /**
     * The invisible zone which detects touches on scrollbar (top or bottom)
     */
    private int scrollZone=0;

    /**
     * The location of the scroll top relative to its totalHeight
     */
    private int scrollOffset=0;

    /**
     * The speed of scrolling
     */
    private int scrollSpeed=0;

    /**
     * The direction of scrolling (-1 up, 0 stopped, 1 down)
     */
    private int scrollDirection=0;

    /**
     * Max number of pixels offset used to limit scrollOffset
     */
    private int maxScroll=0;

    /**
     * True when help page has been loaded from file
     */
    public boolean loaded =false;

    /**
     * Help instructions
     *
     * @param quiz the main quiz app
     */
    public HelpScreen(Quiz quiz) {
        this.quiz = quiz;
        if (hasPointerEvents()) {
            pointerEnabled=true;
        }
    }

    /**
     * Load title image and help.txt lines based on current
     * screen size and length of text
     */
    public void ensureBuffer() {
        // Loading happens once; unloadHelp() must be called before a new screen size or text can
        // take effect.
        if(loaded) return;
        titleImage=loadImage("/help_title.png");

        String text=readResource("/help/help.txt");
        // With touch, a 20-pixel scrollbar column is kept clear on the right as well as the
        // 12-pixel margins on each side.
        if(pointerEnabled)
            lines= GameAssets.fontSmallWhite.wrapLines(text, screenWidth -24-20);
        else
            lines= GameAssets.fontSmallWhite.wrapLines(text, screenWidth -24);

        // maxScroll is the text height minus the visible text area (screen height less 120
        // pixels). Each line counts as small-font height plus 2, e.g. 40 lines of 12+2 on a
        // 320-high screen give 560-200 = 360. Short text makes it negative.
        maxScroll=(lines.length*(GameAssets.fontSmallWhite.getLineHeight()+2))-(screenHeight-120);
        loaded =true;
    }

    public void unloadHelp() {
        loaded=false;
        titleImage=null;
        lines=null;
    }

    public void resetScroll() {
        scrollOffset=0;
        scrollSpeed=0;
        scrollDirection=0;
    }

    /**
     * Render help paragraphs based on current scroll position with an image
     * overlay (scrolling does not effect position of this overlay image)
     *
     * @param g Graphics
     * @param w screen width
     * @param h screen height
     */
    public void render(Graphics g,int w,int h) {
        g.setColor(0x181738);
        g.fillRect(0,0,w,h);

        // background sits at the top on short screens, otherwise at the bottom
        if(h<GameAssets.backgroundImage.getHeight()) {
            g.drawImage(GameAssets.backgroundImage, 0, 0, Graphics.TOP|Graphics.LEFT);
        } else {
            g.drawImage(GameAssets.backgroundImage, 0, h-GameAssets.backgroundImage.getHeight(), Graphics.TOP|Graphics.LEFT);
        }

        // Text starts 6 pixels below the title image and moves up as scrollOffset grows.
        int offsetY=titleImage.getHeight()+6-scrollOffset;

        // draw text one line at a time at a specific y-index
        for(int i=0;i<lines.length;i++) {
            boolean heading=false;

            // lines starting with '+' are drawn in the large font
            if(lines[i].startsWith("+")) {
                heading=true;
            }

            // Only lines whose top is inside the screen are drawn, but every line still advances
            // offsetY so later lines keep their position.
            if(offsetY<h && offsetY>0) {
                if(heading)
                    GameAssets.fontLargeWhite.drawString(g,lines[i].substring(1),12,offsetY);
                else
                    GameAssets.fontSmallWhite.drawString(g,lines[i],12,offsetY);
            }

            if(heading) {
                offsetY+=GameAssets.fontLargeWhite.getLineHeight()+2;
            } else {
                offsetY+=GameAssets.fontSmallWhite.getLineHeight()+2;
            }
        }

        if(pointerEnabled) {
            g.drawImage(GameAssets.scrollOffImage, w-20,0,Graphics.TOP|Graphics.LEFT);

            if(scrollZone==1) {
                // The same scroll-on image is clipped to its upper part (y up to 174) or lower
                // part so only the touched half lights up.
                g.setClip(w-20,0,20,174);
                g.drawImage(GameAssets.scrollOnImage, w-20,0,Graphics.TOP|Graphics.LEFT);
                g.setClip(0,0,w,h);
            } else if(scrollZone==2) {
                g.setClip(w-20,174,20,h);
                g.drawImage(GameAssets.scrollOnImage, w-20,0,Graphics.TOP|Graphics.LEFT);
                g.setClip(0,0,w,h);
            }
        }

        // Title is drawn after the text so scrolled lines pass underneath it.
        g.drawImage(titleImage,0,0,Graphics.TOP|Graphics.LEFT);

        if(GameAssets.menuBarImage!=null)
            g.drawImage(GameAssets.menuBarImage,0,h-GameAssets.menuBarImage.getHeight(),Graphics.TOP | Graphics.LEFT);

        // these overlays always visible
        drawRightSoftkey(g, Labels.back, GameAssets.fontLargeWhite);
    }

    /**
     * Scroll help by updating scroll offset
     *
     * @param dt elapsed time
     */
    public void update(int dt) {
        GameAssets.updateToasts();
        // Speed ramps by 1 per update up to ±12 pixels while a direction is held, and decays by 1
        // toward 0 once released.
        if(scrollDirection>0 && scrollSpeed<12) {
            scrollSpeed++;
        } else if(scrollDirection<0 && scrollSpeed>-12) {
            scrollSpeed--;
        } else if(scrollDirection==0 && scrollSpeed!=0) {
            if(scrollSpeed<0) {
                scrollSpeed++;
            } else {
                scrollSpeed--;
            }
        }
        scrollOffset+=scrollSpeed;
        // The lower bound is checked first, so when maxScroll is negative the offset ends at
        // maxScroll and the text shifts down.
        if(scrollOffset<0) scrollOffset=0;
        if(scrollOffset>maxScroll) scrollOffset=maxScroll;
    }

    public void onSoftkeyPressed(int key,int action,int softkey) {
        // UP scrolls up and DOWN scrolls down; softkeys 2 and 3 return to the menu.
        if(action==UP) {
            scrollDirection=-1;
        } else if(action==DOWN) {
            scrollDirection=1;
        } else if(softkey==3 || softkey==2) {
            quiz.showMenu();
        }
    }

    public void onSoftkeyReleased(int key,int action,int softkey) {
        scrollDirection=0;
    }

    public void onPointerPressed(int x,int y) {
        if(!pointerEnabled) return;

        // scroll up or down
        if(x>=screenWidth-20) {
            // The split at y 174 matches the clip boundary used when drawing the scrollbar
            // highlight.
            if(y<=174) {
                scrollZone=1;
                scrollDirection=-1;
            } else {
                scrollZone=2;
                scrollDirection=1;
            }
        }
    }

    public void onPointerReleased(int x,int y) {
        scrollZone=0;
        scrollDirection=0;
    }

    /**
     * Read a file from JAR at the specified path, one byte per character.
     *
     * @param name the JAR file to load
     * @return the file contents, or an empty string if it cannot be read
     */
    public static String readResource(String name) {
        // Never returns null; a missing resource or read error yields whatever was read so far.
        if (name == null) return "";

        int c;
        StringBuffer sb = new StringBuffer();

        InputStream stream = null;
        try {
            if ((stream = HelpScreen.class.getResourceAsStream(name)) != null) {
                while ((c = stream.read()) != -1) {
                    // Each byte becomes one char, so only single-byte text reads correctly.
                    sb.append((char) c);
                }
                stream.close();
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return sb.toString();
    }
}
