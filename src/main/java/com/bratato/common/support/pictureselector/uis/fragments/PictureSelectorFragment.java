/*
 * Picture picker page that drives the selectedImages, titleView and ensureView inherited from
 * BaseFragment. initData registers for EventBus, loads every MediaStore image newest first into an
 * all-images group plus one folder per directory, shows the remembered folder, and restores the
 * selection from the arguments. A grid click opens the camera or posts a Review page event.
 * Selection changes update selectedImages and the PictureSelectorConfig count. Confirming, or a
 * camera result, either posts a Crop page event or finishes through BaseFragment.confirm.
 */
package com.bratato.common.support.pictureselector.uis.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.bratato.common.support.pictureselector.entities.ImageEntity;
import com.bratato.common.support.pictureselector.entities.ImageFolderEntity;
import com.bratato.common.support.pictureselector.entities.PageChangeEvent;
import com.bratato.common.support.pictureselector.entities.PlaceholderEntity;
import com.bratato.common.support.pictureselector.listeners.OnItemClickListener;
import com.bratato.common.support.pictureselector.listeners.OnItemSelectedListener;
import com.bratato.common.support.pictureselector.uis.adapters.PictureSelectorAdapter;
import com.bratato.common.support.pictureselector.utils.PSTakePhotoUtil;
import com.bratato.common.support.pictureselector.utils.PictureSelectorConfig;
import com.bratato.common.support.pictureselector.views.FolderDialog;
import com.bratato.component.basiclib.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片选择主页：相册中的图片按文件夹分组（第一组为全部图片），网格显示，可选择、拍照、预览、确定
 */
public class PictureSelectorFragment extends BaseFragment implements OnItemClickListener, OnItemSelectedListener,
        FolderDialog.OnFolderSelectedListener, PSTakePhotoUtil.OnTakePhotoSuccessListener {

    /**
     * Index 0 is the all-images group; the rest are directories in the order first met.
     */
    private final List<ImageFolderEntity> folders = new ArrayList<>();
    /**
     * Copy of the shown folder's list, handed to the adapter and to the Review bundle.
     */
    private final ArrayList<ImageEntity> images = new ArrayList<>();
    private RecyclerView recyclerView;
    private PSTakePhotoUtil takePhotoUtil;

    @Override
    protected int getLayoutId() {
        return R.layout.ps_fragment_picture_selector;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Needed for onEvent; paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        selectedImages = new ArrayList<>();
        takePhotoUtil = new PSTakePhotoUtil(getActivity(), this);
        recyclerView = findView(R.id.rv_pictures);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        titleView.setOnClickListener(this);
        // Must run before loadData, which reads folders.get(0).
        loadFolders();
        loadData(getArguments());
    }

    /**
     * 查询媒体库中的图片（新的在前），按所在目录分组
     */
    private void loadFolders() {
        List<ImageEntity> all = new ArrayList<>();
        Map<String, ImageFolderEntity> byDir = new LinkedHashMap<>();
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.SIZE},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                // Rows whose file is gone are skipped and not counted.
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    continue;
                }
                ImageEntity image = new ImageEntity(path,
                        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)),
                        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)));
                all.add(image);
                File dir = new File(path).getParentFile();
                ImageFolderEntity folder = byDir.get(dir.getAbsolutePath());
                if (folder == null) {
                    folder = new ImageFolderEntity(dir.getName(), 0, path, new ArrayList<ImageEntity>());
                    byDir.put(dir.getAbsolutePath(), folder);
                }
                // The same image object sits in both all and its directory's folder, so a
                // selection flag set through one shows in the other.
                folder.getImages().add(image);
                folder.setCount(folder.getImages().size());
            }
            cursor.close();
        }
        folders.clear();
        folders.add(new ImageFolderEntity(getString(R.string.ps_all_images), all.size(),
                all.isEmpty() ? "" : all.get(0).getPath(), all));
        folders.addAll(byDir.values());
        int position = PictureSelectorConfig.getInstance().getFolderPosition();
        // A saved position past the end, say 5 with 3 folders, falls back to 0.
        showFolder(position < folders.size() ? position : 0);
    }

    private void showFolder(int position) {
        // Stored in the config singleton so the next load reopens this folder.
        PictureSelectorConfig.getInstance().setFolderPosition(position);
        images.clear();
        // Copied so that clearing images never empties the folder's own list.
        images.addAll(folders.get(position).getImages());
        titleView.setText(folders.get(position).getName());
        refreshGrid();
    }

    /** 新建适配器，选中序号从当前选择重新开始计 */
    private void refreshGrid() {
        PictureSelectorAdapter adapter = new PictureSelectorAdapter(getActivity(), images);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemSelectedListener(this);
        recyclerView.setAdapter(adapter);
        updateEnsure();
    }

    private void updateEnsure() {
        // Enabled only when at least one image is picked; the label shows the picked and maximum
        // counts.
        ensureView.setEnabled(!selectedImages.isEmpty());
        ensureView.setText(getString(R.string.ps_ensure_count, selectedImages.size(),
                PictureSelectorConfig.getInstance().getMaxCount()));
    }

    /**
     * 按 "key2" 中的图片（按路径匹配）恢复选择；data 为 null 时保持当前选择
     */
    public void loadData(Bundle data) {
        if (data != null) {
            // Parcelled entities are separate objects, so picks are matched by path.
            List<ImageEntity> picked = data.getParcelableArrayList("key2");
            List<ImageEntity> all = folders.get(0).getImages();
            selectedImages.clear();
            // Clears the marks on every image, and because folder lists share these objects, all
            // folders are cleared.
            for (ImageEntity image : all) {
                image.setSelected(false);
                image.setSelectNumber(0);
            }
            if (picked != null) {
                for (ImageEntity pick : picked) {
                    for (ImageEntity image : all) {
                        // Skipping images that are already selected avoids double picks. Numbers
                        // follow the order of key2, so picks [B, A] give B 1 and A 2.
                        if (!image.isSelected() && image.getPath().equals(pick.getPath())) {
                            image.setSelected(true);
                            selectedImages.add(image);
                            image.setSelectNumber(selectedImages.size());
                        }
                    }
                }
            }
        }
        // The config count is kept equal to selectedImages.size() after each change.
        PictureSelectorConfig.getInstance().setSelectedCount(selectedImages.size());
        refreshGrid();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_title) {
            FolderDialog dialog = new FolderDialog(getActivity(), folders);
            dialog.setOnFolderSelectedListener(this);
            dialog.show();
        }
    }

    @Override
    public void onFolderSelected(View v, int position) {
        showFolder(position);
    }

    /** position 含拍照格 */
    @Override
    public void onItemClick(View view, int position) {
        // With the camera cell on, adapter position 0 is the camera and the rest shift by one, so
        // position 3 becomes image index 2.
        if (PictureSelectorConfig.getInstance().canTakePhoto()) {
            if (position == 0) {
                takePhotoUtil.launchCamera();
                return;
            }
            position--;
        }
        Bundle bundle = new Bundle();
        // key1 is the shown folder, key2 a snapshot of the selection, and key3 the image index.
        bundle.putParcelableArrayList("key1", images);
        bundle.putParcelableArrayList("key2", new ArrayList<>(selectedImages));
        bundle.putInt("key3", position);
        EventBus.getDefault().post(new PageChangeEvent(PageChangeEvent.PageId.Review, bundle));
    }

    @Override
    public void onItemSelected(View view, int position, boolean isSelected) {
        // position indexes images directly, with no camera offset.
        ImageEntity item = images.get(position);
        if (isSelected) {
            selectedImages.add(item);
        } else {
            // Removal goes by ImageEntity equals.
            selectedImages.remove(item);
        }
        PictureSelectorConfig.getInstance().setSelectedCount(selectedImages.size());
        updateEnsure();
    }

    /** 开启裁剪时先裁剪第一张所选图片，否则直接返回所选图片 */
    @Override
    protected void confirm() {
        // Only the first pick goes to the Crop page; the rest are not passed along.
        if (PictureSelectorConfig.getInstance().isCropEnabled() && !selectedImages.isEmpty()) {
            showCrop(selectedImages.get(0), false);
        } else {
            super.confirm();
        }
    }

    private void showCrop(ImageEntity image, boolean returnToCamera) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("key1", image);
        // key4 set to false tells the Crop page the image came from the library, not the camera.
        bundle.putBoolean("key4", returnToCamera);
        EventBus.getDefault().post(new PageChangeEvent(PageChangeEvent.PageId.Crop, bundle));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // takePhotoUtil was built with this fragment as its listener, so a successful capture
        // comes back to onTakePhotoSuccess.
        takePhotoUtil.onActivityResult(requestCode, resultCode, data, getActivity());
    }

    /** 拍照的图片：开启裁剪时去裁剪，否则与已选图片一起返回 */
    @Override
    public void onTakePhotoSuccess(String photoPath) {
        // Built from the path alone and added to no folder.
        ImageEntity photo = new ImageEntity(photoPath, true);
        if (PictureSelectorConfig.getInstance().isCropEnabled()) {
            showCrop(photo, true);
        } else {
            // Appended after the existing picks and returned together with them.
            selectedImages.add(photo);
            super.confirm();
        }
    }

    /** 裁剪刚拍的照片时取消：回到选择页并重新拍照 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlaceholderEntity placeholder) {
        // Switches back to this page first, then reopens the camera.
        EventBus.getDefault().post(new PageChangeEvent(PageChangeEvent.PageId.PictureSelector, null));
        takePhotoUtil.launchCamera();
    }

    @Override
    public void onCancel() {
        // Cancelling closes the whole hosting activity.
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this);
    }
}
