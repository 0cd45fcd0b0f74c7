/*
 * Shows the result of a web-bank payment for one scenic ticket order. onCreate reads the order id
 * from the launching intent and starts a worker thread. That thread fetches the order as XML from
 * the ticketing service and parses it into the scenicOrder field. initView is then posted to the
 * UI thread to fill in the views. saleHandler runs on the main thread and brackets the fetch:
 * message 0 shows a progress dialog and message 1 dismisses it.
 */
package com.cyvetor.ego.view.scenic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvetor.ego.common.CommonUtil;
import com.cyvetor.ego.model.ScenicOrder;
import com.cyvetor.ego.util.XmlUtil;
import com.cyvetor.ego.view.R;

import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.ProtocolException;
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

/**
 * 
 * 完成网银付款
 * 
 * 
 */
public class SCE_FinishWebPayActivity extends Activity {
    
    
    TextView flag;
    TextView orderCode;
    TextView scenicType;
    Button menu_rexit;
    TextView payMessage;
    /**
     * Taken from the "orderId" intent extra. If the extra is absent this is null, and string
     * concatenation turns it into the text "null" in the request URL.
     */
    String orderId;
    TextView scenicName;
    ProgressDialog progressDialog;
    ImageButton contact_customer;
    
    /**
     * Written by the worker thread and read by initView on the UI thread. initView is posted only
     * after getScenicOrderById returns, so it sees the assigned object.
     */
    ScenicOrder scenicOrder;
    WebView webView;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sce_web_finish_pay);
        // Created on the UI thread before the worker starts, so the handler's null checks find a
        // dialog to show and dismiss.
        progressDialog = new ProgressDialog(SCE_FinishWebPayActivity.this);
        

        orderId = getIntent().getStringExtra("orderId");
        
        new Thread(){
            public void run() {
                // Queued on the main looper, so the dialog appears while the blocking fetch runs
                // off the UI thread.
                saleHandler.sendEmptyMessage(0);
                //根据id获取订单对象
                scenicOrder = getScenicOrderById(orderId);
                // View work must happen on the UI thread. This runnable is queued after message 1,
                // so the dialog is dismissed before the views are filled.
                runOnUiThread(new Runnable() {
                    public void run() {
                        initView();
                    }
                });
                }
                }.start();
    }
    
    //id获取订单对象
    private ScenicOrder getScenicOrderById(String id)
    {
        // Always returned, even when offline or after a failure, so callers never get null. Fields
        // that are never set keep the model's defaults.
        ScenicOrder scenicOrder = new com.cyvetor.ego.model.ScenicOrder();
        
        // When offline, the toast is posted to the UI thread and no request is made. Execution
        // still reaches the message-1 send below, so the dialog is still dismissed.
        if (!CommonUtil.checkNetwork(SCE_FinishWebPayActivity.this)) { 
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(SCE_FinishWebPayActivity.this, "哎呀，您的网络好像有点问题，无法提交订单", Toast.LENGTH_LONG).show();
                }
            });
        }else{
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Entity references stay as nodes in the DOM instead of being replaced by their
            // expanded text.
            dbf.setExpandEntityReferences(false);
            URL url;
            try {
                // The id is appended without URL encoding.
                url = new URL("http://api.ticketing.example/getReservationsById.do?reservationsId="+id);
                // The returned string is parsed as an XML document below.
                String xml = XmlUtil.HttpURlConn(url);
                List<ScenicOrder> list = new ArrayList<ScenicOrder>();

                Document doc = null;
                DocumentBuilder db;
                try {
                    db = dbf.newDocumentBuilder();
                    // A parse failure is only logged here, which leaves doc null. The next line
                    // then throws, the outer catch logs that, and the order comes back with
                    // whatever fields were already set.
                    doc = db.parse(new InputSource(new StringReader(xml)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Element root = doc.getDocumentElement();
                // Matches "reservations" elements at any depth, in document order.
                NodeList scenicNodeList = root.getElementsByTagName("reservations");
                for (int i = 0; i < scenicNodeList.getLength(); i++) {
                    Node scenicDataNode = scenicNodeList.item(i);
                    if (scenicDataNode instanceof Element) {
                        Element attributeElement = (Element) scenicDataNode;
                        String tagName = attributeElement.getTagName();
                        if ("reservations".equals(tagName)) {
                            // Only direct children are scanned. Whitespace text nodes between
                            // elements fail the instanceof check and are skipped.
                            NodeList recommendSceneryNodeList = attributeElement.getChildNodes();

                            for (int j = 0; j < recommendSceneryNodeList.getLength(); j++) {
                                Node scenicDataNodeListNode = recommendSceneryNodeList.item(j);
                                if (scenicDataNodeListNode instanceof Element) {
                                    Element explainDataNodeListNodeElement = (Element) scenicDataNodeListNode;
                                    String explainTagName = explainDataNodeListNodeElement.getTagName();

                                    // Each known child tag feeds one setter, and unknown tags are
                                    // ignored. An empty element gives "". Otherwise the first
                                    // child's text is trimmed, so <price> 120 </price> sets price
                                    // to "120".
                                    if (explainTagName.equals("reservationsId")) {
                                        scenicOrder.setId((explainDataNodeListNodeElement.getFirstChild() == null) ? "" : explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
                                    } else if (explainTagName.equals("reservationsCode")) {
                                        scenicOrder.setOrderCode((explainDataNodeListNodeElement.getFirstChild() == null) ? "" : explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
                                    } else if (explainTagName.equals("price")) {
                                        scenicOrder.setPrice((explainDataNodeListNodeElement.getFirstChild() == null) ? "" : explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
                                    } else if (explainTagName.equals("gotoDate")) {
                                        scenicOrder.setGoToDate((explainDataNodeListNodeElement.getFirstChild() == null) ? "" : explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
                                    } else if (explainTagName.equals("getName")) {
                                        scenicOrder.setTakeUserName((explainDataNodeListNodeElement.getFirstChild() == null) ? "" : explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
                                    } else if (explainTagName.equals("getPhone")) {
                                        scenicOrder.setTakePhoneNumber((explainDataNodeListNodeElement.getFirstChild() == null) ? "" : explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
                                    } else if (explainTagName.equals("personalTicketNum")) {
                                        scenicOrder.setCount((explainDataNodeListNodeElement.getFirstChild() == null) ? "" : explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
                                    } else if (explainTagName.equals("isPay")) {
                                        scenicOrder.setFlag((explainDataNodeListNodeElement.getFirstChild() == null) ? "" : explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
                                    } else if (explainTagName.equals("sceneryName")) {
                                        scenicOrder.setScenicName((explainDataNodeListNodeElement.getFirstChild() == null) ? "" : explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
                                    } else if (explainTagName.equals("ticketType")) {
                                        scenicOrder.setType((explainDataNodeListNodeElement.getFirstChild() == null) ? "" : explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
                                    }
                                }
                            }
                            // The same scenicOrder instance is filled for every matched element,
                            // so a later reservation overwrites fields of an earlier one. The list
                            // is not returned.
                            list.add(scenicOrder);
                        }
                    }
                }
            } catch (MalformedURLException e) {

                e.printStackTrace();
            } catch (ProtocolException e) {
 
                e.printStackTrace();
            } catch (IOException e) {
 
                e.printStackTrace();
            } catch (Exception e) {

                e.printStackTrace();
            }
        

    }
    // Reached on every path, because each catch above swallows its exception. The dialog is
    // therefore always dismissed.
    saleHandler.sendEmptyMessage(1);
    return scenicOrder;
    }
            

    public void initView() {

        // The value comes from the "isPay" element and is "" if that element was empty.
        String sflag = scenicOrder.getFlag();
        contact_customer = (ImageButton) findViewById(R.id.contact_customer);

        payMessage = (TextView) findViewById(R.id.payMessage);
        // "1" means success, "2" means failure and "3" means bought but unused. Any other value,
        // including "" or an unset default, leaves the layout's own text unchanged.
        if("1".equals(sflag))
        {
          payMessage.setText("恭喜您，购买成功！");
        }
        else if("2".equals(sflag))
        {
          payMessage.setText("抱歉，购买失败!");
        }
        else if("3".equals(sflag))
        {
          payMessage.setText("已购买,未使用");
        }
        
        scenicType = (TextView) findViewById(R.id.scenicType);
        scenicType.setText(scenicOrder.getType());

        orderCode = (TextView) findViewById(R.id.orderCode);
        orderCode.setText(scenicOrder.getOrderCode());

        scenicName = (TextView) findViewById(R.id.scenicName);
        scenicName.setText(scenicOrder.getScenicName());

        flag = (TextView) findViewById(R.id.flag);
        // A second mapping of the same flag, this time for the payment-status label.
        if("1".equals(sflag))
        {
            flag.setText("已付款");
        }
        else if("2".equals(sflag))
        {
            flag.setText("未付款");
        }
        else if("3".equals(sflag))
        {
            payMessage.setText("已付款,未使用");
        }        
        
        menu_rexit = (Button) findViewById(R.id.menu_rexit);
        menu_rexit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                SCE_FinishWebPayActivity.this.finish();
            }
        });

        // Looks up the same view id as the earlier lookup, so both refer to one button.
        contact_customer = (ImageButton) findViewById(R.id.contact_customer);
        contact_customer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call, so no call permission is needed. ActivityNotFoundException covers
                    // devices that have no dialer.
                    Uri telUri = Uri.parse("tel:4000000000");
                    Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

    }
    
    /**
     * The field initializer runs while the activity is constructed on the main thread. The handler
     * is therefore bound to the main looper, which lets handleMessage touch the dialog even though
     * the worker thread sends the messages.
     */
    Handler saleHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            
            switch(msg.what){
            case 0:
                if(progressDialog!=null){
                    progressDialog.setMessage("正在查询订单状态...");
                    progressDialog.show();
                }
                break;
            // This case has no break and falls into default, which only breaks. Any other message
            // code is ignored.
            case 1:
                if(progressDialog!=null){
                    progressDialog.dismiss();
                    }
            default:
                break;
            
            }
            
           }
        
        };    
        
}
