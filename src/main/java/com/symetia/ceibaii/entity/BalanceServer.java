/*
 * Gson model of a server address list. Each top-level JSON key maps through @SerializedName to a
 * small ip and port holder, alongside a version string. Most holders start as empty objects, so a
 * response missing that key still leaves a non-null object with a null ip and a default port.
 * adsData and clientgate have no initializer and stay null when their keys are absent.
 */
package com.symetia.ceibaii.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BalanceServer implements Serializable {
    @SerializedName("addrdata")
    public AddrData addrData = new AddrData();
    @SerializedName("ads")
    public AdsData adsData;
    @SerializedName("gt")
    public Gt gt = new Gt();
    @SerializedName("msg")
    public Msg msg = new Msg();
    @SerializedName("alpha")
    public Alpha alpha = new Alpha();
    @SerializedName("clientgate")
    public Clientgate clientgate;
    @SerializedName("version")
    public String version;
    @SerializedName("webclient")
    public Webclient webclient = new Webclient();
    @SerializedName("playback")
    public Playback playback = new Playback();
 
    public class AddrData implements Serializable {
        @SerializedName("ip")
        public String ip;
        @SerializedName("port")
        public int port;
    }

    public class AdsData implements Serializable {
        @SerializedName("ip")
        public String ip;
        @SerializedName("port")
        public int port;
    }

    public class Gt implements Serializable {
        @SerializedName("ip")
        public String ip;
        @SerializedName("port")
        public int port;
    }

    public class Msg implements Serializable {
        @SerializedName("ip")
        public String ip;
        @SerializedName("port")
        public int port;
    }

    /**
     * Unlike most holders, Alpha keeps its port as a String, so readers must parse it before using
     * it as a number.
     */
    public class Alpha implements Serializable {
        @SerializedName("ip")
        public String ip;
        @SerializedName("port")
        public String port;
    }

    public class Clientgate implements Serializable {
        @SerializedName("ip")
        public String ip;
        @SerializedName("port")
        public int port;
    }

    /**
     * Webclient also reads port as a String, matching Alpha rather than the int ports of the other
     * holders.
     */
    public class Webclient implements Serializable {
        @SerializedName("ip")
        public String ip;
        @SerializedName("port")
        public String port;
    }

    public class Playback implements Serializable {
        @SerializedName("ip")
        public String ip;
        @SerializedName("port")
        public int port;
    }
}
