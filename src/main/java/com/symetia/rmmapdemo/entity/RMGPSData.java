/*
 * Every field is public and mutable, and the nested builder writes into a single instance that it
 * hands out as is. Time is held twice, as text in mTime and as seconds in gpsTime. Separate
 * setters fill the two, so each must be set on its own.
 */
package com.symetia.rmmapdemo.entity;

/**
 * A vehicle as the map shows it: where it is and what its info window tells. Built with
 * {@link RMGPSDataBuild}.
 */
public class RMGPSData {

    public String mVehicleID;

    /** The plate shown to the user. */
    public String mVehicleName;

    /** Time of the position, "yyyy-MM-dd HH:mm:ss". */
    public String mTime;

    public String mAlarmName;

    public String mGroupName;

    /**
     * May be null; toString checks it before reading the coordinates.
     */
    public RMGPSPoint mRMGPSPoint;

    /** Time of the position in seconds since 1970. */
    public long gpsTime;

    public int mAlarmType;

    /** Speed in km/h. */
    public int mSpeed;

    public int linkType;

    /** Bits of the channels the user may see. */
    public int mVisibleChannel;

    /** Course in hundredths of a degree. */
    public int course;

    public boolean isHasAlarm;

    @Override
    public String toString() {
        // A null point prints empty coordinates, e.g. "latitude=, longitude=". Group, seconds,
        // visible channels, alarm type and link type are not printed.
        return "RMGPSData{" +
                "mVehicleID='" + mVehicleID + '\'' +
                ", mVehicleName='" + mVehicleName + '\'' +
                ", mTime='" + mTime + '\'' +
                ", mAlarmName='" + mAlarmName + '\'' +
                ", latitude=" + (mRMGPSPoint == null ? "" : mRMGPSPoint.latitude) +
                ", longitude=" + (mRMGPSPoint == null ? "" : mRMGPSPoint.longitude) +
                ", mSpeed=" + mSpeed +
                ", course=" + course +
                ", isHasAlarm=" + isHasAlarm +
                '}';
    }

    /**
     * Each setter writes straight into the held instance and returns this for chaining. Fields
     * left unset keep Java defaults: null, 0 or false.
     */
    public static class RMGPSDataBuild {

        private final RMGPSData data = new RMGPSData();

        public RMGPSDataBuild setVehicleID(String vehicleID) {
            data.mVehicleID = vehicleID;
            return this;
        }

        public RMGPSDataBuild setVehicleName(String vehicleName) {
            data.mVehicleName = vehicleName;
            return this;
        }

        public RMGPSDataBuild setVisibleChannel(int visibleChannel) {
            data.mVisibleChannel = visibleChannel;
            return this;
        }

        public RMGPSDataBuild setTime(String time) {
            data.mTime = time;
            return this;
        }

        public RMGPSDataBuild setSeconds(long seconds) {
            data.gpsTime = seconds;
            return this;
        }

        public RMGPSDataBuild setRMGPSPoint(RMGPSPoint point) {
            data.mRMGPSPoint = point;
            return this;
        }

        /**
         * Takes whole km/h, so a speed in hundredths, as OSIGPSInfo holds it, must be divided by
         * 100 first, e.g. 4250 becomes 42.
         */
        public RMGPSDataBuild setSpeed(int speed) {
            data.mSpeed = speed;
            return this;
        }

        public RMGPSDataBuild setAlarmName(String alarmName) {
            data.mAlarmName = alarmName;
            return this;
        }

        public RMGPSDataBuild setHasAlarm(boolean hasAlarm) {
            data.isHasAlarm = hasAlarm;
            return this;
        }

        /**
         * Takes hundredths of a degree, so whole degrees, as RMGPSPoint holds them, must be
         * multiplied by 100, e.g. 90 becomes 9000.
         */
        public RMGPSDataBuild setCourse(int course) {
            data.course = course;
            return this;
        }

        public RMGPSDataBuild setGroupName(String groupName) {
            data.mGroupName = groupName;
            return this;
        }

        /**
         * Not a copy: a second call returns the same object, and setters used afterwards still
         * change it.
         */
        public RMGPSData build() {
            return data;
        }
    }
}
