/*
 * A canvas that paints nothing. Its constructor takes a GameCanvas but keeps no reference to it.
 */
package BellaRel;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class BlankCanvas
extends Canvas {
    BlankCanvas(GameCanvas gameCanvas) {
    }

    protected final void paint(Graphics graphics) {
    }
}
