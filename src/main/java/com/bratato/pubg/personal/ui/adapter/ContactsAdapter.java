/*
 * Lists contacts in a RecyclerView with one placeholder row when the list is empty, using view
 * type 1 for contact rows and 0 for the placeholder. Each contact row loads the avatar with Glide,
 * shortens long nicknames, and shows gender, city and a formatted distance. A click on a row opens
 * DetailActivity for that user. The placeholder switches to a no-network image and message when
 * NetworkUtil reports no connection.
 */
package com.bratato.pubg.personal.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratato.common.util.DistanceUtil;
import com.bratato.common.util.NetworkUtil;
import com.bratato.common.views.CircleImageView;
import com.bratato.pubg.R;
import com.bratato.pubg.personal.mode.ContactBean;
import com.bratato.pubg.personal.ui.activity.DetailActivity;
import com.bratato.pubg.personal.ui.holder.EmptyViewHolder;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Locale;

public class ContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private List<ContactBean> contacts;
    private final int type;

    public ContactsAdapter(Context context, List<ContactBean> date, int type) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.contacts = date;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            View inflate = inflater.inflate(R.layout.item_contacts, parent, false);
            holder = new ContactsHolder(inflate);
        } else {
            View inflate = inflater.inflate(R.layout.item_empty_view_holder, parent, false);
            holder = new EmptyViewHolder(inflate);
        }

        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContactsHolder) {

            ContactsHolder contactsHolder = (ContactsHolder) holder;

            final ContactBean itemData = contacts.get(position);
            // Glide loads only while the hosting Activity is not finishing; with a non-Activity
            // context the load is skipped entirely.
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    Glide.with(context).load(itemData.getAvatar()).into(contactsHolder.avatarView);
                }
            }
            // Names longer than 8 characters keep the first 8 plus "...", so "abcdefghij" becomes
            // "abcdefgh...".
            if (itemData.getNick_name().length() > 8) {
                String substring = itemData.getNick_name().substring(0, 8);
                contactsHolder.nickView.setText(String.format("%s...",substring));
            } else {
                contactsHolder.nickView.setText(itemData.getNick_name());
            }
         
            String gender = itemData.getGender();
            // Gender "0" hides the icon; "1" shows the boy label and any other value shows the
            // girl label.
            contactsHolder.genderView.setVisibility("0".equals(gender) ? View.GONE : View.VISIBLE);
            contactsHolder.genderView.setImageResource("1".equals(gender) ? R.drawable.label_boy : R.drawable.label_girl);
            contactsHolder.cityView.setText(itemData.getCity());
            contactsHolder.distanceView.setText(formatDistance(itemData.getDistance()));

            //第一条消息把横线隐藏掉
            if (contactsHolder.getAdapterPosition() == 0) {
                contactsHolder.linesView.setVisibility(View.GONE);
            } else {
                contactsHolder.linesView.setVisibility(View.VISIBLE);
            }

            contactsHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click casts context to Activity, so the adapter must be built with an
                    // Activity context for clicks to work.
                    DetailActivity.start((Activity) context, itemData.getUser_id());
                }
            });

        } else if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
            // When a network is available, the placeholder keeps whatever its layout defines.
            if (!NetworkUtil.isNetworkAvailable(context)) {
                emptyViewHolder.icon.setImageResource(R.drawable.no_net_image);
                emptyViewHolder.tip.setText(context.getString(R.string.no_net));
            }
        }
    }

    /**
     * 格式化显示的距离
     */
    public String formatDistance(String distance) {
        // An empty or null distance yields an empty string; otherwise the result is
        // DistanceUtil.format's output, because the first %s is filled with an empty string.
        return TextUtils.isEmpty(distance) ? "" : String.format(Locale.CHINA, "%s%s", "", DistanceUtil.format(distance));
    }

    @Override
    public int getItemCount() {
        // An empty list reports one item so that the placeholder row is shown.
        return contacts.size() > 0 ? contacts.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on list emptiness, which matches the single placeholder counted in
        // getItemCount.
        return contacts.size() == 0 ? 0 : 1;

    }

    public class ContactsHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        TextView nickView;
        TextView cityView;
        TextView distanceView;
        View linesView;
        ImageView genderView;
        View parentLayout;

        public ContactsHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_head);
            nickView = itemView.findViewById(R.id.tv_nickname);
            cityView = itemView.findViewById(R.id.tv_city);
            distanceView = itemView.findViewById(R.id.tv_distance);
            linesView = itemView.findViewById(R.id.view_lines);
            genderView = itemView.findViewById(R.id.iv_gender);
            parentLayout = itemView.findViewById(R.id.ll_parent);
        }
    }
}
