/*
 * Shows local image files in ImageViews through Universal Image Loader, setting up the library's
 * shared loader the first time an image is displayed.
 */
package com.mm.android.direct.gdmssphone;

import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ImageLoaderHelper {

    private static ImageLoader imageLoader;

    /**
     * Sets up the library singleton with MD5-hashed disk cache file names, a memory cache of 3 *
     * 1024 * 1024 = 3145728 bytes, and first-in-first-out task order.
     */
    private static void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(MyApplication.getInstance())
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .threadPriority(Thread.NORM_PRIORITY).memoryCacheSize(3 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.FIFO).build();

        ImageLoader.getInstance().init(config);
    }

    public static void displayImage(ImageView imageView, String filePath, DisplayImageOptions options) {
        if (imageLoader == null) {
            initImageLoader();
        }

        imageLoader.displayImage("file://" + filePath, imageView, options);
    }
}
