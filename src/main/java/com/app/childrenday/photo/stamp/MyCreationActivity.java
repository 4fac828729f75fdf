/*
 * Shows the saved pictures from one folder on external storage in a swipeable pager, with a page
 * counter, a delete button and a banner ad. Each onResume rebuilds the picture list from the
 * folder, sets a fresh ViewAdapter on the pager and shows an empty-state layout when nothing is
 * found. Delete asks for confirmation, removes the file for the current page, then restarts this
 * activity so the list is read again. The banner's choice depends on the time of the last click
 * that left the app, which is kept in the "myprefadmob" preferences file.
 */
package com.app.childrenday.photo.stamp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.childrenday.photo.stamp.adapter.ViewAdapter;
import com.app.childrenday.photo.stamp.help.ImgItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class MyCreationActivity extends Activity {
	ViewPager viewpager;
	ImageView btn_delete;
	TextView num_frame;
	private File[] listFile;
	/**
	 * Cleared and refilled by refreshList; the same list instance is handed to each new adapter.
	 */
	private ArrayList<ImgItem> FilePathStrings;
	int pos;
	ViewAdapter adapter;
	File file;
	String value;
	SharedPreferences sharedpreferences;
	/**
	 * Same preferences file name as in PictureStampActivity, so both screens share the stored ad
	 * ids and click times.
	 */
	public static final String mypreference = "myprefadmob";
	LinearLayout emptycontent;
	/**
	 * True after onPause, onStop or onDestroy, false again after onResume.
	 */
	boolean isActivityLeft;
	AdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycreation_activity);
		isActivityLeft = false;
		sharedpreferences = getSharedPreferences(mypreference,
				Context.MODE_PRIVATE);

		LinearLayout adContainer = (LinearLayout) findViewById(R.id.adView);
		mAdView = new AdView(this);
		// Null when the key was never written.
		String Ad_Id = sharedpreferences.getString("Banner_Ad_Id", null);
		mAdView.setAdSize(AdSize.BANNER);
		mAdView.setAdUnitId(Ad_Id);
		adContainer.addView(mAdView);
		// The picture list is not built here; onResume, which always follows onCreate, builds it.
		loadAndDisplayBanner();

		FilePathStrings = new ArrayList<ImgItem>();

		value = getResources().getString(R.string.app_name);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		num_frame = (TextView) findViewById(R.id.num_frame);
		btn_delete = (ImageView) findViewById(R.id.iv_home);
		emptycontent = (LinearLayout) findViewById(R.id.emptycontent);
		btn_delete.setImageResource(R.drawable.ic_delete);

		btn_delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							MyCreationActivity.this);
					builder
							.setTitle("Confirm delete")
							.setMessage(
									"Are you sure you want to delete this photo?")
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											// The shown page comes from the pager, which goes back
											// to 0 each time refreshList sets a new adapter; an
											// empty gallery has nothing to delete.
											if (adapter.getCount() > 0) {
												File file = new File(ViewAdapter.filepath.get(
														viewpager.getCurrentItem()).getImagePath());
												file.delete();
											}
											// Starting a new instance and finishing this one makes
											// the new instance's onResume reread the folder, so
											// the deleted file drops out; this also runs when
											// nothing was deleted.
											startActivity(new Intent(
													MyCreationActivity.this,
													MyCreationActivity.class));
											finish();

										}
									}).setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					builder.create().show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		viewpager
				.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
						// During a swipe the position is the left-most visible page, so index 2 of
						// 5 pages shows "3 / 5".
						num_frame.setText((position + 1) + " / "
								+ adapter.getCount());
					}

					@Override
					public void onPageSelected(int position) {
						pos = position;
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});

	}

	/**
	 * Lists every entry of the folder without filtering by file type, and replaces the adapter
	 * each time, so the pager returns to the first page.
	 */
	private void refreshList() {
		FilePathStrings.clear();

		// Folder is "Children Day Photo Greetings/<app_name>" under the external storage root.
		file = new File(Environment.getExternalStorageDirectory()
				+ "/Children Day Photo Greetings/" + value);
		if (file.isDirectory()) {
			listFile = file.listFiles();
			// null when the folder can't be read
			for (int i = 0; listFile != null && i < listFile.length; i++) {
				String path = listFile[i].getAbsolutePath();
				ImgItem item = new ImgItem();
				item.setImagePath(path);
				FilePathStrings.add(item);
			}
		}

		adapter = new ViewAdapter(MyCreationActivity.this, FilePathStrings);
		viewpager.setAdapter(adapter);

		if (adapter.getCount() == 0) {
			emptycontent.setVisibility(View.VISIBLE);
		} else {
			emptycontent.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the stored click time, where "0" is the default when none is stored, and picks the
	 * flag for addBannerLoding. For example, stored 1,000,000 and now 1,050,000 gives 50,000,
	 * which is not over 100000, so the flag is true.
	 */
	private void loadAndDisplayBanner() {
		String gettime = sharedpreferences.getString("last_banner_timing", "0");
		// Long.valueOf throws on non-numeric text; only Long.toString output is written under this
		// key.
		long cget = Long.valueOf(gettime);
		long time = System.currentTimeMillis();

		// 100000 ms is 100 seconds. A stored 0 (never clicked) also counts as expired.
		if ((time - cget > 100000) || (cget == 0)) {
			addBannerLoding(false);
		} else {
			addBannerLoding(true);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		isActivityLeft = true;
	}

	public void onResume() {
		super.onResume();
		isActivityLeft = false;
		refreshList();

	}

	@Override
	protected void onStop() {
		super.onStop();
		isActivityLeft = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isActivityLeft = true;
	}

	/**
	 * Builds a request with the emulator as a test device, loads it into mAdView, then sets a
	 * listener that records the time whenever a banner click leaves the app.
	 */
	public void addBannerLoding(boolean flag) {

		AdRequest ad = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("").build();
		mAdView.loadAd(ad);

		mAdView.setAdListener(new AdListener() {
			public void onAdLeftApplication() {
				super.onAdLeftApplication();

				long time = System.currentTimeMillis();
				String timeText = Long.toString(time);
				SharedPreferences.Editor editor = sharedpreferences.edit();
				// Stored as text because loadAndDisplayBanner reads it with getString.
				editor.putString("last_banner_timing", timeText);
				editor.commit();
			};
		});

	}

}
