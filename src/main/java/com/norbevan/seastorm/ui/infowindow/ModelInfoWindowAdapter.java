/*
 * Builds the pop-up view for a marker from forecast data. The marker's data from a() is parsed
 * with ForecastItem.fromJson. One layout that holds both a storm section and a model-point section
 * is inflated, and the section that matches the item's content type is filled and made visible. a
 * always returns null and b does all the work. Model-point rows for wind speed and pressure are
 * hidden when their values are empty, while storm rows are always filled.
 */
package com.norbevan.seastorm.ui.infowindow;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.c.b.m;
import com.google.android.gms.c.c;
import com.norbevan.seastorm.R;
import com.norbevan.seastorm.net.ForecastItem;
import com.norbevan.seastorm.util.ValueChecks;

public class ModelInfoWindowAdapter implements c.a_2
{
	/**
	 * Supplied by the caller and reused for every inflation.
	 */
	private LayoutInflater inflater;

	public ModelInfoWindowAdapter(LayoutInflater inflater)
	{
		this.inflater = inflater;
	}

	/**
	 * Returns null for every marker; all content is built in b.
	 */
	@Override
	public View a(m marker)
	{
		return null;
	}

	/**
	 * The layout is inflated first and discarded when parsing yields null, in which case null is
	 * returned. A parsed item whose content type is neither Storm nor ModelPoint gets the inflated
	 * layout with no section filled.
	 */
	@Override
	public View b(m marker)
	{
		View infoWindow = null;

		// populate and return window for the Storm and ModelPoint types; no window if the marker data can't be read
        infoWindow = inflater.inflate(R.layout.forecastmodels_infowindow, null);
		// fromJson's result is cast to ForecastItem; parsing the marker's data this way is the
		// only link between a marker and its content.
		ForecastItem item = (ForecastItem) new ForecastItem().fromJson(marker.a());
        if (item != null)
        {
	        if (item.getContentType() == ForecastItem.ContentType.Storm)
	        {
		        fillStormInfo(item, infoWindow);
	        }
	        else if (item.getContentType() == ForecastItem.ContentType.ModelPoint)
	        {
		        fillModelPointInfo(item, infoWindow);
	        }
        }
		else
        {
            infoWindow = null;
        }

		return infoWindow;
	}

	/**
	 * Fills the storm section: a header from the storm type, then location, wind speed and
	 * pressure rows, each a fixed label plus value, and an icon resource chosen by the item.
	 * Unlike the model-point section, no row is hidden when a value is empty.
	 */
	private void fillStormInfo(ForecastItem item, View infoWindow)
	{
		LinearLayout stormContainer = (LinearLayout) infoWindow.findViewById(R.id.infowindow_container_storm);
		stormContainer.setVisibility(View.VISIBLE);

		// header text
		TextView headerText = (TextView) infoWindow.findViewById(R.id.TextView_ModelView_StormInfoBubble_Header);
		headerText.setText(item.getStormType());

		// description 2 & content 2
		TextView description2 = (TextView) infoWindow.findViewById(R.id.TextView_ModelView_StormInfoBubble_Description2);
		description2.setText(R.string.textview_modelview_infobubble_location);
		TextView content2 = (TextView) infoWindow.findViewById(R.id.TextView_ModelView_StormInfoBubble_Content2);
		content2.setText(item.getLocation());
		
		// description 3 & content 3
		TextView description3 = (TextView) infoWindow.findViewById(R.id.TextView_ModelView_StormInfoBubble_Description3);
		description3.setText(R.string.textview_modelview_infobubble_windspeed);
		TextView content3 = (TextView) infoWindow.findViewById(R.id.TextView_ModelView_StormInfoBubble_Content3);
		content3.setText(item.getWindSpeed());
		
		// description 4 & content 4
		TextView description4 = (TextView) infoWindow.findViewById(R.id.TextView_ModelView_StormInfoBubble_Description4);
		description4.setText(R.string.textview_modelview_infobubble_pressure);
		TextView content4 = (TextView) infoWindow.findViewById(R.id.TextView_ModelView_StormInfoBubble_Content4);
		content4.setText(item.getPressure());
		
		// content icon
		ImageView icon = (ImageView) infoWindow.findViewById(R.id.ImageView_ModelView_StormInfoBubble_Icon);
		icon.setImageResource(item.getStormIconRes());
	}

	/**
	 * Fills the model-point section: model name, forecast period and location are always shown,
	 * and wind speed and pressure are optional.
	 */
	private void fillModelPointInfo(ForecastItem item, View infoWindow)
	{
		LinearLayout modelPointContainer = (LinearLayout) infoWindow.findViewById(R.id.infowindow_container_modelpoint);

		// description 1 & content 1
		TextView description1 = (TextView) infoWindow.findViewById(R.id.TextView_ModelView_ModelPointInfoBubble_Description1);
		description1.setText(R.string.textview_modelview_infobubble_model);
		TextView content1 = (TextView) infoWindow.findViewById(R.id.TextView_ModelView_ModelPointInfoBubble_Content1);
		content1.setText(item.getModelName());
		
		// description 2 & content 2
		TextView description2 = (TextView) infoWindow.findViewById(R.id.TextView_ModelView_ModelPointInfoBubble_Description2);
		description2.setText(R.string.textview_modelview_infobubble_hours);
		TextView content2 = (TextView) infoWindow.findViewById(R.id.TextView_ModelView_ModelPointInfoBubble_Content2);
		content2.setText(item.getModelForecastPeriod());
		
		// description 3 & content 3
		TextView description3 = (TextView) infoWindow.findViewById(R.id.TextView_ModelView_ModelPointInfoBubble_Description3);
		description3.setText(R.string.textview_modelview_infobubble_location);
		TextView content3 = (TextView) infoWindow.findViewById(R.id.TextView_ModelView_ModelPointInfoBubble_Content3);
		content3.setText(item.getLocation());

		// description 4 & content 4 -- hide wind speed if not available
		TextView description4 = (TextView) infoWindow.findViewById(R.id.TextView_ModelView_ModelPointInfoBubble_Description4);
		description4.setText(R.string.textview_modelview_infobubble_windspeed);
		TextView content4 = (TextView) infoWindow.findViewById(R.id.TextView_ModelView_ModelPointInfoBubble_Content4);
		// Label and value are shown or hidden together, so an empty wind speed leaves no label
		// without a value; GONE also removes the row's space.
		if (ValueChecks.isNotEmpty(item.getWindSpeed()))
		{
			content4.setText(item.getWindSpeed());
			description4.setVisibility(View.VISIBLE);
			content4.setVisibility(View.VISIBLE);
		}
		else
		{
			description4.setVisibility(View.GONE);
			content4.setVisibility(View.GONE);
		}

		// description 5 & content 5 -- hide pressure if not available
		TextView description5 = (TextView) infoWindow.findViewById(R.id.TextView_ModelView_ModelPointInfoBubble_Description5);
		description5.setText(R.string.textview_modelview_infobubble_pressure);
		TextView content5 = (TextView) infoWindow.findViewById(R.id.TextView_ModelView_ModelPointInfoBubble_Content5);
		// Same rule as wind speed: for example, an item with pressure set but no wind speed shows
		// rows 1 to 3 and row 5.
		if (ValueChecks.isNotEmpty(item.getPressure()))
		{
			content5.setText(item.getPressure());
			description5.setVisibility(View.VISIBLE);
			content5.setVisibility(View.VISIBLE);
		}
		else
		{
			description5.setVisibility(View.GONE);
			content5.setVisibility(View.GONE);
		}

		// color swatch
		View colorSwatch = (View) infoWindow.findViewById(R.id.View_ModelView_ModelPointInfoBubble_ColorSwatch);
		// The int from getModelColor becomes the swatch's background, which matches the pop-up to
		// that model's color.
		colorSwatch.setBackgroundColor(item.getModelColor());

		// The section is shown only after every row is filled.
		modelPointContainer.setVisibility(View.VISIBLE);
	}
}
