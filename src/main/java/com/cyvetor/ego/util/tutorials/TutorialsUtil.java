/*
 * Fetches a scenery area's tutorial map description as XML over HTTP, parses it with a SAX handler
 * and stores the results through TutorialsBiz. While parsing, the inner handler builds three
 * results: the map record, the list of scenic points shown on it, and the list of 128-pixel tile
 * sections with remote and local image paths. parserTutorials then sizes each point's label from
 * the screen height and fixes each tile at 128 by 128 before saving. The handler relies on element
 * order: map_scenery_list must close before map_idx for tiles to get the map name, and before zyt
 * for the map entry to be dropped.
 */
package com.cyvetor.ego.util.tutorials;

import android.content.Context;

import com.cyvetor.ego.db.tutorials.TutorialsBiz;
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.modle.tutorials.Tutorials;
import com.cyvetor.ego.modle.tutorials.TutorialsScenics;
import com.cyvetor.ego.modle.tutorials.TutorialsSection;
import com.cyvetor.ego.util.XmlUtil;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/** 
* 公用工具类 
 */
public class TutorialsUtil {
	Context context;
	TutorialsBiz tutorialsBiz;

	/** 
	* 获取数据工具类
	* @param context   
	 */
	public TutorialsUtil(Context context) {
		this.context = context;
		tutorialsBiz = new TutorialsBiz(context);
	}
	/** 
	* @Title: parserTutorials
	* @Description: 根据景区获得用户说明图，并存入本地
	* @param scenery_id
	* @throws Exception
	 */
	public void parserTutorials(String scenery_id) throws Exception {
		//拼接url
		String url_str = "http://mobile.tourguide.example/createSceneryMap.do?sceneryId=" + scenery_id;
		// 创建一个url对象
		URL url = new URL(url_str);
		// 获取连接
		String xmlString = XmlUtil.HttpURlConn(url);
		// 1、创建saxparserfactory对象
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// 按localName取标签，需要处理命名空间（Android默认如此，其他解析器默认不处理）
		factory.setNamespaceAware(true);
		// 2、创建saxparser对象
		SAXParser parser = factory.newSAXParser();
		// Namespace awareness is set above because every tag test in the handler compares
		// localName.
		TutorialsHandler myhandler = new TutorialsHandler();
		// 3、调用parser的parse()
		parser.parse(new InputSource(new StringReader(xmlString)), myhandler);
		//插入地图表
		Tutorials tutorials = myhandler.getTutorials();
		tutorialsBiz.insertOrUpdateTutorials(tutorials);
		//插入映射表
		List<TutorialsScenics> secnics = myhandler.getSecnics();
		// Width per character of a label, also used as the label height; left and right are
		// padding.
		int the8spxmoren = 15;
		int left = 0;
		int rigth =0;
		int screenhight= context.getResources().getDisplayMetrics().heightPixels;
		//不同分辨率不同情况
		if(screenhight==960){
			the8spxmoren =left=rigth= 30 ;
		}else if(screenhight==854){
			the8spxmoren  = 25 ;
			left=rigth=20;
		}else if(screenhight==800){
			the8spxmoren  = 25 ;
			left = 20;
		}else{
			left=rigth=15;
		}
			
		for(TutorialsScenics s:secnics){
			// At 854 pixels a four-character name gives 4*25+20+20 = 140 wide and 25 high.
			s.setWith(s.getExplain_name().length() * the8spxmoren +
					left + rigth);//宽度
			s.setHight(the8spxmoren);//高度
			tutorialsBiz.insertOrUpdateTutorialsScenics(s);
		}
		//插入地图对应分区表
		List<TutorialsSection> sections = myhandler.getSections();
		for(TutorialsSection s:sections){
			// Matches TutorialsAsync.SIZE, the tile edge used to lay out the download grid.
			s.setHight(128);
			s.setWith(128);
			tutorialsBiz.insertOrUpdateTutorialsSection(s);
		}
	}
	
	//解析xml的内部类
	class TutorialsHandler extends DefaultHandler {
		//地图分区list
		private List<TutorialsSection> sections ;
		public List<TutorialsSection> getSections() {
			return sections;
		}
		public void setSections(List<TutorialsSection> sections) {
			this.sections = sections;
		}
		//景区地图
		private Tutorials tutorials ;
		public Tutorials getTutorials() {
			return tutorials;
		}
		public void setTutorials(Tutorials tutorials) {
			this.tutorials = tutorials;
		}
		//地图景点映射关系list
		private List<TutorialsScenics> secnics ;
		public List<TutorialsScenics> getSecnics() {
			return secnics;
		}
		public void setSecnics(List<TutorialsScenics> secnics) {
			this.secnics = secnics;
		}
		//景区地图映射每个关系
		private TutorialsScenics secnic;
		/**
		 * Name of the element most recently opened. characters() uses it to route text, and
		 * endElement clears it so whitespace after a closing tag is ignored.
		 */
		private String tag = null;
		/**
		 * These three buffers collect text by appending, since one text node may arrive over
		 * several characters() calls.
		 */
		StringBuffer sbLocUrl;// 存放地图地址
		StringBuffer mapIdArray ;// 存放地图ID数组
		StringBuffer mapPicArray ;// 存放地图数组
		
		/**
		 * Holds the most recent scenery_id text; points and tiles closed after it take this value.
		 */
		String scenery_id = "";//景点编号
		String mapName;// 存放地图名称 map_name

		// 不解析外部实体
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			// Every external entity resolves to empty input, so no file or network fetch happens
			// for DTDs or entity references.
			return new InputSource(new StringReader(""));
		}

		// 在这里进行xml数据分析
		@Override
		public void startDocument() throws SAXException {
			//初使化一个对象
			tutorials = new Tutorials();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			// Container tags start fresh lists, so a second map_idx or map_scenery_list replaces
			// the earlier results.
			if ("map_scenery_list".equals(localName)) {
				//初始化对象
				secnics = new ArrayList<TutorialsScenics>();
			}else if("map_idx".equals(localName)) {
				//当地图分区开始
				//遇到map_idx就初始化分区对象，准备获得
				sections = new ArrayList<TutorialsSection>();
				//为每个分区的地址赋值
				 sbLocUrl = new StringBuffer();
				 mapIdArray = new StringBuffer();
				 mapPicArray = new StringBuffer();
			}else if("map_scenery".equals(localName)) {
				secnic = new TutorialsScenics();
			}

			this.tag = localName;
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			if (this.tag != null) {
				String data = (new String(ch, start, length));
				//抓取scenery_id
				if ("scenery_id".equals(this.tag)) {
					scenery_id = data;
				}else if ("explain_name".equals(this.tag)) {
					//得到地图名新名称
					secnic.setExplain_name(data);
				} else if ("explain_id".equals(this.tag)) {
					secnic.setExplain_id(data);
				} else if ("map_type".equals(this.tag)) {
					secnic.setMap_type(data);
				} else if ("x_android".equals(this.tag)) {
					// Negative coordinates become -9999; non-numeric text throws
					// NumberFormatException out of the parse.
					int value = Integer.parseInt(data);
					if(Integer.parseInt(data)<0){
						value = -9999;
					}
					secnic.setX(value);//景点在地图中的横坐标
				} else if ("y_android".equals(this.tag)) {
					int value = Integer.parseInt(data);
					if(Integer.parseInt(data)<0){
						value = -9999;
					}
					secnic.setY(value);//景点在地图中的纵坐标
				} else if ("map_pic_url".equals(this.tag)) {
					// 获取地图地址前缀
					sbLocUrl.append(data) ;
				} else if ("map_id_array".equals(this.tag)) {
					// 获取地图id
					mapIdArray.append(data) ;
				} else if ("map_pic_array".equals(this.tag)) {
					// 获取地图地址
					mapPicArray.append(data);
				}
			}
		}
		TutorialsScenics temp;
		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException {
			if ("map_scenery".equals(localName)) {
				// The point takes the scenery_id seen last before its closing tag.
				secnic.setScenery_id(scenery_id);
				secnics.add(secnic);
				secnic = null;
			}else if ("map_scenery_list".equals(localName)) {
				//map_scenery_list结束时，遍历一下,
				//map_type为1时赋值
				for(TutorialsScenics t:secnics){
					// The entry with map_type 1 describes the map itself: its x and y become the
					// map's width and height. If several such entries exist, the last one wins.
					if(t.getMap_type().equals("1")){
						tutorials.setWith(t.getX());
						tutorials.setHight(t.getY());
						tutorials.setScenery_id(t.getScenery_id());
						tutorials.setExplain_id(t.getExplain_id());
						tutorials.setExplain_name(t.getExplain_name());
						//存下map_scenery_list中该图名称
						mapName = t.getExplain_name();
						temp = t ;
					}
				}
			} else if("map_idx".equals(localName)){
				String locUrl = sbLocUrl.toString();
				String[] ss = mapPicArray.toString().split(",") ;
				String[] idpic = mapIdArray.toString().split(",");
				// Pictures and ids are paired by position up to the shorter list. For example,
				// pictures a.jpg,b.jpg,c.jpg with ids 7,8 yield two sections, indexes 1 and 2; the
				// first has remote locUrl+a.jpg and local TUTORIALS_PATH+scenery_id+/a.
				int leng = ss.length>=idpic.length?idpic.length:ss.length;
				for (int i = 0; i < leng; i++) {
					TutorialsSection section = new TutorialsSection();
					section.setIndexes(i+1);//分区编号
					// 获取地图远程图片地址
					section.setRemote_pic_url(locUrl + ss[i]);//设置网络图片地址
					// 获取地图本地图片地址
					section.setLoc_pic_url(switchSdUrl(locUrl+ss[i]));//设置本地SD卡中图片地址
					//设置地图id
					section.setMap_id(idpic[i]);
					// 景点编号
					section.setScenery_id(scenery_id);
					if(mapName==null){
						mapName ="";
					}
					//设置地图名称
					section.setMap_name(mapName);
					sections.add(section);
				}
				sbLocUrl = null;
				mapPicArray = null;
				mapIdArray = null;
			}else if("zyt".equals(localName)){
				// The map entry found when map_scenery_list closed is taken out, so only actual
				// points are saved as scenic mappings.
				secnics.remove(temp);
			}

			this.tag = null;
		}

		/** 
		* @Title: switchSdUrl
		* @Description: 把网络图片地址转换为本地SD卡地址（不带扩展名）
		* @param str
		* @return String
		 */
		private String switchSdUrl(String str) {
			// Keeps the last path segment, places it under the tutorials folder for the current
			// scenery_id and cuts everything from the last dot; a path with no dot makes the
			// substring call throw.
			int midx = str.lastIndexOf("/");
			String strSub = str.substring(midx + 1, str.length());
			String head = GlobalStatic.TUTORIALS_PATH + scenery_id + "/";
			strSub = head + strSub;
			//去掉扩展名
			strSub = strSub.substring(0, strSub.lastIndexOf("."));
			return strSub;
		}
		
	}

}
