/*
 * Shows a list of service records, each with reviewer avatar, nickname, server name with service
 * hours, date, a length-limited comment and a star rating, or one placeholder row when the list is
 * empty. Unlike the sibling adapters, view type 1 marks the empty placeholder here and type 2
 * marks a real record, so getItemViewType and onCreateViewHolder have to stay in step. An optional
 * ObjectRVItemOnClickListener receives the tapped record's entity. It is attached during binding,
 * so rows bound before setItemClickListener is called get no click handler.
 */
package com.bratato.pubg.personal.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratato.common.holder.EmptyViewHolder;
import com.bratato.common.listener.ObjectRVItemOnClickListener;
import com.bratato.common.util.DateUtil;
import com.bratato.common.util.DistanceUtil;
import com.bratato.common.views.CircleImageView;
import com.bratato.pubg.R;
import com.bratato.pubg.personal.mode.CarRecordData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import java.util.List;
import java.util.Locale;

public class RecordAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<CarRecordData.OrderCommentsEntity> records;
    private ObjectRVItemOnClickListener itemClickListener;

    public RecordAdapter(Context context, List<CarRecordData.OrderCommentsEntity> recordData) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.records = recordData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is the empty placeholder in this adapter and anything else builds a RecordHolder,
        // the reverse of the other adapters.
        return viewType == 1 ? new EmptyViewHolder(inflater.inflate(R.layout.item_empty_view_holder, parent, false)) :
                new RecordHolder(inflater.inflate(R.layout.item_record_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecordHolder) {
            final CarRecordData.OrderCommentsEntity itemData = records.get(position);
            RecordHolder recordHolder = (RecordHolder) holder;
            // The avatar is loaded only while the hosting activity is not finishing. A placeholder
            // drawable shows until the image arrives.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                Glide.with(context).load(itemData.getAvatar()).asBitmap().centerCrop().placeholder(R.drawable.placeholder)
                        .priority(Priority.HIGH).into(recordHolder.avatar);
            }
            recordHolder.nicknameText.setText(itemData.getNick_name());

            // duration is given in minutes and shown in hours
            String service_hour = itemData.getDuration();
            // Float division followed by an int cast truncates to whole hours, so "150" becomes
            // 2.5 and then "2", and "30" becomes "0". An empty duration or "0" skips the
            // conversion and is shown as it is.
            if(!TextUtils.isEmpty(service_hour) && !itemData.getDuration().equals("0")) {
                int car_duration = (int) (Float.valueOf(itemData.getDuration()) / 60);
                service_hour = String.valueOf(car_duration);
            }
            // The server name goes through DistanceUtil.toDisplayText, and formatDuration appends
            // the hours suffix. An empty duration leaves the suffix off.
            recordHolder.serviceHourText.setText(String.format(Locale.CHINA, "%s%s", DistanceUtil.toDisplayText(itemData.getServer_name()),
                    formatDuration(String.valueOf(service_hour))));

            String created = itemData.getUpdated();
            // The updated timestamp is parsed as a long and shown as yyyy-MM-dd. Empty values
            // clear the field so recycled rows don't keep an old date.
            if (!TextUtils.isEmpty(created)) {
                String time = DateUtil.formatDate("yyyy-MM-dd", Long.parseLong(created));
                recordHolder.dateText.setText(time);
            } else {
                recordHolder.dateText.setText("");
            }
            // The width budget is 50 times the comment view's text size. Content that
            // DistanceUtil.fitsInWidth reports as not fitting that budget is replaced by
            // truncateToWidth's result under the same budget and size.
            if (!DistanceUtil.fitsInWidth(itemData.getContent(),
                    recordHolder.commentText.getTextSize() * 50f,
                    recordHolder.commentText.getTextSize())) {
                recordHolder.commentText.setText(String.format(Locale.CHINA, "评价:%s",
                        DistanceUtil.truncateToWidth(itemData.getContent(),
                                recordHolder.commentText.getTextSize() * 50f,
                                recordHolder.commentText.getTextSize())));
            } else if (!TextUtils.isEmpty(itemData.getContent())) {
                recordHolder.commentText.setText(String.format(Locale.CHINA, "评价:%s", itemData.getContent()));
            } else {
                // Clearing the text in this branch stops a recycled row from keeping the previous
                // record's comment.
                recordHolder.commentText.setText("");
            }
            recordHolder.gradeText.setText(String.format(Locale.CHINA, "评价:%s", DistanceUtil.toDisplayText(itemData.getStar())));
            // The listener is attached only if one is set at bind time, and the handler passes the
            // captured record entity.
            if (itemClickListener != null)
                recordHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemData != null)
                        itemClickListener.itemOnClickListener(itemData);
                    }
                });

        } else if (holder instanceof EmptyViewHolder) {

            EmptyViewHolder vh = (EmptyViewHolder) holder;
            ViewGroup.LayoutParams layoutParams = vh.emptyLayout.getLayoutParams();
            vh.emptyLayout.setLayoutParams(layoutParams);
            // The placeholder's tip text is set on every bind of the empty row.
            vh.tipView.setText("暂无相关内容");
        }
    }

    private String formatDuration(String time) {
        // A non-empty value becomes " | N小时", for example "2" gives " | 2小时". An empty one gives
        // no suffix at all.
        return TextUtils.isEmpty(time) ? "" : String.format(Locale.CHINA, " | %s小时", time);
    }

    @Override
    public int getItemCount() {
        // An empty list reports one row so the placeholder can be shown.
        return records.size() > 0 ? records.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for an empty list and 2 otherwise. onCreateViewHolder relies on this
        // numbering.
        return records.size() == 0 ? 1 : 2;
    }

    /**
     * This only affects rows bound after the call. Already-bound rows get the listener when they
     * are next rebound.
     */
    public void setItemClickListener(ObjectRVItemOnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private class RecordHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        private TextView nicknameText;
        private TextView dateText;
        private TextView commentText;
        private TextView serviceHourText;
        private TextView gradeText;


        private RecordHolder(View itemView) {
            super(itemView);
            this.avatar = (CircleImageView) itemView.findViewById(R.id.record_icon);
            this.nicknameText = (TextView) itemView.findViewById(R.id.record_nickName);
            this.dateText = (TextView) itemView.findViewById(R.id.record_date);
            this.commentText = (TextView) itemView.findViewById(R.id.record_comment);
            this.serviceHourText = (TextView) itemView.findViewById(R.id.record_service_hour);
            this.gradeText = (TextView) itemView.findViewById(R.id.record_grade);

        }
    }
}
