/*
 * Builds one grid cell in code, sized from the screen's pixel metrics. It is a backgrounded box
 * holding a vertical stack of image, name text and a row with two red price labels. The context
 * must be an Activity, because the constructor casts it to read the display size. Setters fill the
 * image and texts, and zoomImage is a static helper that widens a bitmap.
 */
package com.cyvetor.ego.adapter.scenic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetor.ego.view.R;

public class RecomScenicItemLayout extends RelativeLayout {
	public RecomScenicItemLayout(Context context) {
		super(context);
		//获取屏幕尺寸
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// The cell box is a third of the screen width and 3/16 of its height; on 480x800 that is
		// 160 by 100+50 = 150.
		int w = dm.widthPixels/3;
		int h = (dm.heightPixels/8)+(dm.heightPixels/16);
		LayoutParams lp = new LayoutParams(w,h);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		//绘画背景
		RelativeLayout mainlayout = new RelativeLayout(context);
		mainlayout.setBackgroundResource(R.drawable.recommendscenic_itembg);
		//图片文字布局容器
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		int p = 10;
		// Screens under 320 pixels wide keep p at 10; wider ones use widthPixels/32, which is 15
		// at 480.
		if(dm.widthPixels < 320){
			p = 10;
		}else{
			p = dm.widthPixels/32;
		}
		// The image area is a quarter of the width plus p by an eighth of the height minus 8,
		// which is 135 by 92 on 480x800.
		int i = (dm.widthPixels/4)+p;
		int j = (dm.heightPixels/8)-8;
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(i,j);
		imageView = new ImageView(context);
		layout.addView(imageView,lp1);
		
		int k = (dm.widthPixels/4)+p;
		int h1 = LayoutParams.WRAP_CONTENT;
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(k,h1);
		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(10);
		layout.addView(textView,lp2);
		
		RelativeLayout bottomlayout=new RelativeLayout(context);
		//显示原价的textview
		int wwwww = LayoutParams.WRAP_CONTENT;
		int hdsds = LayoutParams.WRAP_CONTENT;
		LayoutParams lp3 = new LayoutParams(wwwww, hdsds);
		lp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		originalPriceView = new TextView(context);
		originalPriceView.setTextColor(Color.RED);
		originalPriceView.setTextSize(8);
		
		bottomlayout.addView(originalPriceView, lp3);
		
		//显示e派价的textview
		LayoutParams lp4 = new LayoutParams(wwwww, hdsds);
		lp4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		egoPriceView = new TextView(context);
		egoPriceView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		egoPriceView.getPaint().setAntiAlias(true);
		egoPriceView.setTextColor(Color.RED);
		egoPriceView.setTextSize(8);
		
		bottomlayout.addView(egoPriceView, lp4);
		
		// The price row reuses lp2, so it is as wide as the name text, with the list price at the
		// left and the e派 price at the right.
		layout.addView(bottomlayout,lp2);
		
		int l = dm.widthPixels/160;
		int log = dm.heightPixels/68;
		
		// Left padding is widthPixels/160 and top padding is heightPixels/68, which gives 3 and 11
		// pixels on 480x800.
		layout.setPadding(l, log, 0, 3);
		mainlayout.addView(layout,lp);
		this.addView(mainlayout, lp);
	}
	
	public void setImage(Bitmap bitmap){
		imageView.setImageBitmap(bitmap);
	}
	
	public void setText(String name){
		textView.setText(name);
	}
	
	public void setegoPriceText(String ego_price){
		egoPriceView.setText(ego_price);
	}
	
	public void setoriginalPriceText(String original_priceView){
		originalPriceView.setText(original_priceView);
	}
	
	/**
	 * Stretches the bitmap 40 pixels wider and keeps its height: scale x is (w+40)/w, so a 200x100
	 * bitmap becomes 240x100.
	 */
	public static Bitmap zoomImage(Bitmap bgimage){
		float newWidth=bgimage.getWidth();
		float newHeight=bgimage.getHeight();
		double newWidth1=newWidth+40;
		double newHeight1=newHeight;
		//创建操作图片用的matrix对象
		Matrix matrix=new Matrix();
		//计算缩放比例
		float scaleWidth=((float)newWidth1/newWidth);
		float scaleHeight=((float)newHeight1/newHeight);
		//设置缩放比例
		matrix.postScale(scaleWidth, scaleHeight);
		 Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int)newWidth, (int)newHeight, matrix, true);

		return bitmap;
}
	
	/**
	 * Public so RecomListAdapter can tag it with the image URL for download callbacks.
	 */
	public ImageView imageView;
	private TextView textView;
	private TextView originalPriceView;
	private TextView egoPriceView;
}
