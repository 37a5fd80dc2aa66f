/*
 * Feeds the picture grid: an optional camera cell at position 0, then one cell per image. Tapping
 * a cell's selector toggles that image's selection, subject to the config's selection limit. Each
 * toggle keeps selectedImages and every image's order number in step, so selected cells show 1, 2,
 * 3 in the order picked. Whole-cell clicks and selection changes go to optional listeners. Whether
 * the camera cell exists is read from PictureSelectorConfig on every call, so view type, item
 * count and image index shift by one together.
 */
package com.bratato.common.support.pictureselector.uis.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratato.common.support.pictureselector.entities.ImageEntity;
import com.bratato.common.support.pictureselector.listeners.OnItemClickListener;
import com.bratato.common.support.pictureselector.listeners.OnItemSelectedListener;
import com.bratato.common.support.pictureselector.listeners.PositionClickListener;
import com.bratato.common.support.pictureselector.utils.DisplayUtils;
import com.bratato.common.support.pictureselector.utils.GlideImageLoader;
import com.bratato.common.support.pictureselector.utils.PictureSelectorConfig;
import com.bratato.component.basiclib.R;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectorAdapter extends RecyclerView.Adapter {
    /**
     * Row for the camera cell; it holds no views beyond its inflated layout.
     */
    public class TakePhotoHolder extends RecyclerView.ViewHolder {
        public TakePhotoHolder(View itemView) {
            super(itemView);

        }
    }

    public class PictureSelectorHolder extends RecyclerView.ViewHolder {
        ImageView contentView, selectorView;
        FrameLayout selectorLayout;
        TextView numberView;
        View maskView;

        public PictureSelectorHolder(View itemView) {
            super(itemView);
            contentView = (ImageView) itemView.findViewById(R.id.img_content);
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            // Cell height is fixed to a third of the screen width, computed in the constructor.
            // For example, a screen 1080 px wide gives 360 px cells.
            layoutParams.height = itemSize;
            contentView.setLayoutParams(layoutParams);
            selectorView = (ImageView) itemView.findViewById(R.id.img_selector);
            selectorLayout = (FrameLayout) itemView.findViewById(R.id.layout_selector);
            numberView = (TextView) itemView.findViewById(R.id.tv_number);
            maskView = itemView.findViewById(R.id.view);
        }

        public void bind(ImageEntity item) {
            GlideImageLoader.loadImage(context, "file://" + item.getPath(), contentView);
            selectorView.setSelected(item.isSelected());
            // The number is shown for a selected image with a nonzero order. A zero order hides it
            // with INVISIBLE, which keeps its space in the layout.
            if (item.getSelectNumber() != 0) {
                if (item.isSelected()) {
                    numberView.setVisibility(View.VISIBLE);
                    numberView.setText(item.getSelectNumber() + "");
                }
            } else {
                numberView.setVisibility(View.INVISIBLE);
            }
        }

        public void bindClick(int position) {
            if (!PictureSelectorConfig.getInstance().isCameraAvailable()) {
                selectorLayout.setVisibility(View.GONE);
            } else {
                selectorLayout.setVisibility(View.VISIBLE);
            }
            selectorLayout.setOnClickListener(new PositionClickListener(position) {
                @Override
                public void onClick(View view, int position) {
                    ImageEntity item = images.get(position);
                    // Once the limit is reached, selecting shows a toast with the max count and
                    // does nothing else. Deselecting an image that is already selected is always
                    // allowed.
                    if (!PictureSelectorConfig.getInstance().canSelectMore() && !item.isSelected()) {
                        Toast.makeText(context, context.getString(R.string.ps_max_count_tips, PictureSelectorConfig.getInstance().getMaxCount()), Toast.LENGTH_SHORT).show();
                    } else {
                        item.setSelected(!item.isSelected());
                        selectorView.setSelected(item.isSelected());
                        if (item.isSelected()) {
                            // Sweeps the whole list and appends any selected image not yet
                            // tracked, then numbers the new pick by the tracked count. For
                            // example, with two picks numbered 1 and 2, picking a third gives it
                            // 3.
                            for (int i = 0; i < images.size(); i++) {
                                ImageEntity temp = images.get(i);
                                if (temp.isSelected() && !selectedImages.contains(temp)) {
                                    selectedImages.add(temp);
                                }
                            }
                            item.setSelectNumber(selectedImages.size());
                            numberView.setVisibility(View.VISIBLE);
                            numberView.setText("" + selectedImages.size());
                        } else {
                            // On deselect, every selected image numbered above the removed one
                            // moves down by one, and the removed image goes back to 0. For
                            // example, with picks 1, 2 and 3, removing 2 leaves the third numbered
                            // 2.
                            if (selectedImages.contains(item)) {
                                selectedImages.remove(item);
                                for (int i = 0; i < images.size(); i++) {
                                    ImageEntity temp = images.get(i);
                                    if (temp.isSelected() && temp.getSelectNumber() > item.getSelectNumber()) {
                                        temp.setSelectNumber(temp.getSelectNumber() - 1);
                                        images.set(i, temp);
                                    }
                                }
                                item.setSelectNumber(0);
                                numberView.setVisibility(View.INVISIBLE);
                            }
                            // A full refresh is needed here because other cells' numbers may
                            // change. A select changes only this cell, which is updated directly
                            // above.
                            notifyDataSetChanged();
                        }
                        // The listener gets the image index, already shifted past the camera cell,
                        // together with the new selection state.
                        if (itemSelectedListener != null) {
                            itemSelectedListener.onItemSelected(view, position, item.isSelected());
                        }
                    }
                }
            });
        }
    }

    /**
     * The inner holders read these fields. selectedImages starts empty and lists picked images in
     * the order they were added.
     */
    private final int itemSize;
    private Context context;
    private List<ImageEntity> images, selectedImages = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnItemSelectedListener itemSelectedListener;

    public PictureSelectorAdapter(Context mContext, List<ImageEntity> mItems) {
        itemSize = DisplayUtils.getScreenWidth() / 3;
        context = mContext;
        images = mItems;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        itemSelectedListener = onItemSelectedListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the camera cell, which exists only at position 0 while taking photos is
        // enabled; every other position is type 2.
        return (PictureSelectorConfig.getInstance().canTakePhoto() && position == 0) ? 1 : 2;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the camera cell; for example, 20 images give 21 rows when taking photos
        // is enabled.
        return images.size() + getTakePhotoCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 1 ? new TakePhotoHolder(LayoutInflater.from(context).inflate(R.layout.ps_item_take_photo, parent, false))
                : new PictureSelectorHolder(LayoutInflater.from(context).inflate(R.layout.ps_item_picture_selector, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The whole-cell listener gets the raw adapter position, camera cell included.
        bindClickListener(holder, position);
        if (getItemViewType(position) != 1) {
            // Image cells map back to list indexes by skipping the camera cell, so adapter
            // position 1 is image 0.
            if (PictureSelectorConfig.getInstance().canTakePhoto()) position = position - 1;
            ((PictureSelectorHolder) holder).bind(images.get(position));
            ((PictureSelectorHolder) holder).bindClick(position);
        }
    }

    private void bindClickListener(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new PositionClickListener(position) {
            @Override
            public void onClick(View view, int position) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, position);
                }
            }
        });
    }

    private int getTakePhotoCount() {
        return PictureSelectorConfig.getInstance().canTakePhoto() ? 1 : 0;
    }
}
