/*
 * Receives the local path of a photo taken or picked (and cropped), or the reason it failed.
 */
package com.zentevex.october.util.photo;

public interface PhotoCallBack {
    void Success(String path);

    void Failed(String msg);
}
