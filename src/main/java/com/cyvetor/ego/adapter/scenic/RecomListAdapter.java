/*
 * Feeds one page of a paged GridView of recommended scenic entries, with each cell a
 * RecomScenicItemLayout. The constructor copies that page's slice of at most APP_PAGE_SIZE
 * entries, and getView fills each cell's image, shortened name and two price labels from it. The
 * image comes from the first source that yields one: a bundled ".icon" asset, a file under
 * GlobalStatic.baseSaveUrl, or AsyncImageLoader. Null or short paths get the default photo. corp
 * and getRoundedCornerBitmap are bitmap helpers that draw into a new ARGB_8888 bitmap.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.cyvetor.ego.adapter.AsyncImageLoader;
import com.cyvetor.ego.common.CommonUtil;
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.model.RecommendScenicData;
import com.cyvetor.ego.view.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

//图标列表适配器
public class RecomListAdapter extends BaseAdapter {
	private Context mContext;
	private AsyncImageLoader imageLoader=null;
	GridView gridview;
	private List<RecommendScenicData> mlistScenic;
	/**
	 * Number of entries per page; the constructor's slice is at most this wide.
	 */
	public static final int APP_PAGE_SIZE = 9;
	/*
	 * page ：第几組
	 * */
	public RecomListAdapter(Context c,List<RecommendScenicData> listScenic,GridView gridview,int page){
		imageLoader=new AsyncImageLoader();
		this.gridview=gridview;
		mContext = c;
		mlistScenic=new ArrayList<RecommendScenicData>();
		int start=page*APP_PAGE_SIZE;//开始加载的项
		int end=start+APP_PAGE_SIZE;//结束的项
		// Copies indexes from start up to end-1, stopping at the list end. With page 2 and 20
		// entries, start is 18 and end is 27, so entries 18 and 19 are kept; a page past the end
		// yields an empty list.
		for(int i=start;i<listScenic.size()&&i<end;i++){
			mlistScenic.add(listScenic.get(i));
		}
		

	}

	@Override
	public int getCount() {
		return mlistScenic==null?0:mlistScenic.size();
	}

	@Override
	public Object getItem(int position) {
		return mlistScenic.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppItem appItem;
		if (convertView == null) {
			RecomScenicItemLayout v=new RecomScenicItemLayout(mContext);
			appItem=new AppItem();
			appItem.itemLayout=v;
			v.setTag(appItem);
			convertView = v;
		} else {
			appItem = (AppItem) convertView.getTag();
		}

		/* 取得相应的资讯 ,设定资讯显示的图像与文字 */
		RecommendScenicData scenicData=mlistScenic.get(position);
		if(scenicData!=null){
			String ScenicImgPath=scenicData.getScenery_img();
			String pathImgName=null;
			if(ScenicImgPath!=null){
				pathImgName=ScenicImgPath.substring(ScenicImgPath.lastIndexOf("/")+1);
			}
			// The URL tag lets the download callback find this ImageView in the grid; a recycled
			// cell is retagged, so late results for its old URL miss it.
			appItem.itemLayout.imageView.setTag(ScenicImgPath);
			if(ScenicImgPath!=null&&ScenicImgPath.length()>20){
				Bitmap bitmap = null;
				try {
					// A missing asset throws IOException, which is ignored so the saved file and
					// then the network are tried.
					bitmap = BitmapFactory.decodeStream(this.mContext.getAssets().open(pathImgName + ".icon"));
				} catch (IOException e) {
				}
				if (bitmap != null) {
					appItem.itemLayout.setImage(bitmap);
				}else{
					Bitmap bitmapCommon = null;
					File f=new File(GlobalStatic.baseSaveUrl+"/"+pathImgName+".icon");
					if(f.exists()){
						bitmapCommon=BitmapFactory.decodeFile(GlobalStatic.baseSaveUrl+"/"+pathImgName+".icon");
						if(bitmapCommon!=null){
							appItem.itemLayout.setImage(bitmapCommon);
						}
					}else{
						Drawable drawable=imageLoader.loadDrawable(ScenicImgPath, new AsyncImageLoader.ImageCallback() {   
							public void imageLoaded(Drawable imageDrawable, String imageUrl)  
							{  
								ImageView imageViewByTag = (ImageView) gridview.findViewWithTag(imageUrl);
								if (imageDrawable != null) {
									Bitmap bitmap=CommonUtil.drawableToBitmap(imageDrawable);
									if(imageViewByTag != null){
										// The downloaded image is set directly on the view,
										// without corp and without a grid refresh.
										imageViewByTag.setImageBitmap(bitmap);
									}
								}  
							}  
						});
						// With a null return, the default photo shows until the callback sets the
						// download.
						if(drawable==null){
							Bitmap bitmapd=CommonUtil.drawableToBitmap(mContext.getResources().getDrawable(R.drawable.img_default_photo));
							appItem.itemLayout.setImage(bitmapd);
						}else{
							Bitmap bitmaps=CommonUtil.drawableToBitmap(drawable);
							appItem.itemLayout.setImage(bitmaps);	
						}
					}
				}
			}else{
				Bitmap bitmapd=CommonUtil.drawableToBitmap(mContext.getResources().getDrawable(R.drawable.img_default_photo));
				appItem.itemLayout.setImage(bitmapd);
			}
			
			String name=scenicData.getScenery_name();
			if(name!=null){
				// Names over 7 characters show their first 7 followed by "...". A null name leaves
				// whatever text a recycled cell already showed.
				if(!name.equals("")&&name.length()>7){
					name=name.substring(0,7)+"...";
				}
				appItem.itemLayout.setText(name);
			}
			
			String original_price=scenicData.getOriginal_price();
			if(original_price!=null&&!original_price.equals("")){
				// Labels the list price, so "120" becomes "门市:120元"; a null or empty price leaves
				// the label as it was.
				original_price="门市:"+original_price+"元";
				appItem.itemLayout.setoriginalPriceText(original_price);
			}
			
			String ego_price=scenicData.getEgo_price();
			if(ego_price!=null&&!ego_price.equals("")){
				// Uses the same form for the e派 price, so "99" becomes "e派价:99元".
				ego_price="e派价:"+ego_price+"元";
				appItem.itemLayout.setegoPriceText(ego_price);
			}
			
		}
		return convertView;
	}  
	
	class AppItem {
		RecomScenicItemLayout itemLayout;
	}
	
    /**
     * Uses the same shadow-border drawing as IndexRecomListAdapter: the canvas is 5 pixels larger
     * each way and the image sits 2 pixels in. A 60x40 bitmap lands at (2,2)-(62,42) on a 65x45
     * canvas over a 3-pixel black shadow, and a null input returns null.
     */
    public Bitmap corp(Bitmap bitmap){
    	if(bitmap == null){
    		return null;
    	}
    	int w = bitmap.getWidth(), h = bitmap.getHeight();
        int retX=0,cropX=w;
        int retY=0,cropY=h;
        retX = 0;
        retY = 0;
        cropX = w + 5;
        cropY = h + 5;
        int x=0; int y=0;
        int dx1=0; int dy1=0;
        Bitmap bmp = Bitmap.createBitmap(cropX, cropY, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        if(cropX>=w){
            dx1=(cropX-w)/2;
            x=0;
            cropX=w;
        }else{
            dx1=0;
            x=(w-cropX)/2;
        }

        if(cropY>=h){
            dy1=(cropY-h)/2;
            y=0;
            cropY=h;
        }else{
            dy1=0;
            y=(h-cropY)/2;
        }

        Paint paint = new Paint();
        Rect dstRect = new Rect(retX+dx1, retY+dy1, retX+cropX+dx1, retY+cropY+dy1);
        Rect srcRect = new Rect(x, y, x+cropX, y+cropY);
        final RectF rectF = new RectF(dstRect);// 取得矩形

        paint.setAntiAlias(true); // 抗锯齿

        // 先产生阴影,然后裁剪
        paint.setShadowLayer(3f, 0, 0, Color.BLACK);// 阴影的颜色和角度
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRect(rectF, paint);

        // 后面是原图
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
    	return bmp;
    }
    
    /**
     * Get a round rectangle picture with a bitmap.
     * 
     * @param bitmap
     * @param pixels
     *            desired round radius
     * 
     * */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float pixels) {
        // Output matches the input size; an opaque red rounded rectangle with corner radius pixels
        // serves as the mask.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xffff0000);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps bitmap pixels only inside the rounded rectangle, leaving the corners
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        // The input is recycled here, so callers must use only the returned bitmap afterwards.
        bitmap.recycle();
        return output;
    }
}
