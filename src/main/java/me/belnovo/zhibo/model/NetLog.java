/*
 * Collects log text in a shared in-memory buffer, and one background thread posts that text to
 * logUrl as a multipart form field every three seconds. startLogging enables logging, starts the
 * thread and appends a first message. writeIfAllowed appends later messages only while logging is
 * enabled and the given key passes the substring filters. stop asks the thread to end after its
 * current cycle, and the thread clears logThread on exit so startThread can create a new one.
 * getLog returns the filters, the enabled flag and any text not yet sent.
 */
package me.belnovo.zhibo.model;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.belnovo.zhibo.utils.ListUtils;
import me.belnovo.zhibo.utils.Logger2;

/**
 * 缓存日志并由后台线程定时提交到logUrl
 */
public class NetLog {
    /**
     * Set only by startLogging here; while it is false, writeIfAllowed discards messages and
     * startThread does not start a thread.
     */
    public static boolean enabled = false;
    private static List<String> filters;
    /**
     * Volatile so the sender thread sees stop() at its next loop check, which can come up to 3000
     * ms plus one post later.
     */
    private static volatile boolean stopRequested;
    public static String logUrl="http://203.0.113.96/log.php";
    /**
     * Shared by callers and the sender thread; holds text not yet posted. Both sides change it
     * only while holding its lock.
     */
    private static StringBuffer buffer=new StringBuffer();
    private static Thread logThread;

    /**
     * Reads until read returns 0 or -1, closes both streams and decodes with charSet, or with the
     * platform default when charSet is null; any exception is printed and yields null.
     */
    private static  String readStream(int bufferSize, InputStream stream, Charset charSet){
        try {
            ByteArrayOutputStream buff=new ByteArrayOutputStream();
            byte[] buffer=new byte[bufferSize];
            int readBytes;
            while((readBytes=stream.read(buffer))>0){
                buff.write(buffer, 0, readBytes);
            }
            buff.close();
            stream.close();
            if(charSet!=null){
                return new String(buff.toByteArray(), charSet);
            }
            else {
                return new String(buff.toByteArray());
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }

    private static  String postMultipart(String uri, Map<String,String> post, Map<String,File> files) throws IOException {
        // A random UUID per request separates the parts, and the body ends with --BOUNDARY--.
        String BOUNDARY = UUID.randomUUID().toString();
        String charSet="UTF-8";
        URL url=new URL(uri);
        HttpURLConnection conn=(HttpURLConnection) url.openConnection();
        // Only the read timeout is set, at 5 s.
        conn.setReadTimeout(5 * 1000);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("connection", "keep-alive");
        conn.setRequestProperty("Charsert", charSet);
        conn.setRequestProperty("Content-Type","multipart/form-data;boundary="+BOUNDARY);
        StringBuilder sb=new StringBuilder();
        for (Map.Entry<String,String> entry:post.entrySet()){
            // Entries with a null key or value are left out of the body.
            if(entry.getKey()==null || entry.getValue()==null) {continue;}
            sb.append("--");
            sb.append(BOUNDARY);
            sb.append("\r\n");
            sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n");
            sb.append("Content-Type: text/plain; charset=" + charSet + "\r\n");
            sb.append("Content-Transfer-Encoding: 8bit" + "\r\n");
            sb.append("\r\n");
            sb.append(entry.getValue());
            sb.append("\r\n");
        }
        String res = null;
        DataOutputStream outputStream=new DataOutputStream(conn.getOutputStream());
        try {
            outputStream.write(sb.toString().getBytes());
            if(files!=null){
                for(Map.Entry<String, File> file: files.entrySet()){
                    StringBuilder fb=new StringBuilder();
                    // Every file part uses the field name file, and the map key becomes the
                    // filename.
                    fb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getKey() +"\"\r\n");
                    fb.append("Content-Type: application/octet-stream; charset=" + charSet + "\r\n");
                    fb.append("\r\n");
                    outputStream.write(new StringBuilder().append("--").append(BOUNDARY).append("\r\n").append(fb).toString().getBytes());
                    InputStream in = new FileInputStream(file.getValue());
                    byte[] b=new byte[1024];
                    int len;
                    try {
                        while((len=in.read(b))!=-1){
                            outputStream.write(b,0,len);
                        }
                    } finally {
                        in.close();
                    }
                    outputStream.write("\r\n".getBytes());
                }
            }
            byte[] end_data = ("--" + BOUNDARY + "--\r\n").getBytes();
            outputStream.write(end_data);
            outputStream.flush();
            // Only a 200 response has its body decoded as UTF-8; any other success code returns
            // null, and for error codes HttpURLConnection throws IOException from getInputStream.
            int code = conn.getResponseCode();
            InputStream inputStream = conn.getInputStream();
            if(code==200){
                res = readStream(1024, inputStream,Charset.forName("utf-8"));
            }
            inputStream.close();
        } finally {
            outputStream.close();
            conn.disconnect();
        }
        return res;
    }

    public static void stop(){
        stopRequested=true;
    }

    public static void addFilter(String filter){
        if(filters==null){
            filters=new ArrayList<String>();
        }
        filters.add(filter);
    }

    public static void writeIfAllowed(String filter, String msg){
        // Example: with the filter list [play], a key of player_error is written and a key of
        // login is ignored.
        if(isEnabled()&&matchesFilters(filter)){
            appendBuffer(msg);
            Logger2.log("writeCacheIfNeed:write");
        }else {
            Logger2.log("writeCacheIfNeed:ignore");
        }
    }

    public static void clearFilters(){
        if(filters!=null)filters.clear();
    }
    public static void startLogging(String msg){
        // The flag must be set before startThread, which does nothing while logging is disabled.
        enabled = true;
        startThread();

        appendBuffer(msg);
    }
    public static String getLog(){
        StringBuilder sb=new StringBuilder();
        // Layout: one filter per line, then islogon:true or islogon:false, then the unsent text.
        if(filters!=null)sb.append(ListUtils.join(filters,"\n"));
        sb.append("\n").append("islogon:").append(isEnabled()).append("\n");
        sb.append(buffer);
        return sb.toString();
    }
    public static void startThread(){
        if(!isEnabled()){
            Logger2.log("netlog未启动");
        }
        else if(logThread!=null){
            Logger2.log("netlog已启动,无需再次启动");
        }
        else {
            // Reset so that an earlier stop() does not end the new thread at once.
            stopRequested=false;
            logThread=new Thread(){
                @Override
                public void run() {
                    // Polls every 3000 ms. The whole buffer is taken and emptied before the post,
                    // so text appended while the post runs waits for the next one.
                    while(!stopRequested){
                        if(buffer.length()!=0){
                            String log;
                            // Reading and clearing under the same lock as appendBuffer means no
                            // append can land between toString and delete and then be deleted
                            // unsent.
                            synchronized (buffer) {
                                log = buffer.toString();
                                buffer.delete(0,buffer.length());
                            }
                            postLogSync(log);
                        }
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {

                            // An interrupt only cuts the current sleep short; the loop runs on
                            // until stop() is called.
                            e.printStackTrace();
                        }
                    }
                    // Clearing the reference lets a later startThread start a fresh thread.
                    logThread=null;
                }
            };
            logThread.start();
        }
    }

    // 没有过滤条件时全部通过
    private static boolean matchesFilters(final String filter){
        // With no filters every key passes. Otherwise the key must contain at least one filter,
        // and it must not be null, since contains is called on it.
        if(filters==null||filters.isEmpty())return true;
        for(String f:filters){
            if(filter.contains(f)){
                return true;
            }
        }
        return false;
    }

    private static void appendBuffer(String msg){
        synchronized (buffer) {
            // Once more than 102400 chars are pending, the whole buffer is dropped before the
            // append. Example: with 102401 unsent chars, appending abc leaves only abc.
            if(buffer.length()>1024*100){
                buffer.delete(0,buffer.length());
            }
            buffer.append(msg);
        }
    }

    private static String postLogSync(String log) {
        Logger2.log("postLogSync:"+log);
        String uri=logUrl;
        Map<String, String> post=new HashMap<String, String>();
        // The text travels as the single form field msg, with no file parts.
        post.put("msg", log);
        String string=null;
        try {
            // Network failures are logged and return null; the text taken for this post is lost.
            string= postMultipart(uri,post,null);
            return string;
        } catch (IOException e) {

            e.printStackTrace();
        }
        return null;
    }

    private static boolean isEnabled(){
        return enabled;
    }
}
