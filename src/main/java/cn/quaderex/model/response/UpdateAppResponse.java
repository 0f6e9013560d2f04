/*
 * Wrapper type whose nested ResultBean describes the latest app version, its download URL and the
 * update mode.
 */
package cn.quaderex.model.response;

public class UpdateAppResponse {

    public static class ResultBean {
        private String latestVersion;
        private String downloadurl;
        /**
         * 0 no update, 1 optional, 2 forced.
         */
        private int upOperation;

        public String getLatestVersion() {
            return latestVersion;
        }

        public String getDownloadurl() {
            return downloadurl;
        }

        public int getUpOperation() {
            return upOperation;
        }
    }
}
