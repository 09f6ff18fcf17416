/*
 * Sends HTTP and HTTPS requests through one client that the whole JVM shares, built once in a
 * static block from the settings in HttpConst. The block registers plain and TLS socket factories
 * and applies timeouts and an optional proxy with credentials. It also sets socket options,
 * charset handling and pool limits on the connection manager. Each public method builds a request
 * and runs it on that client. It then either reads the whole response body into a byte array
 * through ConverUtil or reduces the status code to a boolean. The block reads HttpConst only once,
 * so changes to those settings count only if they are made before this class is first loaded.
 */
package com.ecom.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.CodingErrorAction;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.ConnectionConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.config.SocketConfig;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

public class HttpClientComponent2 
{

    /**
     * Pool used by every request from this class. The client keeps this same manager, so socket,
     * charset and limit settings applied after the client is built still reach it.
     */
    private static PoolingHttpClientConnectionManager poolingConnManager;
    
    /**
     * If any step of the static block throws before the build, the exception is only printed, and
     * this field keeps its null value.
     */
    private static CloseableHttpClient httpclient = null;
    
    static
    {
        try 
        {
            // Maps the scheme names "http" and "https" to socket factories, so a target's scheme
            // selects plain sockets or the TLS factory from getSSLFactory. No other scheme is
            // registered.
            Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder
                    .<ConnectionSocketFactory> create()
                    .register("http", PlainConnectionSocketFactory.INSTANCE)
                    .register("https", getSSLFactory())
                    .build();
            
            poolingConnManager = new PoolingHttpClientConnectionManager(socketFactoryRegistry);
            
            // Starts from the library defaults and overrides only the three timeouts, all in
            // milliseconds. With the HttpConst defaults that is 100000 for reading, 10000 for
            // connecting and 10000 for leasing a pooled connection.
            RequestConfig.Builder requestConfigBuilder =RequestConfig.copy(RequestConfig.DEFAULT)
                                                                    .setSocketTimeout(HttpConst.SOCKET_TIMEOUT)  
                                                                    .setConnectTimeout(HttpConst.CONNECT_TIMEOUT)  
                                                                    .setConnectionRequestTimeout(HttpConst.CONNECTION_REQUEST_TIMEOUT) ;  
            // A proxy is set only when both host and port are non-null. Either one alone is
            // ignored.
            if( HttpConst.proxyUrl!=null && HttpConst.proxyPort!=null )
            {
                HttpHost proxy = new HttpHost(HttpConst.proxyUrl, HttpConst.proxyPort);  
                requestConfigBuilder.setProxy(proxy);
            }
            
            RequestConfig requestConfig = requestConfigBuilder.build();
            HttpClientBuilder sb = HttpClients.custom()
                                              .setDefaultRequestConfig(requestConfig);
            
            // The credentials are scoped to the proxy's host and port, so they answer
            // authentication challenges from that proxy.
            if( HttpConst.proxyUsername!=null && HttpConst.proxyPassword!=null )
            {                
                CredentialsProvider credsProvider = new BasicCredentialsProvider();
                credsProvider.setCredentials(
                        new AuthScope(HttpConst.proxyUrl, HttpConst.proxyPort),
                        new UsernamePasswordCredentials(HttpConst.proxyUsername, HttpConst.proxyPassword));
                sb.setDefaultCredentialsProvider(credsProvider);
            }
              
            httpclient = sb.setConnectionManager(poolingConnManager)
                           .build();
            
            

            // TCP_NODELAY turns off Nagle's algorithm, so small writes go out at once instead of
            // waiting to be batched.
            SocketConfig socketConfig = SocketConfig.custom()  
                    .setTcpNoDelay(true).build();  
            
            poolingConnManager.setDefaultSocketConfig(socketConfig);  
  
            // Connections use UTF-8 and silently drop malformed or unmappable characters instead
            // of failing.
            ConnectionConfig connectionConfig = ConnectionConfig.custom()  
                    .setMalformedInputAction(CodingErrorAction.IGNORE)  
                    .setUnmappableInputAction(CodingErrorAction.IGNORE)  
                    .setCharset(Consts.UTF_8).build();  
  
            poolingConnManager.setDefaultConnectionConfig(connectionConfig);  
  
            // With the HttpConst defaults the pool holds at most 200 connections in total and 20
            // per route. A request that finds none free waits up to CONNECTION_REQUEST_TIMEOUT.
            poolingConnManager.setMaxTotal(HttpConst.PoolingHttpClientConnectionManager_MaxTotal);  
            poolingConnManager.setDefaultMaxPerRoute(HttpConst.PoolingHttpClientConnectionManager_DefaultMaxPerRoute);  
        } 
        catch (Exception e)
        {
           e.printStackTrace();
        } 
    }
    
    
    /**
     * POSTs postData to uri on the given host and returns the whole response body. A null postData
     * sends a POST with no body. The response is fully read into memory before returning, and the
     * finally block closes it and releases the request's connection back to the pool.
     */
    public static byte[] sendRequest(String hostname, int port, String scheme, String uri,byte[] postData) 
            throws ClientProtocolException, IOException
    {
        CloseableHttpResponse response = null;
        HttpPost post = null;
        try
        {
            HttpHost target = new HttpHost(hostname, port, scheme);
            post = new HttpPost(uri);
            if( postData!=null )
            {
                ByteArrayEntity entity = new ByteArrayEntity(postData);
                // Sets the Content-Encoding header to HttpConst.REQUEST_ENCODING, which is read on
                // every call.
                entity.setContentEncoding(HttpConst.REQUEST_ENCODING);
                post.setEntity(entity);
            }
            response = httpclient.execute(target,post);
            InputStream is = response.getEntity().getContent();
            byte[] bs = ConverUtil.converInputStream2Bytes(is);
            
            // The stream has already been read to its end, so this mainly closes the body stream
            // before the response itself is closed.
            EntityUtils.consume(response.getEntity());   
            return bs;
        }
        finally
        {
            // response is null when execute threw, so only a response that was actually received
            // is closed.
            if( response!=null )
                response.close(); 
            post.releaseConnection();
        }
    }
    
    /**
     * POSTs uploadData as multipart form data with one part named "file", whose filename is also
     * "file", and returns the whole response body. Closing the response in finally returns the
     * connection to the pool.
     */
    public static byte[] upload(String hostname, int port, String scheme, String uri,byte[] uploadData) 
            throws ClientProtocolException, IOException, KeyManagementException, NoSuchAlgorithmException, KeyStoreException
    {
        CloseableHttpResponse response = null;
        
        try
        {
            HttpHost target = new HttpHost(hostname, port, scheme);
            
            HttpPost post = new HttpPost(uri);
            
            HttpEntity reqEntity = MultipartEntityBuilder.create()  
                    .addPart("file", new ByteArrayBody(uploadData,"file")).build(); 
            
            post.setEntity(reqEntity);
           
            response = httpclient.execute(target,post);
            InputStream is = response.getEntity().getContent();
            byte[] bs = ConverUtil.converInputStream2Bytes(is);
            
            EntityUtils.consume(response.getEntity());   
            return bs;
        }
        finally
        {
            if( response!=null )
                response.close(); 
        }
    }
    
    /**
     * Sends a GET to uri on the given host and reads the body the same way sendRequest does.
     */
    public static byte[] get(String hostname, int port, String scheme, String uri) 
            throws ClientProtocolException, IOException, KeyManagementException, NoSuchAlgorithmException, KeyStoreException
    {
        CloseableHttpResponse response = null;
        
        try
        {
            HttpHost target = new HttpHost(hostname, port, scheme);
            
            HttpGet get = new HttpGet(uri);
           
            response = httpclient.execute(target,get);
            InputStream is = response.getEntity().getContent();
            byte[] bs = ConverUtil.converInputStream2Bytes(is);
            
            EntityUtils.consume(response.getEntity());   
            return bs;
        }
        finally
        {
            if( response!=null )
                response.close(); 
        }
    }
    
    /**
     * GET on a full URL. Host, port and scheme come from the URL itself, so execute is called
     * without a separate target.
     */
    public static byte[] get(String url) 
            throws ClientProtocolException, IOException, KeyManagementException, NoSuchAlgorithmException, KeyStoreException
    {
        CloseableHttpResponse response = null;
        
        try
        {
            HttpGet get = new HttpGet(url);
           
            response = httpclient.execute(get);
            InputStream is = response.getEntity().getContent();
            byte[] bs = ConverUtil.converInputStream2Bytes(is);
            
            EntityUtils.consume(response.getEntity());   
            return bs;
        }
        finally
        {
            if( response!=null )
                response.close(); 
        }
    }
    
    
    /**
     * Tests reachability by POSTing an empty request to uri. Exceptions are printed and turned
     * into false here, whereas the URL overload throws them to its caller.
     */
    public static boolean check(String hostname, int port, String scheme, String uri) 
    {
        try
        {
            CloseableHttpResponse response = null;
            try
            {
                HttpHost target = new HttpHost(hostname, port, scheme);
                
                HttpPost post = new HttpPost(uri);
               
                response = httpclient.execute(target,post);
                
                // The client's default redirect handling does not follow a 302 for a POST, so that
                // status arrives here unchanged. For example, 200, 302 and 500 give true, while
                // 404 gives false.
                return response.getStatusLine().getStatusCode()==200 || response.getStatusLine().getStatusCode()==302 || response.getStatusLine().getStatusCode()==500;
            }
            finally
            {
                if( response!=null )
                    response.close(); 
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * GET on a full URL that gives true only for status 200 or 500. Any failure propagates to the
     * caller, and the response is closed but its body is not read.
     */
    public static boolean check(String url) 
            throws ClientProtocolException, IOException, KeyManagementException, NoSuchAlgorithmException, KeyStoreException
    {
       
        CloseableHttpResponse response = null;
        
        try
        {
            
            HttpGet get = new HttpGet(url);
           
            response = httpclient.execute(get);
            return response.getStatusLine().getStatusCode()==200 || response.getStatusLine().getStatusCode()==500;
        }
        finally
        {
            if( response!=null )
                response.close(); 
        }
    }
    
    /**
     * Called from the static block to register "https". Each call builds a new TLS context, so
     * every returned factory is independent.
     */
    public static SSLConnectionSocketFactory getSSLFactory() 
            throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException
    {  
        // The JVM's trusted certificates (javax.net.ssl.trustStore), and the host name checked
        // against the certificate.
        SSLContext sslcontext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered, and a null random makes the
        // platform's default source be used.
        sslcontext.init(null, null, null);
        
        return new SSLConnectionSocketFactory(  
                sslcontext, SSLConnectionSocketFactory.getDefaultHostnameVerifier());
        
    } 
    
    /**
     * Manual run: posts one XML request to a target taken from system properties, then starts ten
     * threads that each post it. It then waits and starts ten more, and each thread prints how
     * many milliseconds its call took.
     */
    public static void main(String[] args) 
    {
        String data = "<Request><data encode=\"GBK\"><action_name>DPCA_BP_GET_FILELIST</action_name><fileType>upload</fileType>"
                +"<userName>demo_user</userName><folderPath>/</folderPath><keyVersion>false</keyVersion>"
                +"<type>OLFT</type><timestamp>1427684766333</timestamp><language>zh-CN</language>"
                +"</data><sign>SIGNATURE_PLACEHOLDER</sign></Request>";
        
        // The target is set by system properties, e.g. -Dhttp.target.host=127.0.0.1 -Dhttp.target.port=8080 -Dhttp.target.scheme=http
        final String host = System.getProperty("http.target.host", "203.0.113.10");
        final int port = Integer.getInteger("http.target.port", 58371);
        final String scheme = System.getProperty("http.target.scheme", "https");
        
        HttpConst.PoolingHttpClientConnectionManager_MaxTotal = 1;  
        HttpConst.PoolingHttpClientConnectionManager_DefaultMaxPerRoute = 1; 
        
        
        try 
        {
            // Runs once on the main thread before any worker starts. A failure is only printed and
            // does not stop the threads below.
            HttpClientComponent2.sendRequest(host, port, scheme, "/soap",data.getBytes());
        } catch (Exception e) 
        {
           e.printStackTrace();
        }
        
        
        System.out.println("finish");
        
        // All ten threads share the one static pool, so a printed time includes any wait for a
        // free connection as well as the request itself.
        for( int i=0 ; i<10 ; i++ )
        {
            new Thread(new Runnable()
            {
                @Override
                public void run() 
                {
                    long n = System.currentTimeMillis();
                    System.out.println("go");
                    try 
                    {
                        HttpClientComponent2.sendRequest(host, port, scheme, "/soap",data.getBytes());
                    } catch (ClientProtocolException e) 
                    {
                        e.printStackTrace();
                    } catch (IOException e) 
                    {
                        e.printStackTrace();
                    }
                    
                    System.out.println(System.currentTimeMillis()-n);
                }
            }).start();
        }
        
        try 
        {
            // Waits 2*10000 = 20000 ms, that is 20 seconds, between the two batches. An interrupt
            // is ignored.
            Thread.sleep(2*10000);
        } catch (Exception e) 
        {
        }
        
        // Second batch, the same as the first but without printing "go".
        for( int i=0 ; i<10 ; i++ )
        {
            new Thread(new Runnable()
            {
                @Override
                public void run() 
                {
                    long n = System.currentTimeMillis();
                    try 
                    {
                        HttpClientComponent2.sendRequest(host, port, scheme, "/soap",data.getBytes());
                    } catch (ClientProtocolException e) 
                    {
                        e.printStackTrace();
                    } catch (IOException e) 
                    {
                        e.printStackTrace();
                    }
                    
                    System.out.println(System.currentTimeMillis()-n);
                }
            }).start();
                       
        }
    }
}
