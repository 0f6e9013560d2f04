/*
 * Holds one set of search filter values (hospital, patNo, studyNo, modality, date range, status
 * selections and report text fields) and carries it between Android components as a Parcelable.
 * Several getters substitute defaults instead of exposing raw nulls: the two date getters fall
 * back to today's date, the two string-list getters return a fresh empty list, and some strings
 * fall back to "" or "-1". Writing to a Parcel and the Parcel constructor handle the same fields
 * in the same fixed order, so a field added to one must be added at the matching position in the
 * other.
 */
package cn.quaderex.model.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.quaderex.common2.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable and not synchronized; every setter stores its argument directly except setModality,
 * which rewrites the text, and setModalityList, which copies entries into the list this object
 * owns.
 */
public class Search implements Parcelable {
    /**
     * 搜索 的检查条件
     */
    private String hospitalCode = "";
    /**
     * Fields with no initializer, such as patNo, studyNo, patName, clinicId, clinicSource,
     * modality and zoneName, start as null, while most other strings start as "".
     */
    private String patNo;
    private String pacsStatusIdStr = "";
    private String pacsShowNameStr = "";
    private String studyNo;
    private String attributesList = "";
    private String visitsStatus = "";
    private String patName;
    private String clinicId;
    private String clinicSource;
    private String modality;
    /**
     * The list instance is created here and refilled in place by setModalityList, so a reference
     * from getModalityList sees later changes; the Parcel constructor is the only code that
     * replaces the instance.
     */
    private List<CheckEntity> modalityList = new ArrayList<>();
    private String beginDate = "";
    private String endDate = "";
    /**
     * The four index fields start at 0, so a new search begins with the first entry of each
     * selection.
     */
    private int hospitalIndex = 0;//开始搜索的医院下标
    private int patSourceIndex = 0;//检查来源
    private int pacsStatusIndex = 0;//检查状态
    private int reportStatusIndex = 0;//报告状态
    private String hospitalName = "";
    /**
     * pacsStatus and reportStatus start at -1, a value outside the 0-based index range used by the
     * index fields.
     */
    private int pacsStatus = -1;
    private int reportStatus = -1;
    /**
     * Kept as a string; getDiagnosisStatus returns "-1" when it is null, matching this initial
     * value.
     */
    private String diagnosisStatus = "-1";//发送状态
    /**
     * Null until setSelectedHospitals is called, and getSelectedHospitals returns it as is, unlike
     * patSection and authWards whose getters replace null.
     */
    private List<SearchHospitalBean> mSelectedHospitals;
    private String zoneName;
    private SearchHospitalBean areaHospital;
    private List<String> patSection;
    private List<String> authWards;

    /**
     * 查询方式，默认为 0
     */
    private String searchTimeStyleStr = "0";
    /**
     * startHourStr and endHourStr start as "", and toString prints them without surrounding
     * quotes.
     */
    private String startHourStr = "";//开始时长
    private String endHourStr = "";//结束时长

    /**
     * finding, conclusion, bodypart, patPhone, rptDoctorName and adtDoctorName all start as ""
     * rather than null.
     */
    private String finding = "";
    private String conclusion = "";
    private String bodypart = "";//部位

    /**
     * diagnosisSendStatusIndex and diagnosisReceiverStatusIndex have no initializer and so start
     * at Java's default of 0.
     */
    private int diagnosisSendStatusIndex;//发送状态
    private int diagnosisReceiverStatusIndex;//接收状态
    private String patPhone = "";
    private String rptDoctorName = "";
    private String adtDoctorName = "";

    /**
     * 获取当前时间
     */
    public static String getCurrentTime() {
        // Formats the current date as four-digit year, two-digit month and two-digit day joined by
        // slashes; the end and begin date getters fall back to this value.
        return DateUtil.currentDate("yyyy/MM/dd");
    }

    public String getAdtDoctorName() {
        return adtDoctorName;
    }

    public SearchHospitalBean getAreaHospital() {
        return areaHospital;
    }

    public String getAttributesList() {
        return attributesList;
    }

    public List<String> getAuthWards() {
        // A null field yields a new empty list that is not stored, so adding to the result in that
        // case does not change this object; once a list is set, the same instance is returned.
        if (authWards == null) {
            return new ArrayList<>();
        }
        return authWards;
    }

    /**
     * TextUtils.isEmpty is true only for null or zero length, so a whitespace-only beginDate such
     * as "  " is returned as is here, while the no-argument getBeginDate would replace it with
     * today.
     */
    public String getBeginDate(String key) {
        if (TextUtils.isEmpty(beginDate)) {
            return key;
        }
        return beginDate;
    }

    public String getBodypart() {
        return bodypart;
    }

    public String getClinicId() {
        return clinicId;
    }

    public String getClinicSource() {
        return clinicSource;
    }

    public String getConclusion() {
        return conclusion;
    }

    public int getDiagnosisReceiverStatusIndex() {
        return diagnosisReceiverStatusIndex;
    }

    public int getDiagnosisSendStatusIndex() {
        return diagnosisSendStatusIndex;
    }

    public String getDiagnosisStatus() {
        // diagnosisStatus can become null through the setter or a Parcel that carried null; this
        // guard turns that into "-1".
        if (diagnosisStatus == null) {
            return "-1";
        }
        return diagnosisStatus;
    }

    public String getEndDate() {
        // Both null and whitespace-only values fall back to today; for example "  " trims to
        // length 0 and the current date is returned instead.
        if (endDate == null) {
            return getCurrentTime();
        }
        else if (endDate.trim().length() == 0) {
            return getCurrentTime();
        }
        else {
            return endDate;
        }
    }

    public String getEndHourStr() {
        return endHourStr;
    }

    public String getFinding() {
        return finding;
    }


    public String getHospitalCode() {
        // hospitalCode starts as "" but can become null through the setter or a Parcel, so callers
        // always get a non-null string.
        if (hospitalCode == null) {
            return "";
        }
        return hospitalCode;
    }

    public int getHospitalIndex() {
        return hospitalIndex;
    }

    public String getHospitalName() {
        // Same null-to-"" fallback as getHospitalCode; the same pattern follows in getModality.
        if (hospitalName == null) {
            return "";
        }
        return hospitalName;
    }

    public String getModality() {
        if (modality == null) {
            return "";
        }
        return modality;
    }

    /**
     * Returns the owned list itself, not a copy, so callers that modify it change this search
     * directly.
     */
    public List<CheckEntity> getModalityList() {
        return modalityList;
    }

    public String getPacsShowNameStr() {
        return pacsShowNameStr;
    }

    public int getPacsStatus() {
        return pacsStatus;
    }

    public String getPacsStatusIdStr() {
        return pacsStatusIdStr;
    }

    public int getPacsStatusIndex() {
        return pacsStatusIndex;
    }

    public String getPatName() {
        return patName;
    }

    public String getPatNo() {
        return patNo;
    }

    public String getPatPhone() {
        return patPhone;
    }

    public List<String> getPatSection() {
        // Same fallback as getAuthWards: a new unstored empty list when the field is null.
        if (patSection == null) {
            return new ArrayList<>();
        }
        return patSection;
    }

    public int getPatSourceIndex() {
        return patSourceIndex;
    }

    public int getReportStatus() {
        return reportStatus;
    }

    public int getReportStatusIndex() {
        return reportStatusIndex;
    }

    public String getRptDoctorName() {
        return rptDoctorName;
    }

    public String getSearchTimeStyleStr() {
        return searchTimeStyleStr;
    }

    /**
     * May return null, since the field has no initializer and the setter accepts null.
     */
    public List<SearchHospitalBean> getSelectedHospitals() {
        return mSelectedHospitals;
    }

    public String getStartHourStr() {
        return startHourStr;
    }


    public String getStudyNo() {
        return studyNo;
    }


    public String getVisitsStatus() {
        return visitsStatus;
    }

    public String getZoneName() {
        return zoneName;
    }


    public void setAdtDoctorName(String adtDoctorName) {
        this.adtDoctorName = adtDoctorName;
    }

    /**
     * zoneName and areaHospital are only ever set together through this method, so they stay
     * paired.
     */
    public void setAreaHospital(String zoneName, SearchHospitalBean areaHospital) {
        this.zoneName = zoneName;
        this.areaHospital = areaHospital;
    }

    public void setAttributesList(String attributesList) {
        this.attributesList = attributesList;
    }

    public void setAuthWards(List<String> authWards) {
        this.authWards = authWards;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setBodypart(String bodypart) {
        this.bodypart = bodypart;
    }

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
    }

    public void setClinicSource(String clinicSource) {
        this.clinicSource = clinicSource;
    }

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }

    public void setDiagnosisReceiverStatusIndex(int diagnosisReceiverStatusIndex) {
        this.diagnosisReceiverStatusIndex = diagnosisReceiverStatusIndex;
    }

    public void setDiagnosisSendStatusIndex(int diagnosisSendStatusIndex) {
        this.diagnosisSendStatusIndex = diagnosisSendStatusIndex;
    }

    public void setDiagnosisStatus(String diagnosisStatus) {
        this.diagnosisStatus = diagnosisStatus;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEndHourStr(String endHourStr) {
        this.endHourStr = endHourStr;
    }

    public void setFinding(String finding) {
        this.finding = finding;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public void setHospitalIndex(int hospitalIndex) {
        this.hospitalIndex = hospitalIndex;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setModality(String modality) {
        // Null and "" are stored unchanged; getModality still turns a stored null into "".
        if (TextUtils.isEmpty(modality)) {
            this.modality = modality;
        }
        else {
            // Each '/' becomes ','; for example "CT/MR" is stored as "CT,MR", and a value without
            // slashes is stored unchanged.
            this.modality = modality.replace('/', ',');
        }
    }

    public void setModalityList(List<CheckEntity> modalityList) {
        // Clearing first means the list ends up holding exactly the argument's entries; a null
        // argument makes addAll throw after the list has already been emptied.
        this.modalityList.clear();
        this.modalityList.addAll(modalityList);
    }

    public void setPacsShowNameStr(String pacsShowNameStr) {
        this.pacsShowNameStr = pacsShowNameStr;
    }

    public void setPacsStatus(int pacsStatus) {
        this.pacsStatus = pacsStatus;
    }

    public void setPacsStatusIdStr(String pacsStatusIdStr) {
        this.pacsStatusIdStr = pacsStatusIdStr;
    }

    public void setPacsStatusIndex(int pacsStatusIndex) {
        this.pacsStatusIndex = pacsStatusIndex;
    }

    public void setPatName(String patName) {
        this.patName = patName;
    }

    public void setPatNo(String patNo) {
        this.patNo = patNo;
    }

    public void setPatPhone(String patPhone) {
        this.patPhone = patPhone;
    }

    public void setPatSection(List<String> patSection) {
        this.patSection = patSection;
    }

    public void setPatSourceIndex(int patSourceIndex) {
        this.patSourceIndex = patSourceIndex;
    }

    public void setReportStatus(int reportStatus) {
        this.reportStatus = reportStatus;
    }

    public void setReportStatusIndex(int reportStatusIndex) {
        this.reportStatusIndex = reportStatusIndex;
    }

    public void setRptDoctorName(String rptDoctorName) {
        this.rptDoctorName = rptDoctorName;
    }

    public void setSearchTimeStyleStr(String searchTimeStyleStr) {
        this.searchTimeStyleStr = searchTimeStyleStr;
    }

    /**
     * Stores the caller's list reference directly, so later changes made through that reference
     * are visible here.
     */
    public void setSelectedHospitals(List<SearchHospitalBean> mSelectedHospitals) {
        this.mSelectedHospitals = mSelectedHospitals;
    }

    public void setStartHourStr(String startHourStr) {
        this.startHourStr = startHourStr;
    }

    public void setStudyNo(String studyNo) {
        this.studyNo = studyNo;
    }

    public void setVisitsStatus(String visitsStatus) {
        this.visitsStatus = visitsStatus;
    }

    @Override
    public String toString() {
        // Builds JSON-like text from the raw fields rather than the getters, so null fields print
        // as null and the date fallbacks are not applied; values are inserted as they are, without
        // escaping.
        return "\"Search\": " + "{" +
                "\"hospitalCode\": " + "\"" + hospitalCode + "\", " +
                "\"patNo\": " + "\"" + patNo + "\", " +
                "\"pacsStatusIdStr\": " + "\"" + pacsStatusIdStr + "\", " +
                "\"pacsShowNameStr\": " + "\"" + pacsShowNameStr + "\", " +
                "\"studyNo\": " + "\"" + studyNo + "\", " +
                "\"attributesList\": " + "\"" + attributesList + "\", " +
                "\"visitsStatus\": " + "\"" + visitsStatus + "\", " +
                "\"patName\": " + "\"" + patName + "\", " +
                "\"clinicId\": " + "\"" + clinicId + "\", " +
                "\"clinicSource\": " + "\"" + clinicSource + "\", " +
                "\"modality\": " + "\"" + modality + "\", " +
                "\"modalityList\": " + modalityList + ", " +
                "\"beginDate\": " + "\"" + beginDate + "\", " +
                "\"endDate\": " + "\"" + endDate + "\", " +
                "\"hospitalIndex\": " + hospitalIndex + ", " +
                "\"patSourceIndex\": " + patSourceIndex + ", " +
                "\"pacsStatusIndex\": " + pacsStatusIndex + ", " +
                "\"reportStatusIndex\": " + reportStatusIndex + ", " +
                "\"hospitalName\": " + "\"" + hospitalName + "\", " +
                "\"pacsStatus\": " + pacsStatus + ", " +
                "\"reportStatus\": " + reportStatus + ", " +
                "\"diagnosisSendStatusIndex\": " + diagnosisSendStatusIndex + ", " +
                "\"diagnosisReceiverStatusIndex\": " + diagnosisReceiverStatusIndex + ", " +
                "\"diagnosisStatus\": " + "\"" + diagnosisStatus + "\", " +
                "\"mSelectedHospitals\": " + mSelectedHospitals + ", " +
                "\"zoneName\": " + "\"" + zoneName + "\", " +
                "\"areaHospital\": " + areaHospital + ", " +
                "\"patSection\": " + patSection + ", " +
                "\"authWards\": " + authWards + ", " +
                "\"searchTimeStyleStr\": " + searchTimeStyleStr + ", " +
                "\"startHourStr\": " + startHourStr + ", " +
                "\"endHourStr\": " + endHourStr + ", " +
                "\"finding\": " + "\"" + finding + "\", " +
                "\"conclusion\": " + "\"" + conclusion + "\", " +
                "\"bodypart\": " + "\"" + bodypart + "\", " +
                "\"patPhone\": " + "\"" + patPhone + "\", " +
                "\"rptDoctorName\": " + "\"" + rptDoctorName + "\", " +
                "\"adtDoctorName\": " + "\"" + adtDoctorName + "\"" +
                "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor field for field;
        // swapping two writes of the same type would silently swap their values on the receiving
        // side.
        dest.writeString(this.hospitalCode);
        dest.writeString(this.pacsStatusIdStr);
        dest.writeString(this.pacsShowNameStr);
        dest.writeString(this.patNo);
        dest.writeString(this.studyNo);
        dest.writeString(this.attributesList);
        dest.writeString(this.visitsStatus);
        dest.writeString(this.patName);
        dest.writeString(this.clinicId);
        dest.writeString(this.clinicSource);
        dest.writeString(this.modality);
        // writeTypedList writes a marker for a null list, and createTypedArrayList then reads it
        // back as null.
        dest.writeTypedList(this.modalityList);
        dest.writeString(this.beginDate);
        dest.writeString(this.endDate);
        dest.writeInt(this.hospitalIndex);
        dest.writeInt(this.patSourceIndex);
        dest.writeInt(this.pacsStatusIndex);
        dest.writeInt(this.reportStatusIndex);
        dest.writeString(this.hospitalName);
        dest.writeInt(this.pacsStatus);
        dest.writeInt(this.reportStatus);
        dest.writeInt(this.diagnosisSendStatusIndex);
        dest.writeInt(this.diagnosisReceiverStatusIndex);
        dest.writeString(this.diagnosisStatus);
        // mSelectedHospitals may be null here; it round-trips as null through createTypedArrayList
        // in the Parcel constructor.
        dest.writeTypedList(this.mSelectedHospitals);
        dest.writeString(this.zoneName);
        // Written with its class name so readParcelable can rebuild it using SearchHospitalBean's
        // class loader.
        dest.writeParcelable(this.areaHospital, flags);
        // Null string lists round-trip as null, and the list getters then turn them into empty
        // lists.
        dest.writeStringList(this.patSection);
        dest.writeStringList(this.authWards);
        dest.writeString(this.searchTimeStyleStr);
        dest.writeString(this.startHourStr);
        dest.writeString(this.endHourStr);
        dest.writeString(this.finding);
        dest.writeString(this.conclusion);
        dest.writeString(this.bodypart);
        dest.writeString(this.patPhone);
        dest.writeString(this.rptDoctorName);
        dest.writeString(this.adtDoctorName);
    }

    /**
     * Leaves every field at its initializer, giving the starting values described on the fields.
     */
    public Search() {
    }

    public String getBeginDate() {
        // The no-argument date getter treats null and whitespace-only text as unset and returns
        // today; the getBeginDate(String) overload returns its argument instead and keeps
        // whitespace-only text.
        if (beginDate == null) {
            return getCurrentTime();
        }
        else if (beginDate.trim().length() == 0) {
            return getCurrentTime();
        }
        else {
            return beginDate;
        }
    }

    /**
     * Field initializers run before this body, but every field is then overwritten from the
     * Parcel, so a null that was written comes back as null rather than as the initializer's "" or
     * -1.
     */
    protected Search(Parcel in) {
        this.hospitalCode = in.readString();
        this.pacsStatusIdStr = in.readString();
        this.pacsShowNameStr = in.readString();
        this.patNo = in.readString();
        this.studyNo = in.readString();
        this.attributesList = in.readString();
        this.visitsStatus = in.readString();
        this.patName = in.readString();
        this.clinicId = in.readString();
        this.clinicSource = in.readString();
        this.modality = in.readString();
        // Replaces the list created by the field initializer with the one built from the Parcel.
        this.modalityList = in.createTypedArrayList(CheckEntity.CREATOR);
        this.beginDate = in.readString();
        this.endDate = in.readString();
        this.hospitalIndex = in.readInt();
        this.patSourceIndex = in.readInt();
        this.pacsStatusIndex = in.readInt();
        this.reportStatusIndex = in.readInt();
        this.hospitalName = in.readString();
        this.pacsStatus = in.readInt();
        this.reportStatus = in.readInt();
        this.diagnosisSendStatusIndex = in.readInt();
        this.diagnosisReceiverStatusIndex = in.readInt();
        this.diagnosisStatus = in.readString();
        this.mSelectedHospitals = in.createTypedArrayList(SearchHospitalBean.CREATOR);
        this.zoneName = in.readString();
        // The class loader is needed so the Parcel can instantiate SearchHospitalBean when reading
        // it back.
        this.areaHospital = in.readParcelable(SearchHospitalBean.class.getClassLoader());
        this.patSection = in.createStringArrayList();
        this.authWards = in.createStringArrayList();
        this.searchTimeStyleStr = in.readString();
        this.startHourStr = in.readString();
        this.endHourStr = in.readString();
        this.finding = in.readString();
        this.conclusion = in.readString();
        this.bodypart = in.readString();
        this.patPhone = in.readString();
        this.rptDoctorName = in.readString();
        this.adtDoctorName = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild Search instances, for example from an
     * Intent extra or a Bundle.
     */
    public static final Parcelable.Creator<Search> CREATOR = new Parcelable.Creator<Search>() {
        @Override
        public Search createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, which reads the fields in the order
            // writeToParcel wrote them.
            return new Search(source);
        }

        @Override
        public Search[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new Search[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcelled data contains no file descriptors.
        return 0;
    }

}
