/*
 * The code and message that every server answer carries; the screens treat 200 as success.
 */
package com.zalnotec.android.tcsdk.obj;

import java.io.Serializable;

public class BaseBody implements Serializable {
    private int code;
    private String message;

    public int getCode() { return code; }
    public String getMessage() { return message; }
}
