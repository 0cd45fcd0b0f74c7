/*
 * Builds the rows of a list of scenic spots, each showing name, address, optional market and
 * discounted prices with an order count, an audio marker and a logo. getView fills a recycled row
 * from the ScenicData at that position. The logo is read from a saved ".icon" file when present,
 * otherwise requested from AsyncImageLoader, and a default photo covers every other case; corp
 * pads each logo bitmap and gives it a shadow. A finished download reaches its row only through
 * the image path held as the logo view's tag, found by searching the stored ListView.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvetor.ego.adapter.AsyncImageLoader;
import com.cyvetor.ego.common.CommonUtil;
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.model.Tickets;
import com.cyvetor.ego.view.R;

import java.io.File;
import java.util.List;

public class FreeScenicListAdapter extends BaseAdapter {
	private Context context;
	Tickets ticket;
	private LayoutInflater inflater;
	private List<ScenicData> data;
	/**
	 * A single loader handles the image requests of all rows in this adapter.
	 */
	private AsyncImageLoader imageLoader = null;
	View v;
	private ViewGroup viewGroup;
	FrameLayout progressBarLayout;
	/**
	 * Used by the load callback to look up the view whose tag matches the finished image's URL.
	 */
	private ListView listView;

	public FreeScenicListAdapter(Context context, List<ScenicData> data,
			ListView list) {
		this.data = data;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.progressBarLayout = progressBarLayout;
		this.listView = list;
		imageLoader = new AsyncImageLoader();
		v = inflater.inflate(R.layout.sce_scenic_list_item, null);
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewGroup = parent;

		ViewHolder vuewHolder = null;
		// Only a fresh row is inflated and searched for its views; a recycled row brings its
		// holder back from its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sce_scenic_list_item, null);
			vuewHolder = new ViewHolder();

			vuewHolder.addressTextView = ((TextView) convertView
					.findViewById(R.id.address));
			vuewHolder.hornView = ((ImageView) convertView
					.findViewById(R.id.horn_01));
			vuewHolder.logoImageView = ((ImageView) convertView
					.findViewById(R.id.logoimage));
			vuewHolder.scenicNameTextView = ((TextView) convertView
					.findViewById(R.id.scenic_name));
			vuewHolder.linearPrice = (LinearLayout) convertView
					.findViewById(R.id.linearPrice);
			vuewHolder.marketPrice = (TextView) convertView
					.findViewById(R.id.marketPrice);
			vuewHolder.ePrice = (TextView) convertView
					.findViewById(R.id.ePrice);
			vuewHolder.orderCount = (TextView) convertView
					.findViewById(R.id.orderCount);
			convertView.setTag(vuewHolder);
		} else {
			vuewHolder = (ViewHolder) convertView.getTag();
		}

		vuewHolder.logoImageView.setClickable(false);
		ScenicData entity = data.get(position);
		entity.getTicket_senery_id();

		String imagePath = entity.getScenicImg();
		String pathImgName = null;
		// Everything after the last slash becomes the file name, so "pics/lake.png" yields
		// "lake.png"; without a slash lastIndexOf gives -1, the substring starts at 0 and the
		// whole path is kept.
		if (imagePath != null) {
			pathImgName = imagePath
					.substring(imagePath.lastIndexOf("/") + 1);
		}
		// Prices appear only if both the market and the discounted price are non-null and
		// non-empty; in every other case the price strip and order count are hidden, undoing what
		// a recycled row showed.
		if (entity.getScenery_price() != null
				&& !"".equals(entity.getScenery_price())
				&& entity.getScenery_e_price() != null
				&& !"".equals(entity.getScenery_e_price())) {

			vuewHolder.orderCount.setText("已订"+entity.getOrderCount()+"张");
			vuewHolder.marketPrice.setText("市场价："+entity.getScenery_price()+"元");
			vuewHolder.ePrice.setText("  e派价："+entity.getScenery_e_price()+"元");
			vuewHolder.linearPrice.setVisibility(View.VISIBLE);
			// A count of "" or "0" hides the order line, leaving just the two prices visible.
			if (!"".equals(entity.getOrderCount())
					&& !"0".equals(entity.getOrderCount())) {
				vuewHolder.orderCount.setVisibility(View.VISIBLE);
			} else {
				vuewHolder.orderCount.setVisibility(View.GONE);
			}
		} else {
			vuewHolder.linearPrice.setVisibility(View.GONE);
			vuewHolder.orderCount.setVisibility(View.GONE);
		}
		// The value is trimmed first, so "1 " also shows the audio marker; null or any other value
		// hides it.
		if (entity.getScenicAudioType() != null
				&& entity.getScenicAudioType().trim().equals("1")) {
			vuewHolder.hornView.setVisibility(View.VISIBLE);
		} else {
			vuewHolder.hornView.setVisibility(View.GONE);
		}

		final ImageView logo = vuewHolder.logoImageView;
		// The path in the tag is how the callback finds this logo; a recycled row gets a new tag,
		// so an image still loading for its previous spot finds nothing rather than the wrong row.
		logo.setTag(imagePath);
		Drawable cachedImage = null;

		// A null path or one of 20 characters or fewer skips both file and network and shows the
		// default photo.
		if (imagePath != null && imagePath.length() > 20) {
			// A saved icon named after the image file with ".icon" appended is used before any
			// network request.
			File f = new File(GlobalStatic.baseSaveUrl + "/" + pathImgName
					+ ".icon");
			if (f.exists()) {
				// A failed decode yields null, corp passes the null through, and the logo ends up
				// empty.
				Bitmap b = BitmapFactory.decodeFile(GlobalStatic.baseSaveUrl
						+ "/" + pathImgName + ".icon");
				logo.setImageBitmap(corp(b));
			} else {
				final String imgUrl = imagePath;
				// A drawable that the loader can supply at once is returned here; otherwise the
				// callback later receives the image together with its URL.
				cachedImage = imageLoader.loadDrawable(imgUrl,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {

								final ImageView imageViewByTag = (ImageView) listView
										.findViewWithTag(imageUrl);
								if (imageDrawable != null) {
									Bitmap b = CommonUtil
											.drawableToBitmap(imageDrawable);
									if (imageViewByTag != null) {
										imageViewByTag.setImageBitmap(corp(b));
									}
									// Rebinding the list sends the visible rows through getView
									// again after an image has arrived.
									notifyDataSetChanged();
								}
							}
						});

				// The default photo fills the logo until the callback supplies the real image.
				if (cachedImage == null) {
					Bitmap b = CommonUtil.drawableToBitmap(context
							.getResources().getDrawable(
									R.drawable.img_default_photo));
					logo.setImageBitmap(corp(b));
				} else {
					Bitmap b = CommonUtil.drawableToBitmap(cachedImage);
					logo.setImageBitmap(corp(b));
				}
			}
		} else {
			Bitmap b = CommonUtil.drawableToBitmap(context.getResources()
					.getDrawable(R.drawable.img_default_photo));
			logo.setImageBitmap(corp(b));
		}

		// Name and address are set on every call, so recycled rows show the current spot's text.
		vuewHolder.scenicNameTextView.setText(entity.getScenicName());
		vuewHolder.addressTextView.setText(entity.getScenic_address());

		return convertView;
	}

	/**
	 * 将图片居中绘制到四周留白的画布上，并加上阴影
	 * 
	 * @param myimage 源图片
	 * @return 绘制后的图片，源图片为null时返回null
	 */
	public Bitmap corp(Bitmap myimage) {
		Bitmap bmp = null;
		if (myimage == null)
			return bmp;

		int bmpWidth = myimage.getWidth();
		int bmpHeight = myimage.getHeight();
		// 需要绘制的画布的大小
		int dst_w = bmpWidth + 5;
		// Worked example: an image of 60 by 40 gets a canvas of 65 by 45.
		int dst_h = bmpHeight + 5;
		int sleft = 0, stop = 0;
		int dleft = 0, dtop = 0;

		bmp = Bitmap.createBitmap(dst_w, dst_h,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bmp);
		// The canvas is 5 pixels wider, so dleft is 5/2 = 2 by integer division, giving 2 pixels
		// of border on the left and 3 on the right; dst_w goes back to the image width so nothing
		// is scaled.
		if (dst_w >= bmpWidth) {
			// 画布比原图片宽,则水平居中显示
			dleft = (dst_w - bmpWidth) / 2;
			dst_w = bmpWidth;
		} else {
			// 画布比原图片窄,则截取原图片的中间部分
			sleft = (bmpWidth - dst_w) / 2;
		}
		// In the same way dtop is 2, so the destination is (2,2)-(62,42) and the source is the
		// full image, (0,0)-(60,40).
		if (dst_h >= bmpHeight) {
			// 画布比原图片高,则垂直居中显示
			dtop = (dst_h - bmpHeight) / 2;
			dst_h = bmpHeight;
		} else {
			// 画布比原图片矮,则截取原图片的中间部分
			stop = (bmpHeight - dst_h) / 2;
		}
		Paint paint = new Paint();
		// 为View绘制内容
		Rect dst = new Rect(dleft, dtop, dst_w + dleft, dst_h + dtop);
		Rect src = new Rect(sleft, stop, dst_w + sleft, dst_h + stop);
		RectF rectF = new RectF(dst);
		paint.setAntiAlias(true);
		// 添加下面这行就会有阴影效果
		paint.setShadowLayer(3, 0, 0, Color.BLACK);
		canvas.drawARGB(0, 0, 0, 0);
		// This opaque rectangle is drawn with the shadow layer, so a 3-pixel black shadow spreads
		// into the border.
		canvas.drawRect(rectF, paint);
		// SRC_IN makes the image take the rectangle's coverage, so it replaces the rectangle's
		// fill and leaves the shadow around it.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(myimage, src, dst, paint);
		return bmp;
	}

	/**
	 * Caches a row's views so later calls for the same row need no findViewById.
	 */
	private class ViewHolder {
		TextView scenicNameTextView;
		ImageView indicater;
		ImageView logoImageView;
		TextView addressTextView;
		ImageView hornView;
		LinearLayout linearPrice;
		TextView marketPrice;
		TextView ePrice;
		TextView orderCount;
	}
}
