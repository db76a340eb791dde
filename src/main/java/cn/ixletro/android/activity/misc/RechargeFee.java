/*
 * Collects a recharge request from the form: an amount from a spinner, a channel from a radio
 * group, and a card number and password. The confirm button submits a ChargeFee op to the shared
 * CmdEngine. The cancel button starts the Intent passed in the "CHARGE_POST_FAILED" extra and
 * closes this screen.
 */
package cn.ixletro.android.activity.misc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import cn.ixletro.android.activity.AbstractActivity;
import cn.ixletro.android.activity.R;
import cn.ixletro.android.cmd.CmdEngine;
import cn.ixletro.android.cmd.server.ChargeFee;
import cn.ixletro.android.helper.HelperFactory;

import java.util.HashMap;

public class RechargeFee extends AbstractActivity {
	// spinner positions map to amounts, radio button ids map to channel codes
	private static HashMap<Integer, String> idmapping = new HashMap<Integer, String>();
	static {
		// The one map holds two kinds of key: spinner positions 0 to 7 and generated radio button
		// resource ids. It only works because those resource ids are large generated values that
		// never fall in 0 to 7.
		idmapping.put(0, "10");
		idmapping.put(1, "20");
		idmapping.put(2, "30");
		idmapping.put(3, "50");
		idmapping.put(4, "100");
		idmapping.put(5, "200");
		idmapping.put(6, "300");
		idmapping.put(7, "500");
		idmapping.put(R.id.chinamobile, "101");
		idmapping.put(R.id.chinaunicom, "102");
		idmapping.put(R.id.chinatelecom, "103");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProgressBar.setVisibility(View.INVISIBLE);
		setContentView(R.layout.recharge);
		View yes = findViewById(R.id.chargeyes);
		// Both buttons share one listener, which tells them apart by view id.
		Chargelistener cl = new Chargelistener();
		yes.setOnClickListener(cl);
		View no = findViewById(R.id.chargeno);
		no.setOnClickListener(cl);
	}

	private class Chargelistener implements View.OnClickListener {

		public void onClick(View v) {
			if (v.getId() == R.id.chargeyes) {
				addWindow();
				Spinner rgfee = (Spinner) RechargeFee.this
						.findViewById(R.id.timeoutspinner);
				// For example, position 3 looks up "50". With nothing selected, the position is
				// -1, which has no entry, so the amount becomes null.
				int chargefee = rgfee.getSelectedItemPosition();
				RadioGroup rgchannel = (RadioGroup) RechargeFee.this
						.findViewById(R.id.chargechannel);
				// When no button is checked, this returns -1, so the channel lookup below gives
				// null. If chinaunicom is checked, the lookup gives "102".
				int chargechannel = rgchannel.getCheckedRadioButtonId();
				EditText txt_cardno = (EditText) RechargeFee.this
						.findViewById(R.id.cardno);
				EditText txt_cardpwd = (EditText) RechargeFee.this
						.findViewById(R.id.cardpwd);

				CmdEngine cmd = HelperFactory.getInstance().getDealer();
				ChargeFee op = new ChargeFee();
				op.ty = idmapping.get(chargechannel);
				op.cardNo = txt_cardno.getText().toString();
				op.cp = txt_cardpwd.getText().toString();
				op.num = idmapping.get(chargefee);
				op.activity = RechargeFee.this;
				cmd.submit(op);
			} else if (v.getId() == R.id.chargeno) {
				// The caller must put an Intent under this key, since it is cast and started
				// directly.
				Intent failed = (Intent) RechargeFee.this.getIntent().getParcelableExtra(
						"CHARGE_POST_FAILED");
				RechargeFee.this.startActivity(failed);
				// The screen is finished so Back does not come back to the form.
				RechargeFee.this.finish();
			}
		}
	}

}
