/*
 * Shows the logout reasons stored on the device as a list. A tap sends the chosen reason's id and
 * the current battery level through RegisterLogoutReasonTask, with this activity as its callback.
 * Back goes to the landing screen of the session's role.
 */
package com.seldavan.iparque.enforcer.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.Utils;
import com.seldavan.iparque.enforcer.asynctasks.RegisterLogoutReasonTask;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IRegisterLogoutReasonTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.data.RegisterLogoutReasonTaskData;
import com.seldavan.iparque.enforcer.data.LogoutReason;
import com.seldavan.iparque.enforcer.datasources.LogoutReasonsDataSource;

import java.util.List;

import static com.seldavan.iparque.enforcer.helpers.SupervisorRolesHelperKt.startLandingActivity;

/**
 * Logout with a reason. The chosen reason is registered with the battery level, and only a
 * registered reason ends the session (BaseActivity.onLogout).
 */
public class LogoutActivity extends BaseActivity implements IRegisterLogoutReasonTaskCallback {
    /**
     * The reasons come from the local data source, which is opened only around the read and closed
     * before the list is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout);

        LogoutReasonsDataSource logoutReasonsDataSource = new LogoutReasonsDataSource(getApplicationContext());
        logoutReasonsDataSource.open();
        List<LogoutReason> logoutReasons = logoutReasonsDataSource.getAll();
        logoutReasonsDataSource.close();

        // ArrayAdapter shows each LogoutReason through its toString.
        ArrayAdapter<LogoutReason> adapter = new ArrayAdapter<>(this, R.layout.simple_list_item_1, logoutReasons);
        final ListView listView = findViewById(R.id.logout_reasons);
        listView.setAdapter(adapter);
        // Each tap starts a new task; nothing here blocks a second tap while one is running.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            LogoutReason logoutReason = (LogoutReason) listView.getItemAtPosition(position);

            RegisterLogoutReasonTaskData data = new RegisterLogoutReasonTaskData();
            data.setLogoutReason(logoutReason.getId());
            // The battery level is read at the moment of the tap, not when the screen opened.
            data.setBatteryPercentage(Utils.getCurrentBatteryLevel(this));
            new RegisterLogoutReasonTask(this, data, this).execute();
        });
    }

    /**
     * The screen that opened this one was finished, so back returns to the role's landing screen.
     */
    @Override
    protected void goBack() {
        // The landing screen depends on the stored role type and settings; this screen is then
        // finished so it is not left under it.
        startLandingActivity(sessionManager.getRoleType(), settings, this);
        finish();
    }

    @Override
    protected int getSelfNavigationDrawerItem() {
        // Marks the logout entry as selected in the navigation drawer.
        return R.id.logout;
    }
}
