/*
 * Builds X5 WebResourceResponse objects that answer URL requests from the app's bundled assets
 * instead of from the network. InitContent must run first. It stores the AssetManager and builds
 * kvs, which maps a file extension to a MIME type and canned headers. It also builds fileCache, a
 * whitelist of asset paths. CreateResponse turns a URL into an asset path, rejects paths off the
 * whitelist and opens the asset, then Create wraps the stream in a 200 response using the
 * extension's entry. All state is static, and a null result from either method means the request
 * is not answered here.
 */
package com.brivovex.sdk.union.util;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.Log;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class PreloadUtils {
    /**
     * Holds the MIME type, optional encoding and header map that Create applies to each response
     * for one extension.
     */
    static class FileTypeInfo{
        String Encoding = null;
        HashMap<String,String> Headers = new HashMap<String, String>();
        public FileTypeInfo(){
            // Fixed for every type: any origin may read the response, and Cache-Control allows
            // caching for 2592000 seconds, which is 30 days.
            Headers.put("Access-Control-Allow-Origin", "*");
            Headers.put("Cache-Control","max-age=2592000");
            Headers.put("Connection","keep-alive");
            Headers.put("Server","nginx");
            // Date and Expires are computed once, when this object is built in InitContent, so
            // every later response of this type carries those same timestamps rather than the time
            // of the request.
            Date date = new Date();
            // Locale.US keeps day and month names in English as HTTP dates expect; the zone
            // printed by z comes from the formatter's default, the device time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss z", Locale.US);
            Headers.put("Date",sdf.format(date));
            // Moves the same Date forward by 24*60*60*1000 = 86,400,000 ms, so Expires is one day
            // after Date.
            date.setTime(date.getTime()+24*60*60*1000);
            Headers.put("Expires",sdf.format(date));
        }
        /**
         * Shorthand that also advertises byte-range support; the .png entry uses it.
         */
        public void setMimeType(String mime){
            setMimeType(mime,true);
        }
        /**
         * With range false the Accept-Ranges header is left out, as for the .atlas entry; the
         * header is only ever added, never removed, so a later call with false after true keeps
         * it.
         */
        public void setMimeType(String mime,boolean range){
            MimeType = mime;
            if(range)Headers.put("Accept-Ranges", "bytes");
        }
        private String MimeType;
        public String getMimeType() {
            return MimeType;
        }
    }
    /**
     * Keys are extensions including the leading dot; Create looks up exactly the suffix
     * CreateResponse cuts off, so a key must match in case and dot.
     */
    private static HashMap<String,FileTypeInfo> kvs ;
    /**
     * Raw map used as a set: only its keys are checked, by exact string comparison against the
     * path from GetPath, and the Boolean values are never read.
     */
    private static HashMap fileCache;
    static Activity activity;
    /**
     * The source CreateResponse opens assets from; null until InitContent runs.
     */
    static AssetManager am ;
    /**
     * Must be called before CreateResponse or Create, since until then kvs, fileCache and am are
     * null; CreateResponse would throw NullPointerException at its containsKey check, which sits
     * outside its try block. Calling again replaces both maps and the stored asset source.
     */
    public static void InitContent(Activity content){
        activity = content;
        am = activity.getAssets();
        kvs = new HashMap<String, FileTypeInfo>();
        // Only two extensions are registered, .png and .atlas; a whitelisted path with any other
        // suffix gets null from Create, and CreateResponse then returns null.
        FileTypeInfo fileTypeInfo = new FileTypeInfo();
        fileTypeInfo.setMimeType("image/png");
        kvs.put(".png",fileTypeInfo);

        FileTypeInfo fileTypeInfoString = new FileTypeInfo();
        // Atlas files are served as JSON text without Accept-Ranges; Encoding stays null, so
        // Create sets none.
        fileTypeInfoString.setMimeType("application/json",false);
        kvs.put(".atlas",fileTypeInfoString);

        // Keys are paths relative to the assets root, starting with res/, the same form GetPath
        // produces; adding a key that is already present just overwrites it.
        fileCache = new HashMap();

        fileCache.put("res/spine/YJ.sk",true);
        fileCache.put("res/spine/XTQ.sk",true);


        fileCache.put("res/spine/YJ.png",true);
        fileCache.put("res/spine/YJ2.png",true);
        fileCache.put("res/spine/YJ3.png",true);
        fileCache.put("res/spine/XTQ.png",true);
        fileCache.put("res/spine/XTQ2.png",true);


        fileCache.put("res/atlas/movie/Pweapon_001/3/stand.atlas",true);
        fileCache.put("res/atlas/movie/Pweapon_001/3/stand.png",true);

        fileCache.put("res/atlas/movie/pet1016/3/stand.atlas",true);
        fileCache.put("res/atlas/movie/pet1016/3/stand.png",true);
        fileCache.put("res/atlas/movie/boss002/3/stand.atlas",true);
        fileCache.put("res/atlas/movie/boss002/3/stand.png",true);
        fileCache.put("res/atlas/movie/pet1073/1/stand.atlas",true);
        fileCache.put("res/atlas/movie/pet1073/1/stand.png",true);
        fileCache.put("res/atlas/movie/pet2034/1/stand.atlas",true);
        fileCache.put("res/atlas/movie/pet2034/1/stand.png",true);
        fileCache.put("res/atlas/movie/pet3013/1/stand.atlas",true);
        fileCache.put("res/atlas/movie/pet3013/1/stand.png",true);
        fileCache.put("res/atlas/movie/pet3012/1/stand.atlas",true);
        fileCache.put("res/atlas/movie/pet3012/1/stand.png",true);
        fileCache.put("res/atlas/movie/pet2032/1/stand.atlas",true);
        fileCache.put("res/atlas/movie/pet2032/1/stand.png",true);
        fileCache.put("res/atlas/movie/pet2017/1/stand.atlas",true);
        fileCache.put("res/atlas/movie/pet2017/1/stand.png",true);
        fileCache.put("res/atlas/movie/pet2033/1/stand.atlas",true);
        fileCache.put("res/atlas/movie/pet2033/1/stand.png",true);
        fileCache.put("res/atlas/movie/pet1066/1/stand.atlas",true);
        fileCache.put("res/atlas/movie/pet1066/1/stand.png",true);
        fileCache.put("res/atlas/movie/pet2027/1/stand.atlas",true);
        fileCache.put("res/atlas/movie/pet2027/1/stand.png",true);





        fileCache.put("res/atlas/movie/Pweapon_001/1/stand.atlas",true);
        fileCache.put("res/atlas/movie/Pweapon_001/1/stand.png",true);
        fileCache.put("res/atlas/movie/boss002/3/atk.atlas",true);
        fileCache.put("res/atlas/movie/boss002/3/atk.png",true);
        fileCache.put("res/atlas/skillEff/skillboss002.atlas",true);
        fileCache.put("res/atlas/skillEff/skillboss002.png",true);
        fileCache.put("res/atlas/movie/Pweapon_001/1/hit.atlas",true);
        fileCache.put("res/atlas/movie/Pweapon_001/1/hit.png",true);
        fileCache.put("res/atlas/movie/pet1073/1/run.atlas",true);
        fileCache.put("res/atlas/movie/pet1073/1/run.png",true);
        fileCache.put("res/atlas/movie/pet3012/1/run.atlas",true);
        fileCache.put("res/atlas/movie/pet3012/1/run.png",true);
        fileCache.put("res/atlas/movie/pet2032/1/run.atlas",true);
        fileCache.put("res/atlas/movie/pet2032/1/run.png",true);
        fileCache.put("res/atlas/movie/pet3013/1/run.atlas",true);
        fileCache.put("res/atlas/movie/pet3013/1/run.png",true);
        fileCache.put("res/atlas/movie/pet2034/1/run.atlas",true);
        fileCache.put("res/atlas/movie/pet2034/1/run.png",true);
        fileCache.put("res/atlas/movie/pet2017/1/run.atlas",true);
        fileCache.put("res/atlas/movie/pet2017/1/run.png",true);
        fileCache.put("res/atlas/movie/pet2033/1/run.atlas",true);
        fileCache.put("res/atlas/movie/pet2033/1/run.png",true);
        fileCache.put("res/atlas/movie/pet1066/1/run.atlas",true);
        fileCache.put("res/atlas/movie/pet1066/1/run.png",true);
        fileCache.put("res/atlas/movie/pet2027/1/run.atlas",true);
        fileCache.put("res/atlas/movie/pet2027/1/run.png",true);
        fileCache.put("res/atlas/skillEff/skill_juese_chuxian_01.atlas",true);
        fileCache.put("res/atlas/skillEff/skill_juese_chuxian_01.png",true);
        fileCache.put("res/atlas/skillEff/skill_juese_jinengming_01.atlas",true);
        fileCache.put("res/atlas/skillEff/skill_juese_jinengming_01.png",true);
        fileCache.put("res/atlas/skillEff/skill_juese_shanguang_01.atlas",true);
        fileCache.put("res/atlas/skillEff/skill_juese_shanguang_01.png",true);
        fileCache.put("res/atlas/skillEff/skill_juese_xiaoshi_01.atlas",true);
        fileCache.put("res/atlas/skillEff/skill_juese_xiaoshi_01.png",true);









        fileCache.put("res/atlas/movie/boss002/3/hit.atlas",true);
        fileCache.put("res/atlas/movie/boss002/3/hit.png",true);
        fileCache.put("res/atlas/movie/pet1016/3/hit.atlas",true);
        fileCache.put("res/atlas/movie/pet1016/3/hit.png",true);
        fileCache.put("res/atlas/skillEff/skill_ht_1001_1.atlas",true);
        fileCache.put("res/atlas/skillEff/skill_ht_1001_1.png",true);
        fileCache.put("res/atlas/skillEff/skill_ht_1001_2.atlas",true);
        fileCache.put("res/atlas/skillEff/skill_ht_1001_2.png",true);
        fileCache.put("res/atlas/movie/pet1073/1/hit.atlas",true);
        fileCache.put("res/atlas/movie/pet1073/1/hit.png",true);
        fileCache.put("res/atlas/movie/pet2034/1/hit.atlas",true);
        fileCache.put("res/atlas/movie/pet2034/1/hit.png",true);
        fileCache.put("res/atlas/movie/pet3013/1/hit.atlas",true);
        fileCache.put("res/atlas/movie/pet3013/1/hit.png",true);
        fileCache.put("res/atlas/movie/pet3012/1/hit.atlas",true);
        fileCache.put("res/atlas/movie/pet3012/1/hit.png",true);
        fileCache.put("res/atlas/movie/pet2032/1/hit.atlas",true);
        fileCache.put("res/atlas/movie/pet2032/1/hit.png",true);
        fileCache.put("res/atlas/movie/pet2017/1/hit.atlas",true);
        fileCache.put("res/atlas/movie/pet2017/1/hit.png",true);
        fileCache.put("res/atlas/movie/pet2033/1/hit.atlas",true);
        fileCache.put("res/atlas/movie/pet2033/1/hit.png",true);
        fileCache.put("res/atlas/movie/pet1066/1/hit.atlas",true);
        fileCache.put("res/atlas/movie/pet1066/1/hit.png",true);
        fileCache.put("res/atlas/movie/pet2027/1/hit.atlas",true);
        fileCache.put("res/atlas/movie/pet2027/1/hit.png",true);
        fileCache.put("res/atlas/movie/pet2033/1/atk.atlas",true);
        fileCache.put("res/atlas/movie/pet2033/1/atk.png",true);
        fileCache.put("res/atlas/skillEff/skill_ht_1007_2.atlas",true);
        fileCache.put("res/atlas/skillEff/skill_ht_1007_2.png",true);
        fileCache.put("res/atlas/skillEff/skill_ht_1007_1.atlas",true);
        fileCache.put("res/atlas/skillEff/skill_ht_1007_1.png",true);
        fileCache.put("res/atlas/skillEff/skill_ht_1007_3.atlas",true);
        fileCache.put("res/atlas/skillEff/skill_ht_1007_3.png",true);
        fileCache.put("res/atlas/skillEff/skill_ht_1007_4.atlas",true);
        fileCache.put("res/atlas/skillEff/skill_ht_1007_4.png",true);
        fileCache.put("res/atlas/movie/pet2027/1/atk.atlas",true);
        fileCache.put("res/atlas/movie/pet2027/1/atk.png",true);
        fileCache.put("res/atlas/skillEff/skill_ht_1008_1_1_1.atlas",true);
        fileCache.put("res/atlas/skillEff/skill_ht_1008_1_1_1.png",true);
        fileCache.put("res/atlas/skillEff/skill_ht_1008_1_2_1.atlas",true);
        fileCache.put("res/atlas/skillEff/skill_ht_1008_1_2_1.png",true);
        fileCache.put("res/atlas/movie/pet2032/1/atk.atlas",true);
        fileCache.put("res/atlas/movie/pet2032/1/atk.png",true);
        fileCache.put("res/atlas/skillEff/skill_ht_1009_1.atlas",true);
        fileCache.put("res/atlas/skillEff/skill_ht_1009_1.png",true);


        fileCache.put("res/spine/CKse6.sk",true);
        fileCache.put("res/spine/CKse6.png",true);
        fileCache.put("res/spine/CKse62.png",true);
        fileCache.put("res/spine/CKse63.png",true);
        fileCache.put("res/spine/CKse64.png",true);





        //分割2d 服装
        fileCache.put("res/atlas/movie/clothes1002/3/stand.atlas",true);
        fileCache.put("res/atlas/movie/clothes1002/3/stand.png",true);

        //分块2d 地格

        fileCache.put("res/map2d/map_002/small.jpg",true);
        fileCache.put("res/map2d/map_002/map.json",true);
        fileCache.put("res/map2d/map_002/map.tmx",true);

        fileCache.put("res/map2d/map_002/2_5.jpg",true);
        fileCache.put("res/map2d/map_002/2_4.jpg",true);
        fileCache.put("res/map2d/map_002/2_3.jpg",true);
        fileCache.put("res/map2d/map_002/2_2.jpg",true);

        fileCache.put("res/atlas/movie/clothes1002/1/stand.atlas",true);
        fileCache.put("res/atlas/movie/clothes1002/1/stand.png",true);


        fileCache.put("res/map2d/map_002/2_1.jpg",true);
        fileCache.put("res/map2d/map_002/1_5.jpg",true);
        fileCache.put("res/map2d/map_002/1_4.jpg",true);
        fileCache.put("res/map2d/map_002/1_3.jpg",true);
        fileCache.put("res/map2d/map_002/1_2.jpg",true);
        fileCache.put("res/map2d/map_002/1_1.jpg",true);
        fileCache.put("res/map2d/map_002/0_5.jpg",true);
        fileCache.put("res/map2d/map_002/0_4.jpg",true);
        fileCache.put("res/map2d/map_002/0_3.jpg",true);
        fileCache.put("res/map2d/map_002/0_2.jpg",true);
        fileCache.put("res/map2d/map_002/0_1.jpg",true);

        fileCache.put("res/atlas/movie/clothes1002/1/hit.atlas",true);
        fileCache.put("res/atlas/movie/clothes1002/1/hit.png",true);

        fileCache.put("res/atlas/skillEff/heti_skillname_001_3.atlas",true);
        fileCache.put("res/atlas/skillEff/heti_skillname_001_3.png",true);

        fileCache.put("res/atlas/skillEff/heti_skillname_001_1.atlas",true);
        fileCache.put("res/atlas/skillEff/heti_skillname_001_1.png",true);


        fileCache.put("res/atlas/uiEff/tiaozhanchenggong.atlas",true);
        fileCache.put("res/atlas/uiEff/tiaozhanchenggong.png",true);



    }
    public static WebResourceResponse CreateResponse(String url){
        String realPath = GetPath(url);
        // Checked before touching assets, so a request for anything off the list costs only a map
        // lookup.
        if(!fileCache.containsKey(realPath)) return null;
        int index = realPath.lastIndexOf(".");
        // lastIndexOf gives -1 when there is no dot and 0 when the path starts with one; both are
        // rejected, so at least one character precedes the extension.
        if(index < 1) return null;
        // Keeps the dot, e.g. ".png", to match the kvs keys.
        String filetype = realPath.substring(index);
        try {
            Log.e("PreloadUtils","预加载资源 :"+realPath);
            // Throws IOException when no asset exists at that path; that case is logged below and
            // null returned.
            InputStream data = am.open(realPath);
            WebResourceResponse response = Create(data,filetype);
            // A null response means nothing else will read the stream, so it is closed here; a
            // non-null response carries the open stream out to the caller and it is not closed in
            // this method.
            if (response == null) {
                data.close();
            }
            return response;
        } catch (IOException e) {
            Log.e("PreloadUtils","WebResponseUtil "+"IOException not find file "+"path :"+realPath  + "  "+e.getMessage());
        }
        catch (Exception e) {
            Log.e("PreloadUtils","WebResponseUtil "+"Exception not find file "+"path :"+realPath + "  "+e.getMessage());
        }
        return null;
    }

    /**
     * Cuts everything before the first "/res/" and keeps "res/...", dropping scheme, host and any
     * prefix directory; a URL without "/res/" comes back unchanged and normally fails the
     * whitelist check. Anything after the path, such as a query string, stays in the result.
     */
    private static String GetPath(String url){
        int index = url.indexOf("/res/");
        if(index > -1) {
            url = url.substring(index + 1);
        }
        return url;
    }
    /**
     * Wraps any stream for a registered extension; it does not close data when it returns null, so
     * in that case the caller keeps ownership, as CreateResponse does. Requires InitContent first,
     * since kvs is null before then.
     */
    public static WebResourceResponse Create(InputStream data,String fileType){
        if(!kvs.containsKey(fileType))return null;
        FileTypeInfo fileTypeInfo = kvs.get(fileType);

        WebResourceResponse webResourceResponse = new WebResourceResponse();
        webResourceResponse.setMimeType(fileTypeInfo.getMimeType());
        // Neither type registered in InitContent sets Encoding, so this call is skipped for both.
        if(fileTypeInfo.Encoding != null)
            webResourceResponse.setEncoding(fileTypeInfo.Encoding);
        webResourceResponse.setData(data);
        // Every response is reported as a full 200, even for types that advertise Accept-Ranges.
        webResourceResponse.setStatusCodeAndReasonPhrase(200,"ok");
        // The same header map object held by the FileTypeInfo is passed to every response of that
        // extension.
        webResourceResponse.setResponseHeaders(fileTypeInfo.Headers);
        return webResourceResponse;
    }
}
