package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/** What reached the Unity stand-in, in order, as "object.method(message)", "pause" or "resume". */
public final class UnityMessages {
	public static List<String> sent() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			messages.add(item.msg);
		}
		return messages;
	}
}
