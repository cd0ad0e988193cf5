/*
 * Draws text from two image strips: a small proportional font and a big font for digits. drawText
 * walks the text, finds each character in a static table and copies that glyph's region of the
 * strip at a running x. textWidth repeats the same lookups to sum the advances, so a caller can
 * center a string before drawing it.
 */
package BellaRel;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
    private Image smallFont;
    private Image bigFont;
    /**
     * Parallel to charWidths and charOffsets: the index where a character is found picks its
     * glyph's width and its x offset in the small strip.
     */
    private static int[] chars = new int[]{65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 33, 40, 41, 44, 46, 45, 39, 34, 124, 92, 47, 61, 37, 35, 36, 126, 43, 60, 62, 63, 58, 59, 91, 93, 123, 125, 64, 94, 95, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57};
    private static int[] charWidths = new int[]{5, 4, 4, 4, 4, 4, 4, 4, 5, 3, 4, 4, 5, 4, 4, 4, 5, 4, 4, 5, 4, 5, 4, 5, 5, 5, 5, 4, 4, 4, 4, 4, 4, 4, 3, 3, 4, 4, 5, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 5, 4, 4, 1, 3, 3, 2, 2, 3, 2, 3, 1, 5, 5, 5, 5, 5, 4, 5, 4, 4, 4, 4, 2, 2, 3, 3, 3, 3, 5, 4, 5, 4, 5, 4, 4, 5, 3, 4, 4, 4, 4};
    private static int[] charOffsets = new int[]{0, 7, 14, 20, 27, 34, 41, 48, 54, 62, 68, 75, 82, 88, 95, 102, 109, 116, 122, 129, 136, 143, 150, 156, 163, 170, 177, 184, 190, 197, 204, 211, 218, 224, 231, 238, 245, 252, 258, 264, 272, 279, 286, 292, 299, 306, 313, 320, 326, 333, 340, 347, 356, 362, 368, 375, 382, 389, 395, 402, 410, 414, 422, 428, 435, 443, 450, 457, 464, 470, 477, 484, 492, 499, 506, 512, 519, 526, 532, 538, 545, 552, 559, 566, 573, 579, 587, 593, 601, 606, 613};
    /**
     * Big-font lookup: a character matching entry i is drawn from x = digitOffsets[i] and is 10
     * pixels wide, so the strip holds ten 10-pixel glyphs side by side.
     */
    private static int[] digits = new int[]{48, 49, 50, 51, 52, 53, 54, 55, 56, 57};
    private static int[] digitOffsets = new int[]{0, 10, 20, 30, 40, 50, 60, 70, 80, 90};
    private static int[] digitWidths = new int[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10};

    public BitmapFont() {
        // Both images load in one try block, so if the first load throws, the second is not
        // attempted.
        try {
            this.smallFont = Image.createImage("/Font-strip.png");
            this.bigFont = Image.createImage("/big-font.png");
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    // fontType 0 draws from the small strip, fontType 1 draws digits from the big one
    public final void drawText(Graphics graphics, String text, int x, int y, int fontType) {
        int index;
        int drawX = x;
        if (fontType == 0) {
            index = 0;
            while (index < text.length()) {
                // A space only moves the pen 4 pixels. Any character missing from chars draws
                // nothing and does not advance.
                if (text.charAt(index) == ' ') {
                    drawX += 4;
                }
                // Linear search; the matching index picks both the strip region and the advance.
                for (int i = 0; i < chars.length; ++i) {
                    if (chars[i] != text.charAt(index)) continue;
                    // A matched colon is neither drawn nor stepped past.
                    if (text.charAt(index) != ':') {
                        // For the first table entry (offset 0, width 5) this copies a region 7
                        // pixels wide and full strip height from x 0, then moves drawX 7 to the
                        // right.
                        graphics.drawRegion(this.smallFont, charOffsets[i], 0, charWidths[i] + 2, this.smallFont.getHeight(), 0, drawX, y, 0);
                        drawX += charWidths[i] + 2;
                    }
                    break;
                }
                ++index;
            }
        }
        // Only characters listed in digits are drawn here. Spaces and anything else are skipped
        // without advancing, so "1 2" covers 20 pixels.
        if (fontType == 1) {
            index = 0;
            while (index < text.length()) {
                for (int i = 0; i < digits.length; ++i) {
                    if (digits[i] != text.charAt(index)) continue;
                    // Every big glyph is 10 pixels wide, so "305" covers 30 pixels starting at x.
                    graphics.drawRegion(this.bigFont, digitOffsets[i], 0, digitWidths[i], this.bigFont.getHeight(), 0, drawX, y, 0);
                    drawX += digitWidths[i];
                    break;
                }
                ++index;
            }
        }
    }

    /**
     * Measures what drawText would advance, but not exactly: for fontType 1 it adds 4 per space,
     * which drawText does not, and the colon counts here.
     */
    public static int textWidth(String text, int fontType) {
        int index = 0;
        int width = 0;
        // Two table characters with widths 5 and 4 measure 7 + 6 = 13 pixels, the same 2-pixel
        // padding drawText adds.
        if (fontType == 0) {
            index = 0;
            while (index < text.length()) {
                if (text.charAt(index) == ' ') {
                    width += 4;
                }
                for (int i = 0; i < chars.length; ++i) {
                    if (chars[i] != text.charAt(index)) continue;
                    width += charWidths[i] + 2;
                    break;
                }
                ++index;
            }
        }
        if (fontType == 1) {
            index = 0;
            while (index < text.length()) {
                if (text.charAt(index) == ' ') {
                    width += 4;
                }
                for (int i = 0; i < digits.length; ++i) {
                    if (digits[i] != text.charAt(index)) continue;
                    width += digitWidths[i];
                    break;
                }
                ++index;
            }
        }
        // Any fontType other than 0 or 1 measures 0, just as drawText draws nothing for it.
        return width;
    }
}
