/*
 * Switches the language at runtime by changing the JVM default locale and the given context's
 * resource configuration in place.
 */
package com.app.EdugorillaTest1.Helpers;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleHelper {

    // Makes the language the default locale and the context's resources' locale
    public static Context onAttach(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Writes the changed configuration back, so strings read through this same returned
        // context come in the new language.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
