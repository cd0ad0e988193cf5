/*
 * Stores a rectangle's top-left corner and size and marks it active. set ignores its kind
 * argument.
 */
package BellaRel;

public final class Hitbox {
    public boolean active = false;
    public int x;
    public int y;
    public int width;
    public int height;

    Hitbox() {
    }

    public final void set(int x, int y, int kind, int width, int height) {
        this.x = x;
        this.y = y;
        this.active = true;
        this.width = width;
        this.height = height;
    }
}
