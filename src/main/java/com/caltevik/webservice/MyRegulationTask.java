/*
 * Background task that fetches violation records for the vehicle whose plate and engine numbers
 * are stored in ConfigWrapper, which must already be initialized. doInBackground builds the query
 * URL, get downloads the JSON body, and getRegulations parses it into Regulations objects.
 * getRegulations also saves the fine total, point total and record count back to ConfigWrapper
 * before returning the list. onPostExecute then runs on the UI thread: it shows a toast with any
 * error reason from the API and writes the record count into the optional TextView. A null result
 * means the download failed, and the stored totals are left untouched.
 */
package com.caltevik.webservice;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import com.caltevik.bean.Regulations;
import com.caltevik.utils.ConfigWrapper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyRegulationTask extends AsyncTask<Void, Void, ArrayList<Regulations>> {

	private Context context;
	/**
	 * Holds the parsed list that doInBackground returns.
	 */
	private ArrayList<Regulations> regulations;
	private TextView aberration_NO;
	/**
	 * Set on the worker thread only when the API reports a nonzero error_code; read in
	 * onPostExecute.
	 */
	private String reason;
	public MyRegulationTask(Context context) {
		this.context = context;
	}
	
	public MyRegulationTask(Context context,TextView aberration_NO){
		this.context = context;
		this.aberration_NO=aberration_NO;
	}
	
	@Override
	protected ArrayList<Regulations> doInBackground(Void... v) {

			try {
	
				String url="http://v.juhe.cn/wz/query?city=BJ&hphm=";
				String key="YOUR_API_KEY";
				// A missing plate or engine number becomes an empty string and is still sent; only
				// the plate is URL-encoded, while the engine number is appended as is.
				String carNumber = ConfigWrapper.get("defultCarNumber", "");
				String query=URLEncoder.encode(carNumber);
				String urlAll = new StringBuffer(url).append(query).append("&engineno=").append(ConfigWrapper.get("defultEngineNumber", "")).append("&key=").append(key).toString(); 
				
				String charset = "UTF-8";
				String jsonResult = get(urlAll, charset);
				if (jsonResult == null) {
					return null;// 查询失败时保留已存的违章数据
				}
				
				// getRegulations catches its own exceptions and always returns a list, so null
				// comes only from a failed download or an exception while building the request.
				regulations = getRegulations(jsonResult);
				

			} catch (Exception e) {
				e.printStackTrace();
				return null;

			}

		return regulations;

	}

/**
    * get请求
    */
   public String get(String urlAll,String charset) {  
        // Returns the body with every line ended by CRLF, or null on any failure, including an
        // error HTTP status, since getInputStream throws then.
        BufferedReader reader = null;
        HttpURLConnection connection = null;
        String result = null;
        StringBuffer sbf = new StringBuffer();
        String userAgent = "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/29.0.1547.66 Safari/537.36";
        try {  
            URL url = new URL(urlAll);  
            connection = (HttpURLConnection) url.openConnection();  
            connection.setRequestMethod("GET");  
            // Both connecting and each read may wait up to 30 seconds.
            connection.setReadTimeout(30000);  
            connection.setConnectTimeout(30000);  
            connection.setRequestProperty("User-agent", userAgent);  
            connection.connect();  
            InputStream is = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(is, charset));  
            String strRead = null;  
            while ((strRead = reader.readLine()) != null) {  
                sbf.append(strRead);  
                sbf.append("\r\n");  
            }  
            reader.close();  
            result = sbf.toString();  
        } catch (Exception e) {  
            e.printStackTrace();  
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;  
    }  
   
   /**
    * Running sums of fines and points; an AsyncTask instance executes only once, so they start
    * from 0 for each fetch.
    */
   int altogetherMoney;
   int altogetherFen;
   private ArrayList<Regulations> getRegulations(String jsonResult) {
		
		ArrayList<Regulations> regulations = new ArrayList<Regulations>();
		try {
			JSONObject jsonObject = new JSONObject(jsonResult);
			// error_code 0 means success; any other value only records the API's reason, leaving
			// the list empty and the totals 0.
			if(jsonObject.getInt("error_code")==0){
				JSONObject jb = jsonObject.getJSONObject("result");
				JSONArray myArray = jb.getJSONArray("lists");
				
				if (myArray!=null) {
					
					for (int i = 0; i < myArray.length(); i++) {
						
						JSONObject ijb = myArray.getJSONObject(i);
						Regulations regulation = new Regulations();

						String act = ijb.getString("act");
						regulation.setAct(act);

						String area = ijb.getString("area");
						regulation.setArea(area);

						String code = ijb.getString("code");
						regulation.setCode(code);

						String date = ijb.getString("date");
						// Only records dated in the current calendar year are kept. The first
						// record from another year saves the totals and returns at once, so the
						// records after it are never examined.
						if (date.startsWith(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)))) {
							regulation.setDate(date);
							
							String fen = ijb.getString("fen");
							regulation.setFen(fen);
							// A non-numeric value makes Integer.valueOf throw, which jumps to the
							// catch below: the sums so far are saved, the count is stored as 0,
							// and the partial list is returned.
							altogetherFen+=Integer.valueOf(fen);
							
							String handled = ijb.getString("handled");
							regulation.setHandled(handled);
							
							String money = ijb.getString("money");
							regulation.setMoney(money);
							altogetherMoney+=Integer.valueOf(money);
							
							regulations.add(regulation);
							
						}else{
							// Only this early-exit path appends a unit character to each total;
							// the other two save paths store bare numbers.
							ConfigWrapper.put("altogetherMoney",String.valueOf(altogetherMoney)+"\u5143");
							ConfigWrapper.put("altogetherFen",String.valueOf(altogetherFen)+"\u5206");
							ConfigWrapper.put("regulationsNo",String.valueOf(regulations.size()));
							ConfigWrapper.commit();
							
							return regulations;
							
						}
					}
				}
				
			}else{
				
				reason = jsonObject.getString("reason");
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
			ConfigWrapper.put("altogetherMoney", String.valueOf(altogetherMoney));
			ConfigWrapper.put("altogetherFen",String.valueOf(altogetherFen));
			ConfigWrapper.put("regulationsNo", "0");
			ConfigWrapper.commit();
			return regulations;
		}
		// Reached when every record is from this year, or when the API reported an error.
		ConfigWrapper.put("altogetherMoney", String.valueOf(altogetherMoney));
		ConfigWrapper.put("altogetherFen",String.valueOf(altogetherFen));
		ConfigWrapper.put("regulationsNo", String.valueOf(regulations.size()));
		ConfigWrapper.commit();
		return regulations;
	}

	@Override
	protected void onPostExecute(ArrayList<Regulations> regulations) {
		if (reason != null) {
			Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
		}
		// The count is shown only when a TextView was given and the download succeeded.
		if (aberration_NO!=null && regulations != null) {
			
			aberration_NO.setText(String.valueOf(regulations.size()));
		}
	}
}
