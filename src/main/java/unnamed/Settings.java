package unnamed;

public final class Settings {
    private int[][] difficultyTable = {{10, 1000, 20}, {15, 300, 200}};
    public int startHealth;
    public int spawnDelay;
    public int maxCount;
    private double[] speedTable = {10.0, 0.3};
    public double startSpeed;
    private boolean[] flagTable = {true, false};

    public Settings(byte difficulty) {
        // Only row 0 is copied: health 10, delay 1000, count 20, speed 10.0.
        startHealth = difficultyTable[0][0];
        spawnDelay = difficultyTable[0][1];
        maxCount = difficultyTable[0][2];
        startSpeed = speedTable[0];
        difficultyTable = new int[0][0];
        speedTable = new double[0];
        flagTable = null;
    }
}
