/*
 * Wraps Picasso to load images from resource ids, URL strings or files into ImageViews, with
 * shared codes for placeholder and error drawables plus options for resizing, rounding and blur.
 * Most display and avatar overloads funnel into displayImageCore, which builds one RequestCreator,
 * applies the options in a fixed order and tags it. The tag is the caller's, or the context's
 * class name when null. cancelRequest, pauseRequest and preloadImage, which resumes, use that same
 * default tag, so requests can be controlled per screen. When there is nothing to load,
 * showPlaceholder fills the view with the placeholder or error drawable instead.
 */
package com.cybero.sns.android.anywhered.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.cybero.sns.android.anywhered.R;

import java.io.File;
import java.io.IOException;

public class ImageLoader{
	/**
	 * Empties the shared memory cache held by ImageLoaderHelper; a null cache is skipped.
	 */
	public static void clearMemory(){
		if(ImageLoaderHelper.imageCache!=null){
			ImageLoaderHelper.imageCache.clear();
		}
	}


	// -2 selects the round built-in drawable, -3 the plain one; 0 and -1 mean no image
	public static void showPlaceholder(Context context,int placeholderRes,int errorRes,ImageView imageView,Object flag){
		// Placeholder takes priority: the error drawable shows only when placeholderRes is 0, and
		// a placeholderRes of -1 shows nothing, even if errorRes is set.
		if(placeholderRes!=0){
			if(placeholderRes!=-1){
				if(placeholderRes==-2){
					Picasso.with(context).
					load(R.drawable.pic_loading_round).
					noPlaceholder().
					noFade().
					tag(flag==null?context.getClass().getName():flag).
					into(imageView);
				}else if(placeholderRes==-3){
					Picasso.with(context).
					load(R.drawable.pic_loading).
					noPlaceholder().
					noFade().
					tag(flag==null?context.getClass().getName():flag).
					into(imageView);
				}else{
					// Any other value is treated as a drawable id and loaded as the image itself,
					// with the same id as its placeholder.
					Picasso.with(context).
					load(placeholderRes).
					placeholder(placeholderRes).
					noFade().
					tag(flag==null?context.getClass().getName():flag).
					into(imageView);
				}
			}
		}else if(errorRes!=0&&errorRes!=-1){
			if(errorRes==-2){
				Picasso.with(context).
				load(R.drawable.pic_loading_fail_round).
				noPlaceholder().
				noFade().
				tag(flag==null?context.getClass().getName():flag).
				into(imageView);
			}else if(errorRes==-3){
				Picasso.with(context).
				load(R.drawable.pic_loading_fail).
				noPlaceholder().
				noFade().
				tag(flag==null?context.getClass().getName():flag).
				into(imageView);
			}else{
				Picasso.with(context).
				load(errorRes).
				placeholder(errorRes).
				noFade().
				tag(flag==null?context.getClass().getName():flag).
				into(imageView);
			}
		}
	}
	public static void cancelRequest(Context context,Object tag){
		// A null tag falls back to the context's class name, matching the default tag the display
		// methods set.
		Picasso.with(context).cancelTag(tag==null?context.getClass().getName():tag);
	}

	/**
	 * Runs synchronously through Picasso get(), so it is meant for background threads; a null or
	 * empty URL returns null without loading.
	 */
	public static Bitmap loadBitmap(Context context, String url)throws IOException {
		Bitmap bitmap=null;
		if(!TextUtils.isEmpty(url)){
			String path=CommonUtil.stripSslPort(url);
			bitmap=Picasso.with(context).load(path).get();
		}
		return bitmap;
	}


	public static void loadRounded(Context context, Object url,int width,int height,float radius,ImageView imageView,int cornerRadius)
	{
		// Casts url straight to String. The blur with the given radius is added before the
		// PushHelper transform, so the blurred bitmap is what gets cornered.
		String path=CommonUtil.stripSslPort((String)url);
		Picasso.with(context).
		load(path).
		placeholder(R.drawable.pic_loading_round).
		transform(new BlurTransformation(context, radius)).
		transform(new PushHelper(cornerRadius)).
		error(R.drawable.pic_loading_fail_round).
		into(imageView);
	}


	public static void displayImage(Context context, Object url, ImageView imageView,
			int placeholderRes,int errorRes,int width,int height,int cornerRadius, Object tag)
	{

		// Fade stays on, with no center crop and no blur; the other thin overloads pass the same
		// flags.
		displayImageCore(context, url, imageView, placeholderRes, errorRes, width, height, cornerRadius, true, false, false, tag);
	}

	public static void displayImage(Context context, Object url, ImageView imageView,
			int placeholderRes,int errorRes, Object tag)
	{
		displayImageCore(context, url, imageView, placeholderRes, errorRes, 0, 0, 0, true, false, false, tag);
	}
	public static void displayImage(Context context, Object url, ImageView imageView,
			int placeholderRes,Object tag)
	{
		// Error code -1 sets no error drawable.
		displayImageCore(context, url, imageView, placeholderRes, -1, 0, 0, 0, true, false, false, tag);
	}

	public static void displayImage(Context context, Object url, ImageView imageView, Object tag)
	{
		// -3 shows the plain built-in loading drawable while loading; no resize or corner
		// transform is applied.
		displayImageCore(context, url, imageView, -3, -1, 0, 0, 0, true, false, false, tag);
	}

	public static void displayImage(Context context, Object url, ImageView imageView, Object tag,
			int round_loading_res, int loading_res, int round_fail_res, int fail_res)
	{
		// Same defaults as above, but lets the caller replace the built-in drawables chosen by the
		// -2 and -3 codes.
		displayImage(context, url, imageView, -3,
				-1, 0, 0, 0, true, false, tag, round_loading_res, loading_res, round_fail_res, fail_res);
	}

	// Like displayImageCore, but a 0 drawable for the round or plain default falls back to the built-in one
	public static void displayImage(Context context, Object url, ImageView imageView,
			int placeholderRes,int errorRes,int width,int height,int cornerRadius, boolean centerFade, boolean centerCrop,
			Object tag, int round_loading_res, int loading_res, int round_fail_res, int fail_res)
	{
		RequestCreator requestCreator = null;
		if (url != null)
		{
			if (url instanceof Integer)
			{
				int urlId = (Integer) url;
				requestCreator = Picasso.with(context).load(urlId);
			}else if (url instanceof String)
			{
				String str = (String) url;
				if (!TextUtils.isEmpty(str))
				{
					String path=CommonUtil.stripSslPort(str);
					requestCreator = Picasso.with(context).load(path);
				}else
				{
					showPlaceholder(context, placeholderRes, errorRes, imageView, null);
				}
			}else if (url instanceof File)
			{
				File file = (File) url;
				if (file.exists())
					requestCreator = Picasso.with(context).load(file);
				else
					showPlaceholder(context, placeholderRes, errorRes, imageView, null);
			}
		}else
		{
			showPlaceholder(context, placeholderRes, errorRes, imageView, null);
		}

		if (requestCreator != null)
		{
			if (placeholderRes == -1)
			{
				requestCreator.noPlaceholder();
			}else if (placeholderRes == -2)
			{
				// Example: placeholderRes -2 with round_loading_res 0 uses pic_loading_round; with
				// a nonzero id, that id is used instead.
				int roundRes = round_loading_res == 0 ? R.drawable.pic_loading_round
						: round_loading_res;
				requestCreator.placeholder(roundRes);
			}else if (placeholderRes == -3)
			{
				int blackRes = loading_res == 0 ? R.drawable.pic_loading
						: loading_res;
				requestCreator.placeholder(blackRes);
			}else
			{
				requestCreator.placeholder(placeholderRes);
			}

			if (errorRes != -1)
			{
				if (errorRes == -2)
				{
					int roundRes = round_fail_res == 0 ? R.drawable.pic_loading_fail_round
							: round_fail_res;
					requestCreator.error(roundRes);
				}else if (errorRes == -3)
				{
					int blackRes = fail_res == 0 ? R.drawable.pic_loading_fail
							: fail_res;
					requestCreator.error(blackRes);
				}else
				{
					requestCreator.error(errorRes);
				}
			}
			if(width>0&&height>0){
				requestCreator.resize(width, height);
			}
			if (cornerRadius == -1)
			{
				requestCreator.transform(new CircleTransformation());
			}else if (cornerRadius > 0)
			{
				requestCreator.transform(new PushHelper(cornerRadius));
			}
			if (!centerFade)
				requestCreator.noFade();
			if (centerCrop)
				requestCreator.centerCrop();
			if (tag == null)
				requestCreator.tag(context.getClass().getName());
			else
				requestCreator.tag(tag);
			if (requestCreator != null)
				requestCreator.into(imageView);
		}
	}
	// -1 means no placeholder or error image, -2 the round built-in drawable, -3 the plain one
	public static void displayImageCore(Context context, Object url, ImageView imageView,
			int placeholderRes,int errorRes,int width,int height,int cornerRadius, boolean centerFade, boolean centerCrop,boolean blur,
			Object tag)
	{
		// Only Integer, String and File urls start a request; a url of any other type leaves
		// requestCreator null, so the view is left unchanged.
		RequestCreator requestCreator = null;
		if (url != null)
		{
			if (url instanceof Integer)
			{
				int urlId = (Integer) url;
				requestCreator = Picasso.with(context).load(urlId);
			}else if (url instanceof String)
			{
				String str = (String) url;
				if (!TextUtils.isEmpty(str))
				{
					String path=CommonUtil.stripSslPort(str);
					requestCreator = Picasso.with(context).load(path);
				}else
				{
					// An empty string or missing file shows a drawable through showPlaceholder
					// instead of starting a request.
					showPlaceholder(context, placeholderRes, errorRes, imageView, null);
				}
			}else if (url instanceof File)
			{
				File file = (File) url;
				if (file.exists())
					requestCreator = Picasso.with(context).load(file);
				else
					showPlaceholder(context, placeholderRes, errorRes, imageView, null);
			}
		}else
		{
			showPlaceholder(context, placeholderRes, errorRes, imageView, null);
		}

		if (requestCreator != null)
		{
			// -1, -2 and -3 are codes; any other value is passed to Picasso as a drawable id.
			if (placeholderRes == -1)
			{
				requestCreator.noPlaceholder();
			}else if (placeholderRes == -2)
			{
				requestCreator.placeholder(R.drawable.pic_loading_round);
			}else if (placeholderRes == -3)
			{
				requestCreator.placeholder(R.drawable.pic_loading);
			}else
			{
				requestCreator.placeholder(placeholderRes);
			}

			if (errorRes != -1)
			{
				if (errorRes == -2)
				{
					requestCreator.error(R.drawable.pic_loading_fail_round);
				}else if (errorRes == -3)
				{

					requestCreator.error(R.drawable.pic_loading_fail);
				}else
				{
					requestCreator.error(errorRes);
				}
			}
			// Both sides must be positive to resize; e.g. 200 × 0 keeps the decoded size.
			if(width>0&&height>0){
				requestCreator.resize(width, height);
			}
			// -1 crops to a circle, positive values go to PushHelper, and 0 or other negatives add
			// no shape transform.
			if (cornerRadius == -1)
			{
				requestCreator.transform(new CircleTransformation());
			}else if (cornerRadius > 0)
			{
				requestCreator.transform(new PushHelper(cornerRadius));
			}
			if (!centerFade)
				requestCreator.noFade();
			if (centerCrop)
				requestCreator.centerCrop();
			// Blur is added after any shape transform with a fixed radius of 18, and Picasso
			// applies transforms in the order added.
			if(blur){
				requestCreator.transform(new BlurTransformation(context, 18F));
			}
			// Tagging every request lets cancelRequest, pauseRequest and preloadImage act on it by
			// tag.
			if (tag == null)
				requestCreator.tag(context.getClass().getName());
			else
				requestCreator.tag(tag);
			if (requestCreator != null)
				requestCreator.into(imageView);
		}
	}
	public static void displayImage(Context context, Object url, ImageView imageView,
			int placeholderRes,int errorRes,int width,int height, Object tag)
	{
		displayImageCore(context,url, imageView, placeholderRes, errorRes, width, height, 0, true, false, false,tag);
	}


	public static void displayCircle(Context context,String url,int placeholderRes,int errorRes,
			ImageView imageView){
		// Passes blur true and cornerRadius 0, so the image is blurred with no shape transform.
		displayImageCore(context, url, imageView, placeholderRes, errorRes, 0, 0, 0,true, false,true,null);
	}
	// Falls back to a gender-specific blank avatar; the chosen drawable serves as both placeholder and error image
	public static void displayAvatar(Context context, Object url, ImageView imageView,
			String gender, int placeholderRes, int errorRes,
			int width,int height,int cornerRadius, boolean centerFade, boolean centerCrop,Object tag)
	{
		// The gender "女" selects the girl drawables; any other value, null included, selects the
		// boy ones.
		if("女".equals(gender)){
			// When placeholderRes is -1, the blank avatar becomes both placeholder and error
			// drawable, round if cornerRadius > 0. Otherwise placeholderRes fills both roles.
			// errorRes is not consulted.
			displayImageCore(context, url, imageView, placeholderRes==-1?(cornerRadius>0?R.drawable.blank_girl_round:R.drawable.blank_girl):placeholderRes, placeholderRes==-1?(cornerRadius>0?R.drawable.blank_girl_round:R.drawable.blank_girl):placeholderRes, width, height, cornerRadius, centerFade, centerCrop, false,tag);
		}else{
			displayImageCore(context, url, imageView, placeholderRes==-1?(cornerRadius>0?R.drawable.blank_boy_round:R.drawable.blank_boy):placeholderRes, placeholderRes==-1?(cornerRadius>0?R.drawable.blank_boy_round:R.drawable.blank_boy):placeholderRes, width, height, cornerRadius, centerFade, centerCrop, false,tag);
		}
	}
	public static void displayAvatar(Context context, Object url,String gender, ImageView imageView,
			int width,int height,int cornerRadius,Object tag)
	{
		displayAvatar(context,url, imageView, gender, -1, -1, width, height, cornerRadius,true, false, tag);
	}
	public static void displayAvatar(Context context, Object url, String gender,ImageView imageView,
			int width,int height,Object tag)
	{
		displayAvatar(context,url, imageView, gender, -1, -1,width, height, 0,true, false, tag);
	}
	public static void displayAvatar(Context context, Object url,String gender,ImageView imageView,
			Object tag)
	{
		// The corner radius is 5 dp converted to pixels, so the round blank avatar and the
		// PushHelper transform apply whenever that comes to more than 0.
		displayAvatar(context,url, imageView, gender, -1, -1,0,0,CommonUtil.dpToPx(context, 5.0F),true, false, tag);
	}
	public static void pauseRequest(Context context,Object tag){
		Picasso.with(context).pauseTag(tag==null?context.getClass().getName():tag);
	}
	/**
	 * True once the cache holds more than 80% of its maximum size; e.g. max 1000 gives true from
	 * size 801.
	 */
	public static boolean isLowMemory(){
		return ImageLoaderHelper.imageCache.maxSize()*0.8<ImageLoaderHelper.imageCache.size();
	}

	public static void preloadImage(Context context,Object sender){
		try{
			// Resumes requests paused under that tag, or under the context's class name when
			// sender is null; any exception is printed rather than thrown.
			Picasso.with(context).resumeTag(sender==null?(context==null?null:context.getClass().getName()):sender);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
