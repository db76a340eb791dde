/*
 * Lets an object store and report an int position.
 */
package cn.ixletro.android.entity;

public interface PositionExt
{
    void setPosition(int position);
    int getPosition();
}
