/*
 * Full-size tip panel with an icon, a title and a message inflated from a layout; showTip fills
 * them and makes the panel visible.
 */
package cn.ixletro.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixletro.android.R;

public class MyTipsLay extends RelativeLayout {
    private ImageView icon;
    private TextView titleText;
    private TextView messageText;

    public MyTipsLay(Context context) {
        super(context);
        initView(context);
    }

    public MyTipsLay(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyTipsLay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Fills its parent, centres its content and uses the loading-tips background, so the tip
        // takes the parent's whole area.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundResource(R.drawable.bg_loading_tips);
        setGravity(Gravity.CENTER);

        LayoutInflater.from(context).inflate(R.layout.common_tips_lay, this, true);

        icon = (ImageView)findViewById(R.id.ic_icon);
        titleText = (TextView)findViewById(R.id.title_text);
        messageText = (TextView)findViewById(R.id.message_text);
    }

    /**
     * The icon shows success or failure. A null title or message hides that line, and a non-null
     * one sets and shows it, so repeated calls leave no stale text visible. The panel itself is
     * made visible last.
     */
    public void showTip(boolean success, String title, String content) {
        icon.setImageResource(success ? R.drawable.ic_successful_load : R.drawable.ic_fail_to_load);
        if (title == null) {
            titleText.setVisibility(View.GONE);
        }
        else {
            titleText.setText(title);
            titleText.setVisibility(View.VISIBLE);
        }
        if (content == null) {
            messageText.setVisibility(View.GONE);
        }
        else {
            messageText.setText(content);
            messageText.setVisibility(View.VISIBLE);
        }
        setVisibility(View.VISIBLE);
    }
}
