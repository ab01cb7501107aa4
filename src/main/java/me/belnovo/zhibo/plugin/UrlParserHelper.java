/*
 * Loads URL parsers from plugin jar files at runtime and caches one parser per id: live parsers
 * keyed by vendorId and demand parsers keyed by sourceId. A getter checks its cache and, on a
 * miss, asks PluginJarManager for the jar path and factory class name. loadParser then opens the
 * jar with a DexClassLoader writing to the app's private "dex" directory, instantiates the factory
 * and calls create(context). Every static method is synchronized on the class, so the
 * check-then-load-then-put sequence cannot interleave between threads. release empties both caches
 * so the next request reloads from the jar.
 */
package me.belnovo.zhibo.plugin;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import me.belnovo.zhibo.bean.live.DemandJarBean;
import me.belnovo.zhibo.bean.live.LiveJarBean;
import me.belnovo.zhibo.utils.Logger2;
import me.belnovo.zhibo.utils.PluginJarManager;

public class UrlParserHelper {
    /**
     * Live parsers keyed by vendorId; filled by getParser and emptied by release.
     */
    private static final HashMap<Short, UrlParser> parserMap = new HashMap<>();
    /**
     * Demand parsers keyed by sourceId, kept apart from parserMap, so the same short value can
     * name different jars in each map.
     */
    private static final HashMap<Short, UrlParser> demandParserMap = new HashMap<>();

    /**
     * 根据sourceId来取不同脚本
     */
    public static synchronized UrlParser getDemandParser(Context context, short sourceId) {
        UrlParser parser = demandParserMap.get(sourceId);
        if (parser == null) {
            // Any failure, including a ClassCastException when the class is not a
            // UrlParserFactory, is printed and leaves the cache unchanged, so the call returns
            // null and the next call tries again. A null returned by the loader is stored, but get
            // still yields null, so that id is also retried.
            try {
                parser = loadDemandParser(context, sourceId);
                demandParserMap.put(sourceId, parser);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return parser;
    }

    private static String getDexDir(Context context) {
        // Mode 0 is Context.MODE_PRIVATE; getDir creates the directory when needed, and mkdirs is
        // a second guard.
        File dir = context.getDir("dex", 0);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static synchronized UrlParser getParser(Context context, short vendorId) {
        UrlParser parser = parserMap.get(vendorId);
        if (parser == null) {
            try {
                parser = loadLiveParser(context, vendorId);
                parserMap.put(vendorId, parser);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return parser;
    }

    //source解析脚本
    private static synchronized UrlParser loadDemandParser(Context context, short sourceId)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        UrlParser parser = null;
        String file;
        String clazz;
        // A null descriptor means no jar is registered for this id; the method returns null
        // without touching the class loader.
        DemandJarBean demandJar = PluginJarManager.getDemandJar(sourceId);
        if (demandJar == null) {
            return null;
        } else {
            file = demandJar.url;
            clazz = demandJar.factoryClass;
        }

        Logger2.log("sourceId=" + sourceId + "，file=" + file);
        Logger2.log("sourceId=" + sourceId + "，clazz=" + clazz);

        getDexDir(context);
        parser = loadParser(context, file, clazz);

        return parser;

    }


    private static synchronized UrlParser loadLiveParser(Context context, short vendorId)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        UrlParser parser = null;
        String file;
        String clazz;
        LiveJarBean liveJar = PluginJarManager.getLiveJar(vendorId);
        if (liveJar == null) {
            return null;
        } else {
            file = liveJar.url;
            clazz = liveJar.factoryClass;
        }

        Logger2.log("vendorId=" + vendorId + "，file=" + file);
        Logger2.log("vendorId=" + vendorId + "，clazz=" + clazz);

        parser = loadParser(context, file, clazz);

        return parser;
    }

    private static synchronized UrlParser loadParser(Context context, String file,
                                                     String clazz) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        String dexDir = getDexDir(context);
        // The app's class loader is the parent, so UrlParserFactory and UrlParser resolve to the
        // host's copies and the cast on the next line can succeed. A new loader is built on every
        // call.
        ClassLoader classLoader = new DexClassLoader(file, dexDir, null, context.getClassLoader());
        // The factory class needs a public no-argument constructor; otherwise
        // NoSuchMethodException or InstantiationException reaches the caller.
        UrlParserFactory factory = (UrlParserFactory) classLoader.loadClass(clazz).getConstructor
                ().newInstance();
        return factory.create(context);
    }

    /**
     * Parsers already handed out stay usable; only later lookups reload.
     */
    public static synchronized void release() {
        parserMap.clear();
        demandParserMap.clear();
    }

}
