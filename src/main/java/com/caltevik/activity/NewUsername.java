/*
 * Changes the user's nickname through the UpdateUserNameOrImg SOAP operation. The save button in
 * the title is hidden while the input is empty and appears once it holds text, driven by
 * afterTextChanged. Saving shows a loading dialog, sends the stored OID, the new name and an empty
 * image value, and dismisses the dialog in the callback. A status of "0" stores the name under
 * NickName and closes the screen; any other status only shows the server's message.
 */
package com.caltevik.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.caltevik.utils.ConfigWrapper;
import com.caltevik.utils.DialogFactory2;
import com.caltevik.webservice.WebServiceUtils;
import com.ixretor.xiaoercar.R;

import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

public class NewUsername extends Activity implements View.OnClickListener,TextWatcher{

	private EditText new_name;
	private TextView save_newname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.import_newname);
		initView();
	}
	
	

	private void initView() {
		save_newname = (TextView) findViewById(R.id.title_right);
		save_newname.setText(R.string.save);
		// Hidden at first because the field starts empty; afterTextChanged shows it once text is
		// typed.
		save_newname.setVisibility(View.GONE);
		((TextView) findViewById(R.id.title_content)).setText("更换用户名");
		save_newname.setOnClickListener(this);
		findViewById(R.id.title_left).setOnClickListener(this);
		new_name = (EditText)findViewById(R.id.new_name);
		new_name.addTextChangedListener(this);
		

	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			submitNewName();
			break;
		
		
		}

	}

	private void submitNewName() {
		final ProgressDialog progressDialog= DialogFactory2.createLoadingDialog(this, "修改中...");
		progressDialog.show();
		HashMap<String, String> properties = new HashMap<String, String>();
		// Falls back to "0" when no OID has been saved.
		properties.put("OID", ConfigWrapper.get("OID", "0"));
		properties.put("NickName", new_name.getText().toString());
		// The operation takes both a name and an image; the image is sent empty here.
		properties.put("UserImage", "");
		WebServiceUtils.callCarService("http://203.0.113.10:8080/WebService/configService.asmx?", "UpdateUserNameOrImg", properties, new WebServiceUtils.WebServiceCallBack() {
			
			@Override
			public void callBack(SoapObject result) {
				// Dismissed before the null check, so the dialog also closes when the call returns
				// nothing, in which case no message is shown.
				progressDialog.dismiss();
				if(result!=null){
					SoapObject body = (SoapObject)result.getProperty("UpdateUserNameOrImgResult");
					Toast.makeText(NewUsername.this, body.getProperty(0).toString(),Toast.LENGTH_SHORT).show();
					// The second property is the status and the first the message shown above;
					// only "0" stores the name and closes the screen.
					if(body.getProperty(1).toString().equals("0")){
						ConfigWrapper.put("NickName", new_name.getText().toString());
						// commit persists the new name under the NickName key before the screen
						// closes.
						ConfigWrapper.commit();
						finish();
					}
				}
			}
		});
		
	}



	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}



	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}



	@Override
	public void afterTextChanged(Editable s) {
		// Any non-empty text shows the button, spaces included; clearing the field hides it again.
		if(s.length()!=0){
			save_newname.setVisibility(View.VISIBLE);
		}else{
			save_newname.setVisibility(View.GONE);
		}
		
	}

}
