/*
 * Process-wide holder of chat connection settings, created on the first getInstance call. The
 * class lock guards creation, so only one instance results, but the getters and setters themselves
 * take no lock.
 */
package com.caltevik.socket;

/**
 * 聊天连接信息：服务器地址、端口、消息类型、角色、用户名
 */
public class ChartInfo {
	private static ChartInfo instance;
	private String ip;
	private int port;
	private String messageType;// 1文字消息，2图片，3语音
	private String role;
	private String userName;

	private ChartInfo() {
	}

	/**
	 * The lock is taken on every call, not only the first.
	 */
	public static ChartInfo getInstance() {
		synchronized (ChartInfo.class) {
			if (instance == null) {
				instance = new ChartInfo();
			}
		}
		return instance;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
