/*
 * Turns a server XML reply into a list of scenic records and hands it to the injected scenic
 * business object for synchronization. parseXml simply forwards to parseXmlNext. That method first
 * checks for the "0" reply, then requires the inherited biz to be a ScenicBiz, builds a DOM with
 * the inherited dbf factory and walks every scenery element in document order. Each direct child
 * element of a scenery node is matched by tag name to one ScenicData setter, and unknown tags are
 * skipped. The collected list is passed on in one call; the method returns 1 only for the "0"
 * reply and 0 on every other path.
 */
package com.cyvetor.ego.service.biz.impl;

import android.util.Log;

import com.cyvetor.ego.db.scenic.ScenicBiz;
import com.cyvetor.ego.model.ScenicData;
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
public class ScenicListUpdateBiz extends UpdateBiz
{

    /**
     * Assigned from the inherited biz on each parse that passes the type check, and the target of
     * the synchronization call at the end.
     */
    ScenicBiz scenicBiz = null;
    String key = null;
    
    
    @Override
    public int parseXml(String xmlDir)
    {
        // The argument is handed on unchanged and parsed as XML text, so any caller of parseXml
        // gets exactly parseXmlNext's result.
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
        // Never changed below, so every path past the "0" check returns 0, whether records were
        // synchronized, the parse failed or biz had the wrong type.
        int result = 0;
        // A reply of exactly "0" short-circuits with 1 and touches neither biz nor the parser; a
        // null xml throws NullPointerException here.
        if (xml.equals("0"))
        {
            return 1;
        }
        // instanceof is also false when biz is null, so a missing injection lands in the error-log
        // branch instead of throwing.
        if (this.biz instanceof ScenicBiz)
        {
            this.scenicBiz = (ScenicBiz) this.biz;

            // Collects one entry per scenery element, even when that element has no recognized
            // children.
            List<ScenicData> scenicList = new ArrayList<ScenicData>();

            Document doc = null;
            try
            {
                DocumentBuilder db = dbf.newDocumentBuilder();
                // A parse failure is only printed, and the method returns result with nothing
                // synchronized.
                doc = db.parse(new InputSource(new StringReader(xml)));
            } catch (Exception e)
            {
                e.printStackTrace();
                return result;
            }

            Element root = doc.getDocumentElement();


            // getElementsByTagName searches all descendants, not only direct children of the root,
            // so scenery elements at any depth are included, in document order.
            NodeList scenicNodeList = root.getElementsByTagName("scenery");

            for (int i = 0; i < scenicNodeList.getLength(); i++)
            {
                Node node = scenicNodeList.item(i);
                if (node instanceof Element)
                {
                    Element scenicElement = (Element) node;
                    String tagName = scenicElement.getTagName();

                    if ("scenery".equals(tagName))
                    {
                        // 推荐景点集合
                        ScenicData scenicData = new ScenicData();
                        // 推荐景点子节点集合
                        NodeList sdlNodeList = scenicElement.getChildNodes();
                        // Only direct children are visited; text nodes such as whitespace between
                        // tags fail the Element check below and are skipped, so the layout of the
                        // reply does not matter.
                        for (int l = 0; l < sdlNodeList.getLength(); l++)
                        {
                            Node scenicDataNodeListNode = sdlNodeList.item(l);

                            if (scenicDataNodeListNode instanceof Element)
                            {
                                Element scenicDataNodeListEl = (Element) scenicDataNodeListNode;

                                String name = scenicDataNodeListEl.getTagName();
                                if (name.equals("scenery_id"))
                                {
                                    // Each field takes the trimmed value of the element's first
                                    // child, or "" when the element is empty; for example
                                    // <scenery_id> 12 </scenery_id> sets the id "12" and
                                    // <scenery_id/> sets "".
                                    scenicData.setScenicId(scenicDataNodeListEl.getFirstChild() == null ? ""
                                            : scenicDataNodeListEl.getFirstChild().getNodeValue().trim());
                                } else if (name.equals("scenery_name"))
                                {
                                    scenicData.setScenicName(scenicDataNodeListEl.getFirstChild() == null ? ""
                                            : scenicDataNodeListEl.getFirstChild().getNodeValue().trim());
                                } else if (name.equals("original_price"))
                                {
                                    // original_price goes to the ticket field and ego_price to its
                                    // own price field; both are kept as text and not parsed as
                                    // numbers.
                                    scenicData.setScenic_ticket(scenicDataNodeListEl.getFirstChild() == null ? ""
                                            : scenicDataNodeListEl.getFirstChild().getNodeValue().trim());
                                } else if (name.equals("ego_price"))
                                {
                                    scenicData.setEgo_price(scenicDataNodeListEl.getFirstChild() == null ? ""
                                            : scenicDataNodeListEl.getFirstChild().getNodeValue().trim());
                                } else if (name.equals("city_id"))
                                {
                                    scenicData.setCityId(scenicDataNodeListEl.getFirstChild() == null ? ""
                                            : scenicDataNodeListEl.getFirstChild().getNodeValue().trim());
                                } else if (name.equals("city_name"))
                                {
                                    scenicData.setCityName(scenicDataNodeListEl.getFirstChild() == null ? ""
                                            : scenicDataNodeListEl.getFirstChild().getNodeValue().trim());
                                } else if (name.equals("scenery_content"))
                                {
                                    // scenery_content becomes the description, and
                                    // scenery_scheduling below becomes the trip guide.
                                    scenicData.setDesc(scenicDataNodeListEl.getFirstChild() == null ? ""
                                            : scenicDataNodeListEl.getFirstChild().getNodeValue().trim());
                                } else if (name.equals("scenery_address"))
                                {
                                    scenicData.setScenic_address(scenicDataNodeListEl.getFirstChild() == null ? ""
                                            : scenicDataNodeListEl.getFirstChild().getNodeValue().trim());
                                } else if (name.equals("scenery_scheduling"))
                                {
                                    scenicData.setTrip_guide(scenicDataNodeListEl.getFirstChild() == null ? ""
                                            : scenicDataNodeListEl.getFirstChild().getNodeValue().trim());
                                } else if (name.equals("scenery_notice"))
                                {
                                    scenicData.setTicket_notice(scenicDataNodeListEl.getFirstChild() == null ? ""
                                            : scenicDataNodeListEl.getFirstChild().getNodeValue().trim());
                                } else if (name.equals("theme_id"))
                                {
                                    scenicData.setThemeId(scenicDataNodeListEl.getFirstChild() == null ? ""
                                            : scenicDataNodeListEl.getFirstChild().getNodeValue().trim());
                                } else if (name.equals("recommend_flag"))
                                {
                                    scenicData.setRecommendFlag(scenicDataNodeListEl.getFirstChild() == null ? ""
                                            : scenicDataNodeListEl.getFirstChild().getNodeValue().trim());
                                } else if (name.equals("idx"))
                                {
                                    // idx is the only numeric field: an empty tag leaves idx
                                    // unset, while non-numeric text makes Integer.parseInt throw
                                    // NumberFormatException and aborts the whole parse, dropping
                                    // every record read so far.
                                    String idxText = scenicDataNodeListEl.getFirstChild() == null ? ""
                                            : scenicDataNodeListEl.getFirstChild().getNodeValue().trim();
                                    // Example: <idx> 3 </idx> trims to "3" and sets idx to 3.
                                    if (idxText.length() > 0)
                                    {
                                        scenicData.setIdx(Integer.parseInt(idxText));
                                    }
                                } else if (name.equals("scenery_state"))
                                {
                                    scenicData.setStatus(scenicDataNodeListEl.getFirstChild() == null ? ""
                                            : scenicDataNodeListEl.getFirstChild().getNodeValue().trim());
                                } else if (name.equals("update_date"))
                                {
                                    scenicData.setUpdateDateTimes(scenicDataNodeListEl.getFirstChild() == null ? ""
                                            : scenicDataNodeListEl.getFirstChild().getNodeValue().trim());
                                } else if (name.equals("scenery_img"))
                                {
                                    scenicData.setScenicImg(scenicDataNodeListEl.getFirstChild()== null ? ""
                                            : scenicDataNodeListEl.getFirstChild().getNodeValue().trim());
                                } else if (name.equals("scenery_detail_img"))
                                {
                                    scenicData.setScenicDetailImg(scenicDataNodeListEl.getFirstChild()== null ? ""
                                            : scenicDataNodeListEl.getFirstChild().getNodeValue().trim());
                                } else if (name.equals("phone_show"))
                                {
                                    scenicData.setPhoneShow(scenicDataNodeListEl.getFirstChild() == null ? ""
                                            : scenicDataNodeListEl.getFirstChild().getNodeValue().trim());
                                }

                            }

                        }

                        // Added after all children are read, so a record missing some tags still
                        // enters the list, with the setters for those tags never called.
                        scenicList.add(scenicData);
                    }
                }

            }
            // A reply with no scenery elements leaves the list empty, and
            // synchronizationScenicList is then not called at all.
            if( scenicList.size() > 0 )
            {
            	// The whole batch goes over in a single call, only after the loop has finished.
            	this.scenicBiz.synchronizationScenicList(scenicList);
            }
        } else
        {
            // Reached when biz is null or holds another business class; only a log line is written
            // and 0 is returned.
            Log.e("error", "ScenicUpdateBiz中的scenicBiz未注入或注入其它业务类!");
        }
        return result;
    }


}
