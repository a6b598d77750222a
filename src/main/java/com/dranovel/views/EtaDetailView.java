/*
 * Inflates the ETA detail layout, fills its fixed labels with text in the current language, and
 * keeps handles to the list, stop name, flag, last-update and no-result widgets so other code can
 * fill them. The refresh button asks for arrivals again for the focused bus stop through Main's
 * map view. updateView must be called before getView or any public widget field is used, since
 * they stay null until then.
 */
package com.dranovel.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovel.Language;
import com.dranovel.Main;
import com.dranovel.R;

/*
 * This View represents for ETA view
 */
public class EtaDetailView {

	/*
	 * TAG for debugging
	 */
	private static final String TAG = EtaDetailView.class.getSimpleName();
	
	/*
	 * Main layout
	 */
	LinearLayout mainLayout;
	
	/*
	 * ListView for show ETA
	 */
	public ListView etaList;
	
	/*
	 * For show no result found
	 */
	public LinearLayout noResultContainer;
	public TextView noResultTv;
	
	/*
	 * Container for showing latest stop information
	 */
	
	public TextView stopNameTv;
	
	/*
	 * Container for showing header flag
	 */
	public ImageView headFlag;
	
	/*
	 * Container for refresh button
	 */
	public ImageView refreshBtn;
	
	/*
	 * Container for showing last update datetime
	 */
	public TextView lastUpdateTv;
	
	/*
	 * Container holds the content of this view
	 */
	public LinearLayout contentContainer;
	
	/*
	 * Main reference
	 */
	Main context;
	
	/*
	 * Constructor
	 */
	public EtaDetailView(Main context){
		this.context = context;
	}
	
	/*
	 * Update the view
	 */
	public void updateView(){
		
		// Inflated with a null parent and not attached here, so the caller places getView's result
		// itself; the lookups below search this layout rather than the activity, so they work
		// before it is shown.
		this.mainLayout = (LinearLayout) this.context.getLayoutInflater().inflate(R.layout.eta_detail, null);
		
		this.etaList = (ListView) this.mainLayout.findViewById(R.id.eta_detail_list);
		this.stopNameTv = (TextView) this.mainLayout.findViewById(R.id.eta_detail_stopName);
		
		// The header title sits inside a nested header block, so the outer id is found first and
		// header_title is looked up within it.
		TextView headerView = (TextView) this.mainLayout.findViewById(R.id.eta_detail_header_title).findViewById(R.id.header_title);
		headerView.setText(Language.ETA[Main.CURRENT_LANGUAGE]);
		
		this.refreshBtn = (ImageView) this.mainLayout.findViewById(R.id.eta_detail_refresh);
		this.refreshBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				EtaDetailView.this.context.showProgressDialog("", Language.GENERAL_LOADING[Main.CURRENT_LANGUAGE]);
				
				String url = Main.SOAPURL + "GetArrivals_p.php";
				// The stop is found in two steps: mc.markerfocus indexes markerMapper, whose value
				// indexes busStopItemList; for example, focus 3 mapped to 7 asks for item 7's stop
				// id.
				url = url + "?stopid="+ EtaDetailView.this.context.busStopItemList[EtaDetailView.this.context.mc.markerMapper[EtaDetailView.this.context.mc.markerfocus]].getStopId() + "&l=" + Main.CURRENT_LANGUAGE ;
				
				// Passes the same stop's name and the flag 1 to getEta along with the built URL.
				EtaDetailView.this.context.mapView.getEta(url, EtaDetailView.this.context.busStopItemList[EtaDetailView.this.context.mc.markerMapper[EtaDetailView.this.context.mc.markerfocus]].getStopName(), 1);
				
				
			}
		});
		
		this.noResultTv = (TextView) this.mainLayout.findViewById(R.id.eta_detail_no_result);
		this.noResultTv.setText(Language.ETA_NO_RESULT[Main.CURRENT_LANGUAGE]);
		
		TextView earlier = (TextView) this.mainLayout.findViewById(R.id.eta_detail_earlier);
		earlier.setText(Language.ETA_EARLIER[Main.CURRENT_LANGUAGE]);
		
		TextView discliamer = (TextView) this.mainLayout.findViewById(R.id.eta_detail_discliamer);
		discliamer.setText(Language.ETA_DISCLIAMER[Main.CURRENT_LANGUAGE]);
		
		TextView tv45 = (TextView) this.mainLayout.findViewById(R.id.eta_detail_45);
		tv45.setText(Language.ETA_45[Main.CURRENT_LANGUAGE]);
		
		this.lastUpdateTv = (TextView) this.mainLayout.findViewById(R.id.eta_detail_lastUpdate);
		
		this.headFlag = (ImageView) this.mainLayout.findViewById(R.id.eta_detail_flag);
		
		this.noResultContainer = (LinearLayout) this.mainLayout.findViewById(R.id.eta_detail_no_result_container);
		this.contentContainer = (LinearLayout) this.mainLayout.findViewById(R.id.eta_detail_content_container);
		
		
	}
	
	/*
	 * Show the view
	 */
	public View getView(){
		return this.mainLayout;
	}
	
}
