package com.norbevan.seastorm.util;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.norbevan.seastorm.R;
import com.norbevan.seastorm.urls.NhcConfig;
import com.norbevan.seastorm.model.DownloadStatus;
import com.norbevan.seastorm.net.StormInfo;
import com.norbevan.seastorm.net.StormList;
import com.norbevan.seastorm.ui.SummaryCardUpdater;
import com.norbevan.seastorm.ui.activities.DetailActivity;
import com.norbevan.seastorm.ui.activities.SummaryActivity;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class StormFeedParser {
	private static final String TAG = StormFeedParser.class.getSimpleName();

	// Parse the full Graphics RSS feed for all graphics URLs and metadata
	public static StormList parseFeed(String content) throws IOException,
			ParserConfigurationException, SAXException {
		String channelPubDate = null;

		// Collect attributes from all of the items in item tags
		ArrayList<String> mTitles = new ArrayList<String>();
		ArrayList<String> mDescriptions = new ArrayList<String>();
		ArrayList<String> mPubDates = new ArrayList<String>();

		StringReader sReader = null;
		Document mInputDoc = null;

		// Build the document
		DocumentBuilderFactory mDocumentBuilderFactory = DocumentBuilderFactory
				.newInstance();
		// Coalescing merges CDATA sections into the surrounding text. Because of this,
		// getFirstChild().getNodeValue() returns a description's whole HTML as one string rather
		// than only its first fragment.
		mDocumentBuilderFactory.setCoalescing(true);
		// This must run before newDocumentBuilder(), because the builder takes its feature
		// settings from the factory when it is created.
		disableExternalEntities(mDocumentBuilderFactory);
		DocumentBuilder mDocBuilder = mDocumentBuilderFactory
				.newDocumentBuilder();
		sReader = new StringReader(content);
		mInputDoc = mDocBuilder.parse(new InputSource(sReader));

		// Pull the title, description and pubDate values for each item
		NodeList mChannelNodes = mInputDoc.getDocumentElement()
				.getElementsByTagName("channel");
		for (int i = 0; i < mChannelNodes.getLength(); i++) {
			Node mItemNode = mChannelNodes.item(i);
			NodeList mChildren = mItemNode.getChildNodes();
			for (int j = 0; j < mChildren.getLength(); j++) {
				Node mChildNode = mChildren.item(j);
				String mChildName = mChildNode.getNodeName();
				if (mChildName.equalsIgnoreCase("pubDate")) {
					// This assumes the channel pubDate element always has a text child. An empty
					// element makes getFirstChild() return null here.
					channelPubDate = mChildNode.getFirstChild().getNodeValue();
				} else if (mChildName.equalsIgnoreCase("item")) {
					NodeList itemChildren = mChildNode.getChildNodes();
					for (int k = 0; k < itemChildren.getLength(); k++) {
						Node itemChild = itemChildren.item(k);
						String itemChildName = itemChild.getNodeName();
						if (itemChildName.equalsIgnoreCase("title")) {
							// Check to be sure item has a title
							if (itemChild.getFirstChild() != null)
								mTitles.add(itemChild.getFirstChild()
										.getNodeValue());
							else
								mTitles.add("");
						} else if (itemChildName.equalsIgnoreCase("description")) {
							// Check to be sure item has a description
							if (itemChild.getFirstChild() != null)
								mDescriptions.add(itemChild.getFirstChild()
										.getNodeValue());
							else
								mDescriptions.add("");
						} else if (itemChildName.equalsIgnoreCase("pubDate")) {
							// Check to be sure item has a publication date
							if (itemChild.getFirstChild() != null)
								mPubDates.add(itemChild.getFirstChild()
										.getNodeValue());
							else
								mPubDates.add("");
						}
					}
				}
			}
		}

		// Make the StormInfo objects for all active storms
		ArrayList<StormInfo> mActiveStorms = new ArrayList<StormInfo>();
		boolean mNoItems = true;
		String mStormClassification = null;
		for (int i = 0; i < mTitles.size(); i++) {
			// Any item titled 'Graphics' indicates a storm is active
			if (mTitles.get(i).toLowerCase(Locale.US).contains("graphics")) {
				String mStormName = "";
				StringTokenizer mSt = new StringTokenizer(mTitles.get(i));

				// Check for storm classification
				String mFirstToken = mSt.nextToken();

				if (mFirstToken.equalsIgnoreCase("hurricane")
						|| mFirstToken.equalsIgnoreCase("typhoon")) {
					mStormClassification = mFirstToken;
					// Hurricane and typhoon titles put the name in the second word. The tropical,
					// subtropical and similar prefixes take two words as the classification, so
					// the name comes third. Any other first word is treated as the whole
					// classification with no name.
					mStormName = mSt.nextToken();
				} else if (mFirstToken.equalsIgnoreCase("tropical")
						|| mFirstToken.equalsIgnoreCase("subtropical")
						|| mFirstToken.equalsIgnoreCase("extratropical")
						|| mFirstToken.equalsIgnoreCase("post-tropical")
						|| mFirstToken.equalsIgnoreCase("remnants")) {
					mStormClassification = mFirstToken + " "
							+ mSt.nextToken();
					mStormName = mSt.nextToken();
				} else {
					mStormClassification = mFirstToken;
				}
				// Check to be sure this Storm hasn't already been added
				// (avoids duplicate Storm IDs)
				boolean mStormExists = false;
				for (StormInfo s : mActiveStorms) {
					// A classification-only title leaves mStormName empty, so such titles share
					// one StormInfo.
					if (s.getName().equals(mStormName)) {
						mStormExists = true;
						break;
					}
				}

				if (mStormExists == false) {
					// Add the Storm to the list
					StormInfo newStorm = new StormInfo();
					newStorm.setName(mStormName);
					newStorm.setClassification(mStormClassification);

					mActiveStorms.add(newStorm);
				}

				// There's at least 1 item available on the storm, so set this
				// to true
				mNoItems = false;
			}
		}

		// Find graphics and text addresses for each storm
		for (StormInfo s : mActiveStorms) {
			for (int i = 0; i < mTitles.size(); i++) {
				// This matches by substring on the raw title, so a short storm name can also match
				// items that belong to another storm. Later matching items overwrite the URLs set
				// by earlier ones. A storm with no name matches no item.
				if (ValueChecks.isNotBlank(s.getName()) && mTitles.get(i).contains(s.getName())) {
					if ((mDescriptions.get(i).toLowerCase(Locale.US)
							.contains("href")) == true) {

						// 5-day cone map
						String mGfxString = findAttribute(
								mDescriptions.get(i), "img", "alt",
								"5-Day Uncertainty Track", "src");
						if (ValueChecks.isNotBlank(mGfxString) == true) {
							// The feed links small preview images. Dropping the "_sm2" suffix
							// points the track and wind maps at the full-size GIF. The surge map
							// uses the "_sm.png" suffix instead.
							s.setTrackMap(mGfxString.replace("_sm2.gif", ".gif"));
						}

						// Wind speed map
						mGfxString = findAttribute(mDescriptions.get(i), "img",
								"alt", "Wind Speed Probabilities", "src");
						if (ValueChecks.isNotBlank(mGfxString) == true) {
							s.setWindMap(mGfxString.replace("_sm2.gif", ".gif"));
						}

						// Storm surge map
						mGfxString = findAttribute(mDescriptions.get(i), "img",
								"alt", "Probabilistic Storm Surge", "src");
						if (ValueChecks.isNotBlank(mGfxString) == true) {
							s.setSurgeMap(mGfxString.replace("_sm.png", ".png"));
						}

						// Cyclone floater image
						mGfxString = findAttribute(mDescriptions.get(i), "img",
								"alt", "5-Day Uncertainty Track", "src");
						if (ValueChecks.isNotBlank(mGfxString) == true) {
							String mFloaterId = mGfxString.split("/")[4];

							// An ID containing "AT" keeps its remaining characters with "L"
							// appended, so "AT05" becomes "05L". An ID containing "EP" gets "E"
							// appended instead. Any other ID leaves mGfxString holding the full
							// image address, which is then stored as the floater map.
							if (mFloaterId.contains("AT")) {
								mGfxString = mFloaterId.replace("AT", "")
										+ "L";
							} else if (mFloaterId.contains("EP")) {
								mGfxString = mFloaterId.replace("EP", "")
										+ "E";
							}
							s.setFloaterMap(mGfxString);
						}

						// Summary publication date value
						if (ValueChecks.isNotBlank(mPubDates.get(i)) == true) {
							s.setPublicationDate(mPubDates.get(i));
						}

						// Text addresses (using the "cone" URL)
						mGfxString = findAttribute(mDescriptions.get(i), "a",
								"href", "?cone", "href");
						if (ValueChecks.isNotBlank(mGfxString) == true) {
							// Determine the advisory and forecast discussion
							// text addresses from the URL
							mGfxString = mGfxString.split("/")[4];
							mGfxString = mGfxString
									.replace("graphics_", "");
							mGfxString = mGfxString.replace("+shtml", "")
									.toUpperCase(Locale.US);

							String mAdvisoryAddress = NhcConfig.nhcBaseUrl
									+ "/xml/TCP" + mGfxString + ".xml";
							String mDiscussionAddress = NhcConfig.nhcBaseUrl
									+ "/xml/TCD"
									+ mGfxString
									+ ".xml";

							s
									.setAdvisoryText(mAdvisoryAddress);
							s
									.setDiscussionText(mDiscussionAddress);
						}
					}
				}
			}
		}

		// Return the completed list of StormInfo objects
		return new StormList(channelPubDate, !mNoItems, mActiveStorms);
	}

	// Stores the titles, descriptions and pubDates of a feed in the activity
	// fields chosen by target and feedType
	// Feed types:
	// [3] - Summary outlook feed (target 1 or 2)
	// [4] - DetailActivity public advisory text
	// [5] - DetailActivity forecast discussion text
	static void storeFeedInActivity(String xml, int target, int feedType)
			throws IOException, ParserConfigurationException, SAXException {
		String channelPubDate = new String();

		ArrayList<String> mTitles = new ArrayList<String>();
		ArrayList<String> mDescriptions = new ArrayList<String>();
		ArrayList<String> mPubDates = new ArrayList<String>();

		StringReader sReader = null;
		Document mInputDoc = null;

		// Build the document
		DocumentBuilderFactory mDocumentBuilderFactory = DocumentBuilderFactory
				.newInstance();
		mDocumentBuilderFactory.setCoalescing(true);
		disableExternalEntities(mDocumentBuilderFactory);
		DocumentBuilder mDocBuilder = mDocumentBuilderFactory
				.newDocumentBuilder();
		sReader = new StringReader(xml);
		mInputDoc = mDocBuilder.parse(new InputSource(sReader));

		// Pull the title, description and pubDate values for each item
		NodeList mChannelNodes = mInputDoc.getDocumentElement()
				.getElementsByTagName("channel");
		for (int i = 0; i < mChannelNodes.getLength(); i++) {
			Node mItemNode = mChannelNodes.item(i);
			NodeList mChildren = mItemNode.getChildNodes();
			for (int j = 0; j < mChildren.getLength(); j++) {
				Node mChildNode = mChildren.item(j);
				String mChildName = mChildNode.getNodeName();
				if (mChildName.equalsIgnoreCase("pubDate")) {
					channelPubDate = mChildNode.getFirstChild().getNodeValue();
				} else if (mChildName.equalsIgnoreCase("item")) {
					NodeList itemChildren = mChildNode.getChildNodes();
					for (int k = 0; k < itemChildren.getLength(); k++) {
						Node itemChild = itemChildren.item(k);
						String itemChildName = itemChild.getNodeName();
						if (itemChildName.equalsIgnoreCase("title")) {
							// As in parseFeed, an empty element is stored as an empty string.
							if (itemChild.getFirstChild() != null)
								mTitles.add(itemChild.getFirstChild()
										.getNodeValue());
							else
								mTitles.add("");
						} else if (itemChildName.equalsIgnoreCase("description")) {
							if (itemChild.getFirstChild() != null)
								mDescriptions.add(itemChild.getFirstChild()
										.getNodeValue());
							else
								mDescriptions.add("");
						} else if (itemChildName.equalsIgnoreCase("pubDate")) {
							if (itemChild.getFirstChild() != null)
								mPubDates.add(itemChild.getFirstChild()
										.getNodeValue());
							else
								mPubDates.add("");
						}
					}
				}
			}
		}

		// The activity fields get copies of the lists, so the three lists for one target are
		// always replaced together. A feedType or target other than the listed values parses the
		// feed but stores nothing.
		if (feedType == 3) {
			if (target == 1) {
				SummaryActivity.primaryFeedTitles = new ArrayList<String>(
						mTitles);
				SummaryActivity.primaryFeedDescriptions = new ArrayList<String>(
						mDescriptions);
				SummaryActivity.primaryFeedPubDates = new ArrayList<String>(
						mPubDates);
			} else if (target == 2) {
				SummaryActivity.secondaryFeedTitles = new ArrayList<String>(
						mTitles);
				SummaryActivity.secondaryFeedDescriptions = new ArrayList<String>(
						mDescriptions);
				SummaryActivity.secondaryFeedPubDates = new ArrayList<String>(
						mPubDates);
			}
		} else if (feedType == 4) {

			DetailActivity.advisoryTitles = new ArrayList<String>(mTitles);

			DetailActivity.advisoryDescriptions = new ArrayList<String>(
					mDescriptions);

			DetailActivity.advisoryPubDates = new ArrayList<String>(
					mPubDates);

			DetailActivity.publicAdvisoryPubDate = channelPubDate;

		} else if (feedType == 5) {

			DetailActivity.discussionTitles = new ArrayList<String>(
					mTitles);

			DetailActivity.discussionDescriptions = new ArrayList<String>(
					mDescriptions);

			DetailActivity.discussionPubDates = new ArrayList<String>(
					mPubDates);

			DetailActivity.discussionPubDate = channelPubDate;

		}
	} // End storeFeedInActivity()

	// Keeps the XML parser from loading external entities where the platform
	// supports these features
	private static void disableExternalEntities(DocumentBuilderFactory factory) {
		try {
			factory.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
		} catch (ParserConfigurationException ignored) {
		}
		try {
			factory.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
		} catch (ParserConfigurationException ignored) {
		}
	}

	/**
	 * This reads the lists stored by storeFeedInActivity for the same target. Each description
	 * mentioning "tropical weather outlook" replaces the previous outlook text, so the last match
	 * wins.
	 */
	public static void showTropicalOutlook(final Context context,
			final int target) {
		ArrayList<String> mFeedTitles = new ArrayList<String>();
		ArrayList<String> mFeedDescriptions = new ArrayList<String>();
		ArrayList<String> mFeedPubDates = new ArrayList<String>();

		try {
			// A target other than 1 or 2 keeps the empty lists, so nothing is searched or shown.
			if (target == 1) {
				mFeedTitles = SummaryActivity.primaryFeedTitles;
				mFeedDescriptions = SummaryActivity.primaryFeedDescriptions;
				mFeedPubDates = SummaryActivity.primaryFeedPubDates;

			} else if (target == 2) {
				mFeedTitles = SummaryActivity.secondaryFeedTitles;
				mFeedDescriptions = SummaryActivity.secondaryFeedDescriptions;
				mFeedPubDates = SummaryActivity.secondaryFeedPubDates;
			}

			for (int i = 0; i < mFeedDescriptions.size(); i++) {
				// Find the tropical weather outlook text
				if (((mFeedDescriptions.get(i).toLowerCase(Locale.US))
						.contains("tropical weather outlook")) == true) {

					String mTropicalOutlook = mFeedDescriptions.get(i);

					if (target == 1) {
						SummaryActivity.primaryOutlookText = trimLineBreaks(mTropicalOutlook,
								3);
					} else if (target == 2) {
						SummaryActivity.secondaryOutlookText = trimLineBreaks(mTropicalOutlook,
								3);
					}
				}
			}

			if (target == 1) {

				if (ValueChecks.isNotBlank(SummaryActivity.primaryOutlookText) == true)
					((TextView) ((Activity) context)
							.findViewById(R.id.card_outlooktext_text))
							.setText(Html
									.fromHtml(SummaryActivity.primaryOutlookText));

				else
					((TextView) ((Activity) context)
							.findViewById(R.id.card_outlooktext_subtitle))
							.setText(context
									.getString(R.string.textview_notext));
			} else if (target == 2) {
				if (ValueChecks.isNotBlank(SummaryActivity.secondaryOutlookText) == true)
					((TextView) ((Activity) context)
							.findViewById(R.id.card_outlooktext_text))
							.setText(Html
									.fromHtml(SummaryActivity.secondaryOutlookText));
				else
					((TextView) ((Activity) context)
							.findViewById(R.id.card_outlooktext_subtitle))
							.setText(context
									.getString(R.string.textview_notext));
			}

		} catch (Exception e) {
			// Remove stale outlook text
			if (target == 1) {
				SummaryActivity.primaryOutlookText = null;
				SummaryActivity.atOutlookStatus = DownloadStatus.UnavailableDueToDownloadError;
				SummaryCardUpdater.applyCardState(context,
						206);
			} else if (target == 2) {
				SummaryActivity.secondaryOutlookText = null;
				SummaryActivity.epOutlookStatus = DownloadStatus.UnavailableDueToDownloadError;
				SummaryCardUpdater.applyCardState(context,
						306);
			}

			Logger.logException(e);
		}
		// This runs after the try and the catch alike, so a cleared or never-found outlook always
		// ends with the "no text" subtitle.
		if (target == 1) {
			if (ValueChecks.isNotBlank(SummaryActivity.primaryOutlookText) == false)
				((TextView) ((Activity) context)
						.findViewById(R.id.card_outlooktext_subtitle))
						.setText(context
								.getString(R.string.textview_notext));
		} else if (target == 2) {
			if (ValueChecks.isNotBlank(SummaryActivity.secondaryOutlookText) == false)
				((TextView) ((Activity) context)
						.findViewById(R.id.card_outlooktext_subtitle))
						.setText(context
								.getString(R.string.textview_notext));
		}
	} // End showTropicalOutlook()

	public static void showPublicAdvisory(final Context context) {
		ArrayList<String> mFeedTitles = new ArrayList<String>();
		ArrayList<String> mFeedDescriptions = new ArrayList<String>();
		ArrayList<String> mFeedPubDates = new ArrayList<String>();

		mFeedTitles = DetailActivity.advisoryTitles;
		mFeedDescriptions = DetailActivity.advisoryDescriptions;
		mFeedPubDates = DetailActivity.advisoryPubDates;

		try {
			// The loop runs to the size of the titles list but indexes the descriptions and
			// pubDates lists. All three must have one entry per item, or get(i) throws into the
			// catch below.
			for (int i = 0; i < mFeedTitles.size(); i++) {
				// Find details about current storms
				if (((mFeedDescriptions.get(i).toUpperCase(Locale.US))
						.contains("ADVISORY NUMBER")) == true) {

					// The last description containing "ADVISORY NUMBER" wins. Its item pubDate
					// replaces the channel pubDate stored during parsing.
					DetailActivity.publicAdvisoryText = trimLineBreaks(
							mFeedDescriptions.get(i), 4);
					DetailActivity.publicAdvisoryPubDate = mFeedPubDates.get(i);
				}
			}

			if (ValueChecks.isNotBlank(DetailActivity.publicAdvisoryText) == true)
				((TextView) ((Activity) context)
						.findViewById(R.id.TextView_DetailView_Text_PublicAdvisory_Content))
						.setText(Html
								.fromHtml(DetailActivity.publicAdvisoryText));
			else
				((TextView) ((Activity) context)
						.findViewById(R.id.card_publicadvisorytext_subtitle))
						.setText(context
								.getString(R.string.textview_notext));

		} catch (Exception e) {
			// Remove stale public advisory text
			DetailActivity.publicAdvisoryText = null;
			DetailActivity.advisoryState = DownloadStatus.UnavailableDueToDownloadError;
			SummaryCardUpdater.applyCardState(context,
					510);

			Logger.logException(e);
		}
		if (ValueChecks.isNotBlank(DetailActivity.publicAdvisoryText) == false)
			((TextView) ((Activity) context)
					.findViewById(R.id.card_publicadvisorytext_subtitle))
					.setText(context
							.getString(R.string.textview_notext));

	} // End of 'showPublicAdvisory()'

	public static void showDiscussion(final Context context) {
		ArrayList<String> mFeedTitles = new ArrayList<String>();
		ArrayList<String> mFeedDescriptions = new ArrayList<String>();
		ArrayList<String> mFeedPubDates = new ArrayList<String>();

		mFeedTitles = DetailActivity.discussionTitles;
		mFeedDescriptions = DetailActivity.discussionDescriptions;
		mFeedPubDates = DetailActivity.discussionPubDates;

		try {
			for (int i = 0; i < mFeedTitles.size(); i++) {
				// Find details about current storms
				if (((mFeedDescriptions.get(i).toUpperCase(Locale.US))
						.contains("DISCUSSION NUMBER")) == true) {
					// The last description containing "DISCUSSION NUMBER" wins. Its item pubDate
					// replaces the channel pubDate stored during parsing.
					DetailActivity.discussionText = trimLineBreaks(
							mFeedDescriptions.get(i), 5);
					DetailActivity.discussionPubDate = mFeedPubDates.get(i);
				}
			}

			if (ValueChecks.isNotBlank(DetailActivity.discussionText) == true)
				((TextView) ((Activity) context)
						.findViewById(R.id.TextView_DetailView_Text_Discussion_Content))
						.setText(Html
								.fromHtml(DetailActivity.discussionText));
			else
				((TextView) ((Activity) context)
						.findViewById(R.id.card_discussiontext_subtitle))
						.setText(context
								.getString(R.string.textview_notext));

		} catch (Exception e) {
			// Remove stale discussion text
			DetailActivity.discussionText = null;
			DetailActivity.discussionState = DownloadStatus.UnavailableDueToDownloadError;
			SummaryCardUpdater.applyCardState(context,
					512);

			Logger.logException(e);
		}
		if (ValueChecks.isNotBlank(DetailActivity.discussionText) == false)
			((TextView) ((Activity) context)
					.findViewById(R.id.card_discussiontext_subtitle))
					.setText(context
							.getString(R.string.textview_notext));

	} // End of 'showDiscussion()'

	// Find the value of a given tag-attribute combo using the HTML cleaner
	static String findAttribute(String doc, String type, String attribute,
			String attrValue, String desiredAttr) throws IOException {
		org.htmlcleaner.HtmlCleaner mCleaner = new org.htmlcleaner.HtmlCleaner();
		org.htmlcleaner.CleanerProperties mProperties = mCleaner.getProperties();
		mProperties.setTranslateSpecialEntities(true);
		mProperties.setAdvancedXmlEscape(true);
		mProperties.setOmitComments(true);
		mProperties.setAllowHtmlInsideAttributes(true);
		// The second argument makes the search recursive, so matching tags nested anywhere in the
		// cleaned HTML are returned.
		org.htmlcleaner.TagNode[] mElements = mCleaner.clean(new StringReader(doc)).getElementsByName(type, true);
		String mReturnStr = null;

		// Every match overwrites mReturnStr, so the last matching element is returned. The
		// attribute test is a case-insensitive contains. The result is null when nothing matches
		// or when the match lacks desiredAttr.
		for (int i = 0; i < mElements.length; i++) {
			String mName = mElements[i].getAttributeByName(attribute);
			if (mName != null
					&& mName.toLowerCase(Locale.US).contains(
							attrValue.toLowerCase(Locale.US))) {
				mReturnStr = mElements[i].getAttributeByName(desiredAttr);
			}
		}

		return mReturnStr;
	}

	// Find the duplicate values of a given tag-attribute combo using the HTML
	// cleaner
	public static ArrayList<String> findAttributes(String doc, String type,
			String attribute, String attrValue, String desiredAttr)
			throws IOException {
		org.htmlcleaner.HtmlCleaner mCleaner = new org.htmlcleaner.HtmlCleaner();
		org.htmlcleaner.CleanerProperties mProperties = mCleaner.getProperties();
		mProperties.setTranslateSpecialEntities(true);
		mProperties.setAdvancedXmlEscape(true);
		mProperties.setOmitComments(true);
		mProperties.setAllowHtmlInsideAttributes(true);
		org.htmlcleaner.TagNode[] mElements = mCleaner.clean(new StringReader(doc)).getElementsByName(type, true);
		ArrayList<String> mReturnStr = new ArrayList<String>();

		// Unlike findAttribute, this keeps every match in document order. It also tests with
		// endsWith rather than contains. An element without desiredAttr may add a null entry.
		for (int i = 0; i < mElements.length; i++) {
			String mName = mElements[i].getAttributeByName(attribute);
			if (mName != null
					&& mName.toLowerCase(Locale.US).endsWith(
							attrValue.toLowerCase(Locale.US))) {
				mReturnStr.add(mElements[i].getAttributeByName(desiredAttr));
			}
		}

		return mReturnStr;
	}

	// Removes unneeded line breaks from feed text
	// Modes:
	// (3) - Summary text feed
	// (4) - Detail Activity (Public Advisory)
	// (5) - Detail Activity (Discussion)
	static String trimLineBreaks(String text, int mode) {
		// Trim beginning and end white space
		String mReturnText = text.replaceAll("[\r\n]", "")
				.replaceAll("^\\s+", "").replaceAll("\\s+$", "");

		// Check + handle leading line breaks
		String mTempString = mReturnText.substring(0, 6);
		// Each "<br />" removed from the front is followed by a re-trim, so a run such as "<br />
		// <br />" is stripped completely.
		while (mTempString.equalsIgnoreCase("<br />")) {
			mReturnText = mReturnText.substring(6).replaceAll("^\\s+", "")
					.replaceAll("\\s+$", "");

			mTempString = mReturnText.substring(0, 6);
		}

		// Trailing line breaks
		mTempString = mReturnText.substring(mReturnText.length() - 6,
				mReturnText.length());
		while (mTempString.equalsIgnoreCase("<br />")) {
			mReturnText = mReturnText.substring(0, mReturnText.length() - 6)
					.replaceAll("^\\s+", "").replaceAll("\\s+$", "");

			mTempString = mReturnText.substring(mReturnText.length() - 6,
					mReturnText.length());
		}

		if (mode == 3) { // Summary text feed
			// Temporarily replace first 10 line breaks
			for (int k = 0; k < 10; k++) {
				mReturnText = mReturnText.replaceFirst("<br />",
						"<TEmpORARYplaCEholDEr>");
			}

			// Turn blank lines into paragraph breaks and join the other lines
			mReturnText = mReturnText.replaceAll("<br /><br />", "<p />")
					.replaceAll("<br /> <br />", "<p />")
					.replaceAll("<br />  <br />", "<p />")
					.replaceAll("<br />   <br />", "<p />")
					.replaceAll("<br />    <br />", "<p />")
					.replaceAll("<br />", " ")
					.replaceAll("<TEmpORARYplaCEholDEr>", "<br />");
		}

		return mReturnText;
	}

	// Returns the last non-blank value found at the given comma-separated
	// index among the entries of the list, or an empty string
	public static String getCsvField(ArrayList<String> data, int index) {
		String mFinalValue = null;
		for (String m_s : data) {
			// split(",") drops trailing empty fields, so a line ending in commas may be shorter
			// than index. Such lines are skipped rather than counted as blank.
			String[] mTempValues = m_s.split(",");

			if (mTempValues.length > index) {
				// A blank field keeps the previous value, so given "a,1" and "b, " with index 1
				// the result is "1".
				mFinalValue = ValueChecks.isNotBlank(mTempValues[index]
						.trim()) ? mTempValues[index].trim() : mFinalValue;
			}
		}

		return ValueChecks.isNotBlank(mFinalValue) ? mFinalValue : "";
	}

	// Finds the first hyphenated word at or after a word containing the
	// keyword, joined with the word after it; the last word has none after it
	// and is not taken
	static String findHyphenatedPair(String text, String keyword) {
		String mFinalValue = null;
		String[] mTemp = text.split("\\s+");
		// mWordIndex is the index of the current word s. Counting it separately lets the inner scan
		// start at the keyword word itself.
		int mWordIndex = 0;

		for (String s : mTemp) {
			if (s.contains(keyword)) {
				for (int j = 0; j < mTemp.length - mWordIndex - 1; j++) {
					if ((mTemp[mWordIndex + j].contains("-"))) {
						// Given "at 10-11 AM" with keyword "at", the scan starts at "at" and stops
						// at "10-11", returning "10-11 AM". A later keyword word repeats the
						// search, and its result replaces any earlier one.
						mFinalValue = mTemp[mWordIndex + j] + " "
								+ mTemp[j + mWordIndex + 1];
						break;
					}
				}
			}

			mWordIndex++;
		}

		return ValueChecks.isNotBlank(mFinalValue) ? mFinalValue : "";
	}
}
