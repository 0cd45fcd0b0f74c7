/*
 * Fetches scenic-area, hotel, eatery and dish data from the server over HTTP and turns the replies
 * into model objects. Every public do* method follows the same path: build a query URL, read the
 * whole response into bytes, pass it to parseXml to pull out the inner XML document, then hand
 * that document to a parser for its data type. Scenic lists are parsed with DOM in parseXmlxml and
 * insertOrUpdate. Hotel, eatery and dish replies are parsed with an XmlPullParser. parseXmlxml
 * also writes the city id, total and city name into the instance fields and into GlobalStatic.map.
 */
package com.cyvetor.ego.service;

import android.util.Log;
import android.util.Xml;

import com.cyvetor.ego.model.CateData;
import com.cyvetor.ego.model.EateryData;
import com.cyvetor.ego.model.ExplainData;
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.model.HotelInfoData;
import com.cyvetor.ego.model.HotelListData;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.util.GZipUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParser;

/**
 * 请求服务器获取景区、酒店、餐馆及菜品数据
 */
public class ModuleUpdateFactory {
	/**
	 * City id read from the last scenic reply; it is the GlobalStatic.map key for the total. It is
	 * not reset between calls, so a reply without city_id keeps the previous value.
	 */
	String key = null;
	/**
	 * Scenic total from the reply's total element, stored in GlobalStatic.map by parseXmlxml.
	 */
	int total = 0;
	/**
	 * City name from the reply; insertOrUpdate copies it into each scenery, so city_name must come
	 * before scenery elements in the city element.
	 */
	String cityName = null;

	//地址
	public static String getRequestUpdateBaseUrl() {
		// Base address without a query string; the do* methods below build their own full URLs
		// instead of calling this.
		return "http://mobile.travelguide.example/searchXml.do";
	}
	
	
	/**
	 * 服务器请求获取酒店详情数据
	 * @param explainid 酒店id
	 * @return
	 * @throws Exception
	 */
	public List<HotelInfoData> doHoteldatelGet(String explainid) throws Exception{
        // xmlType=8 with hotelid selects hotel detail. The unwrapped document goes to
        // getHotelDetailData.
        URL url = new URL("http://mobile.travelguide.example/searchXml.do?hotelid="+explainid+"&xmlType=8"); 
          HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // 30000 ms limits only the connect phase; no read timeout is set here, so the read loop
        // waits as long as the stream stays open.
        conn.setConnectTimeout(30000); 
        conn.setRequestMethod("GET"); 
        conn.setDoInput(true); 
        conn.setDoOutput(true);
           //获取相应的输入流对象  
           InputStream instream = conn.getInputStream();
           
          
            String xmlDir = "";
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies the stream one byte at a time until read() returns -1 at end of stream, so
			// the whole reply is held in memory before parsing.
			while (true) {
				int len = instream.read();
				if (len == -1) {
					break;
				}
				out.write(len);
				out.flush();
			}
			// new String(b) decodes with the platform default charset before the text goes to the
			// DOM parser.
			byte[] b = out.toByteArray();
			out.close();
			instream.close();
			// 把下载的Xml压缩包发给解析器进行解压。
			xmlDir = parseXml(new String(b));

        //Xml 解析处理 
			return getHotelDetailData(xmlDir);
	}
	
	/**
	 * Eatery id with xmlType=9 returns that eatery's dishes, parsed into a list by
	 * getCateDataList.
	 */
	public List<CateData> doCateDataListGet(String explainid) throws Exception{
        URL url = new URL("http://mobile.travelguide.example/searchXml.do?eateryid="+explainid+"&xmlType=9"); 
          HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(30000); 
        conn.setRequestMethod("GET"); 
        conn.setDoInput(true); 
        conn.setDoOutput(true);
           //获取相应的输入流对象  
           InputStream instream = conn.getInputStream();
           
          
            String xmlDir = "";
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			while (true) {
				int len = instream.read();
				if (len == -1) {
					break;
				}
				out.write(len);
				out.flush();
			}
			byte[] b = out.toByteArray();
			out.close();
			instream.close();
			// 把下载的Xml压缩包发给解析器进行解压。
			xmlDir = parseXml(new String(b));

        //Xml 解析处理 
			return getCateDataList(xmlDir);
	}
	
	
	/**
	 * Same xmlType=9 request keyed by cateid; getCateDatadetail builds one CateData from the
	 * reply.
	 */
	public CateData doCateDatadetailGet(String cateid) throws Exception{
        URL url = new URL("http://mobile.travelguide.example/searchXml.do?cateid="+cateid+"&xmlType=9"); 
          HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(30000); 
        conn.setRequestMethod("GET"); 
        conn.setDoInput(true); 
        conn.setDoOutput(true);
           //获取相应的输入流对象  
           InputStream instream = conn.getInputStream();
           
          
            String xmlDir = "";
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			while (true) {
				int len = instream.read();
				if (len == -1) {
					break;
				}
				out.write(len);
				out.flush();
			}
			byte[] b = out.toByteArray();
			out.close();
			instream.close();
			// 把下载的Xml压缩包发给解析器进行解压。
			xmlDir = parseXml(new String(b));

        //Xml 解析处理 
			return getCateDatadetail(xmlDir);
	}
	
	
	/**
	 * 获取景区周边餐馆数据
	 * @param explainid 景区id
	 * @throws Exception
	 */
	public List<EateryData> doEateryDataGet(String explainid) throws Exception{
        // Scenery id with xmlType=9 returns eateries near the scenic area, parsed by
        // getEateryData.
        URL url = new URL("http://mobile.travelguide.example/searchXml.do?sceneryid="+explainid+"&xmlType=9"); 
          HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(30000); 
        conn.setRequestMethod("GET"); 
        conn.setDoInput(true); 
        conn.setDoOutput(true);
           //获取相应的输入流对象  
           InputStream instream = conn.getInputStream();
           
          
            String xmlDir = "";
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			while (true) {
				int len = instream.read();
				if (len == -1) {
					break;
				}
				out.write(len);
				out.flush();
			}
			byte[] b = out.toByteArray();
			out.close();
			instream.close();
			// 把下载的Xml压缩包发给解析器进行解压。
			xmlDir = parseXml(new String(b));

        //Xml 解析处理 
			return getEateryData(xmlDir);
	}
	
	public List<HotelListData> doHotelGet(String explainid) throws Exception{
        // Scenery id with xmlType=8 returns the hotel list for the scenic area, parsed by
        // getHotelListData.
        URL url = new URL("http://mobile.travelguide.example/searchXml.do?sceneryid="+explainid+"&xmlType=8"); 
          HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(30000); 
        conn.setRequestMethod("GET"); 
        conn.setDoInput(true); 
        conn.setDoOutput(true);
           //获取相应的输入流对象  
           InputStream instream = conn.getInputStream();
           
          
            String xmlDir = "";
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			while (true) {
				int len = instream.read();
				if (len == -1) {
					break;
				}
				out.write(len);
				out.flush();
			}
			byte[] b = out.toByteArray();
			out.close();
			instream.close();
			// 把下载的Xml压缩包发给解析器进行解压。
			xmlDir = parseXml(new String(b));

        //Xml 解析处理 
			return getHotelListData(xmlDir);
	}
	
	public List<ScenicData> doGet(String explainid) throws Exception{
        // xmlType=7 returns scenic data. parseXmlxml also updates key, total and cityName and
        // writes the total into GlobalStatic.map.
        URL url = new URL("http://mobile.travelguide.example/searchXml.do?sceneryid="+explainid+"&xmlType=7"); 
          HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(30000); 
        conn.setRequestMethod("GET"); 
        conn.setDoInput(true); 
        conn.setDoOutput(true);
           //获取相应的输入流对象  
           InputStream instream = conn.getInputStream();
           
          
            String xmlDir = "";
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			while (true) {
				int len = instream.read();
				if (len == -1) {
					break;
				}
				out.write(len);
				out.flush();
			}
			byte[] b = out.toByteArray();
			out.close();
			instream.close();
			// 把下载的Xml压缩包发给解析器进行解压。
			xmlDir = parseXml(new String(b));

        //Xml 解析处理 
			return parseXmlxml(xmlDir);
	}
	
	/**
	 * 把解析器返回的Xml进行剥皮处理，注意先判断服务器返回的是压缩包还是未包含数据的XML或者error错误码
	 * @param xmlContent
	 * @throws Exception
	 */
	public static String parseXml(String xmlContent) throws Exception{
		// Stays null unless the reply has exactly one xml element holding at least one xml_file
		// element that is handled without error.
		String xml = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(new InputSource(new StringReader(xmlContent))); 
		Element root = doc.getDocumentElement();
		// getElementsByTagName searches all descendants of the root, so a nested xml element also
		// counts. Zero or several matches skip the whole block.
		NodeList downloadsNodeList = root.getElementsByTagName("xml");
		if(downloadsNodeList.getLength()==1){
			Element downloadsNode = (Element) downloadsNodeList.item(0);
			NodeList downloadNodeList = downloadsNode.getElementsByTagName("xml_file");
			// Each xml_file overwrites xml, so with several entries the last one that succeeds
			// wins.
			for(int i=0;i<downloadNodeList.getLength();i++) {
				try {
					Element downloadNode = (Element) downloadNodeList.item(i);
					
					// A text value of exactly "0" is returned as the string "0" without unpacking.
					// An element with no child throws here and is caught below.
					if(downloadNode.getFirstChild().getNodeValue().equals("0")){
						xml ="0";
					}else{
						 GZipUtil gz = new GZipUtil();
				         // Any other text is passed to GZipUtil.unGZip, and its result becomes the
				         // returned document.
				         xml = gz.unGZip(downloadNode.getFirstChild().getNodeValue());
					}
				} catch (Exception e) {
					// A failing entry is only logged, with its 1-based position. The loop goes on,
					// and xml keeps the value from an earlier entry, or null.
					Log.e("error","解析XML"+xmlContent+"第"+(i+1)+"个下载地址出错."); 
				}
			}
		}
		return xml;
	}
	
	
	private List<ScenicData> parseXmlxml(String xmlDir){
		List<ScenicData> list = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // The list is created up front, so a reply with no scenery elements yields an empty list
        // rather than null.
        list = new ArrayList<ScenicData>();
        Document doc = null;
        try {
            //从DOM工厂获得DOM解析器
            DocumentBuilder db = dbf.newDocumentBuilder();
             
            //调用解析器的解析方法
            doc =  db.parse(new InputSource(new StringReader(xmlDir)));
            
        } catch (Exception e) {
            e.printStackTrace();
        }
         
        //根元素
        Element root = doc.getDocumentElement();//返回根节点
		
		// All city elements at any depth are scanned, but attributeElement keeps only the last
		// one. Only that city's children are read below.
		NodeList cityDataNodeList = root.getElementsByTagName("city");
		Element attributeElement = null;
		for (int i = 0; i < cityDataNodeList.getLength(); i++) {
			Node cityDataNode = cityDataNodeList.item(i);
			if (cityDataNode instanceof Element) {
				attributeElement = (Element) cityDataNode;
		
			}
		}
		//		  第一次业务数据节点
		NodeList city_idDataNodeList = attributeElement.getChildNodes();
		// 循环节点
		for (int j = 0; j < city_idDataNodeList.getLength(); j++) {
			// Only direct children of the chosen city are examined; text and whitespace nodes are
			// skipped by the instanceof check.
			Node city_idDataNodeListNode = city_idDataNodeList.item(j);
			if(city_idDataNodeListNode instanceof Element){
				Element city_idDataNodeListNodeElement = (Element)city_idDataNodeListNode;
				
				//如果标签名称是city_id
				if (city_idDataNodeListNodeElement.getTagName().equals("city_id")) {
					// An empty city_id element gives "" rather than null, so key becomes "" and
					// the total is stored under "".
					String city_id = city_idDataNodeListNodeElement
							.getFirstChild() == null ? ""
							: city_idDataNodeListNodeElement.getFirstChild()
									.getNodeValue().trim();
						this.key = city_id;
					} else if (city_idDataNodeListNodeElement.getTagName()
							.equals("total")) {
						// 获取景区总数
						String total = city_idDataNodeListNodeElement.getFirstChild() == null ? ""
								: city_idDataNodeListNodeElement
										.getFirstChild().getNodeValue().trim();
						
						// parseInt throws on an empty or non-numeric total. That exception is not
						// caught here, so it leaves doGet.
						this.total = Integer.parseInt(total);
				  } else if (city_idDataNodeListNodeElement.getTagName()
							.equals("city_name")) {
						// 获取城市名称
							cityName = city_idDataNodeListNodeElement.getFirstChild() == null ? ""
								: city_idDataNodeListNodeElement
										.getFirstChild().getNodeValue().trim();
						
						
					} else if (city_idDataNodeListNodeElement.getTagName()
						.equals("scenery")) {
					// Each scenery element adds one ScenicData through insertOrUpdate. If it
					// throws, for example on a bad indexes value, that scenery is skipped and the
					// loop goes on.
					NodeList sceneryDataNodeList = city_idDataNodeListNodeElement
							.getChildNodes();
					// 把解析出来的景区数据加入集合

					try {
						insertOrUpdate(sceneryDataNodeList,list);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}
		// When no city_id was ever seen, the total goes under "1". For example, city_id 12 with
		// total 30 stores 12 -> 30.
		if(key==null){
			GlobalStatic.map.put("1", total);
		}else{
			GlobalStatic.map.put(key, total);
		}
		return list;
	}
	
	
	 /**
	  * Builds one ScenicData from a scenery element's children, with its explain children as
	  * ExplainData, and appends it to datalist only if no exception is thrown.
	  */
	 private int insertOrUpdate(NodeList updateDataNodeList,List<ScenicData> datalist)
	    throws Exception
	  {
	    int count = 0;
	    String secnicid = null;
	    ScenicData objScenicModel = new ScenicData();
	    List<ExplainData> explainlist = new ArrayList<ExplainData>();
	    for (int i = 0; i < updateDataNodeList.getLength(); i++) {

	      Node sceneryDataNodeListNode = updateDataNodeList.item(i);
	      if (sceneryDataNodeListNode instanceof Element) {
	        Element sceneryDataNodeListNodeElement = (Element)sceneryDataNodeListNode;
	        String nodeName = sceneryDataNodeListNodeElement.getTagName();
	        // A child whose first node has a null value, such as a nested element, is treated as
	        // "".
	        String nodeValue = sceneryDataNodeListNodeElement.getFirstChild() == null ? "" : sceneryDataNodeListNodeElement.getFirstChild().getNodeValue();
	        nodeValue = nodeValue == null ? "" : nodeValue.trim();

	        if (nodeName.equals("scenery_id")) {
	          // secnicid is copied into each ExplainData, so scenery_id must come before the
	          // explain elements or their scenic id stays null.
	          objScenicModel.setScenicId(nodeValue.trim());
	          secnicid = nodeValue.trim();
	        } else if (nodeName.equals("scenery_name")) {
	          objScenicModel.setScenicName(nodeValue.trim());
	        } else if ("city_id".equalsIgnoreCase(nodeName)) {
	          objScenicModel.setCityId(nodeValue.trim());
	          // Uses the cityName field captured from the city element, not a value inside the
	          // scenery.
	          objScenicModel.setCityName(cityName);
	        } else if ("province_id".equalsIgnoreCase(nodeName)){
	          objScenicModel.setProvinceId(nodeValue.trim()); 
	        }
	        else if ("province_name".equalsIgnoreCase(nodeName)){
	        	  objScenicModel.setProvince_name(nodeValue.trim()); 
	        	}
	        
	        else if ("scenery_py".equalsIgnoreCase(nodeName)){
	        	  objScenicModel.setScenery_py(nodeValue.trim()); 
	        	}
	        else if ("scenery_englist_name".equalsIgnoreCase(nodeName)){
	        	  objScenicModel.setScenery_englist_name(nodeValue.trim()); 
	        	}
	        else if ("scenery_ticket".equalsIgnoreCase(nodeName)){
	        	  objScenicModel.setScenic_ticket(nodeValue.trim()); 
	        	}
	        else if (("scenery_type".equalsIgnoreCase(nodeName))) {
	          objScenicModel.setScenicAudioType(nodeValue.trim());
	        }
	        else if ("gratis_type".equalsIgnoreCase(nodeName)) {
		          objScenicModel.setGratis_type(nodeValue.trim());
		        }
	        else if ("scenery_address".equalsIgnoreCase(nodeName)){
	        	  objScenicModel.setScenic_address(nodeValue.trim()); 
	        	}
	        else if ("max_img_path".equalsIgnoreCase(nodeName)){
	        	  objScenicModel.setMax_img_path(nodeValue.trim()); 
	        	}
	        else if ("scenery_img_path".equalsIgnoreCase(nodeName)){
	        	  objScenicModel.setScenicImg(nodeValue.trim()); 
	        	}
	        else if ("scenery_explain_path".equalsIgnoreCase(nodeName)){
	        	  objScenicModel.setScenery_explain_path(nodeValue.trim()); 
	        	}
	        else if ("scenery_phone".equalsIgnoreCase(nodeName)){
	        	  objScenicModel.setScenic_phone(nodeValue.trim()); 
	        	}
	        else if ("map_download_url".equalsIgnoreCase(nodeName)){
	        	  objScenicModel.setMapDownloadUrl(nodeValue.trim()); 
	        	}
	        else if ("scenery_web".equalsIgnoreCase(nodeName)){
	        	  objScenicModel.setScenic_web(nodeValue.trim()); 
	        	}
	        else if ("grade".equalsIgnoreCase(nodeName)){
	        	  objScenicModel.setGrade(nodeValue.trim()); 
	        	}
	        else if ("longs".equalsIgnoreCase(nodeName)){
	        	  objScenicModel.setLongs(nodeValue.trim()); 
	        	}
	        else if ("lat".equalsIgnoreCase(nodeName)){
	        	  objScenicModel.setLat(nodeValue.trim()); 
	        	}
	        else if ("county_seat".equalsIgnoreCase(nodeName)){
	        	  objScenicModel.setCounty_seat(nodeValue.trim()); 
	        	}
	        else if ("indexes".equalsIgnoreCase(nodeName)){
	        	  // parseInt throws on an empty or non-numeric indexes value. The exception leaves
	        	  // this method, and the scenery is not added.
	        	  objScenicModel.setIdx(Integer.parseInt(nodeValue.trim())); 
	        	}
	        else if (("update_date".equalsIgnoreCase(nodeName))) {
	          objScenicModel.setUpdateDateTimes(nodeValue.trim());
	        } else if (nodeName.equals("explain")) {
	        	// Each explain child becomes a fresh ExplainData; unknown child tags are ignored.
	        	NodeList explainDataNodeListNodeList = sceneryDataNodeListNodeElement.getChildNodes();
	        	ExplainData explainData = new ExplainData();
	  	      for (int j = 0; j < explainDataNodeListNodeList.getLength(); j++) {
	  	        Node explainDataNodeListNode = explainDataNodeListNodeList.item(j);
	  	        if (explainDataNodeListNode instanceof Element) {
	  	          Element explainDataNodeListNodeElement = (Element)explainDataNodeListNode;
	  	          String explainNodeName = explainDataNodeListNodeElement.getTagName();
	  	          String explainNodeValue = explainDataNodeListNodeElement.getFirstChild() == null ? "" : explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim();

	  	          if (explainNodeName.equals("explain_id")) {
	  	     	  explainData.setExplainId(explainNodeValue);
	  	    	  // The explain is linked to its scenery through the scenery_id seen earlier in
	  	    	  // the same element.
	  	    	  explainData.setScenicId(secnicid);
	  	          } else if (explainNodeName.equals("explain_name")) {
	  	        	explainData.setExplainName(explainNodeValue);
	  	          } else if (explainNodeName.equals("lat")) {
	  	        	explainData.setLat(explainNodeValue);
	  	          } else if (explainNodeName.equals("longs")) {
	  	        	explainData.setLongs(explainNodeValue);
	  	          } else if (explainNodeName.equals("explain_img_path")) {
	  	        	explainData.setExplainImg(explainNodeValue);
	  	          }
	  	          else if (explainNodeName.equals("explain_path")) {
	  	        	explainData.setExplain_path(explainNodeValue);
	  	          }
	  	          else if (explainNodeName.equals("explain_content")) {
	  	        	explainData.setExplain_content(explainNodeValue);
	  	          } else if (explainNodeName.equals("flag")) {
	  	        	// flag and indexes must be integers; an empty value throws and drops the whole
	  	        	// scenery.
	  	        	explainData.setFlag(Integer.parseInt(explainNodeValue));
	  	          } else if (explainNodeName.equals("indexes")) {
	  	        	explainData.setIdx(Integer.valueOf(explainNodeValue));
	  	           } else if (explainNodeName.equals("update_date")) {
	  	        	explainData.setUpdateDateTimes(explainNodeValue);
	  	          }

	  	        }
	  	      }
	  	      // Added even when the explain element has no known children, so an empty explain
	  	      // yields an ExplainData with unset fields.
	  	      explainlist.add(explainData);
	        }

	      }

	    }
	    
	    // The scenery keeps its explain list in document order.
	    objScenicModel.setExplainList(explainlist);
	    datalist.add(objScenicModel);
	    return count;
	  }
	 
		/**
		 * 获取hoteldata
		 * @param xml
		 * @return
		 * @throws Exception
		 */
		private List<HotelInfoData> getHotelDetailData(String xml) throws Exception {

			// Pull parser: hotel_price starts a new HotelInfoData, and the closing hotel tag
			// appends it.
			HotelInfoData hotel = null;


			String hotel_content = null;

			
			List<HotelInfoData> hotels = null;
			// 定义一个解析器
			XmlPullParser pullParser = Xml.newPullParser();

			pullParser.setInput(new StringReader(xml));

					int event = pullParser.getEventType();
					// Each nextText leaves the parser on that leaf's end tag, so leaf end tags
					// never reach the END_TAG case; only container tags such as hotel do.
					while (event != XmlPullParser.END_DOCUMENT) { // END_DOCUMENT
																	// 文档完成才结束
						switch (event) {
						case XmlPullParser.START_DOCUMENT:
							// START_DOCUMENT is always the first event, so the list exists before
							// any hotel is appended.
							hotels = new ArrayList<HotelInfoData>();
							break;
						case XmlPullParser.START_TAG: // 开始标签

							if ("hotel_price".equals(pullParser.getName())) { // 获得房价元素开始标签
								// The record is created at hotel_price, not at hotel, so the room
								// fields must follow a hotel_price element.
								hotel = new HotelInfoData();
							} if("hotel_content".equals(pullParser.getName())){
								
								// The last hotel_content text seen is remembered and copied into
								// each record when its room_type arrives.
								hotel_content =  pullParser.nextText();
							}if("room_type".equals(pullParser.getName())){
								
								hotel.setRoom_type(pullParser.nextText());
								hotel.setHotel_content(hotel_content);
							}if("room_price".equals(pullParser.getName())){
								hotel.setRoom_price(pullParser.nextText());
							}if("room_favourable".equals(pullParser.getName())){
								hotel.setRoom_favourable(pullParser.nextText());
							}
							
							
							
							break;
						case XmlPullParser.END_TAG: // 结束标签
							// Appends the current record and clears it; a hotel with no
							// hotel_price appends null.
							if ("hotel".equals(pullParser.getName())) { // 结束一个酒店元素
								hotels.add(hotel);
								hotel = null;
							}
						}
						event = pullParser.next();
					}
					return hotels;


		}
		
		/**
		 * 获取EaterData
		 * @param xml
		 * @return
		 * @throws Exception
		 */
		private List<EateryData> getEateryData(String xml) throws Exception {

			// Pull parser: eatery opens a new EateryData, leaf tags fill it, and the closing
			// eatery tag appends it.
			EateryData hotel = null;

			
			List<EateryData> hotels = null;
			// 定义一个解析器
			XmlPullParser pullParser = Xml.newPullParser();

			pullParser.setInput(new StringReader(xml));

					int event = pullParser.getEventType();
					while (event != XmlPullParser.END_DOCUMENT) { // END_DOCUMENT
																	// 文档完成才结束
						switch (event) {
						case XmlPullParser.START_DOCUMENT:
							hotels = new ArrayList<EateryData>();
							break;
						case XmlPullParser.START_TAG: // 开始标签

							if ("eatery".equals(pullParser.getName())) { // 获得餐馆元素开始标签
								hotel = new EateryData();
							} 
							// Leaf tags outside an eatery element are ignored, because hotel is
							// null between eateries.
							if(hotel!=null){
								if("eatery_id".equals(pullParser.getName())){
								
									hotel.setEatery_id(pullParser.nextText());
								}if("city_id".equals(pullParser.getName())){
									hotel.setCity_id(pullParser.nextText());
								}if("eatery_name".equals(pullParser.getName())){
									hotel.setEatery_name(pullParser.nextText());
								}
								if("eatery_address".equals(pullParser.getName())){
									hotel.setEatery_address(pullParser.nextText());
								}if("eatery_img_path".equals(pullParser.getName())){
									hotel.setEatery_img_path(pullParser.nextText());
								}if("eatery_phone".equals(pullParser.getName())){
									hotel.setEatery_phone(pullParser.nextText());
								}if("eatery_favourable".equals(pullParser.getName())){
									hotel.setEatery_favourable(pullParser.nextText());
								}
								
							}
							
							
							
							
							break;
						case XmlPullParser.END_TAG: // 结束标签
							// On the closing eatery tag the record is appended and the slot
							// cleared for the next eatery.
							if ("eatery".equals(pullParser.getName())) { // 结束一个餐馆元素
								hotels.add(hotel);
								hotel = null;
							}
						}
						event = pullParser.next();
					}
					return hotels;


		}
	
		private CateData getCateDatadetail(String xml) throws Exception {

			// Returns the single CateData built from the reply. START_DOCUMENT and END_TAG are
			// deliberately left with no action.
			CateData hotel = null;
			
			// 定义一个解析器
			XmlPullParser pullParser = Xml.newPullParser();

			pullParser.setInput(new StringReader(xml));

					int event = pullParser.getEventType();
					while (event != XmlPullParser.END_DOCUMENT) { // END_DOCUMENT
																	// 文档完成才结束
						switch (event) {
						case XmlPullParser.START_DOCUMENT:
							
							break;
						case XmlPullParser.START_TAG: // 开始标签

							if ("cate".equals(pullParser.getName())) { // 获得菜品元素开始标签
																		
								// Each cate start tag replaces the current object, so only the
								// last cate's values survive.
								hotel = new CateData();
								
								
								
							}
							
							
							 if("eatery_id".equals(pullParser.getName())){
								hotel.setEateryId(pullParser.nextText());
							} 
							
							if("cate_id".equals(pullParser.getName())){
								hotel.setCateId(pullParser.nextText());
							}
							
							if("cate_name".equals(pullParser.getName())){
								hotel.setCateName(pullParser.nextText());
							}
							if("cate_img_path".equals(pullParser.getName())){
								hotel.setCateImgPath(pullParser.nextText());;
							}
							if("cate_price".equals(pullParser.getName())){
								hotel.setCatePrice(pullParser.nextText());;
							}
							if("cate_content".equals(pullParser.getName())){
								
								hotel.setCateContent(pullParser.nextText());
							}
							
							
							
							break;
						case XmlPullParser.END_TAG: // 结束标签
						
							break;
						}
						event = pullParser.next();
					}
					// Null when the reply contains no cate element.
					return hotel;

		}
		
		
		
		/**
		 * 获取DateList 
		 * @param xml
		 * @return
		 * @throws Exception
		 */
		private List<CateData> getCateDataList(String xml) throws Exception {

			// Pull parser for a dish list: cate opens a CateData, and the closing cate tag appends
			// it.
			CateData hotel = null;
			
			String eatery_content = null;
			
			List<CateData> hotels = null;
			// 定义一个解析器
			XmlPullParser pullParser = Xml.newPullParser();

			pullParser.setInput(new StringReader(xml));

					int event = pullParser.getEventType();
					while (event != XmlPullParser.END_DOCUMENT) { // END_DOCUMENT
																	// 文档完成才结束
						switch (event) {
						case XmlPullParser.START_DOCUMENT:
							hotels = new ArrayList<CateData>();
							break;
						case XmlPullParser.START_TAG: // 开始标签

							if ("cate".equals(pullParser.getName())) { // 获得菜品元素开始标签
																		
								hotel = new CateData();
								
								
								
							}
							
							 if("eatery_content".equals(pullParser.getName())){
								// The eatery_content text is remembered so that it can be given to
								// every later dish.
								eatery_content = pullParser.nextText();
							} 
							
							if("cate_id".equals(pullParser.getName())){
								hotel.setCateId(pullParser.nextText());
								// Content is copied when cate_id is read. A dish whose cate_id
								// comes before any eatery_content gets null.
								hotel.setCateContent(eatery_content);
							}
							
							if("cate_name".equals(pullParser.getName())){
								hotel.setCateName(pullParser.nextText());
							}
							
							
							break;
						case XmlPullParser.END_TAG: // 结束标签
							// Appends the finished dish and clears the slot.
							if ("cate".equals(pullParser.getName())) { // 结束一个菜品元素
								hotels.add(hotel);
								hotel = null;
							}
						}
						event = pullParser.next();
					}
					return hotels;


		}
		
		private List<HotelListData> getHotelListData(String xml) throws Exception {

			// Pull parser for hotel lists: hotel opens a HotelListData, and its closing tag
			// appends it.
			HotelListData hotel = null;

			
			List<HotelListData> hotels = null;
			// 定义一个解析器
			XmlPullParser pullParser = Xml.newPullParser();

			pullParser.setInput(new StringReader(xml));

					int event = pullParser.getEventType();
					while (event != XmlPullParser.END_DOCUMENT) { // END_DOCUMENT
																	// 文档完成才结束
						switch (event) {
						case XmlPullParser.START_DOCUMENT:
							hotels = new ArrayList<HotelListData>();
							break;
						case XmlPullParser.START_TAG: // 开始标签

							if ("hotel".equals(pullParser.getName())) { // 获得酒店元素开始标签
								hotel = new HotelListData();
							} 
							// Leaf tags outside a hotel element, such as a top-level city_id, are
							// ignored.
							if(hotel!=null){
								if ("hotel_id".equals(pullParser.getName())) {
									hotel.setHotel_id(pullParser.nextText());
								}if("city_id".equals(pullParser.getName())){
									hotel.setCity_id(pullParser.nextText());
								}if("hotel_name".equals(pullParser.getName())){
									hotel.setHotel_name(pullParser.nextText());
								}
								if("hotel_address".equals(pullParser.getName())){
									hotel.setHotel_address(pullParser.nextText());
								}if("hotel_img_path".equals(pullParser.getName())){
									hotel.setHotel_img_path(pullParser.nextText());
								}if("hotel_phone".equals(pullParser.getName())){
									hotel.setHotel_phone(pullParser.nextText());
								}if("indexes".equals(pullParser.getName())){
									hotel.setIndexes(pullParser.nextText());
								}
								
							}
							
							
							
							break;
						case XmlPullParser.END_TAG: // 结束标签
							// On the closing hotel tag the record is appended and cleared.
							if ("hotel".equals(pullParser.getName())) { // 结束一个酒店元素
								hotels.add(hotel);
								hotel = null;
							}
						}
						event = pullParser.next();
					}
					// Empty list when the reply has no hotel elements.
					return hotels;


		}
		
}
