/*
 * Turns a scanned URL into a QrCodeEntity from three query parameters.
 */
package cn.quaderex.parser;

import android.net.Uri;

import cn.quaderex.common2.greendao.entity.QrCodeEntity;

public class QrCodeParser {

    /**
     * Reads hospitalCode, pntStudyUuid and studyDate from the URL's query; null when it carries
     * neither a hospital nor a study.
     */
    public static QrCodeEntity parse(String url) {
        Uri uri = Uri.parse(url);
        // Opaque URIs have no query that Uri can read, so they are turned down first.
        if (uri.isOpaque()) {
            return null;
        }
        String hospitalCode = uri.getQueryParameter("hospitalCode");
        String pntStudyUuid = uri.getQueryParameter("pntStudyUuid");
        // A URL with only one of hospitalCode and pntStudyUuid is accepted, and the missing one
        // stays null. studyDate may be null either way.
        if (hospitalCode == null && pntStudyUuid == null) {
            return null;
        }
        return new QrCodeEntity(hospitalCode, pntStudyUuid, uri.getQueryParameter("studyDate"));
    }
}
