/*
 * Shows privacy policy and terms tabs and renders the matching PDF in one WebView through an
 * embedded online document viewer. Selecting a tab shows the spinner HUD, stops any load in
 * progress and loads the viewer URL for that tab's position. Every WebViewClient completion or
 * error callback calls dismissHud. The page order in setupViewPager decides which position means
 * which document, so the two must change together.
 */
package com.welroza.originkebabs.Customer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welroza.originkebabs.Adapters.ViewPagerAdapter;
import com.welroza.originkebabs.MainActivity;
import com.welroza.originkebabs.R;
import com.kaopiz.kprogresshud.KProgressHUD;

// Customer terms, conditions and privacy page.
public class TermCondiotionsFragment extends Fragment {


    public TermCondiotionsFragment() {

    }
    public static TermCondiotionsFragment newInstance() {
        return new TermCondiotionsFragment();
    }
    TabLayout tabLayout;
    ViewPager viewPager;
    WebView webView;
    KProgressHUD kProgressHUD;
    /*
    Loads the pdf document for the selected tab position through the embedded document viewer.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.term_condiotions_layout, container, false);

        // Same shared static value that YourSpecialFragment sets.
        MainActivity.whichPage="special";

        tabLayout = view.findViewById(R.id.tabLayout);
        tabLayout.setTabTextColors(Color.WHITE, Color.BLACK);
        viewPager = view.findViewById(R.id.viewPager);
        // Attaching the adapter first lets setupWithViewPager build one tab per page, titled from
        // the adapter; the selections near the end of this method need the second tab to exist.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);







        webView = view.findViewById(R.id.webView_terms);


        // Cancellable so the user can dismiss it with back; it is shown at once because the tab
        // selections below start a load.
        kProgressHUD = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(1)
                .setDimAmount(.5f);
        kProgressHUD.show();

        // Zero is transparent, so the fragment background shows until the viewer page draws.
        webView.setBackgroundColor(0);
        webView.getSettings().setJavaScriptEnabled(true);

        // Each callback calls super first, which keeps the default WebView behaviour, including
        // default SSL error handling; the only addition is hiding the spinner.
        WebViewClient webViewClient = new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissHud();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                dismissHud();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                dismissHud();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                dismissHud();
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                dismissHud();
            }
        };
        webView.setWebViewClient(webViewClient);
        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                kProgressHUD.show();
                // Cancels any document still loading for the previously selected tab.
                webView.stopLoading();
                // Position 1 gives the terms PDF and any other position gives the privacy PDF,
                // matching the adapter order (0 Privacy Policy, 1 Terms and Conditions).
                final String url = "https://drive.google.com/viewerng/viewer?embedded=true&url="
                        + (tab.getPosition() == 1 ? "http://203.0.113.10/terms.pdf" : "http://203.0.113.10/Privacy.pdf");


                    // Tab callbacks already run on the UI thread, so this runs the load
                    // immediately.
                    requireActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(url);
                        }
                    });


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Tab 0 starts selected, and selecting it again would only fire onTabReselected. Going to
        // tab 1 and back makes onTabSelected run for tab 0, so the terms load is stopped and the
        // privacy document is the one that loads.
        tabLayout.getTabAt(1).select();
        tabLayout.getTabAt(0).select();


        return view;
    }

    // Adds the tab pages and their titles to the view pager adapter.
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new TermsFirstFragment("Privacy Policy"), "Privacy Policy");
        adapter.addFragment(new TermsFirstFragment("Terms and Conditions"), "Terms and Conditions");
        viewPager.setAdapter(adapter);
    }

    /**
     * Runs on the UI thread so any callback can call it, and does nothing once the fragment is
     * detached; the null check covers onDestroy running when no HUD was created.
     */
    private void dismissHud(){
        if (getActivity() == null) return;
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(kProgressHUD!=null){
                    kProgressHUD.dismiss();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        dismissHud();

        super.onDestroy();
    }
}
