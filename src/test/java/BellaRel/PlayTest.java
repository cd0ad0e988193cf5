/*
 * The tests play through Host: a level is cleared by leaving one brick and aiming ball 0 at it,
 * and a life is lost by dropping the ball below the base strip. Each helper changes PlayScreen's
 * fields inside Host.run, so the change lands between two paints on the host's event queue and the
 * next update acts on it. The tests cover level completion and the level and score saved to the
 * store, game over and game won, carrying lives from level to level, back and pause, the paddle's
 * limits, and the ball's bounces off the walls, a brick and the paddle.
 */
package BellaRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The play screen as a player meets it: serve, steer, break bricks, lose lives, finish levels.
 */
public class PlayTest {
    /**
     * Tap points of the pause and back buttons on the 360x640 play screen.
     */
    static final int[] PAUSE = {25, 580};
    static final int[] BACK = {330, 580};

    // Breaks every standing brick but the first `keep` ones, and returns the first that stands.
    static Hitbox leave(PlayScreen play, int keep) {
        Hitbox first = null;
        for (int i = 0; i < play.bricks.length; i++) {
            // keep-- runs only for standing bricks, so the first keep of them survive and every
            // other brick is set inactive; with keep 0 nothing stands and null is returned.
            if (play.bricks[i].active && keep-- > 0) {
                first = first == null ? play.bricks[i] : first;
            } else {
                play.bricks[i].active = false;
            }
        }
        return first;
    }

    // Sends the ball straight up into the brick from just below it.
    static void aim(Ball ball, Hitbox brick) {
        // For a ball 10 pixels wide this centres it under the brick, 6 pixels below its bottom,
        // moving 8 pixels up a step and not sideways, so it enters through the bottom.
        ball.x = brick.x + brick.width / 2 - 5;
        ball.y = brick.y + brick.height + 6;
        ball.stepX = 0;
        ball.stepY = -8;
    }

    static void clearLevel(GameCanvas canvas) {
        // Breaking the one brick left leaves none standing, so the same update completes the
        // level.
        Host.run(() -> aim(canvas.playScreen.balls[0], leave(canvas.playScreen, 1)));
    }

    static void dropBall(GameCanvas canvas, int k) {
        Host.run(() -> {
            // Low and falling 16 a step, the ball soon passes the base strip's top and is parked;
            // with no other ball in play, update takes a life.
            canvas.playScreen.balls[k].y = 590;
            canvas.playScreen.balls[k].stepY = 16;
        });
    }

    @Test
    public void aLevelPlayedToItsEndUnlocksTheNextOneWhichNextLevelPlays() throws Exception {
        GameCanvas canvas = Host.play();
        PlayScreen first = canvas.playScreen;
        // Host.play has already served, so the ball is in flight.
        assertTrue(first.started);
        clearLevel(canvas);
        Host.waitFor("level complete", () -> canvas.state == 8);
        assertTrue(first.score >= 50);
        assertEquals(first.score, canvas.bonusScore);
        assertEquals(2, canvas.levelNumber);
        assertEquals(2, canvas.unlockedLevels);
        assertEquals(2, canvas.saveData.readLevelValue());
        // Level complete is state 8: the bonus is the level's score, and level 2 is current,
        // unlocked and saved.
        assertEquals(1, canvas.dialogSelection);
        // A bonus of 0 is no level cell: the screen still paints.
        canvas.bonusScore = 0;
        Host.pixel(canvas, 0, 0);

        // A tap on the dialog builds a new PlayScreen for level 2 with the ball waiting, and fire
        // serves it.
        Host.tap(canvas, 90, 450);
        assertEquals(4, canvas.state);
        assertNotSame(first, canvas.playScreen);
        assertFalse(canvas.playScreen.started);
        Host.key(canvas, 53);
        clearLevel(canvas);
        Host.waitFor("level 2 complete", () -> canvas.state == 8);
        assertEquals(3, canvas.saveData.readLevelValue());
        // Keys 6 and then 5 pick the dialog's other choice, Main Menu; a freshly built canvas then
        // reads level 3 from the store.
        Host.key(canvas, 54);
        Host.key(canvas, 53);
        assertEquals("Main Menu", 2, canvas.state);
        assertEquals(3, new GameCanvas(Host.midlet).unlockedLevels);
    }

    @Test
    public void losingEveryLifeEndsTheGameAndTryAgainOpensTheLevelSelect() {
        GameCanvas canvas = Host.play();
        // Each of the first two drops costs one life and puts the ball back on the paddle, 10
        // pixels above it, unserved; a tap serves again.
        for (int lives = 2; lives > 0; lives--) {
            dropBall(canvas, 0);
            int left = lives;
            Host.waitFor("a lost life", () -> canvas.lives == left);
            assertEquals(4, canvas.state);
            assertFalse("the ball waits on the paddle", canvas.playScreen.started);
            assertEquals(canvas.playScreen.paddle.y - 10, canvas.playScreen.balls[0].y);
            Host.tap(canvas, 100, 300);
        }
        // The third drop leaves no lives, which gives game over, state 7, with the first choice
        // selected; the tap at (180, 218) opens the level select.
        dropBall(canvas, 0);
        Host.waitFor("game over", () -> canvas.state == 7);
        assertEquals(1, canvas.dialogSelection);
        Host.tap(canvas, 180, 218);
        Host.waitFor("the level select", () -> canvas.state == 5);

        // Fire on the select starts a new game with three lives and a second fire serves; with one
        // life left, a single drop ends it, and down then fire picks Main Menu.
        Host.key(canvas, 53);
        assertEquals("a new game has three lives", 3, canvas.lives);
        Host.key(canvas, 53);
        canvas.lives = 1;
        dropBall(canvas, 0);
        Host.waitFor("game over", () -> canvas.state == 7);
        Host.key(canvas, canvas.getKeyCode(Canvas.DOWN));
        Host.key(canvas, 53);
        assertEquals("Main Menu", 2, canvas.state);
    }

    @Test
    public void livesAreCarriedFromLevelToLevel() {
        GameCanvas canvas = Host.play();
        dropBall(canvas, 0);
        Host.waitFor("a lost life", () -> canvas.lives == 2);
        // Fire serves again after the lost life, and fire on the complete dialog starts the next
        // level with the two lives kept.
        Host.key(canvas, 53);
        clearLevel(canvas);
        Host.waitFor("level complete", () -> canvas.state == 8);
        Host.key(canvas, 53);
        assertEquals(4, canvas.state);
        assertEquals(2, canvas.lives);
    }

    @Test
    public void theLastLevelLeadsToTheGameWonScreen() {
        GameCanvas canvas = Host.menu();
        // With every level unlocked, key 4 on the select wraps to the last level, 24.
        canvas.unlockedLevels = 24;
        canvas.menuIndex = 2;
        Host.key(canvas, 53);
        Host.key(canvas, 52);
        Host.key(canvas, 53);
        assertEquals(24, canvas.levelNumber);
        // (2 + (24 + 2) / 3) * 8 = (2 + 8) * 8 = 80 bricks.
        assertEquals("rows grow with the level", 80, canvas.playScreen.bricks.length);
        Host.key(canvas, 53);
        clearLevel(canvas);
        // Clearing level 24 gives game won, state 9, and leaves the level and the unlocked count
        // at 24.
        Host.waitFor("game won", () -> canvas.state == 9);
        assertEquals(24, canvas.levelNumber);
        assertEquals(24, canvas.unlockedLevels);
        Host.tap(canvas, 175, 565);
        Host.waitFor("the menu", () -> canvas.state == 2);
    }

    @Test
    public void aScoreThatBeatsTheHighScoreIsSaved() throws Exception {
        GameCanvas canvas = Host.play();
        // Three bricks are left so that play goes on after the first break; that score beats the
        // saved 0 and is held in savedScore, slot 0, the store and a freshly built canvas.
        Host.run(() -> aim(canvas.playScreen.balls[0], leave(canvas.playScreen, 3)));
        Host.waitFor("a broken brick", () -> canvas.playScreen.score > 0);
        int score = canvas.playScreen.score;
        assertEquals(score, canvas.savedScore);
        assertEquals(score, canvas.scoreSlots[0]);
        assertEquals(score, canvas.saveData.readScoreValue());
        assertEquals(score, new GameCanvas(Host.midlet).savedScore);

        // With the best score raised, the next break's score is below it and the store keeps the
        // old one; two bricks still stand, so keep 2 leaves both.
        canvas.savedScore = 100000;
        Host.run(() -> aim(canvas.playScreen.balls[0], leave(canvas.playScreen, 2)));
        Host.waitFor("another broken brick", () -> canvas.playScreen.score > score);
        assertEquals("a lower score is not saved", score, canvas.saveData.readScoreValue());
    }

    @Test
    public void backLeavesThePlayAndPauseFreezesIt() throws Exception {
        GameCanvas canvas = Host.play();
        // A press on back sets the play's own pause, which stops updates; the release leaves for
        // the menu.
        Host.press(canvas, BACK[0], BACK[1]);
        assertEquals(1, canvas.playScreen.paused);
        Host.run(() -> canvas.pointerReleased(BACK[0], BACK[1]));
        assertEquals(2, canvas.state);

        // Fire three times: open the select, start level 1, serve.
        canvas.menuIndex = 2;
        Host.key(canvas, 53);
        Host.key(canvas, 53);
        Host.key(canvas, 53);
        // The pause tap sets the canvas's pause, so a paint draws without moving the ball.
        Host.tap(canvas, PAUSE[0], PAUSE[1]);
        assertTrue(canvas.paused);
        Ball ball = canvas.playScreen.balls[0];
        int x = ball.x;
        int y = ball.y;
        Host.pixel(canvas, 0, 0);
        assertEquals("a paint while paused moves nothing", x + "," + y, ball.x + "," + ball.y);
        // Resume lets updates run again, and within the wait the ball moves more than 40 pixels.
        Host.tap(canvas, 170, 188);
        assertFalse("Resume", canvas.paused);
        Host.waitFor("the play to go on", () -> Math.abs(ball.y - y) > 40);

        Host.key(canvas, -6);
        assertTrue(canvas.paused);
        Host.key(canvas, canvas.getKeyCode(Canvas.FIRE));
        assertFalse(canvas.paused);

        // pauseApp pauses the play and stops each of the three players.
        StringBuffer calls = new StringBuffer();
        Host.recordSounds(canvas, calls);
        Host.run(() -> ((BellaRel_2) Host.midlet).pauseApp());
        assertTrue(canvas.paused);
        assertTrue(calls.toString().startsWith("stop0 stop1 stop2 "));
        // Down then fire picks the pause menu's Main Menu, which also clears the pause.
        Host.key(canvas, canvas.getKeyCode(Canvas.DOWN));
        Host.key(canvas, canvas.getKeyCode(Canvas.FIRE));
        assertFalse(canvas.paused);
        assertEquals("Main Menu", 2, canvas.state);
    }

    @Test
    public void thePaddleMovesWhileAKeyOrAScreenHalfIsHeldAndStaysOnTheScreen() {
        GameCanvas canvas = Host.play();
        Paddle paddle = canvas.playScreen.paddle;
        int start = paddle.x;
        // While 4 is held the paddle moves 8 a step until it is clamped at 0.
        Host.run(() -> canvas.keyPressed(52));
        Host.waitFor("the paddle at the left wall", () -> paddle.x == 0);
        Host.run(() -> canvas.keyReleased(52));
        // Holding the right half of the screen moves it until it is clamped at 360 - 60, the
        // screen less the plain paddle's width.
        Host.press(canvas, 300, 300);
        Host.waitFor("the paddle at the right wall", () -> paddle.x == 360 - 60);
        Host.run(() -> canvas.pointerReleased(300, 300));
        assertFalse(canvas.movingRight);
        assertTrue(start > 0 && start < 300);
    }

    @Test
    public void theBallBouncesOffTheWallsAndOffTheSideOfABrickItEnters() {
        GameCanvas canvas = Host.play();
        Ball ball = canvas.playScreen.balls[0];
        Host.run(() -> {
            // The one brick is moved to (100, 300), out of the ball's way along the walls.
            Hitbox brick = leave(canvas.playScreen, 1);
            brick.x = 100;
            brick.y = 300;
            // The first step takes x to 4 - 6 = -2, which is clamped to 0 and turns stepX
            // positive.
            ball.x = 4;
            ball.y = 200;
            ball.stepX = -6;
            ball.stepY = -6;
        });
        Host.waitFor("the left wall", () -> ball.stepX > 0);
        Host.run(() -> {
            // At 340 moving 6 right, x goes to 346 and then 352, past 360 - 10 = 350, so it is
            // clamped to 350 and stepX turns negative.
            ball.x = 340;
            ball.y = 200;
            ball.stepX = 6;
        });
        Host.waitFor("the right wall", () -> ball.stepX < 0);
        Host.waitFor("the top wall", () -> ball.stepY > 0);
        assertTrue(ball.x >= 0 && ball.x <= 350);
        Host.run(() -> {
            // One step takes x to 92, so the ball's right edge at 102 enters the brick's left side
            // by 2 pixels, less than the vertical overlap; only stepX flips.
            ball.x = 84;
            ball.y = 303;
            ball.stepX = 8;
            ball.stepY = 0;
        });
        Host.waitFor("the brick's side", () -> ball.stepX < 0);
        assertEquals(0, ball.stepY);
    }

    @Test
    public void whereTheBallMeetsThePaddleSetsItsAngle() {
        GameCanvas canvas = Host.play();
        PlayScreen play = canvas.playScreen;
        // With a paddle 60 wide and a ball 10 wide, the ball's centre meets the paddle at offset
        // at + 5 - 30: at 25 the offset is 0, so the angle is 0; at 55 it is 30, so the angle is
        // min(60, 30 * 120 / 60) = 60; at -5 it is -30, which gives the same angle with stepX
        // negated.
        int[] offset = {25, 55, -5};
        int[] stepX = {0, 10, -10};
        for (int i = 0; i < offset.length; i++) {
            int at = offset[i];
            Host.run(() -> {
                play.balls[0].x = play.paddle.x + at;
                play.balls[0].y = play.paddle.y - 20;
                play.balls[0].stepX = 0;
                play.balls[0].stepY = 8;
            });
            Host.waitFor("the bounce", () -> play.balls[0].stepY < 0);
            assertEquals("met at " + at, stepX[i], play.balls[0].stepX);
        }
    }
}
