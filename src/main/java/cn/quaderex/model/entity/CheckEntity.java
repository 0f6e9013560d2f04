/*
 * Carries a name and a checked flag as an immutable value that can pass between screens as a
 * Parcelable.
 */
package cn.quaderex.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A modality that a search can be narrowed to.
 */
public class CheckEntity implements Parcelable {
    private final String name;
    private final boolean checked;

    public CheckEntity(String name, boolean checked) {
        this.name = name;
        this.checked = checked;
    }

    /**
     * Reads in the same order as writeToParcel, name then flag. A change to one order must be made
     * in the other too.
     */
    protected CheckEntity(Parcel in) {
        name = in.readString();
        // The flag travels as one byte: 1 for true, 0 for false.
        checked = in.readByte() != 0;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds entries from a parcel through the Parcel constructor; Android needs this static
     * field for unparcelling.
     */
    public static final Creator<CheckEntity> CREATOR = new Creator<CheckEntity>() {
        @Override
        public CheckEntity createFromParcel(Parcel in) {
            return new CheckEntity(in);
        }

        @Override
        public CheckEntity[] newArray(int size) {
            return new CheckEntity[size];
        }
    };
}
