/*
 * Shows a list of complaint images as center-cropped thumbnails in a RecyclerView and passes taps
 * on them to a listener. Every row uses the same item layout and holder. onBindViewHolder loads
 * the item's URL through Glide, showing a placeholder until the image arrives, and attaches a
 * click handler that calls the listener registered with setListener. With no list supplied, the
 * adapter reports zero items.
 */
package com.bratato.pubg.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratato.common.util.DensityUtil;
import com.bratato.common.views.RoundAngleImageView;
import com.bratato.pubg.R;
import com.bratato.pubg.mode.ComplaintImage;
import com.bumptech.glide.Glide;

import java.util.List;

public class AdapterComplaint extends RecyclerView.Adapter
{
    private Context context;
    private LayoutInflater inflater;

    /**
     * Items are read from this list by position at bind time, so a change to it shows only after
     * the adapter is notified.
     */
    private List<ComplaintImage> imageList;

    public AdapterComplaint(Context context, List<ComplaintImage> list)
    {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        imageList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // viewType is ignored because every row is an image thumbnail.
        return new ViewHolderExtra(inflater.inflate(R.layout.item_complaint_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof ViewHolderExtra)
        {
            final ViewHolderExtra coversHolder = (ViewHolderExtra) holder;
            ComplaintImage imageDetail = imageList.get(position);
            // The 58 dp size is converted to pixels for both width and height, so Glide decodes a
            // small square thumbnail rather than the full image.
            Glide.with(context).load(imageDetail.getUrl())
                    .override(DensityUtil.dpToPx(58.0F, context), DensityUtil.dpToPx(58.0F, context))
                    .centerCrop().placeholder(R.drawable.compaint_opu_icon).into(coversHolder.coverView);

            coversHolder.coverView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // getAdapterPosition is read when the tap happens, not when the row was bound,
                    // so the reported index follows later inserts or removals.
                    listener.itemListener(view, coversHolder.getAdapterPosition());
                }
            });
        }


    }

    @Override
    public int getItemCount()
    {
        return imageList == null ? 0 : imageList.size();
    }

    public class ViewHolderExtra extends RecyclerView.ViewHolder
    {
        public RoundAngleImageView coverView;

        public ViewHolderExtra(View itemView)
        {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_cover);
        }
    }

    public interface ListenerExtra
    {
        void itemListener(View view, int pos);
    }

    /**
     * Read only inside the click handler, so it can be set after rows are bound.
     */
    private ListenerExtra listener;

    public void setListener(ListenerExtra listenerExtra)
    {
        listener = listenerExtra;
    }

}
