/*
 * Drives the summary screen from shared static state: each card has a request code (101 to 107), a
 * loading card state (odd, such as 201) and a complete state one higher (such as 202). loadRegion
 * picks, per card, whether to show the loading state, request the download through
 * SummaryCards.requestAlerts, or show the finished result. Completion codes come back through
 * messageHandler, which applies a state only when it belongs to the basin on screen. The map
 * picker writes preferences, reloads them into the static fields with loadPreferences, then
 * requests the map again. loadPreferences runs in onCreate, before onResume can request any map.
 */
package com.norbevan.seastorm.ui.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.app.AlertDialog;
import android.widget.Switch;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.norbevan.seastorm.R;
import com.norbevan.seastorm.model.AlertLevel;
import com.norbevan.seastorm.model.DownloadStatus;
import com.norbevan.seastorm.model.Region;
import com.norbevan.seastorm.net.StormList;
import com.norbevan.seastorm.ui.SummaryCardUpdater;
import com.norbevan.seastorm.util.AlarmScheduler;
import com.norbevan.seastorm.util.ArrayResources;
import com.norbevan.seastorm.util.EulaUtils;
import com.norbevan.seastorm.util.Prefs;
import com.norbevan.seastorm.util.SummaryCards;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Summary screen (the launcher) showing one basin at a time: its storms, summary map, tropical
 * outlook and forecast model runs. Both basins share the same card views. The downloaded state is
 * static, so the download tasks and the card updater reach it through this class.
 */
public class SummaryActivity extends BaseLicensedActivity
{
	/**
	 * Pull-to-refresh indicator; a refresh turns it on, and messageHandler turns it off on the
	 * next completion message.
	 */
	private SwipeRefreshLayout swipeRefresh;
	/**
	 * True until the first onResume, so only the first resume of this instance requests every
	 * download and may show the EULA.
	 */
	private boolean firstLoad = true;
	/**
	 * The dialog most recently built by onCreateDialog; null after an unknown id.
	 */
	private AlertDialog dialog;

	//STATIC VARIABLES////////////////////////
	public static SummaryActivity currentInstance;
	/**
	 * Static, so it outlives the activity; loadRegion, messageHandler and the marquee tap all
	 * branch on it.
	 */
	public static Region selectedRegion;
	/**
	 * Set by a marquee tap and never cleared here, so a hidden marquee stays hidden for the rest
	 * of the process.
	 */
	public static boolean atlanticMarqueeHidden;
	public static boolean easternPacificMarqueeHidden;
	// Download running, per request code: set by SummaryCards.requestAlerts, cleared by NhcFetchTask
	public static boolean atIndexBusy;
	public static boolean atMapBusy;
	public static boolean atOutlookBusy;
	public static boolean epIndexBusy;
	public static boolean epMapBusy;
	public static boolean epOutlookBusy;
	public static boolean atcfBusy;
	// Storms
	public static StormList atlanticStorms;
	public static StormList easternPacificStorms;
	public static String atIndexPath;
	public static String epIndexPath;
	public static DownloadStatus atlanticStormsStatus;
	public static DownloadStatus easternPacificStormsStatus;
	// Summary maps
	public static final String mapTypeBasic = "basic";
	public static final String mapTypeMarine = "marine";
	public static final String mapTypeGoes = "goes";
	public static String atMapType;
	public static String epMapType;
	public static String atBasicSelection;
	public static String epBasicSelection;
	public static String atMarineSelection;
	public static String epMarineSelection;
	public static String atGoesLocation;
	public static String epGoesLocation;
	public static String atGoesType;
	public static String epGoesType;
	public static boolean atGoesLarge;
	public static boolean epGoesLarge;
	public static String atMapPath;
	public static String epMapPath;
	public static DownloadStatus atMapStatus;
	public static DownloadStatus epMapStatus;
	public static String atMarineIndexPath;
	public static String epMarineIndexPath;
	public static DownloadStatus atMarineIndexStatus;
	public static DownloadStatus epMarineIndexStatus;
	// Tropical weather outlooks
	public static String atOutlookPath;
	public static String epOutlookPath;
	public static DownloadStatus atOutlookStatus;
	public static DownloadStatus epOutlookStatus;
	public static ArrayList<String> primaryFeedTitles;
	public static ArrayList<String> primaryFeedDescriptions;
	public static ArrayList<String> primaryFeedPubDates;
	public static ArrayList<String> secondaryFeedTitles;
	public static ArrayList<String> secondaryFeedDescriptions;
	public static ArrayList<String> secondaryFeedPubDates;
	public static String primaryOutlookText;
	public static String secondaryOutlookText;
	// Forecast model runs: aid file name to its best-track lines, and the run's age in hours
	public static String atcfIndexPath;
	public static DownloadStatus forecastModelsStatus;
	public static String atcfTrackPath;
	public static DownloadStatus atcfTrackStatus;
	public static Map<String, ArrayList<String>> modelData;
	public static HashMap<String, Integer> modelRanks;

	/**
	 * Ids 101 (Atlantic) and 102 (Eastern Pacific) build the map picker; any other id gives null.
	 */
	@Override protected Dialog onCreateDialog(int id)
	{
		switch(id)
		{
			case 101:
			case 102:
				dialog = buildMapDialog(id);
			break;
			default: dialog = null;
		}
		return dialog;
	}

	@Override protected int getLayoutId()
	{return R.layout.summary_activity;}

	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Fills the map settings before any card can request a map download.
		loadPreferences();
		// A notification names its basin; otherwise the default basin of the settings is shown.
		selectedRegion = (Region)getIntent().getSerializableExtra("region");
		if(selectedRegion == null)
		{
			// An unset preference is read as "", and Region.Atlantic is passed as the fallback
			// basin.
			selectedRegion = Region.fromPreference(Prefs.getString("region_default", ""), Region.Atlantic);
		}

		this.swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh);
		this.swipeRefresh.setColorSchemeResources(R.color.theme_blue, R.color.theme_yellow, R.color.theme_red, R.color.theme_green);
		this.swipeRefresh.setOnRefreshListener
				(
						new SwipeRefreshLayout.OnRefreshListener()
						{
							@Override public void onRefresh()
							{
								swipeRefresh.setRefreshing(true);
								// A refresh requests all four cards of the basin again, even those
								// already loaded.
								loadRegion(true);
							}
						}
				);
		// A tap hides the marquee for the basin on screen.
		findViewById(R.id.marquee_container).setOnClickListener
				(
						new View.OnClickListener()
						{
							@Override public void onClick(View v)
							{
								if(selectedRegion == Region.Atlantic) atlanticMarqueeHidden = true;
								else easternPacificMarqueeHidden = true;
								// Hides only the container view; the flag makes later code treat
								// the basin's marquee as hidden.
								v.setVisibility(View.GONE);
							}
						}
				);
	}

	@Override protected void onResume()
	{
		super.onResume();
		// Set only between onResume and onPause, so code that reaches the activity through
		// currentInstance finds none while it is paused.
		currentInstance = this;
		getActionBar().setDisplayHomeAsUpEnabled(false);
		toolbar.setTitle(R.string.app_name);
		applyTheme(AlertLevel.Blue);
		// The EULA shows once per creation, so a later resume leaves the unlicensed dialog in place.
		if(firstLoad && !EulaUtils.isEulaAccepted()) showEulaDialog();
		// The storm checks run as they do after a boot, or stop when notifications were turned off.
		AlarmScheduler.scheduleRepeatingAlarm(this, 60 * 1000);

		// The downloads are requested on start; later resumes show what is already loaded.
		loadRegion(firstLoad);
		// On the first resume loadRegion(true) requests every card; each later resume passes false
		// and only shows cached results.
		firstLoad = false;
	}

	@Override protected void onPause()
	{
		currentInstance = null;
		super.onPause();
	}

	@Override public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_summaryactivity, menu);
		return true;
	}

	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case R.id.region_atlantic:
				selectedRegion = Region.Atlantic;
				// Switching basin is not a refresh: cards already loaded for that basin show their
				// stored result, and only cards never loaded are requested.
				loadRegion(false);
			break;
			case R.id.region_easternpacific:
				selectedRegion = Region.EasternPacific;
				loadRegion(false);
			break;
			case R.id.refresh:
				swipeRefresh.setRefreshing(true);
				// Same path as a pull-to-refresh; the indicator is switched on by hand because a
				// menu refresh does not start it.
				loadRegion(true);
			break;
			case R.id.settings:
				startActivity(new Intent(this, SettingsActivity.class));
			break;
			case R.id.addons:
				startActivity(new Intent(this, AddonsActivity.class));
			break;
			case R.id.about:
				showAboutDialog();
			break;
			default:
				return false;
		}
		return true;
	}

	// LOAD DATA ***********************
	/**
	 * Shows the four cards of the basin on screen: a running download shows its loading state, a
	 * finished one its result; a refresh, or a card never loaded, requests the download.
	 */
	void loadRegion(boolean refresh)
	{
		toolbar.setSubtitle(selectedRegion.toString());
		if(selectedRegion == Region.Atlantic)
		{
			showCard(101, 201, atIndexBusy, atlanticStormsStatus, refresh);
			showCard(102, 203, atMapBusy, atMapStatus, refresh);
			showCard(103, 205, atOutlookBusy, atOutlookStatus, refresh);
			// Code 107 (forecast model runs) is shared by both basins through atcfBusy and
			// forecastModelsStatus; only the card state differs, 403 here and 405 for the Eastern
			// Pacific.
			showCard(107, 403, atcfBusy, forecastModelsStatus, refresh);
		}
		else
		{
			showCard(104, 301, epIndexBusy, easternPacificStormsStatus, refresh);
			showCard(105, 303, epMapBusy, epMapStatus, refresh);
			showCard(106, 305, epOutlookBusy, epOutlookStatus, refresh);
			showCard(107, 405, atcfBusy, forecastModelsStatus, refresh);
		}
		// After a refresh the indicator stays on until messageHandler gets a completion; without a
		// refresh nothing will arrive, so it is turned off here.
		if(!refresh) swipeRefresh.setRefreshing(false);
	}
	private void showCard(int requestCode, int loadingCardId, boolean busy, DownloadStatus status, boolean refresh)
	{
		// Example: Atlantic map, not busy, status set, no refresh gives applyCardState(203 + 1 =
		// 204), the same code the finished download sends to messageHandler. A null status means
		// the card was never loaded in this process, so it is requested even without a refresh.
		if(busy) SummaryCardUpdater.applyCardState(this, loadingCardId);
		else if(refresh || status == null) SummaryCards.requestAlerts(this, requestCode);
		// The complete state follows its loading state.
		else SummaryCardUpdater.applyCardState(this, loadingCardId + 1);
	}
	void loadPreferences()
	{
		// Each setting defaults to the first entry of its values array, and each map type defaults
		// to basic. The keys are built the same way in the picker's OK handler, as "summaryMap" +
		// basin + field.
		atMapType = Prefs.getString("summaryMapAtlanticType", mapTypeBasic);
		atBasicSelection = Prefs.getString("summaryMapAtlanticBasic", ArrayResources.getStringAt(0, R.array.summaryMap_atlantic_basic_array_vals));
		atMarineSelection = Prefs.getString("summaryMapAtlanticMarine", ArrayResources.getStringAt(0, R.array.summaryMap_atlantic_marine_array_vals));
		atGoesLocation = Prefs.getString("summaryMapAtlanticGoesLocation", ArrayResources.getStringAt(0, R.array.summaryMap_goes_atlantic_location_array_vals));
		atGoesType = Prefs.getString("summaryMapAtlanticGoesType", ArrayResources.getStringAt(0, R.array.summaryMap_goes_type_array_vals));
		atGoesLarge = Prefs.getBoolean("summaryMapAtlanticGoesLarge", false);
		epMapType = Prefs.getString("summaryMapEasternPacificType", mapTypeBasic);
		epBasicSelection = Prefs.getString("summaryMapEasternPacificBasic", ArrayResources.getStringAt(0, R.array.summaryMap_easternPacific_basic_array_vals));
		epMarineSelection = Prefs.getString("summaryMapEasternPacificMarine", ArrayResources.getStringAt(0, R.array.summaryMap_easternPacific_marine_array_vals));
		epGoesLocation = Prefs.getString("summaryMapEasternPacificGoesLocation", ArrayResources.getStringAt(0, R.array.summaryMap_goes_easternPacific_location_array_vals));
		epGoesType = Prefs.getString("summaryMapEasternPacificGoesType", ArrayResources.getStringAt(0, R.array.summaryMap_goes_type_array_vals));
		epGoesLarge = Prefs.getBoolean("summaryMapEasternPacificGoesLarge", false);
	}

	// SUMMARY PANEL ***********************
	/**
	 * Completion codes of the basin on screen apply their card state; those of the other basin are
	 * left for the next switch, since both basins share the card views.
	 */
	public Handler messageHandler = new Handler()
	{
		// The Handler's no-argument constructor binds it to the looper of the thread that builds
		// the activity, so messages are handled on the main thread.
		@Override public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case(202):
				case(204):
				case(206):
				{
					// An Atlantic completion that comes in while the Eastern Pacific is on screen
					// is dropped; its status stays stored, so the next switch shows it through
					// showCard.
					if(selectedRegion == Region.Atlantic) SummaryCardUpdater.applyCardState(SummaryActivity.this, msg.what);
				}
				break;
				case(302):
				case(304):
				case(306):
				{
					if(selectedRegion == Region.EasternPacific) SummaryCardUpdater.applyCardState(SummaryActivity.this, msg.what);
				}
				break;
				case(402):
				{
					// The model-run card exists in both basins, so its single completion code 402
					// maps to 404 or 406 for the basin on screen.
					SummaryCardUpdater.applyCardState(SummaryActivity.this, selectedRegion == Region.Atlantic ? 404 : 406);
				}
				break;
				default: break;
			}
			// Runs for every message, including those of the other basin and unknown codes, so the
			// first completion ends the refresh indicator.
			swipeRefresh.setRefreshing(false);
			super.handleMessage(msg);
		}
	};

	// DIALOGS ***********************
	/**
	 * Map picker of the Atlantic (101) or Eastern Pacific (102) summary map: the category, then the
	 * outlook or marine map, or the GOES location, type and size. OK saves the choice and loads the
	 * map again.
	 */
	private AlertDialog buildMapDialog(final int id)
	{
		// Only id 101 means Atlantic; any other id that reaches here, in practice 102, builds the
		// Eastern Pacific picker.
		final boolean atlantic = id == 101;
		View view = getLayoutInflater().inflate(R.layout.dialog_summary_mappicker, null);
		final Spinner categorySpinner = (Spinner)view.findViewById(R.id.Spinner_Dialog_SummaryView_MapPicker_Category);
		final Spinner selectionSpinner = (Spinner)view.findViewById(R.id.Spinner_Dialog_SummaryView_MapPicker_Selection);
		final Spinner locationSpinner = (Spinner)view.findViewById(R.id.Spinner_Dialog_SummaryView_MapPicker_GOESlocation);
		final Spinner typeSpinner = (Spinner)view.findViewById(R.id.Spinner_Dialog_SummaryView_MapPicker_GOEStype);
		final Switch largeSwitch = (Switch)view.findViewById(R.id.Switch_Dialog_SummaryView_MapPicker_GOESlarge);

		final String[] categories = {mapTypeBasic, mapTypeMarine, mapTypeGoes};
		final String[] basicValues = ArrayResources.getStringArray(atlantic ? R.array.summaryMap_atlantic_basic_array_vals : R.array.summaryMap_easternPacific_basic_array_vals);
		final String[] marineValues = ArrayResources.getStringArray(atlantic ? R.array.summaryMap_atlantic_marine_array_vals : R.array.summaryMap_easternPacific_marine_array_vals);
		final String[] locationValues = ArrayResources.getStringArray(atlantic ? R.array.summaryMap_goes_atlantic_location_array_vals : R.array.summaryMap_goes_easternPacific_location_array_vals);
		final String[] typeValues = ArrayResources.getStringArray(R.array.summaryMap_goes_type_array_vals);

		showChoices(locationSpinner, locationValues, atlantic ? atGoesLocation : epGoesLocation);
		showChoices(typeSpinner, typeValues, atlantic ? atGoesType : epGoesType);
		largeSwitch.setChecked(atlantic ? atGoesLarge : epGoesLarge);
		// The selection list follows the category; the GOES choices show only for GOES.
		categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override public void onItemSelected(AdapterView<?> parent, View v, int position, long rowId)
			{
				// Position 2 is GOES, as the order of categories shows.
				boolean goes = position == 2;
				selectionSpinner.setVisibility(goes ? View.GONE : View.VISIBLE);
				locationSpinner.setVisibility(goes ? View.VISIBLE : View.GONE);
				typeSpinner.setVisibility(goes ? View.VISIBLE : View.GONE);
				largeSwitch.setVisibility(goes ? View.VISIBLE : View.GONE);
				// Refilling the selection spinner on each category change restores that category's
				// saved choice instead of keeping the previous list.
				if(position == 0) showChoices(selectionSpinner, basicValues, atlantic ? atBasicSelection : epBasicSelection);
				else if(position == 1) showChoices(selectionSpinner, marineValues, atlantic ? atMarineSelection : epMarineSelection);
			}
			@Override public void onNothingSelected(AdapterView<?> parent)
			{}
		});
		// Set after the listener is attached, so the first selection also fills the selection
		// spinner. An unknown saved type gives indexOf = -1, and Math.max turns it into 0 (basic).
		// Example: "goes" selects 2.
		categorySpinner.setSelection(Math.max(0, Arrays.asList(categories).indexOf(atlantic ? atMapType : epMapType)));

		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener()
		{
			@Override public void onClick(DialogInterface dialogInterface, int which)
			{
				String region = atlantic ? "Atlantic" : "EasternPacific";
				// Works because categories and the spinner positions share the same order.
				String type = categories[categorySpinner.getSelectedItemPosition()];
				Prefs.setString("summaryMap" + region + "Type", type);
				// The basic or marine choice is saved only for the selected category, so the other
				// category keeps its earlier saved choice.
				if(type.equals(mapTypeBasic)) Prefs.setString("summaryMap" + region + "Basic", (String)selectionSpinner.getSelectedItem());
				if(type.equals(mapTypeMarine)) Prefs.setString("summaryMap" + region + "Marine", (String)selectionSpinner.getSelectedItem());
				// The GOES choices are saved whatever the category, since their spinners hold
				// values even while hidden.
				Prefs.setString("summaryMap" + region + "GoesLocation", (String)locationSpinner.getSelectedItem());
				Prefs.setString("summaryMap" + region + "GoesType", (String)typeSpinner.getSelectedItem());
				Prefs.setBoolean("summaryMap" + region + "GoesLarge", largeSwitch.isChecked());
				// Reloads the static fields before the request, so the map download (102 Atlantic,
				// 105 Eastern Pacific) uses the new choice.
				loadPreferences();
				SummaryCards.requestAlerts(SummaryActivity.this, atlantic ? 102 : 105);
			}
		};

		return new AlertDialog.Builder(this)
			.setTitle(getString(R.string.cardtitle_map_summary))
			.setView(view)
			.setCancelable(true)
			.setPositiveButton(R.string.dialog_button_ok, positiveListener)
			.create();
	}
	private void showChoices(Spinner spinner, String[] values, String selected)
	{
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, values);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// A saved value missing from values gives indexOf = -1, which Math.max turns into 0, so
		// the first entry is selected.
		spinner.setSelection(Math.max(0, Arrays.asList(values).indexOf(selected)));
	}
}
