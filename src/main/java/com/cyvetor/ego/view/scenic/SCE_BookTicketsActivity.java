/*
 * Collects a ticket order for one scenic spot and submits it to the server. onCreate reads the
 * spot, price, ticket type and payment mode from the launching Intent and shows the optional
 * postal, address and ID rows. On submit, nextListener runs validation and then posts the order on
 * a worker thread through XmlUtil.doAddOrder. The worker never touches views: it reports through
 * saleHandler codes 1 to 5, which show or dismiss the progress dialog, toast the outcome, or call
 * toPay to open SCE_OrderPayActivity. The date picker shares mYear, mMonth and mDay between its
 * click handler, the managed dialog callbacks and updateDisplay.
 */
package com.cyvetor.ego.view.scenic;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.cyvetor.ego.common.CommonUtil;
import com.cyvetor.ego.common.EgoProgressDialog;
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.model.ScenicOrder;
import com.cyvetor.ego.util.XmlUtil;
import com.cyvetor.ego.view.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SCE_BookTicketsActivity extends Activity {
	private TextView tvName;
	private TextView tvPrice;
	private TextView tiketTypeTextView;
	private EditText playDate;
	private Button btnBack;
	private Button nextButton;
	private EditText ticketEditText;
	private EditText postalCode;
	private EditText sendAdress;
	private EditText idcard;
	private EditText takeUserName;
	private EditText takePhoneNumber;
	private String scenicId;
	private String ticketTypeId;
	private String sceneryType;
	private String showidcard;
	private TableRow rowPostalCode;
	private TableRow rowSendAdress;
	private TableRow rowIdCard;
	private EgoProgressDialog progressDialog;
	/**
	 * Payment mode from the Intent. "1" only restyles the submit button. "2" makes postal, address
	 * and ID checks mandatory where their rows apply, and sends a successful order to the payment
	 * screen.
	 */
	private String isPay;
    /**
     * Written by the worker thread from the server reply and read later by toPay on the main
     * thread. toPay runs only after handler message 1, which is sent after this field is set.
     */
    private String orderCode;
    private String isShowUnionpay;
	
    /**
     * Date the picker opens at and the last date picked. The month is zero-based as in Calendar,
     * so updateDisplay adds one.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    
    /**
     * Handler code that opens the date dialog; it shares the switch in saleHandler with the
     * literal codes 1 to 5.
     */
    private static final int SHOW_DATAPICK = 0;
    private static final int DATE_DIALOG_ID = 1;
	
	/**
	 * Extras missing from the Intent arrive as null. The checks below are written as
	 * constant.equals(value), so a null simply leaves the matching rows hidden and the button
	 * unstyled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_add_order);
		MobclickAgent.onEvent(this, "BookScenic");
		progressDialog=new EgoProgressDialog(this).createDialog();
		tvName = (TextView) findViewById(R.id.scenic_name);
		tiketTypeTextView = (TextView) findViewById(R.id.tiketTypeTextView);
		tvPrice = (TextView) findViewById(R.id.scenic_price);
		btnBack = (Button) findViewById(R.id.order_back);
		nextButton=(Button)findViewById(R.id.nextButton);
		
		playDate=(EditText)findViewById(R.id.playDateEditText);
		ticketEditText=(EditText)findViewById(R.id.ticketEditText);
		takeUserName = (EditText)findViewById(R.id.takeUserName);
		takePhoneNumber = (EditText)findViewById(R.id.takePhoneNumber);
		rowPostalCode=(TableRow)findViewById(R.id.rowPostalCode);
		rowSendAdress=(TableRow)findViewById(R.id.rowSendAdress);			
		TableRow rowInfo = (TableRow)findViewById(R.id.rowInfo);
		rowIdCard=(TableRow)findViewById(R.id.rowIdCard);			
		postalCode=(EditText)findViewById(R.id.postalCode);
		sendAdress=(EditText)findViewById(R.id.sendAdress);
		idcard = (EditText)findViewById(R.id.idcard);
		btnBack.setOnClickListener(backListener);
		nextButton.setOnClickListener(nextListener);
		playDate.setOnClickListener(playDateListener);

		scenicId = this.getIntent().getStringExtra("scenicId");
		String scenicName = this.getIntent().getStringExtra("scenicName");
		String scenicPrice = this.getIntent().getStringExtra("scenicPrice");
		String tiketType = this.getIntent().getStringExtra("tiketType");
		this.ticketTypeId = this.getIntent().getStringExtra("ticketTypeId");
		this.showidcard=this.getIntent().getStringExtra("showidcard");
		this.sceneryType=this.getIntent().getStringExtra("sceneryType");
		
		this.isPay=this.getIntent().getStringExtra("isPay");
		if("1".equals(isPay)){
			nextButton.setBackgroundResource(R.drawable.book_button_selector);
		}
		
		if("2".equals(sceneryType)){
			rowPostalCode.setVisibility(View.VISIBLE);
			rowSendAdress.setVisibility(View.VISIBLE);
			rowInfo.setVisibility(View.VISIBLE);
		}
		if("1".equals(showidcard)){
			rowIdCard.setVisibility(View.VISIBLE);
		}			
		
		// The pick-up name and the pick-up phone fields are both pre-filled with the same stored
		// user-name value.
		takePhoneNumber.setText(GlobalStatic.menu_username);
		takeUserName.setText(GlobalStatic.menu_username);
		// The default play date is tomorrow, so an untouched date field passes checkPlayDate.
		playDate.setText(getPlayDate());

		tvName.setText(scenicName);
		tvPrice.setText(scenicPrice);
		// The ticket type label keeps its layout text when the extra is null or empty.
		if (tiketType != null && !"".equals(tiketType))
			tiketTypeTextView.setText(tiketType);
	}
	
	private View.OnClickListener playDateListener=new View.OnClickListener(){

		public void onClick(View v) {
			// The picker opens at today's date, not the date currently in the field. These values
			// are overwritten before each show, and onPrepareDialog pushes them into the dialog.
			final Calendar c = Calendar.getInstance(Locale.CHINA);
	        mYear = c.get(Calendar.YEAR);
	        mMonth = c.get(Calendar.MONTH);
	        mDay = c.get(Calendar.DAY_OF_MONTH);
			Message msg=new Message();
			// Goes through the handler instead of calling showDialog directly. Both run on the
			// main thread here, so the dialog opens on a later pass of the message loop.
			msg.what=SHOW_DATAPICK;
			saleHandler.sendMessage(msg);
		}
		
	};
	
	private View.OnClickListener nextListener=new View.OnClickListener(){

		public void onClick(View v) {
			if(validation()){//数据有效性验证成功
			    boolean isNetworkAvailable = CommonUtil.checkNetwork(SCE_BookTicketsActivity.this);
			    if (isNetworkAvailable) {
			    	// Code 4 shows the progress dialog before the worker starts. Every path in the
			    	// worker ends by sending code 5 to dismiss it.
			    	saleHandler.sendEmptyMessage(4);
			    	// This is the order the server receives. It has no postal code, address or ID
			    	// number; toPay adds those when it rebuilds the order for payment.
			    	scenicOrder=new ScenicOrder();
					scenicOrder.setScenicId(scenicId);
					scenicOrder.setScenicName(tvName.getText().toString());
					scenicOrder.setPrice(tvPrice.getText().toString());
					scenicOrder.setCount(ticketEditText.getText().toString());
					scenicOrder.setTime(playDate.getText().toString());
					scenicOrder.setTakeUserName(takeUserName.getText().toString());
					scenicOrder.setTakePhoneNumber(takePhoneNumber.getText().toString());
					scenicOrder.setType(tiketTypeTextView.getText().toString());
					scenicOrder.setUserId(GlobalStatic.menu_userId);
					scenicOrder.setTicketTypeId(ticketTypeId);
					scenicOrder.setPaywayId(isPay);
			    	// The network call runs off the main thread, and its results reach the views
			    	// only through saleHandler messages.
			    	new Thread(){
			            public void run() {
			                try {
			                	ScenicOrder orderInfo = XmlUtil.doAddOrder(scenicOrder);
			                	orderCode=orderInfo.getOrderCode();
			                	scenicOrder.setId(orderInfo.getOrderCode());
			                	isShowUnionpay=orderInfo.getIsShowUnionpay();
			                	scenicOrder.setIsShowUnionpay(orderInfo.getIsShowUnionpay());
			                	// Return flag "1" means success and carries the reply as msg.obj.
			                	// "3" means there are no tickets on that date. "2" and any other
			                	// value, including null, are treated as a generic failure.
			                	if("1".equals(orderInfo.getReturnFlag())){
			                		Message msgMessage = Message.obtain(saleHandler, 1,orderInfo);
								    saleHandler.sendMessage(msgMessage);
			                	}else if("2".equals(orderInfo.getReturnFlag()))
			                		saleHandler.sendEmptyMessage(2);
			                	else if("3".equals(orderInfo.getReturnFlag()))
			                		saleHandler.sendEmptyMessage(3);
			                	else{
			                		saleHandler.sendEmptyMessage(2);
			                	}
			                	// Queued after the outcome message, so the dialog is dismissed
			                	// only after the toast or navigation has been triggered.
			                	saleHandler.sendEmptyMessage(5);
			                } catch (Exception e) {
			                    e.printStackTrace();
			                    // Any exception from the request or from reading the reply is
			                    // shown as a failed booking, and the dialog is then dismissed.
			                    saleHandler.sendEmptyMessage(2);
			                    saleHandler.sendEmptyMessage(5);
			                }
			            }
			        }.start();
			    } else {
			        Toast.makeText(SCE_BookTicketsActivity.this, "哎呀，您的网络好像有点问题，无法提交订单", Toast.LENGTH_LONG).show();
			    }
			}
		}
		
	};
	
	private View.OnClickListener backListener=new View.OnClickListener(){

		public void onClick(View v) {
			SCE_BookTicketsActivity.this.finish();
		}
		
	};
	
	/**
	 * Returns true only if every check passes. Checks run in order, and the first failure shows
	 * its toast and stops the chain, so at most one message appears per tap.
	 */
	private boolean validation(){
		boolean flag=false;
		if("".equals(ticketEditText.getText().toString()))
			Toast.makeText(SCE_BookTicketsActivity.this,"请输入门票数量", Toast.LENGTH_SHORT).show();
		else if("".equals(playDate.getText().toString()))
			Toast.makeText(SCE_BookTicketsActivity.this,"请选择游玩日期", Toast.LENGTH_SHORT).show();
        else if (!checkPlayDate(playDate.getText().toString())) {
            Toast.makeText(SCE_BookTicketsActivity.this,"您选择的游玩日期无效",Toast.LENGTH_SHORT).show();
        }			
		else if("".equals(takeUserName.getText().toString()))
			Toast.makeText(SCE_BookTicketsActivity.this,"请输入取票人姓名", Toast.LENGTH_SHORT).show();
		else if("".equals(takePhoneNumber.getText().toString()))
			Toast.makeText(SCE_BookTicketsActivity.this,"请输入取票人电话", Toast.LENGTH_SHORT).show();
		else if("".equals(postalCode.getText().toString())&&"2".equals(isPay)&&"2".equals(sceneryType))
			Toast.makeText(SCE_BookTicketsActivity.this,"请输入邮编", Toast.LENGTH_LONG).show();
		else if("".equals(sendAdress.getText().toString())&&"2".equals(isPay)&&"2".equals(sceneryType))
			Toast.makeText(SCE_BookTicketsActivity.this,"请输入邮寄地址", Toast.LENGTH_LONG).show();
		else if("".equals(idcard.getText().toString())&&"2".equals(isPay)&&"1".equals(showidcard))
			Toast.makeText(SCE_BookTicketsActivity.this,"请输入身份证号", Toast.LENGTH_LONG).show();
		else if(!"".equals(idcard.getText().toString())&&idcard.getText()!=null){
			String idCardStr = idcard.getText().toString();
			// Accepts 15 digits, 18 digits, or 17 digits followed by X or x. For example,
			// "12345678901234567X" passes and a 16-digit string fails.
			String regExpStr = "^(\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X|x))$";
			Pattern p =  Pattern.compile(regExpStr);
			Matcher m = p.matcher(idCardStr);
			boolean result = m.matches();
			if(!result){
				Toast.makeText(SCE_BookTicketsActivity.this,"请输入正确的身份证号", Toast.LENGTH_LONG).show();
			}else
				flag=true;
		}else{
			flag=true;
		}
			
		return flag;
	}
	
	
	/**
	 * Rebuilds the full order, adding the mailing fields, the ID number and the server order code,
	 * and hands it to the payment screen. Passing the object through putExtra requires ScenicOrder
	 * to be Serializable or Parcelable.
	 */
	private void toPay(){
		Intent intent=new Intent();
		scenicOrder=new ScenicOrder();
		scenicOrder.setScenicId(scenicId);
		scenicOrder.setScenicName(tvName.getText().toString());
		scenicOrder.setPrice(tvPrice.getText().toString());
		scenicOrder.setCount(ticketEditText.getText().toString());
		scenicOrder.setTime(playDate.getText().toString());
		scenicOrder.setTakeUserName(takeUserName.getText().toString());
		scenicOrder.setTakePhoneNumber(takePhoneNumber.getText().toString());
		scenicOrder.setType(tiketTypeTextView.getText().toString());
		scenicOrder.setUserId(GlobalStatic.menu_userId);
		scenicOrder.setTicketTypeId(ticketTypeId);
		scenicOrder.setPaywayId(isPay);
		scenicOrder.setOrderCode(orderCode);
		scenicOrder.setPostalCode(postalCode.getText().toString());
		scenicOrder.setSendAdress(sendAdress.getText().toString());
		scenicOrder.setIdcard(idcard.getText().toString());
		scenicOrder.setIsShowUnionpay(isShowUnionpay);
		scenicOrder.setId(orderCode);
		// The total is the count times the unit price as whole numbers; for example, count "3" and
		// price "45" give 135. Both strings go through Integer.parseInt, and the price comes from
		// the label filled from the "scenicPrice" extra.
		int total_money=Integer.parseInt(scenicOrder.getCount())*Integer.parseInt(scenicOrder.getPrice());
		scenicOrder.setTotalPrice(total_money);
		intent.putExtra("scenicOrder", scenicOrder);		
		intent.setClass(this, SCE_OrderPayActivity.class);
		startActivity(intent);	
		Toast.makeText(SCE_BookTicketsActivity.this, "订单提交成功",Toast.LENGTH_LONG).show();		
		// Dismisses the progress dialog. finish then removes this form, so Back from the payment
		// screen skips it.
		saleHandler.sendEmptyMessage(5);
		finish();
	}
	
	/**
	 * Created on the main thread, so it runs there and may touch views. Codes: 0 opens the date
	 * picker, 1 means the order was accepted, 2 failure, 3 no tickets for the date, 4 shows
	 * progress, 5 hides it.
	 */
	Handler saleHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SHOW_DATAPICK:
					showDialog(DATE_DIALOG_ID);
					break;
				case 1:
					// Mode "2" continues to online payment. Any other mode ends here with a
					// success toast and closes the screen.
					if("2".equals(isPay)){
						toPay();
					}else{
                        Toast.makeText(SCE_BookTicketsActivity.this, "预订成功，在我的订单可查看订单信息！",Toast.LENGTH_LONG).show();
					    finish();
					}
					break;
				case 2:
					Toast.makeText(SCE_BookTicketsActivity.this, "预订失败！",Toast.LENGTH_LONG).show();
					break;
				case 3:
					Toast.makeText(SCE_BookTicketsActivity.this, "预订失败，该日期没有门票出售！",Toast.LENGTH_LONG).show();
					break;
                case 4:
                    if (progressDialog != null) {
                    	progressDialog.setMessage("正在提交订单，请稍等...");
                    	progressDialog.show();
                    }
                    break;		
                case 5:
                    if (progressDialog != null)
                    	progressDialog.dismiss();
                    break;                    
			}

		}

	};
	
	private ScenicOrder scenicOrder ;

    /**
     * Stores the picked date in the shared fields, then writes it to the field as text.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, 
                int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();
        }
    };

    /**
     * The managed-dialog mechanism calls this once per dialog id, and later showDialog calls reuse
     * that instance. That reuse is why onPrepareDialog refreshes the date.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DATE_DIALOG_ID:
            return new DatePickerDialog(this,mDateSetListener,mYear, mMonth, mDay);
        }
        return null;
    }
    
    /**
     * Formats the date as year-MM-dd with zero padding. For example, month index 2 and day 5 give
     * the suffix "-03-05".
     */
    private void updateDisplay() {
        this.playDate.setText(new StringBuilder().append(mYear).append("-")
                .append((mMonth +1)<10?("0"+(mMonth +1)):(mMonth +1)).append("-")
                .append((mDay < 10) ? "0" + mDay : mDay));
    }	

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch(id) {
        case DATE_DIALOG_ID:
            ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
            break;
        }
    }	
    
    /**
     * Returns tomorrow's date as yyyy-MM-dd in the default locale. Adding one to DAY_OF_MONTH
     * rolls over month and year ends, so the last day of a month becomes the first of the next.
     */
    private static String getPlayDate(){
    	Date date = new Date();
    	SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd");
    	Calendar cd = Calendar.getInstance();
    	cd.setTime(date);
    	cd.add(Calendar.DAY_OF_MONTH, 1);//增加一天
    	return sdf.format(cd.getTime());
    }
    
    /**
     * 检查游玩日期
     */
    private boolean checkPlayDate(String strPlayDate) {
        // parse yields midnight at the start of the chosen day, so after(now) is true only for
        // later days. Today is accepted by the separate comparison with today's formatted string.
        // Past dates and unparsable text return false.
        boolean isCheckSuccess = false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Date nowdate = new Date();
            String strNowDate = sdf.format(nowdate);
            Date playDate = sdf.parse(strPlayDate);
            boolean after = playDate.after(nowdate);
            if (after || strPlayDate.equals(strNowDate)) {
                isCheckSuccess = true;
            }
        } catch (Exception e) {
            //Do nothing
        }
        return isCheckSuccess;
    }
    
    /**
     * 校验游玩日期和当前时间
     */
    private boolean checkPlayTime(String strPlayDate) {
        // Returns false only when the play date string equals today's date and the current hour is
        // 9 or later; any other date passes.
        boolean isCheckSuccess = true;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Date nowdate = new Date();
            String strNowDate = sdf.format(nowdate);
            //如果游玩日期为当天,并且当前时间大于9点
            if (strPlayDate.equals(strNowDate) && nowdate.getHours() >= 9) {
                isCheckSuccess = false;
            } else {
                isCheckSuccess = true;
            }
        } catch (Exception e) {
            //Do nothing
        }
        return isCheckSuccess;
    }
    
}
