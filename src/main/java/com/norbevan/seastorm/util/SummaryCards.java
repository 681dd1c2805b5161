/*
 * Builds the storm and forecast-model list cards on the summary screen, and starts background
 * fetches for requested data. requestAlerts maps a request code to a static flag on
 * SummaryActivity or DetailActivity. It sets that flag, pushes the matching card states through
 * SummaryCardUpdater, and starts an NhcFetchTask thread only when a flag actually changed.
 * buildStormCards and buildModelCards read static data held on SummaryActivity and inflate one
 * clickable row per entry into a card container. Every method casts the Context to an Activity and
 * finds views by id, so the caller must pass an Activity whose layout holds those cards.
 */
package com.norbevan.seastorm.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.norbevan.seastorm.R;
import com.norbevan.seastorm.model.AlertLevel;
import com.norbevan.seastorm.net.StormInfo;
import com.norbevan.seastorm.net.StormList;
import com.norbevan.seastorm.ui.SummaryCardUpdater;
import com.norbevan.seastorm.ui.activities.BaseLicensedActivity;
import com.norbevan.seastorm.ui.activities.DetailActivity;
import com.norbevan.seastorm.ui.activities.ForecastModelActivity;
import com.norbevan.seastorm.ui.activities.SummaryActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SummaryCards
{
	/**
	 * Used only as the log tag when a model run count fails to parse in buildModelCards.
	 */
	private static final String TAG = SummaryCards.class.getSimpleName();
	
	/**
	 * Marks the given code as handled once, updates the matching card states and starts a background task for it.
	 */
	public static void requestAlerts(Context context, int code)
	{
		// Becomes true only in a branch whose flag was still clear, so a repeated code does
		// nothing while its flag stays set. For example, code 101 sent twice sets atIndexBusy and
		// starts one thread, then the second call skips every branch.
		Boolean resynch = false;
		
		// Codes 101 to 107 set busy flags on SummaryActivity, and each one pushes its own card
		// state.
		if ((code == 101) && (!SummaryActivity.atIndexBusy))
		{
			resynch = true;
			SummaryActivity.atIndexBusy = true;
			SummaryCardUpdater.applyCardState(context, 201);
		}
		if ((code == 102) && (!SummaryActivity.atMapBusy))
		{
			resynch = true;
			SummaryActivity.atMapBusy = true;
			SummaryCardUpdater.applyCardState(context, 203);
		}
		if ((code == 103) && (!SummaryActivity.atOutlookBusy))
		{
			resynch = true;
			SummaryActivity.atOutlookBusy = true;
			SummaryCardUpdater.applyCardState(context, 205);
		}
		if ((code == 104) && (!SummaryActivity.epIndexBusy))
		{
			resynch = true;
			SummaryActivity.epIndexBusy = true;
			SummaryCardUpdater.applyCardState(context, 301);
		}
		if ((code == 105) && (!SummaryActivity.epMapBusy))
		{
			resynch = true;
			SummaryActivity.epMapBusy = true;
			SummaryCardUpdater.applyCardState(context, 303);
		}
		if ((code == 106) && (!SummaryActivity.epOutlookBusy))
		{
			resynch = true;
			SummaryActivity.epOutlookBusy = true;
			SummaryCardUpdater.applyCardState(context, 305);
		}
		if ((code == 107) && (!SummaryActivity.atcfBusy))
		{
			resynch = true;
			SummaryActivity.atcfBusy = true;
			// Code 107 is the only request that updates two card states.
			SummaryCardUpdater.applyCardState(context, 403);
			SummaryCardUpdater.applyCardState(context, 405);
		}
		
		// Codes 201 to 206 set the disabled flags on DetailActivity and push card states 501 to
		// 511 in steps of two. The numbers passed to applyCardState are a separate set from the
		// request codes, so request 201 maps to state 501, not state 201.
		if ((code == 201) && (!DetailActivity.trackMapDisabled))
		{
			resynch = true;
			DetailActivity.trackMapDisabled = true;
			SummaryCardUpdater.applyCardState(context, 501);
		}
		if ((code == 202) && (!DetailActivity.windMapDisabled))
		{
			resynch = true;
			DetailActivity.windMapDisabled = true;
			SummaryCardUpdater.applyCardState(context, 503);
		}
		if ((code == 203) && (!DetailActivity.surgeMapDisabled))
		{
			resynch = true;
			DetailActivity.surgeMapDisabled = true;
			SummaryCardUpdater.applyCardState(context, 505);
		}
		if ((code == 204) && (!DetailActivity.floaterMapDisabled))
		{
			resynch = true;
			DetailActivity.floaterMapDisabled = true;
			SummaryCardUpdater.applyCardState(context, 507);
		}
		if ((code == 205) && (!DetailActivity.publicAdvisoryDisabled))
		{
			resynch = true;
			DetailActivity.publicAdvisoryDisabled = true;
			SummaryCardUpdater.applyCardState(context, 509);
		}
		if ((code == 206) && (!DetailActivity.discussionDisabled))
		{
			resynch = true;
			DetailActivity.discussionDisabled = true;
			SummaryCardUpdater.applyCardState(context, 511);
		}
		
		// Start the background task only when a code was newly handled
		if (resynch) new Thread(new NhcFetchTask(context, code)).start();
	}
	
	/**
	 * Creates the storm cards.
	 */
	public static void buildStormCards(Context context, int code)
	{
		// Code 1 selects the Atlantic list and code 2 the eastern Pacific list, and both use the
		// same container id. Any other code leaves both variables null, and the next line then
		// throws, so callers must pass 1 or 2.
		StormList stormList = null;
		LinearLayout storms = null;
		if (code == 1)
		{
			stormList = SummaryActivity.atlanticStorms;
			storms = (LinearLayout)((Activity)context).findViewById(R.id.card_storms_listcontainer);
		}
		else if (code == 2)
		{
			stormList = SummaryActivity.easternPacificStorms;
			storms = (LinearLayout)((Activity)context).findViewById(R.id.card_storms_listcontainer);
		}
		// Clears earlier rows so that rebuilding the card does not duplicate them.
		storms.removeAllViews();
		
		LayoutInflater inflater = ((Activity)context).getLayoutInflater();
		
		// Rows appear in the order returned by getSortedStorms.
		List<StormInfo> allStorms = stormList.getSortedStorms();
		for (StormInfo storm : allStorms)
		{
            RelativeLayout listItem = (RelativeLayout)inflater.inflate(R.layout.summary_activity_card_listitem, storms, false);
            
            AlertLevel threatTheme;
            ImageView indicator = (ImageView)listItem.findViewById(R.id.indicator);
			// The classification is matched case-insensitively by substring, and the
			// hurricane/typhoon test runs first. For example, "Hurricane" gives red, "Tropical
			// Storm" gives yellow, and "Tropical Depression" falls through to blue.
			if ((storm.getClassification().toLowerCase(Locale.US).contains("hurricane".toLowerCase(Locale.US))) ||
					(storm.getClassification().toLowerCase(Locale.US).contains("typhoon".toLowerCase(Locale.US))))
			{
				indicator.setImageResource(R.drawable.indicator_red);
				threatTheme = AlertLevel.Red;
			}
			else
			{
				if (storm.getClassification().toLowerCase(Locale.US).contains("storm".toLowerCase(Locale.US)))
				{
					indicator.setImageResource(R.drawable.indicator_yellow);
					threatTheme = AlertLevel.Yellow;
				}
				else
				{
					indicator.setImageResource(R.drawable.indicator_blue);
					threatTheme = AlertLevel.Blue;
				}
			}
			
            ((TextView)listItem.findViewById(R.id.title)).setText(storm.getClassification() + " " + storm.getName());
            
            // Copied into a final local so the anonymous click listener can capture the level
            // chosen for this row.
            final AlertLevel finalLevel = threatTheme;
            listItem.setOnClickListener(new View.OnClickListener()
            {
            	@Override
            	public void onClick(View view)
                {
                	// The intent carries the theme, the name, the classification and every map and
                	// text source of this storm to DetailActivity.
                	Intent i = new Intent(Intent.ACTION_MAIN);
                	i.setClass(context, DetailActivity.class);
                	i.putExtra("threat_theme", finalLevel);
                	i.putExtra("stormName", storm.getName());
                	i.putExtra("stormClassification", storm.getClassification());
                	i.putExtra("trackMapSrc", storm.getTrackMap());
                	i.putExtra("windMapSrc", storm.getWindMap());
                	i.putExtra("surgeMapSrc", storm.getSurgeMap());
                	i.putExtra("floaterMapStormId", storm.getFloaterMap());
                	i.putExtra("publicAdvisoryTextSrc", storm.getAdvisoryText());
                	i.putExtra("discussionTextSrc", storm.getDiscussionText());
    				TransitionHelper.startActivity(context, i);
                }
            });
            
            storms.addView(listItem);
		}
		
		// Handle the storm notifications
		try
		{
			// Builds the same "classification name" strings used as row titles, serializes them
			// with JsonLists.listToJson, and stores them under a pref key for each region. Any
			// exception is logged, so the subtitle step below still runs.
			ArrayList<String> items = new ArrayList<String>();
			for (StormInfo storm : allStorms)
				items.add(storm.getClassification() + " " + storm.getName());
			String stormsListString = JsonLists.listToJson(items);
			if (code == 1)
				Prefs.setString("atlantic_stormList_summaryView", stormsListString);
			else if (code == 2)
				Prefs.setString("easternPacific_stormList_summaryView", stormsListString);
		}
		catch (Exception e)
		{
			Logger.logException(e);
		}
		
		if (code == 1)
		{
			// The subtitle is set to the no-storms text only when there are no active storms. When
			// storms exist, it is left untouched.
			if (! SummaryActivity.atlanticStorms.isActiveStorms())
			{
				TextView noStorms = (TextView)((Activity)context).findViewById(R.id.card_storms_subtitle);
				noStorms.setText(context.getString(R.string.textview_nostorms));
			}
		}
		else if (code == 2)
		{
			if (! SummaryActivity.easternPacificStorms.isActiveStorms())
			{
				TextView noStorms = (TextView)((Activity)context).findViewById(R.id.card_storms_subtitle);
				noStorms.setText(context.getString(R.string.textview_nostorms));
			}
		}
	}
	
	/**
	 * Creates the forecast model cards. Returns value indicating if models were found.
	 */
	public static boolean buildModelCards(Context context, int code)
	{
		// Uses the same region codes and the same null case as buildStormCards.
		LinearLayout models = null;
		if (code == 1)
			models = (LinearLayout)((Activity)context).findViewById(R.id.card_forecastmodels_listcontainer);
		else if (code == 2)
			models = (LinearLayout)((Activity)context).findViewById(R.id.card_forecastmodels_listcontainer);
		models.removeAllViews();
		
		LayoutInflater inflater = ((Activity)context).getLayoutInflater();
		
		boolean hasModels = false;
		
		// When modelData is empty, no rows are added and hasModels stays false, so the no-models
		// subtitle is shown.
		if (ValueChecks.isNotEmpty(SummaryActivity.modelData))
		{
			Set<String> allCodes = SummaryActivity.modelData.keySet();
			
			for (final String inCode : allCodes)
			{
				// Skip codes that belong to the other region
				if (	((code == 1) && (!inCode.substring(1, 3).equalsIgnoreCase("al"))) ||
						((code == 2) && (!inCode.substring(1, 3).equalsIgnoreCase("ep")))	)
					continue;
				
				// Read item data and make sure this is a valid run
				ArrayList<String> CSVdata = SummaryActivity.modelData.get(inCode);
				// Fields are read by position from the CSV row that belongs to this key.
				final String modelFullName = StormFeedParser.getCsvField(CSVdata, 27);
				String tmp_runCount = StormFeedParser.getCsvField(CSVdata, 1);
				String stormInvestCode = StormFeedParser.getCsvField(CSVdata, 22);
				int modelRunCount;
				try
				{
					// A run count that is not numeric is logged and its row is skipped.
					modelRunCount = Integer.parseInt(tmp_runCount);
				}
				catch (Exception e)
				{
					Logger.logException(TAG, e);
					continue;
				}
				// A run count from 1 to 30 gives "FullName (7X)" for count "7" and code "X". A
				// count from 90 to 99 gives the invest label followed by the count and code.
				// Anything else, such as 45, gets no row. The original text is kept, so "07" stays
				// "07".
				if ((modelRunCount >= 1) && (modelRunCount <= 30))
					tmp_runCount = modelFullName + " (" + tmp_runCount + stormInvestCode + ")";
				else if ((modelRunCount >= 90) && (modelRunCount <= 99))
					tmp_runCount = context.getResources().getString(R.string.modelview_text_invest) + " " + tmp_runCount + stormInvestCode;
				else
					continue;
				final String displayTitle = tmp_runCount;
				
	            RelativeLayout listItem = (RelativeLayout)inflater.inflate(R.layout.summary_activity_card_listitem, models, false);
				
				ImageView indicator = (ImageView)listItem.findViewById(R.id.indicator);
				// The rank is unboxed, so every key in modelData must also be in modelRanks, or
				// this line throws. A rank of 12 or lower shows green and anything higher shows
				// gray. The click handler repeats the same test to pick the theme.
				if (SummaryActivity.modelRanks.get(inCode) <= 12)
				{
					indicator.setImageResource(R.drawable.indicator_green);
				}
				else
				{
					indicator.setImageResource(R.drawable.indicator_gray);
				}
				
	            ((TextView)listItem.findViewById(R.id.title)).setText(displayTitle);
	            
	            listItem.setOnClickListener(new View.OnClickListener()
	            {
	            	@Override
	            	public void onClick(View view)
	                {
	            		// Google Play services availability is checked at click time, not while
	            		// the list is built.
	            		int playServiceResultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
	    				if (playServiceResultCode == ConnectionResult.SUCCESS)
	    				{
	    					Intent i = new Intent(Intent.ACTION_MAIN);
	    					i.setClass(context, ForecastModelActivity.class);
	    					// Passes the same green/gray level as the indicator, plus the model
	    					// key as file_name.
	    					if (SummaryActivity.modelRanks.get(inCode) <= 12)
	    						i.putExtra("threat_theme", AlertLevel.Green);
	    					else
	    						i.putExtra("threat_theme", AlertLevel.Gray);
	    					i.putExtra("display_name", displayTitle);
	    					i.putExtra("file_name", inCode);
	    					TransitionHelper.startActivity(context, i);
	    				}
	    				else
	    				{
	    					// The recoverable-error dialog casts the context to
	    					// BaseLicensedActivity and uses request code 0. Other failures only
	    					// show a toast.
	    					if (GooglePlayServicesUtil.isUserRecoverableError(playServiceResultCode))
	    						GooglePlayServicesUtil.getErrorDialog(playServiceResultCode, (BaseLicensedActivity)context, 0).show();
	    					else
	    						Toast.makeText(context, "This device is not supported.", Toast.LENGTH_LONG).show();
	    				}
	                }
	            });
	            
	            models.addView(listItem);
	            // Set only after a row is actually added, so skipped codes do not count toward the
	            // return value.
	            hasModels = true;
			}
		}
		
		// Both regions behave the same way: the subtitle is replaced only when no model row was
		// added.
		if (code == 1)
		{
			if (! hasModels)
			{
				TextView noModels = (TextView)((Activity)context).findViewById(R.id.card_forecastmodels_subtitle);
				noModels.setText(context.getString(R.string.textview_nomodels));
			}
		}
		else if (code == 2)
		{
			if (! hasModels)
			{
				TextView noModels = (TextView)((Activity)context).findViewById(R.id.card_forecastmodels_subtitle);
				noModels.setText(context.getString(R.string.textview_nomodels));
			}
		}
		
		// Returns true when at least one model row was added to the card.
		return hasModels;
	}
}
