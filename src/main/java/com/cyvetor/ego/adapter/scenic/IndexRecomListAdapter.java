/*
 * Feeds a GridView with one cell per recommended scenic entry, reusing cells through a tag-held
 * ViewHolder. For each cell, getView takes the logo image from the first source that yields one.
 * It tries a bundled asset named after the last segment of the image path plus ".icon", then a
 * file of that name under GlobalStatic.baseSaveUrl, then AsyncImageLoader, whose callback finds
 * the target ImageView in the grid by its URL tag. Paths that are null or 20 characters or shorter
 * get the default photo, and most images pass through corp, which adds a shadow border.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvetor.ego.adapter.AsyncImageLoader;
import com.cyvetor.ego.common.CommonUtil;
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.model.RecommendScenicData;
import com.cyvetor.ego.view.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

//图标列表适配器
public class IndexRecomListAdapter extends BaseAdapter {
	private Context context;
	private List<RecommendScenicData> data;
	private LayoutInflater inflater;
	private AsyncImageLoader imageLoader=null;
	private GridView gridView;
	View v;
	/**
	 * The grid passed here must be the one this adapter fills, because download callbacks search
	 * it for the ImageView tagged with the finished URL.
	 */
	public IndexRecomListAdapter(Context c,List<RecommendScenicData> data,GridView gridView){
		this.context=c;
		this.data=data;
		this.gridView=gridView;
		inflater=LayoutInflater.from(c);
		imageLoader=new AsyncImageLoader();
		v=inflater.inflate(R.layout.sce_function_scenic_list_item,null);
	}
	
	/**
	 * Swaps only the list reference; the grid shows the new entries once notifyDataSetChanged
	 * runs.
	 */
	public void addNewCityData(List<RecommendScenicData> list){
		this.data=list;
		
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return data==null?0:data.size();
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
		
		if(convertView==null){							//优化Adapter刷新，重用convertView
			convertView=inflater.inflate(R.layout.sce_function_scenic_list_item,null); 
			holder = new ViewHolder();
			holder.addressTextView=(TextView) convertView.findViewById(R.id.address);
			holder.hornView=(ImageView) convertView.findViewById(R.id.horn_01);
			holder.logoImageView=(ImageView) convertView.findViewById(R.id.logoimage);
			holder.scenicNameTextView=(TextView) convertView.findViewById(R.id.scenic_name);
			holder.linearPrice = (LinearLayout)convertView.findViewById(R.id.linearPrice);
			holder.marketPrice = (TextView)convertView.findViewById(R.id.marketPrice);
			holder.ePrice  = (TextView)convertView.findViewById(R.id.ePrice);
			holder.orderCount = (TextView)convertView.findViewById(R.id.orderCount);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.logoImageView.setClickable(false);
		//更新图片
		RecommendScenicData recommendScenicData=data.get(position);
		String ScenicImgPath=recommendScenicData.getScenery_img();	
		String pathImgName=null;
		if(ScenicImgPath!=null){
			// Keeps the text after the last slash, so "img/a/b.jpg" gives "b.jpg"; with no slash,
			// lastIndexOf returns -1 and the whole path is kept.
			pathImgName=ScenicImgPath.substring(ScenicImgPath.lastIndexOf("/")+1);
		}
		ImageView imageView=holder.logoImageView;
		// Tagging the view with its URL lets the async callback find it with findViewWithTag; a
		// recycled cell is retagged here, so a late download for its old URL no longer finds it.
		imageView.setTag(ScenicImgPath);
		if(ScenicImgPath!=null&&ScenicImgPath.length()>20){	
			Bitmap bitmap = null;
			try {
				// A missing asset throws IOException, which is swallowed so bitmap stays null and
				// the saved file is tried next.
				bitmap = BitmapFactory.decodeStream(context.getAssets().open(pathImgName + ".icon"));
			} catch (IOException e) {
			}
			if (bitmap != null) {
				imageView.setImageBitmap(corp(bitmap));
			}else{
				Bitmap bitmapCommon = null;
				File f=new File(GlobalStatic.baseSaveUrl+"/"+pathImgName+".icon");
				if(f.exists()){
					bitmapCommon=BitmapFactory.decodeFile(GlobalStatic.baseSaveUrl+"/"+pathImgName+".icon");
					if(bitmapCommon!=null){
						// Saved files are shown as decoded, without the corp border.
						imageView.setImageBitmap(bitmapCommon);
					}
				}else{
					// A non-null return is drawn at once below; otherwise the default photo shows
					// until the callback sets the downloaded image.
					Drawable drawable=imageLoader.loadDrawable(ScenicImgPath, new AsyncImageLoader.ImageCallback() {   
						public void imageLoaded(Drawable imageDrawable, String imageUrl)  
						{  
							ImageView imageViewByTag = (ImageView) gridView.findViewWithTag(imageUrl);
							if (imageDrawable != null) {
								Bitmap bitmap=CommonUtil.drawableToBitmap(imageDrawable);
								if(imageViewByTag != null){
									imageViewByTag.setImageBitmap(corp(bitmap));
								}
								// Refreshes the grid so visible cells run getView again after a
								// download completes.
								notifyDataSetChanged();						// 图片下载完成后刷新该页面					
							}  
						}  
					});
					if(drawable==null){
						Bitmap bitmapd=CommonUtil.drawableToBitmap(context.getResources().getDrawable(R.drawable.img_default_photo));
						imageView.setImageBitmap(corp(bitmapd));
					}else{
						Bitmap bitmaps=CommonUtil.drawableToBitmap(drawable);
						imageView.setImageBitmap(corp(bitmaps));
					}
					
				}
			}
		}else{
			Bitmap bitmapd=CommonUtil.drawableToBitmap(context.getResources().getDrawable(R.drawable.img_default_photo));
			imageView.setImageBitmap(corp(bitmapd));
		}
		
		return convertView;
	}  
    /**
     * Caches the child views of one cell so a recycled convertView skips findViewById.
     */
    private class ViewHolder { 
    	//标记
        ImageView indicater;
        //图标上方显示的文本
        TextView scenicNameTextView;
        //图标
        ImageView logoImageView;
        //地址
        TextView addressTextView;
        //价格
        TextView marketPrice;
        LinearLayout linearPrice;
        TextView ePrice;
        TextView orderCount;
        //小喇叭
        ImageView hornView;
    }
    /**
     * Draws the bitmap centred on a canvas 5 pixels wider and taller, over a rectangle cast with a
     * 3-pixel black shadow. For a 100x80 input the canvas is 105x85, dx1 = (105-100)/2 = 2 and dy1
     * = (85-80)/2 = 2, so the image fills (2,2)-(102,82) and the shadow shows in the margin. A
     * null input returns null.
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
        // SRC_IN draws the bitmap only where the rectangle already has alpha, so the image
        // replaces the rectangle while the shadow outside it stays.
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
    	return bmp;
    }
}
