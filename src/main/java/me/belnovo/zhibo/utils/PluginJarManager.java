/*
 * Keeps an in-memory registry of downloaded parser plugins, live ones by vendor id and on-demand
 * ones by source id, and uses them to turn a program id into playable URLs. updateJars is the
 * entry point. It stores the decrypt key, then compares each server-supplied bean's version with
 * the config saved in preferences. Newer files are downloaded, decrypted and installed into
 * app-private directories, the static maps are filled, and the kept list is written back.
 * fetchLiveUrls and fetchDemandUrls get a parser from UrlParserHelper, run it through parseUrl and
 * handle result codes 600 and 302. The maps are plain static HashMaps shared by every caller and
 * emptied at the start of each update.
 */
package me.belnovo.zhibo.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import me.belnovo.zhibo.bean.live.DemandJarBean;
import me.belnovo.zhibo.bean.live.LiveJarBean;
import me.belnovo.zhibo.bean.live.LiveUrlBean;
import me.belnovo.zhibo.plugin.UrlParser;
import me.belnovo.zhibo.plugin.UrlParser2;
import me.belnovo.zhibo.plugin.UrlParserHelper;
import me.belnovo.zhibo.plugin.UrlParserPlugin;
import me.belnovo.zhibo.utils.http.HttpResult;
import me.belnovo.zhibo.utils.http.HttpUtil;

import org.json.JSONObject;

public class PluginJarManager {

    /**
     * Set only by updateJars, before any download runs. It is passed to FileUtils.decryptFileTo
     * for files whose URL has no ".jar", and it stays null until the first updateJars call.
     */
    private static String decryptKey;

    /**
     * 已加载的直播 jar，按 vendorId 索引
     */
    public static HashMap<Short, LiveJarBean> liveJars = new HashMap<Short, LiveJarBean>();
    /**
     * 已加载的点播 jar，按 sourceId 索引
     */
    public static HashMap<Short, DemandJarBean> demandJars = new HashMap<Short, DemandJarBean>();

    /**
     * 查看livejar和 demandjar
     */
    public static String describeJars() {
        // Builds one block per loaded jar, live ones first and then demand ones. Each block is the
        // id, version and factory class on separate lines, followed by a blank line; empty maps
        // give an empty string.
        StringBuilder sb = new StringBuilder();
        Set<Map.Entry<Short, LiveJarBean>> entrys = liveJars.entrySet();
        for (Map.Entry<Short, LiveJarBean> entry : entrys) {
            sb.append("vendorId:" + entry.getKey());
            sb.append("\nversion:" + entry.getValue().version);
            sb.append("\nfactoryClass:" + entry.getValue().factoryClass);
            sb.append("\n\n");
        }

        Set<Map.Entry<Short, DemandJarBean>> entrys2 = demandJars.entrySet();
        for (Map.Entry<Short, DemandJarBean> entry : entrys2) {
            sb.append("sourceId:" + entry.getKey());
            sb.append("\nversion:" + entry.getValue().version);
            sb.append("\nfactoryClass:" + entry.getValue().factoryClass);
            sb.append("\n\n");
        }

        return sb.toString();
    }

    /**
     * 获取全路径中的文件名，路径中没有"/"时返回null
     */
    private static String getFileNameFromPath(String filePath) {
        // Takes everything after the last '/', so "dir/lib/p.bin" gives "p.bin". A path ending in
        // '/' gives an empty string, which the download methods treat the same as null.
        int separatorIndex = filePath.lastIndexOf("/");
        String fileName = null;
        if (separatorIndex > -1) {
            fileName = filePath.substring(separatorIndex + 1, filePath.length());
            Logger2.log("dex文件名：" + fileName);
        }
        return fileName;
    }

    /**
     * 生成播放地址的key：cid|wuxian，jar带有so时再拼接|soPath
     */
    public static String buildCacheKey(short live_source, String cid, int wuxian) {
        String result = null;
        LiveJarBean bean = PluginJarManager.getLiveJar(live_source);
        // For cid "c1" and wuxian 2 the key is "c1|2". If the vendor's loaded jar carries so
        // files, say soPath "/s/a.so", the key becomes "c1|2|/s/a.so". A vendor with no loaded jar
        // gets the two-part key.
        result = cid + "|" + wuxian;
        if (bean != null && !TextUtils.isEmpty(bean.soPath)) {
            result += "|" + bean.soPath;
        }
        return result;
    }

    /**
     * 获取直播节目的地址
     *
     * @throws InterruptedException code为600时抛出
     */
    public static List<LiveUrlBean.LiveUrl> fetchLiveUrls(Context context, String cid,
                                                          short vendorId, int wuxian) throws InterruptedException {
        // The key is built only for this log line and plays no part in the lookup.
        Logger2.log("vendorId=" + vendorId + "获取" + buildCacheKey(vendorId, cid, wuxian) + "的播放地址");
        List<LiveUrlBean.LiveUrl> liveUrls = null;

        // With no parser for the vendor, the method returns null without trying anything.
        UrlParser urlParser = UrlParserHelper.getParser(context, vendorId);
        if (urlParser != null) {
            LiveUrlBean liveUrlBean = parseUrl(urlParser, cid, vendorId, null, false);
            if (liveUrlBean != null) {
                // Any code other than 600, failures included, still returns whatever URL list the
                // bean carries, which may be null.
                liveUrls = liveUrlBean.getUrls();
                int code = liveUrlBean.getCode();
                String message = liveUrlBean.getMsg();

                Logger2.log("UrlParser 获取地址结果：code=" + (code == 0 ? "成功" : "失败") + "，msg=" + message);
                // Code 600 is the only code turned into an exception. A bean that failed to parse
                // (null) yields null instead.
                if (code == 600) {
                    throw new InterruptedException(message);
                }
            }
        }
        return liveUrls;
    }

    /**
     * 获取点播节目的地址，code为600时抛出InterruptedIOException
     *
     * @param arrivePoint 传给UrlParser2的ViewGroup
     */
    public static List<LiveUrlBean.LiveUrl> fetchDemandUrls(Context context, String vcId,
                                                            short sourceId, ViewGroup arrivePoint) {
        Logger2.log("sourceId=" + sourceId + "获取" + vcId + "的播放地址");
        List<LiveUrlBean.LiveUrl> liveUrls = null;

        // The demand parser is looked up by source id; if there is none, the result is null.
        UrlParser urlParser = UrlParserHelper.getDemandParser(context, sourceId);
        if (urlParser != null) {
            LiveUrlBean liveUrlBean = parseUrl(urlParser, vcId, sourceId, arrivePoint, true);
            if (liveUrlBean != null) {
                liveUrls = liveUrlBean.getUrls();
                int code = liveUrlBean.getCode();
                String message = liveUrlBean.getMsg();
                // A 302 with redirect info restarts the whole lookup with the redirect's video id
                // and source id. That call's result, including its own redirects or exception, is
                // returned directly and skips the flattening below. A 302 without redirect info
                // falls through to the normal handling.
                if (code == HttpURLConnection.HTTP_MOVED_TEMP) {
                    Logger2.log("UrlParser 获取Vip地址结果：code=" + code + "，msg=" + message);

                    LiveUrlBean.VipBean vipInfo = liveUrlBean.getRedirect();
                    if (vipInfo != null) {
                        int vSourceId = vipInfo.getSourceId();
                        String vvcId = vipInfo.getVideoId();
                        return fetchDemandUrls(context, vvcId, (short) vSourceId, arrivePoint);
                    }
                }

                Logger2.log("UrlParser 获取地址结果：code=" + (code == 0 ? "成功" : "失败") + "，msg=" + message);
                if (code == 600) {
                    // sneakyThrow lets the checked InterruptedIOException leave this method
                    // without a throws clause. The leading throw only tells the compiler the
                    // branch ends, because sneakyThrow itself never returns.
                    throw PluginJarManager.<RuntimeException>sneakyThrow(new InterruptedIOException(message));
                }

                // 处理拆分视频的情况 ，一个集对应多个视频片段的情况
                if (liveUrls != null && liveUrls.size() > 0) {
                    for (LiveUrlBean.LiveUrl url : liveUrls) {
                        flattenUrlList(url);
                    }
                }
            }
        }
        return liveUrls;
    }

    /**
     * 检查点播jar包的更新情况
     *
     * @param newJar      服务端下发的配置
     * @param oldJarBeans 本地保存的配置
     */
    private static DemandJarBean checkDemandJarUpdate(DemandJarBean newJar,
                                                      List<DemandJarBean> oldJarBeans) {
        // The same version keeps the saved bean. A higher version downloads and falls back to the
        // saved bean on failure. A lower version is ignored in favour of the saved bean. With no
        // saved bean, a failed download yields null, so the source is left out of both the map and
        // the saved config.
        Logger2.log("检查source=" + newJar.vendorId + "的配置");
        DemandJarBean oldJar = findDemandJarByVendor(newJar.vendorId, oldJarBeans);
        DemandJarBean jar = null;
        // 老配置存在，则更新新配置，下载新版jar
        if (oldJar != null) {
            // For example, saved version 3 and new version 5 triggers a download, while saved 5
            // and new 3 keeps version 5.
            if (newJar.version == oldJar.version) {
                Logger2.log("source=" + newJar.vendorId + "的jar不需要更新");
                jar = oldJar;
            } else if (newJar.version > oldJar.version) {
                Logger2.log("source=" + newJar.vendorId + "的jar包升级：oldVersion="
                        + oldJar.version + "，newVersion=" + newJar.version);
                boolean isOk = downloadDemandJar(oldJar, newJar);
                jar = pickDemandJar(newJar, oldJar, isOk);
            } else {
                Logger2.log("source=" + newJar.vendorId + "的jar包倒退了？oldVersion="
                        + oldJar.version + "->" + newJar.version);
                jar = oldJar;
            }
        } else {
            boolean isOk = downloadDemandJar(null, newJar);
            jar = pickDemandJar(newJar, null, isOk);
        }
        return jar;
    }

    /**
     * 选择1个点播的jar包
     */
    private static DemandJarBean pickDemandJar(DemandJarBean newJar, DemandJarBean oldJar,
                                               boolean isOk) {
        // On success the new bean is chosen, and its url now points at the installed file.
        // Otherwise the old bean is chosen, which is null on a first install.
        DemandJarBean jar = null;
        if (isOk) {
            jar = newJar;
        } else {
            jar = oldJar;
        }
        return jar;
    }

    /******************************************************** 检查源的配置 ********************************************************/
    private static LiveJarBean findLiveJarByVendor(int vendorId, List<LiveJarBean> oldJarBeans) {
        // Returns the first saved bean with a matching vendor id. A null or empty saved list, as
        // when nothing has been saved yet, gives null.
        if (oldJarBeans == null || oldJarBeans.size() == 0) {
            return null;
        }
        for (LiveJarBean oldJarBean : oldJarBeans) {
            if (oldJarBean.vendorId == vendorId) {
                return oldJarBean;
            }
        }
        return null;
    }

    /**
     * 检查直播jar包的更新情况
     *
     * @param newJar      服务端下发的配置
     * @param oldJarBeans 本地保存的配置
     */
    private static LiveJarBean checkLiveJarUpdate(LiveJarBean newJar, List<LiveJarBean> oldJarBeans) {
        // Follows the same version rules as checkDemandJarUpdate, but downloads through
        // downloadLiveJar, which also unpacks composite jars and records so paths.
        Logger2.log("检查vendor=" + newJar.vendorId + "的配置");
        LiveJarBean oldJar = findLiveJarByVendor(newJar.vendorId, oldJarBeans);
        LiveJarBean jar = null;

        // 老配置存在，则更新新配置，下载新版jar
        if (oldJar != null) {
            if (newJar.version == oldJar.version) {
                Logger2.log("vendor=" + newJar.vendorId + "的jar不需要更新");
                jar = oldJar;
            } else if (newJar.version > oldJar.version) {
                Logger2.log("vendor=" + newJar.vendorId + "的jar包升级：oldVersion="
                        + oldJar.version + "，newVersion=" + newJar.version);
                boolean isOk = downloadLiveJar(oldJar, newJar);
                jar = pickLiveJar(newJar, oldJar, isOk);
            } else {
                Logger2.log("vendor=" + newJar.vendorId + "的jar包倒退了？oldVersion="
                        + oldJar.version + "->" + newJar.version);
                jar = oldJar;
            }
        } else {
            boolean isOk = downloadLiveJar(null, newJar);
            jar = pickLiveJar(newJar, null, isOk);
        }
        return jar;
    }

    /**
     * 选择1个直播的jar包
     */
    private static LiveJarBean pickLiveJar(LiveJarBean newJar, LiveJarBean oldJar, boolean isOk) {
        // A successful download has already rewritten newJar.url, and possibly soPath, to local
        // paths, which is why the new bean is the one kept.
        LiveJarBean jar = null;
        if (isOk) {
            jar = newJar;
        } else {
            jar = oldJar;
        }
        return jar;
    }

    /**
     * 获取播放链接信息
     *
     * @param urlParser 解析播放地址的UrlParser
     * @return 解析出的播放地址，失败时为null
     */
    private static LiveUrlBean parseUrl(UrlParser urlParser, String id, short source,
                                        ViewGroup arrivePoint, boolean isVideo) {
        // UrlParser2 parsers also receive the ViewGroup, which is null for live lookups; plain
        // parsers get only the id.
        try {
            JSONObject json = null;
            if (urlParser instanceof UrlParser2) {
                Logger2.log("UrlParser2 getUrl");
                json = ((UrlParser2) urlParser).parse(id, arrivePoint);
            } else {
                Logger2.log("UrlParser getUrl");
                json = urlParser.parse(id);
            }
            if (json != null) {
                Logger2.log("UrlParser " + (isVideo ? "sourceId=" : "vendorId=") + source + " 获取的播放地址："
                        + json.toString());
                // The JSONObject is turned into text and read back by Gson into LiveUrlBean, so
                // the field names in the parser's JSON must match the bean.
                return GsonUtils.fromJson(json.toString(), LiveUrlBean.class);
            } else {
                Logger2.log("UrlParser 获取的JsonObject为空");
            }

        } catch (Exception e) {
            // Any exception from the parser or from Gson is printed and becomes a null result, the
            // same as a null JSONObject.
            e.printStackTrace();
        }
        return null;
    }

    /******************************************************** 安装jar ********************************************************/
    private static void installJar(String fileName, String tempPath, LiveJarBean jarBean) {
        // Used for plain dex jars. The file is copied from its temporary or decrypted location
        // into the live lib dir under the normalized name, the source is deleted, and the bean's
        // url is pointed at the copy.
        String filePath = getLiveLibPath(fileName);
        Logger2.log("将下载的jar复制到指定目录：" + filePath);
        FileUtils.copyFile(tempPath, filePath);
        Logger2.log("删除临时的jar：" + tempPath);
        FileUtils.deleteRecursively(tempPath);
        jarBean.url = filePath;
    }

    /******************************************************** 更新jar配置 ********************************************************/

    /**
     * 更新所有的直播源的配置和jar包
     */
    public static void updateLiveJars(List<LiveJarBean> newJarBeans) {
        // A null or empty server list returns early, so the previously loaded map and the saved
        // config stay as they are.
        if (newJarBeans == null || newJarBeans.size() == 0) {
            Logger2.log("策略接口返回的livejar为空");
            return;
        }

        // The map is emptied before rebuilding, so vendors missing from the new list, or whose
        // first download fails, disappear from it. While this loop runs, hasLiveJar and getLiveJar
        // see an empty or partial map.
        if (liveJars.size() > 0) {
            liveJars.clear();
        }
        // The saved config supplies the current version and local file path for each vendor; it is
        // null when nothing was saved.
        List<LiveJarBean> oldJarBeans = loadLiveJarConfig();
        List<LiveJarBean> newJarsToSave = new ArrayList<LiveJarBean>();
        for (LiveJarBean newJarBean : newJarBeans) {
            LiveJarBean jarBean = checkLiveJarUpdate(newJarBean, oldJarBeans);
            if (jarBean != null) {
                newJarsToSave.add(jarBean);
                liveJars.put(jarBean.vendorId, jarBean);
            }
        }
        // The saved config is replaced by exactly the beans kept here, with local paths in url, so
        // the next update compares against these.
        saveLiveJars(newJarsToSave);
    }

    /**
     * 更新所有的点播源的配置和jar包
     */
    public static void updateDemandJars(List<DemandJarBean> newJarBeans) {
        // Mirrors updateLiveJars for on-demand sources. Entries are keyed by the bean's vendorId
        // field and saved under their own preference key.
        if (newJarBeans == null || newJarBeans.size() == 0) {
            Logger2.log("策略接口返回的demandjar为空");
            return;
        }

        if (demandJars.size() > 0) {
            demandJars.clear();
        }
        List<DemandJarBean> oldJarBeans = loadDemandJarConfig();
        List<DemandJarBean> newJarsToSave = new ArrayList<DemandJarBean>();
        for (DemandJarBean newJarBean : newJarBeans) {
            DemandJarBean jarBean = checkDemandJarUpdate(newJarBean, oldJarBeans);
            if (jarBean != null) {
                newJarsToSave.add(jarBean);
                demandJars.put(jarBean.vendorId, jarBean);
            }
        }
        saveDemandJars(newJarsToSave);
    }

    /**
     * 更新所有的直播源和点播源
     *
     * @param deKey 解密jar用的key
     */
    public static void updateJars(List<LiveJarBean> liveJarBeans,
                                  List<DemandJarBean> demandJarBeans, String deKey) {

        // The key must be set before the updates, because both download paths read it when
        // decrypting.
        decryptKey = deKey;

        // Live jars are processed completely before demand jars, and the network downloads happen
        // inside these calls.
        updateLiveJars(liveJarBeans);
        updateDemandJars(demandJarBeans);

    }

    /**
     * 处理拆分视频的情况，将url_list中的分段地址合并到url
     */
    private static void flattenUrlList(LiveUrlBean.LiveUrl liveUrl) {
        // For segments (120, "u1") and (95, "u2") the url becomes "120|u1\n95|u2" and the video
        // url type is set to 1. An empty or missing url_list leaves the bean unchanged.
        List<LiveUrlBean.LiveUrl.ParseUrl> parseUrlList = liveUrl.getUrl_list();
        if (parseUrlList != null && parseUrlList.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < parseUrlList.size(); i++) {
                LiveUrlBean.LiveUrl.ParseUrl parseUrl = parseUrlList.get(i);
                sb.append(parseUrl.getDuration()).append("|").append(parseUrl.getUrl());
                if (i != parseUrlList.size() - 1) {
                    sb.append("\n");
                }
            }
            liveUrl.setVideo_url_type(1);
            liveUrl.setUrl(sb.toString());
        }
    }

    /******************************************************** 点播源的配置和jar包 ********************************************************/

    /**
     * 下载点播的jar包
     */
    private static boolean downloadDemandJar(DemandJarBean oldJarBean, DemandJarBean newJarBean) {
        // Returns true only when the file was downloaded, decrypted if needed, and copied into the
        // demand lib dir; newJarBean.url is then the local path.
        boolean result = true;

        Logger2.log("下载source=" + newJarBean.vendorId + "的jar，url=" + newJarBean.url);
        String fileUrl = newJarBean.url;
        String destFileName = getFileNameFromPath(fileUrl);
        if (TextUtils.isEmpty(destFileName)) {
            result = false;
            Logger2.log("获取到下载的dex文件名为空");
        } else {
            String destPath = getDemandTempPath(destFileName);

            // The file is first downloaded into the demand temp dir under its remote file name.
            HttpResult hr = HttpUtil.fetchToFile(fileUrl, destPath);
            if (hr.status == HttpResult.Status.SUCCESS) {
                Logger2.log("downloadLib source=" + newJarBean.vendorId + " ok：" + destPath);

                String fileName = destFileName;
                // 加密和非加密的文件后缀统一
                if (!destFileName.contains(".jar")) {
                    fileName = destFileName + ".jar";
                }

                Logger2.log("检查文件格式：" + fileName);

                String filePath = destPath;
                // 加密文件解密
                if (!newJarBean.url.contains(".jar")) {
                    Logger2.log("加密的文件进行解密");
                    String decryptPath = getDecryptPath(fileName);

                    Logger2.log("解密后的文件路径：" + decryptPath);
                    if (FileUtils.decryptFileTo(destPath, decryptPath, decryptKey)) {
                        filePath = decryptPath;
                    } else {
                        result = false;
                        return result;
                    }
                }

                // 新的下载并解密后再删除旧的
                if (oldJarBean != null) {
                    String oldFilePath = oldJarBean.url;
                    Logger2.log("删除vendor=" + newJarBean.vendorId + "的旧jar：" + oldFilePath);
                    FileUtils.deleteRecursively(oldFilePath);
                }

                // Installation copies into the demand lib dir, then removes the downloaded file
                // and the decrypted copy. For an unencrypted download both paths name the same
                // file.
                String targetPath = getDemandLibPath(fileName);
                Logger2.log("将下载的jar复制到指定目录：" + targetPath);
                FileUtils.copyFile(filePath, targetPath);

                Logger2.log("删除临时或加密的jar：" + destPath);
                FileUtils.deleteRecursively(destPath);

                Logger2.log("删除解密后的jar：" + filePath);
                FileUtils.deleteRecursively(filePath);

                // From here on url holds the local path, which is what the saved config and the
                // next version check see.
                newJarBean.url = targetPath;
            } else {
                Logger2.log("downloadLib vendor=" + newJarBean.vendorId + " error：" + newJarBean.url);
                result = false;
            }
        }

        return result;
    }

    /******************************************************** 直播源的配置和jar包 ********************************************************/

    /**
     * 下载直播的jar包
     */
    private static boolean downloadLiveJar(LiveJarBean oldJarBean, LiveJarBean newJarBean) {
        // Works like downloadDemandJar up to decryption, but then inspects the jar's entries to
        // decide how to install it.
        boolean result = true;

        Logger2.log("下载vendor=" + newJarBean.vendorId + "的jar，url=" + newJarBean.url);
        String fileUrl = newJarBean.url;
        String destFileName = getFileNameFromPath(fileUrl);
        if (TextUtils.isEmpty(destFileName)) {
            result = false;
            Logger2.log("获取到下载的dex文件名为空");
        } else {
            String destPath = getLiveTempPath(destFileName);

            HttpResult hr = HttpUtil.fetchToFile(fileUrl, destPath);
            if (hr.status == HttpResult.Status.SUCCESS) {
                Logger2.log("downloadLib vendor=" + newJarBean.vendorId + " ok：" + destPath);

                String fileName = destFileName;
                if (!destFileName.contains(".jar")) {
                    fileName = destFileName + ".jar";
                }

                Logger2.log("检查文件名格式：" + fileName);

                String filePath = destPath;
                // 加密的复合jar进行解密处理
                if (!newJarBean.url.contains(".jar")) {
                    Logger2.log("加密的文件，需要解密处理");
                    String decryptPath = getDecryptPath(fileName);

                    Logger2.log("解密后存放的路径：" + decryptPath);

                    // A failed decrypt returns false before the old jar is touched.
                    if (FileUtils.decryptFileTo(destPath, decryptPath, decryptKey)) {
                        filePath = decryptPath;
                    } else {
                        result = false;
                        return result;
                    }
                }

                // 新的下载并解密后再删除旧的
                if (oldJarBean != null) {
                    String oldFilePath = oldJarBean.url;
                    Logger2.log("删除vendor=" + newJarBean.vendorId + "的旧jar：" + oldFilePath);
                    FileUtils.deleteRecursively(oldFilePath);
                }

                Logger2.log("开始识别jar的类型");

                List<String> soPathList = new ArrayList<String>();
                boolean isFoundDex = false;
                try {
                    InputStream inputStream = new FileInputStream(filePath);
                    JarInputStream jarInputStream = new JarInputStream(inputStream);
                    JarEntry jarEntry = null;
                    try {
                        // Entries are read in order. A classes.dex entry stops the scan, and the
                        // whole file is installed as it is. Otherwise every nested .jar is
                        // extracted to the live lib dir and every .so to the so dir. Directories
                        // and config.properties are skipped.
                        while ((jarEntry = jarInputStream.getNextJarEntry()) != null) {
                            Logger2.log("Entry Name = " + jarEntry.getName());
                            if (!jarEntry.isDirectory()) {
                                if (jarEntry.getName().equals("classes.dex")) {
                                    isFoundDex = true;
                                    break;
                                } else if (jarEntry.getName().endsWith(".jar")) {

                                    // The entry name is cut after its last separator, so
                                    // "lib/x/p.jar" is written as "p.jar". JarInputStream yields
                                    // only the current entry's bytes until the next
                                    // getNextJarEntry call, which lets the copy stop at the
                                    // entry's end.
                                    String fullFileName = jarEntry.getName().substring(
                                            jarEntry.getName().lastIndexOf(File.separatorChar) + 1);
                                    Logger2.log("复合jar的dex：" + fullFileName);
                                    String fullFilePath = getLiveLibPath(fullFileName);
                                    Logger2.log("复合jar的dex保存目录：" + fullFilePath);
                                    FileUtils.copyStreamToFile(jarInputStream, fullFilePath);
                                    // Each nested jar overwrites url, so with several nested jars
                                    // the last one in entry order is the one recorded.
                                    newJarBean.url = fullFilePath;

                                } else if (jarEntry.getName().endsWith(".so")) {
                                    String fullFileName = jarEntry.getName().substring(
                                            jarEntry.getName().lastIndexOf(File.separatorChar) + 1);
                                    Logger2.log("复合jar的so：" + fullFileName);
                                    String fullFilePath = getLiveSoPath(fullFileName);
                                    Logger2.log("复合jar的so保存目录：" + fullFilePath);
                                    FileUtils.copyStreamToFile(jarInputStream, fullFilePath);
                                    // So paths are collected here and joined once the scan ends.
                                    soPathList.add(fullFilePath);
                                } else if (jarEntry.getName().equals("config.properties")) {

                                }
                            }

                        }
                    } finally {
                        // The stream is closed whether the scan finishes, breaks at classes.dex or
                        // fails, and before any file it read from is copied or deleted.
                        jarInputStream.close();
                    }

                    if (isFoundDex) { // 如果是dex文件，直接复制到指定目录
                        Logger2.log("dex文件，直接复制到指定目录");
                        // The file is installed under the normalized name, so "p.bin" from an
                        // encrypted URL ends up as "p.bin.jar" in the live lib dir.
                        installJar(fileName, filePath, newJarBean);
                    } else {
                        // For composite jars, the downloaded and decrypted files are no longer
                        // needed once their entries have been extracted.
                        Logger2.log("删除加密文件的jar：" + destPath);
                        FileUtils.deleteRecursively(destPath);

                        Logger2.log("删除解密后临时文件的jar：" + filePath);
                        FileUtils.deleteRecursively(filePath);

                        StringBuffer sb = new StringBuffer();
                        // Joins the so paths with commas, so "/s/a.so" and "/s/b.so" give
                        // "/s/a.so,/s/b.so". With no .so entries, soPath keeps whatever value the
                        // server bean had.
                        if (!soPathList.isEmpty()) {
                            for (int i = 0; i < soPathList.size(); i++) {
                                if (i == soPathList.size() - 1) {
                                    sb.append(soPathList.get(i));
                                } else {
                                    sb.append(soPathList.get(i)).append(",");
                                }
                            }
                        }
                        String soPath = sb.toString();
                        if (!TextUtils.isEmpty(soPath)) {
                            newJarBean.soPath = soPath;
                        }
                    }
                } catch (IOException e) {
                    // An I/O error while reading or extracting reports failure, so
                    // checkLiveJarUpdate falls back to the saved bean.
                    e.printStackTrace();
                    result = false;
                }

            } else {
                Logger2.log("downloadLib vendor=" + newJarBean.vendorId + " error：" + newJarBean.url);
                result = false;
            }
        }

        return result;
    }

    public static boolean hasLiveJar(short vendorId) {
        // The URL_VENDOR id reports true regardless of what is loaded; every other vendor needs an
        // entry in liveJars.
        if (vendorId == UrlParserPlugin.URL_VENDOR) {
            return true;
        }
        return liveJars.containsKey(vendorId);
    }

    private static String getDecryptDir() {
        // Each directory is the app-private path that Context.getFileStreamPath returns for the
        // given name, with a separator appended so file names can be concatenated directly.
        return AppContext.getContext().getFileStreamPath(UrlParserPlugin.VENDOR_DEST_JAR_FILENAME) + File.separator;
    }

    private static String getLiveTempPath(String fileName) {
        return getLiveTempDir() + fileName;
    }

    /******************************************************** 点播源的配置 ********************************************************/

    private static DemandJarBean findDemandJarByVendor(int vendorId, List<DemandJarBean> oldJarBeans) {
        // Same lookup as findLiveJarByVendor, over the saved demand beans.
        if (oldJarBeans == null || oldJarBeans.size() == 0) {
            return null;
        }
        for (DemandJarBean oldJarBean : oldJarBeans) {
            if (oldJarBean.vendorId == vendorId) {
                return oldJarBean;
            }
        }
        return null;
    }

    public static boolean hasDemandJar(short sourceId) {
        // Unlike hasLiveJar, no source id is accepted without a loaded entry.
        return demandJars.containsKey(sourceId);
    }

    private static String getLiveSoDir() {
        // So files from composite live jars are extracted into this directory, and their paths end
        // up in soPath.
        return AppContext.getContext().getFileStreamPath(UrlParserPlugin.VENDOR_SO_FILENAME) + File.separator;
    }

    private static String getLiveSoPath(String fileName) {
        return getLiveSoDir() + fileName;
    }

    /******************************************************** jar配置的存取 ********************************************************/

    public static LiveJarBean getLiveJar(short vendorId) {
        // Returns null for vendors not loaded by the last updateLiveJars, and that includes
        // URL_VENDOR unless a jar was supplied for it.
        return liveJars.get(vendorId);
    }

    private static void saveLiveJars(List<LiveJarBean> jarBeans) {
        // The whole list is serialized as one JSON string under a single preference key; the
        // result of the write is only logged.
        String json = GsonUtils.toJson(jarBeans);
        Logger2.log("保存jar的最新配置：" + json);
        boolean isOk = PreferenceHelper.getInstance().putString(UrlParserPlugin.SHAREDPRE_VENDOR_AUTO_LIB_KEY,
                json);
        Logger2.log("保存jar的配置结果：" + isOk);
    }

    private static String getLiveLibDir() {
        return AppContext.getContext().getFileStreamPath(UrlParserPlugin.VENDOR_JAR_FILENAME) + File.separator;
    }

    private static String getLiveLibPath(String fileName) {
        return getLiveLibDir() + fileName;
    }

    public static DemandJarBean getDemandJar(short sourceId) {
        return demandJars.get(sourceId);
    }

    private static void saveDemandJars(List<DemandJarBean> jarBeans) {
        // Demand beans are stored under a separate key from live beans, so each list can be
        // replaced without touching the other.
        String json = GsonUtils.toJson(jarBeans);
        Logger2.log("保存demandjar的最新配置：" + json);
        boolean isOk = PreferenceHelper.getInstance().putString(UrlParserPlugin.SHAREDPRE_SOURCE_AUTO_LIB_KEY, json);
        Logger2.log("保存demandjar的配置结果：" + isOk);
    }

    private static String getLiveTempDir() {
        return AppContext.getContext().getFileStreamPath(UrlParserPlugin.VENDOR_JAR_TMP_FILENAME) + File.separator;
    }

    private static String getDemandTempPath(String fileName) {
        return getDemandTempDir() + fileName;
    }

    private static String getDemandLibDir() {
        return AppContext.getContext().getFileStreamPath(UrlParserPlugin.SOURCE_JAR_FILENAME)
                + File.separator;
    }

    private static String getDemandLibPath(String fileName) {
        return getDemandLibDir() + fileName;
    }

    private static String getDemandTempDir() {
        return AppContext.getContext().getFileStreamPath(UrlParserPlugin.SOURCE_JAR_TMP_FILENAME)
                + File.separator;
    }

    private static String getDecryptPath(String fileName) {
        return getDecryptDir() + fileName;
    }

    private static List<LiveJarBean> loadLiveJarConfig() {
        // Missing or empty saved JSON yields null rather than an empty list, and the find helpers
        // accept that.
        String json = PreferenceHelper.getInstance().getString(UrlParserPlugin.SHAREDPRE_VENDOR_AUTO_LIB_KEY, null);
        Logger2.log("load本地jar的配置：" + json);
        if (!TextUtils.isEmpty(json)) {
            return GsonUtils.fromJson(json, new TypeToken<List<LiveJarBean>>() {
            });
        } else {
            return null;
        }
    }

    private static List<DemandJarBean> loadDemandJarConfig() {
        String json = PreferenceHelper.getInstance().getString(UrlParserPlugin.SHAREDPRE_SOURCE_AUTO_LIB_KEY, null);
        Logger2.log("load本地demandjar的配置：" + json);
        if (!TextUtils.isEmpty(json)) {
            return GsonUtils.fromJson(json, new TypeToken<List<DemandJarBean>>() {
            });
        } else {
            return null;
        }
    }

    /**
     * 不声明受检异常而直接抛出
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is erased, the cast is unchecked and the original Throwable is thrown as it
        // is, checked or not. The RuntimeException return type only lets callers write throw in
        // front of the call.
        throw (T) thrown;
    }
}
