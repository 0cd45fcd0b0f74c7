/*
 * Fills a list of image-only rows from a position-keyed map of FunctionData. Each row shows a
 * picture decoded from a local file when that file exists; otherwise it asks FunctionImageLoader
 * for the picture and shows a default drawable until one arrives. Bitmaps decoded locally, or
 * returned at once by the loader, are cached in bitmapList by row position. Every getView call
 * first prunes that cache to a window around the visible rows and recycles what it evicts.
 * Pictures are padded with a shadow by corp and then clipped to rounded corners of radius 20
 * before display.
 */
package com.cyvetor.ego.adapter.scenic;

import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvetor.ego.adapter.FunctionImageLoader;
import com.cyvetor.ego.common.CommonUtil;
import com.cyvetor.ego.model.FunctionData;
import com.cyvetor.ego.view.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class FunctionAdapter extends BaseAdapter {
	Activity context;
	/**
	 * Keyed by row position: getCount uses its size and getView looks rows up by position, so keys
	 * must run from 0 to size-1 or loadingImage receives null data.
	 */
	HashMap<Integer, FunctionData> functionItem = null;
	FunctionData functionData = null;
	LayoutInflater layoutInflater;
	HashMap<Integer, Bitmap> bitmapList = new HashMap<Integer, Bitmap>();
	Bitmap bitmap;
	ListView listView;
	FunctionImageLoader asycImageLoader = null;

	public FunctionAdapter(Activity context,
			HashMap<Integer, FunctionData> functionitem, ListView listview) {
		this.context = context;
		this.functionItem = functionitem;
		this.listView = listview;
		this.layoutInflater = LayoutInflater.from(context);
		asycImageLoader = new FunctionImageLoader();

	}

	@Override
	public int getCount() {
		int count = functionItem.size();
		return count;
	}

	@Override
	public Object getItem(int position) {
		return functionItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a freshly inflated row gets a new ViewHolder; recycled rows reuse the one stored in
		// their tag.
		if (converView == null) {
			converView = layoutInflater.inflate(R.layout.sce_function_item,
					null);
			viewHolder = new ViewHolder();
			converView.setTag(viewHolder);
			viewHolder.functionImgView = (ImageView) converView
					.findViewById(R.id.function_img);
		} else {
			viewHolder = (ViewHolder) converView.getTag();
		}
		functionData = functionItem.get(position);
		// Pruning runs before loading, so bitmaps more than two rows from the visible range are
		// recycled first.
		releaseBitmap(bitmapList, listView);
		loadingImage(viewHolder, position, functionData);
		return converView;
	}

	private synchronized void loadingImage(final ViewHolder viewHolder,
			final int position, FunctionData functionData) {
		// A cache hit skips decoding and only rebuilds the shadow and corner copies.
		bitmap = bitmapList.get(position);
		if (bitmap == null) {
			String path = functionData.getFunctionImgPath();
			File f = new File(path);
			if (f.exists()) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// The first pass with inJustDecodeBounds only fills outWidth and outHeight, so the
				// sample size can be chosen before any pixels are decoded.
				opts.inJustDecodeBounds = true;
				bitmap = BitmapFactory.decodeFile(path, opts);
				opts.inJustDecodeBounds = false;
                float length=200;  
                // The sample size is the height divided by 200, truncated. A 900 px tall image
                // gives 4.5, so 4, and decodes at a quarter of each side. Anything under 200 px
                // gives 0, which is raised to 1 (full size).
                int be=(int)(opts.outHeight/(float)length);  
                if(be<=0)  
                    be=1;  
                opts.inSampleSize=be;
				bitmap = BitmapFactory.decodeFile(path, opts);
				viewHolder.functionImgView.setImageBitmap(getRoundedCornerBitmap(corp(bitmap),
						20));
				// Only the raw decoded bitmap is cached; the padded, rounded copies are rebuilt on
				// every bind.
				bitmapList.put(position, bitmap);
			} else {
				// There is no local file, so the URL goes to the loader; the code handles both a
				// drawable returned at once and null followed by a later callback.
				String imgUrl = functionData.getFunctionImgUrl();
				Drawable temp = asycImageLoader.loadDrawable(imgUrl,
						new FunctionImageLoader.FunctionImageCallback() {

							@Override
							public void functionImageLoaded(Drawable temp,String url,String imgUrl) {
								// The callback draws into the holder it captured and then calls
								// notifyDataSetChanged, so the list rebinds its rows.
								if (temp != null) {
									bitmap = CommonUtil.drawableToBitmap(temp);
									viewHolder.functionImgView.setImageBitmap(getRoundedCornerBitmap(corp(bitmap),20));
									notifyDataSetChanged();
								}
							}
						}, path);
				// Until the download arrives the row shows the default image without shadow or
				// rounded corners, and nothing is cached, so the next bind asks the loader again.
				if (temp == null) {
					bitmap = CommonUtil.drawableToBitmap(context.getResources()
							.getDrawable(R.drawable.active_default_img));
					viewHolder.functionImgView.setImageBitmap(bitmap);
				} else {
					bitmap = CommonUtil.drawableToBitmap(temp);
					viewHolder.functionImgView.setImageBitmap(getRoundedCornerBitmap(corp(bitmap), 20));
					bitmapList.put(position, bitmap);
				}
			}
		} else {
			viewHolder.functionImgView.setImageBitmap(getRoundedCornerBitmap(corp(bitmap),
					20));
		}
	}

	/**
	 * Keeps only positions from two before the first visible row to two after the last one. With
	 * rows 10–15 on screen, keys 8–17 survive, and every other bitmap is removed and recycled.
	 */
	public static void releaseBitmap(HashMap<Integer, Bitmap> dateCache,
			ListView listView) {
		ArrayList<Integer> positionList = new ArrayList<Integer>();
		int position;
		Bitmap delBitmap;
		int m = listView.getFirstVisiblePosition() - 2;
		int n = listView.getLastVisiblePosition() + 2;
		Set<Map.Entry<Integer, Bitmap>> cacheSet = dateCache.entrySet();
		// Keys to drop are collected first and removed in a second loop, because removing from a
		// HashMap while iterating its entry set would end the iteration with a
		// ConcurrentModificationException.
		for (Iterator<?> iter = cacheSet.iterator(); iter.hasNext();) {
			@SuppressWarnings("unchecked")
			Map.Entry<Integer, Bitmap> mapEntry = (Map.Entry<Integer, Bitmap>) iter
					.next();
			position = (Integer) mapEntry.getKey();
			if (position < m || position > n) {
				positionList.add(position);
			}
		}
		for (int j = 0; j < positionList.size(); j++) {
			position = positionList.get(j);
			delBitmap = dateCache.get(position);
			if (delBitmap != null && !delBitmap.isRecycled()) {
				dateCache.remove(position);
				delBitmap.recycle();
				System.gc();
			}
		}
		positionList.clear();
	}
	/**
	 * Draws an opaque rounded rectangle the size of the bitmap, then draws the bitmap with SRC_IN
	 * so only pixels inside that shape remain. The paint colour only marks the area and never
	 * shows. A null input returns null.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {  
	       if(null==bitmap){        //加入这个判断防止出现异常  
	           return null;  
	       }  
	       Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),  
	               Bitmap.Config.ARGB_8888);  
	       Canvas canvas = new Canvas(output);  
			Paint paint = new Paint();
			Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			RectF rectf = new RectF(rect);

			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(Color.RED);
			canvas.drawRoundRect(rectf, roundPx, roundPx, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);
			return output;
	   }
	
	/**
	 * Returns a copy 5 px larger each way, with the original at offset 5/2 = 2 over a black shadow
	 * of radius 3. A 100×80 bitmap becomes 105×85 with the image at (2,2).
	 */
	public Bitmap corp(Bitmap corpBitmap) {
		if (corpBitmap == null) {
			return null;
		}
		int dst_left = 0, dst_top = 0, dst_width, dst_height;
		int src_left = 0, src_top = 0, src_width, src_height;
		int bitmapWidth = corpBitmap.getWidth();
		int bitmapHeight = corpBitmap.getHeight();
		dst_width = bitmapWidth + 5;
		dst_height = bitmapHeight + 5;
		Bitmap output = Bitmap.createBitmap(dst_width, dst_height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		if (dst_width >= bitmapWidth) {
			dst_left = (dst_width - bitmapWidth) / 2;
			src_width = bitmapWidth;
		} else {
			src_left = (bitmapWidth - dst_width) / 2;
			src_width = dst_width;
		}
		if (dst_height >= bitmapHeight) {
			dst_top = (dst_height - bitmapHeight) / 2;
			src_height = bitmapHeight;
		} else {
			src_top = (bitmapHeight - dst_height) / 2;
			src_height = dst_height;
		}
		Paint paint = new Paint();
		Rect dst = new Rect(dst_left, dst_top, dst_left + src_width, dst_top
				+ src_height);
		Rect src = new Rect(src_left, src_top, src_left + src_width, src_top
				+ src_height);
		RectF rectF = new RectF(dst);
		paint.setAntiAlias(true);
		paint.setShadowLayer(3.0f, 0f, 0f, 0xff000000);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRect(rectF, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(corpBitmap, src, dst, paint);
		return output;
	}
	class ViewHolder {
		ImageView functionImgView;
	}
}
