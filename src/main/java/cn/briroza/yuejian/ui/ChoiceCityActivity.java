/*
 * Lists the city names from a string-array resource, and a tap sends the chosen city to the server
 * as a single-field update. On success it changes the in-memory login user, writes the whole login
 * back to preferences as JSON, posts a DataEvent with code 1 and the city, and closes. On failure
 * it shows the server's message and stays open.
 */
package cn.briroza.yuejian.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cn.briroza.yuejian.R;
import cn.briroza.yuejian.YueJianApplication;
import cn.briroza.yuejian.common.Const;
import cn.briroza.yuejian.common.evenbus.DataEvent;
import cn.briroza.yuejian.framework.base.BasicActivity;
import cn.briroza.yuejian.logic.BasicLogic;
import cn.briroza.yuejian.logic.api.UserService;
import cn.briroza.yuejian.logic.model.ValidBase;
import cn.briroza.yuejian.utils.PreferenceUtils;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

/**
 * 选择城市：保存到用户资料，通知主界面标题和我的页面
 */
public class ChoiceCityActivity extends BasicActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_city);
        initView();
    }

    @Override
    protected void initView() {
        setTitle("选择城市", true);
        final String[] cities = getResources().getStringArray(R.array.cities);
        ListView cityList = (ListView) findViewById(R.id.city_list);
        cityList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes the same final array the adapter shows, so a
                // position always maps to the displayed name.
                final String city = cities[position];
                UserService.getInstance().updateSingle("city", city, new BasicLogic.VolleyListener<ValidBase>() {
                    @Override
                    public void onVolleyListener(ValidBase validBase, String status) {
                        if ("success".equals(status)) {
                            // The in-memory user must change first, because the saved JSON is
                            // built from mLoginUser; in the other order, the old city would be
                            // persisted.
                            YueJianApplication.mLoginUser.getUser().setCity(city);
                            PreferenceUtils.putString(Const.Preference.LOGIN_USER, new Gson().toJson(YueJianApplication.mLoginUser), ChoiceCityActivity.this);
                            // The event is posted only after memory and preferences both hold the
                            // new city.
                            EventBus.getDefault().post(new DataEvent(1, city));
                            finish();
                        } else {
                            Toast.makeText(ChoiceCityActivity.this, validBase.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
