/*
 * Process-wide setup that runs once when the app starts. It configures the shared image loader's
 * caching and worker threads, then initializes JPush push delivery with debug logging turned on.
 */
package com.valvatix.jiandan;

import android.app.Application;
import android.graphics.Bitmap;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class My_Application extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// The image loader is set up first, so the ImageLoader singleton is initialized before any
		// activity runs and asks for an image.
		ImageLoder();
		JPushInterface.setDebugMode(true);// 设置开启日志,发布时请关闭日志
		JPushInterface.init(this); // 极光推送Init
	}

	/**
	 * Builds a configuration with threads below normal priority (NORM_PRIORITY minus 2 is 3 on the
	 * 1 to 10 scale), MD5-hashed disk cache file names, a 100-file disk cap, last-in-first-out
	 * task order and a weak-reference memory cache. The configuration is then passed to the
	 * singleton's init.
	 */
	private void ImageLoder() {
		// 创建配置ImageLoader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				// 这个方法是达到配置优先级的.范围为1-10.10则是最大优先级.
				.denyCacheImageMultipleSizesInMemory()
				// 内存缓存系列
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				// 磁盘缓存器，名字生产器使用
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				// 经常用来设定内部的队列类型，默认FIFO
				.discCacheFileCount(100)
				// 缓存的文件数量
				.memoryCache(new WeakMemoryCache()).build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
		// 载入样式图片与一些控制策略
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		// 设置图片下载期间显示的图片
		.showStubImage(0)
		// 设置图片Uri为空或是错误的时候显示的图片
		.showImageForEmptyUri(0)
		// Sets an image for ImageView in case of error while
		// downloading/decoding image.显示图片设置
				.showImageOnFail(0)
				// 缓存内存选择开关
				.cacheInMemory(true)
				// 缓存磁盘选择开关
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				// 圆角显示
				.displayer(new RoundedBitmapDisplayer(20))
				// 图片显示机制
				.displayer(new FadeInBitmapDisplayer(100))
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置显示图片的质量
				.build();

	}
}
