/*
 * Read-only record of one study: hospital, study and patient identifiers, plus the patient's name,
 * sex and age, the clinic source and the examined body part, all kept as strings. There is no
 * constructor or setter, so nothing here fills the fields, and a plain new instance holds only
 * nulls.
 */
package cn.quaderex.common2.model;

import java.io.Serializable;

/**
 * One study of the image tab's list.
 */
public class SeriesEntity implements Serializable {
    private String hospitalCode;
    private String hospitalName;
    private String studyUuid;
    private String patName;
    private String patSex;
    private String patAge;
    private String studyNo;
    private String patNo;
    private String clinicSource;
    private String examBodyPart;

    public String getHospitalCode() {
        return hospitalCode;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getStudyUuid() {
        return studyUuid;
    }

    public String getPatName() {
        return patName;
    }

    public String getPatSex() {
        return patSex;
    }

    public String getPatAge() {
        return patAge;
    }

    public String getStudyNo() {
        return studyNo;
    }

    public String getPatNo() {
        return patNo;
    }

    public String getClinicSource() {
        return clinicSource;
    }

    public String getExamBodyPart() {
        return examBodyPart;
    }
}
