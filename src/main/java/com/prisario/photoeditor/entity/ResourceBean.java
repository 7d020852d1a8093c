package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A resource-pack catalogue of the resource server (stickers, backgrounds or decorations): the
 * types (categories with a priority) and the groups (packs). Sticker and decoration packs are in
 * getStickers(), background packs in getBackgrounds(). Paths are relative to the server's base URL.
 */
public class ResourceBean {
    private final List<Type> types = new ArrayList<>();
    private final List<GroupBean> stickers = new ArrayList<>();
    private final List<GroupBean> backgrounds = new ArrayList<>();

    public List<Type> getTypes() {
        return types;
    }

    public List<GroupBean> getStickers() {
        return stickers;
    }

    public List<GroupBean> getBackgrounds() {
        return backgrounds;
    }

    /**
     * A pack category. The home screen promotes a pack of the highest priority.
     */
    public static class Type {
        private final String type;
        private final int priority;
        private final String icon;

        public Type(String type, int priority, String icon) {
            this.type = type;
            this.priority = priority;
            this.icon = icon;
        }

        public String getType() {
            return type;
        }

        public int getPriority() {
            return priority;
        }

        public String getIcon() {
            return icon;
        }
    }

    /**
     * One pack: its items (dataList) are downloaded one file each into the pack's folder.
     */
    public static class GroupBean implements Parcelable {
        private String group_name;
        private String type;
        private String group_bg_url;
        private String preview_bg_url;
        private String preview_d_bg_url;
        private int light;
        private long uploadTime;
        private List<DataListBean> dataList = new ArrayList<>();

        public GroupBean() {
        }

        public GroupBean(String group_name, String type, String group_bg_url, String preview_bg_url,
                         String preview_d_bg_url, int light, long uploadTime, List<DataListBean> dataList) {
            this.group_name = group_name;
            this.type = type;
            this.group_bg_url = group_bg_url;
            this.preview_bg_url = preview_bg_url;
            this.preview_d_bg_url = preview_d_bg_url;
            this.light = light;
            this.uploadTime = uploadTime;
            this.dataList = dataList;
        }

        protected GroupBean(Parcel in) {
            group_name = in.readString();
            type = in.readString();
            group_bg_url = in.readString();
            preview_bg_url = in.readString();
            preview_d_bg_url = in.readString();
            light = in.readInt();
            uploadTime = in.readLong();
            dataList = in.createTypedArrayList(DataListBean.CREATOR);
        }

        public static final Creator<GroupBean> CREATOR = new Creator<GroupBean>() {
            @Override
            public GroupBean createFromParcel(Parcel in) {
                return new GroupBean(in);
            }

            @Override
            public GroupBean[] newArray(int size) {
                return new GroupBean[size];
            }
        };

        public String getGroup_name() {
            return group_name;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public String getType() {
            return type;
        }

        /**
         * Server path of the pack's small icon (sticker menu tab, download dialog).
         */
        public String getGroup_bg_url() {
            return group_bg_url;
        }

        /**
         * Server path of the pack's banner preview.
         */
        public String getPreview_bg_url() {
            return preview_bg_url;
        }

        /**
         * Server path of a wider preview for the home screen, or null.
         */
        public String getPreview_d_bg_url() {
            return preview_d_bg_url;
        }

        /**
         * 1 when the pack is shown on the light group background in the sticker menu, 0 for
         * the normal one.
         */
        public int getLight() {
            return light;
        }

        /**
         * When the pack was published, in epoch milliseconds.
         */
        public long getUploadTime() {
            return uploadTime;
        }

        public List<DataListBean> getDataList() {
            return dataList;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof GroupBean && group_name != null && group_name.equals(((GroupBean) o).group_name);
        }

        @Override
        public int hashCode() {
            return group_name == null ? 0 : group_name.hashCode();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(group_name);
            dest.writeString(type);
            dest.writeString(group_bg_url);
            dest.writeString(preview_bg_url);
            dest.writeString(preview_d_bg_url);
            dest.writeInt(light);
            dest.writeLong(uploadTime);
            dest.writeTypedList(dataList);
        }

        /**
         * One item of a pack.
         */
        public static class DataListBean implements Parcelable {
            private final String url;

            public DataListBean(String url) {
                this.url = url;
            }

            protected DataListBean(Parcel in) {
                url = in.readString();
            }

            public static final Creator<DataListBean> CREATOR = new Creator<DataListBean>() {
                @Override
                public DataListBean createFromParcel(Parcel in) {
                    return new DataListBean(in);
                }

                @Override
                public DataListBean[] newArray(int size) {
                    return new DataListBean[size];
                }
            };

            /**
             * Server path of the item image.
             */
            public String getUrl() {
                return url;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(url);
            }
        }
    }
}
