package com.fendarix.wyapps.student.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dravofen.android.base.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * TextView showing HTML with its images. Images are fetched in the background (relative paths
 * under the server's base URL) and fill the text's width at most; a tap on an image hands all
 * image sources of the text, as written, and the tapped one's index to the OnImageClickListener.
 */
public class RichText extends TextView {

	private OnImageClickListener onImageClickListener;

	public RichText(Context context) {
		super(context);
	}

	public RichText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RichText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnRichTextImageClickListener(OnImageClickListener listener) {
		this.onImageClickListener = listener;
	}

	public void setRichText(String html) {
		final List<String> imageUrls = new ArrayList<>();
		Spannable spanned = new SpannableStringBuilder(Html.fromHtml(html == null ? "" : html,
				Html.FROM_HTML_MODE_LEGACY, new Html.ImageGetter() {
					@Override
					public Drawable getDrawable(String source) {
						return loadImage(source);
					}
				}, null));
		ImageSpan[] images = spanned.getSpans(0, spanned.length(), ImageSpan.class);
		for (int i = 0; i < images.length; i++) {
			imageUrls.add(images[i].getSource());
			final int position = i;
			spanned.setSpan(new ClickableSpan() {
				@Override
				public void onClick(@NonNull View widget) {
					if (onImageClickListener != null) {
						onImageClickListener.imageClicked(imageUrls, position);
					}
				}
			}, spanned.getSpanStart(images[i]), spanned.getSpanEnd(images[i]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		setMovementMethod(LinkMovementMethod.getInstance());
		setText(spanned);
	}

	/** A drawable that shows a grey box until the picture has arrived, then the picture. */
	private Drawable loadImage(String source) {
		final LevelListDrawable holder = new LevelListDrawable();
		int side = (int) (48 * getResources().getDisplayMetrics().density);
		ColorDrawable empty = new ColorDrawable(0xFFE0E0E0);
		holder.addLevel(0, 0, empty);
		holder.setBounds(0, 0, side, side);
		String url = source.startsWith("http") ? source : AppContext.getBaseUrl() + source;
		Glide.with(getContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
			@Override
			public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
				BitmapDrawable picture = new BitmapDrawable(getResources(), bitmap);
				// Before layout (a picture from the memory cache arrives at once) the screen width
				// stands in for the view's.
				int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
				int maxWidth = Math.max(1, width - getPaddingLeft() - getPaddingRight());
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();
				if (w > maxWidth) {
					h = h * maxWidth / w;
					w = maxWidth;
				}
				holder.addLevel(1, 1, picture);
				holder.setBounds(0, 0, w, h);
				holder.setLevel(1);
				// lay the text out again with the picture's size
				setText(getText());
			}

			@Override
			public void onLoadCleared(@Nullable Drawable placeholder) {
			}
		});
		return holder;
	}

	public interface OnImageClickListener {
		void imageClicked(List<String> imageUrlList, int position);
	}
}
