/*
 * Fetches the comments for one scenic spot on a background thread, stores them locally and then
 * reads them back for the caller. run() downloads XML for scenicId and hands it to
 * CommentListUpdateBiz, which writes through a ScenicBiz. A second ScenicBiz then reads the
 * comment list and reports it through the CommentsDataReadyInterface. Any exception on this path
 * reports null instead.
 */
package com.cyvetor.ego.service;

import android.content.Context;

import com.cyvetor.ego.common.CommentsDataReadyInterface;
import com.cyvetor.ego.db.scenic.ScenicBiz;
import com.cyvetor.ego.model.Comments;
import com.cyvetor.ego.service.biz.impl.CommentListUpdateBiz;
import com.cyvetor.ego.util.XmlUtil;

import java.net.URL;

public class UpdateCommentThread extends Thread{
	
	Context context;
	String scenicId;
	CommentsDataReadyInterface commentsDataReadyInterface;
	
	public UpdateCommentThread(String scenicId, CommentsDataReadyInterface commentsDataReadyInterface, Context context){
		this.scenicId = scenicId;
		this.context = context;
		this.commentsDataReadyInterface = commentsDataReadyInterface;	
	}
	
	@Override
	public void run() {
		try {
			String u = "http://mobile.tripinfo.example/getSceneryComment.do?sceneryId=" + scenicId;			
		
			URL url = new URL(u);
			String xml = XmlUtil.HttpURlConn(url);

			CommentListUpdateBiz commentListUpdateBiz = new CommentListUpdateBiz();
			commentListUpdateBiz.setCommentsDataReadyInterface(commentsDataReadyInterface);
			commentListUpdateBiz.setDBBiz(new ScenicBiz(context));
			// Parsing finishes before the read below starts, so the list handed to the listener
			// already includes whatever this download stored.
			commentListUpdateBiz.parseXml(xml);
			
			ScenicBiz sb = new ScenicBiz(context);
			Comments comments = new Comments();
			comments.setScenicId(scenicId);
			// The query is keyed only by scenicId on a new Comments object, and the result goes to
			// the listener instead of being returned.
			sb.getCommentsList(comments, commentsDataReadyInterface);
			
		} catch (Exception e) {
			e.printStackTrace();
			
			// The listener gets null even when the failure comes after parsing, so a caller
			// waiting on it is always answered.
			commentsDataReadyInterface.nofifyWhenCommentsDataReady(null);
		}
	}
}
