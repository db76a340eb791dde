/*
 * Receiver that schedules a one-shot RTC_WAKEUP alarm for the following day. The alarm broadcasts
 * the MIDNIGHTSTAT action with a "staturl" extra, so the statistics request is sent from that
 * broadcast. It cancels any matching pending alarm first, so repeated broadcasts leave a single
 * one scheduled.
 */
package cn.ixletro.android.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StatRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context ctx, Intent intent) {

		AlarmManager amgr = (AlarmManager) ctx
				.getSystemService(Context.ALARM_SERVICE);
		Intent stat = new Intent("cn.ixletro.action.MIDNIGHTSTAT");
		stat.putExtra("staturl",
				"http://stats.example/pps/s.py?pg=c&gd=22&cd=36919");
		PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, stat,
				PendingIntent.FLAG_ONE_SHOT);
		// cancel matches on action and request code, not extras, so an earlier alarm from this
		// receiver is replaced.
		amgr.cancel(pi);
		// Formatting to a date and parsing it back drops the time of day, which gives local
		// midnight today.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String tmp = sdf.format(new Date());
		try {
			// 02:00 of the next day
			long timestamp = sdf.parse(tmp).getTime() + 1000 * 60 * 60 * 26;
			amgr.set(AlarmManager.RTC_WAKEUP, timestamp, pi);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

}
