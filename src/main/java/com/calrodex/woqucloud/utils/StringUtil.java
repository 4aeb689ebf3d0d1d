/*
 * Text helpers: a blank test, icon lookup by file type or extension with the photo icon as
 * fallback, extension extraction, and a relative-time label.
 */
package com.calrodex.woqucloud.utils;

import android.util.Log;

import com.calrodex.woqucloud.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {
    private final static long minuteLevelValue = 60 * 1000;
    private final static long hourLevelValue = 60 * 60 * 1000;
    private final static long dayLevelValue = 24 * 60 * 60 * 1000;
    private final static long secondLevelValue = 1000;

    public static boolean isEmpty(String value) {
        // Trims first, so whitespace alone and the word null with spaces around it also count as
        // empty.
        if (value == null || "".equals(value.trim()) || "null".equals(value.trim())) {
            return true;
        } else {
            return false;
        }
    }

    public static int getFileIcon(String fileType) {
        if (fileType.equals("word")) {
            return R.mipmap.file_icon_doc;
        } else if (fileType.equals("ppt")) {
            return R.mipmap.file_icon_ppt;
        } else if (fileType.equals("pdf")) {
            return R.mipmap.file_icon_pdf;
        } else {
            return R.mipmap.file_icon_photo;
        }
    }

    public static int getFileIconBySuffix(String suffix) {
        Log.i("wenzi",suffix);
        // Matching is case sensitive, so "DOCX" falls back to the photo icon.
        if (suffix.equals("doc") || suffix.equals("docx")) {
            return R.mipmap.file_icon_doc;
        } else if (suffix.equals("ppt") || suffix.equals("pptx")) {
            return R.mipmap.file_icon_ppt;
        } else if (suffix.equals("pdf")) {
            return R.mipmap.file_icon_pdf;
        } else {
            return R.mipmap.file_icon_photo;
        }
    }

    /**
     * createDate is epoch milliseconds as text. A gap under a minute gives 刚刚, under an hour whole
     * minutes, and under a day whole hours; for example, 90 minutes gives 1小时前. Up to three days
     * gives 昨天 or 前天 with HH:mm, and anything older keeps MM-dd. A future time counts as under a
     * minute.
     */
    public static String tranReviewTime(String createDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        SimpleDateFormat sdh = new SimpleDateFormat("HH:mm");
        Long ctime = Long.parseLong(createDate);
        Long current = System.currentTimeMillis();

        String time = sdf.format(new Date(ctime));
        String htime = sdh.format(new Date(ctime));
        int dayTime = (int) ((current - ctime) / dayLevelValue);
        if (current - ctime < minuteLevelValue)
            time = "刚刚";
        else if (current - ctime < hourLevelValue)
            time = (current - ctime) / minuteLevelValue + "分钟前";
        else if (current - ctime < dayLevelValue)
            time = (current - ctime) / hourLevelValue + "小时前";
        else if (current - ctime < dayLevelValue * 3) {

            // dayTime is 1 or 2 here; for example, a 50-hour gap gives 2, hence 前天.
            switch (dayTime) {
                case 1:
                    time = "昨天" + htime;
                    break;
                default:
                    time = "前天" + htime;
                    break;
            }
        }
        return time;
    }

    public static String getSuffix(String filename) {
        // Without a dot, lastIndexOf returns -1 and the whole name is returned; "a.tar.gz" gives
        // "gz".
        return filename.substring(filename.lastIndexOf(".")+1);
    }
}
