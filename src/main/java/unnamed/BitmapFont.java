package unnamed;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont {

    private int[] upperWidths;
    private int[] upperOffsets;
    private int[] lowerWidths;
    private int[] lowerOffsets;
    private int[] numberWidths;
    private int[] numberOffsets;
    private int[] symbolWidths;
    private int[] symbolOffsets;
    private boolean advanced = false;
    private Image[] upperImages;
    private Image[] lowerImages;
    private Image[] numberImages;
    private Image[] symbolImages;
    private Image fontImage;
    private int charHeight;
    private int spaceWidth = 4;
    private int colour = 0;
    private int fontSpacing = 1;
    private int pngCharacterSpacing = 1;
    private int baseline = 0;
    private int clipTop = 0;
    private int clipRight = 1000;
    private int clipHeight = 1000;
    private boolean verbose = true;
    private boolean useSubimages = false;

    public BitmapFont(String fontcfg) {
	this(fontcfg, false);
    }

    public BitmapFont(String fontcfg, boolean advanced) {
	String imager = fontcfg + ".png";
	if (!imager.startsWith("/")) {
	    imager = "/" + imager;
	}
	String dater = fontcfg + ".dat";
	if (!dater.startsWith("/")) {
	    dater = "/" + dater;
	}
	this.advanced = advanced;
	if (this.verbose) {
	    if (this.advanced) {
		System.out.println("Using Advanced Image Processing");
	    } else {
		System.out.println("Using standard image processing");
	    }
	}
	loadFont(imager, dater);
    }

    private void loadFont(String image, String data) {
	if (this.verbose) {
	    System.out.println(new StringBuffer().append("Loading font ").append(image).append(" ...").toString());
	}
	try {
	    this.fontImage = Image.createImage(image);
	} catch (Exception e) {
	    System.out.println(new StringBuffer().append("Unable to load font resource: ").append(image).toString());
	    return;
	}
	// The font sheet holds four rows of glyphs, each charHeight tall, separated by one-pixel gaps;
	// e.g. a 39-pixel-high image gives (39 - 3) >> 2 = 9.
	this.charHeight = (this.fontImage.getHeight() - 3) >> 2;
	this.baseline = this.charHeight;
	Vector lines = split("\n", readText(data));
	int index = 0;
	// Blank lines, "#" lines and "$" settings are skipped before each of the four width lines; a
	// file that ends before all four are found throws here.
	while (((String) lines.elementAt(index)).length() == 0 || ((String) lines.elementAt(index)).startsWith("#") || ((String) lines.elementAt(index)).startsWith("$")) {
	    if (((String) lines.elementAt(index)).startsWith("$")) {
		parseSetting((String) lines.elementAt(index));
	    }
	    index++;
	}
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
	this.upperWidths = new int[26];
	this.upperOffsets = new int[26];
	this.lowerWidths = new int[26];
	this.lowerOffsets = new int[26];
	this.numberWidths = new int[17];
	this.numberOffsets = new int[17];
	this.symbolWidths = new int[26];
	this.symbolOffsets = new int[26];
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
	// Each glyph's x offset is the running sum of earlier widths plus pngCharacterSpacing; widths
	// 5,6,4 with spacing 1 give offsets 0,6,13.
	Enumeration chars = upperWidths.elements();
	int chars2 = 0;
	int position2 = 0;
	while (chars.hasMoreElements()) {
	    // Extra widths beyond the array size are ignored; missing ones stay 0, so those characters
	    // draw nothing and measure only fontSpacing.
	    if (chars2 < this.upperWidths.length) {
		this.upperWidths[chars2] = Integer.parseInt(((String) chars.nextElement()).trim());
		this.upperOffsets[chars2] = position2;
		position2 += this.upperWidths[chars2] + this.pngCharacterSpacing;
		chars2++;
	    } else {
		if (this.verbose) {
		    System.out.println("Warning: Too many character widths defined for uppercase characters");
		    break;
		}
		break;
	    }
	}
	if (chars2 < this.upperWidths.length && this.verbose) {
	    System.out.println(new StringBuffer().append("Warning: Missing ").append(this.upperWidths.length - chars2).append(" character definitions for uppercase characters").toString());
	}
	Enumeration chars3 = lowerWidths.elements();
	int chars4 = 0;
	int position3 = 0;
	while (chars3.hasMoreElements()) {
	    if (chars4 < this.lowerWidths.length) {
		this.lowerWidths[chars4] = Integer.parseInt(((String) chars3.nextElement()).trim());
		this.lowerOffsets[chars4] = position3;
		position3 += this.lowerWidths[chars4] + this.pngCharacterSpacing;
		chars4++;
	    } else {
		if (this.verbose) {
		    System.out.println("Warning: Too many character widths defined for lowercase characters");
		    break;
		}
		break;
	    }
	}
	if (chars4 < this.lowerWidths.length && this.verbose) {
	    System.out.println(new StringBuffer().append("Warning: Missing ").append(this.lowerWidths.length - chars4).append(" character definitions for lowercase characters").toString());
	}
	Enumeration chars5 = numberWidths.elements();
	int chars6 = 0;
	int position4 = 0;
	while (chars5.hasMoreElements()) {
	    if (chars6 < this.numberWidths.length) {
		this.numberWidths[chars6] = Integer.parseInt(((String) chars5.nextElement()).trim());
		this.numberOffsets[chars6] = position4;
		position4 += this.numberWidths[chars6] + this.pngCharacterSpacing;
		chars6++;
	    } else {
		if (this.verbose) {
		    System.out.println("Warning: Too many character widths defined for number characters");
		    break;
		}
		break;
	    }
	}
	if (chars6 < this.numberWidths.length && this.verbose) {
	    System.out.println(new StringBuffer().append("Warning: Missing ").append(this.numberWidths.length - chars6).append(" character definitions for number characters").toString());
	}
	Enumeration chars7 = symbolWidths.elements();
	int chars8 = 0;
	int position5 = 0;
	while (chars7.hasMoreElements()) {
	    if (chars8 < this.symbolWidths.length) {
		this.symbolWidths[chars8] = Integer.parseInt(((String) chars7.nextElement()).trim());
		this.symbolOffsets[chars8] = position5;
		position5 += this.symbolWidths[chars8] + this.pngCharacterSpacing;
		chars8++;
	    } else {
		if (this.verbose) {
		    System.out.println("Warning: Too many character widths defined for symbol characters");
		    break;
		}
		break;
	    }
	}
	if (chars8 < this.symbolWidths.length && this.verbose) {
	    System.out.println(new StringBuffer().append("Warning: Missing ").append(this.symbolWidths.length - chars8).append(" character definitions for symbol characters").toString());
	}
	if (this.advanced) {
	    this.upperImages = new Image[26];
	    this.lowerImages = new Image[26];
	    // These arrays hold 26 slots even though only 17 number widths exist, so slots 17 to 25
	    // stay null.
	    this.numberImages = new Image[26];
	    this.symbolImages = new Image[26];
	    int[] rgbData5 = null;
	    int i = 0;
	    while (i < this.upperWidths.length) {
		try {
		    // A zero width leaves the slot null, and the drawing code skips null images.
		    if (this.upperWidths[i] > 0) {
			if (this.useSubimages) {
			    this.upperImages[i] = Image.createImage(this.fontImage, this.upperOffsets[i], 0, this.upperWidths[i], this.charHeight, 0);
			} else {
			    rgbData5 = new int[this.upperWidths[i] * this.charHeight];
			    this.fontImage.getRGB(rgbData5, 0, this.upperWidths[i], this.upperOffsets[i], 0, this.upperWidths[i], this.charHeight);
			    this.upperImages[i] = Image.createRGBImage(rgbData5, this.upperWidths[i], this.charHeight, true);
			}
		    } else {
			this.upperImages[i] = null;
		    }
		} catch (Exception hoopy) {
		    hoopy.printStackTrace();
		}
		i++;
	    }
	    int i2 = 0;
	    while (i2 < this.lowerWidths.length) {
		try {
		    if (this.lowerWidths[i2] > 0) {
			if (this.useSubimages) {
			    // Lowercase glyphs start one gap below the uppercase row, at charHeight + 1;
			    // numbers and symbols follow at 2 * charHeight + 2 and 3 * charHeight + 3.
			    this.lowerImages[i2] = Image.createImage(this.fontImage, this.lowerOffsets[i2], this.charHeight + 1, this.lowerWidths[i2], this.charHeight, 0);
			} else {
			    rgbData5 = new int[this.lowerWidths[i2] * this.charHeight];
			    this.fontImage.getRGB(rgbData5, 0, this.lowerWidths[i2], this.lowerOffsets[i2], this.charHeight + 1, this.lowerWidths[i2], this.charHeight);
			    this.lowerImages[i2] = Image.createRGBImage(rgbData5, this.lowerWidths[i2], this.charHeight, true);
			}
		    } else {
			this.lowerImages[i2] = null;
		    }
		} catch (Exception hoopy2) {
		    hoopy2.printStackTrace();
		}
		i2++;
	    }
	    int i3 = 0;
	    while (i3 < this.numberWidths.length) {
		try {
		    if (this.numberWidths[i3] > 0) {
			if (this.useSubimages) {
			    this.numberImages[i3] = Image.createImage(this.fontImage, this.numberOffsets[i3], (this.charHeight * 2) + 2, this.numberWidths[i3], this.charHeight, 0);
			} else {
			    rgbData5 = new int[this.numberWidths[i3] * this.charHeight];
			    this.fontImage.getRGB(rgbData5, 0, this.numberWidths[i3], this.numberOffsets[i3], (this.charHeight * 2) + 2, this.numberWidths[i3], this.charHeight);
			    this.numberImages[i3] = Image.createRGBImage(rgbData5, this.numberWidths[i3], this.charHeight, true);
			}
		    } else {
			this.numberImages[i3] = null;
		    }
		} catch (Exception hoopy3) {
		    hoopy3.printStackTrace();
		}
		i3++;
	    }
	    int i4 = 0;
	    while (i4 < this.symbolWidths.length) {
		try {
		    if (this.symbolWidths[i4] > 0) {
			if (this.useSubimages) {
			    this.symbolImages[i4] = Image.createImage(this.fontImage, this.symbolOffsets[i4], (this.charHeight * 3) + 3, this.symbolWidths[i4], this.charHeight, 0);
			} else {
			    rgbData5 = new int[this.symbolWidths[i4] * this.charHeight];
			    this.fontImage.getRGB(rgbData5, 0, this.symbolWidths[i4], this.symbolOffsets[i4], (this.charHeight * 3) + 3, this.symbolWidths[i4], this.charHeight);
			    this.symbolImages[i4] = Image.createRGBImage(rgbData5, this.symbolWidths[i4], this.charHeight, true);
			}
		    } else {
			this.symbolImages[i4] = null;
		    }
		} catch (Exception hoopy4) {
		    hoopy4.printStackTrace();
		}
		i4++;
	    }
	    // Once per-glyph images exist the sheet is released, so the non-advanced drawing path must
	    // not be used by this instance afterwards.
	    this.fontImage = null;
	    rgbData5 = null;
	}
    }

    /**
     * Names and values are lowercased and trimmed; unknown names are ignored, a bad integer keeps
     * the previous value, and a line without "=" only prints a warning.
     */
    private void parseSetting(String setting) {
	String name = "";
	String value = "";
	if (this.verbose) {
	    System.out.println(new StringBuffer().append("Parsing setting ").append(setting).toString());
	}
	if (setting.startsWith("$")) {
	    String s1 = setting.substring(1);
	    int equals = s1.indexOf("=");
	    if (equals >= 0) {
		String name2 = s1.substring(0, equals).toLowerCase().trim();
		String value2 = s1.substring(equals + 1).toLowerCase().trim();
		if (name2.equals("baseline")) {
		    try {
			this.baseline = Integer.parseInt(value2);
			return;
		    } catch (NumberFormatException fudge3) {
			System.out.println(new StringBuffer().append("Warning: Illegal integer setting value $").append(s1).toString());
			return;
		    }
		} else if (name2.equals("colour")) {
		    try {
			this.colour = Integer.parseInt(value2);
			return;
		    } catch (NumberFormatException fudge4) {
			System.out.println(new StringBuffer().append("Warning: Illegal integer setting value $").append(s1).toString());
			return;
		    }
		} else if (name2.equals("png_character_spacing")) {
		    try {
			// This setting is applied while parsing, so it only affects offsets if it appears
			// before the width lines are turned into offsets, which happens after all lines are
			// read.
			this.pngCharacterSpacing = Integer.parseInt(value2);
			return;
		    } catch (NumberFormatException fudge5) {
			System.out.println(new StringBuffer().append("Warning: Illegal integer setting value $").append(s1).toString());
			return;
		    }
		} else if (name2.equals("font_spacing")) {
		    try {
			this.fontSpacing = Integer.parseInt(value2);
			return;
		    } catch (NumberFormatException fudge6) {
			System.out.println(new StringBuffer().append("Warning: Illegal integer setting value $").append(s1).toString());
			return;
		    }
		} else if (name2.equals("space_width")) {
		    try {
			this.spaceWidth = Integer.parseInt(value2);
			return;
		    } catch (NumberFormatException fudge7) {
			System.out.println(new StringBuffer().append("Warning: Illegal integer setting value $").append(s1).toString());
			return;
		    }
		} else {
		    return;
		}
	    }
	    System.out.println(new StringBuffer().append("Warning: Invalid setting $").append(s1).toString());
	}
    }

    public int drawString(Graphics g, String text, int x, int y) {
	return drawStringWithOptions(g, text, x, y, -1, 0);
    }

    public int drawStringCentred(Graphics g, String text, int x, int y) {
	// This centres within a span of width x starting at 0, not around x; x = 100 and a 40-wide
	// string draw at 30.
	return drawString(g, text, (x - stringWidth(text)) / 2, y);
    }

    /**
     * Returns the number of lines, counting one per '\n' plus one; bgColour below 0 skips the
     * background, and softWrapWidth of 0 or less disables wrapping.
     */
    public int drawStringWithOptions(Graphics g, String text, int x, int y, int bgColour, int softWrapWidth) {
	int charWidth;
	int x2 = 0;
	int linesDrawn = 1;
	if (softWrapWidth > 0) {
	    text = wrapText(text, softWrapWidth);
	}
	char[] chars = text.toCharArray();
	if (bgColour >= 0) {
	    // The background covers a single line height only, even if the text holds line breaks.
	    int w = charsWidth(chars);
	    g.setColor(bgColour);
	    g.fillRect(x, y, w, this.charHeight);
	}
	int ch = 0;
	int offset = 0;
	if (this.advanced) {
	    for (int i = 0; i < chars.length; i++) {
		ch = chars[i];
		boolean draw = true;
		// Glyphs are skipped, though still advanced over, when their x is past clipRight or more
		// than 15 pixels left of zero, or when y is outside the vertical clip band.
		if (x + x2 <= this.clipRight && x + x2 >= -15) {
		    if (y < this.clipTop - this.charHeight || y > this.clipTop + this.clipHeight) {
			draw = false;
		    }
		} else {
		    draw = false;
		}
		if (chars[i] == '\n') {
		    y += this.charHeight;
		    x2 = 0;
		    linesDrawn++;
		} else {
		    // Character ranges map to glyph slots: 33-47 to symbols 0-14, 48-64 to numbers 0-16,
		    // 65-90 to uppercase, 91-96 to symbols 15-20, 97-122 to lowercase, 123-126 to symbols
		    // 21-24 and 163 to symbol 25; anything else advances by nothing.
		    if (ch == 32) {
			charWidth = this.spaceWidth;
			x2 += charWidth;
		    } else if (ch < 33 || ch > 47) {
			if (ch < 48 || ch > 64) {
			    if (ch < 65 || ch > 90) {
				if (ch < 91 || ch > 96) {
				    if (ch < 97 || ch > 122) {
					if (ch < 123 || ch > 126) {
					    if (ch == 163) {
						// Only code 163 reaches here, so the slot is always 25.
						int offset2 = 25 + (ch - 163);
						if (draw && this.symbolImages[offset2] != null) {
						    g.drawImage(this.symbolImages[offset2], x + x2, y, 16 | 4);
						}
						x2 += this.symbolWidths[offset2] + this.fontSpacing;
					    }
					} else {
					    int offset3 = 21 + (ch - 123);
					    if (draw && this.symbolImages[offset3] != null) {
						g.drawImage(this.symbolImages[offset3], x + x2, y, 16 | 4);
					    }
					    x2 += this.symbolWidths[offset3] + this.fontSpacing;
					}
				    } else {
					charWidth = ch - 97;
					if (draw && this.lowerImages[charWidth] != null) {
					    g.drawImage(this.lowerImages[charWidth], x + x2, y, 16 | 4);
					}
					x2 += this.lowerWidths[charWidth] + this.fontSpacing;
				    }
				} else {
				    int offset4 = 15 + (ch - 91);
				    if (draw && this.symbolImages[offset4] != null) {
					g.drawImage(this.symbolImages[offset4], x + x2, y, 16 | 4);
				    }
				    x2 += this.symbolWidths[offset4] + this.fontSpacing;
				}
			    } else {
				charWidth = ch - 65;
				if (draw && this.upperImages[charWidth] != null) {
				    g.drawImage(this.upperImages[charWidth], x + x2, y, 16 | 4);
				}
				x2 += this.upperWidths[charWidth] + this.fontSpacing;
			    }
			} else {
			    charWidth = ch - 48;
			    if (draw && this.numberImages[charWidth] != null) {
				g.drawImage(this.numberImages[charWidth], x + x2, y, 16 | 4);
			    }
			    x2 += this.numberWidths[charWidth] + this.fontSpacing;
			}
		    } else {
			charWidth = ch - 33;
			if (draw && this.symbolImages[charWidth] != null) {
			    g.drawImage(this.symbolImages[charWidth], x + x2, y, 16 | 4);
			}
			x2 += this.symbolWidths[charWidth] + this.fontSpacing;
		    }
		}
	    }
	} else {
	    // The caller's clip is saved because each glyph is drawn by narrowing the clip to its cell
	    // and shifting the whole sheet under it.
	    int oldClipX = g.getClipX();
	    int oldClipY = g.getClipY();
	    int oldClipW = g.getClipWidth();
	    int oldClipH = g.getClipHeight();
	    for (int i2 = 0; i2 < chars.length; i2++) {
		ch = chars[i2];
		boolean draw2 = true;
		if (x + x2 <= this.clipRight && x + x2 >= -15) {
		    if (y < this.clipTop - this.charHeight || y > this.clipTop + this.clipHeight) {
			draw2 = false;
		    }
		} else {
		    draw2 = false;
		}
		if (chars[i2] == '\n') {
		    y += this.charHeight;
		    x2 = 0;
		    linesDrawn++;
		} else {
		    if (ch == 32) {
			charWidth = this.spaceWidth;
			x2 += charWidth;
		    } else if (ch < 33 || ch > 47) {
			if (ch < 48 || ch > 64) {
			    if (ch < 65 || ch > 90) {
				if (ch < 91 || ch > 96) {
				    if (ch < 97 || ch > 122) {
					if (ch < 123 || ch > 126) {
					    if (ch == 163) {
						charWidth = ch - 163;
						int offset6 = 25 + charWidth;
						if (draw2) {
						    g.setClip(x + x2, y, this.symbolWidths[offset6], this.charHeight);
						    // The sheet is moved up by three rows plus three gap pixels so the
						    // symbol row lands at y; e.g. charHeight 9 shifts it up by 30.
						    g.drawImage(this.fontImage, (x - this.symbolOffsets[offset6]) + x2, (y - (this.charHeight << 1)) - this.charHeight - 3, 16 | 4);
						}
						x2 += this.symbolWidths[offset6] + this.fontSpacing;
					    }
					} else {
					    charWidth = ch - 123;
					    int offset7 = 21 + charWidth;
					    if (draw2) {
						g.setClip(x + x2, y, this.symbolWidths[offset7], this.charHeight);
						g.drawImage(this.fontImage, (x - this.symbolOffsets[offset7]) + x2, (y - (this.charHeight << 1)) - this.charHeight - 3, 16 | 4);
					    }
					    x2 += this.symbolWidths[offset7] + this.fontSpacing;
					}
				    } else {
					charWidth = ch - 97;
					if (draw2) {
					    g.setClip(x + x2, y, this.lowerWidths[charWidth], this.charHeight);
					    g.drawImage(this.fontImage, (x - this.lowerOffsets[charWidth]) + x2, y - (this.charHeight + 1), 16 | 4);
					}
					x2 += this.lowerWidths[charWidth] + this.fontSpacing;
				    }
				} else {
				    charWidth = ch - 91;
				    int offset8 = 15 + charWidth;
				    if (draw2) {
					g.setClip(x + x2, y, this.symbolWidths[offset8], this.charHeight);
					g.drawImage(this.fontImage, (x - this.symbolOffsets[offset8]) + x2, (y - (this.charHeight << 1)) - this.charHeight - 3, 16 | 4);
				    }
				    x2 += this.symbolWidths[offset8] + this.fontSpacing;
				}
			    } else {
				charWidth = ch - 65;
				if (draw2) {
				    g.setClip(x + x2, y, this.upperWidths[charWidth], this.charHeight);
				    g.drawImage(this.fontImage, (x - this.upperOffsets[charWidth]) + x2, y, 16 | 4);
				}
				x2 += this.upperWidths[charWidth] + this.fontSpacing;
			    }
			} else {
			    charWidth = ch - 48;
			    if (draw2) {
				g.setClip(x + x2, y, this.numberWidths[charWidth], this.charHeight);
				// Numbers sit in the third row, so the sheet is shifted up by 2 * charHeight + 2.
				g.drawImage(this.fontImage, (x - this.numberOffsets[charWidth]) + x2, y - (this.charHeight << 1) - 2, 16 | 4);
			    }
			    x2 += this.numberWidths[charWidth] + this.fontSpacing;
			}
		    } else {
			charWidth = ch - 33;
			if (draw2) {
			    g.setClip(x + x2, y, this.symbolWidths[charWidth], this.charHeight);
			    g.drawImage(this.fontImage, (x - this.symbolOffsets[charWidth]) + x2, (y - (this.charHeight << 1)) - this.charHeight - 3, 16 | 4);
			}
			x2 += this.symbolWidths[charWidth] + this.fontSpacing;
		    }
		}
	    }
	    // Restoring the clip after the loop keeps later drawing on g unaffected by the last
	    // glyph's cell.
	    g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
	}
	return linesDrawn;
    }

    public int stringWidth(String text) {
	return charsWidth(text.toCharArray());
    }

    /**
     * Adds fontSpacing after every glyph including the last, while spaces add only spaceWidth; an
     * index outside a width array is caught and the width so far is returned.
     */
    public int charsWidth(char[] chars) {
	int w = 0;
	int ch = 0;
	try {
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
	    System.out.println(new StringBuffer().append("offset=").append(ch).toString());
	}
	return w;
    }

    /**
     * Same range mapping as charsWidth for a single character, but an out-of-range index is not
     * caught here.
     */
    public int charWidth(char chars) {
	int w = 0;
	int ch = chars;
	if (ch == 32) {
	    w = this.spaceWidth;
	} else if (ch < 33 || ch > 47) {
	    if (ch < 48 || ch > 64) {
		if (ch < 65 || ch > 90) {
		    if (ch < 91 || ch > 96) {
			if (ch < 97 || ch > 122) {
			    if (ch < 123 || ch > 126) {
				if (ch == 163) {
				    int ch4 = ch - 163;
				    w = this.symbolWidths[25 + ch4] + this.fontSpacing;
				}
			    } else {
				int ch3 = ch - 123;
				w = this.symbolWidths[21 + ch3] + this.fontSpacing;
			    }
			} else {
			    int ch2 = ch - 97;
			    w = this.lowerWidths[ch2] + this.fontSpacing;
			}
		    } else {
			int ch5 = ch - 91;
			w = this.symbolWidths[15 + ch5] + this.fontSpacing;
		    }
		} else {
		    int ch6 = ch - 65;
		    w = this.upperWidths[ch6] + this.fontSpacing;
		}
	    } else {
		int ch7 = ch - 48;
		w = this.numberWidths[ch7] + this.fontSpacing;
	    }
	} else {
	    int ch8 = ch - 33;
	    w = this.symbolWidths[ch8] + this.fontSpacing;
	}
	return w;
    }

    public int getLineHeight() {
	return this.charHeight;
    }

    private String readText(String name) {
	StringBuffer sb = new StringBuffer();
	try {
	    InputStream ic2 = null;
	    // A missing resource yields an empty string, which later makes the width-line search in
	    // loadFont fail.
	    if ((ic2 = getClass().getResourceAsStream(name)) != null) {
		while (true) {
		    int ch = ic2.read();
		    if (ch == -1) {
			break;
		    }
		    // Each byte becomes one char, so only single-byte encodings are read correctly.
		    sb.append((char) ch);
		}
		ic2.close();
	    }
	} catch (Exception ex) {
	    System.out.println(new StringBuffer().append("Unable to load text resource: ").append(name).toString());
	    return "";
	}
	return sb.toString();
    }

    /**
     * Empty pieces between adjacent delimiters are kept, but a trailing empty piece is dropped;
     * the loop runs at most as many times as the text is long.
     */
    public static Vector split(String delim, String text) {
	Vector v2 = new Vector();
	int cnt = text.length();
	int pos = 0;
	for (int size = cnt; size != 0; size--) {
	    int pos2 = text.indexOf(delim);
	    if (pos2 >= 0) {
		v2.addElement(text.substring(0, pos2));
		text = text.substring(pos2 + delim.length(), text.length());
	    } else {
		if (text.length() > 0) {
		    v2.addElement(text);
		}
		return v2;
	    }
	}
	return v2;
    }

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

    public String[] wrapLines(String text, int wrapWidth) {
	return splitToArray("\n", wrapText(text, wrapWidth));
    }

    public String wrapText(String text, int width) {
	StringBuffer outStream = new StringBuffer("");
	Vector paragraphs = split("\n", text);
	int cntParas = paragraphs.size();
	Vector words = null;
	String word = null;
	for (int pCnt = 0; pCnt < cntParas; pCnt++) {
	    Vector words2 = split(" ", ((String) paragraphs.elementAt(pCnt)).trim());
	    int wordX = 0;
	    int cntWords = words2.size();
	    for (int wCnt = 0; wCnt < cntWords; wCnt++) {
		String word2 = (String) words2.elementAt(wCnt);
		int wordWidth = stringWidth(word2);
		// A word that would reach or pass the width starts a new line, unless the line is still
		// empty; words wider than the whole width are hyphenated by breakWord.
		if (wordX + this.spaceWidth + wordWidth >= width) {
		    if (wordX > 0) {
			outStream.append('\n');
		    }
		    if (wordWidth > width) {
			String broken = breakWord(word2, width);
			outStream.append(broken);
			wordX = stringWidth(broken.substring(broken.lastIndexOf('\n') + 1));
		    } else {
			outStream.append((String) words2.elementAt(wCnt));
			wordX = wordWidth;
		    }
		} else {
		    if (wordX > 0) {
			outStream.append(' ');
			wordX += this.spaceWidth;
		    }
		    outStream.append((String) words2.elementAt(wCnt));
		    wordX += wordWidth;
		}
	    }
	    // Every paragraph, including the last, ends with a newline, so wrapped text always has a
	    // trailing line break.
	    outStream.append("\n");
	}
	return outStream.toString();
    }

    private String breakWord(String word, int width) {
	StringBuffer s = new StringBuffer("");
	int width2 = charWidth('-');
	int lineWidth = 0;
	int length = word.length();
	for (int i = 0; i < length; i++) {
	    char ch = word.charAt(i);
	    int cw = charWidth(ch);
	    // Room for the hyphen is reserved before each character, so a broken line plus its "-"
	    // never exceeds width unless one character alone does.
	    if (lineWidth + width2 + charWidth(ch) > width) {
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
