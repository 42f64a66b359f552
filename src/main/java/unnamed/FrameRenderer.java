/*
 * Draws the game's bevelled frame. drawFrame turns an anchored position into a top-left corner and
 * passes it to drawFrameContents. That method fills the inside with a tiled image or a flat
 * colour, then paints dark outer edges, light top-left highlights, right and bottom shadows and
 * small corner pixels. No state is kept, and the Graphics colour is left at the last colour set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*****************************************************************
 * A common frame drawing class for the game
 *****************************************************************/
public class FrameRenderer {

	/**
	 * Only VCENTER or BOTTOM, and only HCENTER or RIGHT, move the corner; other anchor bits leave
	 * it as top-left. For example, a width of 200 with HCENTER at x 120 gives a left edge of 20.
	 */
	public static void drawFrame(Graphics g, int x, int y, int width, int height, int alignment, Image bgImage) {
		// apply anchor to placement
		if((alignment & Graphics.VCENTER) == Graphics.VCENTER) {
			y -= height>>1;
		}
		else if((alignment & Graphics.BOTTOM) == Graphics.BOTTOM) {
			y -= height;
		}
		if((alignment & Graphics.HCENTER) == Graphics.HCENTER) {
			x -= width>>1;
		}
		else if((alignment & Graphics.RIGHT) == Graphics.RIGHT) {
			x -= width;
		}
		// draw frame
		drawFrameContents(g,x,y,width,height,bgImage);
	}
	
	private static void drawFrameContents(Graphics g, int x, int y, int width, int height, Image bgImage) { // {{{
		// draw background image
		if(bgImage != null) {
			// tile the image over the frame
			int sx = g.getClipX();
			int sy = g.getClipY();
			int cw = g.getClipWidth();
			int ch = g.getClipHeight();
			// The clip is replaced rather than intersected, so tiles stay inside the 2-pixel
			// border. Tiles step by the image size from the inner corner, so the last row and
			// column may be cut off. The caller's clip is restored after the loops.
			g.setClip(x+2,y+2,width-4,height-4);
			int imgWidth = bgImage.getWidth();
			int imgHeight = bgImage.getHeight();
			for(int r=y+2;r<(y+height-2);r+=imgHeight) {
				for(int c=x+2;c<(x+width-2);c+=imgWidth) {
					g.drawImage(bgImage,c,r,Graphics.TOP|Graphics.LEFT);
				}
			}
			g.setClip(sx,sy,cw,ch);
		}
		else {
			g.setColor(0x171636);
			g.fillRect(x+2,y+2,width-4,height-4);
		}
		// draw corners and edges
		g.setColor(0x000000);
		g.drawLine(x+2,y,x+width-4,y);
		g.drawLine(x,y+2,x,y+height-4);
		// right and bottom main edges
		g.drawLine(x+width-1,y+3,x+width-1,y+height-3);
		g.drawLine(x+width-2,y+3,x+width-2,y+height-3);
		g.drawLine(x+3,y+height-2,x+width-3,y+height-2);
		g.drawLine(x+3,y+height-1,x+width-3,y+height-1);
		// top and left highlights
		g.setColor(0x8F8DC8);
		g.drawLine(x+2,y+1,x+width-4,y+1);
		g.drawLine(x+1,y+2,x+1,y+height-4);
		// right and bottom shadows
		g.setColor(0x07062C);
		g.drawLine(x+width-3,y+2,x+width-3,y+height-4);
		g.drawLine(x+3,y+height-3,x+width-4,y+height-3);
		// corner details
		g.setColor(0x000000);
		g.drawLine(x+1,y+1,x+2,y+1);
		g.drawLine(x+1,y+1,x+1,y+2);
		g.setColor(0x8F8DC8);
		g.drawLine(x+2,y+2,x+2,y+2);
		g.setColor(0x000000);
		g.drawLine(x+width-4,y+1,x+width-3,y+1);
		g.drawLine(x+width-3,y+2,x+width-2,y+2);
		g.setColor(0x8F8DC8);
		g.drawLine(x+width-4,y+2,x+width-4,y+2);
		g.setColor(0x000000);
		g.fillRect(x+width-4,y+height-4,3,3);
		g.setColor(0x07062C);
		g.fillRect(x+width-4,y+height-4,1,1);
		g.setColor(0x000000);
		g.drawLine(x+1,y+height-4,x+1,y+height-3);
		g.drawLine(x+2,y+height-3,x+2,y+height-2);
		g.setColor(0x8F8DC8);
		g.drawLine(x+2,y+height-4,x+2,y+height-4);
	} // }}}
	
} // }}}

// vim: foldmethod=marker foldlevel=0
