/*
 * Binds a list of ScenicData to rows showing name, address, a horn icon when the audio type is
 * "1", an optional price block with order count, and a thumbnail. The thumbnail comes from a
 * ".icon" file under GlobalStatic.baseSaveUrl, named after the last segment of the image URL.
 * Failing that it comes from AsyncImageLoader, and failing that from a default photo; every
 * thumbnail passes through corp for padding and shadow. Each ImageView is tagged with its URL, so
 * a download that finishes later can find the matching row through the ListView.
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
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.view.R;

import java.io.File;
import java.util.List;

public class FunctionScenicListAdapter extends BaseAdapter {

	private Context context;
	private List<ScenicData> data;
	private AsyncImageLoader imageLoader = null;
	private LayoutInflater inflater;
	private int mOffset = 0;
	private int pageSize = 8;
	@SuppressWarnings("unused")
	private boolean isLast = false;
	@SuppressWarnings("unused")
	private boolean loading = false;
	
	View v;
	private ViewGroup viewGroup;
	private ListView listView;
	
    public FunctionScenicListAdapter(Context context, List<ScenicData> data,ListView listView) {
		this.context = context;
		this.data = data;
		this.listView=listView;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = new AsyncImageLoader();
		v = inflater.inflate(R.layout.sce_function_scenic_list_item, null);
	}
    
    /**
     * Replaces the list rather than appending, and the adapter does not call notifyDataSetChanged
     * here.
     */
    public void addNewCityData(List<ScenicData> id) {
    	this.data = id;
    }

	@Override
	public int getCount() {
		// A null list counts as empty, so rows are only requested once data is set.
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
		ViewHolder holder = null;
		viewGroup=parent;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sce_function_scenic_list_item, null);
			holder = new ViewHolder();
			holder.addressTextView = (TextView) convertView.findViewById(R.id.address);
			holder.hornView = (ImageView) convertView.findViewById(R.id.horn_01);
			holder.logoImageView = (ImageView) convertView.findViewById(R.id.logoimage);
			holder.scenicNameTextView = (TextView) convertView.findViewById(R.id.scenic_name);
			holder.linearPrice=(LinearLayout)convertView.findViewById(R.id.linearPrice);
			holder.marketPrice=(TextView)convertView.findViewById(R.id.marketPrice);
			holder.ePrice=(TextView)convertView.findViewById(R.id.ePrice);
			holder.orderCount=(TextView)convertView.findViewById(R.id.orderCount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.logoImageView.setClickable(false);
		ScenicData scenic = (ScenicData) data.get(position);
		
		scenic.getGratis_type();
		scenic.getTicket_senery_id();
		String imageUrl = scenic.getScenicImg();
		String tmpUrl = null;
		if (imageUrl != null) {
			// Keeps the text after the last '/': ".../img/p7.jpg" gives "p7.jpg". With no '/',
			// lastIndexOf returns -1 and the +1 keeps the whole URL.
			tmpUrl = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
		}
		// The price block appears only when both the market price and the e price are non-null and
		// non-empty. Each branch sets visibility explicitly, because a recycled row keeps the
		// previous item's state.
		if(scenic.getScenery_price()!=null&&!"".equals(scenic.getScenery_price())&&scenic.getScenery_e_price()!=null&&!"".equals(scenic.getScenery_e_price())){
			holder.orderCount.setText("已订"+scenic.getOrderCount()+"张");
			holder.marketPrice.setText("市场价："+scenic.getScenery_price()+"元     ");
			holder.ePrice.setText("e派价："+scenic.getScenery_e_price()+"元");
			// setFlags replaces the paint's whole flag set with underline alone, so anti-aliasing
			// has to be switched back on right after.
			holder.ePrice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			holder.ePrice.getPaint().setAntiAlias(true);//抗锯齿
			holder.linearPrice.setVisibility(View.VISIBLE);
			// The order count shows unless it is "" or "0".
			if(!"".equals(scenic.getOrderCount())&&!"0".equals(scenic.getOrderCount())){
				holder.orderCount.setVisibility(View.VISIBLE);
			}else{
				holder.orderCount.setVisibility(View.GONE);
			}
		}else{
			holder.linearPrice.setVisibility(View.GONE);
			holder.orderCount.setVisibility(View.GONE);
		}
		if (scenic.getScenicAudioType() != null&&scenic.getScenicAudioType().trim().equals("1")) {
			holder.hornView.setVisibility(View.VISIBLE);
		} else {
			holder.hornView.setVisibility(View.GONE);
		}
		ImageView imageView = holder.logoImageView;
		// Tagging the view with its URL lets the callback find it later. Once the row is rebound
		// to another item the tag changes, the lookup no longer matches it, and a late image is
		// not drawn there.
		imageView.setTag(imageUrl);
		Drawable cachedImage = null;
		// URLs of 20 characters or fewer are treated as having no picture and get the default
		// photo.
		if (imageUrl != null && imageUrl.length() > 20) {
			// A cached copy on disk is decoded at full size, with no sampling.
			File file = new File(GlobalStatic.baseSaveUrl + "/" + tmpUrl + ".icon");
			if (file.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(GlobalStatic.baseSaveUrl + "/" + tmpUrl + ".icon");
				imageView.setImageBitmap(corp(bitmap));
			} else {
				cachedImage = imageLoader.loadDrawable(imageUrl,
						new AsyncImageLoader.ImageCallback() {
							@Override
					        public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								// The view is looked up by tag on the ListView, because the row
								// may have been recycled since the request.
								ImageView imageViewByTag = (ImageView) listView
										.findViewWithTag(imageUrl);//imageView是listView的childView，可以这么找
								if (imageDrawable != null) {
									Bitmap bitmap =CommonUtil.drawableToBitmap(imageDrawable);
									if (imageViewByTag != null) {
										imageViewByTag
												.setImageBitmap(corp(bitmap));
									}
									// This runs whenever a drawable arrives, even when no view
									// matches, so the list rebinds its visible rows.
									notifyDataSetChanged();
								}
					        }
				        });
				// A null return means nothing is available yet, so the default photo is shown,
				// padded like real images, until the callback fires.
				if (cachedImage == null) {
					Bitmap bitmap =CommonUtil.drawableToBitmap(context.getResources().
							getDrawable(R.drawable.img_default_photo));
					imageView.setImageBitmap(corp(bitmap));
				} else{
					Bitmap bitmap =CommonUtil.drawableToBitmap(cachedImage);
					imageView.setImageBitmap(corp(bitmap));
				}
			}
		} else {
			Bitmap bitmap =CommonUtil.drawableToBitmap(context.getResources().getDrawable(R.drawable.img_default_photo));
			imageView.setImageBitmap(corp(bitmap));
		}
		holder.scenicNameTextView.setText(scenic.getScenicName());
		holder.addressTextView.setText(scenic.getScenic_address());
		return convertView;
	}

	/**
	 * Pads the same way as FunctionAdapter's corp: the output is 5 px wider and taller, with the
	 * image at (2,2) over a black shadow of radius 3. For example, 120×90 becomes 125×95; a null
	 * input returns null.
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
        // SRC_IN keeps the bitmap's pixels only where the rectangle was drawn, and the shadow
        // outside it stays visible.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(corpBitmap, src, dst, paint);
		return output;
	}
	
	/**
	 * Holds a row's child views so findViewById runs only once per inflated row.
	 */
	private class ViewHolder {
		TextView addressTextView;
		ImageView hornView;
		ImageView indicater;
		ImageView logoImageView;
		TextView scenicNameTextView;
		
		LinearLayout linearPrice;
		TextView marketPrice;//市场价
		TextView ePrice;//e派价
		TextView orderCount;//已经张数
	}
	
}
