/*
 * Draws the visible window of the guide map, which Tutorials.drawPicture cuts out with
 * realityCoord as the map coordinate of its top-left corner, and handles panning, pinch zoom and
 * taps. While one finger moves, the last bitmap is shifted through matrix. On release, the drag
 * distance is subtracted from realityCoord, the touch-down point goes to tutorials.playMap3, and a
 * fresh bitmap is drawn. Pinches step zoomLevel by a factor of 1.2 within 1 to 5.5 and rescale
 * realityCoord and the model together. proofCoord keeps the FACE_WITH by FACE_HIGHT window inside
 * the map. initTutorials must run before drawing or touch handling, since it sets tutorials and
 * tutBitmap.
 */
package com.cyvetor.ego.view.tutorials;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.cyvetor.ego.db.tutorials.TutorialsBiz;
import com.cyvetor.ego.modle.tutorials.Coord;
import com.cyvetor.ego.modle.tutorials.Tutorials;
import com.cyvetor.ego.view.Panel;
import com.cyvetor.ego.view.R;

import java.util.Date;

public class TutorialsView extends View {


	Tutorials tutorials;    //导览类
	private float zoomLevel;  //放大倍数
    float scale;  
	/**
	 * realityOld holds the touch-down position in view pixels. clickCoord holds the map point
	 * under that touch.
	 */
	Coord realityCoord; // 要在那个地方画点
	Coord realityOld;     
	Coord clickCoord;    //点击实际地址
	Context context;    //上下文
	private Toast toast;
	Bitmap tutBitmap;

	/** 动作标志：无 **/
	final int NONE = 0;
	/** 动作标志：拖动 **/
	final int DRAG = 1;
	/** 动作标志：缩放 **/
	final int ZOOM = 2;
	final int UP = 3;
	Handler playerHandler;
	final long INTERVAL = 2 * 60 * 60 * 1000L;
	/**
	 * These defaults are replaced in initTutorialsView from the screen height.
	 */
	int FACE_WITH=640;     //界面宽度
	int FACE_HIGHT=960;	   //界面高度
	/**
	 * Passed to playMap3 on every tap and replaced by its return value.
	 */
	String tempExplain_id="-1";       //当前播放的讲解编号
	Panel topPanel;

	public TutorialsView(Context context, AttributeSet attributeset) {

		super(context, attributeset);
		realityCoord = new Coord();
		realityOld = new Coord();
		clickCoord = new Coord();
		zoomLevel = 1f;
		this.context = context;

	}

	/**
	 * The screen size is chosen by pixel height, and unknown heights fall back to 800x480.
	 * initTutorials calls this first. The starting origin is 200,200.
	 */
	public void initTutorialsView() {

		int hightpix=context.getResources().getDisplayMetrics().heightPixels;
		if(hightpix==1280){
			FACE_HIGHT=1280;
			FACE_WITH=800;
		}else if(hightpix==960){
			FACE_HIGHT=960;
			FACE_WITH=640;
		}else if(hightpix==854){
			FACE_HIGHT=854;
			FACE_WITH=480;
		}else if(hightpix==800){
			FACE_HIGHT=800;
			FACE_WITH=480;
		}else if(hightpix==480){
			FACE_HIGHT=480;
			FACE_WITH=320;
		}else{
			FACE_HIGHT=800;
			FACE_WITH=480;
		}
		realityCoord.x = 200;
		realityCoord.y = 200;
	}
   
	//刷新绘图
	public void refreshView(){
		// Called from the activity's timer message and after the section images finish loading.
		// postInvalidate allows calls from any thread.
		tutBitmap = tutorials.drawPicture(realityCoord.x, realityCoord.y);
		postInvalidate();
	}
	//初始化
	public void initTutorials(String scenic_id,Handler playerHandler,Panel topPanel) {
		this.playerHandler = playerHandler;
		this.topPanel = topPanel;
		initTutorialsView();
		TutorialsBiz biz = new TutorialsBiz(context);
		tutorials = biz.getTutorialsByScenery_id(scenic_id);
		tutorials.init();
		// Example: with map height 1000, FACE_HIGHT 960 and y 200, y becomes 40. A map shorter
		// than the window makes y negative, and the checks below clamp it to 0.
		if (realityCoord.y + FACE_HIGHT > tutorials.getHight()) {
			realityCoord.y = tutorials.getHight() - FACE_HIGHT;
		}
        if (realityCoord.x + FACE_WITH > tutorials.getWith()) {
			realityCoord.x = tutorials.getWith() - FACE_WITH;
		}
		// 矫正坐标区域
		if (realityCoord.x < 0) {
			realityCoord.x = 0;
		}
		if (realityCoord.y < 0) {
			realityCoord.y = 0;
		}
		tutBitmap = tutorials.drawPicture(realityCoord.x, realityCoord.y);

	}

	public Tutorials getTutorials() {
		return tutorials;
	}

	public void setTutorials(Tutorials tutorials) {
		this.tutorials = tutorials;
	}
     
	//缩小
	public void zoomOut() {
		float zoomLevelOld = zoomLevel;

		zoomLevel = zoomLevel / 1.2f;
		
		// Because zoomLevel starts at 1 and only changes by factors of 1.2, any zoom out from
		// level 1 is refused here.
		if (zoomLevel < 1) {
			zoomLevel = zoomLevelOld;
		    Date date = new Date();
		    long time = date.getTime();

			boolean showFlag= (time-zoomLevelOld)>INTERVAL;
			System.out.println("sjc"+showFlag);	
			System.out.println("sjc"+(time-zoomLevelOld));	
			 //显示提示
		    if(showFlag){
			    zoomLevelOld = (float) time;
				toast = Toast.makeText(context, "已经缩小到最大限度", 1000);
				toast.show();
		     }
		} else {
			// The origin is scaled by the same factor as the map, so the top-left map point stays
			// roughly in place. For example, (600,360) becomes (500,300).
			realityCoord.x = (int) (realityCoord.x / 1.2f);
			realityCoord.y = (int) (realityCoord.y / 1.2f);
			
			tutorials.zoomOut();
			
			// Clamped before drawPicture so the cut-out lies inside the smaller map.
			if (realityCoord.y + FACE_HIGHT > tutorials.getHight()) {
				realityCoord.y = tutorials.getHight() - FACE_HIGHT;
			}
            if (realityCoord.x + FACE_WITH > tutorials.getWith()) {
				realityCoord.x = tutorials.getWith() - FACE_WITH;
			}
			// 矫正坐标区域
			if (realityCoord.x < 0) {
				realityCoord.x = 0;
			}
			if (realityCoord.y < 0) {
				realityCoord.y = 0;
			}
			
			tutBitmap = tutorials.drawPicture(realityCoord.x, realityCoord.y);
			proofCoord();
		}

	}
  //放大
	public void zoomIn() {
		
		float zoomLevelOld = zoomLevel;
		
		zoomLevel = zoomLevel * 1.2f;
		
		// Levels run 1, 1.2, 1.44 and so on. 1.2 to the ninth power is about 5.16, the last level
		// allowed. The tenth power, about 6.19, is refused.
		if (zoomLevel > 5.5) {
			zoomLevel = zoomLevelOld;
		    Date date = new Date();
		    long time = date.getTime();
			boolean showFlag= (time-zoomLevelOld)>INTERVAL;
			//显示提示
		    if(showFlag){
			    zoomLevelOld = (float) time;
				toast = Toast.makeText(context, "已经放大到最大限度", 1000);
				toast.show();
		     }
		} else {
			realityCoord.x = (int) (realityCoord.x * 1.2f);
			realityCoord.y = (int) (realityCoord.y * 1.2f);
			tutorials.zoomIn();
			tutBitmap = tutorials.drawPicture(realityCoord.x, realityCoord.y);
			proofCoord();
		}
	}
    //判断矫正绘图制标点允许值
	private void proofCoord() {
		// The upper bounds are applied first and zero last, so when the map is smaller than the
		// window the origin ends at 0.
		if (realityCoord.y + FACE_HIGHT > tutorials.getHight()) {
			realityCoord.y = tutorials.getHight() - FACE_HIGHT ;
		}
        if (realityCoord.x + FACE_WITH > tutorials.getWith()) {
			realityCoord.x = tutorials.getWith() - FACE_WITH;
		}
		// 矫正坐标区域
		if (realityCoord.x < 0) {
			realityCoord.x = 0;
		}
		if (realityCoord.y < 0) {
			realityCoord.y = 0;
		}
	}
    //需要移动的距离
	Matrix matrix = new Matrix();
	/**
	 * savedMatrix keeps matrix as it was at the start of a gesture. mode tracks the gesture, and
	 * action selects the onDraw branch.
	 */
	Matrix savedMatrix = new Matrix();
	PointF start = new PointF();
	PointF mid = new PointF();
	float oldDist = 1f;
	int mode = NONE;
	int action = UP;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			// 获取实际坐标
			realityOld.x = (int) event.getX();
			realityOld.y = (int) event.getY();
			// Example: realityCoord (200,100) with a touch at (50,80) gives clickCoord (250,180).
			clickCoord.x = realityCoord.x + realityOld.x;
			clickCoord.y = realityCoord.y + realityOld.y;
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// A second finger starts a pinch only when the two fingers are more than 10 px apart.
			// oldDist then stays the reference distance.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Resets to NONE so the remaining finger does not pan until the next ACTION_DOWN.
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				action = DRAG;
				matrix.set(savedMatrix);
				// Subtracting the model's offsets starts the dragged bitmap where the UP branch of
				// onDraw places it.
				matrix.postTranslate(event.getX() - start.x
						- tutorials.getOffWith(), event.getY() - start.y
						- tutorials.getOffHight());
			} else if (mode == ZOOM) {

				float newDist = spacing(event);
				if (newDist > 40f) {
					float scale = newDist / oldDist;

					// The ratio is rounded to one decimal. For example, oldDist 100 and newDist
					// 130 give 1.3, which zooms in. A ratio of 0.75 rounds to 0.8, which is not
					// below 0.8, so nothing happens.
					scale = Math.round(scale * 10) / 10f;
					if (scale > 1.2f) {
						zoomIn();
					} else if (scale < 0.8) {
						zoomOut();
					}
					matrix.set(savedMatrix);

					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			matrix.reset();
			
			action = UP;
			// Dragging moves the window the opposite way: realityCoord (200,100), touch down at
			// (50,80) and release at (20,60) give (230,120).
			realityCoord.x = realityCoord.x
					- (int) (event.getX() - realityOld.x);
			realityCoord.y = realityCoord.y
					- (int) (event.getY() - realityOld.y);
      
			// Every release is handed to playMap3 at the touch-down point, even after a drag.
			tempExplain_id = tutorials.playMap3(clickCoord.x, clickCoord.y,
					playerHandler, context, topPanel, tempExplain_id);
			proofCoord();
			tutBitmap = tutorials.drawPicture(realityCoord.x, realityCoord.y);
			break;
		}
		postInvalidate();
		// Returning true keeps the view receiving the rest of the gesture.
		return true; 
	}
    
	public String getTempExplain_id() {
		return tempExplain_id;
	}

	public void setTempExplain_id(String tempExplain_id) {
		this.tempExplain_id = tempExplain_id;
	}


	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	private void enlargePoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x * 2, y * 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// action starts as UP. In the DRAG branch the bitmap is drawn through matrix. In the UP
		// branch it is drawn at the negative offsets. NONE draws nothing.
		switch (action) {
		case NONE:
			break;
		case DRAG:
			canvas.drawColor(R.color.track_text);
			canvas.drawBitmap(tutBitmap, matrix, null);
			break;
		case UP:
			canvas.drawBitmap(tutBitmap, tutorials.getOffWith() * -1,
					tutorials.getOffHight() * -1, null);
		}
	}

	public void destroy() {
		// The activity calls this after cancelling its timers. The view is unusable afterwards,
		// because tutorials and tutBitmap are null.
		tutBitmap.recycle();
		tutBitmap = null;
		tutorials = null;
	}
}
