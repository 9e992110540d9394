/*
 * Two data-center kinds, each carrying an int code (0 or 1) that get returns.
 */
package com.symetia.ceibaii.common;

public enum DataCenterType
{
    DATACENTER(0x00),ALARMDATA(0x01);
    private int type;
    private DataCenterType(int type)
    {
        this.type = type;
    }
    public int get()
    {
        return this.type;
    }
}
