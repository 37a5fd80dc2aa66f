/*
 * A square grid cell that shows one Picture and toggles its selection in a shared
 * SelectedUriCollection when tapped. bind must run before setItem, and setItem before any click,
 * because both use the views and collection stored by bind and the click handler reads item.
 * setItem clears the tint and check icon and then reapplies them from the collection, so a
 * recycled cell does not keep the previous picture's state. Images are drawn through the
 * collection's LoadEngine. A tap on a capture cell opens the camera, and in single-choice mode a
 * tap selects the picture and ends the selection.
 */
package com.bratato.common.support.gallery;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratato.common.support.gallery.control.SelectedUriCollection;
import com.bratato.common.support.gallery.model.Picture;
import com.bratato.component.basiclib.R;

/**
 * Square grid cell for one Picture. A check icon and a gray tint show whether
 * selectedUris.isSelected(item.getUri()) is true.
 */
public class GridViewItemRelativeLayout extends RelativeLayout {
	private ImageView imageView;
	SelectedUriCollection selectedUris;
	private ImageView checkView;
	private Picture item;

	public GridViewItemRelativeLayout(Context context) {
		this(context, null);
	}

	public GridViewItemRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GridViewItemRelativeLayout(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Set a square layout.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	public void bind(ImageView imageView, ImageView imageCheck, SelectedUriCollection mCollection) {
		this.imageView = imageView;
		// getWidth and getHeight are 0 before this layout has been measured, so these minimums
		// only have an effect if bind runs after layout.
		this.imageView.setMinimumWidth(getWidth());
		this.imageView.setMinimumHeight(getHeight());
		this.checkView = imageCheck;
		this.selectedUris = mCollection;
		this.imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// While selectedUris.isFull() is true, clicks are ignored except on items where
				// isSelected(item.getUri()) is true, so those can still be toggled off.
				if (selectedUris.isFull()
						&& !selectedUris.isSelected(item.getUri())) {
					return;
				}

				// The full check runs first, so once the collection is full a capture cell whose
				// URI is not selected cannot open the camera.
				if(item.isCapture()){
					((ImageSelectActivity)getContext()).openCamera();
					return;
				}

				//单选
				if (selectedUris.isSingleChoice()) {
					selectedUris.add(item.getUri());
					((ImageSelectActivity)getContext()).finishSelection();
				} else {
					if (selectedUris.isSelected(item.getUri())) {
						selectedUris.remove(item.getUri());
						checkView.setImageResource(R.drawable.common_image_select_pick_photo_checkbox_normal);
						GridViewItemRelativeLayout.this.imageView.clearColorFilter();
					} else {
						selectedUris.add(item.getUri());
						checkView.setImageResource(R.drawable.common_image_select_pick_photo_checkbox_check);
						// A gray MULTIPLY filter darkens the thumbnail to mark it as selected.
						GridViewItemRelativeLayout.this.imageView.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
					}
				}
			}
		});
	}

	public void setItem(Picture item) {
		this.item = item;
		this.imageView.clearColorFilter();
		checkView.setImageResource(R.drawable.common_image_select_pick_photo_checkbox_normal);
		if (selectedUris.isSelected(item.getUri())) {
			this.imageView.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
			checkView.setImageResource(R.drawable.common_image_select_pick_photo_checkbox_check);
		}
		// The check icon is hidden in single-choice mode and on capture cells, where a tap never
		// toggles a check.
		this.checkView.setVisibility(selectedUris.isSingleChoice()||item.isCapture() ? GONE : VISIBLE);
		updateImage();
	}

	private void updateImage() {
		if (item.isCapture()) {
			selectedUris.getEngine().displayCameraItem(imageView);
		} else {
			selectedUris.getEngine().displayImage(item.getUri().toString(), imageView);
		}
	}
}
