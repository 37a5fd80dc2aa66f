/*
 * Shows income and expense records, each with a title, a detail, a date and a signed amount with a
 * unit label. An empty list shows a single empty-view row. Type 0 is the empty row and type 1 is a
 * record. In each record the charge type code decides both the plus sign and whether the unit is
 * 香蕉 or 木头.
 */
package com.bratato.pubg.personal.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratato.pubg.R;
import com.bratato.pubg.personal.mode.IncomeAndOutBean;
import com.bratato.pubg.personal.ui.holder.EmptyViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class IncomeAndOutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts as an empty list, so the no-argument constructor shows one empty row. A list passed
     * to the other constructor is kept by reference and must not be null.
     */
    private List<IncomeAndOutBean> items = new ArrayList<>();
    private LayoutInflater inflater;

    public IncomeAndOutAdapter() {
    }

    public IncomeAndOutAdapter(List<IncomeAndOutBean> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Created lazily from the first parent's context and then reused.
        if (inflater == null)
            inflater = LayoutInflater.from(parent.getContext());
        return viewType == 1 ? new IncomeAndOutHolder(inflater.inflate(R.layout.item_income_and_out, parent, false)) :
                new EmptyViewHolder(inflater.inflate(R.layout.item_empty_view_holder, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof IncomeAndOutHolder) {
            IncomeAndOutHolder IOutHolder = (IncomeAndOutHolder) holder;
            IncomeAndOutBean itemData = items.get(position);
            IOutHolder.titleText.setText(itemData.getSource_text());
            IOutHolder.contentText.setText(itemData.getDetail_text());
            // The created value holds seconds, which formatDate turns into a yyyy-MM-dd string.
            IOutHolder.dateText.setText(formatDate(itemData.getCreated()));
            String addOrMinus = "";
            // Codes 1 and 3 get "+", and every other code gets no sign; getCharge_type must not be
            // null.
            if (itemData.getCharge_type().equals("1") || itemData.getCharge_type().equals("3"))
                addOrMinus = "+";

            String typeLabel = "木头";
            // With charge gold "50", code "1" shows "+50香蕉", code "2" shows "50香蕉", code "3" shows
            // "+50木头" and any other code shows "50木头".
            if (itemData.getCharge_type().equals("1") || itemData.getCharge_type().equals("2"))
                typeLabel = "香蕉";

            IOutHolder.moneyText.setText(addOrMinus + itemData.getCharge_gold() + typeLabel);

        } else if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder holder1 = (EmptyViewHolder) holder;
        }
    }

    @Override
    public int getItemCount() {
        // No records gives 1 (the empty row); seven records gives 7.
        return items.size() > 0 ? items.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, matching the count above.
        return items.size() == 0 ? 0 : 1;
    }

    /**
     * 获取IncomeAndOutHolder
     */
    public class IncomeAndOutHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView moneyText;
        TextView contentText;
        TextView dateText;
        View linesView;

        public IncomeAndOutHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.title_tv);
            moneyText = (TextView) view.findViewById(R.id.money_tv);
            contentText = (TextView) view.findViewById(R.id.content_tv);
            dateText = (TextView) view.findViewById(R.id.date_tv);
            linesView = view.findViewById(R.id.view_lines);
        }
    }

    /**
     * 日期格式化
     */
    private String formatDate(String dateString) {
        // A new formatter is made on each call, using the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The seconds are multiplied by 1000 to get milliseconds; in UTC, "86400" gives
        // "1970-01-02". A null or non-numeric string throws NumberFormatException.
        return sdf.format(Long.valueOf(Long.parseLong(dateString) * 1000));
    }
}
