/*
 * Second registration step: sends the nickname and sex, then uploads a head picture. On a
 * "success" reply the OK click copies nick and sex into the shared login user, saves that whole
 * object as JSON in preferences and opens MainActivity. Tapping the head image hands off to
 * ImageHelper, and the picked or captured image comes back through onActivityResult. There it is
 * compressed into one fixed file on external storage and posted by uploadImage as a multipart
 * request with the login token. After any upload response, resetHeadPic fetches the user again and
 * shows the server's new head picture URL.
 */
package cn.briroza.yuejian.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.briroza.yuejian.R;
import cn.briroza.yuejian.YueJianApplication;
import cn.briroza.yuejian.common.Const;
import cn.briroza.yuejian.framework.base.BasicActivity;
import cn.briroza.yuejian.framework.widget.CircleImageView;
import cn.briroza.yuejian.logic.BasicLogic;
import cn.briroza.yuejian.logic.api.UserService;
import cn.briroza.yuejian.logic.bean.user.UserBase;
import cn.briroza.yuejian.logic.model.ValidBase;
import cn.briroza.yuejian.utils.BitmapUtil;
import cn.briroza.yuejian.utils.ImageHelper;
import cn.briroza.yuejian.utils.OkHttpUtils;
import cn.briroza.yuejian.utils.PreferenceUtils;
import cn.briroza.yuejian.utils.StringUtil;
import cn.briroza.yuejian.utils.Utils;
import cn.briroza.yuejian.utils.VolleyUtil;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Register2Activity extends BasicActivity {
    private EditText nicknameTx;
    private RadioGroup sexRb;
    private Button okBtn;

    private ImageView headIv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_2);
        initView();

    }

    @Override
    protected void initView() {
        setTitle("个人信息", true);
        nicknameTx = (EditText) findViewById(R.id.nickname_tx);
        sexRb = (RadioGroup) findViewById(R.id.sex_rg);
        okBtn = (Button) findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the checked sex button's label and removes the character 生 before it is
                // sent and stored.
                final String sex = ((RadioButton) findViewById(sexRb.getCheckedRadioButtonId())).getText().toString().replace("生", "");
                final String nick = nicknameTx.getText().toString();
                // An empty nickname only shows a toast; no request is made.
                if (StringUtil.isNullOrEmpty(nick)) {
                    Toast.makeText(Register2Activity.this, "请输入昵称", Toast.LENGTH_SHORT).show();
                } else {
                    UserService.getInstance().updateUserInfo(nick, sex, new BasicLogic.VolleyListener<ValidBase>() {
                        @Override
                        public void onVolleyListener(ValidBase data, String status) {
                            if ("success".equals(status)) {
                                // The in-memory user is updated first so that the JSON saved next
                                // matches it.
                                YueJianApplication.mLoginUser.getUser().setNick(nick);
                                YueJianApplication.mLoginUser.getUser().setSex(sex);
                                PreferenceUtils.putString(Const.Preference.LOGIN_USER, new Gson().toJson(YueJianApplication.mLoginUser), Register2Activity.this);
                                // MainActivity is started on top; this activity is not finished
                                // here.
                                startActivity(new Intent(Register2Activity.this, MainActivity.class));
                            }
                        }
                    });
                }
            }
        });

        headIv = (ImageView) findViewById(R.id.head_iv);
        headIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ImageHelper starts the chooser; its results arrive in onActivityResult under the
                // request codes handled there.
                ImageHelper.startChoiceImageActivity(Register2Activity.this);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri;
        String path;
        switch (requestCode) {
            // This result carries a content Uri, which is resolved to a file path through the
            // MediaStore DATA column.
            case 10001:
                // nothing was picked
                if (data == null) {
                    break;
                }
                //获取选择照片的数据视图
                uri = data.getData();
                Log.e("uri", uri.toString());
                String[] proj = {MediaStore.Images.Media.DATA};

                //好像是android多媒体数据库的封装接口，具体的看Android文档
                Cursor cursor = managedQuery(uri, proj, null, null, null);
                // the picked address could not be read
                if (cursor == null || cursor.getCount() == 0) {
                    break;
                }
                //按我个人理解 这个是获得用户选择的图片的索引值
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                //将光标移至开头 ，这个很重要，不小心很容易引起越界
                cursor.moveToFirst();
                //最后根据索引值获取图片路径
                path = cursor.getString(column_index);
                // The compressed copy below is written to the fixed file name on external storage,
                // replacing any earlier one, and that copy is uploaded instead of the original.
                LogUtils.e("::::::path::::" + path);

                File tempFile1 = new File(Environment.getExternalStorageDirectory(), ImageHelper.PHOTO_FILE_NAME);
                BitmapUtil.saveBitmap(BitmapUtil.compressBitmapQuicklySmallToBitmap(path, 90000), tempFile1);
                uploadImage(tempFile1);
                break;

            // Camera result: the picture is read from the same fixed file and overwritten in place
            // with its compressed form.
            case 10002:
                // the camera was closed without a picture
                if (resultCode != RESULT_OK) {
                    break;
                }
                // Without external storage, nothing is uploaded and only a long toast is shown.
                if (Utils.hasSdcard()) {
                    File tempFile2 = new File(Environment.getExternalStorageDirectory(), ImageHelper.PHOTO_FILE_NAME);
                    BitmapUtil.saveBitmap(BitmapUtil.compressBitmapQuicklySmallToBitmap(tempFile2.getPath(), 90000), tempFile2);
                    uploadImage(tempFile2);
                } else {
                    Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG)
                            .show();
                }
                break;

            case 10003:
                if (data != null) {
                    File tempFile3 = new File(Environment.getExternalStorageDirectory(), ImageHelper.PHOTO_FILE_NAME);
                }
                break;
        }
        // Every case exits with break, so the base class always gets the result after the handling
        // above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows a loading popup that either callback hides; the token goes as a form field and the
     * single file as part "file" with type image/jpeg.
     */
    private void uploadImage(File file) {
        showLoadingPopup("正在上传...");
        HashMap<String, String> param = new HashMap<>();
        param.put("token", YueJianApplication.mLoginUser.getToken());
        List<String> mPaths = new ArrayList<>();
        mPaths.add(file.getPath());
        OkHttpUtils.uploadFile("https://api.example/user/uploadHeadPic.do", "file",
                MediaType.parse("image/jpeg"), param, mPaths, new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        // OkHttp runs these callbacks on a background thread, so popup and toast
                        // work is posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingPopup();
                                Toast.makeText(Register2Activity.this, "上传失败，请重新上传！", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        // The body is closed without being read. The head picture is refreshed
                        // from the server whatever the HTTP status was.
                        response.body().close();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingPopup();
                                resetHeadPic();
                            }
                        });
                    }
                });
    }

    private void resetHeadPic() {
        // Looks up the current user by uid. On "success" it copies the returned head picture URL
        // into the login user and loads it into head_iv, using the default image both while
        // loading and on error. The URL is not written to preferences here.
        UserService.getInstance().get(YueJianApplication.mLoginUser.getUser().getUid(), new BasicLogic.VolleyListener<UserBase>() {
            @Override
            public void onVolleyListener(UserBase result, String status) {
                LogUtils.e("status::::::::::::" + status);
                if ("success".equals(status)) {
                    YueJianApplication.mLoginUser.getUser().setHeadPic(result.getHeadPic());
                    VolleyUtil.displayImage(YueJianApplication.mLoginUser.getUser().getHeadPic(), (CircleImageView) findViewById(R.id.head_iv), R.drawable.img_default, R.drawable.img_default);
                }
            }
        });
    }
}
