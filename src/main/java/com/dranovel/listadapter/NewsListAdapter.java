/*
 * Adapts an array of NewsItem objects into rows showing each item's title and release date. A tap,
 * detected as a release within 10 pixels of the press point, opens the item: a link containing
 * "pdf" is opened from a local copy in the news folder if present, otherwise downloaded through
 * Main.getPDF from a language-specific base address, and any other item is shown as HTML in the
 * news view's web view. The item array is static and shared by all instances and their row
 * listeners.
 */
package com.dranovel.listadapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovel.GenericFileProvider;
import com.dranovel.Common;
import com.dranovel.Language;
import com.dranovel.Main;
import com.dranovel.NewsItem;
import com.dranovel.R;

import java.io.File;

public class NewsListAdapter extends BaseAdapter {
	@SuppressWarnings("unused")
	private static final String TAG = NewsListAdapter.class.getSimpleName();

	private static NewsItem[] itemArrayList;

	private LayoutInflater mInflater;
	private int currentClickItem = -1;

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
		}
	};

	private class onItemTouchListener implements View.OnTouchListener {
		private int mPosition;
		private Main context;
		float startX = 0;
		float startY = 0;

		onItemTouchListener(int position, Context context) {
			this.mPosition = position;
			this.context = (Main) context;
		}

		public boolean onTouch(View v, MotionEvent e) {
			boolean validTouch = false;
			float x = e.getX();
			float y = e.getY();

			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				resetBackgroundColor();

				startX = x;
				startY = y;

				v.setBackgroundColor(Color.rgb(202, 214, 255));
			} else {
				if (e.getAction() == MotionEvent.ACTION_UP) {
					if ((Math.abs(startX - x) < 10)
							&& (Math.abs(startY - y) < 10)) {
						validTouch = true;
					} else {
						resetBackgroundColor();
					}
				} else if (e.getAction() == MotionEvent.ACTION_CANCEL) {
					resetBackgroundColor();
				}

				// The tap check sits in the non-DOWN branch, but validTouch is set only on
				// ACTION_UP, so items open on release.
				if (validTouch) {
					// Any occurrence of "pdf" in the link, not only an extension, sends the item
					// down the PDF path; the link itself is used as the local file name.
					if (itemArrayList[mPosition].getLink().indexOf("pdf") > -1) {
						String filename = itemArrayList[mPosition].getLink();
						String dest = Common.FOLDER_PATH + "news/" + filename;
						File pdfFile = new File(dest);

						if (pdfFile.exists()) {
							// Builds a URI under the authority of the package name plus
							// ".provider" and grants the viewer read access, so an external PDF
							// app can open the file.
							Uri path = GenericFileProvider.getUriForFile(context, context.getPackageName() + ".provider", pdfFile);
							Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
							pdfIntent.setDataAndType(path, "application/pdf");
							pdfIntent
									.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);

							try {
								context.startActivity(pdfIntent);
							} catch (ActivityNotFoundException e1) {
								Toast.makeText(
										context,
										Language.GENERAL_NO_PDF_VIEWER[Main.CURRENT_LANGUAGE],
										Toast.LENGTH_LONG).show();
							}
						} else {
							// Only the URL escapes spaces as %20; the file name passed to getPDF
							// keeps them, so link "a b.pdf" is requested as "a%20b.pdf" but saved
							// as "a b.pdf".
							String urlContent = itemArrayList[mPosition]
									.getLink().replace(" ", "%20");

							if (context.haveNetworkConnection()) {
								final int pdfType = Main.GET_NEWS_PDF;

								Log.e(TAG,
										"http://www.busoperator.example/tc/uploadedPressRelease/"
												+ urlContent);

								// CURRENT_LANGUAGE 0, 1 and 2 each choose a different base
								// address; any other value starts no download.
								if (Main.CURRENT_LANGUAGE == 0) {
									context.getPDF(
											filename,
											"http://www.busoperator.example/tc/uploadedPressRelease/"
													+ urlContent, pdfType,
											"news/");
								} else if (Main.CURRENT_LANGUAGE == 1) {
									context.getPDF(
											filename,
											"http://www.busoperator.example/en/uploadedPressRelease/"
													+ urlContent, pdfType,
											"news/");
								} else if (Main.CURRENT_LANGUAGE == 2) {
									context.getPDF(
											filename,
											"http://www.busoperator.example/sc/uploadedPressRelease/"
													+ urlContent, pdfType,
											"news/");
								}
							} else {
								// Without a network connection a one-button prompt reports the
								// error instead of downloading.
								context.showPrompt_oneButton(
										Language.ERROR_NO_CONNECTION[Main.CURRENT_LANGUAGE],
										Language.GENERAL_CLOSE[Main.CURRENT_LANGUAGE]);
							}
						}
					} else {
						// Non-PDF items are shown from their stored HTML, not from their link.
						context.newsView.showWebView(itemArrayList[mPosition]
								.getHtml());
					}
				}
			}

			return true;
		}

		/**
		 * Repaints every attached row of the news list white.
		 */
		private void resetBackgroundColor() {
			int first = context.newsView.myCustomList.getFirstVisiblePosition();

			for (int i = 0; i < context.newsView.myCustomList.getChildCount(); i++) {
				context.newsView.myCustomList.getChildAt(i).setBackgroundColor(
						Color.WHITE);
			}
		}
	}

	/**
	 * context must be a Main, or the cast throws ClassCastException; data replaces the shared
	 * static array.
	 */
	public NewsListAdapter(Context context, NewsItem[] data) {
		this.context = (Main) context;
		itemArrayList = data;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return itemArrayList.length;
	}

	public Object getItem(int position) {
		return itemArrayList[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.news_item, null);
			holder = new ViewHolder();

			holder.title = (TextView) convertView
					.findViewById(R.id.news_item_title);
			holder.desc = (TextView) convertView
					.findViewById(R.id.news_item_desc);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A new listener per bind so a recycled row acts on its current position.
		convertView.setOnTouchListener(new onItemTouchListener(position,
				this.context));

		holder.title.setText(itemArrayList[position].getTitle());
		holder.desc.setText(itemArrayList[position].getReleaseDate());

		return convertView;
	}

	private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

		}
	};

	static class ViewHolder {
		TextView title;
		TextView desc;
	}

	Main context;
}
