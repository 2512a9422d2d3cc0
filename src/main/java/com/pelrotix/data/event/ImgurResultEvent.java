/*
 * Carries one ImgurResult as an event object; the result is set only through the constructor.
 */
package com.pelrotix.data.event;

import com.pelrotix.data.model.imgur.ImgurResult;

public class ImgurResultEvent {
    private ImgurResult imgurResult;

    public ImgurResultEvent(ImgurResult imgurResult) {
        this.imgurResult = imgurResult;
    }

    public ImgurResult getImgurResult() {
        return imgurResult;
    }
}
