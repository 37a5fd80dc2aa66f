/*
 * Shows the image folders as a vertical list in a dialog placed near the top of the screen, and
 * reports which row was tapped before closing. The constructor copies the folders and sizes the
 * window. The list view and adapter are only built in onCreate, so an earlier setFolders call only
 * refills the copied list. A tap notifies the listener, refreshes the rows and dismisses the
 * dialog.
 */
package com.bratato.common.support.pictureselector.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bratato.common.support.pictureselector.entities.ImageFolderEntity;
import com.bratato.common.support.pictureselector.listeners.OnItemClickListener;
import com.bratato.common.support.pictureselector.uis.adapters.ImageFolderAdapter;
import com.bratato.common.support.pictureselector.utils.DisplayUtils;
import com.bratato.component.basiclib.R;

import java.util.ArrayList;
import java.util.List;

public class FolderDialog extends Dialog implements OnItemClickListener {
    /**
     * The dialog's own list: setFolders refills this same object in place, and onCreate hands it
     * to the adapter.
     */
    private List<ImageFolderEntity> folders;
    private ImageFolderAdapter adapter;
    private OnFolderSelectedListener folderSelectedListener;
    private RecyclerView folderRecyclerView;

    public FolderDialog(Context context, List<ImageFolderEntity> imageFolders) {
        super(context, R.style.normal_dialog_white);
        setContentView(R.layout.ps_dialog_folder);
        setFolders(imageFolders); //设置数据
        setupWindow(context);//设置Dialog相关参数
    }

    /**
     * 设置弹窗相关属性
     */
    private void setupWindow(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Window window = this.getWindow();
        window.setGravity(Gravity.TOP | Gravity.START);

        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        // The window starts 140 dp down at the left edge and spans the full screen width, with a
        // height of the screen height minus 68 dp.
        params.y = DisplayUtils.dp2px(140);
        params.width = metrics.widthPixels;
        params.height = metrics.heightPixels - DisplayUtils.dp2px(68);
        window.setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        folderRecyclerView = (RecyclerView) getWindow().findViewById(R.id.rl_folder);
        folderRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ImageFolderAdapter(getContext(), folders);
        folderRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    public void setOnFolderSelectedListener(OnFolderSelectedListener onFolderSelectedListener) {
        this.folderSelectedListener = onFolderSelectedListener;
    }

    public void setFolders(List<ImageFolderEntity> imageFolders) {
        if (this.folders == null) {
            this.folders = new ArrayList<>();
        } else {
            this.folders.clear();
        }
        // Calling this twice with 3 and then 5 folders leaves 5, not 8, because the old entries
        // are cleared first.
        this.folders.addAll(imageFolders);

        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View v, int position) {
        // The listener is optional; without one, a tap only refreshes and closes the dialog.
        if (folderSelectedListener != null) {
            folderSelectedListener.onFolderSelected(v, position);
        }
        // The rows are refreshed after the listener runs, so any state it changed is redrawn
        // before the dialog closes.
        adapter.notifyDataSetChanged();
        dismiss();
    }

    //---------------------------------外露的接口-----------------------------------------------------
    public interface OnFolderSelectedListener {
        void onFolderSelected(View v, int position);
    }
}
