package BellaRel;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One level in play: the paddle, up to five balls, the wall of bricks, falling capsules and the
 * laser pair. GameCanvas paints it once a frame, and each paint moves the play one step unless
 * the game is paused.
 */
public final class PlayScreen {
    // One bit a brick in a row of eight. Level n takes its rows in turn from index n on.
    private static final int[] ROWS = {0xFF, 0x7E, 0xDB, 0x3C, 0xE7, 0x5A, 0xBD, 0x99, 0x66, 0xA5, 0xC3};
    // A parked ball is out of play, as GameCanvas parks the extra balls before a level.
    static final int PARKED = -50;
    private GameCanvas canvas;
    boolean started = false;
    // 1 while the back button is held; the play waits until it is released.
    int paused = 0;
    // state 1 plain, 2 big, 3 small, 4 laser
    Paddle paddle = new Paddle();
    // state 1 while a laser bullet flies
    Point[] bullets = {new Point(), new Point()};
    // Ball 0 is served from the paddle; 1 to 4 are the extra balls.
    Ball[] balls = new Ball[5];
    // 0 plain, 1 big, 2 small, for every ball
    int ballKind = 0;
    Hitbox[] bricks;
    // 1 to 7 the colours; 8 to 13 power bricks that drop capsule kind 1 to 6
    int[] brickKinds;
    // state is the capsule kind: 1 laser, 2 big ball, 3 small ball, 4 big paddle, 5 small
    // paddle, 6 extra balls
    Point[] capsules = {new Point(), new Point(), new Point(), new Point()};
    // state counts down the frames of the latest brick's blast.
    private Point blast = new Point();
    private int blastPoints;
    int score = 0;
    private Image[] brickImages;
    private Image[] capsuleImages;

    /**
     * Builds level canvas.levelNumber: rows of bricks that grow with the number, the paddle in the
     * middle and the ball waiting on it.
     */
    PlayScreen(GameCanvas canvas) throws IOException {
        this.canvas = canvas;
        brickImages = new Image[] {canvas.brickRedImage, canvas.brickBrownImage,
                canvas.brickYellowImage, canvas.brickGreenImage, canvas.brickOrangeImage,
                canvas.brickBlackImage, canvas.brickBlueImage};
        capsuleImages = new Image[] {canvas.bulletPowImage, canvas.bigBallPowImage,
                canvas.smallBallPowImage, canvas.bigSliderPowImage, canvas.smallSliderPowImage,
                canvas.multiBallPowImage};
        int level = canvas.levelNumber;
        int width = canvas.brickRedImage.getWidth();
        int height = canvas.brickRedImage.getHeight();
        int left = (canvas.getWidth() - 8 * width) / 2;
        // Level 1 gets three rows, 24 places. Every third level adds a row, so level 24 has ten
        // rows, 80 places.
        bricks = new Hitbox[(2 + (level + 2) / 3) * 8];
        brickKinds = new int[bricks.length];
        for (int i = 0; i < bricks.length; i++) {
            bricks[i] = new Hitbox();
            // Bit 0 is the left column. Level 1 starts with row 0x7E, so its first row lacks both
            // end bricks. A skipped place keeps kind 0 and must never turn active, or paint would
            // index brickImages at -1.
            if ((ROWS[(level + i / 8) % ROWS.length] >> (i % 8) & 1) == 0) {
                continue;
            }
            // Every eleventh place holds a power brick, whose capsule turns with the place and the
            // level; the rest are coloured by row.
            brickKinds[i] = (i + level) % 11 == 0 ? 8 + ((i + level) / 11 + level) % 6
                    : (i / 8 + level) % 7 + 1;
            // Columns touch and rows keep 2 px apart, all centred. At level 1, place 10 would be a
            // power brick of kind 8 + (1 + 1) % 6 = 10, dropping capsule 3.
            bricks[i].set(left + i % 8 * width, 50 + i / 8 * (height + 2), brickKinds[i], width, height);
        }
        for (int k = 0; k < balls.length; k++) {
            balls[k] = new Ball();
            // Every ball starts parked; resetPaddle brings back ball 0 alone.
            balls[k].x = PARKED;
        }
        storeBalls();
        resetPaddle();
    }

    // Puts the plain paddle in the middle above the back button's row and the ball on it.
    private void resetPaddle() {
        paddle.place((canvas.getWidth() - canvas.sliderImage.getWidth()) / 2,
                canvas.getHeight() - canvas.baseImage.getHeight() - canvas.backImage.getHeight() -
                        canvas.sliderImage.getHeight(), 0);
        ballKind = 0;
        balls[0].x = paddle.x + (canvas.sliderImage.getWidth() - canvas.ballImage.getWidth()) / 2;
        balls[0].y = paddle.y - canvas.ballImage.getHeight();
        // Angle 30 gives steps 5 and 10. stepY is then made negative so the serve rises to the
        // right.
        balls[0].angle = 30;
        balls[0].updateSteps();
        balls[0].stepY = -balls[0].stepY;
        started = false;
    }

    public final void paint(Graphics g) {
        // Each paint moves the play before drawing, so either pause freezes it: the canvas's own
        // or the held back button.
        if (!canvas.paused && paused == 0) {
            update();
        }
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        int base = h - canvas.baseImage.getHeight();
        // Anchor 3 is HCENTER | VCENTER, which centres the background. The 20 used below is TOP |
        // LEFT.
        g.drawImage(canvas.backgrounds[canvas.backgroundIndex], w / 2, h / 2, 3);
        for (int i = 0; i < bricks.length; i++) {
            if (bricks[i].active) {
                // Kinds 1 to 7 take brickImages 0 to 6; every power brick shares one image.
                g.drawImage(brickKinds[i] > 7 ? canvas.powerBrickImage : brickImages[brickKinds[i] - 1],
                        bricks[i].x, bricks[i].y, 20);
            }
        }
        for (int i = 0; i < capsules.length; i++) {
            if (capsules[i].state != 0) {
                g.drawImage(capsuleImages[capsules[i].state - 1], capsules[i].x, capsules[i].y, 20);
            }
        }
        if (blast.state > 0) {
            // The blast starts at 9, so each of its three images lasts three frames.
            g.drawImage(blast.state > 6 ? canvas.blastImage1
                    : blast.state > 3 ? canvas.blastImage2 : canvas.blastImage3, blast.x, blast.y, 20);
            g.drawImage(blastPoints == 50 ? canvas.image50
                    : blastPoints == 100 ? canvas.image100 : canvas.image200,
                    blast.x, blast.y - canvas.image50.getHeight(), 20);
        }
        for (int i = 0; i < bullets.length; i++) {
            if (bullets[i].state == 1) {
                g.drawImage(canvas.bulletImage, bulletX(i), bullets[i].y, 20);
            }
        }
        g.drawImage(paddleImage(), paddle.x, paddle.y, 20);
        for (int k = 0; k < balls.length; k++) {
            if (balls[k].x != PARKED) {
                g.drawImage(ballImage(k), balls[k].x, balls[k].y, 20);
            }
        }
        g.drawImage(paused == 1 ? canvas.rightSelectImage : canvas.backImage,
                w - canvas.backImage.getWidth(), base - canvas.backImage.getHeight(), 20);
        // The base strip: lives, level and score in big digits.
        int y = base + (canvas.baseImage.getHeight() - canvas.levelImage.getHeight()) / 2;
        g.drawImage(canvas.baseImage, 0, base, 20);
        g.drawImage(canvas.livesImage, 10, y, 20);
        canvas.bitmapFont.drawText(g, "" + canvas.lives, 35, y, 1);
        g.drawImage(canvas.levelImage, 70, y, 20);
        canvas.bitmapFont.drawText(g, "" + canvas.levelNumber, 115, y, 1);
        canvas.bitmapFont.drawText(g, "" + score, w - BitmapFont.textWidth("" + score, 1) - 10, y, 1);
    }

    // One step of play.
    private void update() {
        Image slider = paddleImage();
        // A held key or screen half keeps the paddle moving; it stays on the screen.
        if (canvas.movingLeft) {
            paddle.x -= 8;
        }
        if (canvas.movingRight) {
            paddle.x += 8;
        }
        // Holding both keys cancels out. On a 360 px screen a 60 px paddle stays within x 0 to
        // 300.
        paddle.x = Math.max(0, Math.min(canvas.getWidth() - slider.getWidth(), paddle.x));
        // Every ball collides as a square the width of ball 0's image.
        int size = ballImage(0).getWidth();
        if (!started) {
            balls[0].x = paddle.x + (slider.getWidth() - size) / 2;
            balls[0].y = paddle.y - size;
        } else {
            int inPlay = 0;
            for (int k = 0; k < balls.length; k++) {
                if (balls[k].x != PARKED) {
                    moveBall(balls[k], size);
                }
                // This is checked again after the move, because moveBall parks a ball that falls
                // below the play area. A ball lost this step does not count.
                if (balls[k].x != PARKED) {
                    inPlay++;
                }
            }
            if (inPlay == 0) {
                loseLife();
            }
        }
        for (int i = 0; i < bullets.length; i++) {
            Point bullet = bullets[i];
            if (bullet.state == 1) {
                bullet.y -= 12;
                // A bullet rises 12 px a step and breaks only the first brick it touches; then it
                // is spent.
                int hit = hitBrick(bulletX(i), bullet.y, canvas.bulletImage.getWidth(),
                        canvas.bulletImage.getHeight());
                if (hit >= 0) {
                    breakBrick(hit);
                }
                if (hit >= 0 || bullet.y < 0) {
                    bullet.state = 0;
                }
            }
            // An idle bullet waits at its end of the paddle, where GameCanvas fires it from.
            if (bullet.state == 0) {
                // Bullet 0 waits at the paddle's left end and bullet 1 at x plus the laser image
                // width. bulletX draws bullet 1 one bullet width further left.
                bullet.x = paddle.x + i * canvas.laserImage.getWidth();
                bullet.y = paddle.y;
            }
        }
        for (int i = 0; i < capsules.length; i++) {
            Point capsule = capsules[i];
            if (capsule.state != 0) {
                capsule.y += 4;
                // Every kind of capsule falls 4 px a step and collides with the size of the laser
                // capsule image.
                if (overlaps(capsule.x, capsule.y, canvas.bulletPowImage.getWidth(),
                        canvas.bulletPowImage.getHeight(), paddle.x, paddle.y, slider.getWidth(),
                        slider.getHeight())) {
                    catchCapsule(capsule.state);
                    capsule.state = 0;
                } else if (capsule.y > canvas.getHeight() - canvas.baseImage.getHeight()) {
                    capsule.state = 0;
                }
            }
        }
        if (blast.state > 0) {
            blast.state--;
        }
        storeBalls();
        // The level ends only once no brick stands; a single standing brick returns early.
        for (int i = 0; i < bricks.length; i++) {
            if (bricks[i].active) {
                return;
            }
        }
        completeLevel();
    }

    private void moveBall(Ball ball, int size) {
        Image slider = paddleImage();
        ball.x += ball.stepX;
        ball.y += ball.stepY;
        // The side and top walls send it back.
        if (ball.x < 0 || ball.x > canvas.getWidth() - size) {
            // Clamping keeps the ball from staying past the wall, where the next step would flip
            // it back again.
            ball.x = Math.max(0, Math.min(canvas.getWidth() - size, ball.x));
            ball.stepX = -ball.stepX;
        }
        if (ball.y < 0) {
            ball.y = 0;
            ball.stepY = -ball.stepY;
        }
        // The paddle sends a falling ball up, steeper near its middle and flatter near its ends.
        if (ball.stepY > 0 && overlaps(ball.x, ball.y, size, size, paddle.x, paddle.y,
                slider.getWidth(), slider.getHeight())) {
            int offset = ball.x + size / 2 - paddle.x - slider.getWidth() / 2;
            // Offset is the ball centre less the paddle centre. Take a 60 px paddle and a 10 px
            // ball at paddle.x + 55: offset 30 gives angle 60 and steps 10 and 5. At paddle.x + 25
            // the offset is 0 and the ball goes straight up.
            ball.angle = Math.min(60, Math.abs(offset) * 120 / slider.getWidth());
            ball.updateSteps();
            ball.stepX = offset < 0 ? -ball.stepX : ball.stepX;
            ball.stepY = -ball.stepY;
            // The ball is lifted clear of the paddle so the next step does not catch it again.
            ball.y = paddle.y - size;
            sound(0);
        }
        // At most one brick breaks a step, the first in index order.
        int hit = hitBrick(ball.x, ball.y, size, size);
        if (hit >= 0) {
            // It bounces off the brick's side or its top and bottom, whichever it entered less.
            Hitbox brick = bricks[hit];
            int dx = Math.min(ball.x + size, brick.x + brick.width) - Math.max(ball.x, brick.x);
            int dy = Math.min(ball.y + size, brick.y + brick.height) - Math.max(ball.y, brick.y);
            // A ball 2 px into a brick's side and 10 px down its height flips stepX; a tie flips
            // stepY. The ball is not pushed out, since the brick is gone at once.
            if (dx < dy) {
                ball.stepX = -ball.stepX;
            } else {
                ball.stepY = -ball.stepY;
            }
            breakBrick(hit);
        }
        if (ball.y > canvas.getHeight() - canvas.baseImage.getHeight()) {
            ball.x = PARKED;
        }
    }

    private void breakBrick(int i) {
        bricks[i].active = false;
        // Power bricks give 200 points, kinds 5 to 7 give 100 and kinds 1 to 4 give 50.
        int points = brickKinds[i] > 7 ? 200 : brickKinds[i] > 4 ? 100 : 50;
        score += points;
        // A score past the best one is saved at once, so the high-score screen shows it.
        if (score > canvas.savedScore) {
            canvas.savedScore = score;
            canvas.scoreSlots[0] = score;
            canvas.saveData.setScore("" + score);
        }
        blast.x = bricks[i].x;
        blast.y = bricks[i].y;
        // A new brick's blast replaces the one still showing.
        blast.state = 9;
        blastPoints = points;
        // Only power bricks drop a capsule, into the first free one of four slots; while all four
        // fall, none drops. The slot's state, the kind less 7, is 1 to 6.
        for (int c = 0; brickKinds[i] > 7 && c < capsules.length; c++) {
            if (capsules[c].state == 0) {
                capsules[c].x = bricks[i].x + (bricks[i].width - canvas.bulletPowImage.getWidth()) / 2;
                capsules[c].y = bricks[i].y;
                capsules[c].state = brickKinds[i] - 7;
                break;
            }
        }
        sound(0);
    }

    // An effect lasts until it is replaced, the last ball falls or the level ends.
    private void catchCapsule(int kind) {
        sound(1);
        switch (kind) {
            case 1:
                // A paddle capsule replaces the paddle effect before it. Ball capsules set the
                // kind of every ball.
                paddle.state = 4;
                break;
            case 2:
                ballKind = 1;
                break;
            case 3:
                ballKind = 2;
                break;
            case 4:
                paddle.state = 2;
                break;
            case 5:
                paddle.state = 3;
                break;
            case 6:
                // Every parked extra ball leaves from the first ball in play, each at its own angle.
                Ball from = balls[0];
                // Walking down to 0 leaves the lowest-indexed ball in play, or ball 0 when none
                // is.
                for (int k = balls.length - 1; k >= 0; k--) {
                    from = balls[k].x != PARKED ? balls[k] : from;
                }
                for (int k = 1; k < balls.length; k++) {
                    if (balls[k].x == PARKED) {
                        balls[k].x = from.x;
                        balls[k].y = from.y;
                        // Balls 1 to 4 get angles 15, 30, 45 and 60. Even ones go left and all go
                        // up; ball 3 at speed 16 gets steps 8 and -8.
                        balls[k].angle = 15 * k;
                        balls[k].updateSteps();
                        balls[k].stepX = k % 2 == 0 ? -balls[k].stepX : balls[k].stepX;
                        balls[k].stepY = -balls[k].stepY;
                    }
                }
                break;
        }
    }

    // The last ball has fallen: a life goes, and with none left the game is over.
    private void loseLife() {
        canvas.lives--;
        // With no life left, the paddle and capsules stay as they are and the game-over dialog
        // takes over.
        if (canvas.lives <= 0) {
            canvas.dialogSelection = 1;
            canvas.state = 7;
            return;
        }
        // A new serve clears capsules and bullets, and resetPaddle also ends the paddle and ball
        // effects. The extra balls are already parked here.
        for (int i = 0; i < capsules.length; i++) {
            capsules[i].state = 0;
        }
        bullets[0].state = 0;
        bullets[1].state = 0;
        resetPaddle();
        canvas.pauseRefresh();
    }

    // The wall is cleared: the next level is unlocked, saved and made the one to play.
    private void completeLevel() {
        // score starts at 0 with each PlayScreen, so this is the level's own score.
        canvas.bonusScore = score;
        // Level 24 is the last one and stays the level number.
        if (canvas.levelNumber >= 24) {
            canvas.state = 9;
            return;
        }
        canvas.levelNumber++;
        // The unlocked count only ever rises, and it is saved as text.
        if (canvas.levelNumber > canvas.unlockedLevels) {
            canvas.unlockedLevels = canvas.levelNumber;
            canvas.saveData.setLevel("" + canvas.unlockedLevels);
        }
        canvas.dialogSelection = 1;
        canvas.state = 8;
    }

    // The first standing brick that the box touches, or -1.
    private int hitBrick(int x, int y, int w, int h) {
        for (int i = 0; i < bricks.length; i++) {
            Hitbox b = bricks[i];
            if (b.active && overlaps(x, y, w, h, b.x, b.y, b.width, b.height)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean overlaps(int x, int y, int w, int h, int x2, int y2, int w2, int h2) {
        // The comparisons are strict, so boxes that only share an edge do not touch, as with x 0
        // width 10 against x2 10.
        return x < x2 + w2 && x2 < x + w && y < y2 + h2 && y2 < y + h;
    }

    // The right bullet leaves from the paddle's right end, so it is drawn left of its x.
    private int bulletX(int i) {
        return bullets[i].x - i * canvas.bulletImage.getWidth();
    }

    private Image paddleImage() {
        switch (paddle.state) {
            case 2:
                return canvas.bigSliderImage;
            case 3:
                return canvas.smallSliderImage;
            case 4:
                return canvas.laserImage;
            default:
                return canvas.sliderImage;
        }
    }

    private Image ballImage(int k) {
        if (ballKind == 1) {
            return canvas.bigBallImage;
        }
        if (ballKind == 2) {
            // The big ball shares one image. Plain and small balls 1 to 4 use their own images, at
            // index k - 1.
            return k == 0 ? canvas.smallBallImage : canvas.smallBallImages[k - 1];
        }
        return k == 0 ? canvas.ballImage : canvas.ballImages[k - 1];
    }

    // GameCanvas keeps the extra balls' positions in its ballPos pairs.
    private void storeBalls() {
        canvas.ballPos1 = balls[1].x;
        canvas.ballPos2 = balls[1].y;
        canvas.ballPos3 = balls[2].x;
        canvas.ballPos4 = balls[2].y;
        canvas.ballPos5 = balls[3].x;
        canvas.ballPos6 = balls[3].y;
        canvas.ballPos7 = balls[4].x;
        canvas.ballPos8 = balls[4].y;
    }

    private void sound(int index) {
        // A failing player must not stop the step, so any exception from it is dropped.
        try {
            canvas.playSound(index);
        } catch (Exception ignored) {
        }
    }
}
