package com.easemob.chatchange.domain;

/**
 * A chat contact that is a robot account.
 */
public class RobotUser extends User {

	public RobotUser() {
	}

	public RobotUser(String username) {
		super(username);
	}
}
