/*
 * Carries a hospital code and name as an immutable value that can pass between screens as a
 * Parcelable.
 */
package cn.quaderex.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A hospital chosen for a search.
 */
public class SearchHospitalBean implements Parcelable {
    private final String hospitalCode;
    private final String hospitalName;

    public SearchHospitalBean(String hospitalCode, String hospitalName) {
        this.hospitalCode = hospitalCode;
        this.hospitalName = hospitalName;
    }

    /**
     * Reads code then name, the order in which writeToParcel writes them. Swapping one order
     * without the other would swap the two values.
     */
    protected SearchHospitalBean(Parcel in) {
        hospitalCode = in.readString();
        hospitalName = in.readString();
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hospitalCode);
        dest.writeString(hospitalName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The CREATOR static field is what Android uses to rebuild the bean from a parcel.
     */
    public static final Creator<SearchHospitalBean> CREATOR = new Creator<SearchHospitalBean>() {
        @Override
        public SearchHospitalBean createFromParcel(Parcel in) {
            return new SearchHospitalBean(in);
        }

        @Override
        public SearchHospitalBean[] newArray(int size) {
            return new SearchHospitalBean[size];
        }
    };
}
