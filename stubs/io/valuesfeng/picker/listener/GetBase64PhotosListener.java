// Stand-in for the io.valuesfeng.picker photo picker library (not served): the callback that
// PhotoPickerGridView.getBase64Photos answers with the picked photos as Base64, joined.
package io.valuesfeng.picker.listener;

public interface GetBase64PhotosListener {

    void getBase64Photos(String photos);
}
