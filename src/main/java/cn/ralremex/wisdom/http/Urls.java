package cn.ralremex.wisdom.http;

/**
 * 请求链接
 */
public class Urls {

    /**
     * Base address for requests; plain HTTP on port 3002.
     */
    public static final String server = "http://203.0.113.54:3002";
}
