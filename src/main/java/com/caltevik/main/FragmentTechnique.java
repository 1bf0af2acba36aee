/*
 * Shows a list of technicians fetched from the GetTechList service, sending UserID and TypeID as
 * 0, and opens TechnicalInforActivity for the technician that is tapped. When destroyed, it also
 * closes the shared SocketClient and stops the XrMediaPlayer if they exist.
 */
package com.caltevik.main;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevik.activity.TechnicalInforActivity;
import com.caltevik.bean.Technician;
import com.caltevik.socket.SocketClient;
import com.caltevik.utils.DialogFactory2;
import com.caltevik.utils.Start;
import com.caltevik.webservice.WebServiceUtils;
import com.ixretor.media.XrMediaPlayer;
import com.ixretor.parseXML.TechnicalParser;
import com.ixretor.xiaoercar.R;

import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class FragmentTechnique extends Fragment {
	private ListView actualListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_technique, container, false);
		actualListView = (ListView) view.findViewById(R.id.pull_refresh_serve_list);
		// The list is filled only inside the request's callback, so the title is set independently
		// of the reply.
		getTechList();
		initTitle(view);
		return view;
	}

	private void initTitle(View view) {
		TextView title_content = (TextView) view.findViewById(R.id.title_content);
		title_content.setText("技师列表");
		view.findViewById(R.id.title_left).setVisibility(View.GONE);
	}

	private void getTechList() {
		final ProgressDialog progressDialog = DialogFactory2.createLoadingDialog(getActivity(), "加载中...");
		progressDialog.show();
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("UserID", "0");
		properties.put("TypeID", "0");
		WebServiceUtils.callCarService("http://203.0.113.10:8080/WebService/configService.asmx?", "GetTechList", properties, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(SoapObject soapObject) {
				// Dismissed on every reply, including a null one, so the loading dialog never
				// stays up after the callback.
				progressDialog.dismiss();
				if (soapObject != null) {
					TechnicalParser technicalParser = new TechnicalParser();
					final List<Technician> technicalList = technicalParser.getTechnicalList(soapObject, getActivity());
					if (technicalList != null) {
						actualListView.setAdapter(new MyTechnicaListAdapter(getActivity(), technicalList));
					}
					actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Bundle bundle = new Bundle();
							// The tapped position indexes technicalList, the same list the adapter
							// shows.
							bundle.putSerializable("TECHNICAN", technicalList.get(position));
							Start.start(getActivity(), TechnicalInforActivity.class, bundle);
						}
					});
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both singletons are checked for null first, so destroying the fragment without a socket
		// or a player leaves them alone.
		SocketClient client = SocketClient.getInstance();
		if (client != null)
			client.close();
		XrMediaPlayer media = XrMediaPlayer.getMedia();
		if (media != null) {
			media.stop();
		}
	}
}
