// Stand-in for the io.valuesfeng.picker photo picker library (not served): reads the photos
// picked by the picker that PhotoPickerGridView starts (ACTION_GET_CONTENT for images).
package io.valuesfeng.picker.utils;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class PicturePickerUtils {

    /** The picked images as Uri strings: several in the result's ClipData, or one as its data. */
    public static List<String> obtainResult(ContentResolver resolver, Intent data) {
        ArrayList<String> photos = new ArrayList<String>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                photos.add(clip.getItemAt(i).getUri().toString());
            }
        } else if (data.getData() != null) {
            photos.add(data.getData().toString());
        }
        return photos;
    }
}
