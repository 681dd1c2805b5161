/*
 * Sets the visible state of the app's cards (storm and forecast model lists, summary maps, outlook
 * text, the four storm maps, and the advisory and discussion texts) from download statuses and
 * data held in static fields of SummaryActivity and DetailActivity. A caller passes an integer
 * card id to applyCardState. Each card has one id for "loading", which shows the progress bar and
 * hides everything else, and one for "download complete", which reads the status, fills the card
 * or shows an error subtitle, wires click handlers and then calls showDownloadStatus to set the
 * inline alert. isMapAvailable decides whether a map bitmap may be loaded from disk, and
 * addDemoCard swaps a dimmed demo entry into a list container. updateMarqueeVisibility shows the
 * marquee only once no summary download is busy. The context must be an Activity whose layout
 * holds the card's views, and since views are changed the calls belong on the UI thread.
 */
package com.norbevan.seastorm.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.norbevan.seastorm.R;
import com.norbevan.seastorm.model.DownloadStatus;
import com.norbevan.seastorm.model.Region;
import com.norbevan.seastorm.ui.activities.BaseLicensedActivity;
import com.norbevan.seastorm.ui.activities.DetailActivity;
import com.norbevan.seastorm.ui.activities.ForecastModelActivity;
import com.norbevan.seastorm.ui.activities.SummaryActivity;
import com.norbevan.seastorm.ui.activities.ZoomActivity;
import com.norbevan.seastorm.util.ArrayResources;
import com.norbevan.seastorm.util.ClipboardUtil;
import com.norbevan.seastorm.util.DataUtils;
import com.norbevan.seastorm.util.DateUtils;
import com.norbevan.seastorm.util.FileUtils;
import com.norbevan.seastorm.util.Logger;
import com.norbevan.seastorm.util.StormFeedParser;
import com.norbevan.seastorm.util.SummaryCards;
import com.norbevan.seastorm.util.ToastHelper;
import com.norbevan.seastorm.util.TransitionHelper;
import com.norbevan.seastorm.util.ValueChecks;

/**
 * Static helpers only, with no fields of its own. Every piece of state it reads or changes is a
 * static field on SummaryActivity or DetailActivity, so the order in which those fields are set
 * before a call decides what a card shows.
 */
public class SummaryCardUpdater {
	/**
	 * Looks up all card views on each call, then runs the one branch whose id matches cardId; an
	 * unmatched id changes nothing. findViewById gives null for views missing from the current
	 * layout. That does no harm because each branch touches only its own card's views, plus the
	 * marquee through updateMarqueeVisibility. The map branches call this method again from their
	 * catch blocks after marking the status as an error, so a failed bitmap decode falls through
	 * to the error branch one level deep.
	 */
	public static void applyCardState(final Context context, int cardId) {

		// ********************************************************************************************************************
		// Reference all the controls that may need visual state updating
		// ********************************************************************************************************************

		// Storms card
		TextView storms_card_error = (TextView) ((Activity) context).findViewById(R.id.card_storms_error);
		ProgressBar storms_card_progress = (ProgressBar) ((Activity) context).findViewById(R.id.card_storms_progressbar);
		TextView storms_card_subtitle = (TextView) ((Activity) context).findViewById(R.id.card_storms_subtitle);
		LinearLayout storms_card_container = (LinearLayout) ((Activity) context).findViewById(R.id.card_storms_listcontainer);

		// Models card
		TextView models_card_error = (TextView) ((Activity) context).findViewById(R.id.card_forecastmodels_error);
		ProgressBar models_card_progress = (ProgressBar) ((Activity) context).findViewById(R.id.card_forecastmodels_progressbar);
		TextView models_card_subtitle = (TextView) ((Activity) context).findViewById(R.id.card_forecastmodels_subtitle);
		LinearLayout models_card_container = (LinearLayout) ((Activity) context).findViewById(R.id.card_forecastmodels_listcontainer);

		// Summary map card
		TextView summary_map_card_error = (TextView) ((Activity) context).findViewById(R.id.card_summarymap_error);
		ProgressBar summary_map_card_progress = (ProgressBar) ((Activity) context).findViewById(R.id.card_summarymap_progressbar);
		TextView summary_map_card_subtitle = (TextView) ((Activity) context).findViewById(R.id.card_summarymap_subtitle);
		ImageButton summary_map_card_configButton = (ImageButton) ((Activity) context).findViewById(R.id.card_summarymap_button_config);
		ImageButton summary_map_card_image = (ImageButton) ((Activity) context).findViewById(R.id.card_summarymap_image);

		// Outlook text card
		TextView summary_tropText_card_error = (TextView) ((Activity) context).findViewById(R.id.card_outlooktext_error);
		ProgressBar summary_tropText_card_progress = (ProgressBar) ((Activity) context).findViewById(R.id.progressbar_outlooktext);
		TextView summary_tropText_card_subtitle = (TextView) ((Activity) context).findViewById(R.id.card_outlooktext_subtitle);
		ImageButton summary_tropText_card_copy = (ImageButton) ((Activity) context).findViewById(R.id.button_outlooktext_copy);
		TextView summary_tropText_content = (TextView) ((Activity) context).findViewById(R.id.card_outlooktext_text);

		// Track map
		TextView trackMap_card_error = (TextView) ((Activity) context).findViewById(R.id.card_trackmap_error);
		ProgressBar trackMap_card_progress = (ProgressBar) ((Activity) context).findViewById(R.id.progressbar_detail_trackmap);
		TextView trackMap_card_subtitle = (TextView) ((Activity) context).findViewById(R.id.card_trackmap_subtitle);
		ImageButton trackMap_card_image = (ImageButton) ((Activity) context).findViewById(R.id.ImageButton_DetailView_Map_Track);

		// Wind map
		TextView windMap_card_error = (TextView) ((Activity) context).findViewById(R.id.card_windmap_error);
		ProgressBar windMap_card_progress = (ProgressBar) ((Activity) context).findViewById(R.id.progressbar_detail_windmap);
		TextView windMap_card_subtitle = (TextView) ((Activity) context).findViewById(R.id.card_windmap_subtitle);
		ImageButton windMap_card_image = (ImageButton) ((Activity) context).findViewById(R.id.ImageButton_DetailView_Map_Wind);

		// Surge map
		TextView surgeMap_card_error = (TextView) ((Activity) context).findViewById(R.id.card_surgemap_error);
		ProgressBar surgeMap_card_progress = (ProgressBar) ((Activity) context).findViewById(R.id.progressbar_detail_surgemap);
		TextView surgeMap_card_subtitle = (TextView) ((Activity) context).findViewById(R.id.card_surgemap_subtitle);
		ImageButton surgeMap_card_image = (ImageButton) ((Activity) context).findViewById(R.id.ImageButton_DetailView_Map_Surge);

		// Floater map
		TextView floaterMap_card_error = (TextView) ((Activity) context).findViewById(R.id.card_floatermap_error);
		ProgressBar floaterMap_card_progress = (ProgressBar) ((Activity) context).findViewById(R.id.progressbar_detail_floatermap);
		TextView floaterMap_card_subtitle = (TextView) ((Activity) context).findViewById(R.id.card_floatermap_subtitle);
		ImageButton floaterMap_card_configButton = (ImageButton) ((Activity) context).findViewById(R.id.button_floatermap_config);
		ImageButton floaterMap_card_image = (ImageButton) ((Activity) context).findViewById(R.id.ImageButton_DetailView_Map_Floater);

		// Public advisory text
		TextView publicAdvisory_Header = (TextView) ((Activity) context).findViewById(R.id.card_publicadvisorytext_error);
		// The view named publicAdvisory_Header is the card's error view
		// (card_publicadvisorytext_error). It is the one hidden while loading and handed to
		// showDownloadStatus as the alert view; the discussion card's header below plays the same
		// role.
		ProgressBar publicAdvisory_ProgressBar = (ProgressBar) ((Activity) context).findViewById(R.id.progressbar_detail_publicadvisorytext);
		TextView publicAdvisory_Subheader = (TextView) ((Activity) context).findViewById(R.id.card_publicadvisorytext_subtitle);
		ImageButton publicAdvisory_CopyButton = (ImageButton) ((Activity) context).findViewById(R.id.button_publicadvisorytext_copy);
		TextView publicAdvisory_TextView = (TextView) ((Activity) context).findViewById(R.id.TextView_DetailView_Text_PublicAdvisory_Content);

		// Discussion text
		TextView discussion_Header = (TextView) ((Activity) context).findViewById(R.id.card_discussiontext_error);
		ProgressBar discussion_ProgressBar = (ProgressBar) ((Activity) context).findViewById(R.id.progressbar_detail_discussiontext);
		TextView discussion_Subheader = (TextView) ((Activity) context).findViewById(R.id.card_discussiontext_subtitle);
		ImageButton discussion_CopyButton = (ImageButton) ((Activity) context).findViewById(R.id.button_discussiontext_copy);
		TextView discussion_TextView = (TextView) ((Activity) context).findViewById(R.id.TextView_DetailView_Text_Discussion_Content);

		// ********************************************************************************************************************

		// Click listener for the demo storm card
		final View.OnClickListener clickListener_demoStorm = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Demo storm entry: opens DetailActivity with demo_mode set to true instead of
				// real storm data, started through TransitionHelper.
				Intent intent = new Intent(context, DetailActivity.class);
				intent.putExtra("demo_mode", true);
				TransitionHelper.startActivity(context, intent);
			}
		};

		// Click listener for the demo model card
		final View.OnClickListener clickListener_demoModel = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Is Google Play Services enabled and available?
				int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
				// The demo model screen is opened only when Play Services reports SUCCESS. Any
				// other status leads to a dialog or a toast instead of starting
				// ForecastModelActivity.
				if (status == ConnectionResult.SUCCESS) {
					// Google Play services was found
					Intent intent = new Intent(context, ForecastModelActivity.class);
					intent.putExtra("demo_mode", true);
					TransitionHelper.startActivity(context, intent);
				} else {
					// For statuses the user can act on, Play Services builds its own error dialog.
					// The cast means the context here must be a BaseLicensedActivity, and 0 is
					// passed as the request code.
					if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
						// Google Play services are missing or out of date on this device, but the user
						// can take corrective action to remedy this
						// Pop a dialog to install it or activate it
						Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(
								status,
								((BaseLicensedActivity)context),
								0);
						errorDialog.show();
					} else {
						// Statuses the user cannot recover from get only a long toast, and no
						// activity is started.
						Toast.makeText(context, "This device is not supported.", Toast.LENGTH_LONG).show();
					}
				}
			}
		};

		// ********************************************************************************************************************
		// Inspect the 'cardId' property to find out which state to set the card to
		// ********************************************************************************************************************

		if (cardId == 201) { // Atlantic storms: loading

			// Loading state for the storm list: the error, subtitle and list are hidden so only
			// the progress bar shows.
			storms_card_error.setVisibility(View.GONE);
			storms_card_progress.setVisibility(View.VISIBLE);
			storms_card_subtitle.setVisibility(View.GONE);
			storms_card_container.setVisibility(View.GONE);

		} else if (cardId == 202) { // Atlantic storms: download complete

			// INVISIBLE rather than GONE keeps the bar's layout space, so the card does not shift
			// while the rest of its views change.
			storms_card_progress.setVisibility(View.INVISIBLE);

			// We populate on success, *and* for PreviousDueToDownloadError
			// and PreviousDueToDisabledNetwork with a cached copy

			if (SummaryActivity.atlanticStorms != null && SummaryActivity.atlanticStormsStatus != DownloadStatus.UnavailableDueToDownloadError && SummaryActivity.atlanticStormsStatus != DownloadStatus.UnavailableDueToDisabledNetwork) {

				// Reached only when atlanticStorms is non-null and the status is not one of the
				// two Unavailable values, so cached Previous* data is listed too. The null check
				// above also guards the isActiveStorms call below. The argument is 1 here and 2 in
				// the Eastern Pacific branch.
				SummaryCards.buildStormCards(context, 1);

				// With active storms the built list replaces the subtitle; without them the
				// subtitle stays as static text and a demo entry fills the list.
				if (SummaryActivity.atlanticStorms.isActiveStorms()) {
					storms_card_subtitle.setVisibility(View.GONE);
					storms_card_container.setVisibility(View.VISIBLE);
				} else {
					// No active storms, leave the card contents as static content but set to enabled
					// And show the demo storm card
					storms_card_subtitle.setVisibility(View.VISIBLE);
					// addDemoCard clears the container first, so whatever buildStormCards put
					// there is replaced by the single demo item.
					addDemoCard(context, storms_card_container, clickListener_demoStorm);
					storms_card_container.setVisibility(View.VISIBLE);
				}

			} else {
				// We show the demo card when the data is unavailable

				// Show the download error as the subtitle
				storms_card_subtitle.setText(R.string.textview_downloaderror);
				// The subtitle's text is overwritten with the download error string, and the demo
				// entry is still added so the card has something to tap.
				storms_card_subtitle.setVisibility(View.VISIBLE);

				// And show the demo storm card
				addDemoCard(context, storms_card_container, clickListener_demoStorm);
				storms_card_container.setVisibility(View.VISIBLE);
			}

			// The alert uses the storm index file's path, so for cached statuses the label
			// includes how long ago that file was saved.
			SummaryCardUpdater.showDownloadStatus(context, SummaryActivity.atIndexPath, SummaryActivity.atlanticStormsStatus, storms_card_error);

			// Runs after the storm data is settled because the marquee decision reads
			// atlanticStorms and its active flag.
			updateMarqueeVisibility(context);

		} else if (cardId == 403) { // Atlantic forecast models: loading

			// Loading state for the forecast model list, same pattern as the storm card.
			models_card_error.setVisibility(View.GONE);
			models_card_progress.setVisibility(View.VISIBLE);
			models_card_subtitle.setVisibility(View.GONE);
			models_card_container.setVisibility(View.GONE);

		} else if (cardId == 404) { // Atlantic forecast models: download complete

			models_card_progress.setVisibility(View.INVISIBLE);

			// We populate on success, *and* for
			// PreviousDueToDownloadError and PreviousDueToDisabledNetwork with a cached copy
			if (SummaryActivity.forecastModelsStatus != DownloadStatus.UnavailableDueToDownloadError && SummaryActivity.forecastModelsStatus != DownloadStatus.UnavailableDueToDisabledNetwork) {
				// buildModelCards returns whether it produced any model entries; false leads to
				// the subtitle and the demo model card. Unlike the storm branches there is no null
				// check on model data here, only the status check.
				boolean hasModels = SummaryCards.buildModelCards(context, 1);
				if (hasModels) {
					models_card_subtitle.setVisibility(View.GONE);
					models_card_container.setVisibility(View.VISIBLE);
				} else {
					// No active storms or models, leave the card contents as static content but set to enabled
					models_card_subtitle.setVisibility(View.VISIBLE);
					// The demo model entry uses the listener that checks Play Services before
					// opening ForecastModelActivity.
					addDemoCard(context, models_card_container, clickListener_demoModel);
					models_card_container.setVisibility(View.VISIBLE);
				}
			} else {
				// Data unavailable, show the download error and the demo model card
				models_card_subtitle.setText(R.string.textview_downloaderror);
				models_card_subtitle.setVisibility(View.VISIBLE);
				addDemoCard(context, models_card_container, clickListener_demoModel);
				models_card_container.setVisibility(View.VISIBLE);
			}

			updateMarqueeVisibility(context);

			// Both regions report against atcfIndexPath and forecastModelsStatus; the model card
			// has one status shared by Atlantic and Eastern Pacific.
			SummaryCardUpdater.showDownloadStatus(context, SummaryActivity.atcfIndexPath, SummaryActivity.forecastModelsStatus, models_card_error);

		} else if (cardId == 203) { // Atlantic summary map: loading

			// The config button is hidden during loading as well, so the map cannot be
			// reconfigured mid-download.
			summary_map_card_error.setVisibility(View.GONE);
			summary_map_card_configButton.setVisibility(View.GONE);
			summary_map_card_progress.setVisibility(View.VISIBLE);
			summary_map_card_subtitle.setVisibility(View.GONE);
			summary_map_card_image.setVisibility(View.GONE);

		} else if (cardId == 204) { // Atlantic summary map: download complete

			// Do some configuration stuff
			summary_map_card_configButton.setVisibility(View.VISIBLE);
			// The config button reopens Activity dialog 101, which the long-press handler below
			// also uses. The handler is replaced on each completion call.
			summary_map_card_configButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					((Activity) context).showDialog(101);
				}
			});

			summary_map_card_progress.setVisibility(View.INVISIBLE);
			// The subtitle is shown up front, so the error path below only has to set its text;
			// the success path hides it again.
			summary_map_card_subtitle.setVisibility(View.VISIBLE);

			// We will always capture the image here on success,
			// *and* for PreviousDueToDownloadError and PreviousDueToDisabledNetwork
			// Note, we don't show the cached image in UnavailableDueToDownloadError

			// Loading the bitmap may fail, so wrap it all in a try/catch
			if (SummaryActivity.atMapStatus != DownloadStatus.UnavailableDueToDownloadError && SummaryActivity.atMapStatus != DownloadStatus.UnavailableDueToDisabledNetwork && isMapAvailable(SummaryActivity.atMapStatus, SummaryActivity.atMapPath)) {

				try {
					summary_map_card_progress.setVisibility(View.INVISIBLE);
					// The subtitle, made visible above for the failure path, is hidden with the map shown.
					summary_map_card_subtitle.setVisibility(View.GONE);
					// DataUtils.loadBitmap may throw. Any exception in this try block leads to the
					// catch, which marks the map as failed and re-enters this branch.
					summary_map_card_image.setImageBitmap(DataUtils.loadBitmap(SummaryActivity.atMapPath));
					summary_map_card_image.setVisibility(View.VISIBLE);

					// Tapping the map opens ZoomActivity with map_type 1 and the bitmap file path.
					summary_map_card_image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.setClass(context, ZoomActivity.class);
							intent.putExtra("map_type", 1);
							intent.putExtra("bitmap_path", SummaryActivity.atMapPath);

							// Evaluated at tap time from the current static fields. Loop is
							// offered for the GOES map type, or for the marine type when the
							// selected marine value equals the first entry of the Atlantic marine
							// values array; any other combination passes false.
							if (SummaryActivity.atMapType.equalsIgnoreCase(SummaryActivity.mapTypeGoes) || (SummaryActivity.atMapType.equalsIgnoreCase(SummaryActivity.mapTypeMarine) && SummaryActivity.atMarineSelection.equalsIgnoreCase(ArrayResources.getStringAt(0, R.array.summaryMap_atlantic_marine_array_vals)))) {
								intent.putExtra("loop_available", true);
							} else {
								intent.putExtra("loop_available", false);
							}

							TransitionHelper.startActivityWithTransition(context, intent, summary_map_card_image);
						}
					});

					// Long press opens the same dialog as the config button; returning true
					// consumes the event so no click follows.
					summary_map_card_image.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							((Activity) context).showDialog(101);
							return true;
						}
					});

					// On this branch the marquee is refreshed only after a successful decode; the
					// error path below leaves it as it was.
					updateMarqueeVisibility(context);

				} catch (Exception ex) {
					// The status is set to UnavailableDueToDownloadError before re-entering, so the
					// rerun shows the download error instead of decoding the same file again.
					Logger.logException(ex);

					// Reset the download status
					SummaryActivity.atMapStatus = DownloadStatus.UnavailableDueToDownloadError;

					// Just restore the card here
					applyCardState(context, cardId);
				}

			} else {
				// Error path: the subtitle made visible above now reads the download error, and
				// the image is hidden.
				summary_map_card_subtitle.setText(context.getString(R.string.textview_downloaderror));
				summary_map_card_image.setVisibility(View.GONE);
			}

			// Also runs in the outer call after a recursive retry from the catch. By then
			// atMapStatus is UnavailableDueToDownloadError, so it writes the same no-cache label
			// the inner call already set.
			SummaryCardUpdater.showDownloadStatus(context, SummaryActivity.atMapPath, SummaryActivity.atMapStatus, summary_map_card_error);

		} else if (cardId == 205) { // Atlantic outlook text: loading

			// Loading state for the outlook text, including hiding the copy button so stale text
			// cannot be copied.
			summary_tropText_card_error.setVisibility(View.GONE);
			summary_tropText_card_progress.setVisibility(View.VISIBLE);
			summary_tropText_card_subtitle.setVisibility(View.GONE);
			summary_tropText_content.setVisibility(View.GONE);
			summary_tropText_card_copy.setVisibility(View.GONE);

		} else if (cardId == 206) { // Atlantic outlook text: download complete

			summary_tropText_card_progress.setVisibility(View.INVISIBLE);

			// We populate on success,
			// *and* for PreviousDueToDownloadError and PreviousDueToDisabledNetwork with a cached copy
			if (SummaryActivity.atOutlookStatus != DownloadStatus.UnavailableDueToDownloadError && SummaryActivity.atOutlookStatus != DownloadStatus.UnavailableDueToDisabledNetwork) {

				// The check that follows reads SummaryActivity.primaryOutlookText, and its result
				// decides between showing the text with a copy button and leaving the static
				// subtitle.
				StormFeedParser.showTropicalOutlook(context, 1);

				if (ValueChecks.isNotBlank(SummaryActivity.primaryOutlookText)) {
					summary_tropText_card_subtitle.setVisibility(View.GONE);
					summary_tropText_content.setVisibility(View.VISIBLE);
					summary_tropText_card_copy.setVisibility(View.VISIBLE);
					summary_tropText_card_copy.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The text is read when the button is tapped, not when the handler is
							// set, and HTML is stripped before it goes to the clipboard under the
							// given label.
							ClipboardUtil.copyToClipboard(ClipboardUtil.stripHtml(SummaryActivity.primaryOutlookText), "Atlantic Outlook Text");
							ToastHelper.showToast(context, "Text copied to clipboard");
						}
					});
				} else {
					// No tropical outlook, leave the card contents as static content but set to enabled
					summary_tropText_card_subtitle.setVisibility(View.VISIBLE);
					summary_tropText_content.setVisibility(View.GONE);
					summary_tropText_card_copy.setVisibility(View.GONE);
				}
			} else {
				// Unavailable statuses replace the subtitle with the download error and keep the
				// content and copy button hidden.
				summary_tropText_card_subtitle.setText(R.string.textview_downloaderror);
				summary_tropText_card_subtitle.setVisibility(View.VISIBLE);
				summary_tropText_content.setVisibility(View.GONE);
				summary_tropText_card_copy.setVisibility(View.GONE);
			}

			SummaryCardUpdater.showDownloadStatus(context, SummaryActivity.atOutlookPath, SummaryActivity.atOutlookStatus, summary_tropText_card_error);

			updateMarqueeVisibility(context);

		} else if (cardId == 301) { // Eastern Pacific storms: loading

			// Eastern Pacific cards share the same views as the Atlantic ones; ids 2xx and 3xx
			// drive the same storm, model, map and outlook views with different data fields.
			storms_card_error.setVisibility(View.GONE);
			storms_card_progress.setVisibility(View.VISIBLE);
			storms_card_subtitle.setVisibility(View.GONE);
			storms_card_container.setVisibility(View.GONE);

		} else if (cardId == 302) { // Eastern Pacific storms: download complete

			storms_card_progress.setVisibility(View.INVISIBLE);

			// We populate on success, *and* for
			// PreviousDueToDownloadError and PreviousDueToDisabledNetwork with a cached copy
			if (SummaryActivity.easternPacificStorms != null && SummaryActivity.easternPacificStormsStatus != DownloadStatus.UnavailableDueToDownloadError && SummaryActivity.easternPacificStormsStatus != DownloadStatus.UnavailableDueToDisabledNetwork) {

				// Same flow as the Atlantic storm branch, with easternPacificStorms and argument
				// 2.
				SummaryCards.buildStormCards(context, 2);

				if (SummaryActivity.easternPacificStorms.isActiveStorms()) {
					storms_card_subtitle.setVisibility(View.GONE);
					storms_card_container.setVisibility(View.VISIBLE);
				} else {
					// No active storms, leave the card contents as static content but set to enabled
					storms_card_subtitle.setVisibility(View.VISIBLE);
					addDemoCard(context, storms_card_container, clickListener_demoStorm);
					storms_card_container.setVisibility(View.VISIBLE);
				}
			} else {
				// Data unavailable, show the download error and the demo storm card
				storms_card_subtitle.setText(R.string.textview_downloaderror);
				storms_card_subtitle.setVisibility(View.VISIBLE);
				addDemoCard(context, storms_card_container, clickListener_demoStorm);
				storms_card_container.setVisibility(View.VISIBLE);
			}

			// The alert's relative time comes from the Eastern Pacific index file.
			SummaryCardUpdater.showDownloadStatus(context, SummaryActivity.epIndexPath, SummaryActivity.easternPacificStormsStatus, storms_card_error);

			updateMarqueeVisibility(context);

		} else if (cardId == 405) { // Eastern Pacific forecast models: loading

			// Loading state for the model list when Eastern Pacific is selected.
			models_card_error.setVisibility(View.GONE);
			models_card_progress.setVisibility(View.VISIBLE);
			models_card_subtitle.setVisibility(View.GONE);
			models_card_container.setVisibility(View.GONE);

		} else if (cardId == 406) { // Eastern Pacific forecast models: download complete

			models_card_progress.setVisibility(View.INVISIBLE);

			// We populate on success,
			// *and* for PreviousDueToDownloadError and PreviousDueToDisabledNetwork with a cached copy
			if (SummaryActivity.forecastModelsStatus != DownloadStatus.UnavailableDueToDownloadError && SummaryActivity.forecastModelsStatus != DownloadStatus.UnavailableDueToDisabledNetwork) {
				// Uses the same shared forecastModelsStatus as the Atlantic branch, with argument
				// 2 to buildModelCards.
				boolean hasModels = SummaryCards.buildModelCards(context, 2);
				if (hasModels) {
					models_card_subtitle.setVisibility(View.GONE);
					models_card_container.setVisibility(View.VISIBLE);
				} else {
					// No active storms or models, leave the card contents as static content but set to enabled
					models_card_subtitle.setVisibility(View.VISIBLE);
					addDemoCard(context, models_card_container, clickListener_demoModel);
					models_card_container.setVisibility(View.VISIBLE);
				}
			} else {
				// Data unavailable, show the download error and the demo model card
				models_card_subtitle.setText(R.string.textview_downloaderror);
				models_card_subtitle.setVisibility(View.VISIBLE);
				addDemoCard(context, models_card_container, clickListener_demoModel);
				models_card_container.setVisibility(View.VISIBLE);
			}

			updateMarqueeVisibility(context);

			// Same shared alert source as the Atlantic model branch.
			SummaryCardUpdater.showDownloadStatus(context, SummaryActivity.atcfIndexPath, SummaryActivity.forecastModelsStatus, models_card_error);

		} else if (cardId == 303) { // Eastern Pacific summary map: loading

			// Loading state for the Eastern Pacific summary map, hiding the config button too.
			summary_map_card_error.setVisibility(View.GONE);
			summary_map_card_configButton.setVisibility(View.GONE);
			summary_map_card_progress.setVisibility(View.VISIBLE);
			summary_map_card_subtitle.setVisibility(View.GONE);
			summary_map_card_image.setVisibility(View.GONE);

		} else if (cardId == 304) { // Eastern Pacific summary map: download complete

			// Do some configuration stuff
			summary_map_card_configButton.setVisibility(View.VISIBLE);
			// The Eastern Pacific map uses dialog id 102 for its config button, long press and
			// error subtitle.
			summary_map_card_configButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					((Activity) context).showDialog(102);
				}
			});

			// Unlike the Atlantic branch, the subtitle is not made visible here; the error path
			// below shows it itself.
			summary_map_card_progress.setVisibility(View.INVISIBLE);

			// We will always show the image here on success,
			// *and* for PreviousDueToDownloadError and PreviousDueToDisabledNetwork. Note, but we don't
			// show the cached image in UnavailableDueToDownloadError.
			if (SummaryActivity.epMapStatus != DownloadStatus.UnavailableDueToDownloadError && SummaryActivity.epMapStatus != DownloadStatus.UnavailableDueToDisabledNetwork && isMapAvailable(SummaryActivity.epMapStatus, SummaryActivity.epMapPath)) {
				try {
					summary_map_card_progress.setVisibility(View.INVISIBLE);
					// As in the Atlantic branch, the subtitle is hidden once the map is about to
					// be shown.
					summary_map_card_subtitle.setVisibility(View.GONE);

					// A decode failure here goes to the catch, which marks epMapStatus as failed
					// before re-entering.
					summary_map_card_image.setImageBitmap(DataUtils.loadBitmap(SummaryActivity.epMapPath));
					summary_map_card_image.setVisibility(View.VISIBLE);

					summary_map_card_image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.setClass(context, ZoomActivity.class);
							// Same zoom intent as the Atlantic map, with map_type 2 and the
							// Eastern Pacific file path.
							intent.putExtra("map_type", 2);
							intent.putExtra("bitmap_path", SummaryActivity.epMapPath);

							// Loop rule matches the Atlantic one, but checks epMapType and
							// compares epMarineSelection with the first Eastern Pacific marine
							// value.
							if (SummaryActivity.epMapType.equalsIgnoreCase(SummaryActivity.mapTypeGoes) || (SummaryActivity.epMapType.equalsIgnoreCase(SummaryActivity.mapTypeMarine) && SummaryActivity.epMarineSelection.equalsIgnoreCase(ArrayResources.getStringAt(0, R.array.summaryMap_easternPacific_marine_array_vals)))) {
								intent.putExtra("loop_available", true);
							} else {
								intent.putExtra("loop_available", false);
							}

							TransitionHelper.startActivityWithTransition(context, intent, summary_map_card_image);
						}
					});

					summary_map_card_image.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							((Activity) context).showDialog(102);
							return true;
						}
					});

					updateMarqueeVisibility(context);
				} catch (Exception ex) {
					// After logging, the status is set to UnavailableDueToDownloadError, so on
					// re-entry isMapAvailable and the status checks route to the error branch and
					// the retry stops there.
					Logger.logException(ex);

					SummaryActivity.epMapStatus = DownloadStatus.UnavailableDueToDownloadError;

					// Just restore the card here
					applyCardState(context, cardId);
				}
			} else {
				// On the error path the subtitle carries the download error and is made visible
				// here, since this branch did not do it earlier.
				summary_map_card_subtitle.setText(context.getString(R.string.textview_downloaderror));
				summary_map_card_subtitle.setVisibility(View.VISIBLE);

				// Even with no map shown, a long press on the error text reaches the same config
				// dialog, so the map choice can still be changed.
				summary_map_card_subtitle.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						((Activity) context).showDialog(102);
						return true;
					}
				});

				summary_map_card_image.setVisibility(View.GONE);
			}

			// Alert time comes from the Eastern Pacific map file.
			SummaryCardUpdater.showDownloadStatus(context, SummaryActivity.epMapPath, SummaryActivity.epMapStatus, summary_map_card_error);

		} else if (cardId == 305) { // Eastern Pacific outlook text: loading

			// Loading state for the outlook text in the Eastern Pacific view.
			summary_tropText_card_error.setVisibility(View.GONE);
			summary_tropText_card_progress.setVisibility(View.VISIBLE);
			summary_tropText_card_subtitle.setVisibility(View.GONE);
			summary_tropText_content.setVisibility(View.GONE);
			summary_tropText_card_copy.setVisibility(View.GONE);

		} else if (cardId == 306) { // Eastern Pacific outlook text: download complete

			summary_tropText_card_progress.setVisibility(View.INVISIBLE);

			// We populate on success,
			// *and* for PreviousDueToDownloadError and PreviousDueToDisabledNetwork with a cached copy.
			if (SummaryActivity.epOutlookStatus != DownloadStatus.UnavailableDueToDownloadError && SummaryActivity.epOutlookStatus != DownloadStatus.UnavailableDueToDisabledNetwork) {

				// Same as the Atlantic outlook, with argument 2 and secondaryOutlookText deciding
				// what is shown.
				StormFeedParser.showTropicalOutlook(context, 2);

				if (ValueChecks.isNotBlank(SummaryActivity.secondaryOutlookText)) {
					summary_tropText_card_subtitle.setVisibility(View.GONE);
					summary_tropText_content.setVisibility(View.VISIBLE);
					summary_tropText_card_copy.setVisibility(View.VISIBLE);
					summary_tropText_card_copy.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Copies the Eastern Pacific text as read at tap time, with HTML
							// stripped.
							ClipboardUtil.copyToClipboard(ClipboardUtil.stripHtml(SummaryActivity.secondaryOutlookText), "Eastern Pacific Outlook Text");
							ToastHelper.showToast(context, "Text copied to clipboard");
						}
					});
				} else {
					// No tropical outlook, leave the card contents as static content but set to enabled
					summary_tropText_card_subtitle.setVisibility(View.VISIBLE);
					summary_tropText_content.setVisibility(View.GONE);
					summary_tropText_card_copy.setVisibility(View.GONE);
				}
			} else {
				// Error path for the Eastern Pacific outlook.
				summary_tropText_card_subtitle.setText(R.string.textview_downloaderror);
				summary_tropText_card_subtitle.setVisibility(View.VISIBLE);
				summary_tropText_content.setVisibility(View.GONE);
				summary_tropText_card_copy.setVisibility(View.GONE);
			}

			SummaryCardUpdater.showDownloadStatus(context, SummaryActivity.epOutlookPath, SummaryActivity.epOutlookStatus, summary_tropText_card_error);

			updateMarqueeVisibility(context);

		} else if (cardId == 501) { // Track map: loading
			// Loading state for the storm's track map on the detail screen; these cards have no
			// config button, except the floater map.
			trackMap_card_error.setVisibility(View.GONE);

			trackMap_card_progress.setVisibility(View.VISIBLE);

			trackMap_card_subtitle.setVisibility(View.GONE);
			trackMap_card_image.setVisibility(View.GONE);
		} else if (cardId == 502) { // Track map: download complete

			// Progress is hidden first so it is gone whichever of the two paths below runs.
			trackMap_card_progress.setVisibility(View.INVISIBLE);

			// We will always show the image here on success, *and* for
			// PreviousDueToDownloadError and PreviousDueToDisabledNetwork. Note, but we don't show the cached image in UnavailableDueToDownloadError.
			if (DetailActivity.trackMapState != DownloadStatus.UnavailableDueToDownloadError && DetailActivity.trackMapState != DownloadStatus.UnavailableDueToDisabledNetwork && isMapAvailable(DetailActivity.trackMapState, DetailActivity.trackMapLoadedUrl)) {
				// The map is shown only when the state is not Unavailable and the file at
				// trackMapLoadedUrl exists and has content; the field is used as a file path.
				try {
					trackMap_card_subtitle.setVisibility(View.GONE);
					// Any decode failure jumps to the catch, which marks trackMapState as failed
					// and re-enters to show the error.
					trackMap_card_image.setImageBitmap(DataUtils.loadBitmap(DetailActivity.trackMapLoadedUrl));
					trackMap_card_image.setVisibility(View.VISIBLE);

					trackMap_card_image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.setClass(context, ZoomActivity.class);
							// The track map zoom passes map_type 3, and loop_available is false in
							// every case.
							intent.putExtra("map_type", 3);
							intent.putExtra("bitmap_path", DetailActivity.trackMapLoadedUrl);
							intent.putExtra("loop_available", false);
							TransitionHelper.startActivityWithTransition(context, intent, trackMap_card_image);
						}
					});
				} catch (Exception ex) {
					// Re-entry after this state change takes the error branch, so the recursion
					// runs at most one level deep.
					Logger.logException(ex);
					DetailActivity.trackMapState = DownloadStatus.UnavailableDueToDownloadError;

					// Just restore the card here
					applyCardState(context, cardId);

				}
			} else {
				// Error path: subtitle shows the download error and the image is hidden.
				trackMap_card_subtitle.setText(context.getString(R.string.textview_downloaderror));
				trackMap_card_subtitle.setVisibility(View.VISIBLE);
				trackMap_card_image.setVisibility(View.GONE);
			}

			// Alert time is taken from the track map file.
			SummaryCardUpdater.showDownloadStatus(context, DetailActivity.trackMapLoadedUrl, DetailActivity.trackMapState, trackMap_card_error);

		} else if (cardId == 503) { // Wind map: loading

			// Loading state for the wind map, same layout as the track map card.
			windMap_card_error.setVisibility(View.GONE);

			windMap_card_progress.setVisibility(View.VISIBLE);

			windMap_card_subtitle.setVisibility(View.GONE);
			windMap_card_image.setVisibility(View.GONE);
		} else if (cardId == 504) { // Wind map: download complete

			windMap_card_progress.setVisibility(View.INVISIBLE);

			// We will always show the image here on success, *and* for
			// PreviousDueToDownloadError and PreviousDueToDisabledNetwork. Note, but we don't show the cached image in UnavailableDueToDownloadError.
			if (DetailActivity.windMapState != DownloadStatus.UnavailableDueToDownloadError && DetailActivity.windMapState != DownloadStatus.UnavailableDueToDisabledNetwork && isMapAvailable(DetailActivity.windMapState, DetailActivity.windMapLoadedUrl)) {
				try {
					windMap_card_progress.setVisibility(View.INVISIBLE);
					windMap_card_subtitle.setVisibility(View.GONE);

					// Decoding failure leads to the catch, which resets windMapState and
					// re-enters.
					windMap_card_image.setImageBitmap(DataUtils.loadBitmap(DetailActivity.windMapLoadedUrl));
					windMap_card_image.setVisibility(View.VISIBLE);

					windMap_card_image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.setClass(context, ZoomActivity.class);
							// The wind map zoom passes map_type 4, with no loop.
							intent.putExtra("map_type", 4);
							intent.putExtra("bitmap_path", DetailActivity.windMapLoadedUrl);
							intent.putExtra("loop_available", false);
							TransitionHelper.startActivityWithTransition(context, intent, windMap_card_image);
						}
					});
				} catch (Exception ex) {
					// Same single-level retry as the other maps, ending in the error branch.
					Logger.logException(ex);
					DetailActivity.windMapState = DownloadStatus.UnavailableDueToDownloadError;

					// Just restore the card here
					applyCardState(context, cardId);
				}
			} else {
				// Error path for the wind map.
				windMap_card_subtitle.setText(context.getString(R.string.textview_downloaderror));
				windMap_card_subtitle.setVisibility(View.VISIBLE);
				windMap_card_image.setVisibility(View.GONE);
			}

			SummaryCardUpdater.showDownloadStatus(context, DetailActivity.windMapLoadedUrl, DetailActivity.windMapState, windMap_card_error);

		} else if (cardId == 505) { // Surge map: loading

			// Loading state for the surge map.
			surgeMap_card_error.setVisibility(View.GONE);

			surgeMap_card_progress.setVisibility(View.VISIBLE);

			surgeMap_card_subtitle.setVisibility(View.GONE);
			surgeMap_card_image.setVisibility(View.GONE);
		} else if (cardId == 506) { // Surge map: download complete

			surgeMap_card_progress.setVisibility(View.INVISIBLE);

			// We will always show the image here on success, *and* for
			// PreviousDueToDownloadError and PreviousDueToDisabledNetwork. Note, but we don't show the cached image in UnavailableDueToDownloadError.
			if (DetailActivity.surgeMapState != DownloadStatus.UnavailableDueToDownloadError && DetailActivity.surgeMapState != DownloadStatus.UnavailableDueToDisabledNetwork && isMapAvailable(DetailActivity.surgeMapState, DetailActivity.surgeMapLoadedUrl)) {
				try {
					surgeMap_card_progress.setVisibility(View.INVISIBLE);
					surgeMap_card_subtitle.setVisibility(View.GONE);

					// Decoding failure leads to the catch, which resets surgeMapState and
					// re-enters.
					surgeMap_card_image.setImageBitmap(DataUtils.loadBitmap(DetailActivity.surgeMapLoadedUrl));
					surgeMap_card_image.setVisibility(View.VISIBLE);

					surgeMap_card_image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.setClass(context, ZoomActivity.class);
							// The surge map zoom passes map_type 5, with no loop.
							intent.putExtra("map_type", 5);
							intent.putExtra("bitmap_path", DetailActivity.surgeMapLoadedUrl);
							intent.putExtra("loop_available", false);
							TransitionHelper.startActivityWithTransition(context, intent, surgeMap_card_image);
						}
					});
				} catch (Exception ex) {
					// Same retry pattern, ending in the error branch.
					Logger.logException(ex);
					DetailActivity.surgeMapState = DownloadStatus.UnavailableDueToDownloadError;

					// Just restore the card here
					applyCardState(context, cardId);
				}
			} else {
				// Error path for the surge map.
				surgeMap_card_subtitle.setText(context.getString(R.string.textview_downloaderror));
				surgeMap_card_subtitle.setVisibility(View.VISIBLE);
				surgeMap_card_image.setVisibility(View.GONE);
			}

			SummaryCardUpdater.showDownloadStatus(context, DetailActivity.surgeMapLoadedUrl, DetailActivity.surgeMapState, surgeMap_card_error);

		} else if (cardId == 507) { // Floater map: loading
			// Hide the configuration button while loading
			floaterMap_card_error.setVisibility(View.GONE);
			// Loading state for the floater map also hides its config button, like the summary map
			// card.
			floaterMap_card_configButton.setVisibility(View.GONE);

			floaterMap_card_progress.setVisibility(View.VISIBLE);
			floaterMap_card_subtitle.setVisibility(View.GONE);
			floaterMap_card_image.setVisibility(View.GONE);
		} else if (cardId == 508) { // Floater map: download complete

			// Show the configuration button
			floaterMap_card_configButton.setVisibility(View.VISIBLE);
			// Config button opens dialog 103; the long-press handler below uses the same id.
			floaterMap_card_configButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					((Activity) context).showDialog(103);
				}
			});

			floaterMap_card_progress.setVisibility(View.INVISIBLE);
			// The subtitle is made visible here and the success path below does not hide it.
			floaterMap_card_subtitle.setVisibility(View.VISIBLE);

			if (DetailActivity.floaterMapState != DownloadStatus.UnavailableDueToDownloadError && DetailActivity.floaterMapState != DownloadStatus.UnavailableDueToDisabledNetwork && isMapAvailable(DetailActivity.floaterMapState, DetailActivity.floaterMapLoadedUrl)) {
				try {
					floaterMap_card_progress.setVisibility(View.INVISIBLE);
					// Decoding failure leads to the catch, which resets floaterMapState and
					// re-enters.
					floaterMap_card_image.setImageBitmap(DataUtils.loadBitmap(DetailActivity.floaterMapLoadedUrl));
					floaterMap_card_image.setVisibility(View.VISIBLE);

					floaterMap_card_image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Built with an explicit class and no ACTION_MAIN. Besides map_type 7
							// and the path, it carries the storm id from
							// DetailActivity.floaterMapStormId.
							Intent intent = new Intent(context, ZoomActivity.class);
							intent.putExtra("map_type", 7);
							intent.putExtra("bitmap_path", DetailActivity.floaterMapLoadedUrl);
							intent.putExtra("storm_id", DetailActivity.floaterMapStormId);

							// Determine whether the loop activity should be shown
							if (DetailActivity.loopUnavailable)
								intent.putExtra("loop_available", false);
							else
								intent.putExtra("loop_available", true);

							// Whether loop is offered follows DetailActivity.loopUnavailable as it
							// stands at tap time.
							TransitionHelper.startActivityWithTransition(context, intent, floaterMap_card_image);
						}
					});

					// Long press consumes the event and opens the config dialog.
					floaterMap_card_image.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							((Activity) context).showDialog(103);
							return true;
						}
					});
				} catch (Exception ex) {
					// Same single-level retry as the other maps, ending in the else branch.
					Logger.logException(ex);

					DetailActivity.floaterMapState = DownloadStatus.UnavailableDueToDownloadError;

					// Just restore the card here
					applyCardState(context, cardId);
				}
			} else {
				// The floater card's failure text is the "no map" string rather than the download
				// error used by the other map cards.
				floaterMap_card_subtitle.setText(context.getString(R.string.textview_nomap));
				floaterMap_card_image.setVisibility(View.GONE);
			}

			// Alert time is taken from the floater map file.
			SummaryCardUpdater.showDownloadStatus(context, DetailActivity.floaterMapLoadedUrl, DetailActivity.floaterMapState, floaterMap_card_error);

		} else if (cardId == 509) { // Public advisory: loading
			publicAdvisory_Header.setVisibility(View.GONE);
			// Loading state for the public advisory text; the copy button is hidden with the
			// content.
			publicAdvisory_ProgressBar.setVisibility(View.VISIBLE);
			publicAdvisory_Subheader.setVisibility(View.GONE);
			publicAdvisory_TextView.setVisibility(View.GONE);
			publicAdvisory_CopyButton.setVisibility(View.GONE);
		} else if (cardId == 510) { // Public advisory: download complete

			// Progress is hidden first so it is gone on all three outcomes below.
			publicAdvisory_ProgressBar.setVisibility(View.INVISIBLE);

			// We populate on success, *and* for
			// PreviousDueToDownloadError and PreviousDueToDisabledNetwork with a cached copy
			if (DetailActivity.advisoryState != DownloadStatus.UnavailableDueToDownloadError && DetailActivity.advisoryState != DownloadStatus.UnavailableDueToDisabledNetwork) {
				// The check after it reads DetailActivity.publicAdvisoryText to choose between the
				// text with a copy button and the static subtitle.
				StormFeedParser.showPublicAdvisory(context);

				if (ValueChecks.isNotBlank(DetailActivity.publicAdvisoryText)) {
					publicAdvisory_Subheader.setVisibility(View.GONE);
					publicAdvisory_TextView.setVisibility(View.VISIBLE);
					publicAdvisory_CopyButton.setVisibility(View.VISIBLE);
					publicAdvisory_CopyButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Copies the advisory text read at tap time, with HTML stripped.
							ClipboardUtil.copyToClipboard(ClipboardUtil.stripHtml(DetailActivity.publicAdvisoryText), "Public Advisory Text");
							ToastHelper.showToast(context, "Text copied to clipboard");
						}
					});
				} else {
					// No public advisory text, leave the card contents as static content but set to enabled
					publicAdvisory_Subheader.setVisibility(View.VISIBLE);
					publicAdvisory_TextView.setVisibility(View.GONE);
					publicAdvisory_CopyButton.setVisibility(View.GONE);
				}
			} else {
				// Unavailable statuses show the download error in the subtitle.
				publicAdvisory_Subheader.setText(R.string.textview_downloaderror);
				publicAdvisory_Subheader.setVisibility(View.VISIBLE);
				publicAdvisory_TextView.setVisibility(View.GONE);
				publicAdvisory_CopyButton.setVisibility(View.GONE);
			}

			// The alert goes into the view named publicAdvisory_Header, with its time taken from
			// advisoryTextPath.
			SummaryCardUpdater.showDownloadStatus(context, DetailActivity.advisoryTextPath, DetailActivity.advisoryState, publicAdvisory_Header);

		} else if (cardId == 511) { // Discussion: loading
			discussion_Header.setVisibility(View.GONE);
			// Loading state for the discussion text.
			discussion_ProgressBar.setVisibility(View.VISIBLE);
			discussion_Subheader.setVisibility(View.GONE);
			discussion_TextView.setVisibility(View.GONE);
			discussion_CopyButton.setVisibility(View.GONE);
		} else if (cardId == 512) { // Discussion: download complete

			discussion_ProgressBar.setVisibility(View.INVISIBLE);

			// We populate on success, *and* for
			// PreviousDueToDownloadError and PreviousDueToDisabledNetwork with a cached copy
			if (DetailActivity.discussionState != DownloadStatus.UnavailableDueToDownloadError && DetailActivity.discussionState != DownloadStatus.UnavailableDueToDisabledNetwork) {

				// The check after it reads DetailActivity.discussionText, with the same two
				// outcomes as the advisory card.
				StormFeedParser.showDiscussion(context);

				if (ValueChecks.isNotBlank(DetailActivity.discussionText)) {
					discussion_Subheader.setVisibility(View.GONE);
					discussion_TextView.setVisibility(View.VISIBLE);
					discussion_CopyButton.setVisibility(View.VISIBLE);
					discussion_CopyButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Copies the discussion text read at tap time, with HTML stripped.
							ClipboardUtil.copyToClipboard(ClipboardUtil.stripHtml(DetailActivity.discussionText), "Discussion Text");
							ToastHelper.showToast(context, "Text copied to clipboard");
						}
					});
				} else {
					// No discussion text, leave the card contents as static content but set to enabled
					discussion_Subheader.setVisibility(View.VISIBLE);
					discussion_TextView.setVisibility(View.GONE);
					discussion_CopyButton.setVisibility(View.GONE);
				}
			} else {
				// Error path for the discussion card.
				discussion_Subheader.setText(R.string.textview_downloaderror);
				discussion_Subheader.setVisibility(View.VISIBLE);
				discussion_TextView.setVisibility(View.GONE);
				discussion_CopyButton.setVisibility(View.GONE);
			}

			// The alert goes into discussion_Header, with its time taken from discussionTextPath.
			SummaryCardUpdater.showDownloadStatus(context, DetailActivity.discussionTextPath, DetailActivity.discussionState, discussion_Header);

		}
	}

	/**
	 * Decides whether the marquee container is shown. It does so only once no summary download is
	 * busy, the selected region's marquee has not been hidden, and that region's storm data is
	 * loaded but has no active storms.
	 */
	private static void updateMarqueeVisibility(Context context) {

		// Leave the marquee as it is while any of the seven flags is set
		if (SummaryActivity.atIndexBusy || SummaryActivity.atMapBusy || SummaryActivity.atOutlookBusy || SummaryActivity.epIndexBusy || SummaryActivity.epMapBusy || SummaryActivity.epOutlookBusy || SummaryActivity.atcfBusy) {
			// Returning early leaves the marquee exactly as it was until the last of these
			// downloads finishes and a later call runs past this point.
			return;
		}

		// Starts hidden, so a null region, an unknown region, hidden flags or missing storm data
		// all lead to GONE.
		boolean showMarquee = false;

		if (SummaryActivity.selectedRegion != null) {
			if (SummaryActivity.selectedRegion == Region.Atlantic) {
				if (!SummaryActivity.atlanticMarqueeHidden) {
					// Example: region Atlantic, atlanticMarqueeHidden false, atlanticStorms loaded
					// with isActiveStorms false gives true. If atlanticStorms is still null, or
					// has active storms, the marquee is hidden.
					if (SummaryActivity.atlanticStorms != null && !SummaryActivity.atlanticStorms.isActiveStorms()) {
						showMarquee = true;
					}
				}
			} else if (SummaryActivity.selectedRegion == Region.EasternPacific) {
				if (!SummaryActivity.easternPacificMarqueeHidden) {
					if (SummaryActivity.easternPacificStorms != null && !SummaryActivity.easternPacificStorms.isActiveStorms()) {
						showMarquee = true;
					}
				}
			}
		}

		// The marquee is looked up in the context's layout, which must contain marquee_container
		// or the next step fails.
		LinearLayout marquee_container = ((LinearLayout) ((Activity) context).findViewById(R.id.marquee_container));

		if (showMarquee) {
			// Visibility is set only when it differs, so repeated calls with the same result
			// change nothing.
			if (marquee_container.getVisibility() != View.VISIBLE) {
				marquee_container.setVisibility(View.VISIBLE);
			}
		} else {
			if (marquee_container.getVisibility() != View.GONE) {
				marquee_container.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows an inline alert message for download errors and network availability. In instances where we previously downloaded data, we use the cached labels
	 * and include the time the file was downloaded.
	 * 
	 * @param fileName the downloaded file whose time is shown
	 * @param downloadStatus the status of the download
	 * @param alertTextView the view that shows the alert
	 */
	public static void showDownloadStatus(Context context, String fileName, DownloadStatus downloadStatus, TextView alertTextView) {

		// All four labels are loaded on each call. The two cached ones take one format argument,
		// the relative time of fileName.
		final String LABEL_DOWNLOADERROR_CACHED = context.getResources().getString(R.string.textview_alert_downloaderror_cached);
		final String LABEL_DOWNLOADERROR_NOCACHE = context.getResources().getString(R.string.textview_alert_downloaderror_nocache);
		final String LABEL_NETWORKDISABLED_CACHED = context.getResources().getString(R.string.textview_alert_networkdisabled_cached);
		final String LABEL_NETWORKDISABLED_NOCACHE = context.getResources().getString(R.string.textview_alert_networkdisabled_nocache);

		// Previous* statuses mean older data is being shown, so their labels include how long ago
		// the file was saved; Unavailable* statuses use fixed no-cache labels.
		if (downloadStatus == DownloadStatus.PreviousDueToDisabledNetwork) {
			alertTextView.setText(String.format(LABEL_NETWORKDISABLED_CACHED, DateUtils.getRelativeTime(context, fileName)));
			alertTextView.setVisibility(View.VISIBLE);
		} else if (downloadStatus == DownloadStatus.UnavailableDueToDisabledNetwork) {
			alertTextView.setText(LABEL_NETWORKDISABLED_NOCACHE);
			alertTextView.setVisibility(View.VISIBLE);
		} else if (downloadStatus == DownloadStatus.PreviousDueToDownloadError) {
			alertTextView.setText(String.format(LABEL_DOWNLOADERROR_CACHED, DateUtils.getRelativeTime(context, fileName)));
			alertTextView.setVisibility(View.VISIBLE);
		} else if (downloadStatus == DownloadStatus.UnavailableDueToDownloadError) {
			alertTextView.setText(LABEL_DOWNLOADERROR_NOCACHE);
			alertTextView.setVisibility(View.VISIBLE);
		} else {
			// Any other status, including a successful download, hides the alert. This is how a
			// complete-state call clears the error left by an earlier failure.
			alertTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true only when the status is neither Unavailable value and the file named by mapName
	 * exists and is not empty. A Previous* status with a cached file therefore passes, while a
	 * missing or empty file fails whatever the status is.
	 */
	public static boolean isMapAvailable(DownloadStatus status, String mapName) {

		if (status == DownloadStatus.UnavailableDueToDownloadError) {
			return false;
		} else if (status == DownloadStatus.UnavailableDueToDisabledNetwork) {
			return false;
		}

		// Both file checks must pass; for example, an existing zero-length file fails the content
		// check and the card shows its error text.
		if (!FileUtils.fileExists(mapName))
			return false;

		if (!FileUtils.hasContent(mapName))
			return false;

		return true;
	}
	
	/**
	 * Fills a list container with one dimmed demo entry whose tap runs the given listener. Earlier
	 * children are removed, so only the demo entry remains.
	 */
	private static void addDemoCard(final Context context, LinearLayout container, View.OnClickListener clickListener) {
		// Inflating with the container as parent but without attaching gives the item the
		// container's layout params; it is added by hand at the end.
		RelativeLayout item = (RelativeLayout) ((Activity)context).getLayoutInflater().inflate(R.layout.summary_activity_card_listitem, container, false);
		
		ImageView indicatorView = (ImageView)item.findViewById(R.id.indicator);
		// The gray indicator, together with the half alpha below, sets the demo entry apart from
		// real entries.
		indicatorView.setImageResource(R.drawable.indicator_gray);
		
		// View.setAlpha exists only from API 11, so older devices show the demo entry without
		// dimming.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			indicatorView.setAlpha(0.5f);
		
		TextView titleView = (TextView)item.findViewById(R.id.title);
		titleView.setText(context.getResources().getString(R.string.textview_demo_description));
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			titleView.setAlpha(0.5f);

		ImageView arrowImageView = (ImageView)item.findViewById(R.id.arrow);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			arrowImageView.setAlpha(0.5f);
		// The listener is attached to the whole row, so a tap anywhere on the entry triggers it.
		item.setOnClickListener(clickListener);
		
		// Clearing first means repeated complete-state calls do not stack demo entries, and any
		// storm or model entries built earlier are dropped.
		container.removeAllViews();
		container.addView(item);
	}

}
