/*
 * Copies the stored user's identity, hospital and upload-key fields into a flat object through the
 * static from method. After that, only the five upload keys can be changed through setters, so a
 * caller can swap in keys of newly uploaded images. Every other field keeps the value it had when
 * the object was built.
 */
package cn.quaderex.feitu.user;

import java.io.Serializable;

/**
 * What a real-name submission sends (authenticateUser), built from the stored user.
 */
public class RealEntity implements Serializable {
    private String name;
    private String idCardNo;
    private String nationalityId;
    private String ownHospitalCode;
    private String ownSectionId;
    private String releHospitalCode;
    private String photoKey;
    private String idCardFrontKey;
    private String idCardBackKey;
    private String certificateKey;
    private String postiontitleKey;
    private String positionalTitleId;

    /**
     * Each field is read straight from the user, with no checks, so any null on the user stays
     * null here. A null user throws NullPointerException.
     */
    public static RealEntity from(UserInfoBean user) {
        RealEntity entity = new RealEntity();
        entity.name = user.getName();
        // The user's idNo is stored under the name idCardNo.
        entity.idCardNo = user.getIdNo();
        entity.nationalityId = user.getNationalityId();
        entity.ownHospitalCode = user.getOwnHospitalCode();
        entity.ownSectionId = user.getOwnSectionId();
        // releHospitalCode is filled from getOwnHospitalCode, so it always equals ownHospitalCode
        // right after from.
        entity.releHospitalCode = user.getOwnHospitalCode();
        entity.photoKey = user.getPhotoKey();
        entity.idCardFrontKey = user.getIdCardFrontKey();
        entity.idCardBackKey = user.getIdCardBackKey();
        entity.certificateKey = user.getCertificateKey();
        entity.postiontitleKey = user.getPostiontitleKey();
        entity.positionalTitleId = user.getPositionalTitleId();
        return entity;
    }

    public String getName() {
        return name;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getNationalityId() {
        return nationalityId;
    }

    public String getOwnHospitalCode() {
        return ownHospitalCode;
    }

    public String getOwnSectionId() {
        return ownSectionId;
    }

    public String getReleHospitalCode() {
        return releHospitalCode;
    }

    public String getPhotoKey() {
        return photoKey;
    }

    public void setPhotoKey(String photoKey) {
        this.photoKey = photoKey;
    }

    public String getIdCardFrontKey() {
        return idCardFrontKey;
    }

    public void setIdCardFrontKey(String idCardFrontKey) {
        this.idCardFrontKey = idCardFrontKey;
    }

    public String getIdCardBackKey() {
        return idCardBackKey;
    }

    public void setIdCardBackKey(String idCardBackKey) {
        this.idCardBackKey = idCardBackKey;
    }

    public String getCertificateKey() {
        return certificateKey;
    }

    public void setCertificateKey(String certificateKey) {
        this.certificateKey = certificateKey;
    }

    public String getPostiontitleKey() {
        return postiontitleKey;
    }

    public void setPostiontitleKey(String postiontitleKey) {
        this.postiontitleKey = postiontitleKey;
    }

    public String getPositionalTitleId() {
        return positionalTitleId;
    }

    @Override
    public String toString() {
        // Only the name and the five upload keys are printed; the ID number and hospital fields
        // are left out.
        return "RealEntity{name=" + name + ", idCardFrontKey=" + idCardFrontKey + ", idCardBackKey=" + idCardBackKey
                + ", certificateKey=" + certificateKey + ", postiontitleKey=" + postiontitleKey + ", photoKey=" + photoKey + "}";
    }
}
