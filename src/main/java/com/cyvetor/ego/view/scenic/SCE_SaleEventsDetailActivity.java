/*
 * Detail page for one discount, filled from the five string extras the discount list puts into the
 * launching intent. Name and content are always set; the other three fields are set only when
 * non-empty, so the layout's own text stays otherwise, and the back button finishes.
 */
package com.cyvetor.ego.view.scenic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvetor.ego.view.R;

/**
 * 优惠的具体信息页
 *
 */
public class SCE_SaleEventsDetailActivity extends Activity {
	private Button backButton;
	private TextView discount_name;//优惠标题
	private TextView favourable_price;//优惠后的价格
	private TextView discount_info;//优惠详情
	private TextView original_price;//原始价格
	private TextView discount_content;//内容
		
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.sce_sale_events_detail);
			discount_name = (TextView) findViewById(R.id.discount_name);
			favourable_price = (TextView) findViewById(R.id.favourable_price);
			discount_info = (TextView) findViewById(R.id.discount_info);
			original_price = (TextView) findViewById(R.id.original_price);
			discount_content = (TextView) findViewById(R.id.discount_content);
			backButton = (Button) this.findViewById(R.id.backButton);
			backButton.setOnClickListener(myListener);

			initDiscount();//初始化优惠信息
			
		}
		/**
		 * 初始化优惠
		 */
		public void initDiscount(){
			discount_name.setText(getIntent().getStringExtra("discount_name"));
			 discount_content.setText(this.getIntent().getStringExtra("discount_content"));
		     String dis_info= getIntent().getStringExtra("discount_info");
			 // A null or empty extra leaves the TextView with whatever text the layout gives it.
			 if(dis_info!=null&&!"".equals(dis_info)){
				 discount_info.setText(dis_info);
			 }
			 String ori_price=getIntent().getStringExtra("original_price");
		     if(ori_price!=null&&!"".equals(ori_price)){
		    	 original_price.setText(ori_price);
		     }
		     String fav_price = getIntent().getStringExtra("favourable_price");
		     if(fav_price!=null&&!"".equals(fav_price)){
		    	 // The favourable price gets the yuan suffix, so "58" is shown as "58元".
		    	 favourable_price .setText(fav_price+"元");
		     
		     }
		}
		private View.OnClickListener myListener=new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.backButton:
					finish();
					break;
				}
				
			}
			
		};


}
