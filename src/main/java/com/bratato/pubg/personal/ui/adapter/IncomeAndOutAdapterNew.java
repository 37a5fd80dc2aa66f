/*
 * Binds income and expense records on top of RefreshAdapter. RefreshAdapter holds the data list
 * and calls createItemViewHolder and bindItemViewHolder. A record shows its title, detail, date
 * and a signed amount whose sign and unit label follow the charge type code.
 */
package com.bratato.pubg.personal.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratato.common.views.refreshRecyclerView.RefreshAdapter;
import com.bratato.pubg.R;
import com.bratato.pubg.personal.mode.IncomeAndOutBean;
import com.bratato.pubg.personal.ui.holder.EmptyViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;

public class IncomeAndOutAdapterNew extends RefreshAdapter<IncomeAndOutBean> {


    private Context context2;
    private LayoutInflater inflater;
    private final int type;

    public IncomeAndOutAdapterNew(Context context, List<IncomeAndOutBean> data,int type) {
        // The list goes to RefreshAdapter, and bindItemViewHolder reads it back through the
        // inherited data field.
        super(data);
        context2 = context;
        inflater = LayoutInflater.from(context2);
        this.type=type;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every holder this method builds is a record row.
        return new IncomeAndOutHolder(inflater.inflate(R.layout.item_income_and_out, parent, false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof IncomeAndOutHolder) {
            IncomeAndOutHolder IOutHolder = (IncomeAndOutHolder) holder;
            // position is used as a direct index into data.
            IncomeAndOutBean itemData = data.get(position);
            IOutHolder.titleText.setText(itemData.getSource_text());
            IOutHolder.contentText.setText(itemData.getDetail_text());
            IOutHolder.dateText.setText(formatDate(itemData.getCreated()));
            String addOrMinus = "";
            // Only charge codes "1" and "3" count as income and get a "+"; the code must not be
            // null.
            if (itemData.getCharge_type().equals("1") || itemData.getCharge_type().equals("3"))
                addOrMinus = "+";

            String typeLabel = "木头";
            // Codes "1" and "2" switch the unit to 香蕉, so code "2" with gold "20" shows "20香蕉".
            if (itemData.getCharge_type().equals("1") || itemData.getCharge_type().equals("2"))
                typeLabel = "香蕉";

            IOutHolder.moneyText.setText(addOrMinus + itemData.getCharge_gold() + typeLabel);

        } else if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder holder1 = (EmptyViewHolder) holder;
        }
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
        // created is read as seconds since the epoch and formatted as yyyy-MM-dd in the default
        // time zone. Input that is not numeric throws NumberFormatException.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(Long.valueOf(Long.parseLong(dateString) * 1000));
    }
}
