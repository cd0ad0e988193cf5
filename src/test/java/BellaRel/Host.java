package BellaRel;

import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator, headless with its record stores in memory, and drives
 * its canvas through the host's own event queue, where paints, keys and taps take turns.
 */
final class Host {
    static MIDlet midlet;

    // A fresh MIDlet with fresh stores, on its splash screen.
    static GameCanvas start() {
        MIDlet before = MIDletBridge.getCurrentMIDlet();
        // Every coordinate in the tests assumes this 360x640 device.
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "360", "640", "BellaRel.BellaRel_2"});
        // It must be a different MIDlet, so a canvas left by an earlier start is not taken.
        waitFor("the canvas", () -> MIDletBridge.getCurrentMIDlet() != before &&
                Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof GameCanvas);
        midlet = MIDletBridge.getCurrentMIDlet();
        return (GameCanvas) Display.getDisplay(midlet).getCurrent();
    }

    static GameCanvas menu() {
        GameCanvas canvas = start();
        // Key code 53 is the 5 key, which passes the splash.
        key(canvas, 53);
        waitFor("the menu", () -> canvas.state == 2);
        return canvas;
    }

    // Level 1 in play, served, from the level select by fire.
    static GameCanvas play() {
        GameCanvas canvas = menu();
        // Index 2 is Play. Fire opens the level select, fire again starts level 1 and the third
        // fire serves.
        canvas.menuIndex = 2;
        key(canvas, 53);
        key(canvas, 53);
        waitFor("play", () -> canvas.state == 4);
        key(canvas, 53);
        return canvas;
    }

    static void run(Runnable action) {
        boolean[] done = new boolean[1];
        // This runs on the display's event thread, so it never interleaves with a paint, and the
        // caller blocks until it has run.
        Display.getDisplay(midlet).callSerially(() -> {
            action.run();
            done[0] = true;
        });
        waitFor("the host's event queue", () -> done[0]);
    }

    static void key(GameCanvas canvas, int keyCode) {
        run(() -> {
            canvas.keyPressed(keyCode);
            canvas.keyReleased(keyCode);
        });
    }

    static void press(GameCanvas canvas, int x, int y) {
        run(() -> canvas.pointerPressed(x, y));
    }

    static void tap(GameCanvas canvas, int x, int y) {
        run(() -> {
            canvas.pointerPressed(x, y);
            canvas.pointerReleased(x, y);
        });
    }

    // The colour that the current screen shows at one point.
    static int pixel(GameCanvas canvas, int x, int y) {
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        int[] rgb = new int[1];
        // Painting also moves the play one step unless it is paused.
        run(() -> canvas.paint(image.getGraphics()));
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops the alpha byte.
        return rgb[0] & 0xFFFFFF;
    }

    // Players that write down what is asked of them.
    static void recordSounds(GameCanvas canvas, StringBuffer calls) {
        for (int i = 0; i < canvas.sounds.length; i++) {
            int index = i;
            canvas.sounds[i] = (Player) Proxy.newProxyInstance(Host.class.getClassLoader(), new Class[] {Player.class},
                    (proxy, method, args) -> {
                        // Each call writes the method and the slot, as "start0 ".
                        calls.append(method.getName()).append(index).append(' ');
                        return null;
                    });
        }
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // 600 tries of 50 ms make the 30 s named below.
        for (int i = 0; i < 600; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("waited 30 s for " + what);
    }
}
