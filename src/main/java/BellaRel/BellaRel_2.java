/*
 * Starts the game as a MIDlet. The first startApp builds a GameCanvas, makes it the current
 * display and runs it on its own thread. pauseApp only acts while the canvas state is 4: it sets
 * the canvas's paused flag and stops its first three sound players.
 */
package BellaRel;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class BellaRel_2
extends MIDlet {
    private GameCanvas canvas;
    private boolean started;

    public void startApp() {
        // startApp can run again after a pause, and this flag stops a second canvas and thread
        // from being created.
        if (!this.started) {
            try {
                this.canvas = new GameCanvas(this);
                Display.getDisplay(this).setCurrent(this.canvas);
                new Thread(this.canvas).start();
            }
            catch (IOException exception) {
                // empty catch block
            }
            this.started = true;
        }
    }

    public void pauseApp() {
        // While a game is running, pause it and silence the sound players
        if (this.canvas.state == 4) {
            this.canvas.paused = true;
            try {
                this.canvas.sounds[0].stop();
                this.canvas.sounds[1].stop();
                this.canvas.sounds[2].stop();
            }
            catch (Exception exception) {
                // empty catch block
            }
        }
    }

    public void destroyApp(boolean unconditional) {
    }
}
