/*
 * Moves work onto the thread whose looper this handler was created on: execute and
 * invalidateListView only pack a Message, and handleMessage later unpacks it there, either running
 * the command or refreshing a list view of the stored activity.
 */
package cn.ixletro.android.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;

import cn.ixletro.android.cmd.IOperation;

public class SyncInvalidate extends Handler {

  private Activity activity;

  @Override
  public void handleMessage(Message msg) {
    if (msg.what == Constants.ID_CMD) {
      IOperation cmd = (IOperation) msg.getData().get("BUNDLE_CMD");
      cmd.operate();
    } else if (msg.what == Constants.ID_REDRAWSUBLIST) {
      int id = msg.getData().getInt("LISTVIEWID");
      AbsListView list = ((AbsListView) activity.findViewById(id));
      // Setting the same adapter again makes the list rebuild its rows from the adapter's current
      // data.
      list.setAdapter(list.getAdapter());
      list.invalidate();
    }
  }

  public SyncInvalidate(Activity activity) {
    this.activity = activity;
  }

  public void execute(IOperation cmd) {
    Message msg = Message.obtain();
    msg.what = Constants.ID_CMD;
    msg.getData().putSerializable("BUNDLE_CMD", cmd);

    this.sendMessage(msg);
  }

  public void invalidateListView(int id) {
    Message msg = Message.obtain();
    msg.what = Constants.ID_REDRAWSUBLIST;
    msg.getData().putInt("LISTVIEWID", id);

    this.sendMessage(msg);
  }
}
