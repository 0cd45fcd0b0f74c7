package com.cyvetor.ego.common;

import com.cyvetor.ego.model.Comments;

import java.util.List;

/**
 * 
 * ClassName: CommentsDataReadyInterface 
 * @Description: 评论数据的通知类
 *
 */
public interface CommentsDataReadyInterface {
	/**
	 * 评论值的改变通知
	 * @param list
	 */
	public void nofifyWhenCommentsDataReady(List<Comments> list);
}
