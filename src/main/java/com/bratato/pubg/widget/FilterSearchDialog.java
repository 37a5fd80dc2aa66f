/*
 * Configures a list dialog from the flyco dialog library with the given titles and anchor view,
 * and turns a tap on an item into a callback carrying that item's position before the dialog
 * closes.
 */
package com.bratato.pubg.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;

import com.bratato.pubg.R;

/**
 * noted:筛选弹窗
 */
public class FilterSearchDialog extends com.flyco.dialog.d.a_2 {

    /**
     * Optional: when null, a tap still closes the dialog but reports nothing. It can be set after
     * construction because the click handler reads it at tap time.
     */
    private FilterTypeOnClickListener filterTypeListener;

    public void setFilterTypeListener(FilterTypeOnClickListener filterTypeListener) {
        this.filterTypeListener = filterTypeListener;
    }

    public FilterSearchDialog(Context context, String[] titles, View animateView) {
        super(context, titles, animateView);

        // Both colors are resolved from resources against the dialog's own context before being
        // handed to the superclass.
        a(ContextCompat.getColor(getContext(), R.color.color_bba361));
        b(ContextCompat.getColor(getContext(), R.color.color_181927));
        b(18.0F).c(50.0F).d(18.0F).a(10.0F).a(false);
        a(new com.flyco.dialog.b.a_2() {
            @Override
            public void a(AdapterView<?> parent, View view, int position, long id) {
                if (filterTypeListener != null) {
                    // The adapter position is passed unchanged as the filter type, so a tap on the
                    // third row reports 2.
                    filterTypeListener.setFilterType(position);
                }
                dismiss();
            }
        });
    }

    public interface FilterTypeOnClickListener {
        void setFilterType(int type);
    }
}
