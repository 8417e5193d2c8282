/*
 * Lists the outcomes a bypass attempt can report. Each one carries a fixed integer id, so it can
 * be passed as a plain number and turned back into a value with fromID.
 */
package com.bratenor.cpb;

public enum CpbActionType {
    BYPASS_FINISHED_SUCCESS(1),
    BYPASS_FINISHED_FAILED(2),
    BYPASS_FINISHED_UNKNOWN(3),
    BYPASS_FINISHED_WIFI_DISCONNECTED(4),
    BYPASS_FINISHED_CANT_BIND_WIFI(5),
    BYPASS_FINISHED_TIMEOUT(6),
    BYPASS_FINISHED_GLOBAL_TIMEOUT(7),
    BYPASS_FINISHED_MAX_PAGE_LIMIT_REACHED(8),
    BYPASS_NOT_CAPTIVE(9),
    BYPASS_FINISHED_NO_INTERNET_ACCESS(10);

    private int mId;
    CpbActionType(int value){
        mId = value;
    }
    public int id(){
        return mId;
    }
    /**
     * Searches all values in order; an id that matches none, such as 0 or 11, gives
     * BYPASS_FINISHED_UNKNOWN rather than null.
     */
    public static CpbActionType fromID(int id){
        for (CpbActionType type : CpbActionType.values()){
            if (type.id() == id)
                return type;
        }
        return CpbActionType.BYPASS_FINISHED_UNKNOWN;
    }
}
