/*
 * init resets zoom and offsets and places each numbered section on the grid. drawPicture then
 * renders the sections and scenic labels that overlap one screen into a single reused bitmap, and
 * records where the screen's corner falls inside it. playMap3 hit-tests the same label rectangles
 * to start a narration. The context must be set before drawing. Sections get their grid positions
 * only from init or initSectionsCoord, so call one of them after with, hight and the section list
 * are set. The bitmap belongs to this object: it is recycled on the next draw or in realse.
 */
package com.cyvetor.ego.modle.tutorials;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.cyvetor.ego.service.player.PlayerEngineService;
import com.cyvetor.ego.util.tutorials.TutorialsAsync;
import com.cyvetor.ego.view.Panel;
import com.cyvetor.ego.view.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 景区导览图：由边长128像素的分区图片按行拼成（分区编号从1开始），图上标出各讲解点的名称。
 * 按当前的缩放比例画出屏幕看到的部分；点击讲解点播放它的讲解。
 * with、hight存原图的宽高，getWith、getHight返回缩放后的宽高。
 */
public class Tutorials {

	private String scenery_id;
	private String explain_id;
	private String explain_name;
	private String tutorials_url;
	private int with;
	private int hight;
	private List<TutorialsSection> sections = new ArrayList<TutorialsSection>();
	private List<TutorialsScenics> scenics = new ArrayList<TutorialsScenics>();
	/**
	 * Must be set before drawPicture, since both the screen size and the drawables come from it.
	 */
	private Context context;

	private float zoom = 1f;// 缩放比例
	private int offWith, offHight;// 屏幕左上角在画出的图片中的位置
	private Bitmap picture;// 最近画出的图片
	/**
	 * Shared by all labels; drawPicture changes its text size for each label before drawing it.
	 */
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * 初始化：原始大小，计算各分区的位置
	 */
	public void init() {
		zoom = 1f;
		offWith = 0;
		offHight = 0;
		paint.setColor(Color.BLACK);
		// Grid positions depend on with and hight and on the current sections, so those must be
		// set before init.
		initSectionsCoord();
	}

	/**
	 * 按分区编号计算每个分区在原图上的位置（与TutorialsAsync的分区排列相同）
	 */
	public void initSectionsCoord() {
		// Column and row limits come from the original, unzoomed size, and both loops below
		// include the limit itself.
		int cross = TutorialsAsync.maxIndex(with);
		int vertical = TutorialsAsync.maxIndex(hight);
		// Parking a section at (-SIZE,-SIZE) makes its rectangle end at or before 0, so intersects
		// in drawPicture rejects it at any zoom and any non-negative left or top.
		for (TutorialsSection section : sections) {
			// 编号超出地图的分区不画
			section.setX(-TutorialsAsync.SIZE);
			section.setY(-TutorialsAsync.SIZE);
		}
		// Each cell number is matched against the 1-based section numbers. Every section is
		// checked for every cell, so sections with the same number all end up on the same cell.
		for (int by = 0; by <= vertical; by++) {
			for (int bx = 0; bx <= cross; bx++) {
				int location = TutorialsAsync.location(bx, by, cross);
				for (TutorialsSection section : sections) {
					if (section.getIndexes() - 1 == location) {
						section.setX(bx * TutorialsAsync.SIZE);
						section.setY(by * TutorialsAsync.SIZE);
					}
				}
			}
		}
	}

	/**
	 * 画出以(x,y)为屏幕左上角（缩放后的坐标）的一屏地图。图片从x、y所在分区的边上开始，
	 * 屏幕左上角在图片中的位置由getOffWith、getOffHight给出
	 */
	public Bitmap drawPicture(int x, int y) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Example: zoom 1.2 gives size 153.6. For x=400, 400/153.6 = 2.6, which truncates to 2, so
		// left = (int)307.2 = 307 and offWith = 93.
		float size = TutorialsAsync.SIZE * zoom;
		int left = (int) ((int) (x / size) * size);
		int top = (int) ((int) (y / size) * size);
		offWith = x - left;
		offHight = y - top;
		// The bitmap is the screen size plus the offset, so a screen-sized window starting at
		// (offWith, offHight) always fits inside it.
		int w = dm.widthPixels + offWith;
		int h = dm.heightPixels + offHight;
		// Whoever holds the bitmap returned by the previous call must stop using it, because it is
		// recycled here.
		if (picture != null) {
			picture.recycle();
		}
		// RGB_565 has no alpha channel, so the white fill below gives the background wherever no
		// tile lands.
		picture = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(picture);
		canvas.drawColor(Color.WHITE);
		for (TutorialsSection section : sections) {
			// Both edges are scaled from original positions. A tile's right edge,
			// (int)((x+SIZE)*zoom), is the same number as the next tile's left edge, so truncation
			// leaves no gaps between tiles.
			Rect rect = new Rect((int) (section.getX() * zoom) - left, (int) (section.getY() * zoom) - top,
					(int) ((section.getX() + TutorialsAsync.SIZE) * zoom) - left,
					(int) ((section.getY() + TutorialsAsync.SIZE) * zoom) - top);
			if (rect.intersects(0, 0, w, h)) {
				Bitmap bm = null;
				// A missing path, a missing file or an undecodable file all leave bm null and fall
				// back to the placeholder.
				if (section.getLoc_pic_url() != null && new File(section.getLoc_pic_url()).exists()) {
					bm = BitmapFactory.decodeFile(section.getLoc_pic_url());
				}
				if (bm != null) {
					canvas.drawBitmap(bm, null, rect, null);
					// Each tile is released right after drawing, so every redraw decodes its
					// visible tiles again.
					bm.recycle();
				} else {
					// 分区图片还没下载完
					drawDrawable(canvas, R.drawable.tut_default_img, rect);
				}
			}
		}
		for (TutorialsScenics s : scenics) {
			// Only the label's position follows the zoom; its width and height stay in raw pixels.
			Rect rect = getScenicRect(s);
			rect.offset(-left, -top);
			if (rect.intersects(0, 0, w, h)) {
				drawDrawable(canvas, R.drawable.tut_textbg, rect);
				// Text size is 80% of the label height and the baseline sits 20% of that height
				// above the bottom. For a label 30 high that is size 24, with the baseline 6 px
				// above the bottom, centred horizontally using measureText.
				paint.setTextSize(s.getHight() * 0.8f);
				String name = s.getExplain_name();
				canvas.drawText(name, rect.left + (rect.width() - paint.measureText(name)) / 2,
						rect.bottom - s.getHight() * 0.2f, paint);
			}
		}
		return picture;
	}

	/** 讲解点标签在缩放后的地图上的区域，左上角为讲解点的位置；没有位置的讲解点为空区域 */
	private Rect getScenicRect(TutorialsScenics s) {
		// An empty Rect never intersects anything or contains a point, so such scenics are neither
		// drawn nor clickable.
		if (s.getX() < 0 || s.getY() < 0) {
			return new Rect();
		}
		int sx = (int) (s.getX() * zoom);
		int sy = (int) (s.getY() * zoom);
		return new Rect(sx, sy, sx + s.getWith(), sy + s.getHight());
	}

	/**
	 * Loads the drawable on every call and stretches it to fill rect.
	 */
	private void drawDrawable(Canvas canvas, int id, Rect rect) {
		Drawable d = context.getResources().getDrawable(id);
		d.setBounds(rect);
		d.draw(canvas);
	}

	/**
	 * 点击地图上的(x,y)（缩放后的坐标）：点中讲解点时播放它的讲解（与正在播放的相同时不重新播放），
	 * 在面板中显示它的名称并展开面板，返回它的讲解编号；没点中时返回原来的讲解编号
	 */
	public String playMap3(int x, int y, Handler playerHandler, Context context, Panel topPanel,
			String currentExplain_id) {
		// The point must be in zoomed map coordinates, since no screen offset is applied here. The
		// first label in list order that contains the point wins.
		for (TutorialsScenics s : scenics) {
			if (getScenicRect(s).contains(x, y)) {
				// A null currentExplain_id never equals a scenic id, so it always starts playback.
				// A matching id only refreshes the panel.
				if (!s.getExplain_id().equals(currentExplain_id)) {
					// 显示加载框，开始播放
					playerHandler.sendEmptyMessage(4);
					Intent intent = new Intent(context, PlayerEngineService.class);
					intent.putExtra("eld_id", s.getExplain_id());
					context.startService(intent);
				}
				((TextView) topPanel.findViewById(R.id.play_map_explain_tittle)).setText(s.getExplain_name());
				((TextView) topPanel.findViewById(R.id.play_map_explain_vice_tittle)).setText(explain_name);
				topPanel.setOpen(true, true);
				return s.getExplain_id();
			}
		}
		return currentExplain_id;
	}

	public void zoomIn() {
		// Each step multiplies or divides by 1.2 with no bound applied here. Two zoomIn calls give
		// 1.44, so a map 1000 wide reports getWith 1440. Callers must redraw, because tile
		// positions, label positions and offsets all depend on zoom.
		zoom = zoom * 1.2f;
	}

	public void zoomOut() {
		zoom = zoom / 1.2f;
	}

	/**
	 * 释放图片
	 */
	public void realse() {
		// After release, the next drawPicture simply creates a new bitmap.
		if (picture != null) {
			picture.recycle();
			picture = null;
		}
	}

	public int getOffWith() {
		return offWith;
	}

	public int getOffHight() {
		return offHight;
	}

	public int getWith() {
		// Truncated toward zero, e.g. 1000 at zoom 1.2 gives 1200, and 999 at zoom 0.5 gives 499.
		return (int) (with * zoom);
	}

	public void setWith(int with) {
		this.with = with;
	}

	public int getHight() {
		return (int) (hight * zoom);
	}

	public void setHight(int hight) {
		this.hight = hight;
	}

	public String getScenery_id() {
		return scenery_id;
	}

	public void setScenery_id(String sceneryId) {
		scenery_id = sceneryId;
	}

	public String getExplain_id() {
		return explain_id;
	}

	public void setExplain_id(String explainId) {
		explain_id = explainId;
	}

	public String getExplain_name() {
		return explain_name;
	}

	public void setExplain_name(String explainName) {
		explain_name = explainName;
	}

	public String getTutorials_url() {
		return tutorials_url;
	}

	public void setTutorials_url(String tutorialsUrl) {
		tutorials_url = tutorialsUrl;
	}

	public void setSections(List<TutorialsSection> sections) {
		this.sections = sections;
	}

	public void setScenics(List<TutorialsScenics> scenics) {
		this.scenics = scenics;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
