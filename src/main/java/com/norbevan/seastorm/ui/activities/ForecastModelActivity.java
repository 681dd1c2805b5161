/*
 * Shows forecast-model storm tracks for one dataset on a retained map fragment, and lets the user
 * pick a model run, a forecast hour, a set of models, units, marker mode and map type through
 * seven toolbar dropdowns. On each resume, refreshState asks the fragment to load the file named
 * by the intent, or the demo file, when the fragment holds no data. The fragment then reports back
 * through the callback methods at the end, which drive the progress dialog, the error dialogs and
 * the enabling of the buttons. Once data is ready, loadModelData picks a default run, hour and
 * model set on first use and passes the whole selection to the fragment to render. Run and hour
 * lists, selections, status text and progress-dialog state go into the saved-instance bundle and
 * are read back in onCreate; unit and marker choices are stored in Prefs.
 */
package com.norbevan.seastorm.ui.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.app.AlertDialog;
import android.widget.ListPopupWindow;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.c.c;
import com.norbevan.seastorm.R;
import com.norbevan.seastorm.urls.NhcConfig;
import com.norbevan.seastorm.model.AlertLevel;
import com.norbevan.seastorm.model.MapType;
import com.norbevan.seastorm.model.ModelGroup;
import com.norbevan.seastorm.model.PressureUnit;
import com.norbevan.seastorm.model.MarkerVisibility;
import com.norbevan.seastorm.model.WindSpeedUnit;
import com.norbevan.seastorm.util.DataUtils;
import com.norbevan.seastorm.util.Logger;
import com.norbevan.seastorm.util.Prefs;
import com.norbevan.seastorm.util.ScreenshotSaver;
import com.norbevan.seastorm.util.ValueChecks;
import com.norbevan.seastorm.ui.fragments.ForecastModelMapFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class ForecastModelActivity extends BaseLicensedActivity implements
		ForecastModelMapFragment.ForecastModelMapFragmentCallbacks {

	/**
	 * Ids passed to showDialog; onCreateDialog maps each one to createDialog, and any other id
	 * yields no dialog.
	 */
	private static final int DIALOG_POPUPLIST_MODEL_PICKER = 104;
	private static final int DIALOG_ERROR_DOWNLOAD = 105;
	private static final int DIALOG_ERROR_PARSING = 106;
	private static final int DIALOG_ERROR_DRAWING = 107;

	/**
	 * Static, so the model selection outlives this instance and is shared by every instance in the
	 * process; it is not written to the saved state. It stays null until selectInitialModels or a
	 * model-group choice assigns it.
	 */
	private static Set<String> selectedModels;
	/**
	 * When this is set on resume and the fragment already holds data, refreshState re-renders once
	 * and then clears it.
	 */
	private boolean arePrefsUpdated;
	/**
	 * Run ids of the selectable runs, in the ten-digit yyyyMMddHH form that formatRunTime splits.
	 * The list is kept parallel to dateTimeLabels, so one dropdown position indexes both.
	 */
	private ArrayList<Long> dateTimeValues;
	private ArrayList<String> dateTimeLabels;
	/**
	 * Display labels and hour values for the hours dropdown: parallel lists built from the
	 * fragment's forecast hours.
	 */
	private ArrayList<String> hoursLabels;
	private ArrayList<Integer> hoursValues;
	/**
	 * Position in dateTimeLabels; buildTimeOptions sets it to the last entry, or to -1 when no run
	 * qualifies.
	 */
	private int selectedDateTimeIndex;
	/**
	 * A value that is not positive, such as the default zero on first load, makes loadModelData
	 * choose defaults and build the option lists before rendering.
	 */
	private long selectedDateTime;
	private int selectedHoursIndex;
	private int selectedHours;
	private ImageButton dateTimeButton;
	private ImageButton hoursButton;
	private ImageButton modelsButton;
	private ImageButton windSpeedButton;
	private ImageButton pressureButton;
	private ImageButton visiblePointsButton;
	private ImageButton mapModeButton;
	/**
	 * Text of the overlay status view; it is saved across recreation, and updateToolbar replaces
	 * it with the loading text when it is blank.
	 */
	private String statusText;
	/**
	 * Set at the end of setupControls, so the dropdowns are built only once per instance.
	 */
	private boolean controlsReady;
	/**
	 * Read from the "demo_mode" intent extra; when set, the bundled demo file, the gray theme and
	 * the demo header are used in place of the intent's values.
	 */
	private boolean demoMode;
	private String displayName;
	private AlertLevel threatTheme;
	private String fileName;
	private ForecastModelMapFragment mapFragment;
	private WindSpeedUnit windSpeedUnit;
	private PressureUnit pressureUnit;
	private MarkerVisibility pointsMode;
	/**
	 * The last dialog built by createDialog, kept so onPause and showModelPicker can dismiss it
	 * and the picker code can reach its OK button.
	 */
	private Dialog currentDialog;
	private ProgressDialog progressDialog;
	/**
	 * True while a progress dialog should be visible, even when none could be shown because the
	 * activity was not resumed. It is saved with its message across recreation so refreshState can
	 * show the dialog again.
	 */
	private boolean progressDialogShowing;
	private String progressDialogMessage;

	@Override
	protected int getLayoutId() {
		return R.layout.forecastmodels_activity;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Preferences are read before anything renders, because loadModelData passes the units and
		// marker mode straight to the fragment.
		loadPreferences();

		mapFragment = (ForecastModelMapFragment) getFragmentManager()
				.findFragmentById(R.id.google_map);

		// Retaining the fragment on first creation keeps its loaded dataset across configuration
		// changes, so after a rotation refreshState finds isDataLoaded true and does not load the
		// file again.
		if (savedInstanceState == null)
			mapFragment.setRetainInstance(true);

		// These keys must match the ones written in onSaveInstanceState; lists that were null when
		// saved come back null.
		if (savedInstanceState != null) {
			arePrefsUpdated = savedInstanceState
					.getBoolean("mArePrefsUpdated");
			dateTimeLabels = savedInstanceState
					.getStringArrayList("mDateTimeSpinnerDisplayValues");
			long[] dateTime = savedInstanceState
					.getLongArray("mDateTimeSpinnerValues");
			// The run ids were saved as a long array because a Bundle has no list-of-Long type;
			// the key is absent when dateTimeValues was null at save time.
			if (dateTime != null) {
				dateTimeValues = new ArrayList<Long>();
				for (long dt : dateTime)
					dateTimeValues.add(dt);
			}
			hoursLabels = savedInstanceState
					.getStringArrayList("mHoursSpinnerDisplayValues");
			hoursValues = savedInstanceState
					.getIntegerArrayList("mHoursSpinnerValues");
			selectedDateTimeIndex = savedInstanceState
					.getInt("mCurrentSelectedDateTimeSpinnerIndex");
			selectedDateTime = savedInstanceState
					.getLong("mCurrentSelectedDateTime");
			selectedHoursIndex = savedInstanceState
					.getInt("mCurrentSelectedHoursSpinnerIndex");
			selectedHours = savedInstanceState
					.getInt("mCurrentSelectedHours");
			progressDialogShowing = savedInstanceState
					.getBoolean("mProgressDialogShowing");
			progressDialogMessage = savedInstanceState
					.getString("mProgressDialogMessage");
			statusText = savedInstanceState
					.getString("mCurrentStatusText");
		}

		// In demo mode the three values come from fixed resources and any extras are ignored;
		// otherwise a missing extra leaves its field null.
		demoMode = getIntent().getBooleanExtra("demo_mode", false);
		if (demoMode) {
			threatTheme = AlertLevel.Gray;
			displayName = getString(R.string.textview_demo_header);
			fileName = "demo/forecastmodels.dat";
		} else {
			threatTheme = (AlertLevel) getIntent().getSerializableExtra(
					"threat_theme");
			displayName = getIntent().getStringExtra("display_name");
			fileName = getIntent().getStringExtra("file_name");
		}

		// All seven buttons must exist in this layout, since the control and tint methods use them
		// without null checks.
		dateTimeButton = (ImageButton) findViewById(R.id.button_datetime);
		hoursButton = (ImageButton) findViewById(R.id.button_hours);
		modelsButton = (ImageButton) findViewById(R.id.button_models);
		windSpeedButton = (ImageButton) findViewById(R.id.button_windspeed);
		pressureButton = (ImageButton) findViewById(R.id.button_pressure);
		visiblePointsButton = (ImageButton) findViewById(R.id.button_visiblepoints);
		mapModeButton = (ImageButton) findViewById(R.id.button_mapmode);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// refreshState runs on every resume, so returning to the screen restores either the
		// progress dialog or the controls, as the current state requires.
		refreshState();
	}

	/**
	 * The controls are disabled and any open dialog is dismissed before the pause completes, so no
	 * dropdown or dialog callback runs against a paused activity. The progress dialog keeps its
	 * flag, so refreshState shows it again on resume.
	 */
	@Override
	protected void onPause() {
		disableControls();

		if (currentDialog != null)
			currentDialog.dismiss();
		if (progressDialog != null)
			progressDialog.dismiss();

		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);

		// Each value saved here is read back under the same key in onCreate; the selected models
		// are not saved because they live in a static field.
		outState.putBoolean("mArePrefsUpdated",
				arePrefsUpdated);
		outState.putStringArrayList(
				"mDateTimeSpinnerDisplayValues",
				dateTimeLabels);
		// The run ids are written only when the list exists, matching the null check on restore.
		if (dateTimeValues != null) {
			long[] dateTime = new long[dateTimeValues.size()];
			for (int i = 0; i < dateTimeValues.size(); i++)
				dateTime[i] = dateTimeValues.get(i);
			outState.putLongArray(
					"mDateTimeSpinnerValues",
					dateTime);
		}
		outState.putStringArrayList(
				"mHoursSpinnerDisplayValues", hoursLabels);
		outState.putIntegerArrayList(
				"mHoursSpinnerValues", hoursValues);
		outState.putInt(
				"mCurrentSelectedDateTimeSpinnerIndex",
				selectedDateTimeIndex);
		outState.putLong("mCurrentSelectedDateTime",
				selectedDateTime);
		outState.putInt(
				"mCurrentSelectedHoursSpinnerIndex",
				selectedHoursIndex);
		outState.putInt("mCurrentSelectedHours",
				selectedHours);
		outState.putBoolean("mProgressDialogShowing",
				progressDialogShowing);
		outState.putString("mProgressDialogMessage",
				progressDialogMessage);
		outState.putString("mCurrentStatusText", statusText);
	}

	@Override
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(final int id) {
		// Each managed dialog is built by createDialog, which also stores it in currentDialog.
		switch (id) {
		case DIALOG_POPUPLIST_MODEL_PICKER:
			currentDialog = createDialog(DIALOG_POPUPLIST_MODEL_PICKER);
			break;
		case DIALOG_ERROR_DOWNLOAD:
			currentDialog = createDialog(DIALOG_ERROR_DOWNLOAD);
			break;
		case DIALOG_ERROR_PARSING:
			currentDialog = createDialog(DIALOG_ERROR_PARSING);
			break;
		case DIALOG_ERROR_DRAWING:
			currentDialog = createDialog(DIALOG_ERROR_DRAWING);
			break;
		default:
			currentDialog = null;
			break;
		}
		return currentDialog;
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void onPrepareDialog(final int id, final Dialog dialog) {
		switch (id) {
		case DIALOG_POPUPLIST_MODEL_PICKER:
			// Removing the picker from the managed dialogs makes the next showDialog call create a
			// new picker through onCreateDialog, so the picker always reflects the current run and
			// selection.
			removeDialog(DIALOG_POPUPLIST_MODEL_PICKER);
			break;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_forecastmodelsactivity, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// The up arrow finishes the activity, and refresh asks the fragment to load the dataset
		// file again.
		switch (item.getItemId()) {
		case android.R.id.home:
			closeActivity();
			return true;
		case R.id.share:
			onShare();
			return true;
		case R.id.refresh:
			reloadForecast();
			return true;
		}
		return false;
	}

	private void onShare() {
		// The callback receives a Bitmap of the map and saves it under a fixed file name through
		// ScreenshotSaver. A false result shows the media-not-mounted dialog; any exception is
		// logged and shows the share error dialog.
		c.b_2 callback = new c.b_2() {
			@Override
			public void a(Bitmap map) {
				try {
					boolean saved = ScreenshotSaver.saveBitmap(ForecastModelActivity.this, map, 
							"SeaStorm_Hurricane_Tracker.jpg", 90);
					if (!saved)
						showMediaNotMountedDialog();
				} catch (Exception e) {
					Logger.logException(e);
					showShareErrorDialog();
				}
			}
		};
		mapFragment.b().a(callback);
	}

	private void refreshState() {
		// The branches are checked in order: with no data, the file is loaded; after a preferences
		// change, the models are re-rendered; a pending progress dialog is shown again; if any of
		// the five dataset pieces is missing, the download-error status is set. Only when all five
		// pieces are present are the controls enabled, and updateToolbar runs after every branch.
		if (!mapFragment.isDataLoaded())
			reloadForecast();
		else if (arePrefsUpdated) {
			loadModelData(false);
			arePrefsUpdated = false;
		} else if (progressDialogShowing) {
			showProgress(progressDialogMessage);

		} else if (mapFragment.getDatasetName() == null
				|| mapFragment.getModelNames() == null
				|| mapFragment.getRunTimes() == null
				|| mapFragment.getModelsByTime() == null
				|| mapFragment.getForecastHours() == null) {
			TextView status = (TextView) findViewById(R.id.textview_overlay_stats);
			// Both the view and statusText get the error text, so updateToolbar, which rewrites
			// the view from statusText, keeps showing the error.
			status.setText(R.string.textview_modelview_statustext_downloaderror);
			statusText = getResources().getString(
					R.string.textview_modelview_statustext_downloaderror);
		} else
			enableControls();

		updateToolbar();
	}

	private void loadPreferences() {
		// Each value is stored as an enum constant name, and valueOf throws
		// IllegalArgumentException if the stored text matches no constant. The defaults are Show,
		// kts and mb.
		pointsMode = MarkerVisibility.valueOf(Prefs.getString("forecastmodels_points",
				MarkerVisibility.Show.name()));
		windSpeedUnit = WindSpeedUnit.valueOf(Prefs.getString("forecastmodels_windspeed",
				WindSpeedUnit.kts.name()));
		pressureUnit = PressureUnit.valueOf(Prefs.getString("forecastmodels_pressure",
				PressureUnit.mb.name()));
	}

	private void reloadForecast() {
		mapFragment.loadDataset(fileName);
	}

	/**
	 * rebuild is passed unchanged to renderModels: callers pass true after new data or a new model
	 * set, and false after a unit, marker, run or hour change.
	 */
	private void loadModelData(final boolean rebuild) {
		boolean ready = true;

		// Defaults are chosen only while no run is selected. If choosing them or parsing the run
		// ids fails, the parse error is shown and rendering is skipped.
		if (!ValueChecks.isPositive(selectedDateTime))
			try {
				selectDefaultTime();
				buildTimeOptions();
			} catch (Exception e) {
				Logger.logException(e);
				ready = false;
				showParseError();
			}

		if (ready)
			mapFragment.renderModels(selectedModels, selectedDateTime,
					selectedHours, pointsMode, windSpeedUnit, pressureUnit,
					rebuild);
	}


	private void selectDefaultTime() {
		// The run map is cast to TreeMap, so lastKey is the greatest run id, which is the latest
		// run; its index is the map's size minus one.
		selectedDateTimeIndex = mapFragment.getModelsByTime().size() - 1;
		selectedDateTime = ((TreeMap<Long, HashSet<String>>) mapFragment
				.getModelsByTime()).lastKey();

		// 120 hours is preferred when the dataset has it; otherwise the last element of the sorted
		// hour set, the longest lead time, is used. For example, hours 0, 12, 24, 36, 48, 60 and
		// 72 give 72, at index 6.
		if (mapFragment.getForecastHours().contains(120)) {
			selectedHoursIndex = (new ArrayList<Integer>(mapFragment
					.getForecastHours())).indexOf(120);
			selectedHours = 120;
		} else {
			selectedHoursIndex = mapFragment.getForecastHours().size() - 1;
			selectedHours = ((TreeSet<Integer>) mapFragment.getForecastHours())
					.last();
		}

		// Models are picked after the run is fixed, because the selection checks which models
		// exist at selectedDateTime.
		selectInitialModels();
	}

	private void selectInitialModels() {
		// selectedDateTime must be a key of the fragment's run map, or get returns null. The first
		// pass keeps model names that match an early-cycle id, ignoring case, and exist at the
		// selected run; it stops once it has found as many as the early-cycle list holds.
		selectedModels = new HashSet<String>();
		int selectedCount = 0;
		for (String id : mapFragment.getModelNames()) {
			for (String key : NhcConfig.earlyCycleModels)
				if (id.equalsIgnoreCase(key)
						&& mapFragment.getModelsByTime()
								.get(selectedDateTime).contains(id)) {
					selectedModels.add(id);
					selectedCount++;
				}
			if (selectedCount >= NhcConfig.earlyCycleModels.size())
				break;
		}
		// If fewer than five were found, the second pass tops up the set with other non-CARQ
		// models present at the run, in model-name order, and returns at five. For example, with
		// two early-cycle matches, up to three more models are added.
		if (selectedCount < 5)
			for (String id : mapFragment.getModelNames())
				if (!NhcConfig.carqModelIds.contains(id)) {
					// The contains check skips models the first pass already added, so the count
					// grows only for new entries.
					if (!selectedModels.contains(id)
							&& mapFragment.getModelsByTime()
									.get(selectedDateTime).contains(id)) {
						selectedModels.add(id);
						selectedCount++;
					}
					if (selectedCount >= 5)
						return;
				}
	}

	private void buildTimeOptions() throws ParseException {
		// Both lists are replaced with new objects, not cleared.
		dateTimeLabels = new ArrayList<String>();
		dateTimeValues = new ArrayList<Long>();

		// Run ids are parsed as yyyyMMddHH with a fixed Locale.US, so parsing does not vary with
		// the device locale.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH", Locale.US);
		ArrayList<Long> recentRunIds = new ArrayList<Long>();
		long previousId = 0;

		// Walks the runs in ascending key order and keeps only the last group in which each run is
		// less than five whole days after the one before it. The gap is truncated to whole days.
		// Runs 6 hours apart give 0 and stay in the group, as do runs 4 days 23 hours apart, which
		// give 4. Runs 5 days 6 hours apart give 5, which clears the group and starts a new one at
		// that run.
		for (Long id : mapFragment.getModelsByTime().keySet()) {
			// The first run has no predecessor, since previousId is still 0, so it simply starts
			// the group.
			if (ValueChecks.isPositive(previousId)) {
				Date idDate = sdf.parse(String.valueOf(id));
				Date previousDate = sdf.parse(String.valueOf(previousId));
				int daysApart = (int) ((idDate.getTime() - previousDate
						.getTime()) / (24 * 60 * 60 * 1000));
				if (daysApart < 5)
					recentRunIds.add(id);
				else {
					recentRunIds.clear();
					recentRunIds.add(id);
				}

			} else
				recentRunIds.add(id);
			previousId = id;
		}

		// Runs in the group appear in the dropdown only if they pass the checks below, so the
		// group can shrink to nothing and leave both lists empty.
		for (Long id : recentRunIds) {
			// CARQ data counts as available when DataUtils returns at least one line for "CARQ" at
			// that run.
			boolean carqAvailable = ValueChecks.isPositive(DataUtils
					.readLinesAt("CARQ", id, mapFragment.getRunTimes(),
							mapFragment.getDatasetName()).size());
			// a run is listed only when it has CARQ data and at least one other model
			boolean hasOtherModel = false;
			if (carqAvailable)
				for (String model : mapFragment.getModelsByTime().get(
						id))
					if (!NhcConfig.carqModelIds.contains(model)) {
						hasOtherModel = true;
						break;
					}
			if (hasOtherModel) {
				dateTimeLabels.add(formatRunTime(id));
				dateTimeValues.add(id);
			}
		}

		// The run dropdown starts on the last listed run, the latest one; when no run qualifies,
		// this is -1.
		selectedDateTimeIndex = dateTimeLabels.size() - 1;

		hoursLabels = new ArrayList<String>();
		hoursValues = new ArrayList<Integer>();
		// Hour options follow the fragment's hour set in its iteration order, with no filtering.
		for (int hours : mapFragment.getForecastHours()) {
			hoursLabels.add(formatHours(hours));
			hoursValues.add(hours);
		}
	}


	@SuppressWarnings("deprecation")
	private void setupControls() {
		
		// One modal ListPopupWindow is built per toolbar button, each anchored to its button and
		// sized to its widest item. Picking an entry dismisses the popup, updates the matching
		// state and re-renders through loadModelData.
		final ArrayAdapter<String> dateTimeDropdownAdapter = 
				new ArrayAdapter<String>(this,
						R.layout.forecastmodels_controls_dropdown_item,
						dateTimeLabels);
		final ListPopupWindow dateTimeDropdown = new ListPopupWindow(this);
		dateTimeDropdown
				.setAdapter(dateTimeDropdownAdapter);
		dateTimeDropdown.setAnchorView(dateTimeButton);
		dateTimeDropdown.setContentWidth(measureDropdownWidth(dateTimeDropdownAdapter));
		dateTimeDropdown.setModal(true);
		dateTimeDropdown
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(
							final AdapterView<?> parent,
							final View view,
							final int position,
							final long id) {
						// Only the selection changes here; because selectedDateTime stays
						// positive, loadModelData renders without rebuilding the option lists or
						// the model set.
						dateTimeDropdown.dismiss();
						selectedDateTimeIndex = position;
						selectedDateTime = dateTimeValues
								.get(position);
						loadModelData(false);
					}
				});
		dateTimeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// setSelection is called after show because the popup's list view exists only
				// while the popup is shown; the call highlights the current run.
				dateTimeDropdown.show();
				dateTimeDropdown
						.setSelection(selectedDateTimeIndex);
			}
		});

		final ArrayAdapter<String> hoursDropdownAdapter = new ArrayAdapter<String>(
				this, R.layout.forecastmodels_controls_dropdown_item, hoursLabels);
		final ListPopupWindow hoursDropdown = new ListPopupWindow(this);
		hoursDropdown.setAdapter(hoursDropdownAdapter);
		hoursDropdown.setAnchorView(hoursButton);
		hoursDropdown.setContentWidth(measureDropdownWidth(hoursDropdownAdapter));
		hoursDropdown.setModal(true);
		hoursDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position, final long id) {
				hoursDropdown.dismiss();
				selectedHoursIndex = position;
				// As with runs, a positive selectedDateTime means this renders straight away with
				// the new hour.
				selectedHours = hoursValues.get(position);
				loadModelData(false);
			}
		});
		hoursButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				hoursDropdown.show();
				hoursDropdown.setSelection(selectedHoursIndex);
			}
		});

		final ArrayAdapter<ModelGroup> modelsDropdownAdapter = new ArrayAdapter<ModelGroup>(
				this, R.layout.forecastmodels_controls_dropdown_item,
				ModelGroup.values());
		final ListPopupWindow modelsDropdown = new ListPopupWindow(
				this);
		modelsDropdown.setAdapter(modelsDropdownAdapter);
		modelsDropdown.setAnchorView(modelsButton);
		modelsDropdown.setContentWidth(measureDropdownWidth(modelsDropdownAdapter));
		modelsDropdown.setModal(true);
		modelsDropdown
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(
							final AdapterView<?> parent,
							final View view,
							final int position,
							final long id) {
						modelsDropdown.dismiss();
						// Default repeats the startup choice, and All takes every model name
						// except CARQ and XTRP ids. EarlyCycle takes the aid ids and LateCycle the
						// ensemble ids, each minus the CARQ ids; Custom opens the picker and None
						// empties the set. Every group except Custom and None re-renders with
						// rebuild true.
						if (modelsDropdownAdapter.getItem(position) == ModelGroup.Default) {
							selectInitialModels();
							loadModelData(true);
						} else if (modelsDropdownAdapter.getItem(position) == ModelGroup.All) {
							selectedModels = new HashSet<String>();
							for (String modelId : mapFragment.getModelNames())
								if (!NhcConfig.carqModelIds.contains(modelId)
										&& !NhcConfig.xtrpModelIds.contains(modelId))
									selectedModels.add(modelId);
							loadModelData(true);
						} else if (modelsDropdownAdapter.getItem(position) == ModelGroup.EarlyCycle) {
							selectedModels = new HashSet<String>();
							for (String modelId : NhcConfig.aidModelIds)
								if (!NhcConfig.carqModelIds.contains(modelId))
									selectedModels.add(modelId);
							loadModelData(true);
						} else if (modelsDropdownAdapter.getItem(position) == ModelGroup.LateCycle) {
							selectedModels = new HashSet<String>();
							for (String modelId : NhcConfig.ensembleModelIds)
								if (!NhcConfig.carqModelIds.contains(modelId))
									selectedModels.add(modelId);
							loadModelData(true);
						} else if (modelsDropdownAdapter.getItem(position) == ModelGroup.Custom)
							showModelPicker();
						else if (modelsDropdownAdapter.getItem(position) == ModelGroup.None) {
							selectedModels = new HashSet<String>();
							for (String modelId : mapFragment.getModelNames())
								selectedModels.remove(modelId);
							loadModelData(false);
						}
					}
				});
		modelsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				modelsDropdown.show();
			}
		});

		final ArrayAdapter<WindSpeedUnit> windSpeedDropdownAdapter = new ArrayAdapter<WindSpeedUnit>(
				this, R.layout.forecastmodels_controls_dropdown_item,
				WindSpeedUnit.values());
		final ListPopupWindow windSpeedDropdown = new ListPopupWindow(
				this);
		windSpeedDropdown.setAdapter(windSpeedDropdownAdapter);
		windSpeedDropdown.setAnchorView(windSpeedButton);
		windSpeedDropdown.setContentWidth(measureDropdownWidth(windSpeedDropdownAdapter));
		windSpeedDropdown.setModal(true);
		windSpeedDropdown
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(
							final AdapterView<?> parent,
							final View view,
							final int position,
							final long id) {
						windSpeedDropdown.dismiss();
						// Each wind-speed choice sets the field, stores the enum name under the
						// key loadPreferences reads, and re-renders without rebuild.
						if (windSpeedDropdownAdapter.getItem(position) == WindSpeedUnit.kts) {
							windSpeedUnit = WindSpeedUnit.kts;
							Prefs.setString("forecastmodels_windspeed",
									WindSpeedUnit.kts.name());
							loadModelData(false);
						} else if (windSpeedDropdownAdapter
								.getItem(position) == WindSpeedUnit.mph) {
							windSpeedUnit = WindSpeedUnit.mph;
							Prefs.setString("forecastmodels_windspeed",
									WindSpeedUnit.mph.name());
							loadModelData(false);
						} else if (windSpeedDropdownAdapter.getItem(position) == WindSpeedUnit.kmh) {
							windSpeedUnit = WindSpeedUnit.kmh;
							Prefs.setString("forecastmodels_windspeed",
									WindSpeedUnit.kmh.name());
							loadModelData(false);
						} else if (windSpeedDropdownAdapter.getItem(position) == WindSpeedUnit.ms) {
							windSpeedUnit = WindSpeedUnit.ms;
							Prefs.setString("forecastmodels_windspeed",
									WindSpeedUnit.ms.name());
							loadModelData(false);
						}
					}
				});
		windSpeedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				windSpeedDropdown.show();
			}
		});

		final ArrayAdapter<PressureUnit> pressureDropdownAdapter = new ArrayAdapter<PressureUnit>(
				this, R.layout.forecastmodels_controls_dropdown_item,
				PressureUnit.values());
		final ListPopupWindow pressureDropdown = new ListPopupWindow(
				this);
		pressureDropdown.setAdapter(pressureDropdownAdapter);
		pressureDropdown.setAnchorView(pressureButton);
		pressureDropdown.setContentWidth(measureDropdownWidth(pressureDropdownAdapter));
		pressureDropdown.setModal(true);
		pressureDropdown
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(
							final AdapterView<?> parent,
							final View view,
							final int position,
							final long id) {
						pressureDropdown.dismiss();
						// Pressure choices follow the same pattern and are stored under the
						// pressure key that loadPreferences reads back.
						if (pressureDropdownAdapter.getItem(position) == PressureUnit.mb) {
							pressureUnit = PressureUnit.mb;
							Prefs.setString("forecastmodels_pressure",
									PressureUnit.mb.name());
							loadModelData(false);
						} else if (pressureDropdownAdapter
								.getItem(position) == PressureUnit.inhg) {
							pressureUnit = PressureUnit.inhg;
							Prefs.setString("forecastmodels_pressure",
									PressureUnit.inhg.name());
							loadModelData(false);
						} else if (pressureDropdownAdapter.getItem(position) == PressureUnit.hpa) {
							pressureUnit = PressureUnit.hpa;
							Prefs.setString("forecastmodels_pressure",
									PressureUnit.hpa.name());
							loadModelData(false);
						} else if (pressureDropdownAdapter.getItem(position) == PressureUnit.kpa) {
							pressureUnit = PressureUnit.kpa;
							Prefs.setString("forecastmodels_pressure",
									PressureUnit.kpa.name());
							loadModelData(false);
						}
					}
				});
		pressureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				pressureDropdown.show();
			}
		});

		final ArrayAdapter<MarkerVisibility> pointsDropdownAdapter = new ArrayAdapter<MarkerVisibility>(
				this, R.layout.forecastmodels_controls_dropdown_item,
				MarkerVisibility.values());
		final ListPopupWindow pointsDropdown = new ListPopupWindow(
				this);
		pointsDropdown.setAdapter(pointsDropdownAdapter);
		pointsDropdown.setAnchorView(visiblePointsButton);
		pointsDropdown.setContentWidth(measureDropdownWidth(pointsDropdownAdapter));
		pointsDropdown.setModal(true);
		pointsDropdown
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(
							final AdapterView<?> parent,
							final View view,
							final int position,
							final long id) {
						pointsDropdown.dismiss();
						// Marker modes follow the same pattern; the stored name must be a
						// MarkerVisibility constant for loadPreferences to read it back.
						if (pointsDropdownAdapter.getItem(position) == MarkerVisibility.Show) {
							pointsMode = MarkerVisibility.Show;
							Prefs.setString("forecastmodels_points",
									MarkerVisibility.Show.name());
							loadModelData(false);
						} else if (pointsDropdownAdapter
								.getItem(position) == MarkerVisibility.ShowPoints) {
							pointsMode = MarkerVisibility.ShowPoints;
							Prefs.setString("forecastmodels_points",
									MarkerVisibility.ShowPoints.name());
							loadModelData(false);
						} else if (pointsDropdownAdapter
								.getItem(position) == MarkerVisibility.ShowLabels) {
							pointsMode = MarkerVisibility.ShowLabels;
							Prefs.setString("forecastmodels_points",
									MarkerVisibility.ShowLabels.name());
							loadModelData(false);
						} else if (pointsDropdownAdapter.getItem(position) == MarkerVisibility.Hide) {
							pointsMode = MarkerVisibility.Hide;
							Prefs.setString("forecastmodels_points",
									MarkerVisibility.Hide.name());
							loadModelData(false);
						}
					}
				});
		visiblePointsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				pointsDropdown.show();
			}
		});

		final ArrayAdapter<MapType> mapModeDropdownAdapter = new ArrayAdapter<MapType>(
				this, R.layout.forecastmodels_controls_dropdown_item,
				MapType.values());
		final ListPopupWindow mapModeDropdown = new ListPopupWindow(
				this);
		mapModeDropdown.setAdapter(mapModeDropdownAdapter);
		mapModeDropdown.setAnchorView(mapModeButton);
		mapModeDropdown.setContentWidth(measureDropdownWidth(mapModeDropdownAdapter));
		mapModeDropdown.setModal(true);
		mapModeDropdown
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(
							final AdapterView<?> parent,
							final View view,
							final int position,
							final long id) {
						mapModeDropdown.dismiss();
						// A map type choice changes the fragment's map directly, without
						// re-rendering the models; each MapType entry passes its own integer code.
						if (mapModeDropdownAdapter
								.getItem(position) == MapType.Normal) {
							mapFragment.setMapType(1);
							Prefs.setString("forecastmodels_maptype",
									MapType.Normal.name());
						} else if (mapModeDropdownAdapter
								.getItem(position) == MapType.Satellite) {
							mapFragment.setMapType(2);
							Prefs.setString("forecastmodels_maptype",
									MapType.Satellite.name());
						} else if (mapModeDropdownAdapter
								.getItem(position) == MapType.Hybrid) {
							mapFragment.setMapType(4);
							Prefs.setString("forecastmodels_maptype",
									MapType.Hybrid.name());
						} else if (mapModeDropdownAdapter
								.getItem(position) == MapType.Terrain) {
							mapFragment.setMapType(3);
							Prefs.setString("forecastmodels_maptype",
									MapType.Terrain.name());
						}
						// applyMapTypeTint reads the choice back from Prefs, so it must run after
						// the Prefs write above to tint for the new type.
						applyMapTypeTint();
					}
				});
		mapModeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				mapModeDropdown.show();
			}
		});

		controlsReady = true;
	}

	/**
	 * Returns the width in pixels of the widest measured item, or 0 for an empty adapter. Items
	 * are measured with unspecified width and height, so each one reports its natural size.
	 */
	private int measureDropdownWidth(final ArrayAdapter<?> adapter) {
		final int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		final int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);

		View itemView = null;
		int itemType = 0;
		int itemWidth;
		int w = 0;
		FrameLayout dummyParent = null;
		int count = adapter.getCount();
		
		for (int position=0; position < count; position++) {
			final int positionType = adapter.getItemViewType(position);
			// A recycled view is reused only for items of the same view type; a type change drops
			// it, so getView inflates a fresh view.
			if (positionType != itemType) {
				itemType = positionType;
				itemView = null;
			}
			// One FrameLayout is created lazily and shared as the parent for every getView call,
			// so item layouts can be inflated against it without being attached.
			if (dummyParent == null)
				dummyParent = new FrameLayout(this);
			itemView = adapter.getView(position, itemView, dummyParent);
			itemView.measure(widthSpec, heightSpec);
			itemWidth = itemView.getMeasuredWidth();
			if (itemWidth > w)
				w = itemWidth;
		}
		
		return w;
	}

	private void applyMapTypeTint() {
		// Reads the stored map type rather than taking a parameter, defaulting to Normal; valueOf
		// throws if the stored name is unknown.
		MapType selected = MapType.valueOf(Prefs.getString("forecastmodels_maptype",
				MapType.Normal.name()));
		RelativeLayout toolbar = (RelativeLayout) this
				.findViewById(R.id.toolbar_background);
		// Normal and Terrain get the light toolbar and untinted icons. Satellite and Hybrid get
		// the dark toolbar, and every icon is tinted with SRC_ATOP, which keeps each icon's shape
		// but replaces its color.
		if (selected == MapType.Normal || selected == MapType.Terrain) {
			toolbar.setBackgroundColor(getResources().getColor(
					R.color.models_toolbar_background_light));
			dateTimeButton.clearColorFilter();
	        hoursButton.clearColorFilter();
	        modelsButton.clearColorFilter();
	        windSpeedButton.clearColorFilter();
	        pressureButton.clearColorFilter();
	        visiblePointsButton.clearColorFilter();
	        mapModeButton.clearColorFilter();
		} else if (selected == MapType.Satellite || selected == MapType.Hybrid) {
			toolbar.setBackgroundColor(getResources().getColor(
					R.color.models_toolbar_background_dark));
			int filterColor = getResources().getColor(R.color.models_button_image_filter_light);
			final PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
			dateTimeButton.setColorFilter(filterColor, mode);
			hoursButton.setColorFilter(filterColor, mode);
			modelsButton.setColorFilter(filterColor, mode);
			windSpeedButton.setColorFilter(filterColor, mode);
			pressureButton.setColorFilter(filterColor, mode);
			visiblePointsButton.setColorFilter(filterColor, mode);
			mapModeButton.setColorFilter(filterColor, mode);
		}
	}

	/**
	 * setupControls runs only once, when controlsReady is set at its end. If it throws, the stack
	 * trace is printed, the flag stays false, the buttons are left as they are, and setup is tried
	 * again on the next call.
	 */
	private void enableControls() {
		if (!controlsReady)
			try {
				setupControls();
			} catch (final Exception e) {
				e.printStackTrace();
				return;
			}
		// Enabled, focusable and clickable are each set on all seven buttons, reversing every flag
		// that disableControls clears.
		dateTimeButton.setEnabled(true);
		dateTimeButton.setFocusable(true);
		dateTimeButton.setClickable(true);
		hoursButton.setEnabled(true);
		hoursButton.setFocusable(true);
		hoursButton.setClickable(true);
		modelsButton.setEnabled(true);
		modelsButton.setFocusable(true);
		modelsButton.setClickable(true);
		windSpeedButton.setEnabled(true);
		windSpeedButton.setFocusable(true);
		windSpeedButton.setClickable(true);
		pressureButton.setEnabled(true);
		pressureButton.setFocusable(true);
		pressureButton.setClickable(true);
		visiblePointsButton.setEnabled(true);
		visiblePointsButton.setFocusable(true);
		visiblePointsButton.setClickable(true);
		mapModeButton.setEnabled(true);
		mapModeButton.setFocusable(true);
		mapModeButton.setClickable(true);
	}

	private void disableControls() {
		// Called on pause, when loading starts, when rendering starts and when a download or parse
		// error is shown.
		dateTimeButton.setEnabled(false);
		dateTimeButton.setFocusable(false);
		dateTimeButton.setClickable(false);
		hoursButton.setEnabled(false);
		hoursButton.setFocusable(false);
		hoursButton.setClickable(false);
		modelsButton.setEnabled(false);
		modelsButton.setFocusable(false);
		modelsButton.setClickable(false);
		windSpeedButton.setEnabled(false);
		windSpeedButton.setFocusable(false);
		windSpeedButton.setClickable(false);
		pressureButton.setEnabled(false);
		pressureButton.setFocusable(false);
		pressureButton.setClickable(false);
		visiblePointsButton.setEnabled(false);
		visiblePointsButton.setFocusable(false);
		visiblePointsButton.setClickable(false);
		mapModeButton.setEnabled(false);
		mapModeButton.setFocusable(false);
		mapModeButton.setClickable(false);
	}

	private void updateToolbar() {
		applyTheme(threatTheme);

		TextView modelStats = (TextView) findViewById(R.id.textview_overlay_stats);
		// The stats view is hidden while its text is replaced and shown again afterwards.
		modelStats.setVisibility(View.GONE);
		toolbar.setTitle(displayName);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// A blank status text, as on first start, is replaced by the loading message and kept in
		// statusText so that it is saved.
		if (!ValueChecks.isNotBlank(statusText))
			statusText = getResources().getString(
					R.string.textview_modelview_statustext_loading);
		modelStats.setText(statusText);
		modelStats.setVisibility(View.VISIBLE);

		// Runs last, so the colors for the stored map type are applied after the theme.
		applyMapTypeTint();
	}

	/**
	 * Product numbers 1–30 use the given storm name. Numbers 90–99 show the invest label followed by
	 * the number and the sub-region. Anything else shows "?". The storm number must parse as
	 * an int, or this throws NumberFormatException.
	 */
	private void updateTitle(final String stormNumber, final String stormType,
			final String subRegion, final String stormName) {
		String displayTitle;
		if (demoMode)
			displayTitle = getString(R.string.textview_demo_header);
		else {
			int productNumber = Integer.parseInt(stormNumber);
			if (productNumber >= 1 && productNumber <= 30)
				displayTitle = stormName;
			else if (productNumber >= 90 && productNumber <= 99)
				displayTitle = getResources().getString(
						R.string.modelview_text_invest)
						+ " " + stormNumber + subRegion;
			else
				displayTitle = "?";
		}
		toolbar.setTitle(displayTitle);

		// The subtitle is the storm-type name looked up in NhcConfig.stormTypeNames.
		toolbar.setSubtitle(NhcConfig.stormTypeNames.get(stormType));
		// The status text becomes the run time on one line and, on the next, "+ " with the hour
		// label; for example, a 48-hour selection ends with "+ 48", the hours label and a 2-days
		// note.
		statusText = formatRunTime(selectedDateTime) + "\n+ "
				+ formatHours(selectedHours);
		TextView modelStats = (TextView) findViewById(R.id.textview_overlay_stats);
		modelStats.setText(statusText);
	}

	private String formatRunTime(final Long runTime) {
		// Splits the ten-digit yyyyMMddHH id into year, month, day and hour, giving "yyyy-MM-dd @
		// HH:00 Z". An id shorter than ten digits throws StringIndexOutOfBoundsException, and any
		// digits after the tenth are ignored.
		return Long.toString(runTime).substring(0, 4) + "-"
				+ Long.toString(runTime).substring(4, 6) + "-"
				+ Long.toString(runTime).substring(6, 8) + " @ "
				+ Long.toString(runTime).substring(8, 10) + ":00 Z";

	}

	private String formatHours(final int hours) {
		String hoursLabel = getResources().getString(
				R.string.popuplist_modelview_hours_hours);
		String dayLabel = getResources().getString(
				R.string.popuplist_modelview_hours_day);
		String daysLabel = getResources().getString(
				R.string.popuplist_modelview_hours_days);
		int hoursPer = 24;
		// Whole days from 1 to 10, that is 24 to 240 hours, get a day count in parentheses,
		// singular only for 24. For example, 24 gives 24 hours with 1 day and 72 gives 72 hours
		// with 3 days, while 36 or 264 give only the hour count.
		if (hours == hoursPer || hours == hoursPer * 2
				|| hours == hoursPer * 3
				|| hours == hoursPer * 4
				|| hours == hoursPer * 5
				|| hours == hoursPer * 6
				|| hours == hoursPer * 7
				|| hours == hoursPer * 8
				|| hours == hoursPer * 9
				|| hours == hoursPer * 10)
			return hours
					+ " "
					+ hoursLabel
					+ " ("
					+ (hours / hoursPer)
					+ " "
					+ (hours != hoursPer ? daysLabel : dayLabel) + ")";
		else
			return hours + " " + hoursLabel;
	}

	private void showProgress(final String message) {

		// The dialog is touched only while resumed is true. The showing flag is set regardless, so
		// refreshState can show the dialog on the next resume.
		if (resumed) {
			// A dialog that is already visible just gets the new message, so repeated calls do not
			// stack dialogs.
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.setMessage(message);

			else {
				progressDialog = new ProgressDialog(this);

				progressDialog.setIndeterminate(true);
				progressDialog.setMessage(message);
				// The back key cancels the dialog, and the cancel listener finishes the activity;
				// touches outside the dialog do not cancel it.
				progressDialog.setCancelable(true);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(final DialogInterface dialog) {
								closeActivity();
							}
						});
				progressDialog.show();
			}
		}
		progressDialogShowing = true;
	}

	private void hideProgress() {
		if (resumed)
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		// The flag is cleared even when not resumed, so refreshState does not show the dialog
		// again.
		progressDialogShowing = false;
	}

	@SuppressWarnings("deprecation")
	private void showModelPicker() {
		if (currentDialog != null)
			currentDialog.dismiss();

		// showDialog runs onCreateDialog, which sets currentDialog, and shows the dialog, so its
		// OK button exists for getButton. OK stays disabled until the picker's loader has added
		// every row.
		showDialog(DIALOG_POPUPLIST_MODEL_PICKER);

		((AlertDialog) currentDialog).getButton(
				DialogInterface.BUTTON_POSITIVE).setEnabled(false);
	}

	private void showDownloadError() {
		TextView status = (TextView) findViewById(R.id.textview_overlay_stats);
		status.setText(R.string.textview_modelview_statustext_downloaderror);

		// The buttons stay disabled until a later callback calls enableControls.
		disableControls();

		showDialog(DIALOG_ERROR_DOWNLOAD);
	}

	private void showParseError() {
		TextView status = (TextView) findViewById(R.id.textview_overlay_stats);
		status.setText(R.string.textview_modelview_statustext_parsingerror);

		disableControls();

		showDialog(DIALOG_ERROR_PARSING);
	}

	private void showRenderError() {
		TextView status = (TextView) findViewById(R.id.textview_overlay_stats);
		status.setText(R.string.textview_modelview_statustext_renderingerror);

		// Unlike download and parse errors, this leaves the controls as they are;
		// onRenderCancelled enables them just before calling it.
		showDialog(DIALOG_ERROR_DRAWING);
	}

	private Dialog createDialog(final int id) {
		if (id == DIALOG_POPUPLIST_MODEL_PICKER) {
			// The picker edits a copy of the current selection. Only OK copies it back and
			// re-renders with rebuild, so cancelling leaves the selection unchanged.
			final HashSet<String> selected = new HashSet<String>(selectedModels);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			LinearLayout layout = (LinearLayout)
					layoutInflater.inflate(R.layout.dialog_forecastmodels_modelpicker, null);
			final LinearLayout modelListContainer = (LinearLayout) layout
					.findViewById(R.id.LinearLayout_Dialog_ModelView_ModelPicker_ModelListContainer);
			// The list stays hidden behind the calculating view until the loader has added all
			// rows.
			modelListContainer.setVisibility(View.GONE);
			modelListContainer.removeAllViews();
			final LinearLayout calculatingView = (LinearLayout) layout
					.findViewById(R.id.LinearLayout_Dialog_ModelView_ModelPicker_Calculating);
			calculatingView.setVisibility(View.VISIBLE);

			builder.setTitle(R.string.dialog_modelview_modelpicker_title)
					.setView(layout)
					.setCancelable(true)
					.setPositiveButton(R.string.dialog_button_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog,
										final int which) {
									// The copied set itself becomes the selection; the next picker
									// starts from a new copy of it.
									selectedModels = selected;
									loadModelData(true);
								}
							});

			currentDialog = builder.create();

			class ModelPickerLoader extends
					AsyncTask<Void, com.norbevan.seastorm.net.SelectableItem, Void> {

				@Override
				protected Void doInBackground(final Void... ignored) {
					// One row is built per non-CARQ model name in doInBackground and handed to the
					// UI thread with publishProgress, where onProgressUpdate adds it to the list.
					// Models present at the selected run get a color swatch, normal text, an
					// enabled checkbox and a click handler that toggles both the checkbox and the
					// copied selection. Models absent from the run show the sub-text line and get
					// no click handler.
					for (final String modelName : mapFragment.getModelNames())
						if (!NhcConfig.carqModelIds.contains(modelName)) {
							RelativeLayout modelLayout = (RelativeLayout) layoutInflater
									.inflate(
											R.layout.dialog_forecastmodels_modelpicker_modelbar,
											null);
							final View colorSwatch = modelLayout
									.findViewById(R.id.ModelBar_ColorSwatch);
							final TextView textView = (TextView) modelLayout
									.findViewById(R.id.ModelBar_Text);
							textView.setText(modelName);
							final TextView stationView = (TextView) modelLayout
									.findViewById(R.id.ModelBar_SubText);
							final CheckBox checkBox = (CheckBox) modelLayout
									.findViewById(R.id.ModelBar_CheckBox);
							boolean isChecked = false;

							if (mapFragment
									.getModelsByTime()
									.get(selectedDateTime).contains(modelName)) {
								stationView.setVisibility(View.INVISIBLE);
								modelLayout
										.setBackgroundResource(R.drawable.default_selector);
								colorSwatch.setBackgroundColor(mapFragment
										.getModelColors().get(modelName));
								textView.setTextColor(getResources().getColor(
										R.color.text_normal));

								checkBox.setEnabled(true);
								isChecked = selectedModels
										.contains(modelName);

								modelLayout
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(final View v) {
												if (checkBox.isChecked()) {
													checkBox.setChecked(false);
													selected.remove(modelName);
												}

												else {
													checkBox.setChecked(true);
													selected.add(modelName);
												}
											}
										});
							} else {
								stationView.setVisibility(View.VISIBLE);
								isChecked = selectedModels
										.contains(modelName);
							}

							com.norbevan.seastorm.net.SelectableItem item = new com.norbevan.seastorm.net.SelectableItem();
							item.setLayout(modelLayout);
							item.setChecked(isChecked);
							// Each publishProgress call carries one item, which is why addModelBar
							// reads only items[0].
							publishProgress(item);
						}
					return null;
				}

				@Override
				protected void onProgressUpdate(
						final com.norbevan.seastorm.net.SelectableItem... items) {
					addModelBar(items);
				}

				@Override
				protected void onPostExecute(final Void results) {
					finishLoading(results);
				}

				protected void addModelBar(
						final com.norbevan.seastorm.net.SelectableItem... items) {
					CheckBox modelCheckbox = (CheckBox) items[0].getLayout()
							.findViewById(R.id.ModelBar_CheckBox);
					if (items[0].isChecked())
						modelCheckbox.setChecked(true);

					modelListContainer.addView(items[0].getLayout());
				}

				protected void finishLoading(final Void results) {
					// Runs after all rows are added: it shows the list, hides the calculating view
					// and enables OK.
					modelListContainer.setVisibility(View.VISIBLE);
					calculatingView.setVisibility(View.GONE);

					((AlertDialog) currentDialog)
							.getButton(DialogInterface.BUTTON_POSITIVE)
							.setEnabled(true);
				}
			}
			new ModelPickerLoader().execute();
		} else if (id == DIALOG_ERROR_DOWNLOAD) {
			AlertDialog.Builder builder;
			// On API level 4 (DONUT) and below, the builder uses a Theme_Black wrapper with a
			// forced inverse background; later versions use the activity's own theme. The OK
			// button has no listener and simply closes the dialog.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.DONUT) {
				ContextThemeWrapper cw = new ContextThemeWrapper(this,
						android.R.style.Theme_Black);
				builder = new AlertDialog.Builder(cw);
				builder.setInverseBackgroundForced(true);
			} else
				builder = new AlertDialog.Builder(
						this);
			builder.setTitle(R.string.dialog_modeldownloaderror_title)
					.setMessage(R.string.dialog_modeldownloaderror_body)
					.setCancelable(true)
					.setPositiveButton(R.string.dialog_button_ok, null);
			currentDialog = builder.create();
		} else if (id == DIALOG_ERROR_PARSING) {
			AlertDialog.Builder builder;
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.DONUT) {
				ContextThemeWrapper cw = new ContextThemeWrapper(this,
						android.R.style.Theme_Black);
				builder = new AlertDialog.Builder(cw);
				builder.setInverseBackgroundForced(true);
			} else
				builder = new AlertDialog.Builder(
						this);
			builder.setTitle(R.string.dialog_modelparsingerror_title)
					.setMessage(R.string.dialog_modelparsingerror_body).setCancelable(true)
					.setPositiveButton(R.string.dialog_button_ok, null);
			currentDialog = builder.create();
		} else if (id == DIALOG_ERROR_DRAWING) {
			AlertDialog.Builder builder;
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.DONUT) {
				ContextThemeWrapper cw = new ContextThemeWrapper(this,
						android.R.style.Theme_Black);
				builder = new AlertDialog.Builder(cw);
				builder.setInverseBackgroundForced(true);
			} else
				builder = new AlertDialog.Builder(
						this);
			builder.setTitle(R.string.dialog_modelrenderingerror_title)
					.setMessage(R.string.dialog_modelrenderingerror_body).setCancelable(true)
					.setPositiveButton(R.string.dialog_button_ok, null);
			currentDialog = builder.create();
		} else
			currentDialog = null;
		return currentDialog;
	}

	@Override
	public void onDataLoaded() {
		// Controls are disabled and the downloading message is shown. The message is also kept in
		// progressDialogMessage so it is saved and shown again after recreation.
		disableControls();
		String message = getString(R.string.dialog_modelview_progress_downloading);
		showProgress(message);
		progressDialogMessage = message;
	}

	@Override
	public void onDataError(final String error) {
		// Replaces the progress text with the error text and keeps the error text for saving.
		progressDialog.setMessage(error);
		progressDialogMessage = error;
	}

	@Override
	public void onDownloadFailed() {
		// enableControls first builds the dropdowns if needed, and showDownloadError then disables
		// the buttons again while the error shows.
		hideProgress();
		enableControls();
		showDownloadError();
	}

	@Override
	public void onParseFailed() {
		// Same order as a download failure, ending with the buttons disabled under the parse error
		// dialog.
		hideProgress();
		enableControls();
		showParseError();
	}

	@Override
	public void onDataReady() {
		hideProgress();
		// New data always renders with rebuild true.
		loadModelData(true);
	}

	@Override
	public void onRenderStarted() {
		// Controls stay off while a render runs; completion or cancellation turns them back on.
		disableControls();
	}

	@Override
	public void onModelInfo(String stormNumber, String stormType,
			String subRegion, String stormName) {
		updateTitle(stormNumber, stormType, subRegion, stormName);
	}

	@Override
	public void onRenderCancelled() {
		enableControls();
		showRenderError();
	}

	@Override
	public void onRenderComplete() {
		enableControls();
	}

	@Override
	protected void onAddonsChecked(Set<String> ownedSkuIds) {
		Logger.logMessage(logTag, "onOwnedAddonSkusRetrieved: "
				+ ownedSkuIds.toString());

		// if user does not own the required add-on, close this activity
		if (!ownedSkuIds.contains("addon_modelviewer"))
			closeActivity();
	}

	private void closeActivity() {
		// Every exit in this activity goes through here: the up arrow, cancelling the progress
		// dialog, and a missing add-on.
		finish();
	}
}
