package cn.ralremex.wisdom.http;

/**
 * 请求链接
 */
public class Urls {

    /**
     * Base address for requests; plain HTTP on port 3002.
     * The system property wisdom.server points it elsewhere (the app server's stand-in in stubs/).
     */
    public static final String server = System.getProperty("wisdom.server", "http://203.0.113.54:3002");
}
