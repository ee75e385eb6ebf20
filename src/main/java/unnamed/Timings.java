/*
 * A static table of two delay values, 0 and 300, shared by index.
 */
package unnamed;

public final class Timings {

    public static final int[] delays = {0, 300};
}
