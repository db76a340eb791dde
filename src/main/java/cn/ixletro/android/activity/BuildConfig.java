package cn.ixletro.android.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
