/*
 * Keeps one TCP connection to the chat server in a static field, shared through a lazily created
 * singleton. connect opens the socket on a worker thread and then posts the caller's callback
 * through a Handler on the calling thread. A reader task started in the constructor reads lines of
 * JSON and routes them to Handlers registered by name. login and sendMessage frame each JSON
 * request as its UTF-8 byte length in decimal, then CRLF, then the JSON bytes. close ends the
 * reader loop and clears the singleton, so the next getInstance builds a fresh one.
 */
package com.caltevik.socket;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.caltevik.utils.ConfigWrapper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketClient {

	/**
	 * Static, so the socket opened by one instance is the one that every later read and write
	 * uses.
	 */
	private static Socket client = null;
	private static SocketClient instance = null;
	/**
	 * Keyed by "Send", "Receive" and "Login"; each name holds at most one Handler, and the reader
	 * thread looks up the current one for each line.
	 */
	private Map<String,Handler> handlerMap;
	private volatile boolean closed;
	private static String localIP;

	public void connect(final CalInterface c) {
		
		// Created on the thread that calls connect, so netCallBack runs on that thread's Looper;
		// this is the main thread when the activity calls it.
		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				c.netCallBack();
			}
		};
				
		// If a socket is already connected, the callback is posted at once. Otherwise the socket
		// is opened on the executor, and the finally block posts the callback even when opening
		// fails; client then stays unconnected, so login's own connection check fails.
		if (!isSocketConnected()) {
			socketExecutor.submit(new Runnable() {
				@Override
				public void run() {
					try {
						ChartInfo chartInfo = ChartInfo.getInstance();
						client = new Socket(chartInfo.getIp(),chartInfo.getPort());
						localIP = client.getLocalAddress().toString();
					} catch (UnknownHostException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}finally{
						mHandler.sendMessage(mHandler.obtainMessage());
					}
				}
			});
		} else {
			mHandler.sendMessage(mHandler.obtainMessage());
		}
	}

	public interface CalInterface {
		public void netCallBack();
	}

	public static SocketClient getInstance() {
		// The lock is ChartInfo's class object. A null instance, at first use or after close,
		// creates a new client and, with it, a new reader task.
		synchronized (ChartInfo.class) {
			if (instance == null) {
				instance = new SocketClient();
			}
		}
		return instance;
	}

	private SocketClient() {
		initMap();
		startThread();
	}

	private void initMap() {
		handlerMap = new HashMap<String, Handler>();
	}

	public void close() {
		if (client != null) {
			try {
				client.close();
			} catch (IOException e) {
			}
			client = null;
			instance = null;
			// Setting closed stops this instance's reader loop, and the static client and instance
			// are cleared so the next getInstance starts over. Nothing happens when no socket was
			// open.
			closed = true;
		}
	}

	public void startThread() {
		socketExecutor.submit(new Runnable() {
			public void run() {
				Socket reading = null;
				BufferedReader reader = null;
				// Each pass sleeps one second and skips until a connected socket exists. The
				// reader is rebuilt only when the static client points to a different socket, so a
				// reconnect is picked up. readLine blocks until a full line arrives.
				while(!closed){
					SystemClock.sleep(1000);
					if(client == null || !client.isConnected()){
						continue;
					}
					try {
						if (reading != client) {
							reading = client;
							reader = new BufferedReader(new InputStreamReader(reading.getInputStream(), "UTF-8"));
						}
						String line = reader.readLine();
						Log.d("initSocket", "line:" + line);
						if(line == null || line.equals("")){
							continue;
						}
						JSONObject json = new JSONObject(line);
						// Lines with MessageInfo are chat messages and go to "Receive". Other
						// lines must carry State "1" and a CurrentTime, which goes to "Send". A
						// line that is not valid JSON or lacks these keys is dropped by the
						// JSONException catch.
						if (json.has("MessageInfo")) {
							Handler receive = handlerMap.get("Receive");
							if (receive != null) {
								receive.sendMessage(receive.obtainMessage(0, json));
							}
							continue;
						}
						String method = json.getString("State");	
						Log.d("initSocket", "method:" + method);
						if(!method.equals("1")){
							Log.d("initSocket", "handlerMap contia method");
							continue;
						}
						Handler handler = handlerMap.get("Send");
						if(handler != null){
							Log.d("initSocket", "handler:" + method);
							String currentTime = json.getString("CurrentTime");	
							Log.d("initSocket", "Result:" + currentTime);
							Message msg = new Message();
							msg.obj = currentTime;
							handler.sendMessage(msg);
						}else{
							Log.d("initSocket", "handler is null");
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					} catch (JSONException e) {
					}
				}
			}
		});
	}

	public void putHandler(String methodName,Handler handler) {
		// Replaces any Handler already registered under the name.
		removeHandler(methodName);
		handlerMap.put(methodName, handler);
	}

	public void removeHandler(String methodName) {
		if(handlerMap.containsKey(methodName)){
			handlerMap.remove(methodName);
		}
	}
	
	public boolean login(String senderId,String receiverId) {
		boolean hasLogin = false;
		Log.d("initSocket", "login");
		try {
			if (client != null && client.isConnected()) {
				DataOutputStream dos = new DataOutputStream(
						client.getOutputStream());
				JSONObject login = getJSONData("Login", senderId,receiverId);
				// The length counts UTF-8 bytes, not characters: a 40-character JSON with one
				// three-byte character is sent as "42", CRLF, then 42 bytes.
				int x = login.toString().getBytes("UTF-8").length;
				dos.writeBytes(x + "");
				dos.writeBytes("\r\n");
				dos.flush();
				dos.write(login.toString().getBytes("UTF-8"));
				dos.flush();
				hasLogin  = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return hasLogin;
	}

	public void sendMessage(String message,String receiverUniqueID) {
		Log.d("initSocket", "Send");
		try {
			if (client != null && client.isConnected()) {
				DataOutputStream dos = new DataOutputStream(
						client.getOutputStream());
				StringBuffer sbuffer = new StringBuffer();
				// Splitting on line feeds and joining the pieces removes them, so Base64 text
				// wrapped over lines goes out as one line.
				String[] split = message.split("\n");
				for(int i = 0;i<split.length;i++){
					sbuffer.append(split[i]);
				}
				ChartInfo chartInfo = ChartInfo.getInstance();
				JSONObject send = getJSONData("Send",receiverUniqueID,sbuffer.toString(),chartInfo.getMessageType(),chartInfo.getRole());
				int x = send.toString().getBytes("UTF-8").length;
				dos.writeBytes(x + "");
				dos.writeBytes("\r\n");
				dos.flush();
				dos.write(send.toString().getBytes("UTF-8"));
				dos.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private JSONObject getJSONData(String methodName,
			String receiverUniqueID,String message,String messagetype,String userRole) {
		JSONObject json = new JSONObject();
		try {
			json.put("Method", methodName);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String dateTime = sdf.format(new Date());
			json.put("DateTime", dateTime);
			json.put("MessageInfo", message);
			json.put("ResciverUniquID", receiverUniqueID);
			json.put("SenderUniqueID",ConfigWrapper.get("UniqueID", ""));
			// The user name is re-read from ConfigWrapper on every message and written to
			// ChartInfo, replacing whatever loginSocket stored there.
			ChartInfo.getInstance().setUserName(ConfigWrapper.get("UserName", ""));
			json.put("UserName",ChartInfo.getInstance().getUserName());
			json.put("MessageType", messagetype);//1文字消息，2图片，3语音
			json.put("SenderRole", userRole);
			json.put("UserIP", localIP);
			json.put("UserID", ConfigWrapper.get("OID", "0"));
		} catch (JSONException e) {
			// Returns null when a put fails.
			json = null;
		}
		return json;
	}
	private JSONObject getJSONData(String methodName,
			String senderId,String receiverId) {
		JSONObject json = new JSONObject();
		try {
			json.put("Method", methodName);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String dateTime = sdf.format(new Date());
			json.put("DateTime", dateTime);
			json.put("SenderUniqueID", senderId);
			json.put("ResciverUniquID", receiverId);
		} catch (JSONException e) {
			json = null;
		}
		return json;
	}

	private boolean isSocketConnected() {
		// Socket.isConnected stays true once a socket has connected, even after the peer goes
		// away; it is false only for a null or never-connected socket.
		return client == null ? false : client.isConnected();
	}

	/**
	 * A cached pool: the reader loop holds one thread for as long as the client stays open, and
	 * each connect attempt uses another.
	 */
	private static final ExecutorService socketExecutor = Executors.newCachedThreadPool();

}
