/*
 * Called by an adapter when its trailing loading row at callbackIdx is shown.
 */
package cn.ixletro.android.entity.dataadapter;

public interface ExpandCallback {
	public void expandingAt(Integer callbackIdx, Object obj);
}
