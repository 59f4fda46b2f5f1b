package com.xg.smartbed.client.bean.bleupgrade;

import java.io.Serializable;

/**
 * The latest mattress firmware: edition (a decimal such as "1.3"), the .bin file url, and the
 * two CRC values as decimal strings.
 */
public class BleUpgradeItem implements Serializable {
    private String edition;
    private String url;
    private String crcBin;
    private String crcDes;

    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCrcBin() {
        return crcBin;
    }

    public void setCrcBin(String crcBin) {
        this.crcBin = crcBin;
    }

    public String getCrcDes() {
        return crcDes;
    }

    public void setCrcDes(String crcDes) {
        this.crcDes = crcDes;
    }
}
