/*
 * Fetches video info as text over a plain HTTP GET. The vid is put into a fixed query template,
 * and connect and read each time out after 10 seconds. On status 200 the whole body is read into
 * memory and returned as a String; any other outcome yields null.
 */
package me.belnovo.zhibo.http;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpFetcher {

    /**
     * Returns the body for HTTP 200. Any other code, or any exception, ends in null. Each call
     * opens and disconnects its own connection.
     */
    public String requestVideoInfo(String vid){
        HttpURLConnection connection = null;
        // The template has one %s, after "vid=", and format fills it with vid; the vid is not
        // URL-encoded first.
        String url = String.format(urlTemplate,vid);
        Log.d("HttpUtils","地址："+url);

        try {
            URL url1 = new URL(url);
            connection =
                    (HttpURLConnection) url1.openConnection();
            // Both timeouts are 10,000 ms, so a stalled server ends in a SocketTimeoutException
            // and then null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            int code = connection.getResponseCode();
            Log.d("HttpUtils","http coe="+code+",encoding="+connection.getContentEncoding());
            if(code==200){
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] temp = new byte[8192];
                int count = 0;
                while (true) {
                    count = in.read(temp);
                    // read returns -1 at end of stream; stopping on any count below 1 also ends
                    // the loop on a 0-byte read.
                    if ((count) < 1) {
                        break;
                    } else {
                        baos.write(temp, 0, count);
                    }
                }

                byte[] dot = baos.toByteArray();
                // Decodes with the platform default charset, whatever the response's declared
                // encoding.
                String result = new String(dot);
                Log.d("HttpUtils","请求结果："+result);
                // The streams are closed only on the 200 path, and an error while closing is just
                // logged; the body read before that is still returned.
                try {
                    baos.close();
                    in.close();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }catch (IOException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }else{
                Log.d("HttpUtils","请求失败");

            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Runs on every path, including the early return of the body, so the connection is
            // always released.
            if(connection!=null)
                connection.disconnect();
        }

        return null;
    }

    /**
     * Only the vid slot changes between calls; every other query value is fixed text.
     */
    private String urlTemplate = "" +
            "http://ups.youku.com/ups/get.json?ckey=YOUR_CKEY&YOUR_TOKEN&client_ip=172.24.144.2&client_ts=1499223122&utid=YOUR_UTID&vid=%s&ccode=010101900002&showid=&show_videoseq=&playlist_id=&playlist_videoseq=&h265=&point=1&language=&audiolang=1&media_type=standard&password=&client_id=YOUR_CLIENT_ID&mac=02:00:00:00:00:00&network=1000&brand=Xiaomi&os_ver=6.0.1&app_ver=1.0" +
            "";

}
