package unnamed;

// sprite paths
public final class ResourcePaths {

    // prop images paths
    public static final String[] propPaths = {"/m"};
    // enemy paths
    public static final String[] enemyPaths = {"/o", "/p", "/q", "/r"};
}
