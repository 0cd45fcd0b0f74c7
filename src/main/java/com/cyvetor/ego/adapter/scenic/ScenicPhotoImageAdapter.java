/*
 * Shows a list of image URLs as a row of pictures, each with a fading mirror image drawn below it.
 * createReflectedImages builds every view up front, first with the default photo and then with
 * each picture once the image loader has it. getView then only returns the prebuilt view for a
 * position. createReflectedImage makes the mirrored bitmap for the placeholder, cached images and
 * downloaded images alike.
 */
package com.cyvetor.ego.adapter.scenic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.cyvetor.ego.adapter.AsyncImageLoader;
import com.cyvetor.ego.common.CommonUtil;
import com.cyvetor.ego.view.R;

import java.util.List;

/**
 * 景区相册适配器：每张图片下方带倒影，图片异步下载，下载完成前显示默认图片
 */
public class ScenicPhotoImageAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> imgList;
	/**
	 * Holds one view per URL, in imgList order, and only createReflectedImages fills it; getView
	 * indexes it directly, so that method must run before the adapter is shown.
	 */
	private ImageView[] mImages;
	private AsyncImageLoader imageLoader = null;

	public ScenicPhotoImageAdapter(Context c, List<String> imgList, Gallery imgGallery) {
		mContext = c;
		this.imgList = imgList;
		imageLoader = new AsyncImageLoader();
	}

	/**
	 * Builds one ImageView per image URL, first with the reflected default photo; each one gets the
	 * reflected downloaded image when its download is done.
	 */
	public boolean createReflectedImages() {
		mImages = new ImageView[imgList.size()];
		for (int i = 0; i < imgList.size(); i++) {
			final ImageView imageView = new ImageView(mContext);
			// The placeholder gets the same reflection as the real pictures, so a view keeps the
			// same look when its picture arrives.
			imageView.setImageBitmap(createReflectedImage(CommonUtil.drawableToBitmap(mContext
					.getResources().getDrawable(R.drawable.img_default_photo))));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
			mImages[i] = imageView;
			// loadDrawable hands back a drawable at once when it already has one, and otherwise
			// null. The callback receives the drawable later, and the final imageView lets the
			// callback reach this position's view.
			Drawable cachedImage = imageLoader.loadDrawable(imgList.get(i),
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							// A null drawable leaves the placeholder in place.
							if (imageDrawable != null) {
								imageView.setImageBitmap(createReflectedImage(CommonUtil
										.drawableToBitmap(imageDrawable)));
							}
						}
					});
			if (cachedImage != null) {
				imageView.setImageBitmap(createReflectedImage(CommonUtil.drawableToBitmap(cachedImage)));
			}
		}
		return true;
	}

	/**
	 * 原图下方加上一半高度、渐隐的倒影，并回收原图；图片太小时原样返回
	 */
	private Bitmap createReflectedImage(Bitmap originalImage) {
		// For a height of 0 or 1, height / 2 is 0, and Bitmap.createBitmap refuses a zero height.
		// Such bitmaps are returned as they are and are not recycled.
		if (originalImage.getHeight() < 2) {
			return originalImage;
		}
		final int reflectionGap = 4;
		int width = originalImage.getWidth();
		int height = originalImage.getHeight();
		Matrix matrix = new Matrix();
		// A vertical scale of -1 flips the lower half of the image. For a height of 100, rows 50
		// to 99 are copied upside down as a 50-row strip.
		matrix.preScale(1, -1);
		Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, height / 2, width,
				height / 2, matrix, false);
		// For a 80 × 100 image, the result is 80 × 154: 100 rows of original, a 4-row gap, then 50
		// rows of reflection.
		Bitmap bitmapWithReflection = Bitmap.createBitmap(width, height + height / 2 + reflectionGap,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmapWithReflection);
		canvas.drawBitmap(originalImage, 0, 0, null);
		canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);
		Paint paint = new Paint();
		paint.setShader(new LinearGradient(0, height, 0, bitmapWithReflection.getHeight(),
				0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
		// DST_IN keeps what is already drawn but scales its alpha by the paint's. The gradient
		// fades the gap and reflection from alpha 0x70 down to fully transparent at the bottom
		// edge.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, height, width, bitmapWithReflection.getHeight(), paint);
		reflectionImage.recycle();
		// The input bitmap is recycled here, so a caller must not draw or reuse it after this
		// call.
		originalImage.recycle();
		return bitmapWithReflection;
	}

	@Override
	public int getCount() {
		return imgList.size();
	}

	@Override
	public Object getItem(int position) {
		return imgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not used; the same prebuilt view is returned for a position each time.
		return mImages[position];
	}
}
