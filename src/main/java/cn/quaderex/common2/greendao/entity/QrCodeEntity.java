/*
 * Immutable value holding the hospital code, study id and study date. Its fields are final and set
 * only by the constructor, so an instance never changes after creation, and Serializable lets it
 * travel by Java serialization.
 */
package cn.quaderex.common2.greendao.entity;

import java.io.Serializable;

/**
 * What a report QR code's URL carries.
 */
public class QrCodeEntity implements Serializable {
    private final String hospitalCode;
    private final String pntStudyUuid;
    private final String studyDate;

    public QrCodeEntity(String hospitalCode, String pntStudyUuid, String studyDate) {
        this.hospitalCode = hospitalCode;
        this.pntStudyUuid = pntStudyUuid;
        this.studyDate = studyDate;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public String getPntStudyUuid() {
        return pntStudyUuid;
    }

    public String getStudyDate() {
        return studyDate;
    }
}
