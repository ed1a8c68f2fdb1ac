/**
 * What the collision tests see of a fighter: its origin and two boxes relative to it.
 */
public class Actor {
    // the origin in world pixels, at the feet
    int x;
    /**
     * y grows downward: a jump makes it smaller than groundY.
     */
    int y;
    // body box: x, bottom y, width, height, relative to x and y
    int[] hitBox = new int[4];
    // attack box in the same form; width 0 means it cannot hit now
    int[] hurtBox = new int[4];
    // the floor line
    int groundY;
}
