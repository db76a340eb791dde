package cn.ixletro.android.entity.dataadapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import cn.ixletro.android.activity.R;
import cn.ixletro.android.entity.TvAnim;
import cn.ixletro.android.helper.HelperFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Episode grid of a topic page: one button per episode, labelled with its division (集数). A tap
 * plays that episode. Each cell is built once and cached by position.
 */
public class SubjectAdapter extends ArrayAdapter<TvAnim> {

	private Map<Integer, View> viewMap = new HashMap<Integer, View>();

	public SubjectAdapter(Activity activity, List<TvAnim> tvAnims) {
		super(activity, 0, tvAnims);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = viewMap.get(position);
		if (v == null) {
			final Activity context = (Activity) getContext();
			v = context.getLayoutInflater().inflate(R.layout.subject_item, null);
			final TvAnim tv = getItem(position);
			Button btn = (Button) v.findViewById(R.id.subjects_item_btn);
			// An episode without a division is numbered by its place in the grid.
			if (tv.getDivision() != null)
				btn.setText(tv.getDivision());
			else
				btn.setText(String.valueOf(position + 1));
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A missing address gets BrowserNav's "播放地址不正确" dialog.
					HelperFactory.getInstance().getNav().playVideoinVideoView3(context, tv.getPlayurl(), tv);
				}
			});
			viewMap.put(position, v);
		}

		return v;
	}
}
