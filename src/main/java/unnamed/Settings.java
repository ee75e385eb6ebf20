/*
 * Holds combat values chosen at construction: the constructor copies one row of its lookup tables
 * into public fields, then replaces the tables so that only those fields remain.
 */
package unnamed;

public final class Settings {
    private int[][] difficultyTable = {{10, 1000, 20}, {15, 300, 200}};
    public int damage;
    public int range;
    public int fireInterval;
    private double[] speedTable = {10.0, 0.3};
    public double scatter;
    private boolean[] flagTable = {true, false};

    public Settings(byte difficulty) {
        // Only row 0 is copied: damage 10, range 1000, fire interval 20 ms, scatter 10.0.
        damage = difficultyTable[0][0];
        range = difficultyTable[0][1];
        fireInterval = difficultyTable[0][2];
        scatter = speedTable[0];
        // After copying, the tables are emptied, so the difficulty argument has no effect.
        difficultyTable = new int[0][0];
        speedTable = new double[0];
        flagTable = null;
    }
}
