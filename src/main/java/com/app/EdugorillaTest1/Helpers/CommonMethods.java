package com.app.EdugorillaTest1.Helpers;

import android.content.Context;

import com.app.EdugorillaTest1.R;
import com.pixplicity.easyprefs.library.Prefs;

public class CommonMethods {

    // Whether this build is made for one exam
    public static boolean isSingleApp(Context context) {
        return context.getResources().getBoolean(R.bool.is_single_app);
    }

    // The exam the user chose, "" when none
    public static String getExamName(Context context) {
        // The context is unused; the name comes only from Prefs.
        return Prefs.getString("exam_name", "");
    }

    // This build's exam
    public static int getExamId(Context context) {
        // Exam_id must be a decimal integer, or this throws NumberFormatException.
        return Integer.parseInt(context.getString(R.string.Exam_id));
    }
}
