// Stand-in for the Hyphenate (Easemob) chat SDK class EMMessageBody: the base of the message bodies. A body
// travels in intents within this process: the parcel holds only a handle to the same object.
package com.hyphenate.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public abstract class EMMessageBody implements Parcelable {
	private static final Map<String, EMMessageBody> sParcelled = Collections
			.synchronizedMap(new HashMap<String, EMMessageBody>());

	public static final Parcelable.Creator<EMMessageBody> CREATOR = new Parcelable.Creator<EMMessageBody>() {
		@Override
		public EMMessageBody createFromParcel(Parcel source) {
			return sParcelled.get(source.readString());
		}

		@Override
		public EMMessageBody[] newArray(int size) {
			return new EMMessageBody[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		String handle = UUID.randomUUID().toString();
		sParcelled.put(handle, this);
		dest.writeString(handle);
	}
}
