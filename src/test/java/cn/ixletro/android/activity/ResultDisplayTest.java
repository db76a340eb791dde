/*
 * Submits hand-made IOperation objects to the shared dealer and checks its dispatch by status.
 * "EXECUTED" leads to operate() on the op, and "EXEC_FAILED" leads to an alert showing the
 * interneterror text. Because the status is a new String object, these checks pass only if the
 * dealer compares statuses by content. A second test checks that a MyImageListAdapter with no
 * videos shows one loading row and asks its callback for the first page.
 */
package cn.ixletro.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import cn.ixletro.android.activity.misc.CopyRight;
import cn.ixletro.android.cmd.IOperation;
import cn.ixletro.android.entity.Video;
import cn.ixletro.android.entity.dataadapter.MyImageListAdapter;
import cn.ixletro.android.helper.HelperFactory;

/** How a finished op reaches its screen through the dealer, and a paged list's loading row. */
public class ResultDisplayTest extends AppTest {

	/** An op whose status is text made at run time, equal to but not the literal AbstractOp uses. */
	private static class BuiltStatusOp implements IOperation {
		/**
		 * The screen the dealer reports the result to.
		 */
		private final transient Activity activity;
		private final String outcome;
		/**
		 * "INQUEUE" until run() sets the outcome, and again after reset().
		 */
		private String status = "INQUEUE";
		/**
		 * Set on whatever thread the dealer calls operate from and read by the waiting lambda, so
		 * volatile makes the write visible to the test thread.
		 */
		volatile boolean operated;

		BuiltStatusOp(Activity activity, String outcome) {
			this.activity = activity;
			this.outcome = outcome;
		}

		public Activity activity() {
			return activity;
		}

		public String status() {
			return status;
		}

		public void run() {
			// new String gives an object equal to the outcome text but not the same object, so
			// only equals-based checks recognise it.
			status = new String(outcome);
		}

		public void operate() {
			operated = true;
		}

		public void reset() {
			status = "INQUEUE";
		}
	}

	@Test
	public void theDealerShowsAResultOrTheRetryDialogWhateverStringHoldsTheStatus() throws Exception {
		CopyRight screen = launch(CopyRight.class, new Intent());
		BuiltStatusOp done = new BuiltStatusOp(screen, "EXECUTED");
		HelperFactory.getInstance().getDealer().submit(done);
		waitUntil(() -> done.operated);

		HelperFactory.getInstance().getDealer().submit(new BuiltStatusOp(screen, "EXEC_FAILED"));
		// A failed op shows the retry dialog, and the test waits until its message is the
		// network-error text.
		waitUntil(() -> message(latestAlert()).equals(screen.getString(R.string.interneterror)));
	}

	@Test
	public void anEmptyPagedListShowsItsLoadingRowAndAsksForMore() throws Exception {
		CopyRight screen = launch(CopyRight.class, new Intent());
		List<Object[]> asked = new ArrayList<Object[]>();
		// The callback records each (index, last) pair the adapter asks to load.
		MyImageListAdapter adapter = new MyImageListAdapter(screen, new ArrayList<Video>(), null,
				(idx, last) -> asked.add(new Object[] { idx, last }));
		// Even with no videos, the adapter reports one row, the loading row.
		assertEquals(1, adapter.getCount());
		ListView list = new ListView(screen);
		// Building the loading row is what triggers the request, and that row's first child is a
		// ProgressBar.
		assertEquals(ProgressBar.class, ((android.view.ViewGroup) adapter.getView(0, null, list)).getChildAt(0).getClass());
		assertEquals(1, asked.size());
		// The first request asks for index 0 with a null last item, since nothing has been loaded
		// yet.
		assertEquals(0, asked.get(0)[0]);
		assertNull(asked.get(0)[1]);
	}
}
