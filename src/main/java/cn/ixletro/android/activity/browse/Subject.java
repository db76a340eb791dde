/*
 * Shows one topic from the Category in the BUNDLE_SUBJECT extra: its title, a shortened
 * description, total plays, an episode grid, a cover image and a button that plays one episode.
 * onCreate submits a DispSubjectView for the category's url2, or its categoryurl2 when url2 is
 * null. exec parses the XML at that URL into tvAnims. Only then does op set the content view, look
 * up the views, fill them and start getDataTask to download the cover. The play listener reads
 * tvAnims, so it has data only after that load.
 */
package cn.ixletro.android.activity.browse;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixletro.android.activity.R;
import cn.ixletro.android.cmd.AbstractOp;
import cn.ixletro.android.cmd.CmdEngine;
import cn.ixletro.android.entity.Category;
import cn.ixletro.android.entity.TvAnim;
import cn.ixletro.android.entity.dataadapter.ExpandCallback;
import cn.ixletro.android.entity.dataadapter.SubjectAdapter;
import cn.ixletro.android.helper.HelperFactory;
import cn.ixletro.android.helper.InnerImageLoader;
import cn.ixletro.android.helper.xml.TvAnimHandler;

import java.io.IOException;
import java.util.ArrayList;

public class Subject extends BrowseListActivity implements ExpandCallback  {
	public String url;
	private LinearLayout subjectpanel = null;
	private Integer page = Integer.valueOf(1);
	private TextView textViewTitle,textViewIntroduces,textViewPv;
	private ImageView imageView;
	private ImageButton imageButtonStart;
	private Button buttonList;
	private GridView gridView;
	private SubjectAdapter adapter;
	private Drawable defdrawable;
	private Category category;
	private ArrayList<TvAnim> tvAnims;
	private String title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		subjectpanel = (LinearLayout)this.getLayoutInflater().inflate(R.layout.subject, null);
		View bar = subjectpanel.findViewById(R.id.back);
		bar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The extra has to be present; op reads category again for the title, description and
		// icons.
		category =	(Category)getIntent().getSerializableExtra("BUNDLE_SUBJECT");
		CmdEngine cmd = HelperFactory.getInstance().getDealer();
		DispSubjectView op ;
		
		
		// url2 takes precedence; categoryurl2 is used only when url2 is null.
		if(category.getUrl2() != null){
			 op = new DispSubjectView(category.getUrl2());
		}else {
			 op = new DispSubjectView(category.getCategoryurl2());
					
		}
		op.activity = this;
		cmd.submit(op);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Called from op once data is loaded. It stores the panel's views in fields and attaches
	 * playListener to the start button.
	 */
	private void init(){
		textViewTitle=(TextView) subjectpanel.findViewById(R.id.subject_title);
		textViewIntroduces=(TextView) subjectpanel.findViewById(R.id.subject_introduces);
		imageView=(ImageView) subjectpanel.findViewById(R.id.subject_image);
		textViewPv=(TextView) subjectpanel.findViewById(R.id.subject_pv);
		imageButtonStart=(ImageButton) subjectpanel.findViewById(R.id.subject_start);
		buttonList=(Button) subjectpanel.findViewById(R.id.subject_list_btn);
		gridView=(GridView) subjectpanel.findViewById(R.id.subject_list_Grid);
		
		imageButtonStart.setOnClickListener(playListener);
	}
	
	/**
	 * Chooses the episode from the first entry's division. Null or "1" plays the first episode,
	 * and "1" also shows a toast; any other value plays the last episode in the list. Nothing
	 * happens if the chosen episode has no play URL.
	 */
	private View.OnClickListener playListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TvAnim playVideo = null;
			// A topic without episodes has nothing to play.
			if (tvAnims.isEmpty())
				return;
			String temp = tvAnims.get(0).getDivision();

			if (temp == null) {
				playVideo = tvAnims.get(0);
			} else {
				if (temp.equals("1")) {
					playVideo = tvAnims.get(0);
					Toast.makeText(Subject.this, "自动为您播放第一集", Toast.LENGTH_SHORT).show();
				} else {
					playVideo = tvAnims.get(tvAnims.size()-1);
				}
			}
			if (playVideo.getPlayurl() != null) {
				HelperFactory.getInstance().getNav().playVideoinVideoView3(Subject.this, playVideo.getPlayurl(),playVideo);
				
			}
			}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	
	/**
	 * No further pages are requested from this screen.
	 */
	@Override
	public void expandingAt(Integer position, Object lastItem) {

	}

	@Override
	protected void clearCache() {

	}

	public class DispSubjectView extends AbstractOp {
		private static final long serialVersionUID = 3628256665381207986L;
		public DispSubjectView(String url) {
			this.url = url;
		}
		public String url;

		protected void exec() throws Exception {
			TvAnimHandler handler = new TvAnimHandler();
			// A failed load throws, so the op's Retry dialog offers to load again.
			handler 	= 	(TvAnimHandler) HelperFactory.getInstance()
						.getServerStub().XMLParse(url, handler,
								false);
			if (handler == null)
				throw new IOException("no answer from " + url);
			
			// Shared with op, which fills the grid and sums plays, and with playListener.
			tvAnims = handler.tvAnims;

		}

		/**
		 * Sums each episode's pv as an int, so every pv must be a decimal string. For example,
		 * "120" and "80" show 播放:200次.
		 */
		protected void op() throws Exception {
			setContentView(subjectpanel);
			init();
			
			textViewTitle.setText(category.getTitle());
			textViewIntroduces.setText(handleString(category.getThumbnail()));
			int pvs =0;
			for(int i=0; i<tvAnims.size();i++){
				pvs+=Integer.parseInt(tvAnims.get(i).getPv());
			}
			textViewPv.setText("播放:"+pvs+"次");
			adapter =new SubjectAdapter(Subject.this, tvAnims);
			gridView.setAdapter(adapter);
			// The recommended icon is preferred; the regular icon is used only when it is null.
			if(category.getRecommdicon() != null){
				new getDataTask().execute(category.getRecommdicon());
			}else{
				new getDataTask().execute(category.getRegularIcon());
			}
			removeWindow();

		}
	}
	
	/**
	 * Downloads the cover bytes on a background thread and decodes them. A null byte array, a
	 * failed decode or an interruption yields null, and onPostExecute then leaves the image view
	 * untouched.
	 */
	class getDataTask extends AsyncTask<String, Integer, Bitmap>{
		@Override
		protected Bitmap doInBackground(String... params) {
			byte[] imagebyte = null;
			Bitmap bitmap = null;
			try {
				imagebyte = InnerImageLoader.loadByteFromUrl(params[0]);
				if(null != imagebyte){
					bitmap = BitmapFactory.decodeByteArray(imagebyte, 0, imagebyte.length); 
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} 
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			if(bitmap != null ){
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				int screenWidth = dm.widthPixels;
				int screenHeight = dm.heightPixels;
				imageView.setImageBitmap(bitmap);
				// Minimum size depends on the screen width in pixels: 720 and wider gets 320x240,
				// 480 to 719 gets 240x180, and anything narrower gets 180x120. A 540-pixel-wide
				// screen, for example, gets 240x180.
				if(screenWidth >= 720){
					imageView.setMinimumWidth(320);
					imageView.setMinimumHeight(240);
				}else if(screenWidth >= 480 && screenWidth < 720){
					imageView.setMinimumWidth(240);
					imageView.setMinimumHeight(180);
				}else{
					imageView.setMinimumWidth(180);
					imageView.setMinimumHeight(120);
				}
			}
		} 
	}
	
	/**
	 * Null stays null. A string of 30 or more chars keeps its first 30 and gains "...", so a
	 * 30-char string becomes 33 chars, while a 29-char string is returned unchanged.
	 */
	public String handleString(String  str){
		String resultStr = str;
		if(str == null){
			resultStr = null;
		}else if(str.length() >= 30){
			resultStr = str.substring(0, 30) + "...";
		}
		return resultStr;
	}
	
	

}
