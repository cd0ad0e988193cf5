package BellaRel;

/**
 * Position marker; place always sets state 1 and ignores its third argument.
 */
public final class Cursor {
    public int x;
    public int y;
    public int state;

    Cursor() {
    }

    public final void place(int x, int y, int extra) {
        this.x = x;
        this.y = y;
        this.state = 1;
    }

    public final void setState(int state) {
        this.state = state;
    }
}
