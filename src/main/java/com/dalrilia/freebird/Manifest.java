package com.dalrilia.freebird;

/**
 * Class for accessing app generated resources
 */
public final class Manifest {

    /**
     * Manifest class for cloud messaging classes access.
     */
    public static final class permission {

        public static final String C2D_MESSAGE = "com.dalrilia.freebird.permission.C2D_MESSAGE";
    }
}
