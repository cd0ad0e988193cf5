package BellaRel;

/**
 * The paddle; place always sets state 1, the plain paddle, and ignores its third argument.
 */
public final class Paddle {
    public int x;
    public int y;
    public int state;

    Paddle() {
    }

    public final void place(int x, int y, int extra) {
        this.x = x;
        this.y = y;
        this.state = 1;
    }

    /**
     * PlayScreen draws 2, 3 and 4 as the big, small and laser paddles, and any other value as the
     * plain one.
     */
    public final void setState(int state) {
        this.state = state;
    }
}
