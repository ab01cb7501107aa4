/*
 * Image helpers built on Universal Image Loader, plus local decoding. The display path initializes
 * the shared ImageLoader on first use, turns ImageOptions into DisplayImageOptions and attaches a
 * ProcessingListener that, on a URI's first completed load, runs an optional BitmapProcessor off
 * the UI thread, stores the result in the memory and disk caches and swaps it into the view.
 * Separately, loadCorrectedBitmap reads the EXIF orientation, decodes a downsampled bitmap and
 * rotates it upright, which the photo picker uses before compressing.
 */
package me.belnovo.zhibo.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import me.belnovo.zhibo.R;

public class ImageUtils {

    public static int getMemoryCacheSize() {
        // An eighth of the app's memory class, converted from megabytes to bytes: a memory class
        // of 64 gives 64 × 1024 × 1024 / 8 = 8388608 bytes.
        return ((ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1024 * 1024 / 8;
    }

    /**
     * 探测图片旋转角度
     * @param imagePath 图片路径
     * @return 旋转角度
     */
    public static int readExifRotation(String imagePath) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(imagePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotation tags map to an angle; normal, undefined and mirrored
            // orientations, and an unreadable file, all give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    // 顺时针旋转90度后，可以正常显示
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    // 顺时针旋转180度后，可以正常显示
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    // 顺时针旋转270度后，可以正常显示
                    degree = 270;
                    break;
                case ExifInterface.ORIENTATION_UNDEFINED:
                    Log.i("Test", "图片旋转：ORIENTATION_UNDEFINED");
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 旋转Bitmap
     * @param angle 角度
     * @param bitmap 原Bitmap
     * @return 旋转后的Bitmap
     */
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Logger2.debug("angle2=" + angle);
        // Returns a new, filtered bitmap covering the whole source; the source is not recycled
        // here, so the caller owns both.
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bmp;
    }

    /**
     * 矫正图片方向
     * @param imagePath 图片路径
     * @param width 需要时缩放宽度
     * @param height 需要时缩放高度
     * @return 矫正后Bitmap
     */
    public static Bitmap loadCorrectedBitmap(String imagePath, int width, int height) {
        int angle = readExifRotation(imagePath);
        Log.i("Test", "1旋转度数：" + angle);
        // decodeSampledBitmap returns null when the image already fits width × height, so an
        // unrotated image that fits yields null from this method, which callers must treat as no
        // change needed.
        Bitmap bm = decodeSampledBitmap(imagePath, width, height);
        if (angle != 0) {
            if (bm == null) {
                // A rotated image that fits is decoded at full size before rotation.
                bm = BitmapFactory.decodeFile(imagePath);
            }
            Bitmap b2 = rotateBitmap(angle, bm);
            // The unrotated bitmap is recycled once the rotated copy exists.
            bm.recycle();
            return b2;
        } else {
            return bm;
        }
    }

    /**
     * 根据配置构建展示选项
     * @param options 图片选项
     * @return 展示选项
     */
    public static DisplayImageOptions.Builder buildDisplayOptions(ImageOptions options) {
        // Every display caches in memory and on disk; placeholders are set only when options are
        // given.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(
                true);
        if (options != null) {
            builder.showImageOnLoading(options.loadingImageRes);
            builder.showImageForEmptyUri(options.emptyUriImageRes);
            builder.showImageOnFail(options.failImageRes);
        }
        return builder;
    }

    /**
     * 加载显示图片
     * @param imageView 需加载显示图片控件
     * @param url 图片url
     */
    public static void displayImage(ImageView imageView, String url) {
        // The cast selects the BitmapProcessor overload, which uses the default loading image as
        // loading, empty-URI and failure placeholder and still attaches a ProcessingListener for
        // the fade-in.
        displayImage(imageView, url, (BitmapProcessor) null);
    }

    public static void displayImage(ImageView imageView, String url, ImageOptions options, ImageLoadingListener listener) {
        try {
            getImageLoader().displayImage((url != null && url.startsWith("/")) ? "file://" + url : url, imageView, buildDisplayOptions(options).build(), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void displayImage(ImageView imageView, String url, ImageOptions options, BitmapProcessor processor) {
        displayImage(imageView, url, options, new ProcessingListener(processor));
    }

    public static void displayImage(ImageView imageView, String url, BitmapProcessor processor) {
        displayImage(imageView, url, new ImageOptions().setAllImagesRes(R.drawable.loading_image_stlib), processor);
    }

    /**
     * 将资源Bitmap放入内存缓存
     * @param uri bitmap对应uri
     * @param bitmap bitmap资源
     */
    public static void putMemoryCache(String uri, Bitmap bitmap) {
        getImageLoader().getMemoryCache().put(uri, bitmap);
    }

    /**
     * 根据路径和范围取样并解码图片
     * @param imagePath 图片路径
     * @return 取样后的Bitmap，无需缩放时为null
     */
    public static Bitmap decodeSampledBitmap(String imagePath, int width, int height) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight, allocating no pixels.
        options.inJustDecodeBounds = true;
        Bitmap bm = BitmapFactory.decodeFile(imagePath, options);

        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        // A failed read leaves both dimensions at -1, which also takes the null branch.
        if (outWidth > width || outHeight > height) {
            options.inJustDecodeBounds = false;
            // Integer ratios, the larger wins: 4000 × 3000 into 180 × 180 gives max(16, 22) = 22,
            // which the decoder rounds down to the power of two 16, roughly 250 × 188 pixels.
            options.inSampleSize = Math.max(outHeight / height, outWidth / width);
            bm = BitmapFactory.decodeFile(imagePath, options);
            Log.d("Test", width + "," + height + " " + outWidth + "," + outHeight + " -> " + options.outWidth + "," + options.outHeight);
            return bm;
        } else {
            Log.d("Test", "未缩放");
            return null;
        }
    }

    public static ImageLoader getImageLoader() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Initialized once with the application context; later calls reuse the loader as
        // configured.
        if (!imageLoader.isInited()) {
            // Three worker threads below normal priority, newest requests served first, and a disk
            // cache bounded to 50 MB and 100 files.
            imageLoader.init(new ImageLoaderConfiguration.Builder(AppContext.getContext()).threadPoolSize(3)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO).denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new WeakMemoryCache()).memoryCacheSize(getMemoryCacheSize()).memoryCacheSizePercentage(13)
                    .diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100)
                    .diskCacheFileNameGenerator(new HashCodeFileNameGenerator()).build());
        }
        return imageLoader;
    }

    /**
     * 显示图片选项
     */
    public static class ImageOptions {
        /**
         * Drawable resource ids for the loading, empty-URI and failure states.
         */
        int loadingImageRes;
        int emptyUriImageRes;
        int failImageRes;

        /**
         * 设置所有图片为
         * @param res 资源ID
         * @return 自己
         */
        public ImageOptions setAllImagesRes(int res) {
            loadingImageRes = res;
            emptyUriImageRes = res;
            failImageRes = res;
            return this;
        }
    }

    /**
     * bitmap处理器
     */
    public static interface BitmapProcessor {
        /**
         * 处理并返回
         * @param bitmap 原始bitmap
         * @return 处理后的bitmap
         */
        Bitmap process(String uri, View view, Bitmap bitmap);
    }

    /**
     * 图片处理监听器
     */
    public static class ProcessingListener extends SimpleImageLoadingListener {

        /**
         * Shared by every listener: URIs already displayed once, in insertion order and capped at
         * 300 by dropping the oldest; a URI still in the list skips both processing and the
         * fade-in.
         */
        public static final List<String> loadedUris = Collections.synchronizedList(new LinkedList<String>());
        private BitmapProcessor processor;

        public ProcessingListener() {
        }

        public ProcessingListener(BitmapProcessor processor) {
            this.processor = processor;
        }

        @Override
        public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
            if (loadedImage != null) {
                // The loader must pass an ImageView here, or the cast throws.
                final ImageView imageView = (ImageView) view;
                boolean firstDisplay = !loadedUris.contains(imageUri);
                if (firstDisplay) {
                    if (null != processor) {
                        ThreadHelper.runInBackground(new Runnable() {
                            @Override
                            public void run() {
                                // 图片处理在后台线程
                                final Bitmap bitmap = processor.process(imageUri, view, loadedImage);
                                // Returning the very same bitmap means nothing changed, so nothing
                                // is cached or redrawn.
                                if (loadedImage != bitmap) {
                                    // 缓存至内存
                                    putMemoryCache(imageUri, bitmap);
                                    // 缓存至磁盘
                                    try {
                                        // Saving under the same URI replaces the cached file, so
                                        // later disk-cache loads of this URI read the processed
                                        // bitmap.
                                        getImageLoader().getDiskCache().save(imageUri, bitmap);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // bitmap展示在UI线程，仅当控件仍显示这个地址的原图（未被复用）
                                    ThreadHelper.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Drawable shown = imageView.getDrawable();
                                            if (shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() == loadedImage) {
                                                imageView.setImageBitmap(bitmap);
                                            }
                                        }
                                    });
                                }
                            }
                        });

                    }
                    // The fade-in starts at once on the unprocessed bitmap; the processed one may
                    // replace it later.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    // Marked as seen before processing finishes, so another load of the same URI
                    // in the meantime is not processed again.
                    loadedUris.add(imageUri);
                    if (loadedUris.size() > 300) {
                        loadedUris.remove(0);
                    }
                }
            }
        }
    }
}
