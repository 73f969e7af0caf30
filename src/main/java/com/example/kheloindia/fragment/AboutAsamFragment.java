/*
 * Shows the Assam tourism website in a WebView with JavaScript enabled. Navigation to pages of
 * that site stays inside the view, and every other link goes to an external app through an
 * ACTION_VIEW intent.
 */
package com.example.kheloindia.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.example.kheloindia.R;

public class AboutAsamFragment extends Fragment {
    /**
     * Created by the about_fragment layout and looked up in onCreateView.
     */
    WebView webView_about_asam;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view= inflater.inflate(R.layout.about_fragment, container, false);
        webView_about_asam=view.findViewById(R.id.webView_about_asam);
        WebSettings webSettings = webView_about_asam.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView_about_asam.setWebViewClient(new WebViewClientImpl(getActivity()));
        webView_about_asam.loadUrl("https://tourism.assam.gov.in/");

        return view;
    }

    public class WebViewClientImpl extends WebViewClient {

        private Activity activity = null;

        public WebViewClientImpl(Activity activity) {
            // Keeps the activity given at creation so external links can be started from it.
            this.activity = activity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // indexOf finds the site address anywhere in the URL, not only as a prefix; returning
            // false lets the WebView load the page itself.
            if (url.indexOf("https://tourism.assam.gov.in/")>-1) {
                return false;
            }

            // Links leaving the tourism site open in an external app
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // If no installed app can open the link, the exception is printed and true is still
            // returned, so the WebView does not load it either.
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }
    }

}
