/*
 * Declares the permission string constant used for cloud-to-device messages.
 */
package com.valreren.app;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.valreren.eventosorange.permission.C2D_MESSAGE";
    }
}
