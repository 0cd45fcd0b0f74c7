/*
 * Requests the explanation entries for a scenic spot. The sceneryid key added in request makes the
 * base class post with flag=1 to the separate explanation endpoint. ExplainUpdateBiz, bound to the
 * ExplainBiz database layer, processes the reply and notifies the listener given to the paged
 * constructor.
 */
package com.cyvetor.ego.service.request;

import android.app.Activity;

import com.cyvetor.ego.common.InfoOfScenicDataReadyInterface;
import com.cyvetor.ego.db.ExplainBiz;
import com.cyvetor.ego.service.biz.UpdateBiz;
import com.cyvetor.ego.service.biz.impl.ExplainUpdateBiz;

import java.io.IOException;
import java.net.SocketException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

public class ExplainRequestUpdate extends RequestUpdate {

	private InfoOfScenicDataReadyInterface infoOfScenicDataReadyInterface;
	/**
	 * Both default to 0 and are sent as pageSize and page on every request, including from
	 * constructors that never set them.
	 */
	private int pagesize=0;
	private int page=0;
	private ExplainUpdateBiz explainUpdateBiz;
	private String scenicId;
	

	public ExplainRequestUpdate(Activity context) {
		init(context);
	}

	public ExplainRequestUpdate(Activity context, String userName,
			String password, String scenicId,String flag, int start, int end) {
		super.setUser(userName, password);
		super.setStartAndEnd(start, end);
		this.scenicId=scenicId;
		// The flag argument is stored in the map under key. This constructor takes no listener, so
		// ExplainUpdateBiz receives null.
		map.put("key", flag);
		init(context);
	}


	public ExplainRequestUpdate(Activity context, String scenicId,
			InfoOfScenicDataReadyInterface infoOfScenicDataReadyInterface,int page,int
			pagesize) {
		this.infoOfScenicDataReadyInterface=infoOfScenicDataReadyInterface;
		this.scenicId=scenicId;
		this.pagesize=pagesize;
		this.page=page;
		init(context);
	}

	/**
	 * Must run after the listener field is assigned, since it copies the current value into the
	 * new ExplainUpdateBiz.
	 */
	private void init(Activity context) {
		this.context=context;
		explainUpdateBiz=new ExplainUpdateBiz();
		explainUpdateBiz.setInfoOfScenicDataReadyInterface(infoOfScenicDataReadyInterface);
		ExplainBiz explainBiz=new ExplainBiz(context);
		explainUpdateBiz.setDBBiz(explainBiz);
	}

	@Override
	public int request() throws ClientProtocolException, IOException,
	ConnectTimeoutException, SocketException, Exception {
		// These are written when the request is sent, not at construction, so a scenic id changed
		// through setScenicId afterwards is the one posted.
		map.put("sceneryid", scenicId);
		map.put("pageSize",String.valueOf(pagesize));
		map.put("page", String.valueOf(page));
		return super.request();
	}


	@Override
	public UpdateBiz getUpdateBiz() {
		return explainUpdateBiz;
	}

	@Override
	public String getType() {
		return "explain";
	}

	public String getScenicId() {
		return scenicId;
	}

	public void setScenicId(String scenicId) {
		this.scenicId = scenicId;
	}
	
	/**
	 * Every constructor runs init, so explainUpdateBiz is set and the flag is forwarded.
	 */
	public void setFlag(boolean isFlag){
		if(explainUpdateBiz!=null){
			explainUpdateBiz.setFlag(isFlag);
		}
	}
}
