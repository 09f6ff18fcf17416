/*
 * Holds mutable static settings for HttpClientComponent2: proxy host, port and credentials, the
 * request encoding, three timeouts in milliseconds and pool limits. The class reads
 * REQUEST_ENCODING on each sendRequest and the rest once, when it loads.
 */
package com.ecom.core.util;

public class HttpConst
{
    // 代理URL
    public static String proxyUrl;

    // 代理端口
    public static Integer proxyPort;

    // 代理用户名
    public static String proxyUsername;

    // 代理密码
    public static String proxyPassword;
    
    /**
     * Value of the Content-Encoding header on HttpClientComponent2.sendRequest bodies.
     */
    public static String REQUEST_ENCODING = "UTF-8";
    
    // Socket超时毫秒
    public static int SOCKET_TIMEOUT = 100 * 1000;

    // 连接超时毫秒
    public static int CONNECT_TIMEOUT = 10 * 1000;

    // 请求连接超时毫秒
    public static int CONNECTION_REQUEST_TIMEOUT = 10 * 1000;
    
    /**
     * Total connection limit of the shared pool, with a per-route limit below.
     */
    public static int PoolingHttpClientConnectionManager_MaxTotal = 200;  
                
    public static int PoolingHttpClientConnectionManager_DefaultMaxPerRoute = 20; 
}
