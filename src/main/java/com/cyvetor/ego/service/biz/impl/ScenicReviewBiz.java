/*
 * Posts a user's scenic review to the server and turns server status codes into "success" or
 * "fail" strings.
 */
package com.cyvetor.ego.service.biz.impl;

import com.cyvetor.ego.model.ReviewData;
import com.cyvetor.ego.util.MsgModel;
import com.cyvetor.ego.util.NetUtil;

import java.util.HashMap;
import java.util.Map;

public class ScenicReviewBiz {

	public String sendReview(ReviewData scenicReview) {
		
		Map<String,String> reviewMap = new HashMap<String,String>();
		reviewMap.put("content", scenicReview.getContent());
		reviewMap.put("userid", scenicReview.getCreator());
		reviewMap.put("secnicid", scenicReview.getScenicId());
		
		MsgModel result = null;
		String responseVal = null;
		try {
			String url = "http://mobile.example/insertComment.do";
			result = NetUtil.doPost(url, reviewMap);
			String retVal = result.getMsg();
			// Any reply message longer than 20 characters counts as success; a shorter one, or an
			// exception, leaves null.
			if( retVal.length() > 20 )
			{
				responseVal = "success";
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return responseVal;
	}

	public String parseStr( String msg )
	{
		String strRet = "";
		int ret = Integer.parseInt( msg );
		// 1 maps to "success", 2 and 3 to "fail", and any other number to ""; a non-numeric msg
		// throws NumberFormatException.
		switch ( ret )
		{
			case 1:
				strRet = "success";
				break;
			case 2:
				strRet = "fail";
				break;
			case 3:
				strRet = "fail";
				break;
		}
		return strRet;
	}
	
}
