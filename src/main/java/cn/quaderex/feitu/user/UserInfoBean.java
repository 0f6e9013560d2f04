/*
 * Holds one user's profile and access data as a Serializable bean with a getter and setter per
 * field and no other logic. Nested beans describe hospitals grouped by zone, a flat list of
 * authorized hospitals, and authorized functions each carrying the APIs they grant. ApiAuthority
 * reads the QC-doctor flag from a stored instance and accepts a list of AuthorizeFuncsBean to
 * rebuild its permission maps. Fields start at Java defaults (null for objects, 0 for ints, false
 * for the boolean) until a setter or deserialization fills them.
 */
package cn.quaderex.feitu.user;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class's structure, and adding,
 * removing or retyping members changes it. Every nested class also implements Serializable,
 * because an instance can only be serialized when the objects its fields reference are
 * serializable too.
 */
public class UserInfoBean implements Serializable {

    /**
     * age : 0
     * areaHospitals : [{"areaHospitalList":[{"hospitalCode":"string","hospitalName":"string","level":0}],"zoneName":"string"}]
     * auditingStatus : string
     * authHospitals : [{"hospitalCode":"string","hospitalName":"string","level":0}]
     * authorizeFuncs : [{"apiRsForFunc":[{"apiAlias":"string","apiID":"string","apiName":"string","apiUrl":"string","funcApiId":0}],"funcGenre":0,"funcID":0,"funcId":0,"funcLevel":0,"funcName":"string","funcType":0}]
     * certificateKey : string
     * email : string
     * esignature : string
     * gender : string
     * habit : string
     * hsDelFlag : string
     * idCardBackKey : string
     * idCardFrontKey : string
     * idNo : string
     * introduce : string
     * lastLoginIp : string
     * lastLoginTime : string
     * lockScreenTime : 0
     * mobile : string
     * name : string
     * nationalityId : string
     * operationList : ["string"]
     * ownHospitalCode : string
     * ownHospitalName : string
     * ownSection : string
     * ownSectionId : string
     * photoKey : string
     * positionalTitleId : string
     * positionalTitleName : string
     * postiontitleKey : string
     * shareSwitch : 0
     * skill : string
     * token : string
     * userId : string
     * wechatBind : 0
     */

    private String auditingStatus;
    /**
     * The field list in the comment above does not include this field, nationalityName or
     * qcDoctor; they are plain properties like the rest.
     */
    private String auditingStatusName;
    private String certificateKey;
    private String email;
    private String esignature;
    private String gender;
    private String habit;
    private String hsDelFlag;
    private String idCardBackKey;
    private String idCardFrontKey;
    private String idNo;
    private String introduce;
    private String lastLoginIp;
    private String lastLoginTime;
    /**
     * An int, so an absent value reads as 0 rather than null, and callers cannot tell an unset
     * value from an explicit 0.
     */
    private int lockScreenTime;
    private String mobile;
    private String name;
    private String nationalityId;
    private String nationalityName;
    private String ownHospitalCode;
    private String ownHospitalName;
    private String ownSection;
    private String ownSectionId;
    private String photoKey;
    private String positionalTitleId;
    private String positionalTitleName;
    private String postiontitleKey;
    private String skill;
    private String token;
    private String userId;
    /**
     * Two levels deep: each entry is a zone whose areaHospitalList holds the hospitals in it.
     */
    private List<AreaHospitalsBean> areaHospitals;
    /**
     * Uses HpListBean, whose three fields match AreaHospitalListBean, but the two types are
     * distinct and not interchangeable.
     */
    private List<HpListBean> authHospitals;
    /**
     * Each entry holds one function and the APIs it grants; this is the element type
     * ApiAuthority.setApiAuthority takes.
     */
    private List<AuthorizeFuncsBean> authorizeFuncs;
    private List<String> operationList;
    /**
     * These three ints default to 0, like lockScreenTime.
     */
    private int shareSwitch;
    private int age;
    private int wechatBind;
    /**
     * ApiAuthority.getQcDoctorPermission returns this flag for the stored user.
     */
    private boolean qcDoctor;

    public int getAge() {
        return age;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * bean.
     */
    public List<AreaHospitalsBean> getAreaHospitals() {
        return areaHospitals;
    }

    public String getAuditingStatus() {
        return auditingStatus;
    }

    public String getAuditingStatusName() {
        return auditingStatusName;
    }

    public List<HpListBean> getAuthHospitals() {
        return authHospitals;
    }

    /**
     * The returned list is the one held here; ApiAuthority.setApiAuthority only reads such a list
     * and does not alter it.
     */
    public List<AuthorizeFuncsBean> getAuthorizeFuncs() {
        return authorizeFuncs;
    }

    public String getCertificateKey() {
        return certificateKey;
    }

    public String getEmail() {
        return email;
    }

    public String getEsignature() {
        return esignature;
    }

    public String getGender() {
        return gender;
    }

    public String getHabit() {
        return habit;
    }

    public String getHsDelFlag() {
        return hsDelFlag;
    }

    public String getIdCardBackKey() {
        return idCardBackKey;
    }

    public String getIdCardFrontKey() {
        return idCardFrontKey;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getLastLoginIp() {
        return lastLoginIp;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public int getLockScreenTime() {
        return lockScreenTime;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getNationalityId() {
        return nationalityId;
    }

    public String getNationalityName() {
        return nationalityName;
    }

    /**
     * As with the other list getters, the reference is returned directly and is null when never
     * set.
     */
    public List<String> getOperationList() {
        return operationList;
    }

    public String getOwnHospitalCode() {
        return ownHospitalCode;
    }

    public String getOwnHospitalName() {
        return ownHospitalName;
    }

    public String getOwnSection() {
        return ownSection;
    }

    public String getOwnSectionId() {
        return ownSectionId;
    }

    public String getPhotoKey() {
        return photoKey;
    }

    public String getPositionalTitleId() {
        return positionalTitleId;
    }

    public String getPositionalTitleName() {
        return positionalTitleName;
    }

    public String getPostiontitleKey() {
        return postiontitleKey;
    }

    public int getShareSwitch() {
        return shareSwitch;
    }

    public String getSkill() {
        return skill;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public int getWechatBind() {
        return wechatBind;
    }

    /**
     * False unless setQcDoctor(true) was called or deserialization supplied true.
     */
    public boolean isQcDoctor() {
        return qcDoctor;
    }

    /**
     * Setters store values unchecked; negative numbers and nulls are kept as given.
     */
    public void setAge(int age) {
        this.age = age;
    }

    /**
     * Keeps the caller's list by reference, so later edits to it are seen through
     * getAreaHospitals.
     */
    public void setAreaHospitals(List<AreaHospitalsBean> areaHospitals) {
        this.areaHospitals = areaHospitals;
    }

    public void setAuditingStatus(String auditingStatus) {
        this.auditingStatus = auditingStatus;
    }

    public void setAuditingStatusName(String auditingStatusName) {
        this.auditingStatusName = auditingStatusName;
    }

    public void setAuthHospitals(List<HpListBean> authHospitals) {
        this.authHospitals = authHospitals;
    }

    /**
     * Stores the reference only; ApiAuthority's maps do not change until one of its own methods is
     * called.
     */
    public void setAuthorizeFuncs(List<AuthorizeFuncsBean> authorizeFuncs) {
        this.authorizeFuncs = authorizeFuncs;
    }

    public void setCertificateKey(String certificateKey) {
        this.certificateKey = certificateKey;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEsignature(String esignature) {
        this.esignature = esignature;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHabit(String habit) {
        this.habit = habit;
    }

    public void setHsDelFlag(String hsDelFlag) {
        this.hsDelFlag = hsDelFlag;
    }

    public void setIdCardBackKey(String idCardBackKey) {
        this.idCardBackKey = idCardBackKey;
    }

    public void setIdCardFrontKey(String idCardFrontKey) {
        this.idCardFrontKey = idCardFrontKey;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setLastLoginIp(String lastLoginIp) {
        this.lastLoginIp = lastLoginIp;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setLockScreenTime(int lockScreenTime) {
        this.lockScreenTime = lockScreenTime;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNationalityId(String nationalityId) {
        this.nationalityId = nationalityId;
    }

    public void setNationalityName(String nationalityName) {
        this.nationalityName = nationalityName;
    }

    public void setOperationList(List<String> operationList) {
        this.operationList = operationList;
    }

    public void setOwnHospitalCode(String ownHospitalCode) {
        this.ownHospitalCode = ownHospitalCode;
    }

    public void setOwnHospitalName(String ownHospitalName) {
        this.ownHospitalName = ownHospitalName;
    }

    public void setOwnSection(String ownSection) {
        this.ownSection = ownSection;
    }

    public void setOwnSectionId(String ownSectionId) {
        this.ownSectionId = ownSectionId;
    }

    public void setPhotoKey(String photoKey) {
        this.photoKey = photoKey;
    }

    public void setPositionalTitleId(String positionalTitleId) {
        this.positionalTitleId = positionalTitleId;
    }

    public void setPositionalTitleName(String positionalTitleName) {
        this.positionalTitleName = positionalTitleName;
    }

    public void setPostiontitleKey(String postiontitleKey) {
        this.postiontitleKey = postiontitleKey;
    }

    /**
     * Changes only this instance; ApiAuthority.getQcDoctorPermission sees it only through whatever
     * UserShared.getUserInfo returns.
     */
    public void setQcDoctor(boolean qcDoctor) {
        this.qcDoctor = qcDoctor;
    }

    public void setShareSwitch(int shareSwitch) {
        this.shareSwitch = shareSwitch;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWechatBind(int wechatBind) {
        this.wechatBind = wechatBind;
    }

    /**
     * Groups hospitals under a zone name; the zone and its list are set independently, so either
     * may be null while the other is set.
     */
    public static class AreaHospitalsBean implements Serializable {
        /**
         * areaHospitalList : [{"hospitalCode":"string","hospitalName":"string","level":0}]
         * zoneName : string
         */

        private String zoneName;
        /**
         * Each element carries the code, name and level of one hospital in this zone.
         */
        private List<AreaHospitalListBean> areaHospitalList;

        public List<AreaHospitalListBean> getAreaHospitalList() {
            return areaHospitalList;
        }

        public String getZoneName() {
            return zoneName;
        }

        public void setAreaHospitalList(List<AreaHospitalListBean> areaHospitalList) {
            this.areaHospitalList = areaHospitalList;
        }

        public void setZoneName(String zoneName) {
            this.zoneName = zoneName;
        }

        /**
         * Nested inside AreaHospitalsBean, so it is referred to as
         * AreaHospitalsBean.AreaHospitalListBean; its fields duplicate HpListBean's.
         */
        public static class AreaHospitalListBean implements Serializable {
            /**
             * hospitalCode : string
             * hospitalName : string
             * level : 0
             */

            private String hospitalCode;
            private String hospitalName;
            /**
             * An int, so it defaults to 0 when not provided.
             */
            private int level;

            public String getHospitalCode() {
                return hospitalCode;
            }

            public String getHospitalName() {
                return hospitalName;
            }

            public int getLevel() {
                return level;
            }

            public void setHospitalCode(String hospitalCode) {
                this.hospitalCode = hospitalCode;
            }

            public void setHospitalName(String hospitalName) {
                this.hospitalName = hospitalName;
            }

            public void setLevel(int level) {
                this.level = level;
            }
        }
    }

    /**
     * Flat hospital entry used by authHospitals; a value of this type cannot be placed in an
     * areaHospitalList, which expects AreaHospitalListBean.
     */
    public static class HpListBean implements Serializable {
        /**
         * hospitalCode : string
         * hospitalName : string
         * level : 0
         */

        private String hospitalCode;
        private String hospitalName;
        /**
         * Same default of 0 as the level in AreaHospitalListBean.
         */
        private int level;

        public String getHospitalCode() {
            return hospitalCode;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public int getLevel() {
            return level;
        }

        public void setHospitalCode(String hospitalCode) {
            this.hospitalCode = hospitalCode;
        }

        public void setHospitalName(String hospitalName) {
            this.hospitalName = hospitalName;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }

    /**
     * One authorized function: two ID fields, several int attributes, a display name and the APIs
     * it grants. ApiAuthority marks the function's IDs and every non-empty apiAlias among
     * apiRsForFunc as granted.
     */
    public static class AuthorizeFuncsBean implements Serializable {
        /**
         * apiRsForFunc : [{"apiAlias":"string","apiID":"string","apiName":"string","apiUrl":"string","funcApiId":0}]
         * funcGenre : 0
         * funcID : 0
         * funcId : 0
         * funcLevel : 0
         * funcName : string
         * funcType : 0
         */

        private int funcGenre;
        /**
         * funcID and funcId are separate fields with their own getters and setters; setting one
         * leaves the other untouched, and both default to 0.
         */
        private int funcID;
        /**
         * Worked example: an entry with funcID 5 and funcId 7 makes
         * ApiAuthority.getFirstApiPermission(5) and getFirstApiPermission(7) both true, the first
         * through the first-level map and the second through the test map.
         */
        private int funcId;
        private int funcLevel;
        private String funcName;
        private int funcType;
        /**
         * May be null; ApiAuthority checks for that and then grants only the function IDs.
         */
        private List<ApiRsForFuncBean> apiRsForFunc;

        public List<ApiRsForFuncBean> getApiRsForFunc() {
            return apiRsForFunc;
        }

        public int getFuncGenre() {
            return funcGenre;
        }

        public int getFuncID() {
            return funcID;
        }

        public int getFuncId() {
            return funcId;
        }

        public int getFuncLevel() {
            return funcLevel;
        }

        public String getFuncName() {
            return funcName;
        }

        public int getFuncType() {
            return funcType;
        }

        public void setApiRsForFunc(List<ApiRsForFuncBean> apiRsForFunc) {
            this.apiRsForFunc = apiRsForFunc;
        }

        public void setFuncGenre(int funcGenre) {
            this.funcGenre = funcGenre;
        }

        /**
         * Sets only funcID; funcId keeps its value.
         */
        public void setFuncID(int funcID) {
            this.funcID = funcID;
        }

        /**
         * Sets only funcId; funcID keeps its value.
         */
        public void setFuncId(int funcId) {
            this.funcId = funcId;
        }

        public void setFuncLevel(int funcLevel) {
            this.funcLevel = funcLevel;
        }

        public void setFuncName(String funcName) {
            this.funcName = funcName;
        }

        public void setFuncType(int funcType) {
            this.funcType = funcType;
        }

        /**
         * One API granted by a function. ApiAuthority reads only apiAlias; the ID, name, URL and
         * funcApiId are carried along.
         */
        public static class ApiRsForFuncBean implements Serializable {
            /**
             * apiAlias : string
             * apiID : string
             * apiName : string
             * apiUrl : string
             * funcApiId : 0
             */

            private String apiAlias;
            /**
             * apiID is a String while funcApiId is an int; they are separate fields.
             */
            private String apiID;
            private String apiName;
            private String apiUrl;
            private int funcApiId;

            /**
             * A null or empty alias is skipped by ApiAuthority.setApiAuthority, so such an API
             * grants no second-level permission.
             */
            public String getApiAlias() {
                return apiAlias;
            }

            public String getApiID() {
                return apiID;
            }

            public String getApiName() {
                return apiName;
            }

            public String getApiUrl() {
                return apiUrl;
            }

            public int getFuncApiId() {
                return funcApiId;
            }

            /**
             * Stores the alias exactly as given; ApiAuthority's map lookup matches
             * getSecondApiPermission arguments exactly, so case and whitespace matter.
             */
            public void setApiAlias(String apiAlias) {
                this.apiAlias = apiAlias;
            }

            public void setApiID(String apiID) {
                this.apiID = apiID;
            }

            public void setApiName(String apiName) {
                this.apiName = apiName;
            }

            public void setApiUrl(String apiUrl) {
                this.apiUrl = apiUrl;
            }

            /**
             * Sets only the int funcApiId; nothing here links it to the parent's funcID or funcId.
             */
            public void setFuncApiId(int funcApiId) {
                this.funcApiId = funcApiId;
            }
        }
    }
}
