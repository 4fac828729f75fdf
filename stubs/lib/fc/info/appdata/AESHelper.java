package fc.info.appdata;

/**
 * Stand-in (stubs/): the app hides its server addresses and this stand-in decodes none of them.
 * decrypt ignores its input and returns the address of the stand-in server, set by the system
 * property "photo.stamp.server"; encrypt is used by no job.
 */
public class AESHelper {
    public static final String SERVER_PROPERTY = "photo.stamp.server";

    public static String decrypt(String key, String encrypted) throws Exception {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null) {
            throw new IllegalStateException("system property " + SERVER_PROPERTY + " is not set");
        }
        return server;
    }

    public static String encrypt(String key, String plain) throws Exception {
        throw new UnsupportedOperationException("the stand-in encrypts nothing");
    }
}
