/*
 * Binds a list of ActiveItem entries to photo rows, each showing an image, a time, a city and a
 * delete button. When canEdit is true, an item with an empty task_id shows a capture placeholder
 * whose tap asks the listener to upload. Items with a task_id show their photo and a delete button
 * that, after a confirm dialog, sends a delete request and reports success to the listener. When
 * canEdit is false every row is read-only and tapping a photo opens WatchPhotoActivityNet with its
 * URL. The adapter never removes the deleted item from datas itself, so the owner has to refresh
 * the list after deleteSuccess.
 */
package cn.melvirio.yirenxing.adapter;

import an.melvirio.appoaframework.adapter.BaseViewHolder;
import an.melvirio.appoaframework.adapter.MyBaseAdapter;
import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.activity.WatchPhotoActivityNet;
import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.bean.ActiveItem;
import cn.melvirio.yirenxing.constant.NetConstant;
import cn.melvirio.yirenxing.dialog.DefaultHintDialog;
import cn.melvirio.yirenxing.dialog.HintDialogListener;
import cn.melvirio.yirenxing.utils.MyHttpUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍照选择
 */
public class SelectImgAdapetr extends MyBaseAdapter<ActiveItem> {

    /**
     * Read both when a row is bound and again inside the click handlers, so changing it later also
     * changes what taps on already-bound rows do.
     */
    public boolean canEdit;// 能否修改，上传图片
    public String member_id;// 某个人的ID

    public SelectImgAdapetr(Context ctx, List<ActiveItem> datas, boolean canEdit) {
        super(ctx, datas);
        this.canEdit = canEdit;
    }

    @Override
    public BaseViewHolder createViewHolder() {
        return new ItemViewHolder();
    }

    @Override
    public void initItemView(BaseViewHolder vh, View convertView) {
        ItemViewHolder ivh = (ItemViewHolder) vh;
        ivh.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
        ivh.iv_image_del = (ImageView) convertView.findViewById(R.id.iv_image_del);
        ivh.tv_image_time = (TextView) convertView.findViewById(R.id.tv_image_time);
        ivh.tv_image_address = (TextView) convertView.findViewById(R.id.tv_image_address);
    }

    /**
     * Every branch sets the texts, the image, the delete button's visibility and the click
     * listeners, so a reused row view cannot keep a previous item's photo or click target.
     */
    @Override
    public void initItemData(BaseViewHolder vh, final int position) {
        ItemViewHolder ivh = (ItemViewHolder) vh;
        final ActiveItem data = datas.get(position);
        if (canEdit) {// 可以修改、上传图片
            // An item without a task_id stands for the add-photo slot rather than a saved entry.
            if (TextUtils.isEmpty(data.task_id)) {// 新建一个项目
                ivh.tv_image_time.setText("");
                ivh.tv_image_address.setText("");
                Glide.with(ctx).load(R.drawable.slect_capture).into(ivh.iv_image);
                ivh.iv_image_del.setVisibility(View.INVISIBLE);
                ivh.iv_image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The upload only fires for the last position, so the caller is expected
                        // to keep the placeholder item at the end of datas; with 4 items, only a
                        // tap on position 3 calls uploadImg.
                        if (canEdit && position == datas.size() - 1 && listener != null) {
                            listener.uploadImg();
                        }
                    }
                });
            } else {
                ivh.iv_image_del.setVisibility(View.VISIBLE);
                ivh.tv_image_time.setText(data.task_time);
                ivh.tv_image_address.setText(data.task_city);
                if (!TextUtils.isEmpty(data.task_photo)) {
                    // A leading dot is dropped before appending to IMAGE_PATH, so "./upload/a.jpg"
                    // becomes IMAGE_PATH + "/upload/a.jpg", while "upload/a.jpg" is appended
                    // unchanged.
                    final String imgUrl = NetConstant.IMAGE_PATH + (data.task_photo.startsWith(".") ? data.task_photo.substring(1, data.task_photo.length()) : data.task_photo);
                    Glide.with(ctx).load(imgUrl).into(ivh.iv_image);
                    ivh.iv_image.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ctx.startActivity(new Intent(ctx, WatchPhotoActivityNet.class).putExtra("url", imgUrl));
                        }
                    });
                } else {
                    // With no photo the image and its click target are cleared, so a reused row
                    // does not open an older item's picture.
                    Glide.clear(ivh.iv_image);
                    ivh.iv_image.setOnClickListener(null);
                }
                ivh.iv_image_del.setVisibility(View.VISIBLE);
                ivh.iv_image_del.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // canEdit is checked again at tap time, so turning editing off after
                        // binding stops deletions from rows already on screen.
                        if (canEdit) {
                            new DefaultHintDialog(ctx).showHintDialog("确定删除该动态？", new HintDialogListener() {

                                @Override
                                public void clickConfirmButton() {
                                    // The request carries the current user's ID as uid and the
                                    // captured item's task_id, which identifies the entry to
                                    // delete.
                                    Map<String, String> params = NetConstant.getMap(MyApplication.mID);
                                    params.put("uid", MyApplication.mID);// 用户ID
                                    params.put("task_id", data.task_id);// 动态ID
                                    MyHttpUtils.request(NetConstant.task_delinfo, params, new Response.Listener<String>() {

                                        @Override
                                        public void onResponse(String response) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                // The server reports success with an error value of
                                                // exactly "0"; any other value, including a missing
                                                // key that optString turns into an empty string,
                                                // takes the failure branch.
                                                if (jsonObject.optString("error").equals("0")) {
                                                    MyUtils.showToast(ctx, "删除成功");
                                                    if (listener != null) {
                                                        listener.deleteSuccess();
                                                    }
                                                } else {
                                                    // If the "error" key is absent, getString throws
                                                    // JSONException, which the catch below swallows, so
                                                    // no toast is shown in that case.
                                                    MyUtils.showToast(ctx, jsonObject.getString("error"));
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, new Response.ErrorListener() {

                                        @Override
                                        public void onErrorResponse(VolleyError arg0) {
                                            // Called for network or HTTP failures; the list is
                                            // left unchanged and the listener is not notified.
                                            MyUtils.showToast(ctx, "删除失败，请检查网络");
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
            }
        } else {
            // Read-only rows show the same time, city and photo as editable ones, but the delete
            // button gets no listener and stays invisible.
            ivh.tv_image_time.setText(data.task_time);
            ivh.tv_image_address.setText(data.task_city);
            if (!TextUtils.isEmpty(data.task_photo)) {
                final String imgUrl = NetConstant.IMAGE_PATH + (data.task_photo.startsWith(".") ? data.task_photo.substring(1, data.task_photo.length()) : data.task_photo);
                Glide.with(ctx).load(imgUrl).into(ivh.iv_image);
                ivh.iv_image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ctx.startActivity(new Intent(ctx, WatchPhotoActivityNet.class).putExtra("url", imgUrl));
                    }
                });
            } else {
                Glide.clear(ivh.iv_image);
                ivh.iv_image.setOnClickListener(null);
            }
            ivh.iv_image_del.setOnClickListener(null);
            ivh.iv_image_del.setVisibility(View.INVISIBLE);
        }
    }

    class ItemViewHolder extends BaseViewHolder {
        ImageView iv_image;
        ImageView iv_image_del;
        TextView tv_image_time;
        TextView tv_image_address;
    }

    @Override
    public View getItemView() {
        return View.inflate(ctx, R.layout.listiem_act_selectimg, null);
    }

    /**
     * Null until setOnSelectImgListener is called; every use checks for null, so taps and
     * deletions still work without one but nothing is notified.
     */
    private OnSelectImgListener listener;

    /**
     * uploadImg is raised by a tap on the trailing placeholder, and deleteSuccess after the server
     * confirms a deletion.
     */
    public interface OnSelectImgListener {
        public void uploadImg();

        public void deleteSuccess();
    }

    public void setOnSelectImgListener(OnSelectImgListener listener) {
        this.listener = listener;
    }
}
