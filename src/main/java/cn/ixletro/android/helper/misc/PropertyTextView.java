/*
 * A TextView that carries a public key-value map for attaching objects to the widget; a missing
 * key reads back as null.
 */
package cn.ixletro.android.helper.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;

public class PropertyTextView extends TextView {

  public final HashMap<String, Object> context = new HashMap<String, Object>();

  public PropertyTextView(Context context, AttributeSet attr) {
    super(context, attr);
  }

  public void setProperty(String key, Object value) {
    context.put(key, value);
  }

  public Object getProperty(String key) {
    return context.get(key);
  }

}
