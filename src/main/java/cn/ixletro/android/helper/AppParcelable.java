/*
 * Carries a single Video through a Parcel, for example in an Intent.
 */
package cn.ixletro.android.helper;

import android.os.Parcel;
import android.os.Parcelable;

import cn.ixletro.android.entity.Video;

public class AppParcelable implements Parcelable {
	private Video video;
	
	public AppParcelable(Parcel source) {
		// readValue loads with Video's class loader and must match the writeValue call in
		// writeToParcel.
		video = (Video) source.readValue(Video.class.getClassLoader());
	}
	
	public AppParcelable(Video video) {
		this.video = video;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue requires Video to be a type Parcel can write, such as a Parcelable or
		// Serializable.
		dest.writeValue(video);
	}
	
	public Video getVideo() {
		return video;
	}
	
	public static final Parcelable.Creator<AppParcelable> CREATOR = new Parcelable.Creator<AppParcelable>() {
		public AppParcelable createFromParcel(Parcel source) {
			return new AppParcelable(source);
		}

		public AppParcelable[] newArray(int size) {
			throw new UnsupportedOperationException();
		}
	};

}
