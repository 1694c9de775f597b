/*
 * Holds a response whose data carries a harvest total and a current time, both as text.
 */
package com.quarevio.aoyinongchang.aoyi_bean;

public class PaiSongBean {

    public int errCode;
    public String message;
    public PaiSongData data;

    public class PaiSongData {
        public String sumharvestnum;
        public String currentime;
    }
}
