/*
 * Adapter that shows Videos with title, shortened description, length, popularity and picture,
 * plus one extra loading row at the end while a callback is set. When getView reaches that extra
 * position it inflates a progress layout and calls expandingAt with the position and the last
 * video, so the owner can fetch more. Rows are cached by position in viewMap. notifyDataSetChanged
 * drops the cached loading row so that position can be rebuilt, and ExpandEnd removes the extra
 * row by clearing the callback.
 */
package cn.ixletro.android.entity.dataadapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixletro.android.activity.R;
import cn.ixletro.android.entity.Video;
import cn.ixletro.android.helper.Constants;
import cn.ixletro.android.helper.InnerImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyImageListAdapter  extends ArrayAdapter<Video> {
	
	private Drawable defdrawable;
	private ExpandCallback callback = null;
	private Map<Integer, View> viewMap = new HashMap<Integer, View>();
	/**
	 * Position of the most recently built loading row; -1 until one is built.
	 */
	private Integer expandingIdx = -1;
	
	////////////////////////////////////////////////////////////
	
	public MyImageListAdapter(Activity activity, List<Video> video, Drawable defdrawable, ExpandCallback notifyExpand) {
		super(activity, 0, video);
		this.defdrawable = defdrawable;
		callback = notifyExpand;
	}
	
	/**
	 * With the callback cleared, getCount stops adding the loading row.
	 */
	public void ExpandEnd() {
		callback = null;
	}
	
	public void flushCache(){
		viewMap.clear();
	}
	
	@Override
	public int getCount() {
		// Example: with 10 videos and a callback set this returns 11, and position 10 is the
		// loading row.
		return callback != null ? super.getCount() + 1 : super.getCount();
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Example: the loading row is cached at 10; after five videos are added, removing key 10
		// lets position 10 be built as a video row instead of showing the stale progress row.
		viewMap.remove(expandingIdx);
		super.notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, final View convertView, ViewGroup parent) {
		
		View rowView = viewMap.get(position);
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			
			// super.getCount() is the number of videos, so this position is the one just past the
			// last video.
			if (position == super.getCount()) {
				expandingIdx = position;
				rowView = inflater.inflate(R.layout.list_progressbar, null);
				// This runs only when the loading row is not cached, so it fires once per load
				// until notifyDataSetChanged evicts the row. An empty list has no last item to pass.
				callback.expandingAt(position, position > 0 ? getItem(position - 1) : null);
				viewMap.put(position, rowView);
			} else if (rowView == null) {
				rowView = inflater.inflate(R.layout.video, null);
				Video video = getItem(position);
				
				//////////////////////////////////////
	
				//标题
				TextView video_Title = (TextView)rowView.findViewById(R.id.video_Title);
				video_Title.setText(video.getName());
				
				//描述 -- 超长时截断
				TextView video_desc_1 = (TextView)rowView.findViewById(R.id.video_desc_1);
				// Long descriptions are cut by handleString before the label is added.
				String desc = handleString(video.getDesc());
				video_desc_1.setText("\u3010\u7b80\u4ecb\u3011" + desc);
				
				//时长
				TextView video_tvLen = (TextView)rowView.findViewById(R.id.video_tvLen);
				video_tvLen.setText("\u3010\u65f6\u957f\u3011" + video.getLength());
				
				//人气
				TextView video_Size = (TextView)rowView.findViewById(R.id.video_Size);
				video_Size.setText("\u3010\u4eba\u6c14\u3011" + video.getPv());
				
				//图片
				final ImageView imageView = (ImageView) rowView.findViewById(R.id.video_image);
										  		
				Drawable d = InnerImageLoader.loadDrawable(getContext(), 
						  Constants.POSTEFFECT.ORIGINAL,
						  video.getPicUrl(), new InnerImageLoader.ImageCallback() {
							@Override
							public boolean imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								boolean has = imageDrawable != null;
								imageView.setImageDrawable(has ? imageDrawable : 
									MyImageListAdapter.this.defdrawable);	
								return has;
							}
						}, defdrawable);
				if (d == null) {
					imageView.setImageDrawable(defdrawable);
				} else {
					imageView.setImageDrawable(d);
				}
		
				//////////////////////////////////////
				viewMap.put(position, rowView);
			}
		}
		
		return rowView;
	}
	
	 /**
	  * Strings of 14 or more characters keep their first 13 characters plus "..." (a 20-character
	  * text becomes 16 characters), shorter ones are returned unchanged, and null stays null,
	  * which the concatenation in getView shows as the text null.
	  */
	 public String handleString(String str) {
		 String result = null;
		 
		 if (str == null) { 
			 result = null;
		 } else if (str.length()>=14) {
			 result = str.substring(0,13) + "...";
		 } else {
			 result = str;
		 }

		 return result;
	 }
}
