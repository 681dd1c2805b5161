/*
 * Shows a store screen for paid add-ons. A spinner lists a fixed catalogue of StoreItem entries,
 * and choosing one fills a description panel and sets the buy button to buy or bought according to
 * the set of owned SKUs. The catalogue is built in onCreate, but the spinner only gets its adapter
 * once the base class reports purchased add-ons through onAddonsChecked, so selection handling
 * always has that set. Buying and restoring go through the inherited billingHelper. A successful
 * model-viewer purchase turns on a preference and closes the screen, and failures show numbered
 * dialogs.
 */
package com.norbevan.seastorm.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norbevan.seastorm.R;
import com.norbevan.seastorm.billing.iab.BillingHelper;
import com.norbevan.seastorm.billing.iab.BillingResult;
import com.norbevan.seastorm.billing.iab.Purchase;
import com.norbevan.seastorm.model.AlertLevel;
import com.norbevan.seastorm.net.StoreItem;
import com.norbevan.seastorm.util.Logger;
import com.norbevan.seastorm.util.Prefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class AddonsActivity extends BaseLicensedActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
	private Spinner addonSpinner;
	private RelativeLayout descriptionContainer;
	private ImageView descriptionImage;
	private TextView descriptionHeader;
	private TextView descriptionBody;
	private Button buyButton;
	/**
	 * SKU of the spinner's current item, set in onItemSelected and passed to launchPurchase; null
	 * until the first selection.
	 */
	private String selectedAddonId;
	/**
	 * Catalogue in spinner order: AddonAdapter adds one name per entry in this list's order, so a
	 * spinner position indexes straight into it.
	 */
	private List<StoreItem> addonItems;
	/**
	 * Owned SKUs from the base class, assigned in onAddonsChecked and read in onItemSelected to
	 * choose between the buy and bought states.
	 */
	private Set<String> purchasedAddons;
	private AddonAdapter adapter;

	/**
	 * Routes showDialog ids through createDialog, which returns null for any id it does not map.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		return createDialog(id);
	}
	
	@Override
	protected int getLayoutId()
	{
		return R.layout.addons_activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The catalogue is built before any view work; the adapter that reads it is created later,
		// in onAddonsChecked.
		loadAddons();
		
		addonSpinner = (Spinner) findViewById(R.id.Spinner_AddonsView_Items);
		addonSpinner.setOnItemSelectedListener(this);
		
		descriptionContainer = (RelativeLayout) findViewById(R.id.RelativeLayout_AddonsView_Description_Container);
		
		descriptionImage = (ImageView) findViewById(R.id.Addon_Description_Graphic);
		descriptionHeader = (TextView) findViewById(R.id.Addon_Description_HeaderText);
		descriptionBody = (TextView) findViewById(R.id.Addon_Description_BodyText);
		
		buyButton = (Button) findViewById(R.id.Button_AddonsView_Buy);
		// The button stays disabled until an item is selected and found not owned, so a purchase
		// cannot start before selectedAddonId is set.
		buyButton.setEnabled(false);
		buyButton.setOnClickListener(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		getActionBar().setDisplayHomeAsUpEnabled(true);
		applyTheme(AlertLevel.Blue);
		toolbar.setTitle(getString(R.string.headerbar_addons));
	}
	
	/**
	 * The catalogue is hard-coded as one entry whose SKU is the same string purchaseListener
	 * checks, so changing one without the other stops the preference from being set after
	 * purchase.
	 */
	private void loadAddons()
	{
		addonItems = new ArrayList<>();

		StoreItem seastormpro = new StoreItem();
		seastormpro.setSku("addon_modelviewer");
		seastormpro.setNameStringId(R.string.addons_item_modelviewer);
		seastormpro.setDescriptionDrawableId(R.drawable.addons_screenshot_modelviewer);
		seastormpro.setDescriptionHeaderStringId(R.string.addons_description_modelviewer_header);
		seastormpro.setDescriptionBodyStringId(R.string.addons_description_modelviewer_body);
		
		addonItems.add(seastormpro);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{	
		super.onCreateOptionsMenu(menu);
		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_addonsactivity, menu);
		return true;
	}
	
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) 
	{ 	  
		switch (item.getItemId()) 
		{ 
			case android.R.id.home: 
				//Called when the up affordance/carat in actionbar is pressed 
				finish(); 
				return true;
            // The restore menu item opens the restore prompt, which is id 4 in createDialog.
            case R.id.restore:
                showDialog(4);
                return true;
		} 
		return false; 
	} 
	
	/**
	 * Maps dialog ids to builders: 1 is cannot connect, 2 is billing not supported, 4 is restore;
	 * any other id returns null.
	 */
	protected android.app.AlertDialog createDialog(int id)
	{
		android.app.AlertDialog dialog = null;
		switch (id)
		{
			case 1:
				dialog = createHelpDialog(R.string.addons_dialog_cannot_connect_title,
						R.string.addons_dialog_cannot_connect_message);
				break;
			case 2:
				dialog = createHelpDialog(R.string.addons_dialog_billing_not_supported_title,
						R.string.addons_dialog_billing_not_supported_message);
				break;
			case 4:
				dialog = createRestoreDialog(R.string.addons_dialog_restore_transactions_title,
					R.string.addons_dialog_restore_transactions_message);
				break;
		}
		return dialog;
	}

	/**
	 * Creates a dialog used to report or educate the user on various more general and "static" states the Store is in.
	 * 
	 * @param title for the dialog.
	 * @param body for the dialog.
	 * @return the dialog to display.
	 */
	private android.app.AlertDialog createHelpDialog(int title, int body)
	{
		// Build the URI and attach to the dialog button so user can be taken to the help page if they choose.
		Uri uri = Uri.parse(localizeUrl(getString(R.string.addons_help_url)));
		
		// Cancelable is off, so the user must pick OK or learn more; learn more opens the
		// localized help URI through whatever app handles ACTION_VIEW for it.
		return new android.app.AlertDialog.Builder(this)
			.setTitle(title)
			.setCancelable(false)
			.setMessage(body)
			.setPositiveButton(android.R.string.ok, null)
			.setNegativeButton(R.string.addons_learn_more, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialogInterface, int i)
				{
					Intent data = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(data);
				}
			})
			.create();
	}

	/**
	 * @param url containing variables to substitute.
	 * @return localized URL.
	 */
	private String localizeUrl(String url) 
	{
		String baseURL = url;
	
		// Placeholders are filled from the default locale, lower-cased: for fr_CA, "%lang%"
		// becomes "fr" and "%region%" becomes "ca"; a URL without either token is returned
		// unchanged.
		if (baseURL.contains("%lang%") || baseURL.contains("%region%"))
		{
			Locale locale = Locale.getDefault();
			String lang = locale.getLanguage().toLowerCase(locale);
			String country = locale.getCountry().toLowerCase(locale);
			baseURL = baseURL.replace("%lang%", lang);
			baseURL = baseURL.replace("%region%", country);
		}
		return baseURL;
	}
	
	/**
	 * Creates a dialog for user to restore all previous purchases.
	 *
	 * @param title dialog title string
	 * @param body dialog body string
	 * @return dialog to display
	 */
	private android.app.AlertDialog createRestoreDialog(int title, int body)
	{
		return new android.app.AlertDialog.Builder(AddonsActivity.this)
				.setTitle(title)
				.setMessage(body)
				.setCancelable(true)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Restore queries owned items again through inventoryListener; any
						// exception, not only a network one, shows the cannot-connect alert and is
						// logged.
						try
						{
							billingHelper.queryInventory(inventoryListener);
						}
						catch (Exception e)
						{
							showCannotConnectDialog();
							Logger.logException(logTag, e);
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}
	
	@Override
	public void onClick(View v) 
	{
		try
		{
			// Only the buy button registers this listener; an exception while launching the
			// purchase flow shows the billing-not-supported dialog (id 2) and is logged.
			if (v == buyButton)
			{
				billingHelper.launchPurchase(this, this.selectedAddonId, 45459, purchaseListener);
			}
		}
		catch (Exception e)
		{
			showDialog(2);
			Logger.logException(logTag, e);
		}
	}

	@Override
	public void onItemSelected(final AdapterView<?> parent, final View v, int pos, final long id) 
	{
		// The position indexes addonItems directly, which holds because the adapter was built from
		// that list in the same order.
		selectedAddonId = addonItems.get(pos).getSku();

		descriptionImage.setImageDrawable(getResources().getDrawable(addonItems.get(pos).getDescriptionDrawableId()));
		descriptionHeader.setText(getResources().getString(addonItems.get(pos).getDescriptionHeaderStringId()));
		descriptionBody.setText(getResources().getString(addonItems.get(pos).getDescriptionBodyStringId()));
		//seekTo top
		descriptionContainer.scrollTo(0, 0);
		
		descriptionContainer.setVisibility(View.VISIBLE);

		// purchasedAddons is assigned before the spinner has an adapter, so it is set by the time
		// a selection arrives; an owned SKU gets a disabled bought button.
		if (purchasedAddons.contains(selectedAddonId))
		{
			buyButton.setEnabled(false);
			buyButton.setText(R.string.addons_button_bought);
		}
		else
		{
			buyButton.setEnabled(true);
			buyButton.setText(R.string.addons_button_buy);
		}
	}

	/**
	 * Shows the cannot-connect alert.
	 */
	protected void showCannotConnectDialog()
	{
		// Shows the same title and message as dialog id 1, but through the base class's
		// showAlertDialog, with an OK label and the other button arguments null.
		showAlertDialog(-1,
				getString(R.string.addons_dialog_cannot_connect_title),
				getString(R.string.addons_dialog_cannot_connect_message),
				getString(R.string.dialog_button_ok),
				null,
				true,
				null,
				null,
				false,
				null,
				null,
				false,
				true,
				true
				);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
		// With no selection there is nothing to describe, so the panel is removed from the layout.
		descriptionContainer.setVisibility(View.GONE);
	}
	
	@Override 
	protected void onAddonsChecked(Set<String> addons)
	{
		// The adapter is created only here, after the owned set is known; setting it lets the
		// spinner select an item and call onItemSelected.
		this.purchasedAddons = addons;
		adapter = new AddonAdapter(this, addonItems);
    	addonSpinner.setAdapter(adapter);
	}
	
	/**
	 * Results the billing helper consumes stop here; the rest go to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    // Pass on the activity result to the helper for handling
	    if (billingHelper != null && !billingHelper.handleActivityResult(requestCode, resultCode, data)) 
	    {
	        // not handled, so handle it ourselves
	        super.onActivityResult(requestCode, resultCode, data); 
	    }
	}

	/**
	 * Holds display names only, one per StoreItem, each resolved from the item's name string
	 * resource in list order.
	 */
	private static class AddonAdapter extends ArrayAdapter<String>
	{

		private List<StoreItem> addons;
		
	    public AddonAdapter(Context context, List<StoreItem> addons) 
	    {
	        super(context, android.R.layout.simple_spinner_item);

	        this.addons = addons;
	        for (StoreItem item : this.addons)
	        {  
	        	this.add(context.getString(item.getNameStringId()));
	        }
	        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    }

	}
		
	/**
	 * Acts only on a successful result for the model-viewer SKU; the && stops before info is read
	 * when the result is not a success. Enabling the preference and then finishing closes the
	 * store screen.
	 */
	BillingHelper.PurchaseListener purchaseListener = new BillingHelper.PurchaseListener()
	{
		@Override
		public void onPurchaseFinished(BillingResult result, Purchase info)
		{
			if (result.isSuccess() && info.getSku().equals("addon_modelviewer"))
			{
				Prefs.setBoolean("forecastmodels_enable", true);
				finish();
			}
		}
	};
}
