/*
 * Adds a shared navigation drawer to technician screens: a subclass calls setContentView, which,
 * after laying out the screen, builds the drawer from the layout's drawer_layout, list_slidermenu
 * and ly_menu views, so each such layout needs them. onCreate must run before that call, because
 * drawer setup inflates the header with the context stored there. Tapping a drawer item starts the
 * matching screen. Logout finishes the home and contact screens through their static references,
 * stops the tracking service and clears the stored login keys. On pause, a background thread waits
 * about a second and then closes the drawer on the main thread.
 */
package com.meldemex.commworld;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meldemex.commworld.util.PrefHelper;

// technicianBaseActivity extends AppCompatActivity
// Handles navigation drawer for Technician user type

public class technicianBaseActivity extends AppCompatActivity
{
    private DrawerLayout mDrawerLayout;
    private LinearLayout ly_menu;
    /**
     * Titles are shown in this order, but a header view is added to the list, so the item at list
     * position n is title n-1; the click switch below relies on that shift.
     */
    private String[] navMenuTitles = {"Home", "Attendance", "Product catalogue", "Spare Parts", "Expense", "Expense Report", "Apply Leave", "Leave Status", "Notification", "Contact Us", "Logout"};
    private ListView mDrawerList;
    private NavDrawerListAdapter adapter;
    private Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initNavigationDrawer();
    }

    private void initNavigationDrawer() {

        // Navigation drawer header with Technician Name
        String username = PrefHelper.getString(PrefHelper.PREF_KEY_NAME, "");
        View header = LayoutInflater.from(mContext).inflate(R.layout.view_nav_header, null);
        TextView txt_tech_name = header.findViewById(R.id.txt_tech_name);
        txt_tech_name.setText(username + "");

        ly_menu = (LinearLayout) findViewById(R.id.ly_menu);
        ly_menu.setVisibility(View.VISIBLE);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.list_slidermenu);

        adapter = new NavDrawerListAdapter(mContext, navMenuTitles);
        mDrawerList.setAdapter(adapter);
        // The header takes list position 0, which pushes every menu title down by one position.
        mDrawerList.addHeaderView(header);

        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include the header, so 0 is the header and does nothing, 1 is Home and
                // 11 is Logout; for example, tapping Expense (title index 4) arrives as position
                // 5.
                switch (position) {
                    case 0:
                        break;

                    case 1:
                        // Any existing home screen is finished before a new one starts, so the old
                        // instance is not left beneath the new one.
                        destroyTechnicianHomeActivity();
                        startActivity(new Intent(mContext, technicianHomeActivity.class));
                        break;

                    case 2:
                        startActivity(new Intent(mContext, technicianMeterDashboardActivity.class));
                        break;

                    case 3:
                        startActivity(new Intent(mContext, technicianProductCategoryActivity.class));
                        break;

                    case 4:
                        startActivity(new Intent(mContext, technicianSparePartsActivity.class));
                        break;

                    case 5:
                        startActivity(new Intent(mContext, technicianAddExpenseActivity.class));
                        break;

                    case 6:
                        startActivity(new Intent(mContext, technicianExpenseReportActivity.class));
                        break;

                    case 7:
                        startActivity(new Intent(mContext, technicianApplyLeaveActivity.class));
                        break;

                    case 8:
                        startActivity(new Intent(mContext, technicianLeaveStatusActivity.class));
                        break;

                    case 9:
                        startActivity(new Intent(mContext, technicianNotificationActivity.class));
                        break;

                    case 10:
                        destroyTechnicianContactActivity();
                        startActivity(new Intent(mContext, technicianContactActivity.class));
                        break;

                    case 11:
                        logout();
                        break;

                    default:
                        break;

                }

                try
                {
                    // The drawer is closed after every tap, including a tap on the header; a
                    // failure here is only printed.
                    mDrawerLayout.closeDrawer(mDrawerList);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        ly_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ly_menu view made visible above acts as the button that opens the drawer.
                mDrawerLayout.openDrawer(mDrawerList);
            }
        });
    }

    private void logout()
    {
        // Home and contact screens are finished first, then tracking stops, then login data is
        // removed, and only after that does user-type selection open.
        destroyTechnicianHomeActivity();
        destroyTechnicianContactActivity();
        stopTracking();
        removeUserDetailCache();
        startActivity(new Intent(mContext, userTypeSelectActivity.class));
    }

    private void removeUserDetailCache()
    {
        // Only the id, login flag and user type are removed; the stored name stays in preferences.
        PrefHelper.deletePreference(PrefHelper.PREF_KEY_ID);
        PrefHelper.deletePreference(PrefHelper.PREF_KEY_IS_LOGGED_IN);
        PrefHelper.deletePreference(PrefHelper.PREF_USER_TYPE);
    }

    private void destroyTechnicianHomeActivity() {

        // The static field is cleared after finishing, so a finished activity is not kept
        // referenced and a second call does nothing.
        if (technicianHomeActivity.mContext != null)
        {
            technicianHomeActivity.mContext.finish();
            technicianHomeActivity.mContext = null;
        }
    }

    private void destroyTechnicianContactActivity() {

        if (technicianContactActivity.mContext != null)
        {
            technicianContactActivity.mContext.finish();
            technicianContactActivity.mContext = null;
        }
    }

    private void stopTracking()
    {
        // stopService is sent only when the tracker is found among the running services.
        if (isMyServiceRunning(employeeTracker.class))
        {
            stopService(new Intent(mContext, employeeTracker.class));
        }
    }

    protected boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, and each one is matched by its fully
        // qualified class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onPause() {

        super.onPause();

        Thread thread = new Thread()
        {
            @Override
            public void run() {
                try {
                    int time = 0;
                    // Ten sleeps of 100 ms give a 1000 ms wait; an interruption ends the wait
                    // early, but the finally block still closes the drawer.
                    while (time < 1000) {
                        sleep(100);
                        time += 100;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {

                    // Views may only be touched on the main thread, so the close is posted to the
                    // main looper instead of running on this thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try
                            {
                                mDrawerLayout.closeDrawers();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        };

        thread.start();
    }
}
