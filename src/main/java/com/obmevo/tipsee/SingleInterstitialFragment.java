/*
 * Shows one interstitial ad over a black placeholder view, then replaces itself in the content
 * frame with the calendar or the startup page. Loading starts in onCreateView. Whether the ad
 * loads or fails, the callback calls redirectPage. redirectPage restores the host MainActivity's
 * drawer colour, sub-navigation, action bar and window flags before swapping the page.
 */
package com.obmevo.tipsee;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Full-screen slot opened by MainActivity.customAdShowFragmentNEW: shows one AdMob interstitial,
 * then goes on to the page named by "redirection_page" (as CustomAdFragment does).
 */
public class SingleInterstitialFragment extends Fragment {

    Bundle bundle;
    /**
     * Once set, later calls to redirectPage return early, so the page swap happens at most once
     * per fragment.
     */
    boolean redirected = false;

    public SingleInterstitialFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bundle = getArguments();
        FrameLayout blank = new FrameLayout(getActivity());
        blank.setBackgroundColor(Color.BLACK);

        InterstitialAd.load(getActivity(), getString(R.string.ad_id_interstitial), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The host may have closed while the ad loaded. The ad is then skipped,
                        // and redirectPage also returns without doing anything.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            interstitialAd.show(getActivity());
                        }
                        // Called right after show without waiting for the ad to close, so the next
                        // page is put in place while the ad is up.
                        redirectPage();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        redirectPage();
                    }
                });
        return blank;
    }

    void redirectPage() {
        // Without a live MainActivity there is no fragment manager or window to change, so nothing
        // is done.
        if (redirected || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        redirected = true;
        Fragment page = new StartupPage();
        // Only the value "Calendar", in any letter case, selects CalendarFragment. A missing
        // bundle, key or any other value leads to StartupPage.
        if (bundle != null && "Calendar".equalsIgnoreCase(bundle.getString("redirection_page"))) {
            page = new CalendarFragment();
        }
        MainActivity main = (MainActivity) getActivity();
        // Reverses the full-screen look of this slot: a black drawer background, the visible
        // sub-navigation and action bar, and cleared full-screen and no-limits window flags.
        main.mDrawerLayout.setBackgroundColor(Color.parseColor("#000000"));
        main.subnav.setVisibility(View.VISIBLE);
        main.getSupportActionBar().show();
        main.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        main.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // commitAllowingStateLoss lets the swap go through even if the load callback arrives after
        // the activity has saved its state.
        getFragmentManager().beginTransaction().replace(R.id.content_frame, page).commitAllowingStateLoss();
    }
}
