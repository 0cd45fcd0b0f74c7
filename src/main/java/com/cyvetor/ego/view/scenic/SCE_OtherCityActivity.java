/*
 * Builds a city picker as one flat list of CityData rows: a hot-city header, the hot cities, then
 * all cities with a header row inserted each time the first pinyin letter changes. A side strip of
 * header labels lets the user jump to a group. initCityData fills cityDatas, the label array
 * letterIndexs and the label-to-row map hm, and initView then hands these to the two adapters and
 * the click handlers. Tapping a city row writes its id and name into the launching intent as the
 * result and closes the screen.
 */
package com.cyvetor.ego.view.scenic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cyvetor.ego.db.scenic.CityBiz;
import com.cyvetor.ego.model.CityData;
import com.cyvetor.ego.view.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SCE_OtherCityActivity extends SCE_BaseScenicActivity {

	CityBiz cb;
	List<CityData> cityDatas;

	SCE_LetterListView letterListView;
	LetterAdater letterAdater;
	CityDataAdater cityDataAdater;
	/**
	 * Header labels in list order, hot-city title first; strip position i is looked up in hm to
	 * find the matching row in the city list.
	 */
	String[] letterIndexs;
	
	Button b;
	/**
	 * Maps each header label, the hot-city title or an uppercase letter, to that header's index in
	 * cityDatas; written while building the list and read on a strip tap.
	 */
	HashMap<String, Integer> hm = new HashMap<String, Integer>();

	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		intent = this.getIntent();
		setContentView(R.layout.sce_province);
		// initCityData has to run first, because initView passes cityDatas and letterIndexs
		// straight into the adapter constructors.
		initCityData();//初始化数据
		initView();//初始化视图
	}
	private void initView() {
		letterListView = (SCE_LetterListView) this.findViewById(R.id.letterListView);
		
		letterAdater = new LetterAdater(this,letterIndexs);
		//城市字母索引条
		letterListView.letterView.setAdapter(letterAdater);
		//处理字母点击事件
		letterListView.letterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				//ListView 滚动   
				int postion = hm.get(letterIndexs[arg2]);
				// The tapped strip index gives a label, hm gives that label's header row, and
				// setSelection scrolls the city list so that header is shown.
				letterListView.contentView.setSelection(postion);
			}
		});
		
		cityDataAdater = new CityDataAdater(this,cityDatas);
		letterListView.contentView.setAdapter(cityDataAdater);
		letterListView.contentView.setOnItemClickListener(onCityItemClick);
		
	}

	private void initCityData() {
		cb = new CityBiz(this);
		cityDatas = new ArrayList<CityData>();
		try{
			String startStr = "热门城市";//临时变量，方便判断
			String allStrartStr = "";
			CityData hot = new CityData();
			hot.setLetterIndex(true);
			hot.setCityName("热门城市");
			cityDatas.add(hot);//热门城市标题
			// The header sits at index size-1 right after it is added; e.g. with 3 hot cities the
			// title is row 0, the hot cities are rows 1 to 3, and the first letter header becomes
			// row 4.
			hm.put(startStr.toUpperCase(),cityDatas.size()-1);
			allStrartStr += startStr.toUpperCase();
			List<CityData> tempCityDatas = cb.getHotCity();
			cityDatas.addAll(tempCityDatas);//热门城市
			//初始城数据到views,并且生成字母索引
			tempCityDatas = cb.getAllCity();
			for(int j = 0;j<tempCityDatas.size();j++){
				CityData tempData = tempCityDatas.get(j);
				// The group key is the first character of the pinyin, so "beijing" gives "b",
				// which is shown and stored uppercased as "B".
				String tempStart = tempData.getCity_py().substring(0,1);
				// A header is added only when the letter differs from the previous city's, so
				// grouping follows the order getAllCity returns; if a letter came back later, a
				// second header would be added and hm would keep the later position.
				if(!startStr.equals(tempStart)){
					CityData index = new CityData();
					index.setLetterIndex(true);
					index.setCityName(tempStart.toUpperCase());
					cityDatas.add(index);//生成城市拼音首字母标记
					hm.put(tempStart.toUpperCase(),cityDatas.size()-1);
					allStrartStr += (";" + tempStart.toUpperCase());
					startStr = tempStart;
				}
				cityDatas.add(tempData);//添加城市信息    
			}
			
			//生成左边ListView字母数组 
			letterIndexs = allStrartStr.split(";");
			if(letterIndexs ==null){
				letterIndexs = new String[]{};
			}
			
		}catch(Exception e){
			// A failing database call leaves cityDatas holding only what was added before the
			// failure and letterIndexs possibly null; LetterAdater's getCount reports zero letters
			// for null.
			e.printStackTrace();
		}
	}

	//城市列表适配器
	class CityDataAdater extends BaseAdapter {

		private LayoutInflater layoutInflater;
		private List<CityData> cityDatas;
		public CityDataAdater(Context context, List<CityData> cityDatas) {
			this.layoutInflater = LayoutInflater.from(context); 
			this.cityDatas = cityDatas;
		}

		@Override
		public int getCount() {
			return cityDatas.size();
		}

		@Override
		public CityData getItem(int arg0) {
			return cityDatas.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			CityData cityData = cityDatas.get(position);
			if(convertView == null){
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.sce_content_item, null);
				holder.cityName = (TextView) convertView.findViewById(R.id.city_name);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Both branches set the background, enabled state and text colour, because a recycled
			// row may last have shown the other kind; header rows are disabled with white text,
			// city rows enabled with black text.
			if(cityData.isLetterIndex()){
				convertView.setBackgroundResource(R.drawable.content_letter_bg);
				convertView.setEnabled(false);
				holder.cityName.setTextColor(Color.parseColor("#FFFFFF"));
			}else{
				convertView.setBackgroundResource(android.R.drawable.list_selector_background);//原生选中背景
				convertView.setEnabled(true);
				holder.cityName.setTextColor(Color.parseColor("#000000"));
			}
			holder.cityName.setText(cityData.getCityName().trim());
			return convertView;
		}

		class ViewHolder{
			private TextView cityName;
		}
		
	}

	//字母索引列表适配器
	class LetterAdater extends BaseAdapter {

		Context context;
		String[] letter;
		private LayoutInflater layoutInflater;

		public LetterAdater(Context context,String[] letter) {
			this.letter = letter;
			this.context = context;
			this.layoutInflater = LayoutInflater.from(context); 
		}

		@Override
		public int getCount() {
			return letter!=null?letter.length:0;
		}

		@Override
		public String getItem(int arg0) {
			return letter[arg0];
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.sce_letter_item, null);
				holder.cityName = (TextView) convertView.findViewById(R.id.city_name);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.cityName.setText(letter[position].trim());
			return convertView;
		}
		
		class ViewHolder{
			private TextView cityName;
		}
		
	}
	
	private AdapterView.OnItemClickListener onCityItemClick = new AdapterView.OnItemClickListener() {
		
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
			CityData cityData = (CityData) ((Adapter) arg0.getAdapter()).getItem(position);
			// Header rows share the list, so they are skipped here and only real city rows return
			// a result.
			if(cityData !=null&& !cityData.isLetterIndex()){
				String cityId = cityData.getCityId();
				String cityName = cityData.getCityName();
				Bundle bundle = new Bundle();
				bundle.putString("cityId", cityId);
				bundle.putString("cityName", cityName);
				intent.putExtras(bundle);
				// -1 is the value of Activity.RESULT_OK; the extras go into the intent this screen
				// was started with, returned to the caller.
				setResult(-1, intent);
				finish();
			}
		}
	};
	
}
