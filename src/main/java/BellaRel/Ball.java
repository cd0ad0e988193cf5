/*
 * Holds a ball's position, speed and angle, and splits the speed into per-frame x and y steps with
 * the same integer formula in both the constructor and updateSteps.
 */
package BellaRel;

public final class Ball {
    public int x = 200;
    public int y = 300;
    public int stepX;
    public int stepY;
    public int speed = 16;
    public int angle = 0;
    public int phase;
    public int lives;
    public int counter;

    Ball() {
        this.stepX = this.speed * this.angle / 90;
        this.stepY = this.speed * (90 - this.angle) / 90;
        this.phase = 0;
        this.lives = 3;
        this.counter = 0;
    }

    // Splits the speed linearly between both axes by the angle in degrees
    final void updateSteps() {
        // Integer division truncates: speed 16 at angle 30 gives stepX 5 and stepY 10, so the
        // steps sum to 15.
        this.stepX = this.speed * this.angle / 90;
        this.stepY = this.speed * (90 - this.angle) / 90;
    }
}
