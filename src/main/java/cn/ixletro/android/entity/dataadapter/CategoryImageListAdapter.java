/*
 * A list adapter that builds one row per Category, showing its title, its thumbnail text as a
 * subtitle and an icon fetched through InnerImageLoader. Each row is built once for its position
 * and kept in viewMap; convertView is never reused. If the category list changes, the cached rows
 * keep showing old data until flushCache clears them.
 */
package cn.ixletro.android.entity.dataadapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.ixletro.android.activity.R;
import cn.ixletro.android.entity.Category;
import cn.ixletro.android.helper.Constants;
import cn.ixletro.android.helper.InnerImageLoader;
import cn.ixletro.android.helper.misc.PropertyImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryImageListAdapter  extends ArrayAdapter<Category> {
	
	private Drawable defdrawable;
	/**
	 * Row cache keyed by list position; it grows by one view for each position shown and keeps
	 * every row in memory.
	 */
	private Map<Integer, View> viewMap = new HashMap<Integer, View>();
	
	public CategoryImageListAdapter(Activity activity, List<Category> category, Drawable defdrawable) {
		// Resource id 0 is passed because getView inflates its own layout and never uses the
		// ArrayAdapter's default view.
		super(activity, 0, category);
		this.defdrawable = defdrawable;
	}
	
	public void flushCache(){
		viewMap.clear();
	}
	
	@Override
	public View getView(final int position, final View convertView, ViewGroup parent) {
		
		View rowView = viewMap.get(position);
		if (rowView == null) {
			  Activity context = (Activity)getContext();
			  LayoutInflater inflater = context.getLayoutInflater();
			  rowView = inflater.inflate(R.layout.smallchannel, null);

			  Category category = getItem(position);

			  //频道标题
			  TextView channel_title = (TextView)rowView.findViewById(R.id.channel_title);
			  channel_title.setText(category.getTitle());
			  //频道描述
			  TextView channel_subtitle = (TextView)rowView.findViewById(R.id.channel_subtitle);
			  channel_subtitle.setText(category.getThumbnail());
			  
			  //图标
			  final PropertyImageView imageView = (PropertyImageView)rowView.findViewById(R.id.channel_icon);
			  
			  // The returned drawable is applied at once; the callback sets the same ImageView
			  // when the loader reports an image, falling back to defdrawable if the reported
			  // drawable is null.
			  Drawable d = InnerImageLoader.loadDrawable(getContext(), 
					  Constants.POSTEFFECT.ORIGINAL,
					  category.getRegularIcon(), new InnerImageLoader.ImageCallback() {
						@Override
						public boolean imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							boolean has = imageDrawable != null;
							imageView.setImageDrawable(has ? imageDrawable : 
								CategoryImageListAdapter.this.defdrawable);
							return has;
						}
					}, defdrawable);
			  // A null result leaves the default icon showing until the callback supplies one.
			  if (d == null) {
				  imageView.setImageDrawable(defdrawable);
			  } else {
				  imageView.setImageDrawable(d);
			  }

			  viewMap.put(position, rowView);
		  }
		
		return rowView;
	}


}
