package np.dcc.protect;

/**
 * Stands in for the loader of native method bodies. The app's classes now carry their bodies in
 * Java, so there is nothing to load.
 */
public class EntryPoint {

    public static void stub(int id) {
    }
}
