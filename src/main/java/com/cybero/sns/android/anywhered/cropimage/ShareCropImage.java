/*
 * An Android screen that shows one image, lets the user position a crop rectangle over it and
 * write a description of up to 140 characters, then returns the cropped bitmap to the caller.
 * onCreate reads the intent extras, decodes sourceBitmap from the intent's data URI or from a
 * cached file path, wires the buttons and calls prepareImage. prepareImage then runs
 * faceDetectTask, which posts back to the UI thread to add the crop HighlightView and store it in
 * cropWindow. cropAndSave needs cropWindow to be set and returns the result either inline in the
 * result intent or by writing a cache file through saveResult. The delete and pick-again buttons
 * send local broadcasts and close the screen instead of returning a crop.
 */
package com.cybero.sns.android.anywhered.cropimage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.ImageUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

public class ShareCropImage extends MonitoredActivity {

	/**
	 * Set from the face count when detection finishes; true when more than one face was found.
	 */
	boolean multiFace;// 是否检测到多个人脸
	/**
	 * Stays null until faceDetectTask's posted step finds exactly one highlight view, so
	 * cropAndSave does nothing before that.
	 */
	HighlightView cropWindow;
	private int aspectX;
	private int aspectY;
	public Context context;
	public Anywhered app;
	/**
	 * When both outputX and outputY are non-zero, cropAndSave resizes or re-frames the crop to
	 * this size; zero means keep the crop rectangle's size.
	 */
	private int outputX;
	private int outputY;
	private boolean scale;

	// IO
	private ThumbnailProvider thumbnailProvider;
	private ContentResolver resolver;
	/**
	 * Copied into the "mDesc" result extra, with an empty string sent when it is null.
	 */
	public String description;// 描述
	/**
	 * Decoded in onCreate and replaced in prepareImage when a different thumbnail bitmap is
	 * available; the crop rectangle is given in this bitmap's pixel coordinates.
	 */
	private Bitmap sourceBitmap;
	private ShareCropImageView imageView;
	private TextView descPreview;
	private EditText descEdit;
	private TextView counterText;
	private Button confirmButton;
	private Button cancelButton;
	private PopupWindow descPopup;
	private LinearLayout deleteLayout;
	private ImageView deleteImage;
	
	private final Handler handler = new Handler();

	private final CropController.CropSettings cropSettings = new CropController.CropSettings();
	private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
	private Uri outputUri = null;
	private boolean circleCrop = false;
	private boolean scaleUp = true;
	private boolean detectFaces = true;
	/**
	 * Set on the first successful cropAndSave so later taps on OK do not crop and save again.
	 */
	boolean cropSaved;
	private LocalBroadcastManager broadcastManager;
	private String imagePath;// 缓存的用于编辑的图片路径

	/**
	 * Keeps a reference to the activity itself as the context.
	 */
	public ShareCropImage() {
		context = this;
	}

	// 得到可用存储空间
	public static int getAvailableSpace() {
		// Stays -2 if reading the external storage statistics throws.
		int space = -2;
		try {
			String e = Environment.getExternalStorageDirectory().toString();
			StatFs stat = new StatFs(e);
			// Converts free bytes to units of 400000 bytes and truncates; for example 2,000,000
			// free bytes gives 5, and anything under 400000 bytes gives 0.
			space = (int) ((float) stat.getAvailableBlocks()
					* (float) stat.getBlockSize() / 400000.0F);
		} catch (Exception e) {
		}
		return space;
	}

	// 显示检查的消息
	public static void checkStorage(Activity freeSpace) {
		int freeSpace1 = getAvailableSpace();
		showStorageStatus(freeSpace, freeSpace1);
	}

	// 显示检查的消息
	public static void showStorageStatus(Activity activity, int freeSpace) {
		String message = null;
		if (freeSpace == -1) {
			if (Environment.getExternalStorageState().equals("checking")) {
				message = "Preparing card";
			} else {
				message = "No storage card";
			}
		} else if (freeSpace < 1) {
			message = "Not enough space";
		}

		if (message != null) {
			Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// 保存结果
	private void saveResult(Bitmap croppedImage) {
		// The cache index is advanced before the path is read, so each save gets its own cache
		// path.
		Anywhered.IncreaseLocalCacheImageIndex(app);
		outputUri = toFileUri(Anywhered.getLocalCacheImagePath(this));
		if (outputUri != null) {
			OutputStream outputStream = null;
			try {
				outputStream = resolver.openOutputStream(outputUri);
				if (outputStream != null) {
					croppedImage.compress(compressFormat, 90, outputStream);
				}
			} catch (IOException ex) {
				Log.e("CropImage", "Cannot open file: " + outputUri, ex);
			} finally {
				CropUtils.closeSilently(outputStream);
			}
			Bundle extras = new Bundle();
			if(description != null)
				extras.putString("mDesc",description);
			else
				extras.putString("mDesc","");
			// The result intent's action is the saved file URI as a string, and the description
			// travels as the "mDesc" extra.
			setResult(RESULT_OK, new Intent(outputUri.toString())
					.putExtras(extras));
		} else {
			Log.e("CropImage", "neni definovana adresa pro ulozeni");
		}
		// The bitmap is recycled and the activity finishes whether or not the write succeeded.
		croppedImage.recycle();
		finish();
	}

	private Uri toFileUri(String fileURL) {
		return Uri.fromFile(new File(fileURL));
	}

	// 根据文件路径解码
	private Bitmap decodeFile(String path) {
		Bitmap bitmap = null;
		try {
			int[] size = CommonUtil.getScreenSize(this);
			// A square output, which includes both sizes left at 0, bounds the decode by screen
			// width on both sides; otherwise it is bounded by screen width and height.
			if (outputX == outputY) {
				bitmap = ImageUtil.decodeSampledBitmapFromFile(path, size[0],
						size[0]);
			} else {
				bitmap = ImageUtil.decodeSampledBitmapFromFile(path, size[0],
						size[1]);
			}
		} catch (java.lang.OutOfMemoryError e) {
			Log.e("CropImage", "out of memory to decode image file " + path);
		}
		return bitmap;
	}
	
	//删除确认
	private void confirmDelete()
	{
		 new AlertDialog.Builder(this)
         .setTitle("提示")
         .setIcon(android.R.drawable.ic_dialog_alert)
         .setMessage("确定要删除图片吗？")
         .setPositiveButton("确认",deleteListener )
         .setNegativeButton("取消", deleteListener)
         .show();
	}
	
	/**
	 * Handles both buttons of the delete dialog; only the positive button broadcasts the delete
	 * action and closes the screen without setting a result.
	 */
	private DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case AlertDialog.BUTTON_NEGATIVE://“取消”按钮
					dialog.dismiss();
					break;
				case AlertDialog.BUTTON_POSITIVE:// “确认”按钮
					dialog.dismiss();
					Intent intent = new Intent(
							"com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_DELETE_SHARE_ONEPICTRUE");
					intent.putExtra(
							"com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_DELETE_SHARE_MUTLI", "yes");
					broadcastManager.sendBroadcast(intent);
					ShareCropImage.this.finish();
					break;
			}
		}
	};

	// 从Intent中解码
	private Bitmap decodeFromIntent() {
		Bitmap bitmap = null;
		Uri dataUri = getIntent().getData();
		try {
			int[] size = CommonUtil.getScreenSize(this);
			// Uses the same size rule as decodeFile, but reads the image from the intent's data
			// URI.
			if (outputX == outputY) {
				bitmap = ImageUtil.decodeSampledBitmapFromUri(this, dataUri,
						size[0], size[0]);
			} else {
				bitmap = ImageUtil.decodeSampledBitmapFromUri(this, dataUri,
						size[0], size[1]);
			}
		} catch (java.lang.OutOfMemoryError e) {
			Log.e("CropImage", "out of memory to decode image file ");
		}
		return bitmap;
	}

	private void prepareImage() {

		// Skips the setup when the activity is already closing, for example after onCreate called
		// finish.
		if (isFinishing())
			return;
		((ImageViewTouchBase) imageView).setImageBitmap(sourceBitmap, true); // reset
																				// viewport

		CropUtils.runWithProgress(this, null, "请稍候...…", new Runnable() {
			public void run() {

				// The latch makes this runnable wait until the posted bitmap swap has run, so
				// faceDetectTask reads the final sourceBitmap and image matrix.
				final CountDownLatch latch = new CountDownLatch(1);
				// With no thumbnailProvider the current bitmap is reused and the posted step below
				// changes nothing.
				final Bitmap bitmap =
						(thumbnailProvider == null) ? sourceBitmap : thumbnailProvider
								.getThumbnail(-1, 1048576);

				handler.post(new Runnable() {
					public void run() {
						// The old bitmap is recycled only after the view has been given the new
						// one, so the view never draws a recycled bitmap.
						if (bitmap != sourceBitmap && bitmap != null) {
							((ImageViewTouchBase) imageView).setImageBitmap(bitmap, true);
							sourceBitmap.recycle();
							sourceBitmap = bitmap;
						}
						// Centers the image only when the view is still at scale 1.
						if (imageView.getScale() == 1F) {
							imageView.center(true, true);
						}
						latch.countDown();
					}
				});

				try {
					latch.await();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				faceDetectTask.run();
			}
		}, handler);
	}

	// 保持裁切好的图片
	private void cropAndSave() {
		// Both guards are needed: cropWindow is null until face detection has posted, and
		// cropSaved blocks a second save.
		if ((cropSaved == false) && (cropWindow != null)) {
			cropSaved = true;
			Rect r = cropWindow.getCropRect();
			int width = r.width();
			int height = r.height();
			// A circle crop needs ARGB_8888 because its corners are cleared to transparent, and
			// RGB_565 has no alpha channel.
			Bitmap croppedImage = Bitmap.createBitmap(
					width,
					height,
					circleCrop ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);

			Canvas canvas = new Canvas(croppedImage);

			Rect dstRect = new Rect(0, 0, width, height);
				// Copies the crop rectangle from sourceBitmap into a bitmap of the same size, so
				// nothing is scaled at this step.
				canvas.drawBitmap(sourceBitmap, r, dstRect, null);

				if (circleCrop) {
					Canvas c = new Canvas(croppedImage);
					Path p = new Path();
					p.addCircle(
							width / 2F,
							height / 2F,
							width / 2F,
							Path.Direction.CW);
					// Clips to everything outside a circle of radius width/2 centred on the
					// bitmap, then clears that area to transparent.
					c.clipPath(p, Region.Op.DIFFERENCE);
					c.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
				}

				if (outputX != 0 && outputY != 0) {
					if (scale) {
						// resizeBitmap may return the same bitmap, so the old one is recycled only
						// when a new one came back.
						Bitmap b = CropUtils.resizeBitmap(new Matrix(), croppedImage, outputX, outputY, scaleUp);
						if (croppedImage != b) {
							croppedImage.recycle();
						}
						croppedImage = b;
					} else {
						Bitmap b = Bitmap.createBitmap(outputX, outputY, Bitmap.Config.RGB_565);
						Canvas c = new Canvas(b);

						Rect source = cropWindow.getCropRect();
						Rect dest = new Rect(0, 0, outputX, outputY);
						// Centres the output on the crop without scaling. For example, a 300x200
						// crop into 100x100 gives dx=100 and dy=50, so the source shrinks to its
						// middle 100x100. An 80x80 crop into 100x100 gives dx=-10, so the source
						// is kept and is drawn 10 pixels in from each edge of the destination.
						int dx = (source.width() - dest.width()) / 2;
						int dy = (source.height() - dest.height()) / 2;

						source.inset(Math.max(0, dx), Math.max(0, dy));
						dest.inset(Math.max(0, -dx), Math.max(0, -dy));

						c.drawBitmap(sourceBitmap, source, dest, null);
						croppedImage.recycle();
						croppedImage = b;
					}
				}

				Bundle myExtras = getIntent().getExtras();

				// The caller asks for inline data with a "data" parcelable or a true "return-data"
				// flag; otherwise the bitmap is written to a file by saveResult.
				if (myExtras != null
						&& (myExtras.getParcelable("data") != null || myExtras
								.getBoolean("return-data"))) {
					Bundle extras = new Bundle();
					extras.putParcelable("data", croppedImage);
					if(description != null)
						extras.putString("mDesc",description);
					else
						extras.putString("mDesc","");
					// The inline result carries the bitmap under "data" and uses the action
					// "inline-data", while the file result uses the file URI as its action.
					setResult(RESULT_OK, new Intent().setAction("inline-data").putExtras(extras));
					finish();
				} else {
					final Bitmap b = croppedImage;
					CropUtils.runWithProgress(this, null, "正在保存...", new Runnable() {
						public void run() {
							saveResult(b);
						}
					}, handler);
				}
		} // end if
	}

	// Find the face(s) in the image.
	Runnable faceDetectTask = new Runnable() {
		Matrix imageMatrix;
		int faceCount;
		// The array length caps detection at three faces.
		FaceDetector.Face[] faces = new FaceDetector.Face[3];
		float scaleFactor = 1.0F;

		// 设置裁剪区域
		private void applyCropRect() {
			HighlightView hv = new HighlightView(imageView);
			int width = sourceBitmap.getWidth();
			int height = sourceBitmap.getHeight();
			Rect imageRect = new Rect(0, 0, width, height);
			int finalWidth;
			int finalHeight;
			if (aspectX != 0 && aspectY != 0) {
				// Fits the largest rectangle with the requested aspect ratio into the image. For
				// example, 1000x600 with a 1:1 ratio gives 600x600 at x=200, y=0.
				if (width > height * aspectX / aspectY) {
					finalHeight = height;
					finalWidth = height * aspectX / aspectY;
				} else {
					finalWidth = width;
					finalHeight = width * aspectY / aspectX;
				}
			} else {
				// With no aspect ratio the crop starts as the whole image.
				finalWidth = width;
				finalHeight = height;
			}
			int x = (width - finalWidth) / 2;
			int y = (height - finalHeight) / 2;
			RectF cropRect = new RectF(x, y, x + finalWidth, y + finalHeight);
			// The last argument locks the aspect ratio only when both aspect values are non-zero.
			hv.setup(imageMatrix, imageRect, cropRect, circleCrop, aspectX != 0
					&& aspectY != 0);
			imageView.addHighlightView(hv);
		}

		// 创建缩小的图片
		private Bitmap createScaledBitmap() {
			Bitmap faceBitmap = null;
			if (sourceBitmap != null) {
				// Only images wider than 256 pixels are scaled down; for example, a width of 1024
				// gives a factor of 0.25.
				if (sourceBitmap.getWidth() > 256) {
					scaleFactor = 256.0F / (float) sourceBitmap.getWidth();
				}

				Matrix matrix = new Matrix();
				matrix.setScale(scaleFactor, scaleFactor);

				try {
					faceBitmap = Bitmap.createBitmap(
							sourceBitmap,
							0,
							0,
							sourceBitmap.getWidth(),
							sourceBitmap.getHeight(),
							matrix,
							true);
				} catch (Exception e) {
					faceBitmap = null;
					e.printStackTrace();
				}
			}
			return faceBitmap;
		}

		public void run() {
			imageMatrix = imageView.getImageMatrix();
			Bitmap faceBitmap = createScaledBitmap();
			// Inverts the factor, so 0.25 becomes 4, mapping detector coordinates back to
			// full-size pixels.
			scaleFactor = 1.0F / scaleFactor;
			if (faceBitmap != null && detectFaces) {
				FaceDetector detector = new FaceDetector(
						faceBitmap.getWidth(),
						faceBitmap.getHeight(),
						faces.length);
				faceCount = detector.findFaces(faceBitmap, faces);
			}
			// With an identity matrix, createBitmap may return sourceBitmap itself, which must not
			// be recycled here.
			if (faceBitmap != null && faceBitmap != sourceBitmap) {
				faceBitmap.recycle();
			}
			handler.post(new Runnable() {
				public void run() {
					// faceCount keeps its default of 0 when detection is off or the scaled bitmap
					// could not be made.
					multiFace = faceCount > 1;
					applyCropRect();
					imageView.invalidate();
					// The crop window becomes active only when exactly one highlight view is
					// present.
					if (imageView.highlightViews.size() == 1) {
						cropWindow = imageView.highlightViews.get(0);
						cropWindow.setFocus(true);
					}
					if (faceCount > 1) {
						Toast.makeText(
								ShareCropImage.this,
								"Multi face crop help",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	};

	// 更新描述信息
	protected void updateDescription(String text) {
		if (text != null && !text.equals("")) {
			descEdit.setText(text);
			// The counter shows the characters left out of 140, so a 40-character text shows 100.
			counterText.setText("" + (140 - text.length()));
		} else {
			descEdit.setText("");
			counterText.setText("140");
		}
	}

	protected void setupDescPopup() {
		// 初始化View
		View popupWindow_view = LayoutInflater.from(this).inflate(
				R.layout.share_crop_desc_text,
				null);

		// 创建PopupWindow实例
		descPopup = new PopupWindow(popupWindow_view,
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT,
				true);
		confirmButton = (Button) popupWindow_view.findViewById(R.id.fistButton);
		cancelButton = (Button) popupWindow_view.findViewById(R.id.secondButton);
		descEdit = (EditText) popupWindow_view.findViewById(R.id.share_edit);
		counterText = (TextView) popupWindow_view.findViewById(R.id.textNumber);
		descEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s,
					int start,
					int before,
					int count) {
				String message = descEdit.getText().toString();
				// Text over 140 characters is cut back and the cursor moves to the end; setText
				// fires this watcher again, and that second call finds the text within the limit.
				if (message.length() > 140) {
					descEdit.setText(message.substring(0, 140));
					descEdit.setSelection(descEdit.getText().toString().length());
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s,
					int start,
					int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including the truncation above, so the counter never goes
				// below 0.
				counterText.setText(""
						+ (140 - descEdit.getText().toString().length()));
			}
		});
		confirmButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty text leaves the earlier description and preview unchanged, so clearing
				// the field cannot remove a description.
				if (descEdit.getText().toString().length() != 0) {
					description = descEdit.getText().toString();
					descPreview.setText(descEdit.getText().toString());
				}
				
				descPopup.dismiss();
			}

		});
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the popup without saving; the next open reloads the stored description
				// through updateDescription.
				descPopup.dismiss();

			}

		});

	}

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		resolver = getContentResolver();
		app = (Anywhered) getApplication();

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_cropimage);
		broadcastManager = LocalBroadcastManager.getInstance(this);

		imageView = (ShareCropImageView) findViewById(R.id.image);

		// On SDK levels 14 and 15 the image view is drawn in a software layer.
		if (Build.VERSION.SDK_INT == 15 || Build.VERSION.SDK_INT == 14) {
			imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		descPreview = (TextView) findViewById(R.id.my_desc_preview_text);

		setupDescPopup();

		checkStorage(this);

		// 判断Extra的内容
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The presence of any "circleCrop" string turns on circular cropping, whatever its
			// value.
			if (extras.getString("circleCrop") != null) {
				circleCrop = true;
				aspectX = 1;
				aspectY = 1;
			}

			imagePath = extras.getString("image-path");
			// No cache path means the screen cannot continue, so it shows a message and closes at
			// once.
			if (imagePath == null) {
				if (LogHelper.logEnabled)
					Log.e("CropImage", "you should put extra string image-path");
				Toast.makeText(this, "抱歉,无法获取缓存路径！", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}

			// A "selectphoto" extra selects decoding from the intent's data URI; otherwise the
			// file at image-path is decoded.
			if (extras.getString("selectphoto") != null)
				sourceBitmap = decodeFromIntent();
			else
				sourceBitmap = decodeFile(imagePath);

			if (extras.getString("image-desc") != null) {
				description = extras.getString("image-desc");
			}
			if (description != null && !description.equals("")) {
				descPreview.setText(description);

			} else {
				descPreview.setText("点击此处可添加描述");
			}

			aspectX = extras.getInt("aspectX");
			aspectY = extras.getInt("aspectY");
			// getInt returns 0 for missing keys, which turns off the output resizing in
			// cropAndSave.
			outputX = extras.getInt("outputX");
			outputY = extras.getInt("outputY");
			// Both scaling flags default to true when the caller does not set them.
			scale = extras.getBoolean("scale", true);
			scaleUp = extras.getBoolean("scaleUpIfNeeded", true);
		}

		// This branch also covers an intent with no extras at all, because then no bitmap is
		// decoded.
		if (sourceBitmap == null) {
			Log.d("CropImage", "finish!!!");
			finish();
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// *************** setup button listeners ***************
			findViewById(R.id.share_crop_cancelbt).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					setResult(RESULT_CANCELED);
					finish();
				}
			});

			findViewById(R.id.share_crop_okbt).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The crop is taken only when OK is tapped, from the current position of the
					// crop window.
					cropAndSave(); // 点击ok时再截图
				}
			});

			findViewById(R.id.share_crop_againbt).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogHelper
							.showPhotoSourceDialog(
									ShareCropImage.this,
									"请选择",
									R.drawable.picture_select,
									new DialogHelper.PhotoSourceListener() {

										@Override
										public void onCameraSelected() {
											// Both choices broadcast the same action and differ
											// only in the extra value, then close this screen.
											Intent intent = new Intent(
													"com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_SHARE_SHOUTAGAIN");
											intent.putExtra(
													"com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_SHARE_SHOUTAGAIN_WHAT",
													"pictrue");
											broadcastManager.sendBroadcast(intent);
											ShareCropImage.this.finish();

										}

										@Override
										public void onAlbumSelected() {
											Intent intent = new Intent(
													"com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_SHARE_SHOUTAGAIN");
											intent.putExtra(
													"com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_SHARE_SHOUTAGAIN_WHAT", "photo");
											broadcastManager.sendBroadcast(intent);
											ShareCropImage.this.finish();

										}
									});
				}
			});
			findViewById(R.id.share_crop_textbt).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Loads the stored description into the editor before showing the popup, so
					// text left from a cancelled edit is thrown away.
					updateDescription(description);
					descPopup.showAtLocation(imageView, Gravity.NO_GRAVITY, 0, 0);
					descEdit.setSelection(descEdit.getText().toString().length());
				}
			});
			
			deleteImage = (ImageView) findViewById(R.id.share_crop_delete_image);
			deleteLayout = (LinearLayout) findViewById(R.id.share_crop_deletelayout);
			deleteLayout.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					final int action = event.getAction();
					// Swaps to the pressed image on press and back on release; a release within 20
					// pixels of the press point in both directions counts as a tap and asks to
					// confirm the delete.
					switch (action & MotionEvent.ACTION_MASK) {
				        case MotionEvent.ACTION_DOWN:
				        	deleteImage.setImageResource(R.drawable.croppic_delete2_bt);
				        	downX = event.getX();
				        	downY = event.getY();
				        	break;
				        case MotionEvent.ACTION_UP:
				        	deleteImage.setImageResource(R.drawable.croppic_delete1_bt);
						    if(Math.abs(event.getX() - downX)<20 && Math.abs(event.getY() - downY)<20)
						    	confirmDelete();
				            break;
				    }
				    // Returning true consumes the press, which keeps the release event coming to
				    // this listener.
				    return true;
				}
			});

			// Tapping the preview text opens the same description editor as the text button.
			descPreview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					updateDescription(description);
					descPopup.showAtLocation(imageView, Gravity.NO_GRAVITY, 0, 0);
					descEdit.setSelection(descEdit.getText().toString().length());
				}
			});
			
			// Runs only when a bitmap was decoded, because prepareImage starts face detection on
			// sourceBitmap.
			prepareImage();
		}

	}
	/**
	 * Press position stored by the delete touch listener to tell a tap from a drag.
	 */
	float downX = 0, downY = 0;
}
