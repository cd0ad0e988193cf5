/*
 * Holds an x, y position together with a state that starts at 0.
 */
package BellaRel;

public final class Point {
    public int x;
    public int y;
    public int state = 0;

    Point() {
        this.state = 0;
    }
}
