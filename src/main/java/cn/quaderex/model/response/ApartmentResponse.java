/*
 * Wrapper type whose nested ResultBean holds a hospital name and a department name.
 */
package cn.quaderex.model.response;

public class ApartmentResponse {

    /**
     * The user's hospital and department, as user/update answers.
     */
    public static class ResultBean {
        private String ownHospitalName;
        private String ownSection;

        public String getOwnHospitalName() {
            return ownHospitalName;
        }

        public String getOwnSection() {
            return ownSection;
        }
    }
}
