/*
 * Lets the user take a photo or pick one from the album, optionally crops it, then shrinks it and
 * hands the file to a PhotoCallback. showPhotoDialog starts the camera or album request; the host
 * forwards its activity results to onActivityResult or handleResult, which either starts a crop or
 * compresses in the background, and a crop result is compressed in turn. Fields carry state
 * between these calls: pendingRequestCode remembers whether the flow began at the camera or the
 * album, outputFile is the camera target or the crop output, and sourceFile the crop input, so
 * results must reach the same instance that started the request.
 */
package me.belnovo.zhibo.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import me.belnovo.zhibo.lifecycle.ActivityProvider;
import me.belnovo.zhibo.lifecycle.ActivityWrapper;
import me.belnovo.zhibo.popup.ListPopup;

/**
 * 调用相机或从相册选取照片
 */
public class PhotoPicker {

    int pendingRequestCode;
    File outputFile; // 相机或相册输出
    File sourceFile; // 裁剪输入
    PhotoCallback callback;
    /**
     * Bounds in pixels for the crop and for the downsampled result.
     */
    int maxWidth = 180;
    int maxHeight = 180;
    private int cameraRequestCode = -1;
    private int albumRequestCode = -1;
    private int cropRequestCode = -1;

    /**
     * 构造
     * @param albumRequestCode 访问相册请求代码
     * @param cameraRequestCode 拍照请求代码
     * @param cropRequestCode 裁剪请求代码
     */
    public PhotoPicker(int albumRequestCode, int cameraRequestCode, int cropRequestCode) {
        this.albumRequestCode = albumRequestCode;
        this.cameraRequestCode = cameraRequestCode;
        this.cropRequestCode = cropRequestCode;
        // Checked only when assertions are enabled; at runtime a crop code of -1 makes
        // handleResult skip cropping.
        assert !(-1 == this.albumRequestCode || -1 == this.cameraRequestCode || -1 == this.cropRequestCode);
    }

    private File createCacheFile(String prefix, String filePath) {
        // The prefix is ignored; only the extension of filePath is used, so ".png" or "x.jpg" give
        // a temp file with that suffix.
        return FileUtils.createTempFile(filePath);
    }

    private void compressInBackground(final File file, final int requestCode, final boolean deleteSource) {
        new AsyncTask<Void, Void, File>() {
            @Override
            protected File doInBackground(Void... params) {
                // Decoding and writing run on a background thread; onPostExecute delivers the file
                // on the main thread and reads callback only at that moment.
                return compressPhoto(file, requestCode, deleteSource);
            }

            @Override
            protected void onPostExecute(File cacheFile) {
                if (callback != null) {
                    callback.onPhotoReady(cacheFile);
                }
            }
        }.execute();
    }

    private File compressPhoto(File file, int requestCode, boolean deleteSource) {
        // Null when the image is unrotated and already within 180 × 180, in which case the input
        // file is returned untouched and kept.
        Bitmap bm = ImageUtils.loadCorrectedBitmap(file.getAbsolutePath(), maxWidth, maxHeight);
        if (bm != null) {
            File outFile = createCacheFile("compress_photo", file.getAbsolutePath());
            if (outFile != null) {
                try {
                    FileOutputStream out = new FileOutputStream(outFile);
                    // PNG is lossless, so the quality value 90 is ignored.
                    bm.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    outFile = null;
                }
            }
            bm.recycle();
            // Without a written copy the input is kept and delivered as it is.
            if (outFile == null) {
                return file;
            }
            // Reached only when a bitmap was produced and written. The input is kept only when it
            // is the user's album original; camera temp files and crop outputs are deleted.
            if (deleteSource || requestCode != albumRequestCode) {
                file.delete();
                Logger2.debug("compress:删除in");
            }
            return outFile;
        }
        return file;
    }

    public PhotoPicker setCallback(PhotoCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 弹出操作窗体并处理
     * @param activity Activity对象
     */
    public void openChooser(final Activity activity) {
        showPhotoDialog(new ActivityWrapper(activity));
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        handleResult(new ActivityWrapper(activity), requestCode, resultCode, data);
    }

    /**
     * 根据ActivityProvider显示拍照或相册选择器
     * @param activityProvider Activity提供器
     */
    public void showPhotoDialog(final ActivityProvider activityProvider) {
        // Reset so a camera or crop file from an earlier run is not reused.
        outputFile = null;
        final ListPopup popup = new ListPopup(activityProvider.getActivity()).setItems(Arrays.asList(new String[]{"拍照", "从相册选择"}));
        popup.setOnItemClickListener(new ListPopup.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                popup.dismiss();
                switch (position) {
                    case 0:
                        // Remembered before launching, so a later crop result knows where its
                        // input came from.
                        pendingRequestCode = cameraRequestCode;
                        // The camera writes into a new cache file with a .png suffix, kept in
                        // outputFile for the result.
                        AppContext.takePhoto(activityProvider, outputFile = createCacheFile("take_photo", ".png"), cameraRequestCode);
                        break;
                    case 1:
                        pendingRequestCode = albumRequestCode;
                        AppContext.pickPhoto(activityProvider, albumRequestCode);
                        break;
                }
            }
        }).show();
    }

    /**
     * 根据ActivityProvider处理返回数据
     * @param activityProvider Activity提供器
     * @param requestCode 请求代码
     * @param resultCode 结果代码
     * @param data 返回数据
     */
    public void handleResult(ActivityProvider activityProvider, int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and no callback fires.
        if (Activity.RESULT_OK == resultCode) {
            if (albumRequestCode == requestCode) {
                // The album original is used in place; AppContext resolves its path from the
                // result intent.
                String path = AppContext.getPhotoPath(data);
                if (-1 == cropRequestCode) {
                    // Compressed under the album code with deleteSource false, so the original is
                    // kept.
                    compressInBackground(new File(path), albumRequestCode, false);
                } else {
                    sourceFile = new File(path);
                    outputFile = createCacheFile("crop_choose_photo", path);
                    Logger2.info("choosePic:" + sourceFile.getAbsolutePath() + "," + sourceFile.length());
                    // The crop writes into a new cache file with the original's extension; the
                    // album file itself is never deleted.
                    AppContext.cropPhoto(activityProvider, sourceFile, outputFile, maxWidth, maxHeight, cropRequestCode);
                }
            } else if (requestCode == cameraRequestCode) {
                if (-1 == cropRequestCode) {
                    // Compressed under the camera code, so the temp photo is deleted once a
                    // compressed copy exists.
                    compressInBackground(outputFile, cameraRequestCode, false);
                } else {
                    // The camera output becomes the crop input, and a new cache file with its
                    // extension receives the crop.
                    sourceFile = outputFile;
                    Logger2.debug(sourceFile.getName());
                    outputFile = createCacheFile("crop_take_photo", sourceFile.getName());
                    AppContext.cropPhoto(activityProvider, sourceFile, outputFile, maxWidth, maxHeight, cropRequestCode);
                }
            } else if (cropRequestCode == requestCode) {
                // A camera temp input is deleted once cropped; an album original is kept.
                if (sourceFile != null && pendingRequestCode != albumRequestCode && sourceFile.exists()) {
                    sourceFile.delete();
                    Logger2.debug("crop:删除tmp");
                }
                Logger2.info("cropedPic:" + outputFile.getAbsolutePath() + "," + outputFile.length());
                // Passed with deleteSource true, so the crop output is deleted once a compressed
                // copy is written.
                compressInBackground(outputFile, pendingRequestCode, true);
            }
        }
    }

    /**
     * 拍照选取回调
     */
    public interface PhotoCallback {
        /**
         * 拍照选取完成
         * @param file 照片文件
         */
        void onPhotoReady(File file);
    }
}
