/*
 * Plain mutable holder for a money string and a paid id.
 */
package cn.ixletro.android.entity;

public class JoyPayInfo
{
    public String Money;
    public String paidId;
}
