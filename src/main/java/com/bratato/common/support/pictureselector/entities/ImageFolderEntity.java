/*
 * Describes one image folder for the folder list: its display name, an image count, a cover image
 * path and the images it holds. All four are copied through a Parcel. The count is its own field
 * and is not derived from the list.
 */
package com.bratato.common.support.pictureselector.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ImageFolderEntity implements Parcelable {
    private String name;
    private int count;
    private String coverPath;
    private List<ImageEntity> images;


    public ImageFolderEntity(String name, int count, String coverPath, List<ImageEntity> images) {
        this.name = name;
        this.count = count;
        this.coverPath = coverPath;
        this.images = images;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ImageEntity> getImages() {
        return images;
    }

    public void setImages(List<ImageEntity> images) {
        this.images = images;
    }

    /**
     * Every field stays null or zero until the setters fill it.
     */
    public ImageFolderEntity() {

    }

    protected ImageFolderEntity(Parcel in) {
        name = in.readString();
        count = in.readInt();
        coverPath = in.readString();
        // Rebuilds the image list with ImageEntity.CREATOR. This read must stay after the name,
        // count and cover reads to match the order in writeToParcel.
        images = in.createTypedArrayList(ImageEntity.CREATOR);

    }

    public static final Creator<ImageFolderEntity> CREATOR = new Creator<ImageFolderEntity>() {
        @Override
        public ImageFolderEntity createFromParcel(Parcel in) {
            return new ImageFolderEntity(in);
        }

        @Override
        public ImageFolderEntity[] newArray(int size) {
            return new ImageFolderEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(count);
        dest.writeString(coverPath);
        // writeTypedList writes a length and then each ImageEntity's own fields. A null list is
        // written as a marker that createTypedArrayList reads back as null.
        dest.writeTypedList(images);
    }
}
