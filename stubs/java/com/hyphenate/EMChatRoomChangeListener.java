// Stand-in for the Hyphenate (Easemob) chat SDK listener EMChatRoomChangeListener: called members only.
package com.hyphenate;

public interface EMChatRoomChangeListener {
	void onChatRoomDestroyed(String roomId, String roomName);

	void onMemberJoined(String roomId, String participant);

	void onMemberExited(String roomId, String roomName, String participant);

	void onRemovedFromChatRoom(String roomId, String roomName, String participant);
}
