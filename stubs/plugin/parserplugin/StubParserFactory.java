package parserplugin;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

import me.belnovo.zhibo.plugin.UrlParser;
import me.belnovo.zhibo.plugin.UrlParserFactory;

/**
 * Stand-in for a vendor's URL-parser plugin. The build compiles it apart from the app
 * (target/plugin-classes) and the stub server packs it into the jars it hands out, with a
 * parser.properties that names the server (base), the jar (name), the moved ids
 * (moved.&lt;id&gt;=sourceId:videoId), the blocked ids (blocked=a,b) and the ids of videos split
 * into two five-minute sections (split=a,b).
 */
public class StubParserFactory implements UrlParserFactory {

    @Override
    public UrlParser create(Context context) {
        final Properties props = new Properties();
        try (InputStream in = StubParserFactory.class.getResourceAsStream("/parser.properties")) {
            props.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new UrlParser() {
            @Override
            public JSONObject parse(String id) {
                try {
                    JSONObject answer = new JSONObject();
                    String moved = props.getProperty("moved." + id);
                    if (Arrays.asList(props.getProperty("blocked", "").split(",")).contains(id)) {
                        return answer.put("code", 600).put("msg", "blocked: " + id);
                    }
                    if (moved != null) {
                        String[] to = moved.split(":");
                        JSONObject redirect = new JSONObject().put("sourceId", Integer.parseInt(to[0])).put("videoId", to[1]);
                        return answer.put("code", 302).put("msg", "moved: " + id).put("redirect", redirect);
                    }
                    String media = props.getProperty("base") + "/media/" + props.getProperty("name") + "/" + id;
                    JSONObject url = new JSONObject().put("quality", 1).put("url_order", 0).put("url", media + ".m3u8");
                    if (Arrays.asList(props.getProperty("split", "").split(",")).contains(id)) {
                        url.put("url_list", new JSONArray()
                                .put(new JSONObject().put("duration", 300000).put("url", media + "-1.m3u8"))
                                .put(new JSONObject().put("duration", 300000).put("url", media + "-2.m3u8")));
                    }
                    return answer.put("code", 0).put("msg", "ok").put("urls", new JSONArray().put(url));
                } catch (JSONException e) {
                    return null;
                }
            }
        };
    }
}
