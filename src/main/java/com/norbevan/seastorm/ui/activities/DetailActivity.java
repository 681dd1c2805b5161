/*
 * Shows a storm's detail screen as cards for the track, wind, surge and floater maps and for the
 * advisory and discussion text. Each source comes from the launching intent, or is a fixed bundled
 * asset path in demo mode. Loading runs along one path: loadAllMaps clears the loaded-map state
 * and then calls SummaryCards.requestAlerts for each source that is not blank. Results come back
 * as messages to messageHandler, which applies the card state and stops the refresh spinners.
 * Nearly all load state lives in public static fields, so it outlives a single instance, and
 * updateCards redraws from it on every resume. The floater URL is built from two stored
 * preferences, which the floater dialog lets the user change.
 */
package com.norbevan.seastorm.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.app.AlertDialog;
import android.widget.Switch;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norbevan.seastorm.R;
import com.norbevan.seastorm.urls.NhcConfig;
import com.norbevan.seastorm.model.AlertLevel;
import com.norbevan.seastorm.model.DownloadStatus;
import com.norbevan.seastorm.util.ArrayResources;
import com.norbevan.seastorm.util.Logger;
import com.norbevan.seastorm.util.Prefs;
import com.norbevan.seastorm.util.ScreenshotSaver;
import com.norbevan.seastorm.util.SummaryCards;
import com.norbevan.seastorm.util.ValueChecks;
import com.norbevan.seastorm.ui.SummaryCardUpdater;
import com.norbevan.seastorm.ui.views.CatchingSpinner;

import java.util.ArrayList;
import java.util.Arrays;

public class DetailActivity extends BaseLicensedActivity
{
	private SwipeRefreshLayout swipeRefresh;
	private SwipeRefreshLayout swipeRefresh2;

	private AlertLevel threatTheme;
	private String stormName;
	private String stormClassification;
	/**
	 * Lets loadDetails run the full load only on the first resume of this instance; later resumes
	 * only redraw cards from the static state.
	 */
	private boolean firstLoad = true;
	private boolean unusedFlag = false;
	private AlertDialog dialog;


	//STATIC VARIABLES////////////////////////
	public static DetailActivity currentInstance;
	public static boolean trackMapDisabled;
	public static boolean windMapDisabled;
	public static boolean surgeMapDisabled;
	public static boolean floaterMapDisabled;
	public static boolean publicAdvisoryDisabled;
	public static boolean discussionDisabled;
	public static String trackMapLoadedUrl;
	public static String pendingSurgeMapUrl;
	public static String cachedLines;
	public static ArrayList<String> discussionLines;
	public static ArrayList<String> advisoryLines;
	public static String windMapLoadedUrl;
	public static String stormIdCache;
	public static String advisoryTextPath;
	public static String discussionTextPath;
	public static ArrayList<String> windMapLines;
	public static String surgeMapLoadedUrl;
	public static ArrayList<String> trackMapLines;
	public static ArrayList<String> surgeMapLines;
	public static DownloadStatus trackMapState;
	public static DownloadStatus windMapState;
	public static DownloadStatus surgeMapState;
	public static DownloadStatus floaterMapState;
	public static DownloadStatus advisoryState;
	public static DownloadStatus discussionState;
	public static String floaterMapGoesType;
	private static boolean floaterLatLines;
	public static String floaterMapLoadedUrl;
	public static String pendingFloaterMapUrl;
	public static ArrayList<String> floaterMapLines;
	public static boolean demoMode;
	public static String trackMapSrc;
	public static String windMapSrc;
	public static String surgeMapSrc;
	public static String floaterMapUrl;
	public static String floaterMapStormId;
	public static String publicAdvisoryTextSrc;
	public static String discussionTextSrc;
	public static ArrayList<String> advisoryTitles;
	public static ArrayList<String> advisoryDescriptions;
	public static ArrayList<String> advisoryPubDates;
	public static String publicAdvisoryPubDate;
	public static String publicAdvisoryText;
	public static ArrayList<String> discussionTitles;
	public static ArrayList<String> discussionDescriptions;
	public static ArrayList<String> discussionPubDates;
	public static String discussionPubDate;
	public static String discussionText;
	/**
	 * True where no frame listing can be built for the floater: the demo floater is an asset.
	 */
	public static boolean loopUnavailable;
	@Override protected Dialog onCreateDialog(int id)
	{return buildDialog(id);}

	@Override protected int getLayoutId()
	{return R.layout.detail_activity;}

	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		demoMode = getIntent().getBooleanExtra("demo_mode", false);
		// Follows demo mode, since, as the field comment says, the demo floater has no frame
		// listing.
		loopUnavailable = demoMode;
		if(demoMode)
		{
			threatTheme = AlertLevel.Gray;
			stormName = getString(R.string.textview_demo_header);
			stormClassification = "";

			trackMapSrc = "demo/detail_trackmap.gif";
			windMapSrc = "demo/detail_windmap.gif";
			// An empty surge source makes updateCards show the no-map text on that card instead of
			// requesting a map.
			surgeMapSrc = "";

			floaterMapStormId = "demo/detail_floatermap.gif";
			publicAdvisoryTextSrc = "demo/detail_advisorytext.xml";
			discussionTextSrc = "demo/detail_discussiontext.xml";
		}
		else
		{
			// The cast expects the extra to have been put as an AlertLevel; the value is passed to
			// applyTheme in updateCards.
			threatTheme = (AlertLevel)getIntent().getSerializableExtra("threat_theme");
			stormName = getIntent().getStringExtra("stormName");
			stormClassification = getIntent().getStringExtra("stormClassification");

			trackMapSrc = getIntent().getStringExtra("trackMapSrc");
			windMapSrc = getIntent().getStringExtra("windMapSrc");
			surgeMapSrc = getIntent().getStringExtra("surgeMapSrc");

			floaterMapStormId = getIntent().getStringExtra("floaterMapStormId");
			publicAdvisoryTextSrc  = getIntent().getStringExtra("publicAdvisoryTextSrc");
			discussionTextSrc = getIntent().getStringExtra("discussionTextSrc");
		}

		this.swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh);
		this.swipeRefresh.setColorSchemeResources(R.color.theme_blue, R.color.theme_yellow, R.color.theme_red, R.color.theme_green);
		this.swipeRefresh.setOnRefreshListener
				(
						new SwipeRefreshLayout.OnRefreshListener()
						{
							@Override public void onRefresh()
							{
								// Shows the spinner at once; stopRefreshing turns it off when the
								// handler receives a completion message.
								swipeRefresh.setRefreshing(true);
								loadAllMaps();
							}
						}
				);
		// The second refresh layout may be absent from the inflated layout, so each use of it is
		// null-checked.
		this.swipeRefresh2 = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh2);
		if(this.swipeRefresh2 != null)
		{
			this.swipeRefresh2.setColorSchemeResources(R.color.theme_blue, R.color.theme_yellow, R.color.theme_red, R.color.theme_green);
			this.swipeRefresh2.setOnRefreshListener
					(
							new SwipeRefreshLayout.OnRefreshListener()
							{
								@Override public void onRefresh()
								{
									swipeRefresh2.setRefreshing(true);
									loadAllMaps();
								}
							}
					);
		}
	}
	@Override protected void onResume()
	{
		super.onResume();
		// Published statically so code outside the activity can reach the resumed instance;
		// onPause clears it again.
		currentInstance = this;
		loadDetails();
	}

	@Override protected void onPause()
	{
		currentInstance = null;
		super.onPause();
	}

	// BUILD UI ***********************
	protected AlertDialog buildDialog(int id)
	{
		switch(id)
		{
			case 103:
				dialog = buildFloaterDialog(103);
			break;
			default: dialog = null;
		}
		return dialog;
	}
	@Override public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_detailactivity, menu);
		return true;
	}
	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case R.id.share:
				// A false return from saveScreenshot shows the media-not-mounted dialog, while a
				// thrown exception is logged and shown as a share error; both cases still report
				// the item as handled.
				try{if (!ScreenshotSaver.saveScreenshot(this, "SeaStorm_Hurricane_Tracker.jpg", 90))
					showMediaNotMountedDialog();}
				catch (Exception e)
				{
					Logger.logException(e);
					showShareErrorDialog();
				}
			break;
			case android.R.id.home:
				finishAfterTransition();
			break;
			default:
				return false;
		}
		return true;
	}

	// LOAD DATA ***********************
	void buildFloaterMapUrl()
	{
		String goesBaseUrl = ArrayResources.translateString(floaterMapGoesType, R.array.floaterMap_goes_type_array_vals, R.array.floaterMap_goes_type_array_urls);
		String baseUrl = String.format(goesBaseUrl, floaterMapStormId);

		String fileName;
		if(floaterLatLines)
		{
			fileName = baseUrl.replace(".gif", "-lalo.gif");
		}
		else fileName = baseUrl;

		floaterMapUrl = NhcConfig.ssdBaseUrl + fileName;
	}
	void loadDetails()
	{
		// Preferences are reread on every resume so that URLs built afterwards use the current
		// floater type and lat/lon setting.
		loadPreferences(this);

		if(firstLoad)
		{
			// Only the first resume sends every request; updateCards still re-requests any card
			// whose map is not available.
			loadAllMaps();
			firstLoad = false;
		}

		updateCards();
	}
	void loadPreferences(Context context)
	{
		// Defaults to the first entry of the GOES type value array when nothing is stored.
		floaterMapGoesType = Prefs.getString("detailFloaterMapGoesType", ArrayResources.getStringAt(0, R.array.floaterMap_goes_type_array_vals));
		floaterLatLines = Prefs.getBoolean("detailFloaterMapLatLines", false);
	}
	/**
	 * For each map with a loaded URL set, applies that card's odd state code and nulls the URL, so
	 * a later updateCards does not pass the old URL to isMapAvailable. The pending surge and
	 * floater URLs are dropped as well.
	 */
	void clearExpiredMaps()
	{
		if(ValueChecks.isNotBlank(trackMapLoadedUrl))
		{
			SummaryCardUpdater.applyCardState(this, 501);
			trackMapLoadedUrl = null;
		}
		if(ValueChecks.isNotBlank(windMapLoadedUrl))
		{
			SummaryCardUpdater.applyCardState(this, 503);
			windMapLoadedUrl = null;
		}
		if(ValueChecks.isNotBlank(surgeMapLoadedUrl))
		{
			SummaryCardUpdater.applyCardState(this, 505);
			surgeMapLoadedUrl = null;
		}
		if(ValueChecks.isNotBlank(floaterMapLoadedUrl))
		{
			SummaryCardUpdater.applyCardState(this, 507);
			floaterMapLoadedUrl = null;
		}

		//clear pending map URLs if necessary
		if(ValueChecks.isNotBlank(pendingSurgeMapUrl))
		{
			pendingSurgeMapUrl = null;
		}
		if(ValueChecks.isNotBlank(pendingFloaterMapUrl))
		{
			pendingFloaterMapUrl = null;
		}
	}
	/**
	 * Starts a fresh load: scrolls both views to the top, clears the loaded-map state, then
	 * requests each source that is not blank with codes 201 to 206 in card order.
	 */
	void loadAllMaps()
	{
		((ScrollView)findViewById(R.id.ScrollView_DetailView)).scrollTo(0, 0);
		// The second scroll view may be missing from the layout, so its cast and call sit in a
		// catch that ignores the failure.
		try{((ScrollView)findViewById(R.id.ScrollView2_DetailView)).scrollTo(0, 0);}catch(Exception e){}

		clearExpiredMaps();
		if(ValueChecks.isNotBlank(trackMapSrc))
			SummaryCards.requestAlerts(this, 201);
		if(ValueChecks.isNotBlank(windMapSrc))
			SummaryCards.requestAlerts(this, 202);
		if(ValueChecks.isNotBlank(surgeMapSrc))
			SummaryCards.requestAlerts(this, 203);
		// The floater URL is derived rather than passed in, so it is rebuilt just before
		// requesting, and dropped for a storm with no floater.
		if(ValueChecks.isNotBlank(floaterMapStormId))
		{
			buildFloaterMapUrl();
			SummaryCards.requestAlerts(this, 204);
		}
		else floaterMapUrl = null;

		if(ValueChecks.isNotBlank(publicAdvisoryTextSrc))
			SummaryCards.requestAlerts(this, 205);
		if(ValueChecks.isNotBlank(discussionTextSrc))
			SummaryCards.requestAlerts(this, 206);
	}

	// DETAILS PANEL ***********************
	private void stopRefreshing()
	{
		swipeRefresh.setRefreshing(false);
		if(this.swipeRefresh2 != null) this.swipeRefresh2.setRefreshing(false);
	}
	/**
	 * Each even code from 502 to 512 is applied unchanged as that card's state, and the spinners
	 * stop. Any other code does nothing here. The no-argument Handler binds to the looper of the
	 * thread that creates the activity, so handleMessage runs on that thread.
	 */
	public Handler messageHandler = new Handler()
	{
		@Override public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case(502):
				{
					SummaryCardUpdater.applyCardState(DetailActivity.this, 502);
					stopRefreshing();
				}
				break;
				case(504):
				{
					SummaryCardUpdater.applyCardState(DetailActivity.this, 504);
					stopRefreshing();
				}
				break;
				case(506):
				{
					SummaryCardUpdater.applyCardState(DetailActivity.this, 506);
					stopRefreshing();
				}
				break;
				case(508):
				{
					SummaryCardUpdater.applyCardState(DetailActivity.this, 508);
					stopRefreshing();
				}
				break;
				case(510):
				{
					SummaryCardUpdater.applyCardState(DetailActivity.this, 510);
					stopRefreshing();
				}
				break;
				case(512):
				{
					SummaryCardUpdater.applyCardState(DetailActivity.this, 512);
					stopRefreshing();
				}
				break;
				default: break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Redraws the toolbar, theme and every card from the static state. For each map, a disabled
	 * flag wins and applies the odd code. Otherwise a non-blank source shows the map with the even
	 * code when isMapAvailable agrees, or applies the odd code and requests again. With no source,
	 * the even code is applied and the no-map subtitle set. The text cards have no request step
	 * here: unless disabled they take the even code, plus the no-text subtitle when their source
	 * is blank.
	 */
	void updateCards()
	{
		getActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setTitle(stormName);
		toolbar.setSubtitle(stormClassification);

		applyTheme(threatTheme);
		if(trackMapDisabled)
		{SummaryCardUpdater.applyCardState(this, 501);}
		else if(ValueChecks.isNotBlank(trackMapSrc))
		{
			if(SummaryCardUpdater.isMapAvailable(trackMapState, trackMapLoadedUrl))
			{
				SummaryCardUpdater.applyCardState(this, 502);
			}
			else
			{
				SummaryCardUpdater.applyCardState(this, 501);
				SummaryCards.requestAlerts(this, 201);
			}
		}
		else
		{
			SummaryCardUpdater.applyCardState(this, 502);
			((TextView)findViewById(R.id.card_trackmap_subtitle)).setText(R.string.textview_nomap);
		}

		if(windMapDisabled)
		{SummaryCardUpdater.applyCardState(this, 503);}
		else if(ValueChecks.isNotBlank(windMapSrc))
		{
			if(SummaryCardUpdater.isMapAvailable(windMapState, windMapLoadedUrl))
			{
				SummaryCardUpdater.applyCardState(this, 504);
			}
			else
			{
				SummaryCardUpdater.applyCardState(this, 503);
				SummaryCards.requestAlerts(this, 202);
			}
		}
		else
		{
			SummaryCardUpdater.applyCardState(this, 504);
			((TextView)findViewById(R.id.card_windmap_subtitle)).setText(R.string.textview_nomap);
		}

		if(surgeMapDisabled)
		{SummaryCardUpdater.applyCardState(this, 505);}
		else if(ValueChecks.isNotBlank(surgeMapSrc))
		{
			if(SummaryCardUpdater.isMapAvailable(surgeMapState, surgeMapLoadedUrl))
			{
				SummaryCardUpdater.applyCardState(this, 506);
			}
			else
			{
				SummaryCardUpdater.applyCardState(this, 505);
				SummaryCards.requestAlerts(this, 203);
			}
		}
		else
		{
			SummaryCardUpdater.applyCardState(this, 506);
			((TextView)findViewById(R.id.card_surgemap_subtitle)).setText(R.string.textview_nomap);
		}

		// The subtitle is set first, so for a floater with no URL the no-map text below replaces
		// it.
		updateFloaterSubtitle();
		if(floaterMapDisabled)
		{SummaryCardUpdater.applyCardState(this, 507);}
		else if(ValueChecks.isNotBlank(floaterMapUrl))
		{
			if(SummaryCardUpdater.isMapAvailable(floaterMapState, floaterMapLoadedUrl))
			{
				SummaryCardUpdater.applyCardState(this, 508);
			}
			else
			{
				SummaryCardUpdater.applyCardState(this, 507);
				SummaryCards.requestAlerts(this, 204);
			}
		}
		else
		{
			SummaryCardUpdater.applyCardState(this, 508);
			((TextView)findViewById(R.id.card_floatermap_subtitle)).setText(R.string.textview_nomap);
		}

		if(this.publicAdvisoryDisabled)
		{SummaryCardUpdater.applyCardState(this, 509);}
		else
		{
			SummaryCardUpdater.applyCardState(this, 510);
			if(!ValueChecks.isNotBlank(publicAdvisoryTextSrc))
			{
				((TextView)findViewById(R.id.card_publicadvisorytext_subtitle)).setText(R.string.textview_notext);
			}
		}
		if(this.discussionDisabled)
		{SummaryCardUpdater.applyCardState(this, 511);}
		else
		{
			SummaryCardUpdater.applyCardState(this, 512);
			if(!ValueChecks.isNotBlank(discussionTextSrc))
				((TextView)findViewById(R.id.card_discussiontext_subtitle)).setText(R.string.textview_notext);
		}
	}
	/**
	 * Demo mode shows a fixed label; otherwise the stored type is looked up in the value array and
	 * the section-header label at the same index is shown.
	 */
	void updateFloaterSubtitle()
	{
		TextView tv = ((TextView)findViewById(R.id.card_floatermap_subtitle));
		if(demoMode)
		{
			tv.setText(getString(R.string.map_goesType_cardtext_1));
		}
		else
		{
			tv.setText
			(
				ArrayResources.translateString
					(
						floaterMapGoesType,
						R.array.floaterMap_goes_type_array_vals,
						R.array.floaterMap_goes_type_array_sectionheaderdisplay
					)
			);
		}
	}

	// DIALOGS ***********************
	private AlertDialog buildFloaterDialog(int id)
	{
		AlertDialog result = null;
		if(id == 103)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			if(demoMode)
			{
				builder
					.setMessage(getString(R.string.textview_demo_floaterconfig))
					.setCancelable(true)
					.setPositiveButton(R.string.dialog_button_ok, null);
			}
			else
			{
				View view = getLayoutInflater().inflate(R.layout.dialog_detail_mappicker_goes_floater, null);
				final CatchingSpinner spinner = (CatchingSpinner)view.findViewById(R.id.Spinner_Dialog_DetailView_MapPicker_GOESfloater_Type);
				final String[] goesTypeValues = ArrayResources.getStringArray(R.array.floaterMap_goes_type_array_vals);

				ArrayAdapter<CharSequence> ListDataAdapter = ArrayAdapter.createFromResource(this, R.array.floaterMap_goes_type_array_listdisplay, android.R.layout.simple_spinner_item);
				ListDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(ListDataAdapter);
				// The selection comes from the type's position in the value array, and on OK the
				// spinner position indexes that array again, so the display and value arrays must
				// list types in the same order.
				spinner.setSelection(Arrays.asList(goesTypeValues).indexOf(floaterMapGoesType));

				final Switch latLinesSwitch = (Switch)view.findViewById(R.id.Switch_Dialog_DetailView_MapPicker_GOESfloater_LatLines);
				latLinesSwitch.setChecked(floaterLatLines);

				DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener()
				{
					@Override public void onClick(DialogInterface dialog, int which)
					{
						int typeIndex = spinner.getSelectedItemPosition();
						boolean latLines = latLinesSwitch.isChecked();

						floaterMapGoesType = goesTypeValues[typeIndex];
						Prefs.setString("detailFloaterMapGoesType", goesTypeValues[typeIndex]);

						floaterLatLines = latLines;
						Prefs.setBoolean("detailFloaterMapLatLines", latLines);

						// The choice is stored in both the static fields and Prefs. The floater
						// card is reset to its odd code and the URL rebuilt before the request,
						// because buildFloaterMapUrl reads the fields just set.
						SummaryCardUpdater.applyCardState(DetailActivity.this, 507);
						updateFloaterSubtitle();

						buildFloaterMapUrl();
						SummaryCards.requestAlerts(DetailActivity.this, 204);
					}
				};

				builder
					.setTitle(getString(R.string.cardtitle_map_floater))
					.setView(view)
					.setCancelable(true)
					.setPositiveButton(R.string.dialog_button_ok, positiveListener);
			}
			// Kept in the dialog field as well as returned.
			dialog = builder.create();
			result = dialog;
		}

		return result;
	}
}
