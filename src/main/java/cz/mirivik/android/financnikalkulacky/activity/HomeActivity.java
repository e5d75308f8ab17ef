/*
 * Start screen that opens each calculator screen from its button and shows an interstitial on
 * every resume. On a fresh creation it records an app start with AskForReviewManager and asks for
 * a review when the manager says it should.
 */
package cz.mirivik.android.financnikalkulacky.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cz.mirivik.android.financnikalkulacky.R;
import cz.mirivik.android.financnikalkulacky.tool.AskForReviewManager;

public class HomeActivity extends SideMenuActivity {

    private boolean active = false;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_home);
        checkPermissions();
        // Recording the start first means the check just after already counts this launch. A
        // screen recreated from its saved state is no new launch.
        if (bundle == null) {
            AskForReviewManager askForReviewManager = AskForReviewManager.getAskForReviewManager();
            askForReviewManager.appStart();
            if (askForReviewManager.shouldShowAskForReview()) {
                askForReviewManager.askForReview(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showInterstitial();
    }

    /**
     * Each click handler starts exactly one calculator activity and leaves this screen on the back
     * stack.
     */
    public void onNetWageClick(View view) {
        startActivity(new Intent(this, NetWageActivity.class));
    }

    public void onSicknessClick(View view) {
        startActivity(new Intent(this, SicknessActivity.class));
    }

    public void onSavingClick(View view) {
        startActivity(new Intent(this, SavingActivity.class));
    }

    public void onMortgageClick(View view) {
        startActivity(new Intent(this, MortgageActivity.class));
    }

    public void onEntrepreneurClick(View view) {
        startActivity(new Intent(this, EntrepreneurActivity.class));
    }

    public void onPensionClick(View view) {
        startActivity(new Intent(this, PensionActivity.class));
    }
}
