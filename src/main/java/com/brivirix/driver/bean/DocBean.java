/*
 * Wraps an int code, a message, an int count and a list of ContentBean entries. Each entry holds
 * an int id, name and value strings with _E counterparts, and an int dict_Id. The outer and nested
 * writeToParcel write their fields in a fixed order that the matching Parcel constructors read
 * back. writeTypedList and createTypedArrayList link the two levels through ContentBean.CREATOR.
 */
package com.brivirix.driver.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * @details 字典表bean
 */
public class DocBean implements Parcelable {

    /**
     * The two int header fields read 0 when never set, and count is not tied to the size of
     * content.
     */
    private int code;
    private String message;
    private int count;
    private List<ContentBean> content;

    public DocBean() {
    }

    /**
     * The header order (int, string, int, list) must match writeToParcel. A null list comes back
     * as null, and an empty one comes back as an empty list.
     */
    protected DocBean(Parcel in) {
        code = in.readInt();
        message = in.readString();
        count = in.readInt();
        content = in.createTypedArrayList(ContentBean.CREATOR);
    }

    /**
     * Looked up by name by Android. newArray only allocates null slots.
     */
    public static final Creator<DocBean> CREATOR = new Creator<DocBean>() {
        @Override
        public DocBean createFromParcel(Parcel in) {
            return new DocBean(in);
        }

        @Override
        public DocBean[] newArray(int size) {
            return new DocBean[size];
        }
    };

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    /**
     * 0 declares that there are no file descriptors in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeInt(count);
        dest.writeTypedList(content);
    }

    /**
     * An entry with two int keys and four strings. Unset ints read as 0, so a 0 id cannot be told
     * apart from a missing one.
     */
    public static class ContentBean implements Parcelable {

        private int id;
        private String dictdata_Name;
        private String dictdata_Value;
        private String dictdata_Value_E;
        private String dictdata_Name_E;
        private int dict_Id;

        public ContentBean() {
        }

        /**
         * The order is id, name, value, value_E, name_E, dict_Id. In the _E pair, value comes
         * before name, matching writeToParcel. Because both are Strings, swapping them on one side
         * would silently exchange the two values instead of failing.
         */
        protected ContentBean(Parcel in) {
            id = in.readInt();
            dictdata_Name = in.readString();
            dictdata_Value = in.readString();
            dictdata_Value_E = in.readString();
            dictdata_Name_E = in.readString();
            dict_Id = in.readInt();
        }

        /**
         * createTypedArrayList in the outer Parcel constructor calls this once per entry.
         */
        public static final Creator<ContentBean> CREATOR = new Creator<ContentBean>() {
            @Override
            public ContentBean createFromParcel(Parcel in) {
                return new ContentBean(in);
            }

            @Override
            public ContentBean[] newArray(int size) {
                return new ContentBean[size];
            }
        };

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getDictdata_Name() {
            return dictdata_Name;
        }

        public void setDictdata_Name(String dictdata_Name) {
            this.dictdata_Name = dictdata_Name;
        }

        public String getDictdata_Value() {
            return dictdata_Value;
        }

        public void setDictdata_Value(String dictdata_Value) {
            this.dictdata_Value = dictdata_Value;
        }

        public String getDictdata_Value_E() {
            return dictdata_Value_E;
        }

        public void setDictdata_Value_E(String dictdata_Value_E) {
            this.dictdata_Value_E = dictdata_Value_E;
        }

        public String getDictdata_Name_E() {
            return dictdata_Name_E;
        }

        public void setDictdata_Name_E(String dictdata_Name_E) {
            this.dictdata_Name_E = dictdata_Name_E;
        }

        public int getDict_Id() {
            return dict_Id;
        }

        public void setDict_Id(int dict_Id) {
            this.dict_Id = dict_Id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must stay in the same order as the Parcel constructor above. Null strings are
            // recorded by writeString and come back as null.
            dest.writeInt(id);
            dest.writeString(dictdata_Name);
            dest.writeString(dictdata_Value);
            dest.writeString(dictdata_Value_E);
            dest.writeString(dictdata_Name_E);
            dest.writeInt(dict_Id);
        }
    }
}
