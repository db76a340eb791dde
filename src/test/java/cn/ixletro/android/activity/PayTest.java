/*
 * Walks the paid-video flows through the real screens while PortalServer answers billing.
 * PortalServer.paid decides whether the balance covers a price; AppTest resets it to false after
 * each test, so setting it affects only that test. Tests count /rest/joymoney and /rest/pay
 * requests on the server to prove when a charge was or was not sent, and read the intents each
 * screen starts next.
 */
package cn.ixletro.android.activity;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

import cn.ixletro.android.activity.browse.DownloadPayVideoActivity;
import cn.ixletro.android.activity.browse.FirstView;
import cn.ixletro.android.activity.browse.ViewDownloading;
import cn.ixletro.android.activity.misc.InformationInterface;
import cn.ixletro.android.activity.misc.RechargeFee;
import cn.ixletro.android.activity.play.PlayBufferedVideoActivity;
import cn.ixletro.android.activity.play.PlayPayVideoActivity;
import cn.ixletro.android.activity.play.PostPlayPayVideoActivity;
import cn.ixletro.android.entity.Video;
import cn.ixletro.android.helper.Constants;
import cn.ixletro.android.helper.HelperFactory;
import cn.ixletro.android.helper.ServerStub;
import stubs.PortalServer;

/** Pay-to-play, pay-to-download, recharge and account info against the unpaid billing stand-in. */
public class PayTest extends AppTest {

	@Test
	public void pricedVideoAsksThenLowBalanceLeadsToRecharge() throws Exception {
		FirstView first = startApp();
		Video v = homeVideo(first, "1003");
		// Counted before the flow so the final check measures only the charges this test sends.
		int consumed = portal.hits("/rest/joymoney");
		HelperFactory.getInstance().getNav().playPayVideo(first, v);
		PlayPayVideoActivity pay = follow(first, PlayPayVideoActivity.class);

		// Agreeing to the price question sends the first charge, which the unpaid server refuses
		// as too low a balance.
		click(waitFor("该视频为收费视频，收费2激动币，是否继续播放"), BUTTON_POSITIVE);
		AlertDialog low = waitFor("您的账户余额不足，是否充值");
		// The charge carries ServerStub.paidId and the video id as tid; ja=2 equals the price of 2
		// named in the question.
		assertEquals("ct=100001&ja=2&cd=100001&paidid=" + ServerStub.paidId + "&tid=1003",
				portal.lastQuery("/rest/joymoney"));
		// The positive button is the recharge one, checked by its label.
		assertEquals("我要充值", low.getButton(BUTTON_POSITIVE).getText().toString());
		click(low, BUTTON_POSITIVE);

		RechargeFee recharge = follow(pay, RechargeFee.class);
		// Going to recharge finishes the pay screen, and the recharge screen is the only one it
		// started.
		assertTrue(pay.isFinishing());
		assertNull(shadowOf(pay).getNextStartedActivity());
		// RechargeFee carries both ways out: on success to PostPlayPayVideoActivity with the same
		// video, on failure back to PlayPayVideoActivity.
		Intent success = recharge.getIntent().getParcelableExtra("CHARGE_POST_SUCCESS");
		assertEquals(PostPlayPayVideoActivity.class.getName(), success.getComponent().getClassName());
		assertEquals("1003", ((Video) success.getSerializableExtra("PROPERTY_VIDEO")).getVideoid());
		Intent failed = recharge.getIntent().getParcelableExtra("CHARGE_POST_FAILED");
		assertEquals(PlayPayVideoActivity.class.getName(), failed.getComponent().getClassName());

		// after a recharge the play is charged again: unpaid, it asks for a recharge once more
		PostPlayPayVideoActivity post = launch(PostPlayPayVideoActivity.class, success);
		waitFor("您的账户余额不足，是否充值");
		// Exactly two charges: one after the price question, one from the post-recharge screen.
		assertEquals(2, portal.hits("/rest/joymoney") - consumed);
		// Still unpaid, the post-recharge screen starts nothing further.
		assertNull(shadowOf(post).getNextStartedActivity());
	}

	@Test
	public void paidStandInPlaysThePricedVideo() throws Exception {
		FirstView first = startApp();
		Video v = homeVideo(first, "1003");
		// Set before the screen opens, so the first dialog the test answers is the quality choice.
		PortalServer.paid = true;
		int consumed = portal.hits("/rest/joymoney");
		HelperFactory.getInstance().getNav().playPayVideo(first, v);
		PlayPayVideoActivity pay = follow(first, PlayPayVideoActivity.class);

		AlertDialog quality = waitFor("请选择适合您的清晰度");
		// the dialog lives on the screen: it goes only with the choice
		assertFalse(pay.isFinishing());
		// BUTTON_NEUTRAL chooses the quality served by getPlayurl_mp4_qv; BUTTON_POSITIVE in
		// acceptedChargeGoesOnToPlayOrDownload chooses getPlayurl_mp4_hd.
		click(quality, BUTTON_NEUTRAL);
		assertTrue(pay.isFinishing());
		assertPlays(pay, v.getPlayurl_mp4_qv(), "1003");
		// No charge request at all when the balance already covers the price.
		assertEquals(consumed, portal.hits("/rest/joymoney"));
	}

	@Test
	public void pricedDownloadAsksThenLowBalanceLeadsToRecharge() throws Exception {
		FirstView first = startApp();
		Video v = homeVideo(first, "1003");
		HelperFactory.getInstance().getNav().downloadPayVideo(first, v);
		DownloadPayVideoActivity pay = follow(first, DownloadPayVideoActivity.class);

		click(waitFor("该视频为收费视频，收费2激动币，是否继续下载"), BUTTON_POSITIVE);
		click(waitFor("您的账户余额不足，是否充值"), BUTTON_POSITIVE);
		RechargeFee recharge = follow(pay, RechargeFee.class);
		Intent success = recharge.getIntent().getParcelableExtra("CHARGE_POST_SUCCESS");
		// For downloads, success leads to ViewDownloading with the video, and failure back to
		// DownloadPayVideoActivity.
		assertEquals(ViewDownloading.class.getName(), success.getComponent().getClassName());
		assertEquals("1003", ((Video) success.getSerializableExtra("PROPERTY_VIDEO")).getVideoid());
		assertEquals(DownloadPayVideoActivity.class.getName(),
				((Intent) recharge.getIntent().getParcelableExtra("CHARGE_POST_FAILED")).getComponent().getClassName());
	}

	@Test
	public void paidStandInDownloadsThePricedVideo() throws Exception {
		FirstView first = startApp();
		PortalServer.paid = true;
		HelperFactory.getInstance().getNav().downloadPayVideo(first, homeVideo(first, "1003"));
		DownloadPayVideoActivity pay = follow(first, DownloadPayVideoActivity.class);
		// No dialog is answered: the paid download screen goes on and finishes itself.
		waitUntil(() -> pay.isFinishing());
		assertDownloads(pay, "1003");
	}

	/** When the balance covers the price after all, 播放/下载 consume it and go on. */
	@Test
	public void acceptedChargeGoesOnToPlayOrDownload() throws Exception {
		FirstView first = startApp();
		Video v = homeVideo(first, "1003");
		HelperFactory.getInstance().getNav().playPayVideo(first, v);
		PlayPayVideoActivity play = follow(first, PlayPayVideoActivity.class);
		AlertDialog ask = waitFor("是否继续播放");
		// paid flips only after the question shows, so the charge sent by the positive click is
		// the one accepted.
		PortalServer.paid = true;
		click(ask, BUTTON_POSITIVE);
		AlertDialog quality = waitFor("请选择适合您的清晰度");
		assertFalse(play.isFinishing());
		click(quality, BUTTON_POSITIVE);
		assertTrue(play.isFinishing());
		assertPlays(play, v.getPlayurl_mp4_hd(), "1003");

		// Reset so the download half also starts from the price question.
		PortalServer.paid = false;
		HelperFactory.getInstance().getNav().downloadPayVideo(first, v);
		DownloadPayVideoActivity load = follow(first, DownloadPayVideoActivity.class);
		ask = waitFor("是否继续下载");
		PortalServer.paid = true;
		click(ask, BUTTON_POSITIVE);
		// The download screen needs no further answer once the charge is accepted.
		waitUntil(() -> load.isFinishing());
		assertDownloads(load, "1003");
	}

	/** 取消 at either question leaves without charging, playing or downloading. */
	@Test
	public void declinedPayLeavesWithoutChargingOrPlaying() throws Exception {
		FirstView first = startApp();
		Video v = homeVideo(first, "1003");
		int consumed = portal.hits("/rest/joymoney");
		HelperFactory.getInstance().getNav().playPayVideo(first, v);
		PlayPayVideoActivity play = follow(first, PlayPayVideoActivity.class);
		// Declining the price question finishes the screen, starts nothing and sends no charge.
		click(waitFor("是否继续播放"), BUTTON_NEGATIVE);
		assertTrue(play.isFinishing());
		assertNull(shadowOf(play).getNextStartedActivity());
		assertEquals(consumed, portal.hits("/rest/joymoney"));

		HelperFactory.getInstance().getNav().downloadPayVideo(first, v);
		DownloadPayVideoActivity load = follow(first, DownloadPayVideoActivity.class);
		// For downloads the way out is one step later: accept the price, then decline the
		// recharge.
		click(waitFor("是否继续下载"), BUTTON_POSITIVE);
		click(waitFor("您的账户余额不足，是否充值"), BUTTON_NEGATIVE);
		assertTrue(load.isFinishing());
		assertNull(shadowOf(load).getNextStartedActivity());
	}

	@Test
	public void accountInfoShowsTheStandInsAccountAndBalance() throws Exception {
		FirstView first = startApp();
		// Outside business mode 1 the menu has no item 0, so account info is not offered.
		RoboMenu menu = new RoboMenu(first);
		first.onCreateOptionsMenu(menu);
		assertNull(menu.findItem(0));
		InformationInterface info = openInformation(first);
		assertEquals(ServerStub.paidId, text(info.getWindow().getDecorView(), R.id.Account));
		assertEquals("0", text(info.getWindow().getDecorView(), R.id.Balance));

		RechargeFee recharge = openRecharge(info);
		// A recharge opened from account info returns there whether it succeeds or fails.
		for (String key : new String[] { "CHARGE_POST_SUCCESS", "CHARGE_POST_FAILED" }) {
			Intent back = recharge.getIntent().getParcelableExtra(key);
			assertEquals(InformationInterface.class.getName(), back.getComponent().getClassName());
		}
	}

	@Test
	public void rechargeSendsTheCardAsTypedAndShowsTheRefusal() throws Exception {
		RechargeFee recharge = openRecharge(openInformation(startApp()));
		((Spinner) recharge.findViewById(R.id.timeoutspinner)).setSelection(3);
		((RadioGroup) recharge.findViewById(R.id.chargechannel)).check(R.id.chinaunicom);
		((EditText) recharge.findViewById(R.id.cardno)).setText("13800138000123456");
		((EditText) recharge.findViewById(R.id.cardpwd)).setText("654321");
		// The spinner, channel and both fields set above go to /rest/pay as typed; the query below
		// pins the mapping, chinaunicom to ty=102 and spinner position 3 to num=50.
		recharge.findViewById(R.id.chargeyes).performClick();

		AlertDialog refused = waitFor("充值失败,无效的卡号密码");
		assertEquals("paidid=" + ServerStub.paidId + "&ty=102&cardno=13800138000123456&cp=654321&num=50",
				portal.lastQuery("/rest/pay"));
		// Confirming the refusal finishes the recharge and returns to account info.
		click(refused, BUTTON_POSITIVE);
		assertTrue(recharge.isFinishing());
		assertEquals(InformationInterface.class.getName(),
				shadowOf(recharge).getNextStartedActivity().getComponent().getClassName());
	}

	/** No leaves the recharge for where it came from, sending nothing. */
	@Test
	public void rechargeNoGoesBack() throws Exception {
		RechargeFee recharge = openRecharge(openInformation(startApp()));
		// Counted first so the check shows that No sent no recharge request.
		int charged = portal.hits("/rest/pay");
		recharge.findViewById(R.id.chargeno).performClick();
		assertTrue(recharge.isFinishing());
		follow(recharge, InformationInterface.class);
		assertEquals(charged, portal.hits("/rest/pay"));
	}

	private static RechargeFee openRecharge(InformationInterface info) {
		info.findViewById(R.id.recharge).performClick();
		return follow(info, RechargeFee.class);
	}

	/** The menu offers 账户信息 only in business mode 1; it opens InformationInterface. */
	private static InformationInterface openInformation(FirstView first) throws Exception {
		// Constants.business is global: it is 1 only while the menu is built and clicked, and the
		// finally restores it even when the title check fails.
		int business = Constants.business;
		try {
			Constants.business = 1;
			RoboMenu menu = new RoboMenu(first);
			first.onCreateOptionsMenu(menu);
			assertEquals("账户信息", menu.findItem(0).getTitle().toString());
			shadowOf(first).clickMenuItem(0);
		} finally {
			Constants.business = business;
		}
		InformationInterface info = follow(first, InformationInterface.class);
		// The balance field stays empty until the account data arrives, so wait for any text.
		waitUntil(() -> text(info.getWindow().getDecorView(), R.id.Balance).length() > 0);
		return info;
	}

	/** The video as the home page's list has it, read through the app's own client. */
	private static Video homeVideo(FirstView first, String id) throws Exception {
		// The home section is fetched again through the app's ServerStub; the first Video with the
		// id is returned.
		for (Object o : HelperFactory.getInstance().getServerStub()
				.retrFirstPage(Constants.FIRSTVIEWSECTION).getArrayList()) {
			if (o instanceof Video && id.equals(((Video) o).getVideoid())) {
				return (Video) o;
			}
		}
		throw new AssertionError("no video " + id + " on the home page");
	}

	private static AlertDialog waitFor(String part) throws Exception {
		AlertDialog[] d = new AlertDialog[1];
		// Only a dialog that is still showing and whose message contains part ends the wait; the
		// one-slot array lets the lambda hand it out.
		waitUntil(() -> (d[0] = latestAlert()) != null && d[0].isShowing() && message(d[0]).contains(part));
		return d[0];
	}

	private static void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		// Idling after the click runs what the button posted, such as dismissing or starting a
		// screen, before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertPlays(Activity from, String url, String videoid) {
		// Each of these helpers consumes the next started activity, so it can check a screen once.
		Intent play = shadowOf(from).getNextStartedActivity();
		assertEquals(PlayBufferedVideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(url, play.getStringExtra("BUNDLE_PLAYURL"));
		assertEquals(videoid, ((Video) play.getSerializableExtra("PROPERTY_VIDEO")).getVideoid());
	}

	private static void assertDownloads(Activity from, String videoid) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(ViewDownloading.class.getName(), next.getComponent().getClassName());
		assertEquals(videoid, ((Video) next.getSerializableExtra("PROPERTY_VIDEO")).getVideoid());
	}
}
