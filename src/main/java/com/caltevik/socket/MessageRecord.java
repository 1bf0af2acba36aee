/*
 * Plain data holder for one chat message, with a getter and setter per field; the type is an int
 * code, while date and uri are kept as strings.
 */
package com.caltevik.socket;

/**
 * 一条聊天消息
 */
public class MessageRecord {
	private String userName;
	private String message;
	/** 11/12 文字，21/22 语音，31/32 图片 */
	private int messageType;
	private String date;
	/**
	 * Stored as text; nothing here checks its form.
	 */
	private String uri;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}
