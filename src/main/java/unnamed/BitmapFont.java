/*
 * Draws text with a bitmap font cut from a PNG sheet of four glyph rows: uppercase, lowercase,
 * digits with the seven codes after them, and other symbols. Each glyph's column width comes from
 * a companion .dat text file. The constructor builds both resource paths and calls loadFont, which
 * reads the widths and settings and derives each glyph's x offset. In advanced mode loadFont also
 * slices the sheet into one image per glyph. Drawing, measuring and wrapping all map a character
 * code to the same row and slot and advance by that glyph's width plus fontSpacing, so wrapped
 * layout and drawn output agree on widths.
 */
package unnamed;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont {

    /**
     * Width and x offset of each glyph within its sheet row, indexed by character code minus 65;
     * the lower, number and symbol pairs below follow the same scheme for their own rows.
     */
    private int[] upperWidths;
    private int[] upperOffsets;
    private int[] lowerWidths;
    private int[] lowerOffsets;
    private int[] numberWidths;
    private int[] numberOffsets;
    private int[] symbolWidths;
    private int[] symbolOffsets;
    /**
     * When true, loadFont pre-cuts one image per glyph and releases the sheet; when false, every
     * glyph is drawn by clipping the whole sheet.
     */
    private boolean advanced = false;
    /**
     * Filled only in advanced mode; a slot stays null for a zero-width glyph or a failed cut, and
     * drawing skips null slots.
     */
    private Image[] upperImages;
    private Image[] lowerImages;
    private Image[] numberImages;
    private Image[] symbolImages;
    /**
     * Kept only in non-advanced mode, where drawing clips it per glyph; advanced loading sets it
     * to null after slicing.
     */
    private Image fontImage;
    /**
     * Height of one glyph row and the vertical step between drawn lines.
     */
    private int charHeight;
    /**
     * Advance for a space; no fontSpacing is added after it.
     */
    private int spaceWidth = 4;
    private int colour = 0;
    /**
     * Gap added after every non-space glyph, both when drawing and when measuring.
     */
    private int fontSpacing = 1;
    /**
     * Gap between glyph columns on the sheet, used only to derive offsets.
     */
    private int pngCharacterSpacing = 1;
    /**
     * Starts as charHeight once the sheet loads and can be overridden by a $baseline setting.
     */
    private int baseline = 0;
    /**
     * Visibility window for drawing: a glyph whose pen position falls outside it is not drawn but
     * is still advanced over.
     */
    private int clipTop = 0;
    private int clipRight = 1000;
    private int clipHeight = 1000;
    /**
     * Gates progress and warning output on System.out; setting warnings and the load-failure
     * message print regardless.
     */
    private boolean verbose = true;
    /**
     * Chooses how advanced mode cuts glyphs: sub-image copies when true, an ARGB copy via getRGB
     * when false; it starts false and nothing here changes it.
     */
    private boolean useSubimages = false;

    /**
     * Loads the named font in standard, non-advanced mode.
     */
    public BitmapFont(String fontName) {
	this(fontName, false);
    }

    /**
     * Both resources share the base name, and a leading slash is added when missing so both are
     * absolute resource names: "fonts/small" becomes "/fonts/small.png" and "/fonts/small.dat".
     */
    public BitmapFont(String fontName, boolean advanced) {
	String imagePath = fontName + ".png";
	if (!imagePath.startsWith("/")) {
	    imagePath = "/" + imagePath;
	}
	String dataPath = fontName + ".dat";
	if (!dataPath.startsWith("/")) {
	    dataPath = "/" + dataPath;
	}
	// Must be set before loadFont, which reads it to decide whether to slice the sheet.
	this.advanced = advanced;
	if (this.verbose) {
	    if (this.advanced) {
		System.out.println("Using Advanced Image Processing");
	    } else {
		System.out.println("Using standard image processing");
	    }
	}
	loadFont(imagePath, dataPath);
    }

    /**
     * Expects the data file to hold, in order, the uppercase, lowercase, number and symbol width
     * lines as comma-separated integers, each optionally preceded by blank, '#' or '$' setting
     * lines; settings after the symbol line are never read.
     */
    private void loadFont(String image, String data) {
	if (this.verbose) {
	    System.out.println("Loading font " + image + " ...");
	}
	try {
	    // If the sheet fails to load, the method returns before any widths are read, leaving the
	    // width arrays null.
	    this.fontImage = Image.createImage(image);
	} catch (Exception e) {
	    System.out.println("Unable to load font resource: " + image);
	    return;
	}
	// Four rows plus three 1-pixel separators: a 63-pixel sheet gives (63 - 3) >> 2 = 15, and rows
	// then start at y = 0, 16, 32 and 48.
	this.charHeight = (this.fontImage.getHeight() - 3) >> 2;
	this.baseline = this.charHeight;
	// Lines are split only on '\n', so a line holding just '\r' is neither blank nor skipped;
	// width values still parse because each is trimmed.
	Vector lines = split("\n", readText(data));
	int index = 0;
	// Applies each '$' setting as it is skipped; running past the last line throws from elementAt.
	while (((String) lines.elementAt(index)).length() == 0 || ((String) lines.elementAt(index)).startsWith("#") || ((String) lines.elementAt(index)).startsWith("$")) {
	    if (((String) lines.elementAt(index)).startsWith("$")) {
		parseSetting((String) lines.elementAt(index));
	    }
	    index++;
	}
	// Consumes the width line with index++ so the next skip loop starts on the following line.
	Vector upperWidths = split(",", (String) lines.elementAt(index++));
	while (((String) lines.elementAt(index)).length() == 0 || ((String) lines.elementAt(index)).startsWith("#") || ((String) lines.elementAt(index)).startsWith("$")) {
	    if (((String) lines.elementAt(index)).startsWith("$")) {
		parseSetting((String) lines.elementAt(index));
	    }
	    index++;
	}
	Vector lowerWidths = split(",", (String) lines.elementAt(index++));
	while (((String) lines.elementAt(index)).length() == 0 || ((String) lines.elementAt(index)).startsWith("#") || ((String) lines.elementAt(index)).startsWith("$")) {
	    if (((String) lines.elementAt(index)).startsWith("$")) {
		parseSetting((String) lines.elementAt(index));
	    }
	    index++;
	}
	Vector numberWidths = split(",", (String) lines.elementAt(index++));
	while (((String) lines.elementAt(index)).length() == 0 || ((String) lines.elementAt(index)).startsWith("#") || ((String) lines.elementAt(index)).startsWith("$")) {
	    if (((String) lines.elementAt(index)).startsWith("$")) {
		parseSetting((String) lines.elementAt(index));
	    }
	    index++;
	}
	Vector symbolWidths = split(",", (String) lines.elementAt(index++));
	// Sized per row: 26 uppercase, 26 lowercase, 17 number slots for codes 48 to 64, and 26 symbol
	// slots.
	this.upperWidths = new int[26];
	this.upperOffsets = new int[26];
	this.lowerWidths = new int[26];
	this.lowerOffsets = new int[26];
	this.numberWidths = new int[17];
	this.numberOffsets = new int[17];
	this.symbolWidths = new int[26];
	this.symbolOffsets = new int[26];
	// Slots the file leaves undefined keep width 0, so they draw nothing and advance only by
	// fontSpacing.
	int index2 = 0;
	while (index2 < this.upperWidths.length) {
	    this.upperOffsets[index2] = 0;
	    this.upperWidths[index2] = 0;
	    index2++;
	}
	int index3 = 0;
	while (index3 < this.lowerWidths.length) {
	    this.lowerOffsets[index3] = 0;
	    this.lowerWidths[index3] = 0;
	    index3++;
	}
	int index4 = 0;
	while (index4 < this.numberWidths.length) {
	    this.numberOffsets[index4] = 0;
	    this.numberWidths[index4] = 0;
	    index4++;
	}
	int index5 = 0;
	while (index5 < this.symbolWidths.length) {
	    this.symbolOffsets[index5] = 0;
	    this.symbolWidths[index5] = 0;
	    index5++;
	}
	// Offsets accumulate width plus pngCharacterSpacing: with spacing 1 and widths 5, 7, 6 the
	// first three glyphs start at x = 0, 6 and 14.
	Enumeration upperValues = upperWidths.elements();
	int upperCount = 0;
	int upperX = 0;
	while (upperValues.hasMoreElements()) {
	    // Values past the row's slot count are ignored with a warning; a non-integer value throws
	    // NumberFormatException out of the constructor.
	    if (upperCount < this.upperWidths.length) {
		this.upperWidths[upperCount] = Integer.parseInt(((String) upperValues.nextElement()).trim());
		this.upperOffsets[upperCount] = upperX;
		upperX += this.upperWidths[upperCount] + this.pngCharacterSpacing;
		upperCount++;
	    } else {
		if (this.verbose) {
		    System.out.println("Warning: Too many character widths defined for uppercase characters");
		    break;
		}
		break;
	    }
	}
	// Fewer values than slots only warns; the rest keep width 0.
	if (upperCount < this.upperWidths.length && this.verbose) {
	    System.out.println("Warning: Missing " + (this.upperWidths.length - upperCount) + " character definitions for uppercase characters");
	}
	Enumeration lowerValues = lowerWidths.elements();
	int lowerCount = 0;
	int lowerX = 0;
	while (lowerValues.hasMoreElements()) {
	    if (lowerCount < this.lowerWidths.length) {
		this.lowerWidths[lowerCount] = Integer.parseInt(((String) lowerValues.nextElement()).trim());
		this.lowerOffsets[lowerCount] = lowerX;
		lowerX += this.lowerWidths[lowerCount] + this.pngCharacterSpacing;
		lowerCount++;
	    } else {
		if (this.verbose) {
		    System.out.println("Warning: Too many character widths defined for lowercase characters");
		    break;
		}
		break;
	    }
	}
	if (lowerCount < this.lowerWidths.length && this.verbose) {
	    System.out.println("Warning: Missing " + (this.lowerWidths.length - lowerCount) + " character definitions for lowercase characters");
	}
	Enumeration numberValues = numberWidths.elements();
	int numberCount = 0;
	int numberX = 0;
	while (numberValues.hasMoreElements()) {
	    if (numberCount < this.numberWidths.length) {
		this.numberWidths[numberCount] = Integer.parseInt(((String) numberValues.nextElement()).trim());
		this.numberOffsets[numberCount] = numberX;
		numberX += this.numberWidths[numberCount] + this.pngCharacterSpacing;
		numberCount++;
	    } else {
		if (this.verbose) {
		    System.out.println("Warning: Too many character widths defined for number characters");
		    break;
		}
		break;
	    }
	}
	if (numberCount < this.numberWidths.length && this.verbose) {
	    System.out.println("Warning: Missing " + (this.numberWidths.length - numberCount) + " character definitions for number characters");
	}
	Enumeration symbolValues = symbolWidths.elements();
	int symbolCount = 0;
	int symbolX = 0;
	while (symbolValues.hasMoreElements()) {
	    if (symbolCount < this.symbolWidths.length) {
		this.symbolWidths[symbolCount] = Integer.parseInt(((String) symbolValues.nextElement()).trim());
		this.symbolOffsets[symbolCount] = symbolX;
		symbolX += this.symbolWidths[symbolCount] + this.pngCharacterSpacing;
		symbolCount++;
	    } else {
		if (this.verbose) {
		    System.out.println("Warning: Too many character widths defined for symbol characters");
		    break;
		}
		break;
	    }
	}
	if (symbolCount < this.symbolWidths.length && this.verbose) {
	    System.out.println("Warning: Missing " + (this.symbolWidths.length - symbolCount) + " character definitions for symbol characters");
	}
	// Cuts every glyph with a positive width from its row into its own image, so drawing needs no
	// per-glyph clip changes.
	if (this.advanced) {
	    this.upperImages = new Image[26];
	    this.lowerImages = new Image[26];
	    this.numberImages = new Image[26];
	    this.symbolImages = new Image[26];
	    int[] rgbData = null;
	    int i = 0;
	    while (i < this.upperWidths.length) {
		// Each cut has its own try, so one failure leaves just that slot null and slicing
		// continues.
		try {
		    if (this.upperWidths[i] > 0) {
			if (this.useSubimages) {
			    this.upperImages[i] = Image.createImage(this.fontImage, this.upperOffsets[i], 0, this.upperWidths[i], this.charHeight, 0);
			} else {
			    // createRGBImage is called with processAlpha true, so the sheet's transparent
			    // pixels stay transparent in the glyph.
			    rgbData = new int[this.upperWidths[i] * this.charHeight];
			    this.fontImage.getRGB(rgbData, 0, this.upperWidths[i], this.upperOffsets[i], 0, this.upperWidths[i], this.charHeight);
			    this.upperImages[i] = Image.createRGBImage(rgbData, this.upperWidths[i], this.charHeight, true);
			}
		    } else {
			this.upperImages[i] = null;
		    }
		} catch (Exception e) {
		    e.printStackTrace();
		}
		i++;
	    }
	    int i2 = 0;
	    while (i2 < this.lowerWidths.length) {
		try {
		    if (this.lowerWidths[i2] > 0) {
			if (this.useSubimages) {
			    // Lowercase row starts one separator pixel below the uppercase row, at charHeight
			    // + 1.
			    this.lowerImages[i2] = Image.createImage(this.fontImage, this.lowerOffsets[i2], this.charHeight + 1, this.lowerWidths[i2], this.charHeight, 0);
			} else {
			    rgbData = new int[this.lowerWidths[i2] * this.charHeight];
			    this.fontImage.getRGB(rgbData, 0, this.lowerWidths[i2], this.lowerOffsets[i2], this.charHeight + 1, this.lowerWidths[i2], this.charHeight);
			    this.lowerImages[i2] = Image.createRGBImage(rgbData, this.lowerWidths[i2], this.charHeight, true);
			}
		    } else {
			this.lowerImages[i2] = null;
		    }
		} catch (Exception e) {
		    e.printStackTrace();
		}
		i2++;
	    }
	    int i3 = 0;
	    while (i3 < this.numberWidths.length) {
		try {
		    if (this.numberWidths[i3] > 0) {
			if (this.useSubimages) {
			    // Number row starts at 2 * charHeight + 2.
			    this.numberImages[i3] = Image.createImage(this.fontImage, this.numberOffsets[i3], (this.charHeight * 2) + 2, this.numberWidths[i3], this.charHeight, 0);
			} else {
			    rgbData = new int[this.numberWidths[i3] * this.charHeight];
			    this.fontImage.getRGB(rgbData, 0, this.numberWidths[i3], this.numberOffsets[i3], (this.charHeight * 2) + 2, this.numberWidths[i3], this.charHeight);
			    this.numberImages[i3] = Image.createRGBImage(rgbData, this.numberWidths[i3], this.charHeight, true);
			}
		    } else {
			this.numberImages[i3] = null;
		    }
		} catch (Exception e) {
		    e.printStackTrace();
		}
		i3++;
	    }
	    int i4 = 0;
	    while (i4 < this.symbolWidths.length) {
		try {
		    if (this.symbolWidths[i4] > 0) {
			if (this.useSubimages) {
			    // Symbol row starts at 3 * charHeight + 3.
			    this.symbolImages[i4] = Image.createImage(this.fontImage, this.symbolOffsets[i4], (this.charHeight * 3) + 3, this.symbolWidths[i4], this.charHeight, 0);
			} else {
			    rgbData = new int[this.symbolWidths[i4] * this.charHeight];
			    this.fontImage.getRGB(rgbData, 0, this.symbolWidths[i4], this.symbolOffsets[i4], (this.charHeight * 3) + 3, this.symbolWidths[i4], this.charHeight);
			    this.symbolImages[i4] = Image.createRGBImage(rgbData, this.symbolWidths[i4], this.charHeight, true);
			}
		    } else {
			this.symbolImages[i4] = null;
		    }
		} catch (Exception e) {
		    e.printStackTrace();
		}
		i4++;
	    }
	    // From here on only the per-glyph images are used for drawing.
	    this.fontImage = null;
	    rgbData = null;
	}
    }

    /**
     * Parses one "$name=value" line; name and value are lowercased and trimmed, and each known
     * name takes a decimal integer, so "$font_spacing = 2" sets fontSpacing to 2.
     */
    private void parseSetting(String setting) {
	if (this.verbose) {
	    System.out.println("Parsing setting " + setting);
	}
	if (setting.startsWith("$")) {
	    String text = setting.substring(1);
	    int equals = text.indexOf("=");
	    if (equals >= 0) {
		String name = text.substring(0, equals).toLowerCase().trim();
		String value = text.substring(equals + 1).toLowerCase().trim();
		if (name.equals("baseline")) {
		    try {
			this.baseline = Integer.parseInt(value);
			return;
		    } catch (NumberFormatException e) {
			System.out.println("Warning: Illegal integer setting value $" + text);
			return;
		    }
		} else if (name.equals("colour")) {
		    try {
			this.colour = Integer.parseInt(value);
			return;
		    } catch (NumberFormatException e) {
			System.out.println("Warning: Illegal integer setting value $" + text);
			return;
		    }
		} else if (name.equals("png_character_spacing")) {
		    try {
			this.pngCharacterSpacing = Integer.parseInt(value);
			return;
		    } catch (NumberFormatException e) {
			System.out.println("Warning: Illegal integer setting value $" + text);
			return;
		    }
		} else if (name.equals("font_spacing")) {
		    try {
			this.fontSpacing = Integer.parseInt(value);
			return;
		    } catch (NumberFormatException e) {
			System.out.println("Warning: Illegal integer setting value $" + text);
			return;
		    }
		} else if (name.equals("space_width")) {
		    try {
			this.spaceWidth = Integer.parseInt(value);
			return;
		    } catch (NumberFormatException e) {
			System.out.println("Warning: Illegal integer setting value $" + text);
			return;
		    }
		} else {
		    // Unknown names are ignored without a warning.
		    return;
		}
	    }
	    // Reached only when the text has no '='.
	    System.out.println("Warning: Invalid setting $" + text);
	}
    }

    /**
     * Draws one line with no background and no wrapping; returns the line count from
     * drawStringWithOptions.
     */
    public int drawString(Graphics g, String text, int x, int y) {
	return drawStringWithOptions(g, text, x, y, -1, 0);
    }

    /**
     * x is taken as the width to centre within, starting at 0, not as a centre point: width 176
     * and a 40-pixel string draw at (176 - 40) / 2 = 68.
     */
    public int drawStringCentred(Graphics g, String text, int x, int y) {
	return drawString(g, text, (x - stringWidth(text)) / 2, y);
    }

    /**
     * Draws text with its top-left at (x, y) and returns one plus the number of '\n' characters
     * drawn; bgColour below 0 skips the background and softWrapWidth of 0 or less skips wrapping.
     */
    public int drawStringWithOptions(Graphics g, String text, int x, int y, int bgColour, int softWrapWidth) {
	int glyph;
	int lineX = 0;
	int linesDrawn = 1;
	// wrapText ends every paragraph with '\n', so wrapped text counts one extra line: "Hi" becomes
	// "Hi\n" and returns 2.
	if (softWrapWidth > 0) {
	    text = wrapText(text, softWrapWidth);
	}
	char[] chars = text.toCharArray();
	// The background spans the summed width of all characters at a single line's height, even when
	// the text has several lines.
	if (bgColour >= 0) {
	    int w = charsWidth(chars);
	    g.setColor(bgColour);
	    g.fillRect(x, y, w, this.charHeight);
	}
	int ch = 0;
	// Both branches share the same code-to-slot mapping and advance rules; they differ only in how
	// a glyph is put on screen.
	if (this.advanced) {
	    for (int i = 0; i < chars.length; i++) {
		ch = chars[i];
		boolean draw = true;
		// Visibility is judged from the pen position before this character, and a glyph starting
		// as far as 15 pixels left of 0 is still drawn; hidden glyphs still advance lineX, so
		// later positions do not shift.
		if (x + lineX <= this.clipRight && x + lineX >= -15) {
		    if (y < this.clipTop - this.charHeight || y > this.clipTop + this.clipHeight) {
			draw = false;
		    }
		} else {
		    draw = false;
		}
		// A newline moves down one charHeight and back to x without drawing.
		if (chars[i] == '\n') {
		    y += this.charHeight;
		    lineX = 0;
		    linesDrawn++;
		} else {
		    // Codes map to rows: 33-47 to symbol slots 0-14, 48-64 to number slots, 65-90
		    // uppercase, 91-96 symbol slots 15-20, 97-122 lowercase, 123-126 symbol slots 21-24,
		    // and 163 symbol slot 25; every other code draws nothing and does not advance.
		    if (ch == 32) {
			lineX += this.spaceWidth;
		    } else if (ch < 33 || ch > 47) {
			if (ch < 48 || ch > 64) {
			    if (ch < 65 || ch > 90) {
				if (ch < 91 || ch > 96) {
				    if (ch < 97 || ch > 122) {
					if (ch < 123 || ch > 126) {
					    if (ch == 163) {
						int slot = 25 + (ch - 163);
						if (draw && this.symbolImages[slot] != null) {
						    g.drawImage(this.symbolImages[slot], x + lineX, y, Graphics.TOP | Graphics.LEFT);
						}
						lineX += this.symbolWidths[slot] + this.fontSpacing;
					    }
					} else {
					    int slot = 21 + (ch - 123);
					    if (draw && this.symbolImages[slot] != null) {
						g.drawImage(this.symbolImages[slot], x + lineX, y, Graphics.TOP | Graphics.LEFT);
					    }
					    lineX += this.symbolWidths[slot] + this.fontSpacing;
					}
				    } else {
					glyph = ch - 97;
					if (draw && this.lowerImages[glyph] != null) {
					    g.drawImage(this.lowerImages[glyph], x + lineX, y, Graphics.TOP | Graphics.LEFT);
					}
					lineX += this.lowerWidths[glyph] + this.fontSpacing;
				    }
				} else {
				    int slot = 15 + (ch - 91);
				    if (draw && this.symbolImages[slot] != null) {
					g.drawImage(this.symbolImages[slot], x + lineX, y, Graphics.TOP | Graphics.LEFT);
				    }
				    lineX += this.symbolWidths[slot] + this.fontSpacing;
				}
			    } else {
				glyph = ch - 65;
				if (draw && this.upperImages[glyph] != null) {
				    g.drawImage(this.upperImages[glyph], x + lineX, y, Graphics.TOP | Graphics.LEFT);
				}
				lineX += this.upperWidths[glyph] + this.fontSpacing;
			    }
			} else {
			    glyph = ch - 48;
			    if (draw && this.numberImages[glyph] != null) {
				g.drawImage(this.numberImages[glyph], x + lineX, y, Graphics.TOP | Graphics.LEFT);
			    }
			    lineX += this.numberWidths[glyph] + this.fontSpacing;
			}
		    } else {
			glyph = ch - 33;
			if (draw && this.symbolImages[glyph] != null) {
			    g.drawImage(this.symbolImages[glyph], x + lineX, y, Graphics.TOP | Graphics.LEFT);
			}
			lineX += this.symbolWidths[glyph] + this.fontSpacing;
		    }
		}
	    }
	} else {
	    // Each glyph replaces the clip with its own cell rather than intersecting it, so the
	    // caller's clip is saved here and restored after the loop.
	    int oldClipX = g.getClipX();
	    int oldClipY = g.getClipY();
	    int oldClipW = g.getClipWidth();
	    int oldClipH = g.getClipHeight();
	    for (int i = 0; i < chars.length; i++) {
		ch = chars[i];
		boolean draw = true;
		if (x + lineX <= this.clipRight && x + lineX >= -15) {
		    if (y < this.clipTop - this.charHeight || y > this.clipTop + this.clipHeight) {
			draw = false;
		    }
		} else {
		    draw = false;
		}
		if (chars[i] == '\n') {
		    y += this.charHeight;
		    lineX = 0;
		    linesDrawn++;
		} else {
		    if (ch == 32) {
			lineX += this.spaceWidth;
		    } else if (ch < 33 || ch > 47) {
			if (ch < 48 || ch > 64) {
			    if (ch < 65 || ch > 90) {
				if (ch < 91 || ch > 96) {
				    if (ch < 97 || ch > 122) {
					if (ch < 123 || ch > 126) {
					    if (ch == 163) {
						glyph = ch - 163;
						int slot = 25 + glyph;
						if (draw) {
						    // Clips to the glyph cell, then draws the whole sheet shifted so the
						    // glyph's column and row land at the pen; with charHeight 15 the
						    // symbol row starts 48 pixels down, so the sheet is drawn at y - 48.
						    g.setClip(x + lineX, y, this.symbolWidths[slot], this.charHeight);
						    g.drawImage(this.fontImage, (x - this.symbolOffsets[slot]) + lineX, (y - (this.charHeight << 1)) - this.charHeight - 3, Graphics.TOP | Graphics.LEFT);
						}
						lineX += this.symbolWidths[slot] + this.fontSpacing;
					    }
					} else {
					    glyph = ch - 123;
					    int slot = 21 + glyph;
					    if (draw) {
						g.setClip(x + lineX, y, this.symbolWidths[slot], this.charHeight);
						g.drawImage(this.fontImage, (x - this.symbolOffsets[slot]) + lineX, (y - (this.charHeight << 1)) - this.charHeight - 3, Graphics.TOP | Graphics.LEFT);
					    }
					    lineX += this.symbolWidths[slot] + this.fontSpacing;
					}
				    } else {
					glyph = ch - 97;
					if (draw) {
					    g.setClip(x + lineX, y, this.lowerWidths[glyph], this.charHeight);
					    // Lowercase row starts charHeight + 1 pixels down, so the sheet is drawn
					    // that far above y.
					    g.drawImage(this.fontImage, (x - this.lowerOffsets[glyph]) + lineX, y - (this.charHeight + 1), Graphics.TOP | Graphics.LEFT);
					}
					lineX += this.lowerWidths[glyph] + this.fontSpacing;
				    }
				} else {
				    glyph = ch - 91;
				    int slot = 15 + glyph;
				    if (draw) {
					g.setClip(x + lineX, y, this.symbolWidths[slot], this.charHeight);
					g.drawImage(this.fontImage, (x - this.symbolOffsets[slot]) + lineX, (y - (this.charHeight << 1)) - this.charHeight - 3, Graphics.TOP | Graphics.LEFT);
				    }
				    lineX += this.symbolWidths[slot] + this.fontSpacing;
				}
			    } else {
				glyph = ch - 65;
				if (draw) {
				    g.setClip(x + lineX, y, this.upperWidths[glyph], this.charHeight);
				    // Uppercase is the top row, so only x is shifted.
				    g.drawImage(this.fontImage, (x - this.upperOffsets[glyph]) + lineX, y, Graphics.TOP | Graphics.LEFT);
				}
				lineX += this.upperWidths[glyph] + this.fontSpacing;
			    }
			} else {
			    glyph = ch - 48;
			    if (draw) {
				g.setClip(x + lineX, y, this.numberWidths[glyph], this.charHeight);
				// Number row starts 2 * charHeight + 2 pixels down.
				g.drawImage(this.fontImage, (x - this.numberOffsets[glyph]) + lineX, y - (this.charHeight << 1) - 2, Graphics.TOP | Graphics.LEFT);
			    }
			    lineX += this.numberWidths[glyph] + this.fontSpacing;
			}
		    } else {
			glyph = ch - 33;
			if (draw) {
			    g.setClip(x + lineX, y, this.symbolWidths[glyph], this.charHeight);
			    g.drawImage(this.fontImage, (x - this.symbolOffsets[glyph]) + lineX, (y - (this.charHeight << 1)) - this.charHeight - 3, Graphics.TOP | Graphics.LEFT);
			}
			lineX += this.symbolWidths[glyph] + this.fontSpacing;
		    }
		}
	    }
	    g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
	}
	return linesDrawn;
    }

    public int stringWidth(String text) {
	return charsWidth(text.toCharArray());
    }

    /**
     * Sums each character's advance with the same mapping as drawing: spaceWidth for a space,
     * glyph width plus fontSpacing for mapped codes, 0 for '\n' and other codes; with widths 5 and
     * 6 and fontSpacing 1, "AB" measures 13. Multi-line text is summed as one line.
     */
    public int charsWidth(char[] chars) {
	int w = 0;
	int ch = 0;
	try {
	    // Walks from the end; the order does not change the sum.
	    for (int index = chars.length; index != 0; index--) {
		ch = chars[index - 1];
		if (ch == 32) {
		    w += this.spaceWidth;
		} else if (ch < 33 || ch > 47) {
		    if (ch < 48 || ch > 64) {
			if (ch < 65 || ch > 90) {
			    if (ch < 91 || ch > 96) {
				if (ch < 97 || ch > 122) {
				    if (ch < 123 || ch > 126) {
					if (ch == 163) {
					    ch = 25 + (ch - 163);
					    w += this.symbolWidths[ch] + this.fontSpacing;
					}
				    } else {
					ch = 21 + (ch - 123);
					w += this.symbolWidths[ch] + this.fontSpacing;
				    }
				} else {
				    ch -= 97;
				    w += this.lowerWidths[ch] + this.fontSpacing;
				}
			    } else {
				ch = 15 + (ch - 91);
				w += this.symbolWidths[ch] + this.fontSpacing;
			    }
			} else {
			    ch -= 65;
			    w += this.upperWidths[ch] + this.fontSpacing;
			}
		    } else {
			ch -= 48;
			w += this.numberWidths[ch] + this.fontSpacing;
		    }
		} else {
		    ch -= 33;
		    w += this.symbolWidths[ch] + this.fontSpacing;
		}
	    }
	} catch (Exception e) {
	    // Prints the slot being looked up and returns the width summed before the exception.
	    System.out.println("offset=" + ch);
	}
	return w;
    }

    /**
     * Advance of one character by the same mapping as drawing; unmapped codes give 0.
     */
    public int charWidth(char c) {
	int w = 0;
	int ch = c;
	if (ch == 32) {
	    w = this.spaceWidth;
	} else if (ch < 33 || ch > 47) {
	    if (ch < 48 || ch > 64) {
		if (ch < 65 || ch > 90) {
		    if (ch < 91 || ch > 96) {
			if (ch < 97 || ch > 122) {
			    if (ch < 123 || ch > 126) {
				if (ch == 163) {
				    w = this.symbolWidths[25 + (ch - 163)] + this.fontSpacing;
				}
			    } else {
				w = this.symbolWidths[21 + (ch - 123)] + this.fontSpacing;
			    }
			} else {
			    w = this.lowerWidths[ch - 97] + this.fontSpacing;
			}
		    } else {
			w = this.symbolWidths[15 + (ch - 91)] + this.fontSpacing;
		    }
		} else {
		    w = this.upperWidths[ch - 65] + this.fontSpacing;
		}
	    } else {
		w = this.numberWidths[ch - 48] + this.fontSpacing;
	    }
	} else {
	    w = this.symbolWidths[ch - 33] + this.fontSpacing;
	}
	return w;
    }

    /**
     * Lines are stacked exactly charHeight apart when drawing, with no extra leading.
     */
    public int getLineHeight() {
	return this.charHeight;
    }

    /**
     * Reads a class-path resource one byte at a time and turns each byte into one char, so
     * multi-byte encodings are not decoded; a missing resource or a read error yields an empty
     * string.
     */
    private String readText(String name) {
	StringBuffer sb = new StringBuffer();
	try {
	    InputStream in = null;
	    if ((in = getClass().getResourceAsStream(name)) != null) {
		while (true) {
		    int ch = in.read();
		    if (ch == -1) {
			break;
		    }
		    sb.append((char) ch);
		}
		in.close();
	    }
	} catch (Exception ex) {
	    System.out.println("Unable to load text resource: " + name);
	    return "";
	}
	return sb.toString();
    }

    /**
     * Empty pieces between adjacent delimiters are kept, but a trailing empty piece is dropped;
     * the loop runs at most as many times as the text is long.
     */
    public static Vector split(String delim, String text) {
	Vector v = new Vector();
	for (int size = text.length(); size != 0; size--) {
	    int pos = text.indexOf(delim);
	    if (pos >= 0) {
		v.addElement(text.substring(0, pos));
		text = text.substring(pos + delim.length(), text.length());
	    } else {
		if (text.length() > 0) {
		    v.addElement(text);
		}
		return v;
	    }
	}
	return v;
    }

    /**
     * Copies split's pieces into an array in order by repeatedly taking and removing the first
     * element.
     */
    public static String[] splitToArray(String delim, String text) {
	Vector v = split(delim, text);
	String[] s = new String[v.size()];
	int cnt = 0;
	while (!v.isEmpty()) {
	    s[cnt] = (String) v.firstElement();
	    v.removeElementAt(0);
	    cnt++;
	}
	return s;
    }

    /**
     * wrapText ends each line with '\n' and split drops the trailing empty piece, so "a b" wrapped
     * to a wide width gives the single entry "a b".
     */
    public String[] wrapLines(String text, int wrapWidth) {
	return splitToArray("\n", wrapText(text, wrapWidth));
    }

    /**
     * Lays out each '\n'-separated paragraph, trimmed, as words joined by single spaces, breaking
     * to a new line where a word would not fit; every paragraph, including the last, ends with
     * '\n', and empty input gives an empty string.
     */
    public String wrapText(String text, int width) {
	StringBuffer outStream = new StringBuffer("");
	Vector paragraphs = split("\n", text);
	int cntParas = paragraphs.size();
	for (int pCnt = 0; pCnt < cntParas; pCnt++) {
	    // Runs of spaces yield empty words, which take no width but still add a separating space.
	    Vector words = split(" ", ((String) paragraphs.elementAt(pCnt)).trim());
	    int wordX = 0;
	    int cntWords = words.size();
	    for (int wCnt = 0; wCnt < cntWords; wCnt++) {
		String word = (String) words.elementAt(wCnt);
		int wordWidth = stringWidth(word);
		// A word that would reach or pass the width starts a new line, unless the line is still
		// empty; words wider than the whole width are hyphenated by breakWord.
		if (wordX + this.spaceWidth + wordWidth >= width) {
		    if (wordX > 0) {
			outStream.append('\n');
		    }
		    if (wordWidth > width) {
			String broken = breakWord(word, width);
			outStream.append(broken);
			// The line after a hyphenated word holds only its last fragment, so wordX restarts at
			// that fragment's width.
			wordX = stringWidth(broken.substring(broken.lastIndexOf('\n') + 1));
		    } else {
			outStream.append(word);
			wordX = wordWidth;
		    }
		} else {
		    // A space goes only between words on the same line, never at the start of one.
		    if (wordX > 0) {
			outStream.append(' ');
			wordX += this.spaceWidth;
		    }
		    outStream.append(word);
		    wordX += wordWidth;
		}
	    }
	    outStream.append("\n");
	}
	return outStream.toString();
    }

    /**
     * Splits a word too wide for one line, ending a line with '-' before any character that would
     * push line width plus hyphen past width: with width 20, a 4-pixel hyphen and 6-pixel
     * characters, two fit per line (6, 12, then 12 + 4 + 6 = 22 > 20 breaks). If even the first
     * character fails the test, a line holding only '-' comes first.
     */
    private String breakWord(String word, int width) {
	StringBuffer s = new StringBuffer("");
	int hyphenWidth = charWidth('-');
	int lineWidth = 0;
	int length = word.length();
	for (int i = 0; i < length; i++) {
	    char ch = word.charAt(i);
	    int cw = charWidth(ch);
	    if (lineWidth + hyphenWidth + cw > width) {
		s.append('-');
		s.append('\n');
		s.append(ch);
		lineWidth = cw;
	    } else {
		s.append(ch);
		lineWidth += cw;
	    }
	}
	return s.toString();
    }
}
