/*
 * Downloads missing tutorial map tiles in the background, starting from the centre. The
 * constructor derives a grid of 128-pixel tiles from the given pixel width and height. It then
 * fills sortSection with tile numbers in a spiral from the middle. doInBackground walks that
 * order, matches each number to a section by its one-based index, and downloads only tiles whose
 * local file is absent. When the task finishes, the timer passed in is cancelled.
 */
package com.cyvetor.ego.util.tutorials;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.cyvetor.ego.common.CommonUtil;
import com.cyvetor.ego.common.FileUtil;
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.modle.tutorials.TutorialsSection;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;

/** 
* 使用说明图的异步下载 
 */
public class TutorialsAsync extends AsyncTask<String, Integer, String> {
	Context context ;
	List<TutorialsSection> sectiones;
	int cross,vertical;// 说明图的横向、纵向最大下标
	int bx,by;// 图片要设置的位置
	final int nsize = 10 ;// 素材的个数
	int[] sortSection; // 说明图排序好的数组
	/**
	 * Number of tiles written to sortSection so far; getlocation advances it, so it is also the
	 * next free slot.
	 */
	int count=0;
	int with,hight;
	Timer timer;// 全局定时器,通知服务关闭服务用
	public TutorialsAsync(Context context,List<TutorialsSection> sectiones,int with ,int hight,Timer timer) {
		super();
		this.context = context;
		this.sectiones = sectiones;
		this.with = with;
		this.hight = hight;
		this.timer = timer;
		init();
	}
	/** 
	* 根据宽高计算分区数量和起始位置（图片的分辨率为128）
	 */
	private void init() {
		// With 512 by 384 pixels this gives cross 3 and vertical 2, so a 4 by 3 grid starting at
		// (1,1).
		cross = maxIndex(with);
		vertical = maxIndex(hight);
		bx = cross / 2;
		by = vertical / 2;
		initSortSection();
		
	}
	/** 
	* @Title: 生成排序数组
	* @Description: 从中心开始螺旋向外排列分区
	* @return void
	 */
	private void initSortSection() {
		// Cells are visited in legs of 1,1,2,2,3,3... steps: right then down on odd legs, left
		// then up on even ones. Positions off the grid are stepped over without being recorded.
		// For the 4 by 3 grid the order is 5,6,10,9,8,4,0,1,2,3,7,11.
		sortSection = new int[(cross+1) * (vertical+1)];
		// 定义起始位置
		sortSection[count] = getlocation(bx, by);
		// The longer side plus one sets how many pairs of legs are walked.
		int size = (cross > vertical ) ? cross+1 : vertical+1 ;//找到较大的以控制循环的次数
		for (int i = 1; i <= size; i ++) {
			//控制X
			for (int j = 0; j <  i ; j ++) {
				if (i % 2 != 0) {
					bx += 1 ;
					if (bx >= 0 && bx <= cross && by >= 0 && by <= vertical) {
						sortSection[count] = getlocation(bx, by);
					}
				} else {
					bx -= 1;
					if (bx >= 0 && bx <= cross && by >= 0 && by <= vertical) {
						sortSection[count] = getlocation(bx, by);
					}
				}
				
			}
			
			//控制Y
			for (int j = 0; j <  i ; j ++) {
				if (i % 2 != 0) {
					by += 1;
					if (bx >= 0 && bx <= cross && by >= 0 && by <= vertical) {
						sortSection[count] = getlocation(bx, by);
					}
				} else {
					by -= 1;
					if (bx >= 0 && bx <= cross && by >= 0 && by <= vertical) {
						sortSection[count] = getlocation(bx, by);
					}
				}
				
			}
		}

	}
	/** 
	* @Title: 计算位置坐标
	* @param bx
	* @param by
	* @return int
比如说4*3位置
(0,0)(1,0)(2,0)(3,0)
(0,1)(1,1)(2,1)(3,1)
(0,2)(1,2)(2,2)(3,2)		
位置为 y* (cross+1)+x

	 */
	private int getlocation(int bx, int by) {
		int location = location(bx, by, cross);
		// Each call claims one slot in sortSection, so it is called only for cells on the grid.
		count++;
		return location;
	}

	/** 分区图片的边长 */
	public static final int SIZE = 128;

	/** 宽（高）对应的最大下标 */
	public static int maxIndex(int length) {
		// A width of 512 gives 512/128-1 = 3.
		return length / SIZE - 1;
	}

	/** 位置为 y* (cross+1)+x */
	public static int location(int bx, int by, int cross) {
		// Row-major numbering: (2,1) with cross 3 is 2+4*1 = 6.
		return bx + (cross+1)* by ;
	}
	@Override
	protected String doInBackground(String... arg0) {
		loadSection(sortSection);
		return "ok";
	}
	/** 
	* 按排序后的分区编号依次下载本地不存在的图片
	* @param n   
	 */
	private void loadSection(int n[]) {
		for(int i=0;i< n.length;i++){
			for (TutorialsSection section : sectiones) {
				//如果找到相同的编号，就验证
				if(section.getIndexes() -1 == n[i]){
					File file = new File(section.getLoc_pic_url());
					// An existing local file is left alone, so a rerun only fetches what is
					// missing.
					if (file.exists()) {
					} else {
						// 本地没有图片,进行自动加载
						String loc = section.getLoc_pic_url();
						try {
							String dir = GlobalStatic.TUTORIALS_PATH + section.getScenery_id();
							// The folder and last path segment are rebuilt from the section so the
							// save target can be checked against the tutorials root.
							String name = loc.substring(loc.lastIndexOf("/") + 1, loc.length());
							if (!isInsideBase(GlobalStatic.TUTORIALS_PATH, dir, name)) {
								// A target outside the root ends the search for this tile only;
								// the outer loop carries on with the next tile number.
								break;
							}
							Bitmap bm=FileUtil.downloadImgByImg(section.getRemote_pic_url());
							if(bm!=null){
								//加载完毕
								CommonUtil.saveToSDcard(dir
										,name, bm);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Only the first section with a matching index is handled.
					break;
				}
			}
			
		}
	}

	private static boolean isInsideBase(String base, String dir, String name) throws IOException {
		String basePath = new File(base).getCanonicalPath();
		// The trailing separator stops a sibling folder whose name merely begins with the root's
		// name from passing the prefix test.
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		// The canonical form resolves .. segments and links before the prefix comparison.
		String target = new File(dir, name).getCanonicalPath();
		return target.startsWith(basePath);
	}

	@Override
	protected void onPostExecute(String result) {
		if(result.equals("ok")){
			// doInBackground only returns "ok", so the timer is cancelled whenever the download
			// loop ends without throwing.
			timer.cancel();
		}
		super.onPostExecute(result);
	}
	
	
}
