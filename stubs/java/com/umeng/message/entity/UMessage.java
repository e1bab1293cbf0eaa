// Stand-in for the Umeng push SDK class UMessage: called members only.
package com.umeng.message.entity;

public class UMessage {
	public String custom;
}
