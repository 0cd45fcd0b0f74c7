/*
 * Reads the strategy image URLs out of a server XML reply and delivers them to a registered
 * ScenicPhotoListReadyInterface listener. parseXml forwards to parseXmlNext, and the listener must
 * be set through setOrderCityGuideDataReadyInterface before parsing. A "0" reply or a parse
 * failure notifies the listener with null, and a successful parse notifies it with the URL list. A
 * biz that is not a ScenicBiz only produces a log line.
 */
package com.cyvetor.ego.service.biz.impl;

import android.util.Log;

import com.cyvetor.ego.common.ScenicPhotoListReadyInterface;
import com.cyvetor.ego.db.scenic.ScenicBiz;
import com.cyvetor.ego.service.biz.UpdateBiz;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 从服务器中解析景点数据类
 * 
 */
public class ScenicPhotoListUpdateBiz extends UpdateBiz
{

    /**
     * Assigned from the inherited biz when the type check passes.
     */
    ScenicBiz scenicBiz = null;
    String key = null;
    private ScenicPhotoListReadyInterface scenicPhotoListReadyInterface;
    
    
    @Override
    public int parseXml(String xmlDir)
    {
        return parseXmlNext(xmlDir);
    }
    

    /**
     * 解析扫描服务器下载回来的数据
     * 
     * @param xml
     * @return
     */
    public int parseXmlNext(String xml)
    {
        int result = 0;
        // For a "0" reply the listener, if one is set, receives null and 1 is returned without
        // parsing.
        if (xml.equals("0"))
        {
        	if( scenicPhotoListReadyInterface != null )
        	{
        		scenicPhotoListReadyInterface.nofifyWhenPhotoScenicDataReady(null);
        	}
        	
            return 1;
        }
        if (this.biz instanceof ScenicBiz)
        {
            this.scenicBiz = (ScenicBiz) this.biz;

            List<String> imgStrList = new ArrayList<String>();

            Document doc = null;
            try
            {
                DocumentBuilder db = dbf.newDocumentBuilder();
                // A parse failure is printed, the listener, if set, is told with null, and
                // parsing stops.
                doc = db.parse(new InputSource(new StringReader(xml)));
            } catch (Exception e)
            {
                e.printStackTrace();
                if( scenicPhotoListReadyInterface != null )
                {
                    scenicPhotoListReadyInterface.nofifyWhenPhotoScenicDataReady(null);
                }
                return result;
            }

            Element root = doc.getDocumentElement();


            // Every strategy element at any depth is visited in document order, and the URLs of
            // all of them go into one flat list.
            NodeList scenicNodeList = root.getElementsByTagName("strategy");

            for (int i = 0; i < scenicNodeList.getLength(); i++)
            {
                Node node = scenicNodeList.item(i);
                if (node instanceof Element)
                {
                    Element scenicElement = (Element) node;
                    String tagName = scenicElement.getTagName();

                    if ("strategy".equals(tagName))
                    {
                        // 推荐景点子节点集合
                        NodeList sdlNodeList = scenicElement.getChildNodes();
                        for (int l = 0; l < sdlNodeList.getLength(); l++)
                        {
                            Node scenicDataNodeListNode = sdlNodeList.item(l);

                            if (scenicDataNodeListNode instanceof Element)
                            {
                                Element scenicDataNodeListEl = (Element) scenicDataNodeListNode;

                                String name = scenicDataNodeListEl.getTagName();
                                if (name.equals("strategy_img_url"))
                                {
                                	// One entry per strategy_img_url child, "" for an empty one; a
                                	// strategy with two such children adds two entries, and one
                                	// with none adds nothing.
                                	imgStrList.add(scenicDataNodeListEl.getFirstChild() == null ? ""
                                            : scenicDataNodeListEl.getFirstChild().getNodeValue().trim());
                                }
                            }

                        }

                    }
                }

            }
          
            // This call requires a registered listener, since it is made without the null check
            // used above; an empty list is delivered when no URLs were found.
            this.scenicPhotoListReadyInterface.nofifyWhenPhotoScenicDataReady(imgStrList);
        } else
        {
            Log.e("error", "ScenicUpdateBiz中的scenicBiz未注入或注入其它业务类!");
        }
        return result;
    }


	/**
	 * Stores the listener that every notification above goes to, replacing any earlier one.
	 */
	public void setOrderCityGuideDataReadyInterface(
			ScenicPhotoListReadyInterface scenicPhotoListReadyInterface)
	{
		this.scenicPhotoListReadyInterface = scenicPhotoListReadyInterface;
	}


}
