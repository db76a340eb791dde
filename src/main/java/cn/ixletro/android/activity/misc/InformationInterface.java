/*
 * Shows the current account id and balance, fetched from the server, and offers a recharge button.
 * Each time the activity is created or gets a new intent, a fresh RefreshAccountInfo op goes to
 * the shared CmdEngine. Its exec stores the server reply in the infor field, and its op copies
 * that reply into the fields and text views and wires up the button.
 */
package cn.ixletro.android.activity.misc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.ixletro.android.activity.AbstractActivity;
import cn.ixletro.android.activity.R;
import cn.ixletro.android.cmd.AbstractOp;
import cn.ixletro.android.cmd.CmdEngine;
import cn.ixletro.android.entity.JoyPayInfo;
import cn.ixletro.android.helper.HelperFactory;

public class InformationInterface extends AbstractActivity {
	private View inquery;
	private JoyPayInfo infor;
	String paidId;
	private TextView tvpaidId;
	String Money;
	private TextView tvMoney;
	private Button rechargeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inquery = getLayoutInflater().inflate(R.layout.inquiry_information,
				null);
		setContentView(inquery);
		CmdEngine cmd = HelperFactory.getInstance().getDealer();
		// onNewIntent repeats this same submission, so reopening the screen with a new intent
		// fetches the data again.
		RefreshAccountInfo op = new RefreshAccountInfo();
		op.activity = this;
		cmd.submit(op);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		CmdEngine cmd = HelperFactory.getInstance().getDealer();
		RefreshAccountInfo op = new RefreshAccountInfo();
		op.activity = this;
		cmd.submit(op);
		super.onNewIntent(intent);
	}

	private class RefreshAccountInfo extends AbstractOp {

		private static final long serialVersionUID = 8250701387020735546L;

		@Override
		protected void exec() throws Exception {
			InformationInterface.this.infor = HelperFactory.getInstance().getServerStub()
					.retrInformation();
		}

		@Override
		protected void op() throws Exception {
			// This relies on exec having already stored infor. Without a reply, infor is still
			// null at this point.
			InformationInterface.this.paidId = infor.paidId;
			InformationInterface.this.Money = infor.Money;
			InformationInterface.this.tvpaidId = (TextView) findViewById(R.id.Account);
			InformationInterface.this.tvpaidId.setText(paidId);
			InformationInterface.this.tvMoney = (TextView) findViewById(R.id.Balance);
			InformationInterface.this.tvMoney.setText(Money);
			removeWindow();
			// The listener is set again on every refresh and replaces any earlier one, so repeated
			// refreshes never stack click handlers.
			rechargeButton = (Button) findViewById(R.id.recharge);
			rechargeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					HelperFactory.getInstance().getNav().chargefee(InformationInterface.this,
							getIntent(), getIntent());
				}
			});
			// The inflated root is asked to redraw so the new texts appear.
			inquery.postInvalidate();
		}
	}

}
