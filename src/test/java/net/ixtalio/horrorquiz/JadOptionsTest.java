package net.ixtalio.horrorquiz;

import static net.ixtalio.horrorquiz.HostTest.*;
import static net.ixtalio.horrorquiz.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

/** A class of its own: the softkeys stay flipped for the rest of the JVM. */
public class JadOptionsTest {
	static final int MENU_BAR = 0x0A0A14;

	@Test
	public void jadFlipsTheSoftkeysAndDrawsThroughTheBuffer() {
		Phone phone = Phone.startToMenu("--propertiesjad",
				jad("Sprite-Flip-Softkeys: true\nSprite-Use-Double-Buffer: true\n"));
		// With flipped softkeys, right opens mode 1 and left then goes on to mode 2.
		phone.key(RIGHT_SOFT);
		assertEquals(1, get(phone.quiz.menuScreen, "mode"));
		phone.key(LEFT_SOFT);
		assertEquals(2, get(phone.quiz.menuScreen, "mode"));
		waitFor(() -> ((Integer) get(phone.quiz.menuScreen, "mode")) == 0, "the dialog to close");

		// With the double buffer on, the menu is drawn into bufferImage, so the bar is read there.
		phone.quiz.canvas.paint(Image.createImage(240, 400).getGraphics());
		assertEquals(SELECTION_BAR, pixel((Image) get(phone.quiz.canvas, "bufferImage"), 120, 60 + 4 + 14));
		// the host's display grows: the buffer grows with it, so the menu bar is drawn at the new bottom
		((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, 240, 480));
		MIDletBridge.getMIDletAccess().getDisplayAccess().sizeChanged();
		Image taller = Image.createImage(240, 480);
		phone.quiz.canvas.paint(taller.getGraphics());
		// The menu bar's colour near the new bottom edge.
		assertEquals(MENU_BAR, pixel(taller, 120, 470));

		// wider than tall: the portrait warning shows and keys are ignored
		Phone landscape = Phone.startToMenu("--resizableDevice", "400", "240");
		landscape.quiz.canvas.paint(Image.createImage(400, 240).getGraphics());
		landscape.key(DOWN);
		// DOWN was ignored, so the selection stays on the first item.
		assertEquals(0, landscape.quiz.menuScreen.selectedIndex);
	}
}
