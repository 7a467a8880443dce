package com.weldemex.work.app.auroworkout.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.weldemex.work.app.auroworkout.WorkoutApplication;
import com.weldemex.work.app.auroworkout.display.FileUtils;
import com.weldemex.work.app.auroworkout.display.StorageUtils;
import com.weldemex.work.app.auroworkout.view.CornerTransform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

/**
 * Shows a scrambled asset in an ImageView. It first writes an unscrambled copy into cacheDir,
 * named by the key's hash code, and then hands that file to Glide.
 */
public class ImageLoader {
	private Context context;
	private File cacheDir;
	private File cacheFile;
	private ImageView imageView;
	private ImageApplier applyTask;
	private RequestBuilder<Drawable> requestBuilder;
	private int radius = 0;
	private static final String TAG = "ImageLoader";
	
	private RequestOptions requestOptions;
	private static ImageLoader instance;
	
	public ImageLoader(Context context) {
		this.context = context;
		applyTask = new ImageApplier(new WeakReference<ImageLoader>(this));
	}
	
	/**
	 * Keeps the application context so the loader holds no activity. If the outer cache folder
	 * cannot be created, cacheDir, requestOptions and requestBuilder stay null.
	 */
	public ImageLoader(Context context, ImageView img) {
		this.context = context.getApplicationContext();
		applyTask = new ImageApplier(new WeakReference<ImageLoader>(this));
		File storageDir = StorageUtils.getStorageDir(this.context, "workout/imagecache/");
		File outerCacheDir = new File(storageDir, ".481226400000");
		this.imageView = img;
		if (FileUtils.ensureDir(outerCacheDir)) {
			cacheDir = new File(outerCacheDir, ".1404237600000");
			FileUtils.ensureDir(cacheDir);
			requestOptions = new RequestOptions()
                    .dontAnimate().skipMemoryCache(false);
			requestBuilder = Glide.with(img).asDrawable();
		}
	}
	
	/**
	 * Only the first context's application context is kept, and later ones are ignored. An
	 * instance made here has no cacheDir and no imageView.
	 */
	public static ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context.getApplicationContext());
		}
		return instance;
	}

	// Shifts every char of key1 by a char of key2 to build the asset folder name.
	private String mixKeys(String key1, String key2) {
		// Each char of key1 is shifted by key2[i / key2.length]. When both keys are the same
		// string, that index is always 0, so "ab" with "ab" gives 'a'+'a', 'b'+'a'.
		char[] shifts = key2.toCharArray();
		int shiftCount = shifts.length;
		char[] chars = key1.toCharArray();
		int length = chars.length;
		for (int i=0; i<length; i++) {
			chars[i] += shifts[i/shiftCount];
		}
		return new String(chars);
	}

	public void loadImage(final String key) {
		// Two keys with equal hash codes map to the same cache file.
		cacheFile = new File(cacheDir, String.valueOf(key.hashCode()));
		// On a hit, the file already on disk is reused. The asset is only unscrambled on a miss.
		if (cacheFile.exists()) {
			imageView.post(applyTask);
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					decryptAssetToFile(key);
					// Posting to the view runs the display step on the UI thread after the file
					// has been written.
					imageView.post(applyTask);
				}
			}).start();
		}
	}
	
	public int countAssets(String key) {
		String subdir = "train/" + mixKeys(key, key);
		try {
			String[] files = context.getAssets().list(subdir);
			return files.length;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public String[] listAssetPaths(String key) {
		String subdir = "train/" + mixKeys(key, key);
		String[] assets = new String[0];
		try {
			assets = WorkoutApplication.getInstance().getAssets().list(subdir);
			for(int i=0; i<assets.length; i++) {
				assets[i] = subdir + "/" + assets[i];
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return assets;
	}

	private void decryptAssetToFile(String key) {
		cacheFile = new File(cacheDir, String.valueOf(key.hashCode()));
		if(cacheFile.exists()) {
			cacheFile.delete();
		}
		try (InputStream inputStream = context.getResources().getAssets().open(key);
			 OutputStream outputStream = new FileOutputStream(cacheFile)) {
			byte[] buffer = new byte[1024];
			// Only the first 257 bytes of the asset are XOR-scrambled; the index is not reset.
			int index = 256;
			int count;
			// The first pass XORs byte i with i for i from 256 down to 0. Since i is below 1024, i
			// % buffer.length equals i. After that pass index is -1, so later chunks are written
			// through unchanged.
			while ((count = inputStream.read(buffer)) != -1) {
				for (; index >= 0; index--)
					buffer[index] = (byte) (buffer[index] ^ index % buffer.length);
				outputStream.write(buffer, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A partly written copy would count as a cache hit on the next load.
			cacheFile.delete();
		}
	}

	private static class ImageApplier implements Runnable {
		WeakReference<ImageLoader> loaderRef;
		public ImageApplier(WeakReference<ImageLoader> ref) {
			loaderRef = ref;
		}
		@Override
		public void run() {
			ImageLoader loader = loaderRef.get();
			if (loader != null) {
				if (loader.cacheFile != null && loader.cacheFile.exists()) {
					Drawable drawable = loader.imageView.getDrawable();
					if (drawable != null && drawable.getConstantState() != null) {
						// A mutated copy from the constant state keeps later changes off the
						// drawable the view currently shows.
						drawable = drawable.getConstantState().newDrawable().mutate();
						loader.requestOptions = loader.requestOptions.placeholder(drawable);
					} else {
						loader.requestOptions = loader.requestOptions.placeholder((Drawable) null);
					}
					// radius stays 0 until setRadius is called.
					RequestOptions transform = 
                            RequestOptions.bitmapTransform(new CornerTransform(
                            		loader.radius, 0, CornerTransform.CornerPosition.TOP ));
					loader.requestBuilder.apply(loader.requestOptions)
					.load(loader.cacheFile).apply(transform).into(loader.imageView);
				}
			}
		}
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}
	
}
