/*
 * A GridView with a private key-value map for attaching objects to the view; setProperty replaces
 * any earlier value under the same key, and getProperty returns null for an unset key.
 */
package cn.ixletro.android.helper.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import java.util.HashMap;

public class PropertyGridView extends GridView {

  private final HashMap<String, Object> context = new HashMap<String, Object>();

  public PropertyGridView(Context context) {
    super(context);
  }

  public PropertyGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setProperty(String key, Object value) {
    context.put(key, value);
  }

  public Object getProperty(String key) {
    return context.get(key);
  }
}
