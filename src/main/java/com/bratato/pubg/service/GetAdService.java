/*
 * Fetches the splash ad list in the background and caches each ad's media on disk. onHandleIntent
 * asks SpreadApi for ad screens. On a success code, a separate thread downloads each ad, either as
 * a picture through Glide or as a video over HttpURLConnection, and records its local path. It
 * then stores the whole list as JSON in preferences under SHARE_DATA_KEY_AD and deletes every
 * cache file that no stored ad points to.
 */
package com.bratato.pubg.service;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bratato.common.config.CacheConstant;
import com.bratato.common.util.FileUtils;
import com.bratato.common.util.Logger;
import com.bratato.common.util.PrefUtil;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.api.SpreadApi;
import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.spread.mode.AdScreen;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 后台获取广告信息的Service
 */
public class GetAdService extends IntentService {
    private List<AdScreen> adList;
    private SpreadApi adHelper;
    /**
     * Accepted extensions, compared case-insensitively by isSuffixMatch. When a path matches none
     * of them, ".jpg" or ".mp4" is appended.
     */
    private String[] imageSuffixes = new String[]{".jpg", ".png", ".bmp", ".jpeg", ".gif"};
    private String[] videoSuffixes = new String[]{".mp4", ".avi", ".rmvb", ".rm", ".wmv", ".mkv"};

    public GetAdService() {
        super("GetAdService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        adHelper = SpreadApi.requireInstance();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        prepare();
        adHelper.requestAdScreens("1", new RequestCallBack<List<AdScreen>>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(final NetResponse<List<AdScreen>> netResonse) {
                if (netResonse.netMessage.code == 1) {


                    // The downloads block, through Glide's get() and the stream reads, so they run
                    // on a thread started from the callback rather than inside it.
                    Thread t = new Thread() {
                        @Override
                        public void run() {
                            adList = netResonse.data;
                            List<AdScreen> willSaveList = new ArrayList<AdScreen>();

                            if (adList != null) {
                                for (AdScreen ad : adList) {
                                    // The file name is the current time in milliseconds, with no
                                    // extension after the separator. No listed suffix can match
                                    // it, so the default suffix is always appended, giving a path
                                    // like AD_CACHE_DIR/123456789.jpg.
                                    String localPath = CacheConstant.AD_CACHE_DIR + File.separator + System.currentTimeMillis();
                                    // Each ad is kept in the saved list whether or not its
                                    // download below succeeds, and its localPath is set either
                                    // way.
                                    willSaveList.add(ad);
                                    // 1代表图片
                                    if (ad.getType().equals("1")) {
                                        if (!isSuffixMatch(localPath, imageSuffixes)) {
                                            localPath += ".jpg";
                                        }
                                        downloadPicture(ad, localPath);
                                    } else {
                                        if (!isSuffixMatch(localPath, videoSuffixes)) {
                                            localPath += ".mp4";
                                        }
                                        downloadVideo(ad, localPath);
                                    }
                                    ad.setLocalPath(localPath);
                                }

                            }
                            // Runs after all downloads because deleteUnusedFiles compares the
                            // cache against the local paths just assigned.
                            saveAdList(willSaveList);
                        }

                    };
                    t.start();

                }
            }

            @Override
            public void onError(String errMsg) {
                Logger.d("DevUser", "GetAdServicegetAdInfoList onError : " + errMsg);
            }
        });
    }

    /**
     * Takes the text from the last dot to the end and compares it case-insensitively with each
     * suffix. For example, "a/b.PNG" gives ".PNG", which matches ".png". An empty path or a path
     * without a dot returns false.
     */
    private boolean isSuffixMatch(String path, String[] suffixs) {
        boolean isPicture = false;

        if (!TextUtils.isEmpty(path) && path.contains(".")) {
            String suffixString = path.substring(path.lastIndexOf("."), path.length());
            for (String suffer : suffixs) {
                if (suffixString.equalsIgnoreCase(suffer)) {
                    return true;
                }
            }
            return isPicture;
        }

        return isPicture;
    }

    public void prepare() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void downloadVideo(AdScreen ad, String localPath) {
        File file = new File(localPath);
        // If a file already exists at the path, it is reused and nothing is downloaded.
        if (!file.exists()) {
            boolean isOk = true;
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection conn = null;
            try {
                String urlString = ad.getSource_url();
                if (System.getProperty("app.base_url", "https://game.example/").startsWith("https") && !urlString.startsWith("https")) {
                    urlString = urlString.replaceFirst("http", "https");
                } else if (urlString.contains("://download.example/")) {
                    urlString = urlString.replaceFirst("http", "https");
                }
                Logger.d(getClass().getSimpleName(), "downloadUrl is " + urlString);
                URL url = new URL(urlString);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                conn.connect();
                input = conn.getInputStream();
                // A missing or zero Content-Length ends the download before the cache file is
                // created, and the finally block still closes the stream and the connection.
                if (conn.getContentLength() <= 0) return;
                if (input != null) {
                    String dir = CacheConstant.AD_CACHE_DIR;
                    File fileDir = new File(dir);
                    // mkdir creates only the last directory level, so the parent of AD_CACHE_DIR
                    // must already exist.
                    if (!fileDir.exists()) {
                        fileDir.mkdir();
                    }
                    file.createNewFile();
                    output = new FileOutputStream(file);

                    //读取大文件
                    byte[] buffer = new byte[4 * 1024];
                    int len = 0;
                    // Copies in 4 KB chunks until read returns -1 at the end of the stream.
                    while ((len = input.read(buffer)) > 0) {
                        output.write(buffer, 0, len);
                    }
                }
            } catch (Exception e) {
                isOk = false;
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    isOk = false;
                    Logger.e(getClass().getSimpleName(), "downloadVideo IOException : " + e.getMessage());
                }
            }

            // Any exception while connecting, writing or closing deletes the file at localPath, so
            // a partial video is not left under a name that deleteUnusedFiles would keep.
            if (!isOk) {
                FileUtils.deleteFile(localPath);
                Logger.d(getClass().getSimpleName(), "下载广告视频失败");
            }
        }
    }

    private void downloadPicture(AdScreen ad, String localPath) {
        boolean isOk = true;
        if (!FileUtils.fileExists(localPath)) {
            try {

                // get() blocks this thread until Glide has decoded the image, sized to the screen
                // dimensions stored on AppApplication.
                Bitmap myBitmap = Glide.with(GetAdService.this).load(ad.getSource_url()).asBitmap().dontAnimate().
                        into(AppApplication.screenWidth, AppApplication.screenHeight).get();

                if (myBitmap != null) {
                    isOk = saveBitmap(myBitmap, localPath);
                } else {
                    isOk = false;
                }
            } catch (Exception e) {
                isOk = false;
                Logger.e(getClass().getSimpleName(), "downloadPic Exception : " + e.getMessage());
            }
        }

        // A failure is only logged. The ad still gets this localPath even though no file was
        // written.
        if (!isOk) {
            Logger.d(getClass().getSimpleName(), "下载广告图片失败");
        }
    }

    /**
     * Preferences are written first, and then the cache directory is pruned against the same list.
     */
    private void saveAdList(List<AdScreen> ads) {
        PrefUtil.putString(this, "SHARE_DATA_KEY_AD", new Gson().toJson(ads));
        deleteUnusedFiles(ads);
    }

    /**
     * 删除当前可访问广告缓存目录中无关的文件
     */
    private void deleteUnusedFiles(List<AdScreen> ads) {
        // A cache file survives only if its name appears inside some ad's localPath. With an empty
        // list, every file in the directory is deleted; subdirectories are never touched.
        List<String> fileLocalPathList = new ArrayList<String>();
        for (int i = 0; i < ads.size(); i++) {
            fileLocalPathList.add(ads.get(i).getLocalPath());
        }
        File f = new File(CacheConstant.AD_CACHE_DIR);
        if (f.exists()) {
            File[] fa = f.listFiles();

            for (int i = 0; i < fa.length; i++) {
                File fs = fa[i];
                if (fs.isFile()) {

                    boolean toDelete = true;
                    if (fileLocalPathList.size() > 0) {
                        for (int j = 0; j < fileLocalPathList.size(); j++) {
                            if (fileLocalPathList.get(j).contains(fs.getName())) {
                                toDelete = false;
                                break;
                            }
                        }
                    }

                    if (toDelete) {
                        fs.delete();
                    }
                }
            }

        }
    }

    /**
     * 将图片以PNG格式写入本地缓存目录
     */
    public boolean saveBitmap(Bitmap bm, String localPath) throws Exception {
        File f = new File(localPath);
        if (!f.exists()) {
            String dir = CacheConstant.AD_CACHE_DIR;
            File fileDir = new File(dir);
            if (!fileDir.exists()) {
                fileDir.mkdir();
            }
            f.createNewFile();
            FileOutputStream out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        }
        return true;
    }

    /**
     * 启动本service的方法
     */
    public static void start(Activity context) {
        Intent i = new Intent(context, GetAdService.class);
        context.startService(i);
    }
}
