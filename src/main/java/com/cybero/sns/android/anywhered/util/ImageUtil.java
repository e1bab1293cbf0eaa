/*
 * Lets the user pick, photograph or crop an image, then shrinks the result into a small JPEG or
 * PNG file on a background task. Each start method accepts an Activity or a support Fragment,
 * records the target path through PreferenceCacheHelper.setPaths, and launches an intent with
 * request code 105, 106 or 107. When the result returns, the caller hands the request code and
 * result intent to compressImage. CompressTask decodes a down-sampled bitmap, re-encodes it until
 * it fits a size budget, applies any EXIF rotation, writes the bytes back to the path and reports
 * that path to PickCallback.onResult. Methods given a null path fall back to the last recorded
 * path.
 */
package com.cybero.sns.android.anywhered.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.cropimage.CropImage;
import com.cybero.sns.android.anywhered.tasks.BaseTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片处理类
 * 图片旋转：加入了获取EXIF信息处理
 * 图片裁剪：可返回正方形，也可以返回当前屏幕尺寸
 */

public class ImageUtil {

	/**
	 * Hooks that CompressTask calls: getSizeLevel chooses the size budget and onResult receives
	 * the output path. Override getSizeLevel to return 0 for a 320x320, 30 KB budget. Any value
	 * other than 0 or 1 makes compressInBackground return before writing anything, and
	 * deliverResult does not tell that case apart from success.
	 */
	public abstract static class PickCallback {

		/**
		 * 压缩返回的图片大小级别，0:都压缩到30K 1:屏幕尺寸的一定比例，然后全部都压缩到60k
		 */
		public int getSizeLevel() {
			// Level 1 sizes the bitmap from the screen and caps the file at 60 KB.
			return 1;
		}

		/**
		 * 当选好图片并且保存之后，被调用，在UI线程执行
		 *
		 * @param imagePath
		 *            保存的图片地址
		 */
		public abstract void onResult(String imagePath);

	};

	/**
	 * Gates only the OutOfMemoryError warnings and the debug log in startPickImage; other
	 * exceptions print stack traces regardless.
	 */
	public static final boolean debug = LogHelper.logEnabled;

	/**
	 * Expects options already filled by a bounds-only decode. Starts from the smaller of the
	 * rounded height and width ratios, raises it until the sampled pixel count fits
	 * reqWidth*reqHeight, and forces at least 2 once either side exceeds the request. Example: a
	 * 4000x3000 image for 800x600 gives ratios 5 and 5, and 12,000,000/25 = 480,000 is not above
	 * 480,000, so the result is 5.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		// A value of 1 means no subsampling; it is returned when the image fits in both
		// dimensions.
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 先选择宽、高缩小比率中较小的那个，
			// 再以面积来进行计算
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
			final float totalPixels = width * height;

			// Anything more than the requested pixels we'll sample down further
			final float totalReqPixelsCap = reqWidth * reqHeight;

			// Example: 1000x700 into 800x600 gives both ratios 1; 700,000 exceeds 480,000, so the
			// value becomes 2, and 700,000/4 = 175,000 fits.
			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}

			if (inSampleSize < 2) {
				// 在压缩尺寸的基础上还会再进行一次数据量的压缩，大图的缩放结果最小也要1/2
				inSampleSize = 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * 获取EXIF信息
	 * @param filePath 图片路径
	 * @return 图片旋转角度
	 * */
	public static int getExifRotation(String filePath){
		// Returns 0 for an empty or null path, for a file whose EXIF cannot be read, and for any
		// orientation that is not one of the three plain rotations.
		int rotate = 0;
		if(!TextUtils.isEmpty(filePath)) {
			ExifInterface exif = null;
			try {
				exif = new ExifInterface(filePath);
			} catch (IOException e) {
				exif = null;
				e.printStackTrace();
			}
			if (exif != null) {
				// 读取图片中相机方向信息
				int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
				// Mirrored and transposed orientation values fall to default, so no rotation is
				// applied for them.
				switch (ori) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						rotate = 90;
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						rotate = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						rotate = 270;
						break;
					default:
						break;
				}
			}
		}
		return rotate;
	}

	/**
	 * Decode and sample down a bitmap from a content uri to the requested width and height.
	 *
	 * @param uri
	 *            The uri of the bitmap
	 * @param reqWidth
	 *            The requested width of the resulting bitmap
	 * @param reqHeight
	 *            The requested height of the resulting bitmap
	 * @return A bitmap sampled down from the original with the same aspect ratio,
	 *         or null if decoding failed
	 */
	public static synchronized Bitmap decodeSampledBitmapFromUri(Context context, Uri uri, int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// Both decode methods are static synchronized, so they share the ImageUtil class lock and
		// only one decode runs at a time. The bounds pass reads its stream, so a second stream is
		// opened for the real decode.
		ContentResolver resolver = null;
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			resolver = context.getContentResolver();
			is = resolver.openInputStream(uri);

			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, options);
			// This closes the first stream; the stream reassigned below is closed in the finally
			// block.
			is.close();

			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;

			is = resolver.openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(is, null, options);
		} catch (OutOfMemoryError e) {
			if (debug) {
				Log.w("ImageUtil", "OutOfMemoryError when decodeSampledBitmapFromUri");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return bitmap;
	}

	/**
	 * Decode and sample down a bitmap from a file to the requested width and height.
	 *
	 * @param filePath
	 *            The full path of the bitmap file
	 * @param reqWidth
	 *            The requested width of the resulting bitmap
	 * @param reqHeight
	 *            The requested height of the resulting bitmap
	 * @return A bitmap sampled down from the original with the same aspect ratio,
	 *         or null if decoding failed
	 */
	public static synchronized Bitmap decodeSampledBitmapFromFile(String filePath, int reqWidth, int reqHeight) {

		// BitmapFactory.decodeFile returns null for a missing or undecodable file, so ret stays
		// null rather than an exception being thrown.
		Bitmap ret = null;
		try {
			// First decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);

			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			ret = BitmapFactory.decodeFile(filePath, options);
		} catch (OutOfMemoryError e) {
			if (debug) {
				Log.w("ImageUtil", "OutOfMemoryError when decodeSampledBitmapFromFile");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Creates an empty file at filePath only while external storage is mounted, and returns its
	 * file URI if the file exists afterwards. createNewFile leaves an existing file untouched, so
	 * a file already present is reused as is. When no URI can be made, a short toast is shown on
	 * the activity and null is returned, and every caller then stops without launching.
	 */
	private static Uri createOutputUri(Activity activity, String filePath) {
		Uri uri = null;
		if (isExternalStorageMounted()) {
			final File file = new File(filePath);
			try {
				file.createNewFile();
				if (file.exists()) {
					uri = Uri.fromFile(file);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (uri == null) {
			Toast.makeText(activity, "\u8bf7\u68c0\u67e5\u5b58\u50a8\u5361\uff01", Toast.LENGTH_SHORT).show();
		}
		return uri;
	}

	/**
	 * Looks up the MediaStore DATA column for the URI. A null cursor, a missing column or an empty
	 * result all end in a caught exception and a null result, which getExifRotation turns into 0.
	 */
	public static String getPathFromUri(final Activity activity, Uri uri) {
		String result = null;
		try {
		    String[] proj = { MediaStore.Images.Media.DATA };
		    Cursor cursor = activity.managedQuery(uri, proj, null, null, null);
		    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		    cursor.moveToFirst();
		    result = cursor.getString(column_index);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@SuppressLint("NewApi")
	public static void compressImage(final Activity activity, final String imagePath, final int requestCode,
			final Intent data, final PickCallback callback) {
		// The empty Void array matches the cast in doInBackground; decoding and writing happen in
		// compressInBackground, and the callback runs from onPostExecute.
		new CompressTask(activity, imagePath, requestCode, data, callback).executeN(new Void[0]);
	}

	public static void compressImage(final Activity activity, final String imagePath, final PickCallback callback) {
		// Request code -1 and null data send the task down the file-decode branch, where EXIF
		// rotation is never read.
		compressImage(activity, imagePath, -1, null, callback);
	}

	/**
	 * Holds the activity, callback and request data for the lifetime of the task. A null path is
	 * resolved once, here, to the last path recorded by a start method.
	 */
	public static class CompressTask extends BaseTask {

		private Activity activity;
		private PickCallback callback;
		private String path;
		private int requestCode;
		private Intent data;

		public CompressTask(Activity activity, String imagePath, int requestCode, Intent data, PickCallback callback) {
			this.activity = activity;
			this.path = imagePath;
			this.requestCode = requestCode;
			this.data = data;
			this.callback = callback;
			// 路径为空时，取最后记录的图片路径
			if (this.path == null) {
				String[] paths = PreferenceCacheHelper.getPaths(activity);
				if (paths != null && paths.length > 0) {
					this.path = paths[paths.length - 1];
				}
			}
		}

		@Override
		protected void onPreExecute() {
		}

		/**
		 * Always returns null; its effect is rewriting the file at path. Steps: choose a budget,
		 * decode a subsampled bitmap, compress it at falling quality until it fits, optionally
		 * rotate and recompress, then overwrite the file.
		 */
		protected Void compressInBackground(Void... args) {
			try {
			if (callback == null) {
				return null;
			}
			int maxWidth = 320;
			int maxHeight = 320;
			int maxSizeKB = 30;
			if (callback.getSizeLevel() == 0) {
				maxWidth = 320;
				maxHeight = 320;
				maxSizeKB = 30;
			} else if (callback.getSizeLevel() == 1) {
				// Example: a 1080x1920 screen gives a 864x1344 bound with a 60 KB cap.
				int[] screenSize = CommonUtil.getScreenSize(activity);
				maxWidth = (int) (screenSize[0] * 0.8);
				maxHeight = (int) (screenSize[1] * 0.7);
				maxSizeKB = 60;
			} else {
				return null;
			}
				final File outputFile = new File(path);
				if (!outputFile.exists()) {
					outputFile.createNewFile();
				}

				Bitmap bmp = null;
				int ori = 0;
				// A 105 result carrying a data URI is decoded from the picked content, with EXIF
				// read through its MediaStore path. Every other case decodes the file at path, and
				// only 106, the camera request, reads its EXIF rotation.
				if (requestCode == 105 && data != null && data.getData() != null) {
					bmp = ImageUtil.decodeSampledBitmapFromUri(activity, data.getData(), maxWidth, maxHeight);
					ori = ImageUtil.getExifRotation(ImageUtil.getPathFromUri(activity, data.getData()));
				} else {
					bmp = ImageUtil.decodeSampledBitmapFromFile(path, maxWidth, maxHeight);
					ori = requestCode == 106 ? ImageUtil.getExifRotation(path) : 0;
				}
				// Nothing is written here, so the file keeps whatever the picker or camera left,
				// or stays empty if it was just created.
				if (bmp == null) {
					return null;
				}

				// 压缩，按照最后的要求
				Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
				// Only a .png extension, in any case, selects PNG; any other or missing extension
				// keeps JPEG.
				String extension = CommonUtil.getFileExtension(path);
				if ("PNG".equalsIgnoreCase(extension)) {
					compressFormat = Bitmap.CompressFormat.PNG;
				}
				ByteArrayOutputStream baos = null;
				byte[] picData = null;
				try {
					baos = new ByteArrayOutputStream();
					// Starting quality is 90 for level 0 and 80 for level 1.
					int quality = 100;
					if (callback.getSizeLevel() == 0) {
						quality = 90;
					} else if (callback.getSizeLevel() == 1) {
						quality = 80;
					}
					bmp.compress(compressFormat, quality, baos);
					picData = baos.toByteArray();
					// The size is compared in whole kilobytes by integer division, so with a 60 KB
					// cap a result of up to 62,463 bytes passes (62,463/1024 = 60). Each retry
					// lowers quality by 5, for example 80, 75, 70.
					while (picData.length / 1024 > maxSizeKB) {
						// 循环判断如果压缩后图片是否大于maxSizeKB,大于继续压缩
						baos.reset();
						// 每次都减少5
						quality -= 5;
						// 按quality压缩，把压缩后的数据存放到baos中
						bmp.compress(compressFormat, quality, baos);
						picData = baos.toByteArray();
					}

					// 旋转
					if (ori > 0) {
						try {
							// 从压缩后的数据重新解码，再进行旋转
							Bitmap tempBmp = BitmapFactory.decodeByteArray(picData, 0, picData.length);
							Matrix matrix = new Matrix();
							matrix.postRotate(ori);
							Bitmap rotatedBmp = Bitmap.createBitmap(tempBmp, 0, 0, tempBmp.getWidth(),
									tempBmp.getHeight(), matrix, true);
							tempBmp.recycle();
							// The original bitmap is released only once a rotated copy exists, so
							// bmp always points to a live bitmap.
							if (rotatedBmp != null) {
								bmp.recycle();
								bmp = rotatedBmp;
							}
							baos.reset();
							quality = 85;
							bmp.compress(compressFormat, quality, baos);
							picData = baos.toByteArray();
							while (picData.length / 1024 > maxSizeKB) {
								// 循环判断如果压缩后图片是否大于maxSizeKB,大于继续压缩
								baos.reset();
								// 每次都减少5
								quality -= 5;
								// 按quality压缩，把压缩后的数据存放到baos中
								bmp.compress(compressFormat, quality, baos);
								picData = baos.toByteArray();
							}
						} catch (OutOfMemoryError e) {
							if (debug) {
								Log.w("ImageUtil", "OutOfMemoryError when CompressTask  Rotate");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// 保存文件
					FileOutputStream fos = null;
					// Overwrites the file at path with the final bytes, replacing the full-size
					// image the picker or camera stored there. A write failure is only printed,
					// and the file may be left partial.
					try {
						fos = new FileOutputStream(path);
						fos.write(picData);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (fos != null) {
							try {
								fos.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} catch (OutOfMemoryError e) {
					if (debug) {
						Log.w("ImageUtil", "OutOfMemoryError when CompressTask");
					}
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					if (baos != null) {
						try {
							baos.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (OutOfMemoryError e) {
				if (debug) {
					Log.w("ImageUtil", "OutOfMemoryError when CompressTask");
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * Reports the path whether or not compression finished.
		 */
		protected void deliverResult(Void args) {
			if (callback != null) {
				callback.onResult(path);
			}
		}

		@Override
		protected Object doInBackground(Object[] args) {
			// Adapts BaseTask's Object-typed signature to the Void-typed method.
			return compressInBackground((Void[]) args);
		}

		@Override
		protected void onPostExecute(Object result) {
			deliverResult((Void) result);
		}
	}

	/**
	 * Records the path and deletes any old file there, but creates no output file. It opens the
	 * system picker with request 105, and the chosen image comes back as a URI in the result
	 * intent's data.
	 */
	public static void startPickImage(Object context, String filePath) {
		final Activity activity;
		final Fragment fragment;
		if (context instanceof Activity) {
			activity = (Activity) context;
			fragment = null;
		} else if (context instanceof Fragment) {
			fragment = (Fragment) context;
			activity = fragment.getActivity();
		} else {
			return;
		}
		if (activity == null && fragment == null) {
			return;
		}

		PreferenceCacheHelper.setPaths(activity, new String[] { filePath });
		try {
			File photo = new File(filePath);
			if (photo.exists()) {
				photo.delete();
			}
			final Intent intent = new Intent();
			/* 开启Pictures画面Type设定为image */
			if (Build.VERSION.SDK_INT < 20) {
				intent.setAction(Intent.ACTION_GET_CONTENT);
			} else if (Build.VERSION.SDK_INT == 23) {
				intent.setAction(Intent.ACTION_PICK);
			} else {
				intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
			}
			intent.setType("image/*");

			/* 取得相片后返回本画面 */
			if (fragment != null) {
				fragment.startActivityForResult(intent, 105);
			} else {
				activity.startActivityForResult(intent, 105);
			}
		} catch (Exception e) {
			if (debug) {
				Log.d("ImageUtil", e.getMessage());
			}
		}
	}

	/**
	 * Forwards the URI from a pick result to the in-app CropImage activity under request 107. The
	 * image-path extra tells it where to save.
	 */
	public static void startCropResult(Object context, String filePath, Intent resultIntent, boolean square) {
		// Without a returned URI there is nothing to crop, so nothing is launched.
		if (resultIntent == null || resultIntent.getData() == null) {
			return;
		}
		final Activity activity;
		final Fragment fragment;
		if (context instanceof Activity) {
			activity = (Activity) context;
			fragment = null;
		} else if (context instanceof Fragment) {
			fragment = (Fragment) context;
			activity = fragment.getActivity();
		} else {
			return;
		}
		if (activity == null && fragment == null) {
			return;
		}

		if (filePath == null) {
			String[] paths = PreferenceCacheHelper.getPaths(activity);
			if (paths != null && paths.length > 0) {
				filePath = paths[paths.length - 1];
			}
		}

		final Intent cropIntent = new Intent();
		cropIntent.setData(resultIntent.getData());
		/* 设置Crop要保存的图片路径 */
		cropIntent.putExtra("image-path", filePath);
		cropIntent.putExtra("scale", true);

		// Square mode asks for a 1:1 aspect and a 300x300 output; otherwise no aspect or size
		// extras are sent.
		if (square) {
			/* 设置要显示的大小 */
			cropIntent.putExtra("aspectX", 1);
			cropIntent.putExtra("aspectY", 1);
			cropIntent.putExtra("outputX", 300);
			cropIntent.putExtra("outputY", 300);
		}

		cropIntent.setClass(activity, CropImage.class);

		cropIntent.putExtra("return-data", false);
		cropIntent.putExtra("selectphoto", "selectphoto");

		if (fragment != null) {
			fragment.startActivityForResult(cropIntent, 107);
		} else {
			activity.startActivityForResult(cropIntent, 107);
		}
	}

	/**
	 * Asks the picker itself to crop, writing to a file URI created at filePath, under request
	 * 105. Square mode requests 300x300; otherwise the output size is the screen size from
	 * CommonUtil.getScreenSize. If storage is not mounted, it returns after the toast without
	 * launching.
	 */
	public static void startPickAndCrop(Object context, String filePath, boolean square) {
		final Activity activity;
		final Fragment fragment;
		if (context instanceof Activity) {
			activity = (Activity) context;
			fragment = null;
		} else if (context instanceof Fragment) {
			fragment = (Fragment) context;
			activity = fragment.getActivity();
		} else {
			return;
		}
		if (activity == null && fragment == null) {
			return;
		}
		// 记录下图片路径
		PreferenceCacheHelper.setPaths(activity, new String[] { filePath });

		// The old file is removed first so createOutputUri creates a fresh empty file for the
		// picker to fill.
		try {
			File photo = new File(filePath);
			if (photo.exists()) {
				photo.delete();
			}
		} catch (Exception e) {
			// 删除失败时忽略
		}
		final Intent intent = new Intent();
		/* 开启Pictures画面Type设定为image */
		if (Build.VERSION.SDK_INT < 20) {
			intent.setAction(Intent.ACTION_GET_CONTENT);
		} else if (Build.VERSION.SDK_INT == 23) {
			intent.setAction(Intent.ACTION_PICK);
		} else {
			intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
		}
		intent.setType("image/*");

		/* crop */
		intent.putExtra("crop", "true");

		intent.putExtra("scale", true);

		/* 设置要显示的大小 */
		if (square) {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
		} else {
			// 默认屏幕尺寸
			int[] screenSize = CommonUtil.getScreenSize(activity);
			intent.putExtra("outputX", screenSize[0]);
			intent.putExtra("outputY", screenSize[1]);
		}

		intent.putExtra("return-data", true);

		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		Uri uri = createOutputUri(activity, filePath);
		if (uri != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		} else {
			return;
		}
		/* 取得相片后返回本画面 */
		if (fragment != null) {
			fragment.startActivityForResult(intent, 105);
		} else {
			activity.startActivityForResult(intent, 105);
		}
	}

	/**
	 * A read-only mount reports a different state string, so it counts as not mounted.
	 */
	private static boolean isExternalStorageMounted() {
		String status = Environment.getExternalStorageState();
		boolean ret = status.equals(Environment.MEDIA_MOUNTED);
		return ret;
	}

	/**
	 * Launches the camera with request 106, writing the full image to filePath. CompressTask later
	 * reads the EXIF rotation from that same path because of the 106 code.
	 */
	public static void startCameraCapture(Object context, String filePath) {
		final Activity activity;
		final Fragment fragment;
		if (context instanceof Activity) {
			activity = (Activity) context;
			fragment = null;
		} else if (context instanceof Fragment) {
			fragment = (Fragment) context;
			activity = fragment.getActivity();
		} else {
			return;
		}
		if (activity == null && fragment == null) {
			return;
		}

		// 记录下图片路径
		PreferenceCacheHelper.setPaths(activity, new String[] { filePath });
		// 如果重新拍照，先删除掉原先的图片
		try {
			// Deleting first makes createOutputUri create a new empty file rather than reuse the
			// previous photo.
			File photo = new File(filePath);
			if (photo.exists()) {
				photo.delete();
			}
		} catch (Exception e) {
			// 删除失败时忽略
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// 判断存储卡是否可用，存储照片文件
		Uri uri = createOutputUri(activity, filePath);
		if (uri != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		} else {
			return;
		}
		// Intent-extra属性
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection

		if (fragment != null) {
			fragment.startActivityForResult(intent, 106);
		} else {
			activity.startActivityForResult(intent, 106);
		}
	}

	/**
	 * Sends the platform crop action the existing file at filePath as both input and EXIF output,
	 * under request 107. Unlike the capture methods it does not delete the file, so
	 * createOutputUri just wraps the existing image in a file URI.
	 */
	public static void startSystemCrop(Object context, String filePath, boolean square) {
		final Activity activity;
		final Fragment fragment;
		if (context instanceof Activity) {
			activity = (Activity) context;
			fragment = null;
		} else if (context instanceof Fragment) {
			fragment = (Fragment) context;
			activity = fragment.getActivity();
		} else {
			return;
		}
		if (activity == null && fragment == null) {
			return;
		}
		// 如果filePath为null，从总记录中取出最后一个，刚保存的图片
		if (filePath == null) {
			String[] paths = PreferenceCacheHelper.getPaths(activity);
			if (paths != null && paths.length > 0) {
				filePath = paths[paths.length - 1];
			}
		}
		Intent intent = new Intent("com.android.camera.action.CROP");

		/* crop */
		intent.putExtra("crop", "true");

		intent.putExtra("scale", true);

		/* 设置要显示的大小 */
		if (square) {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
		}

		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		Uri uri = createOutputUri(activity, filePath);
		if (uri != null) {
			intent.setType("image/*");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.setDataAndType(uri, "image/*");
		} else {
			return;
		}
		/* 取得相片后返回本画面 */
		if (fragment != null) {
			fragment.startActivityForResult(intent, 107);
		} else {
			activity.startActivityForResult(intent, 107);
		}
	}

	/**
	 * Opens the in-app CropImage on the file at filePath under request 107. It sets no data URI
	 * and does not check storage state.
	 */
	public static void startCropActivity(Object context, String filePath, boolean square) {
		final Activity activity;
		final Fragment fragment;
		if (context instanceof Activity) {
			activity = (Activity) context;
			fragment = null;
		} else if (context instanceof Fragment) {
			fragment = (Fragment) context;
			activity = fragment.getActivity();
		} else {
			return;
		}
		if (activity == null && fragment == null) {
			return;
		}
		// 如果filePath为null，从总记录中取出最后一个，刚保存的图片
		if (filePath == null) {
			String[] paths = PreferenceCacheHelper.getPaths(activity);
			if (paths != null && paths.length > 0) {
				filePath = paths[paths.length - 1];
			}
		}
		Intent intent = new Intent();
		/* CropImage */
		intent.putExtra("image-path", filePath);

		intent.putExtra("scale", true);

		/* 设置要显示的大小 */
		if (square) {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
		}

		intent.setClass(activity, CropImage.class);

		intent.putExtra("return-data", false);

		/* 取得相片后返回本画面 */
		if (fragment != null) {
			fragment.startActivityForResult(intent, 107);
		} else {
			activity.startActivityForResult(intent, 107);
		}
	}

}
