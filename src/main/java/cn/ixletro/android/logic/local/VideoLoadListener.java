package cn.ixletro.android.logic.local;

import java.util.List;

/** Told the device's videos (model.LocalVideo) once VideoLoader has read them. */
public interface VideoLoadListener {
	void onVideosLoaded(List videos);
}
