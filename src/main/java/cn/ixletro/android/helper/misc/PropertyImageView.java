/*
 * An ImageView that carries a private map of named objects; storing under an existing key
 * overwrites it, and reading a key that was never set returns null.
 */
package cn.ixletro.android.helper.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.HashMap;

public class PropertyImageView extends ImageView {

  private final HashMap<String, Object> context = new HashMap<String, Object>();

  public PropertyImageView(Context context) {
    super(context);
  }

  public PropertyImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setProperty(String key, Object value) {
    context.put(key, value);
  }

  public Object getProperty(String key) {
    return context.get(key);
  }
}
