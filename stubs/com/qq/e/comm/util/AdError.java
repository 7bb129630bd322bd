// Stand-in for the GDT (Tencent Guangdiantong) ad SDK, written from this SDK's calls only; not the real SDK.
package com.qq.e.comm.util;

public class AdError {
    final String msg;

    public AdError(String msg) {
        this.msg = msg;
    }

    public String getErrorMsg() {
        return msg;
    }
}
