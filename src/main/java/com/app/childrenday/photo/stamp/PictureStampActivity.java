/*
 * Lets the user add text stickers over a chosen picture, save the composed frame as a PNG into the
 * gallery, then move on to the share screen, possibly after an interstitial ad. The picture is
 * MainActivity.arraylist at the intent's "position" index, loaded into show_image by Picasso. The
 * text dialog turns the typed text into a bitmap with drawText and adds it to the StickerView; the
 * color picker sets a color used for the next sticker only. Saving runs an AsyncTask that captures
 * the frame on the UI thread, writes it with CommonUtils.saveToGallery in the background, and
 * keeps the result in urlForShareImage. On success it either shows the interstitial, whose close
 * callback calls replaceScreen, or calls replaceScreen directly; whichActivitytoStart set to 1
 * lets replaceScreen open ShareActivity.
 */
package com.app.childrenday.photo.stamp;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.colorpicker.ColorPickerDialog;
import com.android.colorpicker.ColorPickerSwatch;
import com.app.childrenday.photo.stamp.help.CommonUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.xiaopo.flying.sticker.StickerView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PictureStampActivity extends Activity {
	String album;
	/**
	 * Stays null until loadAndDisplayInterstial passes its time check.
	 */
	private InterstitialAd interstitial;
	int cout_fimg = 0;
	/**
	 * Color from the picker; drawText uses it only while setcolor is true.
	 */
	int txt_color;
	public static final String mypreference = "myprefadmob";
	SharedPreferences sharedpreferences;
	EditText etextonimg;
	/**
	 * Checked before showing the interstitial so it is shown only while this activity is in the
	 * foreground.
	 */
	boolean isActivityLeft;
	RelativeLayout imglayout;
	/**
	 * 0 until a save succeeds; replaceScreen, also reached from the ad's close callback, navigates
	 * only when it is 1.
	 */
	int whichActivitytoStart = 0;
	/**
	 * One-shot flag: drawText clears it, so the next sticker is black unless a color is picked
	 * again.
	 */
	Boolean setcolor = false;
	FrameLayout frm;
	/**
	 * Result of the last save; null marks a failed save in onPostExecute.
	 */
	public static String urlForShareImage;
	TextView txtAlbumName;
	ImageView show_image, help_icon, wall_icon, text_icon, save_icon,
			home_icon;

	/**
	 * Index into MainActivity.arraylist, 0 if the intent has no "position" extra.
	 */
	int position;
	private StickerView mStickerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picturestamp_activity);
		isActivityLeft = false;
		sharedpreferences = getSharedPreferences(mypreference,
				Context.MODE_PRIVATE);

		loadAndDisplayInterstial();
		show_image = (ImageView) findViewById(R.id.show_image);
		mStickerView = (StickerView) findViewById(R.id.textImage);
		imglayout = (RelativeLayout) findViewById(R.id.imglayout);
		help_icon = (ImageView) findViewById(R.id.help_icon);
		text_icon = (ImageView) findViewById(R.id.text_icon);
		save_icon = (ImageView) findViewById(R.id.save_icon);
		home_icon = (ImageView) findViewById(R.id.home_icon);
		wall_icon = (ImageView) findViewById(R.id.wall_icon);
		frm = (FrameLayout) findViewById(R.id.frame);

		// The drawing cache is turned on here because loadBitmapFromView reads getDrawingCache at
		// save time and then turns it off.
		frm.setDrawingCacheEnabled(true);
		// Measures with UNSPECIFIED specs and lays the frame out at that measured size before any
		// picture is loaded.
		frm.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		frm.layout(0, 0, frm.getMeasuredWidth(), frm.getMeasuredHeight());

		frm.buildDrawingCache(true);

		position = getIntent().getIntExtra("position", 0);
		Picasso.with(this).load(MainActivity.arraylist.get(position).getUrl()).into(show_image);

		help_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpActivity help_Activity = new HelpActivity(
						PictureStampActivity.this);
				help_Activity.setCancelable(true);
				help_Activity.show();

			}
		});

		home_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PictureStampActivity.this,
						HomeActivity.class));
				finish();

			}
		});

		text_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(PictureStampActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.stamp_dialog);
				dialog.setCanceledOnTouchOutside(false);
				// These fields are reassigned each time the dialog opens, so sendMessage and the
				// color listener act on the latest dialog's views.
				etextonimg = (EditText) dialog.findViewById(R.id.editAlbumName);
				txtAlbumName = (TextView) dialog.findViewById(R.id.txtAlbumName);
				dialog.show();
				Button okay_btn = (Button) dialog
						.findViewById(R.id.btnSaveAlbumName);
				Button btnchoosecolor = (Button) dialog
						.findViewById(R.id.btnchoosecolor);
				Button btncancel = (Button) dialog.findViewById(R.id.btncancel);

				etextonimg
						.setOnEditorActionListener(new TextView.OnEditorActionListener() {

							public boolean onEditorAction(TextView v,
									int actionId, KeyEvent event) {
								boolean handled = false;
								// Only the Send IME action is handled; other actions return false
								// so the default behavior still runs.
								if (actionId == EditorInfo.IME_ACTION_SEND) {
									sendMessage();
									handled = true;
								}
								return handled;
							}
						});

				okay_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String text = etextonimg.getText().toString();
						// The sticker bitmap is as wide in pixels as the input field, drawn on a
						// transparent background.
						mStickerView.addSticker(drawText(text,
								etextonimg.getMeasuredWidth(), Color.TRANSPARENT));
						dialog.dismiss();
					}
				});

				btnchoosecolor.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						choosecolor();
					}
				});

				btncancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

			}
		});

		save_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(PictureStampActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.save_dialog);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				Button btn_save = (Button) dialog
						.findViewById(R.id.btn_savealbumimg);
				Button btn_cancel = (Button) dialog
						.findViewById(R.id.btn_cancelalbum);

				btn_save.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// onPreExecute and onPostExecute run on the UI thread, doInBackground on a
						// worker thread.
						new AsyncTask<Void, Void, Void>() {
							ProgressDialog progressDialog;
							Bitmap frame;

							@Override
							protected void onPreExecute() {
								// The frame is read here, on the UI thread, once the sticker view
								// is in its saved state.
								mStickerView.saveclickdone();
								frame = loadBitmapFromView(frm);
								progressDialog = ProgressDialog.show(
										PictureStampActivity.this,
										"Loading...",
										"Saving photo to album...");
							}

							@Override
							protected Void doInBackground(Void... params) {
								try {
									album = getResources().getString(R.string.app_name);
									// The pattern yields 8 date digits, an underscore and 6 time
									// digits, so names sort by time; two saves in the same second
									// get the same name.
									String currentdateTime = new SimpleDateFormat(
											"yyyyMMdd_HHmmss").format(new Date());
									String photoName = "camerafile"
											+ currentdateTime;
									// An empty album name picks the saveToGallery overload without
									// an album argument; any other value goes to the album
									// overload.
									if (album != null && album.isEmpty()) {
										urlForShareImage = CommonUtils
												.saveToGallery(
														frame,
														photoName,
														getContentResolver(),
														"png");
									} else {
										urlForShareImage = CommonUtils
												.saveToGallery(
														frame,
														album, photoName,
														getContentResolver(),
														"png");
									}

								} catch (Exception e) {
									e.printStackTrace();
									// On a failed save there is no picture to share, and the
									// activity finishes from the background thread.
									urlForShareImage = null;
									finish();
								}
								return null;
							}

							protected void onPostExecute(Void result) {
								// Both dialogs close whether or not the save worked.
								progressDialog.dismiss();
								dialog.dismiss();
								if (urlForShareImage == null) {
									Toast.makeText(PictureStampActivity.this,
											"Image not saved", Toast.LENGTH_SHORT).show();
									return;
								}
								Toast.makeText(PictureStampActivity.this,
										"Image Save ", Toast.LENGTH_SHORT)
										.show();

								// Set before the ad is shown so the ad's onAdClosed callback,
								// through replaceScreen, still opens the share screen.
								whichActivitytoStart = 1;
								if ((interstitial != null)
										&& (interstitial.isLoaded())
										&& (!isActivityLeft)) {
									interstitial.show();
								} else {
									replaceScreen();
								}

							}
						}.execute();
					}
				});

				btn_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

			}
		});

		wall_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	/**
	 * Text is laid out by a StaticLayout at size 100 px, wrapped to textWidth and centered; the
	 * bitmap is textWidth wide and as tall as the laid-out lines, so text that wraps to two lines
	 * gives about twice the height of one. The bitmap is filled with textColor first, then the
	 * text is drawn over it in ARGB_4444.
	 */
	public Bitmap drawText(String text, int textWidth, int textColor) {
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		textPaint.setStyle(Paint.Style.FILL);

		if (setcolor) {
			textPaint.setColor(txt_color);
			setcolor = false;
		} else {
			textPaint.setColor(Color.parseColor("#000000"));
		}

		textPaint.setTextSize(100);
		StaticLayout mTextLayout = new StaticLayout(text, textPaint, textWidth,
				Layout.Alignment.ALIGN_CENTER, 1.0F, 0, false);

		Bitmap b = Bitmap.createBitmap(textWidth, mTextLayout.getHeight(),
				Bitmap.Config.ARGB_4444);
		Canvas c = new Canvas(b);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		c.drawPaint(paint);
		c.save();
		// A zero translation keeps the layout's origin at the bitmap's top-left corner.
		c.translate(0, 0);
		mTextLayout.draw(c);
		c.restore();
		return b;
	}

	/**
	 * Copies the typed text into the dialog's title view and hides the soft keyboard.
	 */
	public void sendMessage() {
		txtAlbumName.setText(etextonimg.getText().toString());
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etextonimg.getWindowToken(), 0);
	}

	/**
	 * Depends on the drawing cache being enabled, as onCreate does; returns Bitmap.createBitmap of
	 * the cache and then disables the cache.
	 */
	public static Bitmap loadBitmapFromView(View v) {
		Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
		v.setDrawingCacheEnabled(false);
		return b;
	}

	/**
	 * Offers the 25 colors clr1 to clr25 with clr26 as the preselected one, shown five to a row.
	 */
	private void choosecolor() {
		ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
		colorPickerDialog
				.initialize(
						R.string.color_picker_default_title,
						new int[] {
								getResources().getColor(R.color.clr1),
								getResources().getColor(R.color.clr2),
								getResources().getColor(R.color.clr3),
								getResources().getColor(R.color.clr4),
								getResources().getColor(R.color.clr5),
								getResources().getColor(R.color.clr6),
								getResources().getColor(R.color.clr7),
								getResources().getColor(R.color.clr8),
								getResources().getColor(R.color.clr9),
								getResources().getColor(R.color.clr10),
								getResources().getColor(R.color.clr11),
								getResources().getColor(R.color.clr12),
								getResources().getColor(R.color.clr13),
								getResources().getColor(R.color.clr14),
								getResources().getColor(R.color.clr15),
								getResources().getColor(R.color.clr16),
								getResources().getColor(R.color.clr17),
								getResources().getColor(R.color.clr18),
								getResources().getColor(R.color.clr19),
								getResources().getColor(R.color.clr20),
								getResources().getColor(R.color.clr21),
								getResources().getColor(R.color.clr22),
								getResources().getColor(R.color.clr23),
								getResources().getColor(R.color.clr24),
								getResources().getColor(R.color.clr25) },
						getResources().getColor(R.color.clr26), 5, 2);
		colorPickerDialog
				.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {
					@Override
					public void onColorSelected(int colour) {
						// The chosen color is previewed on the input field and kept for the next
						// drawText call.
						etextonimg.setTextColor(colour);
						txt_color = colour;
						setcolor = true;
					}
				});
		FragmentManager fm = getFragmentManager();
		colorPickerDialog.show(fm, "colorpicker");
	}

	/**
	 * Creates and loads an interstitial only if more than 100000 ms have passed since the last ad
	 * click that left the app, or none is stored. For example, stored 1,000,000 and now 1,150,000
	 * gives 150,000, so a new ad is loaded; within the window the field keeps its old value.
	 */
	private void loadAndDisplayInterstial() {
		String gettime = sharedpreferences.getString(
				"last_interstial_timing", "0");
		long cget = Long.valueOf(gettime);
		long time = System.currentTimeMillis();

		if ((time - cget > 100000) || cget == 0) {
			String Ad_Id = sharedpreferences.getString("Full_Ad_Id", null);
			interstitial = new InterstitialAd(PictureStampActivity.this);
			interstitial.setAdUnitId(Ad_Id);
			AdRequest ad = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("").build();
			interstitial.loadAd(ad);

			interstitial.setAdListener(new AdListener() {
				public void onAdLoaded() {
				}

				public void onAdClosed() {
					super.onAdClosed();
					// After a successful save this leads to the share screen; otherwise
					// replaceScreen does nothing.
					replaceScreen();
				}

				public void onAdLeftApplication() {
					long time = System.currentTimeMillis();
					String timeText = Long.toString(time);
					SharedPreferences.Editor editor = sharedpreferences.edit();
					// Stored as text because loadAndDisplayInterstial reads it with getString.
					editor.putString("last_interstial_timing", timeText);
					editor.commit();
				};
			});
		}
	}

	/**
	 * Opens ShareActivity and finishes this screen, only once a save has set whichActivitytoStart
	 * to 1.
	 */
	private void replaceScreen() {
		if (whichActivitytoStart == 1) {
			startActivity(new Intent(PictureStampActivity.this,
					ShareActivity.class));
			finish();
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
		// Reloads when there is no ad or the current one has not finished loading; the time check
		// inside can still skip the load.
		if (interstitial == null) {
			loadAndDisplayInterstial();
		} else {
			if (!interstitial.isLoaded()) {
				loadAndDisplayInterstial();
			}
		}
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

}
