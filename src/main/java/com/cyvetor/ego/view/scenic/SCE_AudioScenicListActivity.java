/*
 * Shows the explanation entries of one scenic spot as a paged list, with a footer that loads more
 * rows. onCreate either hands the name of an already downloaded zip to myHandler, which reads and
 * parses the extracted XML on a worker thread, or asks ScenicService for the first page. Results
 * come back through nofifyWhenInfoOfScenicDataReady, which merges each page into explainDatalist,
 * advances offset and posts to myHandler. The first post builds the list and later posts only
 * refresh it. The main entry (flag 1) is pulled out of the rows on the first page, and offsetOne
 * counts that removal when the next offset is computed.
 */
package com.cyvetor.ego.view.scenic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvetor.ego.common.InfoOfScenicDataReadyInterface;
import com.cyvetor.ego.db.DownZipBiz;
import com.cyvetor.ego.db.ExplainBiz;
import com.cyvetor.ego.db.scenic.ScenicBiz;
import com.cyvetor.ego.model.ExplainData;
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.service.biz.impl.ExplainUpdateBiz;
import com.cyvetor.ego.service.scenic.ScenicService;
import com.cyvetor.ego.util.XmlUtil;
import com.cyvetor.ego.view.R;
import com.cyvetor.ego.view.StartEgo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//音频景点列表
public class SCE_AudioScenicListActivity extends SCE_BaseScenicActivity implements InfoOfScenicDataReadyInterface{
	/**
	 * Next row index to request; recomputed after each page and passed with audioScenicPageSize to
	 * the loaders.
	 */
	public int offset = 0;//数据的起始位置
	/**
	 * Rows per page; a page shorter than this is taken as the last one, and the footer is removed.
	 */
	public int audioScenicPageSize = 5;
	ScenicData scenicData;
	ExplainData dataExplainData;
	ListView listViewAudioList;
	/**
	 * True until the first page arrives; decides between building the list and only refreshing it.
	 */
	boolean isFirst = true;
	
	private final int PASE_XML = 3;
	private final int GET_EXPLAIN_DATA_LIST = 2;
	private final int LOAD_AUDIO_EXPLAIN_DATA_LIST = 5;
	/**
	 * 0 before the first page and 1 after it, adding one to the next offset for the main entry
	 * removed from explainDatalist.
	 */
	private int offsetOne = 0;//首页的页面标志
	private final int REMOVE_FOOTERVIEW = 6;
	
    //音频景点列表
	
	List<ExplainData> explainDatalist = new ArrayList<ExplainData>();
	/**
	 * Built in initUI only when the first page has rows; otherwise it stays null, as do the footer
	 * views.
	 */
	AudioScenicAdapter adapter = null;
	private LinearLayout list_footer;  
	TextView tv_msg;
	LinearLayout loading;
    
    /**
	 * 在onCreate中要先判断是一次拉取的是否已经解析完毕，若已经解析完毕，则直接获取explaind的信息；否则先解析等下载完毕的zip文件。
	 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sce_audio_list);
        //从Intent中获取景点数据
        scenicData = (ScenicData) getIntent().getSerializableExtra("scenicData");
        
       // When the zip is already downloaded, parsing is queued and the network request is skipped.
       boolean isPase = paseScenicXML();
       if (!isPase) {
	    	try {        		 
	    			ScenicService scenicService = new ScenicService(SCE_AudioScenicListActivity.this);
	    			// mySuperHandler comes from the base class; offset is 0 and isFirst is true
	    			// for this first request.
	    			scenicService.getExplains(scenicData,SCE_AudioScenicListActivity.this,offset,audioScenicPageSize,isFirst,mySuperHandler);
	    	} catch (Exception e) {
				e.printStackTrace();
			}
        }  
	}	    
    /**
     * 检测zip包是否已下载完毕，若完毕则交给handler去解析其中的xml文件
     */
    
    private boolean paseScenicXML(){
    	// True only when the stored download flag for this scenic id is "2"; index 1 of the same
    	// array is the file name sent with PASE_XML.
    	boolean isPase = false;
    	DownZipBiz dzb = new DownZipBiz(SCE_AudioScenicListActivity.this);
    	String[] downFlag =	dzb.queryFlag(scenicData.getScenicId());
    	if(downFlag[0] != null && downFlag[0].equals("2")){//下载完成，可以解析xml文件
    		isPase = true;
    		Message msg = Message.obtain(myHandler, PASE_XML, downFlag[1]); 
    		myHandler.sendMessage(msg);
    	}
    	return isPase;
    }

    /**
     * Created on the thread that builds the activity, so every case runs there; the data callback
     * posts here instead of touching views itself.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
              switch (msg.what) {
              case PASE_XML:
            	  // File reading and parsing are moved off this thread, and their results come
            	  // back through the data callback.
            	  final String fileName = (String)msg.obj;
		    		new Thread(){
		    			@Override
		    			public void run() {
		    				beforeParseXml(fileName,scenicData.getScenicId());
		    			}
		    		}.start();
					break;
				case GET_EXPLAIN_DATA_LIST:
					initUI();
					break;
				case LOAD_AUDIO_EXPLAIN_DATA_LIST:
					// The footer text reappears and the spinner hides, undoing what the footer's
					// click handler set.
					adapter.notifyDataSetChanged();
					tv_msg.setVisibility(View.VISIBLE); 
					loading.setVisibility(View.GONE);
					break;
				case REMOVE_FOOTERVIEW:
					// Null when the first page was empty and initUI never built the list.
					if(listViewAudioList != null){
						listViewAudioList.removeFooterView(list_footer);
					}
					break;
			  }
           }
     };

	@Override
	public void nofifyWhenInfoOfScenicDataReady(List<ExplainData> data) {
		// A toast is shown, and nothing else happens, only with no network and no rows; with a
		// network, a null result counts as an empty page, so the footer still gets removed.
		if((!StartEgo.mIsNetworkAvailable && data == null) || (!StartEgo.mIsNetworkAvailable && data.size() ==0)){
			Toast.makeText(SCE_AudioScenicListActivity.this, R.string.no_network, Toast.LENGTH_LONG).show();
		}else{
			if(data == null){
				data = new ArrayList<ExplainData>();
			}
			// Offset is the list size before merging, plus the page size, plus offsetOne. A first
			// page of 5 with an empty list and offsetOne 0 gives 5; the main entry is then
			// removed, leaving 4 rows. A second page of 5 gives 4 + 5 + 1 = 10.
			offset = explainDatalist.size();
			offset += data.size() + offsetOne;
			addData(data);  
			// Also true for an empty page.
			if(data.size() < audioScenicPageSize){
				//已经全部加载完毕，移除底部的加载更多
				myHandler.sendEmptyMessageDelayed(REMOVE_FOOTERVIEW, 500);  
			}
			if(isFirst){
				offsetOne = 1;
				isFirst = false;
				// Runs after addData so the main entry is found in the merged list; it is taken
				// out of the rows before the list is built.
				dataExplainData = getMainScenicData(explainDatalist);
				myHandler.sendEmptyMessage(GET_EXPLAIN_DATA_LIST);
			}else{
				//只刷新数据，不能重复设置Adapter
				myHandler.sendEmptyMessage(LOAD_AUDIO_EXPLAIN_DATA_LIST);
			}
		}
	}
	
	/**
	 * Skips entries already present, as judged by ExplainData's equals, so a repeated page adds no
	 * duplicate rows.
	 */
	private void addData(List<ExplainData> data){
		for(ExplainData explainData : data){
			if(!explainDatalist.contains(explainData)){
				explainDatalist.add(explainData);
			}
		}
	}
	
	/**
	 * Returns the first entry with flag 1 after removing it from the given list, or null when
	 * there is none or the list is empty; returning right after the remove means the iterator is
	 * not used again on the changed list.
	 */
	private ExplainData getMainScenicData(List<ExplainData> explainDatalist){
		ExplainData explainData = null;
		if(explainDatalist != null && explainDatalist.size() != 0){
			 Iterator<ExplainData> iterator = explainDatalist.iterator();   
			 while(iterator.hasNext()){
				 explainData = iterator.next();
				 if(explainData.getFlag() == 1){//直接拿到主景点信息 
					 explainDatalist.remove(explainData);
					 return explainData;
				 }
			 }
		}		
		return null;
	}
	
	
	/**
	 * 	如果已经下载好zip文件，读取zip文件解压目录下的xml内容,按默认编码进行解码；
	 *  解析后存入数据库中，然后通知界面显示
	 */
	private void beforeParseXml(String fileName,String scenicId){

        try {  
        	//通过文件名得到解压目录和xml文件
        	String strOnlyFileName = fileName.substring(0,fileName.indexOf("."));
        	String strMuLu = GlobalStatic.baseSaveUrl + "/zip/" + strOnlyFileName + "/";
        	FileInputStream inStream = new FileInputStream(new File(strMuLu + strOnlyFileName + ".xml"));  
            byte[] buffer = new byte[1024];  
            int len = -1;  
            ByteArrayOutputStream bOutputStream = new ByteArrayOutputStream();  
            // Reads the whole file in 1024-byte chunks, and the bytes are then decoded with the
            // platform default charset.
            while ((len = inStream.read(buffer, 0, 1024)) != -1) {  
                bOutputStream.write(buffer, 0, len);  
            }
            byte[] s = bOutputStream.toByteArray();
            String xml = new String(s);
            bOutputStream.close();  
            inStream.close();
            
            String xml1 = XmlUtil.parseXml(xml.trim());
            ExplainUpdateBiz explainUpdateBiz = new ExplainUpdateBiz();
            ExplainBiz explainBiz = new ExplainBiz(this);
            explainUpdateBiz.setDBBiz(explainBiz);
            explainUpdateBiz.setInfoOfScenicDataReadyInterface(this);
            // This activity is registered as the listener before parsing starts, and ExplainBiz is
            // the database helper given to the update biz.
            explainUpdateBiz.parseXml(xml1);
            
            DownZipBiz dzb = new DownZipBiz(SCE_AudioScenicListActivity.this);
    		// Flag "3" marks the zip as parsed; it is written only when every earlier step
    		// succeeded.
    		dzb.updateFlag(scenicId, "3");//解析完毕
        } catch (FileNotFoundException e) {  
            e.printStackTrace();  
        } catch (IOException e) {
            e.printStackTrace();  
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Runs once, for the first page; with no rows only a toast is shown.
	 */
	private void initUI(){	    
	    if(explainDatalist.size() > 0){
	    	listViewAudioList = (ListView)findViewById(R.id.listViewAudioList);		    
		    adapter = new AudioScenicAdapter(); 
		    listViewAudioList.setOnItemClickListener(audioItemClickListener);		    
		    list_footer = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.sce_footview, null);  
		    tv_msg =  (TextView) list_footer.findViewById(R.id.tv_msg); 
		    loading = (LinearLayout) list_footer.findViewById(R.id.loading); 
		    // The footer is added before setAdapter, which older ListView versions require.
		    listViewAudioList.addFooterView(list_footer);
		    listViewAudioList.setAdapter(adapter);	
		    tv_msg.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					tv_msg.setVisibility(View.GONE);
					loading.setVisibility(View.VISIBLE);
					ScenicBiz scenicBiz = new ScenicBiz(SCE_AudioScenicListActivity.this);
					try {
						//加载更多讲解数据
						scenicBiz.getExplainsByScenicId(scenicData,SCE_AudioScenicListActivity.this,offset,audioScenicPageSize,isFirst,mySuperHandler);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		    	
		    });
	    }else{
	    	Toast.makeText(this, "\u8be5\u666f\u70b9\u6682\u65e0\u8bb2\u89e3\u4fe1\u606f\uff01", Toast.LENGTH_LONG).show();
	    }
	}
	
	/**
	 * 
	 * 音频景点Adapter
	 */
	class AudioScenicAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(SCE_AudioScenicListActivity.this);  
		@Override
		public int getCount() {
			// Reads explainDatalist directly, so notifyDataSetChanged must follow each change to
			// that list.
			return explainDatalist == null ? 0 : explainDatalist.size();
		}

		@Override
		public Object getItem(int position) {
			return explainDatalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click listener uses position instead.
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				// Each row view is inflated once and then recycled, with its child views cached in
				// ViewHolder.
				convertView = inflater.inflate(R.layout.sce_audio_item,null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.scenicNameAudio);
				holder.imageView = (ImageView) convertView.findViewById(R.id.imageViewAudio);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			holder.textView.setText(explainDatalist.get(position).getExplainName());
			if(explainDatalist.get(position).getMp3Url() != null && explainDatalist.get(position).getMp3Url().trim().length() != 0){
				holder.imageView.setImageResource(R.drawable.laba01);
			}else{
				// Cleared so that a recycled row does not keep the speaker icon of an earlier
				// item.
				holder.imageView.setImageBitmap(null);
			}
			return convertView;
		}
		private class ViewHolder {
			TextView textView;
			ImageView imageView;
		}
	}
	
	/**
	 * 查看音频景点某条具体的讲解信息
	 */
	AdapterView.OnItemClickListener audioItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// The footer row's position equals the list size, so this check keeps taps on the
			// footer from reading past the list.
			if(explainDatalist.size() > position){
				showProgressDialog(getApplicationContext().getResources().getString(R.string.loading));
				ExplainData explainData = explainDatalist.get(position);
				Intent intent = new Intent(SCE_AudioScenicListActivity.this,SCE_AudioScenicActivity.class);
				intent.putExtra("explainData", explainData);
				// Request code 2; the progress dialog shown above is dismissed in onResume on
				// return.
				SCE_AudioScenicListActivity.this.startActivityForResult(intent,2);//第二个参数为请求码
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	    dismissDialog();
	}
}
