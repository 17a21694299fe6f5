// Stand-in for the old WeChat open SDK (com.tencent.mm.sdk, not served; the served SDK uses another package):
// the message a share sends: title, description, thumbnail and a media object (here a web page).
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public final class WXMediaMessage {

    public interface IMediaObject {
    }

    public String title;
    public String description;

    /** The stand-in drops every share, so neither the media object nor the thumbnail is kept. */
    public WXMediaMessage(IMediaObject mediaObject) {
    }

    public void setThumbImage(Bitmap bitmap) {
    }
}
