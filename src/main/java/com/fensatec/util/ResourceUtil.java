package com.fensatec.util;

import android.content.Context;

/**
 * Looks resources up by type and name in the context's package.
 */
public class ResourceUtil {

    /**
     * The resource id, 0 when there is no such resource.
     */
    public static int getResourcesIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
