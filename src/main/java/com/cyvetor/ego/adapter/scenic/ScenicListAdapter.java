/*
 * Feeds scenic items to a ListView and pages more in as the last row is bound. When getView
 * reaches the final item while no request is pending and the end has not been seen, it shows the
 * footer, advances mOffset by pageSize, stores offset and page size on that item, and hands it to
 * ScenicBiz.getScenicList with this adapter as callback. nofifyWhenCityScenicDataReady clears
 * loading and posts to myHandler. The handler appends a non-empty page and then removes the
 * footer, or, on an empty page, swaps the footer for returnTopView. Row logos come from a saved
 * ".icon" file, the async loader or a default drawable, each framed by corp.
 */
package com.cyvetor.ego.adapter.scenic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvetor.ego.adapter.AsyncImageLoader;
import com.cyvetor.ego.common.CommonUtil;
import com.cyvetor.ego.common.ScenicOfCityDataReadyInterface;
import com.cyvetor.ego.db.scenic.ScenicBiz;
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.view.R;
import com.cyvetor.ego.view.StartEgo;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ScenicListAdapter extends BaseAdapter implements ScenicOfCityDataReadyInterface{

	private Context context;//运行上下文
	private List<ScenicData> data;

	private LayoutInflater inflater;
	private ListView listView;
	/**
	 * Loading row added as a list footer while a page request is open.
	 */
	private View listFooter;
	private ViewGroup viewGroup;
	/**
	 * Downloads logos whose saved file is missing; results come back through a callback.
	 */
	private AsyncImageLoader imageLoader = null;
	View v;
	/**
	 * The start of the next page to request. It rises by pageSize on each request and goes back
	 * to 0 when addNewCityData swaps the list.
	 */
	private int mOffset = 0;// 偏移量
	private int pageSize = 8;// 一次查询的数量
	private View returnTopView;// 列表底部回到顶部的按钮
	/**
	 * Set once an empty page comes back; it blocks further requests until addNewCityData.
	 */
	private boolean isLast = false;// 是否已加载到最后一页
	/**
	 * True from the moment a request is sent until the callback runs, so the same last row does
	 * not send a second request each time it is rebound.
	 */
	private boolean loading = false;// 判断数据加载

	public ScenicListAdapter(Context context, List<ScenicData> data,
							 ListView listView, View listFooter) {
		this.context = context;
		this.data = data;
		this.listView = listView;
		inflater = LayoutInflater.from(context);
		imageLoader = new AsyncImageLoader();
		v = inflater.inflate(R.layout.sce_scenic_list_item, null);
		this.listFooter = listFooter;
	}

	/**
	 * Same as the first constructor but also sets returnTopView, the footer shown once the last
	 * page is reached; the other constructor leaves it null.
	 */
	public ScenicListAdapter(Context context, List<ScenicData> data,
							 ListView listView, View listFooter, View isEndView) {
		this.context = context;
		this.data = data;
		this.listView = listView;
		inflater = LayoutInflater.from(context);
		imageLoader = new AsyncImageLoader();
		v = inflater.inflate(R.layout.sce_scenic_list_item, null);
		this.listFooter = listFooter;
		this.returnTopView = isEndView;
	}

	/**
	 * Replaces the list outright. mOffset, isLast and loading go back to their starting values.
	 */
	public void addNewCityData(List<ScenicData> data) {
		this.data = data;
		mOffset = 0;
		isLast = false;
		loading = false;
	}

	/**
	 * Appends a page in place to the held list, or adopts the given list when none is held;
	 * notifyDataSetChanged must follow, as the handler does.
	 */
	public void addData(List<ScenicData> data) {
		if (this.data == null) {
			this.data = data;
		} else {
			this.data.addAll(data);
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows before data arrives.
		return this.data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Kept so the handler can call requestFocusFromTouch on the list after a page is appended.
		viewGroup = parent;
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sce_scenic_list_item, null);
			holder = new ViewHolder();

			holder.addressTextView = (TextView) convertView
					.findViewById(R.id.address);
			holder.hornView = (ImageView) convertView
					.findViewById(R.id.horn_01);
			holder.logoImageView = (ImageView) convertView
					.findViewById(R.id.logoimage);
			holder.scenicNameTextView = (TextView) convertView
					.findViewById(R.id.scenic_name);
			holder.linearPrice = (LinearLayout) convertView
					.findViewById(R.id.linearPrice);
			holder.marketPrice = (TextView) convertView
					.findViewById(R.id.marketPrice);
			holder.ePrice = (TextView) convertView.findViewById(R.id.ePrice);
			holder.orderCount = (TextView) convertView
					.findViewById(R.id.orderCount);

			convertView.setTag(holder);
		} else {
			// Recycled rows reuse their holder, so every field below must be set on each bind or
			// it keeps the previous item's state.
			holder = (ViewHolder) convertView.getTag();
		}

		holder.logoImageView.setClickable(false);

		ScenicData entityItem = data.get(position);

		// 显示到最后一项时加载下一页
		if ((position + 1) == data.size() && !loading) {
			// Only the last row triggers a request. Because mOffset is raised before the call,
			// offsets run 8, 16, 24 and so on, and after addNewCityData they restart from 8.
			if (!isLast) {
				try {
					// The footer is added and the list refreshed before the query, so the loading
					// row shows while it runs.
					listView.addFooterView(listFooter);
					notifyDataSetChanged();
					ScenicBiz scenicBiz = new ScenicBiz(context);

					mOffset = mOffset + pageSize;
					// The request parameters travel on the last item itself, since that item is
					// what getScenicList receives.
					entityItem.setmOffset(mOffset);
					entityItem.setPageSize(pageSize);
					loading = true;
					// With StartEgo.isfree set, no query is sent and the footer is removed at
					// once; loading stays true, so nothing more is requested until addNewCityData
					// resets it.
					if (StartEgo.isfree) {
						listView.removeFooterView(listFooter);
					} else {
						scenicBiz.getScenicList(entityItem, this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		entityItem.getGratis_type();
		entityItem.getTicket_senery_id();

		// The file name is the text after the last '/', so a path ending in "/park.jpg" gives
		// "park.jpg" and the saved icon "park.jpg.icon"; with no '/' the whole path is used.
		String ScenicImgPath = entityItem.getScenicImg();
		String pathImgName = null;
		if (ScenicImgPath != null) {
			pathImgName = ScenicImgPath.substring(ScenicImgPath
					.lastIndexOf("/") + 1);
		}

		// 门票价格
		if ((entityItem.getScenery_price() != null)
				&& (!"".equals(entityItem.getScenery_price()))
				&& (entityItem.getScenery_e_price() != null)
				&& (!"".equals(entityItem.getScenery_e_price()))) {
			// Prices and order count show only when both prices are non-empty; the count line is
			// further hidden when it is "" or "0".
			holder.orderCount.setText("已订" + entityItem.getOrderCount()
					+ "张");
			holder.marketPrice.setText("市场价："
					+ entityItem.getScenery_price() + "元     ");
			holder.ePrice.setText("e派价：" + entityItem.getScenery_e_price()
					+ "元");

			// 给字体加下划线
			holder.ePrice.getPaint().setFlags(
					Paint.UNDERLINE_TEXT_FLAG);
			holder.ePrice.getPaint().setAntiAlias(true);// 抗锯齿
			holder.linearPrice.setVisibility(View.VISIBLE);
			if (!"".equals(entityItem.getOrderCount())
					&& !"0".equals(entityItem.getOrderCount())) {
				holder.orderCount.setVisibility(View.VISIBLE);
			} else {
				holder.orderCount.setVisibility(View.GONE);
			}
		} else {
			holder.linearPrice.setVisibility(View.GONE);
			holder.orderCount.setVisibility(View.GONE);
		}

		// The horn icon marks items whose audio type, trimmed, is "1".
		if ((entityItem.getScenicAudioType() != null)
				&& (entityItem.getScenicAudioType().trim().equals("1"))) {
			// hornImage
			holder.hornView.setVisibility(View.VISIBLE);
		} else {
			holder.hornView.setVisibility(View.GONE);
		}

		ImageView imageView = holder.logoImageView;

		// Tagging with the image path lets the async callback find this view with findViewWithTag;
		// once the row is rebound to another path, a late image for the old path no longer finds
		// it.
		imageView.setTag(ScenicImgPath);
		Bitmap bitmap = null;
		// A null path, or one of 20 characters or fewer, gets the default picture.
		if ((ScenicImgPath != null) && ScenicImgPath.length() > 20) {

			File f = new File(GlobalStatic.baseSaveUrl + "/" + pathImgName
					+ ".icon");
			if (f.exists()) {
				bitmap = BitmapFactory.decodeFile(GlobalStatic.baseSaveUrl + "/"
						+ pathImgName + ".icon");
				imageView.setImageBitmap(corp(bitmap));
			} else {

				// A non-null return is a drawable the loader already holds and is shown now; null
				// means the default shows until the callback delivers the download.
				Drawable cachedImage = imageLoader.loadDrawable(ScenicImgPath,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,
													String imageUrl) {
								ImageView imageViewByTag = (ImageView) listView
										.findViewWithTag(imageUrl);
								if (imageDrawable != null) {
									Bitmap bitmap = CommonUtil
											.drawableToBitmap(imageDrawable);
									if (imageViewByTag != null) {
										imageViewByTag
												.setImageBitmap(corp(bitmap));
									}
									// Rebinds visible rows once the image has arrived.
									notifyDataSetChanged();
								}
							}
						});

				if (cachedImage == null) {
					bitmap = CommonUtil.drawableToBitmap(context
							.getResources().getDrawable(
									R.drawable.img_default_photo));
					imageView.setImageBitmap(corp(bitmap));
				} else {
					bitmap = CommonUtil.drawableToBitmap(cachedImage);
					imageView.setImageBitmap(corp(bitmap));
				}
			}
		} else {
			bitmap = CommonUtil.drawableToBitmap(context.getResources()
					.getDrawable(R.drawable.img_default_photo));
			imageView.setImageBitmap(corp(bitmap));
		}

		holder.scenicNameTextView.setText(entityItem.getScenicName());
		holder.addressTextView.setText(entityItem.getScenic_address());

		return convertView;
	}


	/**
	 * Called by ScenicBiz with the next page. loading is cleared first so the next last-row bind
	 * can request again, and a null or empty page marks the end. The work is posted to myHandler,
	 * so list changes run on the handler's thread.
	 */
	@Override
	public void nofifyWhenCityScenicDataReady(List<ScenicData> ls) {
		loading = false;
		if (null != ls && ls.size() > 0) {
			// The map carries this adapter and the page to message 1.
			HashMap map = new HashMap();
			map.put("scenicListAdapter", this);
			map.put("listScenic", ls);
			Message msg = Message.obtain(myHandler, 1, map);
			myHandler.sendMessage(msg);
		} else {// 集合为空，表示最后一页
			isLast = true;
			myHandler.sendEmptyMessage(3);// 对已经到最后一页的提示处理
		}
	}

	private static class ViewHolder {
		private ImageView logoImageView;
		private TextView scenicNameTextView;
		private TextView addressTextView;
		private ImageView hornView;
		private ImageView indicater;
		private LinearLayout linearPrice;

		private TextView marketPrice;
		private TextView ePrice;
		private TextView orderCount;
	}

	// Handler，处理进度，更新界面
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Message 1 appends the page, refreshes and sends message 2, which removes the loading
			// footer; message 3 removes it and adds returnTopView after an empty page.
			switch (msg.what) {
				case 1:
					HashMap hsMap = (HashMap) msg.obj;
					ScenicListAdapter scenicListAdapter = (ScenicListAdapter) hsMap
							.get("scenicListAdapter");
					List<ScenicData> data = (List<ScenicData>) hsMap
							.get("listScenic");
					scenicListAdapter.addData(data);

					scenicListAdapter.notifyDataSetChanged();
					viewGroup.requestFocusFromTouch();

					myHandler.sendEmptyMessage(2);
					break;
				case 2:
					listView.removeFooterView(listFooter);
					notifyDataSetChanged();
					break;
				case 3:// 已经到底部
					listView.removeFooterView(listFooter);
					listView.addFooterView(returnTopView);
					break;

			}
			super.handleMessage(msg);
		}
	};


	/**
	 * Returns a copy of the bitmap 5 pixels wider and taller, drawn inset over a rectangle with a
	 * black 3-pixel shadow on a transparent canvas, or null for a null input. For a 100x80 bitmap
	 * the output is 105x85, the target rect is (2,2)-(102,82) and the source rect is
	 * (0,0)-(100,80).
	 */
	public Bitmap corp(Bitmap bitmap) {
		Bitmap output = null;
		if (bitmap == null)
			return null;
		int bitmap_height = 0;
		int bitmap_width = 0;
		int new_bitmap_width = 0;
		int new_bitmap_height = 0;
		int plus_new_bitmap_width = 5;
		int plus_new_bitmap_height = 5;

		int app_top = 0;
		int app_left = 0;
		int rect_left = 0;
		int rect_top = 0;
		bitmap_width = bitmap.getWidth();
		bitmap_height = bitmap.getHeight();
		new_bitmap_width = bitmap.getWidth() + plus_new_bitmap_width;
		new_bitmap_height = bitmap.getHeight() + plus_new_bitmap_height;
		output = Bitmap.createBitmap(new_bitmap_width, new_bitmap_height,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(output);
		// With the fixed +5 margins the new size is always at least the old, so these branches
		// run, the source rect stays at the origin and the drawn size is reset to the bitmap's
		// own.
		if ((new_bitmap_width >= bitmap_width)) {
			rect_left = (new_bitmap_width - bitmap_width) / 2;
			new_bitmap_width = bitmap_width;
		} else
			app_left = (bitmap_width - new_bitmap_width) / 2;

		if ((new_bitmap_height >= bitmap_height)) {
			rect_top = (new_bitmap_height - bitmap_height) / 2;
			new_bitmap_height = bitmap_height;
		} else
			app_top = (bitmap_height - new_bitmap_height) / 2;

		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShadowLayer(3, 0, 0, 0xFF000000);

		final Rect rect = new Rect(rect_left, rect_top,
				rect_left + new_bitmap_width, rect_top + new_bitmap_height);

		final Rect rect_app = new Rect(app_left, app_top, app_left
				+ new_bitmap_width, app_top + new_bitmap_height);

		final RectF rectF = new RectF(rect);

		// Clears the output to fully transparent before drawing.
		canvas.drawARGB(0, 0, 0, 0);

		canvas.drawRect(rectF, paint);
		// SRC_IN keeps bitmap pixels only where the rectangle has already painted, so the image
		// fills the rect while the shadow outside it remains.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect_app, rect, paint);
		return output;
	}

}
