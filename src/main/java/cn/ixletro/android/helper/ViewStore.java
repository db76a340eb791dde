/*
 * An empty class with no fields or methods of its own.
 */
package cn.ixletro.android.helper;

public class ViewStore {
}
