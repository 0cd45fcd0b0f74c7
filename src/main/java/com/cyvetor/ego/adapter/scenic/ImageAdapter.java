/*
 * Supplies a Gallery with one ImageView per RecommendScenicData, each sized to the full screen
 * width and half its height and stretched FIT_XY. For each item it tries an asset named after the
 * image, then a cached file under GlobalStatic.baseSaveUrl, then AsyncImageLoader, falling back to
 * a default drawable. Only the asset-sourced image is framed through corp.
 */
package com.cyvetor.ego.adapter.scenic;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.cyvetor.ego.adapter.AsyncImageLoader;
import com.cyvetor.ego.common.CommonUtil;
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.model.RecommendScenicData;
import com.cyvetor.ego.view.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private int width;
	private int height;
	private AsyncImageLoader imageLoader = null;
	private List<RecommendScenicData> lis;
	int mGalleryItemBackground;
	private Activity mContext;
	private Gallery imgGallery;

	public ImageAdapter(Activity c, List<RecommendScenicData> li , Gallery imgGallery) {
		mContext = c;
		lis = li;
		imageLoader = new AsyncImageLoader();
		this.imgGallery = imgGallery;
		TypedArray a = mContext.obtainStyledAttributes(R.styleable.Gallery);
		mGalleryItemBackground = a.getResourceId(0, 0);
		a.recycle();

		// Display size is read once here; later rotation does not change the item size.
		width = mContext.getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		height = mContext.getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();

	}

	public int getCount() {
		return lis.size();
	}

	public Object getItem(int position) {
		return lis.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh ImageView is built on every call; convertView is not reused.
		ImageView i = new ImageView(mContext);

		RecommendScenicData data = lis.get(position);
		String ScenicImgPath = data.getScenery_img();
		String pathImgName = null;
		if (ScenicImgPath != null) {
			pathImgName = ScenicImgPath
					.substring(ScenicImgPath.lastIndexOf("/") + 1);
		}
		Bitmap bitmap = null;

		// The tag lets the async callback find this view in the gallery by URL.
		i.setTag(ScenicImgPath);
		if (ScenicImgPath != null && ScenicImgPath.length() > 20) {

			// A missing or unreadable asset throws IOException, which leaves bitmap null so the
			// file cache is tried next.
			try {
				bitmap = BitmapFactory.decodeStream(mContext.getAssets()
						.open(pathImgName + ".icon"));
			} catch (IOException e) {
			}
			if (bitmap != null) {
				i.setImageBitmap(corp(bitmap));
			} else {

				boolean fileExists = new File(GlobalStatic.baseSaveUrl + "/"
						+ pathImgName + ".icon").exists();
				// A cached file that fails to decode leaves the view without an image.
				if (fileExists) {// 文件存在
					bitmap = BitmapFactory.decodeFile(GlobalStatic.baseSaveUrl + "/"
							+ pathImgName + ".icon");
					if (bitmap != null) {
						i.setImageBitmap(bitmap);
					}
				} else {// 异步加载图片
					Drawable cachedImage = imageLoader.loadDrawable(
							ScenicImgPath, new AsyncImageLoader.ImageCallback() {

								public void imageLoaded(Drawable imageDrawable,
										String imageUrl) {
									// Looks the view up in imgGallery by URL tag when the image
									// arrives, sets it unframed and refreshes the gallery.
									ImageView imageViewByTag = (ImageView) imgGallery
											.findViewWithTag(imageUrl);
									if (imageDrawable != null) {
										Bitmap bm = null;
										bm = CommonUtil
												.drawableToBitmap(imageDrawable);
										if (imageViewByTag != null) {
											imageViewByTag.setImageBitmap(bm);
										}
										notifyDataSetChanged();
									}
								}
							});
					if (cachedImage == null) {
						bitmap = CommonUtil.drawableToBitmap(mContext
								.getResources().getDrawable(
										R.drawable.img_default_photo));
						i.setImageBitmap(bitmap);
					} else {
						bitmap = CommonUtil.drawableToBitmap(cachedImage);
						i.setImageBitmap(bitmap);
					}
				}

			}
		} else {
			Bitmap bm = CommonUtil.drawableToBitmap(mContext.getResources()
					.getDrawable(R.drawable.img_default_photo));
			i.setImageBitmap(bm);
		}
		i.setScaleType(ImageView.ScaleType.FIT_XY);
		// On a 480x800 display each item is 480x400.
		i.setLayoutParams(new Gallery.LayoutParams(width, height / 2));

		return i;
	}

	/**
	 * Adds a 5-pixel shadowed frame in total: a 200x150 source yields a 205x155 bitmap with the
	 * image drawn at (2,2) to (202,152), the rest transparent except the shadow. Null input gives
	 * null.
	 */
	public Bitmap corp(Bitmap bitmap) {

		if (bitmap == null) {
			return null;
		}

		int wideth = bitmap.getWidth();

		int height = bitmap.getHeight();

		int dw = 5;

		int dh = 5;

		// the wideth will be change

		int newWideth = bitmap.getWidth() + dw;

		// the height will be change

		int newHeight = bitmap.getHeight() + dh;

		int x1 = 0;

		int y1 = 0;

		int x2 = 0;

		int y2 = 0;

		Bitmap corpbitmap = Bitmap.createBitmap(newWideth, newHeight,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(corpbitmap);

		if (newWideth >= wideth) {

			x2 = (newWideth - wideth) / 2;

			x1 = 0;

		} else {

			x2 = 0;

			x1 = (wideth - newWideth) / 2;

			wideth = newWideth;

		}

		if (newHeight >= height) {

			y2 = (newHeight - height) / 2;

			y1 = 0;

		} else {

			y2 = 0;

			y1 = (height - newHeight) / 2;

			height = newHeight;

		}

		final Paint paint = new Paint();

		final Rect dst = new Rect(x2, y2, x2 + wideth, y2 + height);

		final Rect src = new Rect(x1, y1, x1 + wideth, y1 + height);

		final RectF rectF = new RectF(dst);
		paint.setAntiAlias(true);
		paint.setShadowLayer(3, 0, 0, Color.BLACK);

		canvas.drawARGB(0, 0, 0, 0);

		canvas.drawRect(rectF, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		canvas.drawBitmap(bitmap, src, dst, paint);

		return corpbitmap;

	}
}
