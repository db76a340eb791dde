/*
 * Adapter that shows each RecommendSite as an image row; tapping a row opens the site's URL
 * through the Nav helper, using the activity the tracker reports as top at that moment. Rows are
 * built once per position and cached in viewMap until flushCache clears them.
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
import android.widget.LinearLayout;

import cn.ixletro.android.activity.R;
import cn.ixletro.android.entity.RecommendSite;
import cn.ixletro.android.helper.Constants;
import cn.ixletro.android.helper.HelperFactory;
import cn.ixletro.android.helper.InnerImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendSitesAdapter  extends ArrayAdapter<RecommendSite> {
	
	private Map<Integer, View> viewMap = new HashMap<Integer, View>();
	
	public RecommendSitesAdapter(Context context, int textViewResourceId,
			List<RecommendSite> objects) {
		// textViewResourceId is ignored and 0 is passed, because getView inflates its own layout.
		super(context, 0, objects);
	}
	
	public void flushCache(){
		viewMap.clear();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v = viewMap.get(position);
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout lv = (LinearLayout) vi.inflate(R.layout.rsite, null);
			final ImageView img = (ImageView) lv.findViewById(R.id.site_img);
			final RecommendSite site = getItem(position);
			Drawable d = null;
			// The fallback drawable passed in is d, which is still null, so no placeholder is
			// supplied here.
			d = InnerImageLoader.loadDrawable(getContext(), 
					  Constants.POSTEFFECT.ORIGINAL,
					  site.getImg(), new InnerImageLoader.ImageCallback() {
						@Override
						public boolean imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							boolean has = imageDrawable != null;
							// Unlike the other adapters, there is no default image: a null result
							// leaves the ImageView unchanged.
							if (has) img.setImageDrawable(imageDrawable);
							return has;
						}
					}, d);
			if (d != null) {
				img.setImageDrawable(d);
			}
			
			lv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The top activity is looked up at click time rather than captured when the
					// row is built.
					Activity top = HelperFactory.getInstance().getActivityTracker().getPossibleTop();
					HelperFactory.getInstance().getNav().intoBrowsers(top, site.getUrl());
				}
			});
			
			v = lv;
			viewMap.put(position, v);
		}
		
		return v;
	}
}
