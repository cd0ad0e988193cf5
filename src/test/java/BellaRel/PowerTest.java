/*
 * Tests drive level 1 through Host: Host.run applies changes to the game, and Host.waitFor blocks
 * until a condition holds. Each test starts from play(), which keeps the first ball still so that
 * only the setup under test moves anything. Capsule effects are triggered by placing capsules[0]
 * just above the paddle with a kind in its state, then waiting for that state to return to 0.
 * Sounds are recorded into a StringBuffer so a test can check which sound started.
 */
package BellaRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Power bricks, capsules and their effects, the laser pair and the extra balls.
 */
public class PowerTest {
    // Level 1 in play with the ball held still in the air, where it meets nothing.
    static GameCanvas play() {
        GameCanvas canvas = Host.play();
        hold(canvas.playScreen.balls[0], 180, 300);
        return canvas;
    }

    /**
     * Zeroes both steps as well as setting the position, so the ball stays put until a test gives
     * it a step again.
     */
    static void hold(Ball ball, int x, int y) {
        Host.run(() -> {
            ball.x = x;
            ball.y = y;
            ball.stepX = 0;
            ball.stepY = 0;
        });
    }

    /**
     * Puts capsule slot 0 10 px right of the paddle's left x and 14 px above it, so it falls onto
     * the paddle; the wait ends once state is 0, which also happens when a capsule is lost.
     */
    static void catchCapsule(PlayScreen play, int kind) {
        Host.run(() -> {
            play.capsules[0].x = play.paddle.x + 10;
            play.capsules[0].y = play.paddle.y - 14;
            play.capsules[0].state = kind;
        });
        Host.waitFor("capsule " + kind, () -> play.capsules[0].state == 0);
    }

    static int standing(PlayScreen play) {
        int count = 0;
        for (int i = 0; i < play.bricks.length; i++) {
            count += play.bricks[i].active ? 1 : 0;
        }
        return count;
    }

    @Test
    public void eachCapsuleTakesEffectWhenCaughtUntilTheBallIsLost() {
        GameCanvas canvas = play();
        PlayScreen play = canvas.playScreen;
        StringBuffer calls = new StringBuffer();
        Host.recordSounds(canvas, calls);
        // Expected paddle state and ball kind after each capsule, indexed by kind - 1; capsule 4,
        // for example, leaves paddle state 2 and ball kind 2, since the ball kind set by capsule 3
        // carries through capsules 4 to 6.
        int[] paddle = {4, 4, 4, 2, 3, 3};
        int[] ball = {0, 1, 2, 2, 2, 2};
        for (int kind = 1; kind <= 6; kind++) {
            calls.setLength(0);
            catchCapsule(play, kind);
            assertEquals("paddle after capsule " + kind, paddle[kind - 1], play.paddle.state);
            assertEquals("ball after capsule " + kind, ball[kind - 1], play.ballKind);
            assertTrue(calls.toString().contains("start1"));
        }
        // Capsule 6 is the last one caught, and it puts the extra balls in play.
        assertTrue("extra balls", canvas.ballPos1 != PlayScreen.PARKED && canvas.ballPos7 != PlayScreen.PARKED);

        // All five balls are sent below the screen at once, so one life is lost and the paddle and
        // ball return to state 1 and kind 0.
        Host.run(() -> {
            for (int k = 0; k < 5; k++) {
                play.balls[k].y = 590;
                play.balls[k].stepY = 16;
            }
        });
        Host.waitFor("a lost life", () -> canvas.lives == 2);
        assertEquals(1, play.paddle.state);
        assertEquals(0, play.ballKind);
    }

    @Test
    public void aPowerBrickDropsACapsuleThatThePaddleCatchesOrLoses() {
        GameCanvas canvas = play();
        PlayScreen play = canvas.playScreen;
        int power = 21;
        // Brick 21 holds kind 11, and its capsule must leave the paddle in state 2.
        assertEquals("level 1's power brick drops a big paddle", 11, play.brickKinds[power]);
        Host.run(() -> {
            // The paddle is moved to x 210 so the falling capsule lands on it.
            play.paddle.x = 210;
            PlayTest.aim(play.balls[0], play.bricks[power]);
        });
        Host.waitFor("the power brick", () -> !play.bricks[power].active);
        assertEquals(200, play.score);
        Host.waitFor("the big paddle", () -> play.paddle.state == 2);

        hold(play.balls[0], 180, 300);
        Host.run(() -> {
            // At x 0 the capsule misses the paddle at x 210, so the state 5 effect, a paddle state
            // of 3, never applies.
            play.capsules[0].x = 0;
            play.capsules[0].y = play.paddle.y - 14;
            play.capsules[0].state = 5;
        });
        Host.waitFor("the capsule to go", () -> play.capsules[0].state == 0);
        assertEquals("a capsule that misses the paddle is lost", 2, play.paddle.state);
    }

    @Test
    public void theLaserPairBreaksBricksAndIsReadyAgain() {
        GameCanvas canvas = play();
        PlayScreen play = canvas.playScreen;
        StringBuffer calls = new StringBuffer();
        Host.recordSounds(canvas, calls);
        catchCapsule(play, 1);
        int bricks = standing(play);
        // Key 53 fires both bullets, and each bullet breaks one brick before it is ready again.
        Host.key(canvas, 53);
        assertEquals(1, play.bullets[0].state);
        assertEquals(1, play.bullets[1].state);
        Host.waitFor("both bullets ready", () -> play.bullets[0].state == 0 && play.bullets[1].state == 0);
        assertEquals(bricks - 2, standing(play));

        // A tap fires the pair too and starts sound start2; two more bricks fall.
        Host.tap(canvas, 100, 300);
        assertEquals(1, play.bullets[0].state);
        assertTrue(calls.toString().contains("start2"));
        Host.waitFor("both bullets ready", () -> play.bullets[0].state == 0 && play.bullets[1].state == 0);
        assertEquals(bricks - 4, standing(play));
    }

    @Test
    public void theLevelGoesOnWhileAnExtraBallIsInPlay() {
        GameCanvas canvas = play();
        PlayScreen play = canvas.playScreen;
        catchCapsule(play, 6);
        // Balls 0 to 3 fall while ball 4 is held, so lives stay at 3 and canvas state stays 4.
        Host.run(() -> {
            for (int k = 0; k < 4; k++) {
                play.balls[k].y = 590;
                play.balls[k].stepY = 16;
            }
        });
        hold(play.balls[4], 100, 300);
        Host.waitFor("four fallen balls", () -> play.balls[0].x == PlayScreen.PARKED && canvas.ballPos5 == PlayScreen.PARKED);
        assertEquals(3, canvas.lives);
        assertEquals(4, canvas.state);
        assertNotEquals(PlayScreen.PARKED, canvas.ballPos7);

        // Once the held ball falls, a life is lost, the last extra ball is parked and ball 0 is
        // back in play.
        Host.run(() -> play.balls[4].stepY = 16);
        Host.waitFor("a lost life", () -> canvas.lives == 2);
        Host.waitFor("the last extra ball parked", () -> canvas.ballPos7 == PlayScreen.PARKED);
        assertNotEquals(PlayScreen.PARKED, play.balls[0].x);
    }

    @Test
    public void ballAndPaddleSizesChangeWhereTheyCollide() {
        GameCanvas canvas = play();
        PlayScreen play = canvas.playScreen;
        catchCapsule(play, 2);
        // A big ball 12 px left of a brick reaches it; a plain one would pass it.
        Host.run(() -> {
            // After this bounce exactly one brick is left standing.
            Hitbox brick = PlayTest.leave(play, 2);
            PlayTest.aim(play.balls[0], brick);
            play.balls[0].x = brick.x - 12;
        });
        Host.waitFor("the big ball's bounce", () -> play.balls[0].stepY > 0);
        assertEquals(1, standing(play));

        catchCapsule(play, 4);
        // The ball starts 80 px in from the paddle's left edge and falls onto the big paddle from
        // 30 px above, so it must turn upward.
        Host.run(() -> {
            play.balls[0].x = play.paddle.x + 80;
            play.balls[0].y = play.paddle.y - 30;
        });
        Host.waitFor("the big paddle's bounce", () -> play.balls[0].stepY < 0);

        catchCapsule(play, 5);
        Host.run(() -> {
            // Falling straight down 45 px in from the left edge, the ball misses the small paddle,
            // and one life is lost.
            play.balls[0].x = play.paddle.x + 45;
            play.balls[0].y = play.paddle.y - 30;
            play.balls[0].stepX = 0;
            play.balls[0].stepY = 8;
        });
        Host.waitFor("the small paddle's miss", () -> canvas.lives == 2);
    }
}
