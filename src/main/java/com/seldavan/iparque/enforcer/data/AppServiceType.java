package com.seldavan.iparque.enforcer.data;

/**
 * AppServiceType
 * <p/>
 * All App Service Type ids.
 */
public class AppServiceType {
    /**
     * Plain int ids rather than an enum, so each value must stay distinct.
     */
    public static final int SOAP_SERVICE = 1;
    public static final int PRINT_SERVICE = 2;
    public static final int UPLOAD_PICTURE_SERVICE = 3;
}
