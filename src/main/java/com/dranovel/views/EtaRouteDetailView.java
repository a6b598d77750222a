/*
 * Builds the estimated-arrival detail panel for one route at one stop. updateView inflates a fresh
 * layout with no parent and fills in the stop, destination and route number. It styles the route
 * badge by operator code, lists arrival times through EtaRouteDetailListAdapter, and reveals a
 * no-result message when the raw reply carries a "##" marker. The layout is handed out through
 * getView and is not attached here, so the caller places it, while several views stay in public
 * fields for Main to reach.
 */
package com.dranovel.views;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovel.Language;
import com.dranovel.Main;
import com.dranovel.R;
import com.dranovel.listadapter.EtaRouteDetailListAdapter;

public class EtaRouteDetailView {
	@SuppressWarnings("unused")
	private static final String TAG = EtaRouteDetailView.class.getSimpleName();
		
	Main context;
	LinearLayout mainLayout;
	public ListView etaList;
	public TextView stopNameTv;
	public String routeNum;
	public String destName;
	public TextView lastUpdateTv;
	public ImageView headFlag;
	public LinearLayout noResultContainer;
	
	public EtaRouteDetailView(Main context)
	{
		this.context = context;
	}	

	public void updateView(String stopName, String routeNum, String companyCode, String destName, String[] timeList, String timeListString)
	{
		this.routeNum = routeNum;
		this.destName = destName;
		// Each call inflates a new layout, so every field below is re-pointed at the views of the
		// latest layout and the views from an earlier call are dropped.
		mainLayout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.eta_route_detail, null);
		
		etaList = (ListView) mainLayout.findViewById(R.id.eta_route_detail_list);
		stopNameTv = (TextView) mainLayout.findViewById(R.id.eta_route_detail_stopName);
		
		TextView header_title = (TextView) mainLayout.findViewById(R.id.eta_route_detail_header_title).findViewById(R.id.header_title);
		header_title.setText(Language.ETA[Main.CURRENT_LANGUAGE]);
		
		stopNameTv.setText(stopName);

		TextView routeDestTv = (TextView) mainLayout.findViewById(R.id.eta_route_detail_name);
		routeDestTv.setText(destName);

		
		ImageView refreshBtn = (ImageView) mainLayout.findViewById(R.id.eta_route_detail_refresh);
		// The stop to refresh is the focused marker's stop, found by mapping markerfocus through
		// markerMapper into busStopItemList. The loading dialog is shown before the request, and
		// the final 2 is passed to getEta unchanged.
		refreshBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				context.showProgressDialog("", Language.GENERAL_LOADING[Main.CURRENT_LANGUAGE]);
				context.mapView.getEta(Main.SOAPURL + "GetArrivals_p.php?stopid=" + context.busStopItemList[context.mc.markerMapper[context.mc.markerfocus]].getStopId() + "&l=" + Main.CURRENT_LANGUAGE, 
						context.busStopItemList[context.mc.markerMapper[context.mc.markerfocus]].getStopName(), 2);
			}    			
	    });	
		
		headFlag = (ImageView) mainLayout.findViewById(R.id.eta_route_detail_flag);
		TextView routeNumTv = (TextView) mainLayout.findViewById(R.id.eta_route_detail_num);
	    // companyCode must be a decimal integer, otherwise parseInt throws NumberFormatException
	    // before the badge is styled. Codes 3 and 9 also set the header flag image, while 5, 7 and
	    // any other code leave headFlag at its layout default. Unknown codes share the badge style
	    // of code 7.
	    switch(Integer.parseInt(companyCode))
	    {
	    	case 3: 
	    		routeNumTv.setBackgroundResource(R.drawable.flag_air);
	    		routeNumTv.setTextColor(Color.rgb(255, 255, 255));
	    		headFlag.setImageResource(R.drawable.eta_stop);
	    		break;
	    	case 5: 
	    		routeNumTv.setBackgroundResource(R.drawable.flag_city);
	    		routeNumTv.setTextColor(Color.rgb(0, 0, 0));
	    		break;
	    	case 7: 
	    		routeNumTv.setBackgroundResource(R.drawable.flag_first);
	    		routeNumTv.setTextColor(Color.rgb(0, 0, 0));
	    		break;
	    	case 9: 
	    		routeNumTv.setBackgroundResource(R.drawable.flag_h);
	    		routeNumTv.setTextColor(Color.rgb(0, 0, 0));
	    		headFlag.setImageResource(R.drawable.eta_h);
	    		break;
	    	default:
	    		routeNumTv.setBackgroundResource(R.drawable.flag_first);
	    		routeNumTv.setTextColor(Color.rgb(0, 0, 0));
	    		break;
	    }
	    routeNumTv.setText(routeNum);

		
		etaList.setAdapter(new EtaRouteDetailListAdapter(context, timeList));

		TextView earlier = (TextView) mainLayout.findViewById(R.id.eta_route_detail_earlier);
		earlier.setText(Language.ETA_EARLIER[Main.CURRENT_LANGUAGE]);
		TextView discliamer = (TextView) mainLayout.findViewById(R.id.eta_route_detail_discliamer);
		discliamer.setText(Language.ETA_DISCLIAMER[Main.CURRENT_LANGUAGE]);
		TextView tv45 = (TextView) mainLayout.findViewById(R.id.eta_route_detail_45);
		tv45.setText(Language.ETA_45[Main.CURRENT_LANGUAGE]);
		
		// Assigned before updateEtaLastUpdate runs, so the public field already refers to this
		// layout's view during that call.
		lastUpdateTv = (TextView) mainLayout.findViewById(R.id.eta_route_detail_lastUpdate);
		context.updateEtaLastUpdate();
		
		noResultContainer  = (LinearLayout) mainLayout.findViewById(R.id.eta_route_detail_no_result_container);
		TextView noResultTv = (TextView) mainLayout.findViewById(R.id.eta_route_detail_no_result);
		
		noResultTv.setText(Language.ETA_NO_RESULT[Main.CURRENT_LANGUAGE]);
		// The marker must start at index 2 or later, so a reply that begins with "##", or with one
		// character and then "##", keeps the default no-result text hidden. For example, "OK##No
		// service#" splits into "OK" and "No service#", and the shown text becomes "No service".
		if(timeListString.indexOf("##") > 1)
		{
			// the server message follows the "##" marker; drop its last character
			String[] item = timeListString.trim().split("\\#\\#", -1);
			noResultTv.setText(item[1].substring(0, item[1].length()-1));
			noResultContainer.setVisibility(LinearLayout.VISIBLE);
		}
	}
	
	public View getView() {
		return mainLayout;
	}
}
