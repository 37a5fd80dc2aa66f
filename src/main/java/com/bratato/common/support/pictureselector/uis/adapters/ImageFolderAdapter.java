/*
 * Shows the list of image folders. Each row has a cover thumbnail, a name and an image count, and
 * the folder whose index matches the config's stored folder position gets a check mark. Row clicks
 * go to an optional OnItemClickListener along with the row's position. The adapter reads the list
 * it was given directly rather than keeping its own copy.
 */
package com.bratato.common.support.pictureselector.uis.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratato.common.support.pictureselector.entities.ImageFolderEntity;
import com.bratato.common.support.pictureselector.listeners.OnItemClickListener;
import com.bratato.common.support.pictureselector.listeners.PositionClickListener;
import com.bratato.common.support.pictureselector.utils.GlideImageLoader;
import com.bratato.common.support.pictureselector.utils.PictureSelectorConfig;
import com.bratato.component.basiclib.R;

import java.util.List;

public class ImageFolderAdapter extends RecyclerView.Adapter {
    private OnItemClickListener itemClickListener;
    private List<ImageFolderEntity> folders;
    private Context context;

    public ImageFolderAdapter(Context context, List<ImageFolderEntity> items) {
        this.context = context;
        this.folders = items;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageFolderHolder(LayoutInflater.from(context).inflate(R.layout.ps_item_image_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A new position listener is set on every bind, so a recycled row reports its current
        // position. Clicks are dropped while no listener is set.
        holder.itemView.setOnClickListener(new PositionClickListener(position) {
            @Override
            public void onClick(View view, int position) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(view, position);
            }
        });
        ((ImageFolderHolder) holder).bind(position);
    }

    class ImageFolderHolder extends RecyclerView.ViewHolder {
        private ImageView firstImageView, selectedView;
        private TextView nameView, countView;

        public ImageFolderHolder(View itemView) {
            super(itemView);
            firstImageView = (ImageView) itemView.findViewById(R.id.img_first);
            selectedView = (ImageView) itemView.findViewById(R.id.img_selected);
            nameView = (TextView) itemView.findViewById(R.id.tv_file_name);
            countView = (TextView) itemView.findViewById(R.id.tv_file_count);
        }

        public void bind(int position) {
            ImageFolderEntity item = folders.get(position);
            GlideImageLoader.loadImage(context, "file://" + item.getCoverPath(), firstImageView);
            nameView.setText(item.getName());
            // The count is shown in parentheses; a folder count of 12 shows as (12).
            countView.setText("(" + item.getCount() + ")");
            // Only the row at the stored folder position shows the check icon. Every other row
            // sets it to GONE, which resets rows recycled from a checked one.
            if (position == PictureSelectorConfig.getInstance().getFolderPosition()) {
                selectedView.setVisibility(View.VISIBLE);
                GlideImageLoader.loadResource(context, R.drawable.ps_checked, selectedView);
            } else {
                selectedView.setVisibility(View.GONE);
            }
        }
    }
}
