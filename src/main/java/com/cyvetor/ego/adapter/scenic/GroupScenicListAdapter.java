/*
 * Binds a list of GroupData rows to item views showing a name, a struck-through market price, an
 * e-price, an order count and a framed thumbnail, and loads the next page when the last row is
 * drawn. When getView draws the last position while no load is running and the end has not been
 * reached, it adds a loading footer, stamps the next page index onto that row's GroupData and
 * starts an UpdateGroupScenicThread with it. That thread reports through
 * nofifyWhenGroupScenicDataReady, which only posts to showHandler, so rows are appended, footers
 * swapped and the loading flag cleared on the handler's looper thread. Thumbnails come from a
 * cached ".icon" file, else AsyncImageLoader, else a default drawable, and each passes through
 * corp.
 */
package com.cyvetor.ego.adapter.scenic;

import android.content.Context;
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
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvetor.ego.adapter.AsyncImageLoader;
import com.cyvetor.ego.common.CommonUtil;
import com.cyvetor.ego.common.GroupScenicDataReadyInterface;
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.model.GroupData;
import com.cyvetor.ego.service.UpdateGroupScenicThread;
import com.cyvetor.ego.view.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class GroupScenicListAdapter extends BaseAdapter implements
		GroupScenicDataReadyInterface {
	private ListView listView;
	private LayoutInflater inflater;
	private List<GroupData> data;
	private AsyncImageLoader imageLoader = null;
	private int mOffset = 0;
	private int pageSize = 8;
	/**
	 * Set once a page request comes back null or empty; after that getView never starts another
	 * request.
	 */
	private boolean isLast = false;
	/**
	 * True from the start of a page request until handler case 2 or SHOW_DIALOG clears it, so
	 * repeated draws of the last row cannot start a second thread while one is running.
	 */
	private boolean loading = false;
	/**
	 * Message codes for showHandler; the empty-page path sends 3, which is SHOW_DIALOG and swaps
	 * the loading footer for the return-to-top view.
	 */
	protected final int NO_NETWORK = 5;
	public static final int DISS_MISS_DIALOG = 4;
	protected final int SHOW_DIALOG = 3;
	protected final int TIME_OUT = 6;
	protected final int DATA_NOT_AVAILABLE = 7;
	private Context context;
	private View listFooter;
	private View returnTopView;
	/**
	 * Parent from the most recent getView call, used by handler case 1 to request focus.
	 */
	private ViewGroup viewGroup;
	/**
	 * Starts at 1 and is pre-incremented, so the first request carries page 2, the next page 3.
	 */
	private int pageIndex = 1;
	View v;

	public GroupScenicListAdapter(Context context, List<GroupData> data,
			ListView listView, View listFooter, View returnTopView) {
		this.context = context;
		this.data = data;
		this.listView = listView;
		inflater = LayoutInflater.from(context);
		imageLoader = new AsyncImageLoader();
		v = inflater.inflate(R.layout.sce_group_scenic_list_item, null);
		this.listFooter = listFooter;
		this.returnTopView = returnTopView;
	}

	/**
	 * Adopts the given list when none is held, else appends to the held list in place; it does not
	 * notify, which handler case 2 does afterwards.
	 */
	public void addData(List<GroupData> data) {
		if (this.data == null) {
			this.data = data;
		} else {
			this.data.addAll(data);
		}
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();

	}

	@Override
	public Object getItem(int position) {
		return data.get(position);

	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewGroup = parent;
		ViewHolder holder = null;
		String pathImgName = null;
		// Recycled rows reuse the ViewHolder stored in the view's tag, so findViewById runs only
		// when a row view is first inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sce_group_scenic_list_item,
					null);
			holder = new ViewHolder();
			holder.logoImageView = (ImageView) convertView
					.findViewById(R.id.logoimage);
			holder.scenicNameTextView = (TextView) convertView
					.findViewById(R.id.scenic_name);
			holder.marketPrice = (TextView) convertView
					.findViewById(R.id.marketPrice);
			holder.ePrice = (TextView) convertView.findViewById(R.id.ePrice);
			holder.orderCount = (TextView) convertView
					.findViewById(R.id.orderCount);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.logoImageView.setClickable(false);
		GroupData groupData = data.get(position);
		// With 8 rows, drawing position 7 triggers the load: pageIndex goes from 1 to 2, that
		// row's GroupData carries 2 to the thread, and loading blocks a repeat.
		if (position + 1 == data.size()) {
			if (loading == false && isLast == false) {
				listView.addFooterView(listFooter);
				this.notifyDataSetChanged();
				groupData.setPageIndex(++pageIndex);
				loading = true;
				Thread thread = new UpdateGroupScenicThread(this, groupData);
				thread.start();
			}

		}
		String imgPath = groupData.getAndroid_img_path();
		if (imgPath != null) {
			// Keeps the text after the last '/', e.g. "a/b/c.jpg" gives "c.jpg", looked up as
			// "c.jpg.icon" under GlobalStatic.baseSaveUrl; a path with no '/' is used whole.
			pathImgName = imgPath.substring(imgPath.lastIndexOf("/") + 1);

		}
		// Prices and order count are filled only when both prices are non-empty; otherwise the
		// count is hidden and the price views are cleared.
		if (groupData.getOrl_price() != null
				&& !("".equals(groupData.getOrl_price()))
				&& groupData.getScenery_e_price() != null
				&& !("".equals(groupData.getScenery_e_price()))) {
			holder.orderCount.setText("已订" + groupData.getOrder_count() + "张");
			holder.marketPrice.setText("￥" + groupData.getOrl_price() + "元"
					+ "     ");
			holder.ePrice.setText("￥" + groupData.getScenery_e_price() + "元");
			// setFlags replaces all paint flags with strike-through alone, which is why
			// anti-aliasing is switched back on next.
			holder.marketPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			holder.marketPrice.getPaint().setAntiAlias(true);
			// An order count of "" or "0" hides the count line.
			if ("".equals(groupData.getOrder_count())||"0".equals(groupData.getOrder_count())) {
				holder.orderCount.setVisibility(View.GONE);
			}else{
				holder.orderCount.setVisibility(View.VISIBLE);
			}
		}else{
			holder.orderCount.setVisibility(View.GONE);
			holder.marketPrice.setText("");
			holder.ePrice.setText("");
		}
		ImageView imageView = holder.logoImageView;
		// The tag lets the load callback find this view by URL; once a recycled row is re-tagged
		// with another path, a late image for the old path finds no match and is dropped.
		imageView.setTag(imgPath);

		// A null path or one of 20 characters or fewer goes straight to the default picture.
		if (imgPath != null && imgPath.length() > 20) {
			{
				boolean fileExists = new File(GlobalStatic.baseSaveUrl + "/"
						+ pathImgName + ".icon").exists();
				if (fileExists) {// 文件存在
					Bitmap bitmap = BitmapFactory.decodeFile(GlobalStatic.baseSaveUrl + "/"
							+ pathImgName + ".icon");
					imageView.setImageBitmap(corp(bitmap));
				}
				else{// 异步加载图片
					// A non-null return is shown at once; a null return shows the default picture
					// until the callback supplies the image.
					Drawable cachedImage = imageLoader.loadDrawable(imgPath,
							new AsyncImageLoader.ImageCallback() {

								public void imageLoaded(Drawable imageDrawable,
										String imageUrl) {
									// Looks the view up by URL tag in the list at callback time
									// rather than holding the row view, then refreshes the list.
									ImageView imageViewByTag = (ImageView) listView
											.findViewWithTag(imageUrl);
									if (imageDrawable != null) {

										Bitmap bitmap = CommonUtil
												.drawableToBitmap(imageDrawable);
										if (imageViewByTag != null) {
											imageViewByTag
													.setImageBitmap(corp(bitmap));
										}
										notifyDataSetChanged();
									}
								}
							});
					if (cachedImage == null) {
						Bitmap bitmap = CommonUtil.drawableToBitmap(context
								.getResources().getDrawable(
										R.drawable.img_default_photo));
						imageView.setImageBitmap(corp(bitmap));
					} else {
						Bitmap bitmap = CommonUtil
								.drawableToBitmap(cachedImage);
						imageView.setImageBitmap(corp(bitmap));
					}
				}
			}
		} else {// 使用默认图片
			Bitmap bitmap = CommonUtil.drawableToBitmap(context.getResources()
					.getDrawable(R.drawable.img_default_photo));
			imageView.setImageBitmap(corp(bitmap));
		}
		holder.scenicNameTextView.setText(groupData.getGroup_name());
		return convertView;

	}

	/**
	 * Caches a row's child views; stored as the row view's tag.
	 */
	private class ViewHolder {

		ImageView logoImageView;

		TextView scenicNameTextView;

		ImageView indicater;

		TextView marketPrice;

		TextView ePrice;

		TextView orderCount;
	}

	/**
	 * Returns a new ARGB bitmap 5 pixels wider and taller with the source centred on a
	 * black-shadowed rectangle; null input gives null. For 100x80, the canvas is 105x85, x2 = 5/2
	 * = 2, y2 = 2, so dst is (2,2,102,82) and src is the whole image.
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

		// Clears the new bitmap to fully transparent before drawing.
		canvas.drawARGB(0, 0, 0, 0);

		canvas.drawRect(rectF, paint);

		// SRC_IN keeps the bitmap's pixels only where the rectangle was painted, so the image
		// fills dst and the shadow cast around the rectangle stays in the margin.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		canvas.drawBitmap(bitmap, src, dst, paint);

		return corpbitmap;

	}

	@Override
	public void nofifyWhenGroupScenicDataReady(List<GroupData> data) {
		if (data != null && data.size() > 0) {
			HashMap map = new HashMap();
			map.put("groupListAdapter", this);
			map.put("listGroup", data);
			Message msg = Message.obtain(showHandler, 1, map);
			showHandler.sendMessage(msg);

		} else {
			isLast = true;
			showHandler.sendEmptyMessage(3);
		}

	}

	Handler showHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DISS_MISS_DIALOG:

				break;
			case SHOW_DIALOG:
				// End reached: the loading footer gives way to the return-to-top view and loading
				// is cleared.
				listView.removeFooterView(listFooter);
				listView.addFooterView(returnTopView);
				loading = false;
				break;
			// Appends the page, then queues message 2 so the footer removal and refresh run as a
			// separate handler step.
			case 1:
				HashMap hsMap = (HashMap) msg.obj;
				GroupScenicListAdapter groupScenicListAdapter = (GroupScenicListAdapter) hsMap
						.get("groupListAdapter");
				List<GroupData> data = (List<GroupData>) hsMap.get("listGroup");

				groupScenicListAdapter.addData(data);

				viewGroup.requestFocusFromTouch();
				showHandler.sendEmptyMessage(2);
				break;
			case DATA_NOT_AVAILABLE:
				Toast.makeText(context, R.string.data_not_available,
						Toast.LENGTH_LONG).show();
				break;
			case NO_NETWORK:
				Toast.makeText(context, R.string.no_network, Toast.LENGTH_LONG)
						.show();
				break;
			// Removes the loading footer, refreshes the rows and allows the next page request.
			case 2:
				listView.removeFooterView(listFooter);				
				notifyDataSetChanged();
				loading = false;
				break;
			default:
				break;
			}

		}

	};
}
