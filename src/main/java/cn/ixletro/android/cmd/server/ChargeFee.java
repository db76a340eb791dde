/*
 * Sends a prepaid-card charge in the background and reports the outcome in a dialog. exec() takes
 * the payment id from ServerStub.paidId when it is set, or else fetches it through the cached
 * stub. It then passes that id with the card fields to joyCharge and keeps the returned code. op()
 * shows success for 00000 and otherwise a message looked up from the code table. The dialog's
 * button starts a follow-up intent stored in this activity's own intent, then closes the screen.
 */
package cn.ixletro.android.cmd.server;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import cn.ixletro.android.activity.ICommonActivity;
import cn.ixletro.android.activity.R;
import cn.ixletro.android.cmd.AbstractOp;
import cn.ixletro.android.entity.JoyPayInfo;
import cn.ixletro.android.helper.HelperFactory;
import cn.ixletro.android.helper.ServerStub;

import java.util.HashMap;

public class ChargeFee extends AbstractOp {
	private static final long serialVersionUID = -1831563526899928429L;
	/**
	 * Maps server result codes to user messages; op() falls back to a generic unknown-error text
	 * for any code not listed here.
	 */
	private static final HashMap<String, String> notify = new HashMap<String, String>();
	
	public String ty;
	public String cardNo;
	public String cp;
	public String num;
	public String code;
	private JoyPayInfo payinfo=new JoyPayInfo();
	
	static{
		notify.put("00002", "支付失败！您选择的充值卡面值与实际面值不符");
		notify.put("10014", "系统忙，请稍后再试");
		notify.put("10016", "该订单支付已成功，不能重复提交");
		notify.put("10029", "运营商系统维护，支付通道暂时关闭");
		notify.put("10030", "运营商系统维护，该面值暂时关闭");
		notify.put("10067", "很抱歉！该卡已连续二次支付不成功，请更换其他充值卡支付。");
		notify.put("10076", "该订单支付已失败，不能重复提交");
		notify.put("10082", "该卡已被使用，请更换其他充值卡支付");
		notify.put("10083", "很抱歉！该卡已连续二次支付不成功，请更换其他充值卡支付。");
		notify.put("10091", "该卡正在处理中,不能重复提交");
		notify.put("10110", "系统处理超时，请重新提交");
		notify.put("10119", "支付通道面额选择错误");
		notify.put("10120", "该订单正在处理中，不能重复提交");
		notify.put("10123", "系统忙，请稍后再试");
		notify.put("81000", "该卡已失效，请更换其他充值卡支付");
		notify.put("81001", "系统忙，请稍后再试");
		notify.put("10124", "由于运营商系统临时维护，该省充值卡暂时无法支付，请稍后再试。");
		notify.put("81007", "无效的卡号密码");
		notify.put("82009", "系统忙，请稍后再试");
		notify.put("90001", "充值参数有误");
		notify.put("90002", "定单号生成失败，请稍后再试。");
		notify.put("90003", "卡号或密码解密失败");	
	}
	@Override
	protected void exec() throws Exception {
		if(ServerStub.paidId==null){
			payinfo=HelperFactory.getInstance().getCachedServerStub().retrInformation();
		}else{
			payinfo.paidId=ServerStub.paidId;
		}
		code = HelperFactory.getInstance().getServerStub().joyCharge(payinfo.paidId, ty, cardNo, cp, num);		
	}

	@Override
	protected void op() throws Exception {
		if(code.equalsIgnoreCase("00000")){
			new AlertDialog.Builder( activity ).setTitle("充值成功").setMessage("充值成功")
			.setIcon(R.drawable.smallicon)
			.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					public void onClick( DialogInterface dialog, int whichButton){
						// The next screen is the intent the caller put into this activity's intent
						// under CHARGE_POST_SUCCESS.
						Intent intent = (Intent) activity.getIntent().getParcelableExtra("CHARGE_POST_SUCCESS");
						activity.startActivity(intent);
						((ICommonActivity)activity).removeWindow();
						activity.finish();
						}}).show();
		}else{
			String msg = notify.get(code);
			// An unmapped code, for example 12345, ends up as the text 充值失败,未知错误.
			if (msg == null) msg = "未知错误";
			msg = "充值失败,"+msg;
			new AlertDialog.Builder( activity ).setTitle("充值失败").setMessage(msg)
			.setIcon(R.drawable.smallicon)
			.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					public void onClick( DialogInterface dialog, int whichButton){
						Intent intent = (Intent) activity.getIntent().getParcelableExtra("CHARGE_POST_FAILED");
						// When the CHARGE_POST_FAILED extra is absent, the screen just closes with
						// no follow-up.
						if(intent != null)
							activity.startActivity(intent);
						((ICommonActivity)activity).removeWindow();
						activity.finish();
						}}).show();
		}
	}

}
