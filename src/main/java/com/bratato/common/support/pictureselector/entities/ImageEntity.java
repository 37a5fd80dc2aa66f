/*
 * Holds one image's file path, size, time, selection flag and selection order number, and copies
 * them through a Parcel so images can be passed in intents and bundles.
 */
package com.bratato.common.support.pictureselector.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片实体
 * path:路径
 * time:时间
 * size:文件大小
 * isSelected:是否选中
 * selectNumber:选中标识数字
 */
public class ImageEntity implements Parcelable {
    private String path;
    private long size;
    private boolean selected;
    private long time;
    /**
     * Zero means no order number; the picture grid adapter gives selected images 1, 2, 3 and so
     * on.
     */
    private int selectNumber = 0;

    public int getSelectNumber() {
        return selectNumber;
    }

    public void setSelectNumber(int number) {
        selectNumber = number;
    }


    /**
     * Reads the fields in the exact order writeToParcel writes them: path, time, size, selected as
     * a byte, then selectNumber. Changing one side without the other misreads every later field.
     */
    protected ImageEntity(Parcel in) {
        path = in.readString();
        time = in.readLong();
        size = in.readLong();
        selected = in.readByte() != 0;
        selectNumber = in.readInt();
    }

    public ImageEntity(String path, long time, long size) {
        this.path = path;
        this.time = time;
        this.size = size;
        this.selected = false;
    }

    /**
     * Time and size stay zero here, and selectNumber keeps its default of zero.
     */
    public ImageEntity(String path, boolean isSelected) {
        this.path = path;
        this.selected = isSelected;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public static final Creator<ImageEntity> CREATOR = new Creator<ImageEntity>() {
        @Override
        public ImageEntity createFromParcel(Parcel in) {
            return new ImageEntity(in);
        }

        @Override
        public ImageEntity[] newArray(int size) {
            return new ImageEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(time);
        dest.writeLong(size);
        // The boolean is stored as one byte, 1 for selected and 0 otherwise, and the Parcel
        // constructor turns it back with a nonzero test.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(selectNumber);
    }
}
