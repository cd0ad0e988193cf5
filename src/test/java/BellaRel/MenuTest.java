/*
 * Each test drives the game through Host, starting from Host.start or Host.menu, and checks the
 * menu side by the canvas's state, menuIndex and store values, and by pixel colours read after a
 * paint. The tests cover the splash giving way to the menu, the highlight moved by keys, buttons
 * that act on a press then release, the sound toggle seen through recording Players, the level
 * select's pages and locks, the high-score screen reading the store, and the three ways that end
 * the MIDlet.
 */
package BellaRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The menu side of the game, each screen reached by keys and by taps as a player reaches it.
 */
public class MenuTest {
    // Button centres on the 360x640 screen, as paint places them with the placeholder images.
    static final int[] SOUND = {85, 535};
    static final int[] PLAY = {187, 555};
    static final int[] HIGH_SCORE = {305, 535};
    static final int[] HELP = {125, 615};
    static final int[] ABOUT = {205, 615};
    static final int[] EXIT = {305, 615};
    /**
     * BACK is the lower right corner that returns each screen opened from the menu back to state
     * 2.
     */
    static final int[] BACK = {330, 620};

    @Test
    public void theFirstStartSeedsTheStoresAndTheSplashGivesWayToTheMenu() {
        // A fresh start sits on the splash (state 1) with the stores holding 1, 1 and 0, so only
        // level 1 is unlocked.
        GameCanvas canvas = Host.start();
        assertEquals(1, canvas.state);
        assertEquals(1, canvas.saveData.readDataValue());
        assertEquals(1, canvas.saveData.readLevelValue());
        assertEquals(0, canvas.saveData.readScoreValue());
        assertEquals(1, canvas.unlockedLevels);
        // With no input at all the splash still gives way to the menu within Host.waitFor's limit.
        Host.waitFor("the splash to end by itself", () -> canvas.state == 2);

        // Any key (42 here) or a tap anywhere ends the splash too; each case needs its own start,
        // as the first canvas is already past the splash.
        GameCanvas byKey = Host.start();
        Host.key(byKey, 42);
        assertEquals(2, byKey.state);
        GameCanvas byTap = Host.start();
        Host.tap(byTap, 10, 10);
        assertEquals(2, byTap.state);
    }

    @Test
    public void keysMoveTheHighlightByRowsAndWrapLeftAndRight() {
        GameCanvas canvas = Host.menu();
        int right = canvas.getKeyCode(Canvas.RIGHT);
        // The pairs trace the highlight from 2: right and 6 step forward, wrapping from 6 to 1,
        // and 4 steps back, wrapping from 1 to 6; up takes 6 to 3 and 8 takes 3 to 6, three apart,
        // which moves it a row.
        int[] keys = {right, 54, 54, 54, right, 52, canvas.getKeyCode(Canvas.UP), 56, 52};
        int[] highlight = {3, 4, 5, 6, 1, 6, 3, 6, 5};
        assertEquals(2, canvas.menuIndex);
        for (int i = 0; i < keys.length; i++) {
            Host.key(canvas, keys[i]);
            assertEquals("after key " + i, highlight[i], canvas.menuIndex);
        }
    }

    @Test
    public void fireOpensTheHighlightedScreenAndTheSoftKeyComesBack() {
        GameCanvas canvas = Host.menu();
        // Indexed by button, so slots 0 and 1 only pad: buttons 2 to 5 open states 5, 6, 11 and
        // 12.
        int[] screen = {0, 0, 5, 6, 11, 12};
        for (int button = 2; button <= 5; button++) {
            canvas.menuIndex = button;
            Host.key(canvas, canvas.getKeyCode(Canvas.FIRE));
            assertEquals(screen[button], canvas.state);
            // The same soft key brings every one of these screens back to the menu.
            Host.key(canvas, -7);
            assertEquals(2, canvas.state);
        }
    }

    @Test
    public void aPressHighlightsAButtonAndTheReleaseActs() {
        GameCanvas canvas = Host.menu();
        int[][] buttons = {PLAY, HIGH_SCORE, HELP, ABOUT};
        int[] highlight = {2, 3, 4, 5};
        int[] screen = {5, 6, 11, 12};
        for (int i = 0; i < buttons.length; i++) {
            int[] at = buttons[i];
            // The press only moves the highlight; the screen changes on the release.
            Host.press(canvas, at[0], at[1]);
            assertEquals(highlight[i], canvas.menuIndex);
            Host.run(() -> canvas.pointerReleased(at[0], at[1]));
            int want = screen[i];
            Host.waitFor("screen " + want, () -> canvas.state == want);
            Host.tap(canvas, BACK[0], BACK[1]);
            assertEquals(2, canvas.state);
        }
        // Exit is only pressed here, which highlights button 6; its release is left to the exit
        // test.
        Host.press(canvas, EXIT[0], EXIT[1]);
        assertEquals(6, canvas.menuIndex);
    }

    @Test
    public void theSoundButtonShowsOnOrOffAndOffStopsThePlayers() throws Exception {
        GameCanvas canvas = Host.menu();
        StringBuffer calls = new StringBuffer();
        // Recording proxies replace the Players, so each call shows up as its method name and
        // player index.
        Host.recordSounds(canvas, calls);
        assertEquals(0x20a020, Host.pixel(canvas, SOUND[0], SOUND[1]));
        // With sound on, a play asks only the named player to realize, prefetch and start.
        canvas.playSound(0);
        assertEquals("realize0 prefetch0 start0 ", calls.toString());

        // Button 1 toggles the sound off; the button's colour changes, and from then on any play
        // stops each of the three players, whatever index it is asked for.
        Host.press(canvas, SOUND[0], SOUND[1]);
        assertEquals(1, canvas.menuIndex);
        Host.run(() -> canvas.pointerReleased(SOUND[0], SOUND[1]));
        assertEquals(0x707070, Host.pixel(canvas, SOUND[0], SOUND[1]));
        calls.setLength(0);
        canvas.playSound(2);
        assertEquals("stop0 stop1 stop2 ", calls.toString());

        // From button 2, key 4 moves the highlight to 1 and 5 fires it, turning the sound back on.
        canvas.menuIndex = 2;
        Host.key(canvas, 52);
        Host.key(canvas, 53);
        assertEquals("the highlighted on button", 0x80e080, Host.pixel(canvas, SOUND[0], SOUND[1]));
        calls.setLength(0);
        canvas.playSound(1);
        assertEquals("realize1 prefetch1 start1 ", calls.toString());
    }

    @Test
    public void theLevelSelectTurnsPagesAndStartsOnlyUnlockedLevels() {
        GameCanvas canvas = Host.menu();
        // Fire with the menu's highlight still on 2 opens the level select, state 5.
        Host.key(canvas, 53);
        assertEquals(5, canvas.state);
        // The top left cell shows level 1 (open, highlighted) on page 0 and a locked level elsewhere.
        assertEquals(0x90e0ff, Host.pixel(canvas, 72, 272));
        // Key 4 on level index 0 wraps to 23, which puts a locked level in the top left cell, and
        // fire on it leaves the select where it is.
        Host.key(canvas, 52);
        assertEquals(23, canvas.menuIndex);
        assertEquals(0x505050, Host.pixel(canvas, 72, 272));
        Host.key(canvas, 53);
        assertEquals("a locked level", 5, canvas.state);
        // 6 and then 8 leave index 3, one row below 0; up goes back to 0, and fire starts level 1.
        Host.key(canvas, 54);
        Host.key(canvas, 56);
        assertEquals(3, canvas.menuIndex);
        Host.key(canvas, canvas.getKeyCode(Canvas.UP));
        assertEquals(0, canvas.menuIndex);
        Host.key(canvas, canvas.getKeyCode(Canvas.FIRE));
        assertEquals(4, canvas.state);
        assertEquals(1, canvas.levelNumber);

        canvas = Host.menu();
        // The same by taps: (225, 617) turns a page forward, a cell on that page stays locked, and
        // (160, 617) turns back so the same cell starts level 1.
        Host.tap(canvas, PLAY[0], PLAY[1]);
        assertEquals(0x90e0ff, Host.pixel(canvas, 72, 272));
        Host.tap(canvas, 225, 617);
        assertEquals(0x505050, Host.pixel(canvas, 72, 272));
        Host.tap(canvas, 85, 290);
        assertEquals("locked level 7", 5, canvas.state);
        Host.tap(canvas, 160, 617);
        Host.tap(canvas, 85, 290);
        assertEquals(4, canvas.state);
        assertEquals(1, canvas.levelNumber);
    }

    @Test
    public void eachPageOfTheLevelSelectStartsItsOwnLevels() {
        GameCanvas canvas = Host.menu();
        // With all 24 levels unlocked, any cell starts its level.
        canvas.unlockedLevels = 24;
        int[] level = {5, 11, 17, 23};
        Host.tap(canvas, PLAY[0], PLAY[1]);
        for (int page = 0; page < 4; page++) {
            Host.pixel(canvas, 0, 0);
            // The same cell on each page starts 5, 11, 17 and 23, so each page holds six levels.
            Host.tap(canvas, 175, 450);
            assertEquals(4, canvas.state);
            assertEquals(level[page], canvas.levelNumber);
            // The play's back corner leads to the menu, and PLAY reopens the select; a single
            // forward tap each pass still reaches pages 1, 2 and 3 in turn, so the select is not
            // back on page 0.
            Host.tap(canvas, 330, 580);
            Host.tap(canvas, PLAY[0], PLAY[1]);
            Host.tap(canvas, 225, 617);
        }
        Host.tap(canvas, BACK[0], BACK[1]);
        assertEquals(2, canvas.state);
    }

    @Test
    public void theHighScoreScreenShowsTheBestScoreSaved() {
        GameCanvas canvas = Host.menu();
        // The canvas places the digits by the size it had when it was built, 176 px square in the
        // host, so the thousands digit of 1234 covers (26..48, 83..113).
        int glyph = 0xf0f0f0;
        canvas.menuIndex = 3;
        Host.key(canvas, 53);
        // With the seeded score of 0, that point is not painted in the glyph colour.
        assertNotEquals(glyph, Host.pixel(canvas, 37, 98));
        Host.key(canvas, -7);
        // The score goes straight into the store; reopening the screen shows it.
        canvas.saveData.setScore("1234");
        canvas.menuIndex = 3;
        Host.key(canvas, 53);
        assertEquals(6, canvas.state);
        assertEquals("the thousands digit", glyph, Host.pixel(canvas, 37, 98));
    }

    @Test
    public void theExitButtonAndTheSoftKeyEndTheMidlet() {
        // Three ways end the MIDlet: a tap on Exit, fire on highlight 6, and the soft key on the
        // menu. Each gets its own start, since the MIDlet is gone afterwards.
        for (int way = 0; way < 3; way++) {
            GameCanvas canvas = Host.menu();
            MIDlet midlet = Host.midlet;
            if (way == 0) {
                Host.tap(canvas, EXIT[0], EXIT[1]);
            } else if (way == 1) {
                canvas.menuIndex = 6;
                Host.key(canvas, 53);
            } else {
                Host.key(canvas, -7);
            }
            Host.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        }
    }
}
