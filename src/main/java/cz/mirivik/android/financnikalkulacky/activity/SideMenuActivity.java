/*
 * Provides the drawer frame that calculator screens run inside. onCreate installs a layout with a
 * toolbar, a side-menu list and a container, and the overridden setContentView(int) inflates a
 * subclass's own layout into that container. A tap on a drawer entry goes through
 * DrawerItemClickListener to selectItem, which switches on the item id to open another screen,
 * compose a contact mail, rate the app or start the payment screen. Subclasses must call
 * super.onCreate before setContentView(int), since container is null until then.
 */
package cz.mirivik.android.financnikalkulacky.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import cz.mirivik.android.financnikalkulacky.R;
import cz.mirivik.android.financnikalkulacky.sidemenu.SideMenuAdapter;
import cz.mirivik.android.financnikalkulacky.util.CommonUtils;

public abstract class SideMenuActivity extends AdMobActivity {

    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    protected ListView listView;
    protected ViewGroup container;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle actionBarDrawerToggle;

    /**
     * Every drawer screen sets the inherited hideBackButton flag to true.
     */
    public SideMenuActivity() {
        hideBackButton = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls super explicitly because this class's own setContentView(int) would inflate into
        // container, which is still null at this point.
        super.setContentView(R.layout.activity_side_menu);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        container = (ViewGroup)findViewById(R.id.container);
        listView = (ListView)findViewById(R.id.navigation_drawer);
        listView.setAdapter(new SideMenuAdapter(this));
        listView.setOnItemClickListener(new DrawerItemClickListener());
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        // The toggle links the toolbar's navigation button to the drawer, and as the drawer
        // listener it keeps its icon in step while the drawer slides.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, mToolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }
    
    /** Handles a click on a side menu item */
    private void selectItem(long position) {
    	// Any drawer tap records in the default shared preferences that the user has used the
    	// drawer; the write happens only while the flag is still false.
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
    	if (!sp.getBoolean(PREF_USER_LEARNED_DRAWER, false)) {
    		sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
    	}

        final Intent intent;

        // Ids 1 to 6, 10 and 11 open another screen and finish this one unless it is HomeActivity,
        // so the home screen stays beneath while calculator screens replace each other. An id
        // outside 1 to 11 does nothing.
        switch((int)position) {
            case 1:
                intent = new Intent(this, NetWageActivity.class);
                startActivity(intent);
                if (!(this instanceof HomeActivity)) {
                    finish();
                }
                break;
            case 2:
                intent = new Intent(this, SicknessActivity.class);
                startActivity(intent);
                if (!(this instanceof HomeActivity)) {
                    finish();
                }
                break;
            case 3:
                intent = new Intent(this, SavingActivity.class);
                startActivity(intent);
                if (!(this instanceof HomeActivity)) {
                    finish();
                }
                break;
            case 4:
                intent = new Intent(this, MortgageActivity.class);
                startActivity(intent);
                if (!(this instanceof HomeActivity)) {
                    finish();
                }
                break;
            case 5:
                intent = new Intent(this, EntrepreneurActivity.class);
                startActivity(intent);
                if (!(this instanceof HomeActivity)) {
                    finish();
                }
                break;
            case 6:
                intent = new Intent(this, PensionActivity.class);
                startActivity(intent);
                if (!(this instanceof HomeActivity)) {
                    finish();
                }
                break;
            case 7:
                // contact mail with the current calculator in the subject
                String subject = getString(R.string.mail_subject);
                // Only the four calculator types tested here add a suffix; any other screen sends
                // the bare subject.
                if (this instanceof NetWageActivity) subject += " - " + getString(R.string.title_activity_net_wage);
                if (this instanceof SicknessActivity) subject += " - " + getString(R.string.title_activity_sickness);
                if (this instanceof  SavingActivity) subject += " - " + getString(R.string.title_activity_saving);
                if (this instanceof MortgageActivity) subject += " - " + getString(R.string.title_activity_mortgage);
                CommonUtils.startMail(this, getString(R.string.mail_address), subject, "");
                break;
            case 8:
                CommonUtils.launchRateApp(this);
                break;
            case 9:
                intent = new Intent(this, PayActivity.class);
                // Started for a result with request code 729, which onActivityResult matches.
                startActivityForResult(intent, 729);
                if (!(this instanceof HomeActivity)) {
                    finish();
                }
                break;
            case 10:
                intent = new Intent(this, AverageNetWageStatsActivity.class);
                startActivity(intent);
                if (!(this instanceof HomeActivity)) {
                    finish();
                }
                break;
            case 11:
                intent = new Intent(this, TermsActivity.class);
                startActivity(intent);
                if (!(this instanceof HomeActivity)) {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // refresh the menu after a successful payment
        if (requestCode == 729 && resultCode == RESULT_OK) {
            // A new adapter is set so the menu list is rebuilt once a payment reports RESULT_OK.
            listView.setAdapter(new SideMenuAdapter(this));
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // Passes the row id, not its position, so menu actions follow the adapter's item ids.
            selectItem(id);
            drawerLayout.closeDrawers();
        }
    }

    @Override
    public void setContentView(final int layoutResID) {
        // Removing old content first makes a repeated call replace the layout inside the drawer
        // frame rather than stack another one.
        container.removeAllViews();
        getLayoutInflater().inflate(layoutResID, container, true);
    }

    @Override
    public void setContentView(final View view) {
        // The View overload is not redirected, so it replaces the whole window content, drawer
        // included.
        super.setContentView(view);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Sets the title on the toolbar installed as the support action bar and does not call
        // super.
        getSupportActionBar().setTitle(title);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after restoration so the toggle icon matches the drawer's open or closed state.
        actionBarDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        actionBarDrawerToggle.onConfigurationChanged(newConfig);
    }
}
