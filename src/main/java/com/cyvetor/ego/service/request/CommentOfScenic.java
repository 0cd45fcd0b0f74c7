/*
 * Static helpers for scenic-spot reviews. One fetches and parses the review list for a scenic id
 * from a fixed endpoint. The other wraps the id, author and text in a ReviewData and sends it
 * through ScenicReviewBiz.
 */
package com.cyvetor.ego.service.request;

import com.cyvetor.ego.model.ReviewData;
import com.cyvetor.ego.service.biz.impl.ParseXml;
import com.cyvetor.ego.service.biz.impl.ScenicReviewBiz;

import java.util.List;

public class CommentOfScenic {
	public  static List<ReviewData> getReviewData(String scenicId){
		// The scenic id is appended directly to the query string, and ParseXml performs the fetch
		// and parse.
		ParseXml parseXml = new ParseXml("http://mobile.tourguide.example/selectComment.do?secnicid="+scenicId) ;		
		List<ReviewData> reviwedatas = parseXml.parseXml();
		return reviwedatas;
	}
	public  static String postReviewData(String scenicid,String userName,String content){
		// Only scenic id, content and creator are set on the review before sending.
		ReviewData scenicReview = new ReviewData();
		scenicReview.setScenicId(scenicid);
		scenicReview.setContent(content);
		scenicReview.setCreator(userName);
		ScenicReviewBiz scenicReviewBiz = new ScenicReviewBiz();
		return scenicReviewBiz.sendReview(scenicReview); 
	}
}
